package com.briroza.patient.utils;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps domain objects to JSON by their DBField / Relation field names. Dates are epoch milliseconds,
 * BigDecimal a JSON number, a single relation a nested object, a multi relation an array; null
 * fields are left out, unknown keys ignored and absent keys keep the field's default.
 */
public class JsonUtil {

	static Map<Class<?>, Map<String, Field>> fieldMaps = new HashMap<Class<?>, Map<String, Field>>();

	/** The mapped fields of c by key. */
	public static Map<String, Field> fields(Class<?> c) {
		synchronized (fieldMaps) {
			Map<String, Field> fields = fieldMaps.get(c);
			if (fields == null) {
				fields = new LinkedHashMap<String, Field>();
				for (Field f : ObjectUtil.getObjectDecFields(c)) {
					String key = f.isAnnotationPresent(DBField.class) ? f.getAnnotation(DBField.class).fieldName()
							: f.isAnnotationPresent(Relation.class) ? f.getAnnotation(Relation.class).fieldName() : null;
					if (key != null) {
						f.setAccessible(true);
						fields.put(key, f);
					}
				}
				fieldMaps.put(c, fields);
			}
			return fields;
		}
	}

	public static Class<?> target(Relation r) throws ClassNotFoundException {
		return Class.forName("com.briroza.patient.domain." + r.target());
	}

	public static <T> T objectFromJson(Class<T> c, JSONObject json) throws Exception {
		T obj = c.getDeclaredConstructor().newInstance();
		for (Map.Entry<String, Field> e : fields(c).entrySet()) {
			String key = e.getKey();
			if (json.isNull(key))
				continue;
			Field f = e.getValue();
			Class<?> t = f.getType();
			Relation r = f.getAnnotation(Relation.class);
			Object v;
			if (r != null)
				v = r.multi() ? objectsFromJson(target(r), json.getJSONArray(key)) : objectFromJson(target(r), json.getJSONObject(key));
			else if (t == int.class || t == Integer.class)
				v = json.getInt(key);
			else if (t == long.class || t == Long.class)
				v = json.getLong(key);
			else if (t == boolean.class || t == Boolean.class)
				v = json.getBoolean(key);
			else if (t == double.class || t == Double.class)
				v = json.getDouble(key);
			else if (t == float.class || t == Float.class)
				v = (float) json.getDouble(key);
			else if (t == Date.class)
				v = new Date(json.getLong(key));
			else if (t == BigDecimal.class)
				v = new BigDecimal(json.getString(key));
			else if (t == String.class)
				v = json.getString(key);
			else
				v = json.get(key);
			f.set(obj, v);
		}
		return obj;
	}

	public static <T> List<T> objectsFromJson(Class<T> c, JSONArray array) throws Exception {
		List<T> objs = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++)
			objs.add(objectFromJson(c, array.getJSONObject(i)));
		return objs;
	}

	public static JSONObject jsonFromObject(Object obj) throws Exception {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Field> e : fields(obj.getClass()).entrySet()) {
			Object v = e.getValue().get(obj);
			Relation r = e.getValue().getAnnotation(Relation.class);
			if (v != null && r != null)
				v = r.multi() ? jsonsFromObject(v) : jsonFromObject(v);
			else if (v instanceof Date)
				v = ((Date) v).getTime();
			json.putOpt(e.getKey(), v);
		}
		return json;
	}

	public static JSONArray jsonsFromObject(Object list) throws Exception {
		JSONArray array = new JSONArray();
		for (Object obj : (List<?>) list)
			array.put(jsonFromObject(obj));
		return array;
	}
}
