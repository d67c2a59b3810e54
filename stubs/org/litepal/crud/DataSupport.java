package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for LitePal's DataSupport, which no registry serves: a small working replacement on
 * Android's SQLite (not LitePal's code), holding the members the app calls.
 * <p>
 * The database is the file "litepal.db" of the context given to {@link #initialize(Context)}; the
 * Application calls {@code DataSupport.initialize(this)} in onCreate, and any use before that throws
 * IllegalStateException. A model's table is made (or given its missing columns) on first use: table
 * name = simple class name lower-cased, one column per declared field (field name lower-cased) of
 * type String, int, long, double, float, boolean, Date or a boxed type; static and transient fields
 * and fields of other types are skipped. Column {@code id} is INTEGER PRIMARY KEY AUTOINCREMENT and
 * is set back into the model's own {@code id} field (int or long) after save and load when it has
 * one; a field named id is never an ordinary column. Associations are kept
 * as LitePal keeps them: a field holding another model adds a column {@code <type>_id}, and saving a
 * model whose collection field holds models writes the owner's id into their {@code <owner>_id}
 * column (e.g. zancheng_id of the zanchengimage rows).
 * <p>
 * Conditions are a clause with {@code ?} followed by its values; the values are always bound as
 * parameters.
 */
public class DataSupport {

	private static final String TAG = "DataSupport";
	private static final String DB_NAME = "litepal.db";
	private static final String ID = "id";

	private static Context appContext;
	private static SQLiteDatabase database;
	private static final Set<String> checkedTables = new HashSet<String>();
	private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<Class<?>, List<Field>>();

	/** Row id of this object once saved or loaded; 0 while not stored. */
	private transient long baseObjId;

	/**
	 * Names the context whose "litepal.db" is used. Called by the Application in onCreate; calling it
	 * again (e.g. with a new Application) closes the previous database.
	 */
	public static synchronized void initialize(Context context) {
		// LitePal itself is set up through LitePal.initialize(context) and reads its database name
		// and mapped model list from litepal.xml. This stub reads no configuration, always uses
		// the fixed file name, and knows only the models it is handed at run time.
		Context app = context.getApplicationContext();
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;
		checkedTables.clear();
		appContext = app != null ? app : context;
	}

	// ---- statics the app calls ----

	public static ClusterQuery where(String... conditions) {
		ClusterQuery query = new ClusterQuery();
		query.mConditions = conditions;
		return query;
	}

	public static ClusterQuery select(String... columns) {
		ClusterQuery query = new ClusterQuery();
		query.mColumns = columns;
		return query;
	}

	public static synchronized <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, null, null, null, -1, -1);
	}

	public static synchronized int count(Class<?> modelClass) {
		Cursor cursor = db(modelClass).rawQuery("SELECT COUNT(*) FROM " + quote(tableName(modelClass)), null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public static synchronized int delete(Class<?> modelClass, long id) {
		// Only this table's row is removed. LitePal's delete also deletes the associated rows that
		// hold this row's id as a foreign key, while this stub leaves such rows in place.
		return db(modelClass).delete(quote(tableName(modelClass)), ID + " = ?", new String[] { String.valueOf(id) });
	}

	/** Deletes the rows matching the conditions, or every row when there are none. */
	public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
		return db(modelClass).delete(quote(tableName(modelClass)), clause(conditions), args(conditions));
	}

	/** Writes values (keys are column names) to the rows matching the conditions, or to every row. */
	public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return db(modelClass).update(quote(tableName(modelClass)), values, clause(conditions), args(conditions));
	}

	/** Saves every model in one transaction. */
	public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
		if (collection == null || collection.isEmpty()) {
			return;
		}
		// A model whose save fails is only logged by save(), and the transaction still commits the
		// others. LitePal's saveAll instead rolls the whole batch back and throws.
		SQLiteDatabase db = db(collection.iterator().next().getClass());
		db.beginTransaction();
		try {
			for (T model : collection) {
				model.save();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ---- instance calls ----

	/**
	 * Inserts this object, or updates its row when it was saved or loaded before. Returns false (and
	 * logs) when SQLite refuses the row.
	 */
	public boolean save() {
		synchronized (DataSupport.class) {
			Class<?> cls = getClass();
			SQLiteDatabase db = db(cls);
			String table = quote(tableName(cls));
			try {
				ContentValues values = toValues(false);
				int updated = 0;
				if (baseObjId > 0) {
					updated = db.update(table, values, ID + " = ?", new String[] { String.valueOf(baseObjId) });
				}
				if (updated == 0) {
					long rowId = values.size() == 0 ? db.insertOrThrow(table, ID, values)
							: db.insertOrThrow(table, null, values);
					setId(rowId);
				}
				saveAssociations(db);
				return true;
			} catch (SQLException e) {
				Log.e(TAG, "save failed for " + cls.getName(), e);
				return false;
			}
		}
	}

	/** Deletes this object's row; returns the number of rows deleted (0 when it was never stored). */
	public int delete() {
		synchronized (DataSupport.class) {
			if (baseObjId <= 0) {
				return 0;
			}
			// As with delete(Class, long), rows that point at this one through an <owner>_id
			// column are kept here, unlike LitePal, which deletes those associated rows too.
			int rows = delete(getClass(), baseObjId);
			baseObjId = 0;
			return rows;
		}
	}

	/**
	 * Writes this object's fields to the rows matching the conditions (every row when there are
	 * none). Which setters were called cannot be tracked, so the fields written are those holding a
	 * non-default value: non-null objects and non-zero / true primitives.
	 */
	public int updateAll(String... conditions) {
		synchronized (DataSupport.class) {
			Class<?> cls = getClass();
			SQLiteDatabase db = db(cls);
			ContentValues values = toValues(true);
			if (values.size() == 0) {
				return 0;
			}
			return db.update(quote(tableName(cls)), values, clause(conditions), args(conditions));
		}
	}

	// ---- query, used by ClusterQuery ----

	static synchronized <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions,
			String orderBy, int limit, int offset) {
		SQLiteDatabase db = db(modelClass);
		StringBuilder sql = new StringBuilder("SELECT ");
		if (columns == null || columns.length == 0) {
			sql.append('*');
		} else {
			sql.append(ID);
			for (String column : columns) {
				if (!ID.equalsIgnoreCase(column.trim())) {
					sql.append(", ").append(quote(column.trim().toLowerCase(Locale.US)));
				}
			}
		}
		sql.append(" FROM ").append(quote(tableName(modelClass)));
		String clause = clause(conditions);
		if (clause != null) {
			sql.append(" WHERE ").append(clause);
		}
		if (orderBy != null && orderBy.trim().length() > 0) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit >= 0 || offset > 0) {
			sql.append(" LIMIT ").append(limit >= 0 ? limit : -1);
			if (offset > 0) {
				sql.append(" OFFSET ").append(offset);
			}
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql.toString(), args(conditions));
		try {
			while (cursor.moveToNext()) {
				result.add(fromCursor(modelClass, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	// ---- database and tables ----

	private static SQLiteDatabase db(Class<?> modelClass) {
		synchronized (DataSupport.class) {
			if (database == null || !database.isOpen()) {
				if (appContext == null) {
					throw new IllegalStateException("DataSupport.initialize(Context) has not been called");
				}
				database = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				checkedTables.clear();
			}
			ensureTable(modelClass);
			return database;
		}
	}

	/** Creates the model's table, or adds the columns it lacks, once per opened database. */
	private static void ensureTable(Class<?> cls) {
		String table = tableName(cls);
		// LitePal builds its mapped tables when the database is created or the version in
		// litepal.xml is raised, and on upgrade it also drops columns no longer mapped. This stub
		// builds a table on its first use and only ever adds columns, never removing one.
		if (!checkedTables.add(table)) {
			return;
		}
		Map<String, String> columns = new LinkedHashMap<String, String>();
		for (Field field : fields(cls)) {
			if (ID.equalsIgnoreCase(field.getName())) {
				continue;
			}
			if (isModel(field.getType())) {
				columns.put(tableName(field.getType()) + "_" + ID, "INTEGER");
			} else if (sqlType(field.getType()) != null) {
				columns.put(columnName(field), sqlType(field.getType()));
			}
		}
		Set<String> existing = existingColumns(table);
		if (existing.isEmpty()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(table)).append(" (")
					.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Map.Entry<String, String> column : columns.entrySet()) {
				sql.append(", ").append(quote(column.getKey())).append(' ').append(column.getValue());
			}
			database.execSQL(sql.append(')').toString());
		} else {
			for (Map.Entry<String, String> column : columns.entrySet()) {
				if (!existing.contains(column.getKey())) {
					addColumn(table, column.getKey(), column.getValue());
				}
			}
		}
		// One-to-many: the models held in a collection field carry this model's id.
		for (Field field : fields(cls)) {
			Class<?> element = collectionElement(field);
			if (element != null) {
				ensureTable(element);
				String column = table + "_" + ID;
				if (!existingColumns(tableName(element)).contains(column)) {
					addColumn(tableName(element), column, "INTEGER");
				}
			}
		}
	}

	private static Set<String> existingColumns(String table) {
		Set<String> names = new HashSet<String>();
		Cursor cursor = database.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				names.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
			}
		} finally {
			cursor.close();
		}
		return names;
	}

	private static void addColumn(String table, String column, String type) {
		database.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + " " + type);
	}

	// ---- mapping ----

	private static String tableName(Class<?> cls) {
		return cls.getSimpleName().toLowerCase(Locale.US);
	}

	private static String columnName(Field field) {
		return field.getName().toLowerCase(Locale.US);
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static boolean isModel(Class<?> type) {
		return DataSupport.class.isAssignableFrom(type);
	}

	/** SQLite type of a supported field type, or null for a type that is not stored. */
	private static String sqlType(Class<?> type) {
		// short and char fields get no type here, so they are never stored or loaded, although
		// LitePal maps both to columns.
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	/** Element model class of a collection field such as List&lt;ZanchengImage&gt;, else null. */
	private static Class<?> collectionElement(Field field) {
		if (!Collection.class.isAssignableFrom(field.getType())) {
			return null;
		}
		Type generic = field.getGenericType();
		if (generic instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
			if (args.length == 1 && args[0] instanceof Class && isModel((Class<?>) args[0])) {
				return (Class<?>) args[0];
			}
		}
		return null;
	}

	/** Declared non-static, non-transient fields of the model classes below DataSupport. */
	private static List<Field> fields(Class<?> cls) {
		List<Field> list = fieldCache.get(cls);
		if (list == null) {
			list = new ArrayList<Field>();
			for (Class<?> c = cls; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					list.add(field);
				}
			}
			fieldCache.put(cls, list);
		}
		return list;
	}

	private static Field idField(Class<?> cls) {
		for (Field field : fields(cls)) {
			Class<?> type = field.getType();
			if (ID.equals(field.getName()) && (type == int.class || type == long.class
					|| type == Integer.class || type == Long.class)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Column values of this object. With onlySet, only non-default values are taken (the updateAll
	 * rule); otherwise every stored field is, nulls included.
	 */
	private ContentValues toValues(boolean onlySet) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(getClass())) {
				if (ID.equalsIgnoreCase(field.getName())) {
					continue;
				}
				Object value = field.get(this);
				if (isModel(field.getType())) {
					long refId = value == null ? 0 : ((DataSupport) value).baseObjId;
					if (refId > 0) {
						values.put(quote(tableName(field.getType()) + "_" + ID), refId);
					}
					continue;
				}
				if (sqlType(field.getType()) == null) {
					continue;
				}
				if (onlySet && isDefault(value)) {
					continue;
				}
				String key = quote(columnName(field));
				if (value == null) {
					values.putNull(key);
				} else if (value instanceof String) {
					values.put(key, (String) value);
				} else if (value instanceof Boolean) {
					values.put(key, ((Boolean) value).booleanValue() ? 1L : 0L);
				} else if (value instanceof Date) {
					values.put(key, ((Date) value).getTime());
				} else if (value instanceof Double || value instanceof Float) {
					values.put(key, ((Number) value).doubleValue());
				} else {
					values.put(key, ((Number) value).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static boolean isDefault(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof Boolean) {
			return !((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() == 0;
		}
		return false;
	}

	/** Writes this object's id into the {@code <owner>_id} column of the models it holds. */
	private void saveAssociations(SQLiteDatabase db) {
		try {
			for (Field field : fields(getClass())) {
				Class<?> element = collectionElement(field);
				Collection<?> items = element == null ? null : (Collection<?>) field.get(this);
				if (items == null) {
					continue;
				}
				for (Object item : items) {
					DataSupport model = (DataSupport) item;
					if (model == null) {
						continue;
					}
					if (model.baseObjId <= 0) {
						// An unsaved model found in the collection is saved here before being
						// linked. LitePal does not save associated models for you and links only
						// those already saved.
						model.save();
					}
					ContentValues values = new ContentValues();
					values.put(quote(tableName(getClass()) + "_" + ID), baseObjId);
					db(model.getClass()).update(quote(tableName(model.getClass())), values, ID + " = ?",
							new String[] { String.valueOf(model.baseObjId) });
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private void setId(long id) {
		baseObjId = id;
		Field field = idField(getClass());
		if (field == null) {
			return;
		}
		try {
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				field.set(this, Integer.valueOf((int) id));
			} else {
				field.set(this, Long.valueOf(id));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T fromCursor(Class<T> cls, Cursor cursor) {
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			T model = constructor.newInstance();
			for (Field field : fields(cls)) {
				Class<?> type = field.getType();
				int index = cursor.getColumnIndex(columnName(field));
				if (ID.equalsIgnoreCase(field.getName()) || index < 0 || cursor.isNull(index)
						|| sqlType(type) == null) {
					continue;
				}
				if (type == String.class) {
					field.set(model, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(model, Integer.valueOf(cursor.getInt(index)));
				} else if (type == long.class || type == Long.class) {
					field.set(model, Long.valueOf(cursor.getLong(index)));
				} else if (type == double.class || type == Double.class) {
					field.set(model, Double.valueOf(cursor.getDouble(index)));
				} else if (type == float.class || type == Float.class) {
					field.set(model, Float.valueOf(cursor.getFloat(index)));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(model, Boolean.valueOf(cursor.getInt(index) != 0));
				} else {
					field.set(model, new Date(cursor.getLong(index)));
				}
			}
			int idIndex = cursor.getColumnIndex(ID);
			if (model instanceof DataSupport && idIndex >= 0) {
				((DataSupport) model).setId(cursor.getLong(idIndex));
			}
			return model;
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + cls.getName(), e);
		}
	}

	// ---- conditions ----

	private static String clause(String[] conditions) {
		if (conditions == null || conditions.length == 0 || conditions[0] == null
				|| conditions[0].trim().length() == 0) {
			return null;
		}
		return conditions[0];
	}

	private static String[] args(String[] conditions) {
		if (clause(conditions) == null || conditions.length < 2) {
			return null;
		}
		String[] args = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, args, 0, args.length);
		return args;
	}
}
