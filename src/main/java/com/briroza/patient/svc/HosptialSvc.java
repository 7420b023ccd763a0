/*
 * Caches Hosptial records from CsDao in a static list filled on first use; lookups and saves match
 * on getHospitalId.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Hosptial;

import java.util.List;

public class HosptialSvc {
	
	static List<Hosptial> objs = null;
	
	public static List<Hosptial> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Hosptial.class);
		}
		
		return objs;
	}
	
	public static Hosptial loadById(String _id) {
		loadAll();
		
		for (Hosptial obj : objs) {
			if (obj.getHospitalId().equals(_id)) return obj;
		}
		return null;
	}
	
	/**
	 * Scans for a cached entry with obj's hospital id and returns its position, or -1 when absent,
	 * so resetObject can pick update or insert.
	 */
	public static int objectIndex(Hosptial obj) {
		loadAll();
		
		for (Hosptial o : objs) {
			if (obj.getHospitalId().equals(o.getHospitalId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Hosptial obj) {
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
