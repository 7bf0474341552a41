// Stand-in for xUtils 2 (not served by any registry here): a WHERE clause whose values are
// bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	final StringBuilder sql = new StringBuilder();
	final List<String> args = new ArrayList<String>();

	WhereBuilder() {
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().append(null, column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return append("AND", column, op, value);
	}

	WhereBuilder append(String join, String column, String op, Object value) {
		if (join != null && sql.length() > 0)
			sql.append(' ').append(join).append(' ');
		sql.append('"').append(column).append("\" ").append(op).append(" ?");
		// A null binds the text null, where xUtils writes IS NULL; IN lists aren't expanded
		// either.
		args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
		return this;
	}

	WhereBuilder append(String join, WhereBuilder other) {
		if (sql.length() > 0)
			sql.append(' ').append(join).append(' ');
		sql.append('(').append(other.sql).append(')');
		args.addAll(other.args);
		return this;
	}
}
