package com.briroza.patient.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectUtil {

	/** Declared fields of c, then of each superclass up to Object. */
	public static List<Field> getObjectDecFields(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
			fields.addAll(Arrays.asList(k.getDeclaredFields()));
		return fields;
	}
}
