/*
 * Caches Drug records from CsDao in a static list on first use and looks them up or saves them by
 * drug id.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Drug;

import java.util.List;

public class DrugSvc {
	
	static List<Drug> objs = null;
	
	public static List<Drug> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Drug.class);
		}
		
		return objs;
	}
	
	public static Drug loadById(String _id) {
		loadAll();
		
		for (Drug obj : objs) {
			if (obj.getDrugId().equals(_id)) return obj;
		}
		return null;
	}
	
	/**
	 * Yields -1 when no cached drug shares obj's id; resetObject treats that as an insert.
	 */
	public static int objectIndex(Drug obj) {
		loadAll();
		
		for (Drug o : objs) {
			if (obj.getDrugId().equals(o.getDrugId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Drug obj) {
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
