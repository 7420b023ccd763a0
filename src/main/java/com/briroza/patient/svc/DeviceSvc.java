/*
 * Caches Device records from CsDao in a static list and supplies the current device, creating it
 * from PhoneUtil the first time none is stored.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Device;
import com.briroza.patient.utils.PhoneUtil;

import java.util.List;

public class DeviceSvc {
	
	static List<Device> objs = null;
	
	public static List<Device> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Device.class);
		}
		
		return objs;
	}
	
	public static Device loadById(String _id) {
		loadAll();
		
		for (Device obj : objs) {
			if (obj.getDeviceId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(Device obj) {
		loadAll();
		
		for (Device o : objs) {
			if (obj.getDeviceId().equals(o.getDeviceId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	public static void resetObject(Device obj) {
		int idx = objectIndex(obj);
		if (idx >= 0) {
			objs.set(idx, obj);
			CsDao.reset(obj);
		} else {
			objs.add(obj);
			CsDao.add(obj);
		}
	}

	/**
	 * If the cache is empty, PhoneUtil's device is appended and saved via resetObject, so get(0)
	 * returns it; otherwise the first cached device is returned.
	 */
	public static Device loadDeviceInfo() {
		loadAll();
		
		if (objs.size() == 0)
			resetObject(PhoneUtil.getDeviceInfo());
		
		return objs.get(0);
	}
}
