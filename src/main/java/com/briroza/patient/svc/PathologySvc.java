/*
 * Holds Pathology cases loaded from CsDao and looks them up by getCaseId, while resetObject keeps
 * the cached list and CsDao in step.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Pathology;

import java.util.List;

public class PathologySvc{
	static List<Pathology> objs;

	public static List<Pathology> loadAll() {
		// Once objs is set, later calls reuse the same list without reading CsDao again.
		if(objs == null)
			objs = CsDao.loadAll(Pathology.class);
		return objs;
	}

	public static Pathology loadById(String caseId) {
		loadAll();
		for (Pathology pathology : objs)
			if (pathology.getCaseId().equals(caseId))
				return pathology;
		return null;
	}

	public static int objectIndex(Pathology obj) {
		loadAll();
		for (Pathology pathology : objs)
			if (obj.getCaseId().equals(pathology.getCaseId()))
				return objs.indexOf(pathology);
		return -1;
	}

	public static void resetObject(Pathology obj) {
		int index = objectIndex(obj);
		if (index >= 0) {
			objs.set(index, obj);
			CsDao.reset(obj);
		} else {
			// For an unknown case id, the object is appended to the cache and added to CsDao as a
			// new record.
			objs.add(obj);
			CsDao.add(obj);
		}
	}
}
