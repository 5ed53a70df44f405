/*
 * Stand-in for the DbUtils class of an outside ORM library
 * (com.lidroid.xutils), over android.database.sqlite.
 * One table per entity class (full class name, '.' -> '_'), one column per
 * non-static field of the class and its superclasses. Field "id" is the
 * INTEGER PRIMARY KEY AUTOINCREMENT. String -> TEXT; int/Integer/long/Long
 * -> INTEGER; boolean/Boolean -> INTEGER 0/1; null stays NULL.
 */
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final String ID = "id";
	// 每个数据库文件（按路径）只开一次
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getAbsolutePath();
		synchronized (INSTANCES) {
			DbUtils utils = INSTANCES.get(path);
			if (utils == null) {
				utils = new DbUtils(context.openOrCreateDatabase(DB_NAME,
						Context.MODE_PRIVATE, null));
				INSTANCES.put(path, utils);
			}
			return utils;
		}
	}

	/** 表还不存在时返回 null，否则按 id 排序的列表（可能为空）。 */
	public <T> List<T> findAll(Selector selector) throws DbException {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) selector.getEntityType();
		String table = tableName(type);
		List<Field> fields = fields(type);
		Cursor cursor = null;
		try {
			if (!tableExists(table)) {
				return null;
			}
			cursor = db.query(table, null, selector.getWhereClause(),
					selector.getWhereArgs(), null, null, ID);
			List<T> list = new ArrayList<T>();
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : fields) {
					int index = cursor.getColumnIndex(f.getName());
					if (index >= 0) {
						readColumn(cursor, index, f, entity);
					}
				}
				list.add(entity);
			}
			return list;
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 建表（如果没有），插入（不带 id），把新的 id 写回对象。 */
	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		String table = tableName(type);
		List<Field> fields = fields(type);
		try {
			createTableIfNotExists(table, fields);
			long rowId = db.insertOrThrow(table, null, values(entity, fields));
			Field idField = idField(fields);
			if (idField.getType() == long.class || idField.getType() == Long.class) {
				idField.set(entity, Long.valueOf(rowId));
			} else {
				idField.set(entity, Integer.valueOf((int) rowId));
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** 按 id 更新全部列。 */
	public void update(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		List<Field> fields = fields(type);
		try {
			db.update(tableName(type), values(entity, fields), ID + " = ?",
					new String[] { idValue(entity, fields) });
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** 按 id 删除。 */
	public void delete(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		List<Field> fields = fields(type);
		try {
			db.delete(tableName(type), ID + " = ?",
					new String[] { idValue(entity, fields) });
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	/** 父类的字段在前。 */
	private static List<Field> fields(Class<?> type) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static Field idField(List<Field> fields) throws DbException {
		for (Field f : fields) {
			if (ID.equals(f.getName())) {
				return f;
			}
		}
		throw new DbException("no id field");
	}

	private static String idValue(Object entity, List<Field> fields)
			throws DbException, IllegalAccessException {
		return String.valueOf(idField(fields).get(entity));
	}

	private static String columnType(Field f) throws DbException {
		Class<?> t = f.getType();
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class
				|| t == Long.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		throw new DbException("unsupported field type: " + f);
	}

	private boolean tableExists(String table) {
		Cursor c = db.rawQuery(
				"SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	private void createTableIfNotExists(String table, List<Field> fields)
			throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(table).append(" (");
		boolean first = true;
		for (Field f : fields) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(f.getName()).append(' ');
			if (ID.equals(f.getName())) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(columnType(f));
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
	}

	/** 除 id 外的全部列。 */
	private static ContentValues values(Object entity, List<Field> fields)
			throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : fields) {
			String name = f.getName();
			if (ID.equals(name)) {
				continue;
			}
			Object v = f.get(entity);
			if (v == null) {
				cv.putNull(name);
			} else if (v instanceof String) {
				cv.put(name, (String) v);
			} else if (v instanceof Integer) {
				cv.put(name, (Integer) v);
			} else if (v instanceof Long) {
				cv.put(name, (Long) v);
			} else if (v instanceof Boolean) {
				cv.put(name, ((Boolean) v) ? 1 : 0);
			}
		}
		return cv;
	}

	private static void readColumn(Cursor cursor, int index, Field f,
			Object entity) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (cursor.isNull(index)) {
			// 基本类型保持默认值，包装类型为 null
			if (!t.isPrimitive()) {
				f.set(entity, null);
			}
		} else if (t == String.class) {
			f.set(entity, cursor.getString(index));
		} else if (t == int.class || t == Integer.class) {
			f.set(entity, Integer.valueOf(cursor.getInt(index)));
		} else if (t == long.class || t == Long.class) {
			f.set(entity, Long.valueOf(cursor.getLong(index)));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, Boolean.valueOf(cursor.getInt(index) != 0));
		}
	}
}
