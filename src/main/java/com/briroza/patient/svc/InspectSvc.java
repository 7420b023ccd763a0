/*
 * Serves Inspect records from a static list lazily filled by CsDao, matching on inspect id for
 * lookups and for saves.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Inspect;

import java.util.List;

public class InspectSvc {
	
	static List<Inspect> objs = null;
	
	public static List<Inspect> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Inspect.class);
		}
		
		return objs;
	}
	
	public static Inspect loadById(String _id) {
		loadAll();
		
		for (Inspect obj : objs) {
			if (obj.getInspectId().equals(_id)) return obj;
		}
		return null;
	}
	
	/**
	 * Identity is decided by id, so passing a new Inspect with a stored id returns the stored
	 * entry's index.
	 */
	public static int objectIndex(Inspect obj) {
		loadAll();
		
		for (Inspect o : objs) {
			if (obj.getInspectId().equals(o.getInspectId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Inspect obj) {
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
