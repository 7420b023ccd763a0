/*
 * Caches all Comments records from CsDao in a static list on first use, then serves lookups by
 * comments id and writes that keep the list and CsDao in step.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Comments;

import java.util.List;

public class CommentsSvc {
	
	static List<Comments> objs = null;
	
	public static List<Comments> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(Comments.class);
		}
		
		return objs;
	}
	
	public static Comments loadById(String _id) {
		loadAll();
		
		for (Comments obj : objs) {
			if (obj.getCommentsId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(Comments obj) {
		loadAll();
		
		for (Comments o : objs) {
			if (obj.getCommentsId().equals(o.getCommentsId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	/**
	 * If the same id is already cached, the entry is replaced in place and CsDao.reset is called;
	 * otherwise obj is appended and CsDao.add is called.
	 */
	public static void resetObject(Comments obj) {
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
