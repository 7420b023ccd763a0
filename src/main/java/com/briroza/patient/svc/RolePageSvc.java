/*
 * Caches RolePage records from CsDao on first use and looks up or upserts them by getRolePageId,
 * keeping the list and CsDao in step.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.RolePage;

import java.util.List;

public class RolePageSvc{
	static List<RolePage> objs;

	public static List<RolePage> loadAll() {
		if(objs == null) objs = CsDao.loadAll(RolePage.class);
		return objs;
	}

	public static RolePage loadById(String pageId) {
		loadAll();
		for(RolePage role : objs)
			if(role.getRolePageId().equals(pageId))
				return role;
		return null;
	}

	public static int objectIndex(RolePage obj) {
		loadAll();
		for(RolePage role : objs)		
			if(obj.getRolePageId().equals(role.getRolePageId()))
				return objs.indexOf(role);
		return -1;
	}
	
	/**
	 * An existing id is overwritten in the list and updated through CsDao.reset, while a new id is
	 * appended and saved through CsDao.add.
	 */
	public static void resetObject(RolePage obj){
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
