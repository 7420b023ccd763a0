/*
 * Holds a shared UserRole cache filled from CsDao on first use and offers lookup and upsert by
 * userRoleId, mirroring each change into storage.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.UserRole;

import java.util.List;

public class UserRoleSvc {

	static List<UserRole> objs;

	public static List<UserRole> loadAll() {
		if (null == objs) {
			objs = CsDao.loadAll(UserRole.class);
		}
		return objs;
	}

	/**
	 * Linear scan; returns null when no userRoleId matches.
	 */
	public static UserRole loadById(String id) {
		List<UserRole> list = loadAll();
		for (UserRole obj : list) {
			if (obj.getUserRoleId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(UserRole obj) {
		List<UserRole> list = loadAll();
		for (UserRole o : list) {
			if (obj.getUserRoleId().equals(o.getUserRoleId())) {
				return objs.indexOf(o);
			}
		}
		return -1;
	}

	/**
	 * Existing id: replaced in the cache and reset in storage; unknown id: appended and added.
	 */
	public static void resetObject(UserRole newObj) {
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
