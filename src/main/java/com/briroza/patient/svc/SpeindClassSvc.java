/*
 * Caches SpeindClass records from CsDao with id lookup, upsert, full removal and full replacement,
 * and filters them by transClass. loadHasChildByClass also asks SpeIndicatorSvc, keeping only
 * classes whose name some indicator gives as its secondClass.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.SpeindClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpeindClassSvc {

	static List<SpeindClass> objs;

	public static List<SpeindClass> loadAll() {
		if (null == objs) {
			objs = CsDao.loadAll(SpeindClass.class);
		}
		return objs;
	}

	public static SpeindClass loadById(String id) {
		List<SpeindClass> list = loadAll();
		for (SpeindClass obj : list) {
			if (obj.getClassId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(SpeindClass obj) {
		List<SpeindClass> list = loadAll();
		for (SpeindClass o : list) {
			if (obj.getClassId().equals(o.getClassId())) {
				return objs.indexOf(o);
			}
		}
		return -1;
	}

	public static void resetObject(SpeindClass newObj) {
		int inx = objectIndex(newObj);
		if (inx >= 0) {
			objs.set(inx, newObj);
			CsDao.reset(newObj);
		} else {
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}

	/**
	 * Deletes every cached class from storage, then empties the cache list in place, so the shared
	 * reference stays valid for later calls.
	 */
	public static void removeAll() {
		List<SpeindClass> list = loadAll();
		for (SpeindClass obj : list) {
			CsDao.remove(obj);
		}
		objs.removeAll(objs);
	}

	/**
	 * Same clearing as removeAll, then the given list is sorted by ascending seq and added to
	 * storage in that order; a null list throws at addAll.
	 */
	public static void resetAll(List<SpeindClass> speindClassList) {
		loadAll();
		for (SpeindClass obj : objs) {
			CsDao.remove(obj);
		}
		objs.clear();
		objs.addAll(speindClassList);
		Collections.sort(objs, new Comparator<SpeindClass>() {

			@Override
			public int compare(SpeindClass lhs, SpeindClass rhs) {
				return lhs.getSeq() - rhs.getSeq();
			}

		});
		for (SpeindClass obj : objs) {
			CsDao.add(obj);
		}
	}

	public static List<SpeindClass> loadByClass(int type) {
		List<SpeindClass> list = loadAll();
		List<SpeindClass> lists = new ArrayList<SpeindClass>();
		for (SpeindClass obj : list) {
			if (obj.getTransClass() == type) {
				lists.add(obj);
			}
		}
		return lists;
	}

	public static List<SpeindClass> loadHasChildByClass(int type) {
		List<SpeindClass> list = loadAll();
		List<SpeindClass> lists = new ArrayList<SpeindClass>();
		for (SpeindClass obj : list) {
			// Each class with a matching type triggers a scan of all indicators, so the cost grows
			// with classes times indicators.
			if (obj.getTransClass() == type&&SpeIndicatorSvc.hasChild(obj.getName())) {
				lists.add(obj);
			}
		}
		return lists;
	}
}
