/*
 * Serves Doctor records from a static cache filled by CsDao on first access; reads and writes key
 * on the doctor id.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Doctor;

import java.util.List;

public class DoctorSvc {
	
	static List<Doctor> objs = null;
	
	public static List<Doctor> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Doctor.class);
		}
		
		return objs;
	}
	
	/**
	 * Returns the first cached doctor whose id equals _id after ensuring the cache is loaded, or
	 * null when none does.
	 */
	public static Doctor loadById(String _id) {
		loadAll();
		
		for (Doctor obj : objs) {
			if (obj.getDoctorId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(Doctor obj) {
		loadAll();
		
		for (Doctor o : objs) {
			if (obj.getDoctorId().equals(o.getDoctorId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Doctor obj) {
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
