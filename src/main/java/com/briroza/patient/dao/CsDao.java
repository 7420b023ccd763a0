package com.briroza.patient.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briroza.patient.R;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.utils.AnnotationUtil;
import com.briroza.patient.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * Local SQLite store of the domain classes. Each class maps to its TABLENAME with one column per
 * DBField / Relation key (JsonUtil.fields) and the "_id" key as primary key. Values are stored as
 * JsonUtil encodes them: dates as epoch milliseconds, related objects as embedded JSON text.
 */
public class CsDao {
	static Context context;
	static SQLiteOpenHelper helper;
	static Set<Class<?>> tables = new HashSet<Class<?>>();

	/** A new application context (a new app instance) gets its own helper and table checks. */
	static SQLiteDatabase db() {
		if (helper == null || context != RXPApplication.appContext) {
			context = RXPApplication.appContext;
			helper = new SQLiteOpenHelper(context, "rxpatient.db", null, 1) {
				public void onCreate(SQLiteDatabase db) {
				}

				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
			tables.clear();
		}
		return helper.getWritableDatabase();
	}

	static String q(String name) {
		return "\"" + name + "\"";
	}

	/** Creates the table on first use; an empty Region table is filled from res/raw/regions.json. */
	static String table(SQLiteDatabase db, Class<?> c) throws Exception {
		String table = q((String) c.getField("TABLENAME").get(null));
		if (!tables.contains(c)) {
			StringBuilder cols = new StringBuilder();
			for (String key : JsonUtil.fields(c).keySet())
				cols.append(cols.length() > 0 ? ", " : "").append(q(key)).append("_id".equals(key) ? " TEXT PRIMARY KEY" : "");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + cols + ")");
			tables.add(c);
			if ("\"Region\"".equals(table) && DatabaseUtils.queryNumEntries(db, table) == 0) {
				Scanner in = new Scanner(context.getResources().openRawResource(R.raw.regions), "UTF-8");
				for (Object region : JsonUtil.objectsFromJson(c, new JSONArray(in.useDelimiter("\\A").next())))
					add(region);
				in.close();
			}
		}
		return table;
	}

	/** Column list and bound values of obj; a relation goes in as JSON text, a BigDecimal or boolean as text. */
	static List<Object> write(Object obj, StringBuilder cols, String sep) throws Exception {
		JSONObject json = JsonUtil.jsonFromObject(obj);
		List<Object> args = new ArrayList<Object>();
		for (String key : JsonUtil.fields(obj.getClass()).keySet()) {
			Object v = json.opt(key);
			cols.append(args.isEmpty() ? "" : ", ").append(q(key)).append(sep);
			args.add(v == null || (v instanceof Number && !(v instanceof BigDecimal)) ? v : v.toString());
		}
		return args;
	}

	public static synchronized <T> List<T> loadAll(Class<T> c) {
		List<T> objs = new ArrayList<T>();
		try {
			SQLiteDatabase db = db();
			Map<String, Field> fields = JsonUtil.fields(c);
			Cursor cursor = db.rawQuery("SELECT * FROM " + table(db, c), null);
			try {
				while (cursor.moveToNext()) {
					JSONObject json = new JSONObject();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						Field f = fields.get(cursor.getColumnName(i));
						int type = cursor.getType(i);
						if (f == null || type == Cursor.FIELD_TYPE_NULL)
							continue;
						Object v = cursor.getString(i);
						if (f.isAnnotationPresent(Relation.class))
							v = new JSONTokener((String) v).nextValue();
						else if (type == Cursor.FIELD_TYPE_INTEGER)
							v = cursor.getLong(i);
						else if (type == Cursor.FIELD_TYPE_FLOAT)
							v = cursor.getDouble(i);
						json.put(cursor.getColumnName(i), v);
					}
					objs.add(JsonUtil.objectFromJson(c, json));
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return objs;
	}

	/** Inserts obj; a row with the same key is replaced. */
	public static synchronized void add(Object obj) {
		try {
			SQLiteDatabase db = db();
			String table = table(db, obj.getClass());
			StringBuilder cols = new StringBuilder();
			List<Object> args = write(obj, cols, "");
			StringBuilder marks = new StringBuilder("?");
			for (int i = 1; i < args.size(); i++)
				marks.append(", ?");
			db.execSQL("INSERT OR REPLACE INTO " + table + " (" + cols + ") VALUES (" + marks + ")", args.toArray());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Updates the row with obj's key. */
	public static synchronized void reset(Object obj) {
		try {
			SQLiteDatabase db = db();
			String table = table(db, obj.getClass());
			StringBuilder cols = new StringBuilder();
			List<Object> args = write(obj, cols, " = ?");
			args.add(AnnotationUtil.getKeyValue(obj));
			db.execSQL("UPDATE " + table + " SET " + cols + " WHERE \"_id\" = ?", args.toArray());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void remove(Object obj) {
		try {
			SQLiteDatabase db = db();
			db.execSQL("DELETE FROM " + table(db, obj.getClass()) + " WHERE \"_id\" = ?", new Object[] { AnnotationUtil.getKeyValue(obj) });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
