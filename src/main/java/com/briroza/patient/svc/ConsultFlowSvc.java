/*
 * Lazily loads every ConsultFlow from CsDao into a shared static list, which all later calls read
 * and modify, matching records by flow id.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.ConsultFlow;

import java.util.List;

public class ConsultFlowSvc {
	
	static List<ConsultFlow> objs = null;
	
	public static List<ConsultFlow> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(ConsultFlow.class);
		}
		
		return objs;
	}
	
	public static ConsultFlow loadById(String _id) {
		loadAll();
		
		for (ConsultFlow obj : objs) {
			if (obj.getFlowId().equals(_id)) return obj;
		}
		return null;
	}
	
	/**
	 * Returns the position of the cached record sharing obj's flow id, or -1 if none, which
	 * resetObject uses to choose between update and insert.
	 */
	public static int objectIndex(ConsultFlow obj) {
		loadAll();
		
		for (ConsultFlow o : objs) {
			if (obj.getFlowId().equals(o.getFlowId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(ConsultFlow obj) {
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
