/*
 * Lazily caches FollowUp records from CsDao in a static list and keeps that list and CsDao aligned
 * when records are saved by follow-up id.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.FollowUp;

import java.util.List;

public class FollowUpSvc {
	
	static List<FollowUp> objs = null;
	
	public static List<FollowUp> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(FollowUp.class);
		}
		
		return objs;
	}
	
	public static FollowUp loadById(String _id) {
		loadAll();
		
		for (FollowUp obj : objs) {
			if (obj.getFollowUpId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(FollowUp obj) {
		loadAll();
		
		for (FollowUp o : objs) {
			if (obj.getFollowUpId().equals(o.getFollowUpId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	/**
	 * Matches by id: overwrites the matching cached entry and calls CsDao.reset, or appends and
	 * calls CsDao.add.
	 */
	public static void resetObject(FollowUp obj) {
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
