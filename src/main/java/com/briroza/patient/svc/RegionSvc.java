/*
 * Caches Region records from CsDao and serves lookups by getRegionId, plus tree queries for
 * level-1 regions and for children by parent. Unlike the sibling services, loadAll also reloads
 * whenever the cached list is empty.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionSvc{
	static List<Region> objs;

	public static List<Region> loadAll() {
		// Because an empty cache triggers a reload, the next call after removeAll reads CsDao
		// again.
		if(objs == null || objs.size() == 0) objs = CsDao.loadAll(Region.class);
		return objs;
	}

	public static Region loadById(String regionId) {
		loadAll();
		for(Region region : objs)
			if(region.getRegionId().equals(regionId))
				return region;
		return null;
	}

	public static int objectIndex(Region obj) {
		loadAll();
		for(Region region : objs)		
			if(obj.getRegionId().equals(region.getRegionId()))
				return objs.indexOf(region);
		return -1;
	}
	
	public static void resetObject(Region obj){
		int index = objectIndex(obj);
		if(index >= 0){
			objs.set(index,obj);
			CsDao.reset(obj);
		}else{
			objs.add(obj);
			CsDao.add(obj);
		}
	}
	
	public static void removeAll(Region obj){
		loadAll();
		for(Region region : objs){
			CsDao.remove(region);
		}
		objs.removeAll(objs);
	}
	
	public static List<Region> loadProvinces(){
		// The local objs shadows the static cache, so each call builds a fresh list.
		List<Region> objs = new ArrayList<>();
		for(Region r : loadAll()){
			if(r.getLevel() == 1) objs.add(r);
		}
		return objs;
	}
	
	public static List<Region> loadSubRegions(String regionId){
		List<Region> objs = new ArrayList<>();
		for(Region r : loadAll()){
			// Children are matched by comparing the parent's toString with regionId, so getParent
			// must not return null.
			if(r.getParent().toString().equals(regionId)) objs.add(r);
		}
		return objs;
	}
	
}
