/*
 * Keeps ImageFile records loaded from CsDao in a static list, fetched only while that list is
 * null, and serves id lookups and saves from it.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.ImageFile;

import java.util.List;

public class ImageFileSvc {
	
	static List<ImageFile> objs = null;
	
	public static List<ImageFile> loadAll() {
		if (objs == null) {
			objs = CsDao.loadAll(ImageFile.class);
		}
		
		return objs;
	}
	
	public static ImageFile loadById(String _id) {
		loadAll();
		
		for (ImageFile obj : objs) {
			if (obj.getImageFileId().equals(_id)) return obj;
		}
		return null;
	}
	
	public static int objectIndex(ImageFile obj) {
		loadAll();
		
		for (ImageFile o : objs) {
			if (obj.getImageFileId().equals(o.getImageFileId()))
				return objs.indexOf(o);
		}
		return -1;
	}
	
	/**
	 * Cache first, then CsDao: reset for an id already cached, add for a new one.
	 */
	public static void resetObject(ImageFile obj) {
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
