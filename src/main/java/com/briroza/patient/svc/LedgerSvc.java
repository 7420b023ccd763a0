/*
 * Caches Ledger records from CsDao in a static list on first use and routes lookups and saves
 * through it by ledger id.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Ledger;

import java.util.List;

public class LedgerSvc {
	
	static List<Ledger> objs = null;
	
	public static List<Ledger> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Ledger.class);
		}
		
		return objs;
	}
	
	public static Ledger loadById(String _id) {
		loadAll();
		
		for (Ledger obj : objs) {
			if (obj.getLedgerId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(Ledger obj) {
		loadAll();
		
		for (Ledger o : objs) {
			if (obj.getLedgerId().equals(o.getLedgerId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	/**
	 * A cached ledger with the same id is replaced and reset in CsDao; otherwise obj is appended
	 * and added.
	 */
	public static void resetObject(Ledger obj) {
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
