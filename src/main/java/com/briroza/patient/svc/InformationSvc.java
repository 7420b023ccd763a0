/*
 * Caches Information records from CsDao in a shared static list on first use; loadById,
 * objectIndex and resetObject all key on getInfoId.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Information;

import java.util.List;

public class InformationSvc {
	
	static List<Information> objs = null;
	
	public static List<Information> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Information.class);
		}
		
		return objs;
	}
	
	/**
	 * Returns the first cached record whose id equals _id, loading the cache if needed, or null
	 * when none matches.
	 */
	public static Information loadById(String _id) {
		loadAll();
		
		for (Information obj : objs) {
			if (obj.getInfoId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(Information obj) {
		loadAll();
		
		for (Information o : objs) {
			if (obj.getInfoId().equals(o.getInfoId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Information obj) {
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
