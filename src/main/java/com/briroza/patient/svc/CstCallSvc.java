/*
 * Keeps CstCall records in a static list loaded from CsDao on demand; lookups match on
 * getCstCallId, and saves update both the list and CsDao.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.CstCall;

import java.util.List;

public class CstCallSvc {
	
	static List<CstCall> objs = null;
	
	public static List<CstCall> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(CstCall.class);
		}
		
		return objs;
	}
	
	public static CstCall loadById(String _id) {
		loadAll();
		
		for (CstCall obj : objs) {
			if (obj.getCstCallId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(CstCall obj) {
		loadAll();
		
		for (CstCall o : objs) {
			if (obj.getCstCallId().equals(o.getCstCallId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	/**
	 * An id already present is overwritten in place and sent to CsDao.reset; a new id is appended
	 * and sent to CsDao.add.
	 */
	public static void resetObject(CstCall obj) {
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
