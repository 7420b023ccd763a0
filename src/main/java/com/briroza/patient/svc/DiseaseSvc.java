/*
 * Loads Disease records from CsDao once into a static list and answers id lookups and saves from
 * it, keyed by disease id.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Disease;

import java.util.List;

public class DiseaseSvc {
	
	static List<Disease> objs = null;
	
	public static List<Disease> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Disease.class);
		}
		
		return objs;
	}
	
	public static Disease loadById(String _id) {
		loadAll();
		
		for (Disease obj : objs) {
			if (obj.getDiseaseId().equals(_id)) return obj;
		}
		return null;
	}
	
	/**
	 * Compares ids rather than object identity, so a fresh object with a stored id still finds its
	 * slot.
	 */
	public static int objectIndex(Disease obj) {
		loadAll();
		
		for (Disease o : objs) {
			if (obj.getDiseaseId().equals(o.getDiseaseId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Disease obj) {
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
