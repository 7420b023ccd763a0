/*
 * Keeps a process-wide Role list, loaded from CsDao on first use, and finds or upserts entries by
 * role id, writing each upsert to both the list and storage.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Role;

import java.util.List;

public class RoleSvc {

	static List<Role> objs;

	public static List<Role> loadAll() {
		if (null == objs) {
			objs = CsDao.loadAll(Role.class);
		}
		return objs;
	}

	public static Role loadById(String id) {
		List<Role> list = loadAll();
		for (Role obj : list) {
			if (obj.getRoleId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(Role obj) {
		List<Role> list = loadAll();
		for (Role o : list) {
			if (obj.getRoleId().equals(o.getRoleId())) {
				return objs.indexOf(o);
			}
		}
		return -1;
	}

	/**
	 * An entry whose role id matches is replaced in place and reset in storage; otherwise the new
	 * role is appended and added, so ids stay unique in the cache.
	 */
	public static void resetObject(Role newObj) {
		int inx = objectIndex(newObj);
		if (inx >= 0) {
			objs.set(inx, newObj);
			CsDao.reset(newObj);
		} else {
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}
}
