/*
 * Keeps DrugScheme records in a static list read from CsDao the first time it is needed; lookups
 * and saves go through that list by drug scheme id.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.DrugScheme;

import java.util.List;

public class DrugSchemeSvc {
	
	static List<DrugScheme> objs = null;
	
	public static List<DrugScheme> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(DrugScheme.class);
		}
		
		return objs;
	}
	
	public static DrugScheme loadById(String _id) {
		loadAll();
		
		for (DrugScheme obj : objs) {
			if (obj.getDrugSchemeId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(DrugScheme obj) {
		loadAll();
		
		for (DrugScheme o : objs) {
			if (obj.getDrugSchemeId().equals(o.getDrugSchemeId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	/**
	 * Existing id: replaced in place, then CsDao.reset. Unknown id: appended, then CsDao.add.
	 */
	public static void resetObject(DrugScheme obj) {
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
