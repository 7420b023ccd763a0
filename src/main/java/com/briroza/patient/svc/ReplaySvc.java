/*
 * Keeps Replay records, read once from CsDao, in a static list and finds, replaces or appends them
 * by getReplayId, mirroring changes to CsDao.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Replay;

import java.util.List;

public class ReplaySvc{
	static List<Replay> objs;

	public static List<Replay> loadAll() {
		if(objs == null) objs = CsDao.loadAll(Replay.class);
		return objs;
	}

	public static Replay loadById(String replayId) {
		loadAll();
		for(Replay replay : objs)
			if(replay.getReplayId().equals(replayId))
				return replay;
		return null;
	}

	/**
	 * Compares ids rather than object identity, so a new Replay with a cached id maps to the old
	 * entry's index.
	 */
	public static int objectIndex(Replay obj) {
		loadAll();
		for(Replay replay : objs)		
			if(obj.getReplayId().equals(replay.getReplayId()))
				return objs.indexOf(replay);
		return -1;
	}
	
	public static void resetObject(Replay obj){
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
