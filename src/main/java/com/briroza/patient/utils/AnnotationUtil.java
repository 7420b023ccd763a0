/*
 * Reflection helpers that map model objects to their storage metadata through annotations. The key
 * field is the field whose DBField name is "_id", and its value is read or written as a String.
 * getCollectionName reads the class-level Collection annotation, and getField finds a field by its
 * stored name through either DBField or Relation. Field lookups are cached in static maps, and
 * each lookup synchronizes on its map.
 */
package com.briroza.patient.utils;

import com.briroza.patient.dao.Collection;
import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationUtil {
	
	/**
	 * Caches key fields per class. A class with no "_id" field is never stored here, so it is
	 * rescanned on every call.
	 */
	public static Map<Class<?>, Field> keyFieldMap = new HashMap<Class<?>, Field>();
	/**
	 * Keys have the form "className:storedName", e.g. "com.x.Patient:name".
	 */
	public static Map<String, Field> normalFieldMap = new HashMap<String, Field>();

	public static String getKeyValue(Object obj) throws Exception {
		Field keyField = getKeyField(obj.getClass());
		keyField.setAccessible(true);
		// A key field that is not a String makes this cast throw ClassCastException. A class
		// without a key field gives a null keyField and fails at setAccessible.
		return (String)keyField.get(obj);
	}
	
	public static void setKeyValue(String key, Object obj) throws Exception {
		Field keyField = getKeyField(obj.getClass());
		keyField.setAccessible(true);
		keyField.set(obj,key);
	}
	
	public static String getCollectionName(Object obj) throws Exception {
		String tableName = "";
		Class<?> c = obj.getClass();
		// A class without the Collection annotation yields the empty string, not null.
		if(c.isAnnotationPresent(Collection.class)) {
			Collection collection = c.getAnnotation(Collection.class);  
			tableName = collection.dataBase();
		}
		return tableName;
	}
	
	public static Field getKeyField(Class<?> c) throws Exception {
		Field keyField = null;
		synchronized(keyFieldMap) {
			keyField = keyFieldMap.get(c);
			if (keyField == null) {
				List<Field> oFields = ObjectUtil.getObjectDecFields(c);
				for(Field oField : oFields){
					if (oField.isAnnotationPresent(DBField.class)) {
						DBField field = oField.getAnnotation(DBField.class);
						// The first field in getObjectDecFields order whose DBField name is "_id"
						// becomes the key; later matches are ignored.
						if ("_id".equals(field.fieldName())) {
							keyField = oField;
							keyFieldMap.put(c, keyField);
							break;
						}
					}
				}
			}
			return keyField;
		}
	}
	
	public static Field getField(Class<?> c, String mongoFieldName) throws Exception {
		Field rField = null;
		synchronized(normalFieldMap) {
			String mapKey = String.format("%s:%s", c.getName(), mongoFieldName);
			rField = normalFieldMap.get(mapKey);
			if (rField == null) {
				List<Field> oFields = ObjectUtil.getObjectDecFields(c);
				for(Field oField : oFields){
					// On each field, DBField is checked before Relation, and a field whose DBField
					// name does not match is still checked for a matching Relation name.
					if (oField.isAnnotationPresent(DBField.class)) {
						DBField field = oField.getAnnotation(DBField.class);
						if (mongoFieldName.equals(field.fieldName())) {
							rField = oField;
							normalFieldMap.put(mapKey, rField);
							break;
						}
					}
					if (oField.isAnnotationPresent(Relation.class)) {
						Relation relation = oField.getAnnotation(Relation.class);
						if (mongoFieldName.equals(relation.fieldName())) {
							rField = oField;
							normalFieldMap.put(mapKey, rField);
							break;
						}
					}
				}
			}
			// Returns null when no field matches, and such a miss is not cached.
			return rField;
		}
	}
}
