/*
 * Caches SpeIndicator records from CsDao and serves them by id, enName, class and weight;
 * resetObject upserts one record while resetAll swaps the whole stored set. Some methods sort the
 * shared cache in place, so its order depends on the last call that sorted it.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.SpeIndicator;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class SpeIndicatorSvc {

	static List<SpeIndicator> objs;

	public static List<SpeIndicator> loadAll() {
		if (null == objs) {
			objs = CsDao.loadAll(SpeIndicator.class);
		}
		return objs;
	}

	public static SpeIndicator loadById(String id) {
		List<SpeIndicator> list = loadAll();
		for (SpeIndicator obj : list) {
			if (obj.getIndId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(SpeIndicator obj) {
		List<SpeIndicator> list = loadAll();
		for (SpeIndicator o : list) {
			if (obj.getIndId().equals(o.getIndId())) {
				return objs.indexOf(o);
			}
		}
		return -1;
	}

	public static void resetObject(SpeIndicator newObj) {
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
	 * Deletes all stored indicators, fills the cache with the given list sorted by ascending
	 * weight, then adds each back in that order; a null list throws at addAll.
	 */
	public static void resetAll(List<SpeIndicator> speIndicators) {
		loadAll();
		for (SpeIndicator obj : objs) {
			CsDao.remove(obj);
		}
		objs.clear();
		objs.addAll(speIndicators);
		Collections.sort(objs, new Comparator<SpeIndicator>() {

			@Override
			public int compare(SpeIndicator lhs, SpeIndicator rhs) {
				return lhs.getWeight()-rhs.getWeight();
			}
		});
		for (SpeIndicator obj : objs) {
			CsDao.add(obj);
		}
	}

	/**
	 * Picks indicators whose transClass equals type and returns them in a new list ordered by
	 * ascending seq, leaving the cache's own order as it was.
	 */
	public static List<SpeIndicator> loadByClass(int type) {
		loadAll();
		List<SpeIndicator> speIndicators=new LinkedList<SpeIndicator>();
		for (SpeIndicator ind : objs) {
			if(ind.getTransClass()==type){
				speIndicators.add(ind);
			}
		}
		//节点排序
		Collections.sort(speIndicators, new Comparator<SpeIndicator>() {

			@Override
			public int compare(SpeIndicator lhs, SpeIndicator rhs) {
				return lhs.getSeq() - rhs.getSeq();
			}
		});
		return speIndicators;
	}

	/**
	 * Sorts the cache itself by descending weight and returns a view of its first size entries
	 * backed by that list; a size larger than the cache makes subList throw.
	 */
	public static List<SpeIndicator> loadTopInds(int size) {
		loadAll();
		Collections.sort(objs, new Comparator<SpeIndicator>() {

			@Override
			public int compare(SpeIndicator lhs, SpeIndicator rhs) {
				return rhs.getWeight()-lhs.getWeight();
			}
		});
        return objs.subList(0,size);
	}

	/**
	 * True when any indicator's secondClass equals parentName; SpeindClassSvc uses this to keep
	 * classes that have members.
	 */
	public static boolean hasChild(String parentName) {
		loadAll();
		for (SpeIndicator ind : objs) {
			if(ind.getSecondClass().equals(parentName)){
				return true;
			}
		}
		return false;
	}

	public static SpeIndicator loadByEnName(String name) {
		List<SpeIndicator> list = loadAll();
		for (SpeIndicator ind : list) {
			if (ind.getEnName().equals(name)) {
				return ind;
			}
		}
		return null;
	}
}
