/*
 * Holds Complaint records fetched from CsDao into a static list on first use; loadById and
 * objectIndex scan that list by complaint id, and resetObject updates it alongside CsDao.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Complaint;

import java.util.List;

public class ComplaintSvc {
	
	static List<Complaint> objs = null;
	
	public static List<Complaint> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Complaint.class);
		}
		
		return objs;
	}
	
	/**
	 * Linear scan; returns null when nothing matches, which includes a null _id since equals(null)
	 * is false.
	 */
	public static Complaint loadById(String _id) {
		loadAll();
		
		for (Complaint obj : objs) {
			if (obj.getComplaintId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(Complaint obj) {
		loadAll();
		
		for (Complaint o : objs) {
			if (obj.getComplaintId().equals(o.getComplaintId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Complaint obj) {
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
