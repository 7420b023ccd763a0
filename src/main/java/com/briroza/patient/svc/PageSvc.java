/*
 * Caches Page records from CsDao on first use and finds, replaces or appends them by getPageId,
 * mirroring each list change to CsDao.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Page;

import java.util.List;

public class PageSvc{
	static List<Page> objs;

	public static List<Page> loadAll() {
		if(objs == null) objs = CsDao.loadAll(Page.class);
		return objs;
	}

	public static Page loadById(String pageId) {
		loadAll();
		for(Page page : objs)
			if(page.getPageId().equals(pageId))
				return page;
		return null;
	}

	/**
	 * Returns the list position of the entry whose id matches obj, for example 0 for the first
	 * entry, or -1 when none matches.
	 */
	public static int objectIndex(Page obj) {
		loadAll();
		for(Page page : objs)		
			if(obj.getPageId().equals(page.getPageId()))
				return objs.indexOf(page);
		return -1;
	}
	
	public static void resetObject(Page obj){
		int index = objectIndex(obj);
		if(index >= 0){
			objs.set(index,obj);
			CsDao.reset(obj);
		}else{
			objs.add(obj);
			CsDao.add(obj);
		}
	}
}
