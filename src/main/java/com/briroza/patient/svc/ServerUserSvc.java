/*
 * Caches ServerUser records from CsDao on first access and serves lookups and upserts keyed by
 * user id, keeping the cache and storage in step.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.ServerUser;

import java.util.List;

public class ServerUserSvc {

	/**
	 * Null until the first loadAll; after that every method reads and changes this one shared
	 * list.
	 */
	static List<ServerUser> objs;

	public static List<ServerUser> loadAll() {
		if (null == objs) {
			objs = CsDao.loadAll(ServerUser.class);
		}
		return objs;
	}

	/**
	 * Returns null when no cached user id equals id, including when id is null.
	 */
	public static ServerUser loadById(String id) {
		List<ServerUser> list = loadAll();
		for (ServerUser obj : list) {
			if (obj.getUserId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(ServerUser obj) {
		List<ServerUser> list = loadAll();
		for (ServerUser o : list) {
			if (obj.getUserId().equals(o.getUserId())) {
				return objs.indexOf(o);
			}
		}
		return -1;
	}

	/**
	 * Upsert by user id: set plus CsDao.reset for a known user, add plus CsDao.add for a new one.
	 */
	public static void resetObject(ServerUser newObj) {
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
