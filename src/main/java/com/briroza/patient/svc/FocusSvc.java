/*
 * Holds every Focus record from CsDao in one static list, loaded lazily and shared by all callers,
 * with lookups and saves keyed on focus id.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Focus;

import java.util.List;

public class FocusSvc {
	
	static List<Focus> objs = null;
	
	public static List<Focus> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Focus.class);
		}
		
		return objs;
	}
	
	/**
	 * Linear scan of the cache; a missing id yields null rather than an exception.
	 */
	public static Focus loadById(String _id) {
		loadAll();
		
		for (Focus obj : objs) {
			if (obj.getFocusId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(Focus obj) {
		loadAll();
		
		for (Focus o : objs) {
			if (obj.getFocusId().equals(o.getFocusId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Focus obj) {
		int idx = objectIndex(obj);
		if (idx >= 0) {
			objs.set(idx, obj);
			CsDao.reset(obj);
		} else {
			objs.add(obj);
			CsDao.add(obj);
		}
	}
}
