/*
 * Keeps Welcome records from CsDao in a lazily loaded static list and finds or upserts them by
 * welId, applying each upsert to the list and to storage.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Welcome;

import java.util.List;

public class WelcomeSvc {

	static List<Welcome> objs;

	public static List<Welcome> loadAll() {
		if (null == objs) {
			objs = CsDao.loadAll(Welcome.class);
		}
		return objs;
	}

	public static Welcome loadById(String id) {
		List<Welcome> list = loadAll();
		for (Welcome obj : list) {
			if (obj.getWelId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Gives the cache position of the entry sharing welId, or -1 when none does.
	 */
	public static int objectIndex(Welcome obj) {
		List<Welcome> list = loadAll();
		for (Welcome o : list) {
			if (obj.getWelId().equals(o.getWelId())) {
				return objs.indexOf(o);
			}
		}
		return -1;
	}

	public static void resetObject(Welcome newObj) {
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
