/*
 * Stand-in for the Selector class of an outside ORM library
 * (com.lidroid.xutils). Collects the entity class and "column op ?"
 * conditions joined with AND; DbUtils.findAll runs it.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		return and(column, op, value);
	}

	public Selector and(String column, String op, Object value) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append(column).append(' ').append(op).append(" ?");
		// Boolean 存的是 0/1
		if (value instanceof Boolean) {
			args.add(((Boolean) value) ? "1" : "0");
		} else {
			args.add(String.valueOf(value));
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** null when there is no condition. */
	public String getWhereClause() {
		return where.length() == 0 ? null : where.toString();
	}

	public String[] getWhereArgs() {
		return args.isEmpty() ? null : args.toArray(new String[args.size()]);
	}
}
