/*
 * Lazily loads Withdraw records from CsDao into one static list and supports lookup and upsert by
 * withdrawId, with every upsert also written to storage.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Withdraw;

import java.util.List;

public class WithdrawSvc {

	/**
	 * Shared by all callers; stays null until loadAll first runs.
	 */
	static List<Withdraw> objs;

	public static List<Withdraw> loadAll() {
		if (null == objs) {
			objs = CsDao.loadAll(Withdraw.class);
		}
		return objs;
	}

	public static Withdraw loadById(String id) {
		List<Withdraw> list = loadAll();
		for (Withdraw obj : list) {
			if (obj.getWithdrawId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(Withdraw obj) {
		List<Withdraw> list = loadAll();
		for (Withdraw o : list) {
			if (obj.getWithdrawId().equals(o.getWithdrawId())) {
				return objs.indexOf(o);
			}
		}
		return -1;
	}

	/**
	 * Matching withdrawId means set and reset; no match means append and add, so repeated calls
	 * with one id never duplicate it.
	 */
	public static void resetObject(Withdraw newObj) {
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
