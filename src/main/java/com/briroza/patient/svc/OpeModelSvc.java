/*
 * Keeps a lazily loaded, process-wide list of OpeModel records from CsDao and looks up, replaces
 * or appends entries by getModeId, writing each change through to CsDao as well.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.OpeModel;

import java.util.List;

public class OpeModelSvc{
	static List<OpeModel> objs;

	public static List<OpeModel> loadAll() {
		if(objs == null) objs = CsDao.loadAll(OpeModel.class);
		return objs;
	}

	public static OpeModel loadById(String modelId) {
		loadAll();
		for(OpeModel opeModel : objs)
			if(opeModel.getModeId().equals(modelId))
				return opeModel;
		return null;
	}

	public static int objectIndex(OpeModel obj) {
		loadAll();
		for(OpeModel opeModel : objs)		
			if(obj.getModeId().equals(opeModel.getModeId()))
				return objs.indexOf(opeModel);
		return -1;
	}
	
	public static void resetObject(OpeModel obj){
		int index = objectIndex(obj);
		if(index >= 0){
			// When the id matches the entry at an index, for example 1, that entry is replaced in
			// place and persisted with reset rather than add.
			objs.set(index,obj);
			CsDao.reset(obj);
		}else{
			objs.add(obj);
			CsDao.add(obj);
		}
	}
}
