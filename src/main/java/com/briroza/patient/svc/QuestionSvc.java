/*
 * Caches Question records from CsDao and finds or upserts them by getQuestionId. It also returns
 * the first stored question and can delete every question from both CsDao and the cache.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Question;

import java.util.List;

public class QuestionSvc {
	static List<Question> objs;

	public static List<Question> loadAll() {
		if (objs == null)
			objs = CsDao.loadAll(Question.class);
		return objs;
	}

	public static Question loadById(String qstId) {
		loadAll();
		for (Question question : objs)
			if (question.getQuestionId().equals(qstId))
				return question;
		return null;
	}

	public static int objectIndex(Question obj) {
		loadAll();
		for (Question question : objs)
			if (obj.getQuestionId().equals(question.getQuestionId()))
				return objs.indexOf(question);
		return -1;
	}

	public static void resetObject(Question obj) {
		int index = objectIndex(obj);
		if (index >= 0) {
			objs.set(index, obj);
			CsDao.reset(obj);
		} else {
			objs.add(obj);
			CsDao.add(obj);
		}
	}
	
	/**
	 * Returns the first non-null entry in list order, or null when the list is empty.
	 */
	public static Question getOldQuestion(){
		Question oldQuestion = null;
		
		List<Question> tmpQuestion = loadAll();
		for(Question q1:tmpQuestion){
			if(q1 != null){
				oldQuestion = q1;
				break;
			}
		}
		return oldQuestion;
	}
	
	public static void remove(){
		loadAll();
		for(Question que : objs){
			CsDao.remove(que);
		}
		// Clearing leaves objs empty but non-null, so loadAll keeps returning this empty list
		// instead of reading CsDao again.
		objs.clear();
	}
}
