/*
 * Caches Consult records from CsDao in a static list filled on the first call, and routes lookups
 * and saves keyed by consult id through that cache.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Consult;

import java.util.List;

public class ConsultSvc {
	
	static List<Consult> objs = null;
	
	/**
	 * Queries CsDao only while objs is null; later calls return the same list that resetObject
	 * edits.
	 */
	public static List<Consult> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Consult.class);
		}
		
		return objs;
	}
	
	public static Consult loadById(String _id) {
		loadAll();
		
		for (Consult obj : objs) {
			if (obj.getConsultId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(Consult obj) {
		loadAll();
		
		for (Consult o : objs) {
			if (obj.getConsultId().equals(o.getConsultId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Consult obj) {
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
