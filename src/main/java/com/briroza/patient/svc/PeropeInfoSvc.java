/*
 * Loads PeropeInfo records from CsDao once into a shared list and matches them by getPeropeInfoId,
 * both for lookups and for updates that are written to both the list and CsDao.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.PeropeInfo;

import java.util.List;

public class PeropeInfoSvc{
	static List<PeropeInfo> objs;

	public static List<PeropeInfo> loadAll() {
		if(objs == null) objs = CsDao.loadAll(PeropeInfo.class);
		return objs;
	}

	public static PeropeInfo loadById(String id) {
		loadAll();
		for(PeropeInfo peropeInfo : objs)
			if(peropeInfo.getPeropeInfoId().equals(id))
				return peropeInfo;
		return null;
	}

	public static int objectIndex(PeropeInfo obj) {
		loadAll();
		for(PeropeInfo peropeInfo : objs)		
			if(obj.getPeropeInfoId().equals(peropeInfo.getPeropeInfoId()))
				return objs.indexOf(peropeInfo);
		return -1;
	}
	
	/**
	 * For example, with ids x and y cached, an obj with id y replaces index 1 and calls
	 * CsDao.reset, while an obj with id z is appended and passed to CsDao.add.
	 */
	public static void resetObject(PeropeInfo obj){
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
