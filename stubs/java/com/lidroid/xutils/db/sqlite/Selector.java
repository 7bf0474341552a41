// Stand-in for xUtils 2 (not served by any registry here): a query on one entity's table.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private final WhereBuilder where = new WhereBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/**
	 * Here where appends with AND; xUtils' where replaces any clause built so far.
	 */
	public Selector where(String column, String op, Object value) {
		return and(column, op, value);
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector and(WhereBuilder builder) {
		where.append("AND", builder);
		return this;
	}

	public String getWhere() {
		return where.sql.length() == 0 ? null : where.sql.toString();
	}

	public String[] getArgs() {
		return where.args.toArray(new String[0]);
	}
}
