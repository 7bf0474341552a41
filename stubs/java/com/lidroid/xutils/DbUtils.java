// Stand-in for xUtils 2's DbUtils (not served by any registry here), over android.database.sqlite.
// Its own conventions: the table is the entity's simple class name; the columns are the entity's
// non-static fields of type String, int, long, float, double or boolean, but those marked
// @Transient; the key is the field named "id" or the one marked @Id, and an int or long key is
// generated on insert and written back into the object. A find on a table that doesn't exist
// yet gives null.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			// Here the listener runs only when the version rises, and with no listener the tables
			// stay; xUtils also calls it on a lower version and, without a listener, drops every
			// table.
			if (oldVersion != 0 && oldVersion < dbVersion && listener != null)
				listener.onUpgrade(db, oldVersion, dbVersion);
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/** One entity class's table: its name, columns and key. */
	private static class Table {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field key;

		Table(Class<?> type) {
			// xUtils names the table by the full class name with dots as underscores, unless
			// @Table gives one.
			name = type.getSimpleName();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					// Fields of other types, boxed numbers and Date included, are skipped here;
					// xUtils maps those through its column converters.
					if (Modifier.isStatic(f.getModifiers()) || sqlType(f.getType()) == null
							|| f.isAnnotationPresent(Transient.class))
						continue;
					f.setAccessible(true);
					columns.add(f);
					// xUtils also takes a field named _id as the key.
					if (f.isAnnotationPresent(Id.class) || (key == null && f.getName().equals("id")))
						key = f;
				}
			}
			if (key == null)
				throw new IllegalArgumentException(name + " has no id field");
		}

		boolean autoKey() {
			return key.getType() == int.class || key.getType() == long.class;
		}

		Object keyValue(Object entity) throws IllegalAccessException {
			return key.get(entity);
		}
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class)
			return "TEXT";
		if (t == int.class || t == long.class || t == boolean.class)
			return "INTEGER";
		if (t == float.class || t == double.class)
			return "REAL";
		return null;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Table table = new Table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table.name + "\" (");
		for (Field f : table.columns) {
			if (f != table.columns.get(0))
				sql.append(", ");
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (f == table.key)
				sql.append(table.autoKey() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
		}
		execNonQuery(sql.append(')').toString());
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor cursor = execQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				entityType.getSimpleName());
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public Cursor execQuery(String sql) throws DbException {
		return execQuery(sql, (String[]) null);
	}

	private Cursor execQuery(String sql, String... args) throws DbException {
		try {
			return database.rawQuery(sql, args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private ContentValues values(Table table, Object entity, boolean withKey, String... only)
			throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : table.columns) {
			if (f == table.key && !withKey)
				continue;
			if (only.length > 0 && !java.util.Arrays.asList(only).contains(f.getName()))
				continue;
			Object v = f.get(entity);
			if (v instanceof Boolean)
				v = (Boolean) v ? 1 : 0;
			if (v == null)
				values.putNull(f.getName());
			else if (v instanceof String)
				values.put(f.getName(), (String) v);
			else if (v instanceof Integer)
				values.put(f.getName(), (Integer) v);
			else if (v instanceof Long)
				values.put(f.getName(), (Long) v);
			else if (v instanceof Float)
				values.put(f.getName(), (Float) v);
			else
				values.put(f.getName(), (Double) v);
		}
		return values;
	}

	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		Table table = new Table(entity.getClass());
		try {
			long rowId = database.insertOrThrow(table.name, null, values(table, entity, !table.autoKey()));
			// Setting the key from the row id is what xUtils' saveBindingId does; its save leaves
			// the key unchanged.
			if (table.key.getType() == int.class)
				table.key.setInt(entity, (int) rowId);
			else if (table.key.getType() == long.class)
				table.key.setLong(entity, rowId);
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdate(Object entity) throws DbException {
		Table table = new Table(entity.getClass());
		try {
			Object key = table.keyValue(entity);
			if (key == null || (table.autoKey() && ((Number) key).longValue() == 0)
					|| findById(entity.getClass(), key) == null)
				save(entity);
			else
				update(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/**
	 * A missing table makes this throw DbException, where xUtils' update just returns.
	 */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		Table table = new Table(entity.getClass());
		try {
			database.update(table.name, values(table, entity, false, updateColumnNames),
					"\"" + table.key.getName() + "\" = ?", new String[] { String.valueOf(table.keyValue(entity)) });
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		Table table = new Table(entity.getClass());
		if (!tableIsExist(entity.getClass()))
			return;
		try {
			database.delete(table.name, "\"" + table.key.getName() + "\" = ?",
					new String[] { String.valueOf(table.keyValue(entity)) });
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		if (tableIsExist(entityType))
			execNonQuery("DELETE FROM \"" + entityType.getSimpleName() + "\"");
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Table table = new Table(entityType);
		List<T> found = query(entityType, "\"" + table.key.getName() + "\" = ?", String.valueOf(idValue));
		return found == null || found.isEmpty() ? null : found.get(0);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> found = findAll(selector);
		return found == null || found.isEmpty() ? null : found.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.getEntityType(), selector.getWhere(), selector.getArgs());
	}

	private <T> List<T> query(Class<T> entityType, String where, String... args) throws DbException {
		if (!tableIsExist(entityType))
			return null;
		Table table = new Table(entityType);
		Cursor cursor = execQuery("SELECT * FROM \"" + table.name + "\"" + (where == null ? "" : " WHERE " + where),
				args);
		List<T> result = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				T entity = entityType.newInstance();
				for (Field f : table.columns) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || cursor.isNull(i))
						continue;
					Class<?> t = f.getType();
					if (t == String.class)
						f.set(entity, cursor.getString(i));
					else if (t == int.class)
						f.setInt(entity, cursor.getInt(i));
					else if (t == long.class)
						f.setLong(entity, cursor.getLong(i));
					else if (t == boolean.class)
						f.setBoolean(entity, cursor.getInt(i) != 0);
					else if (t == float.class)
						f.setFloat(entity, cursor.getFloat(i));
					else
						f.setDouble(entity, cursor.getDouble(i));
				}
				result.add(entity);
			}
		} catch (InstantiationException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return result;
	}
}
