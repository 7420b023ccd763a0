/*
 * Caches all Answer records from CsDao in a static list loaded on first use. Answers are found by
 * answer id or by question id with linear scans. resetObject upserts into the list and the store,
 * and remove deletes cached answers from the store and then empties the list.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Answer;

import java.util.List;

public class AnswerSvc {
    static List<Answer> objs;

    public static List<Answer> loadAll() {
        if (objs == null) {
            objs = CsDao.loadAll(Answer.class);
        }
        return objs;
    }

    /**
     * Returns the first answer whose answer id matches, or null.
     */
    public static Answer loadById(String Answer) {
        Answer obj = null;
        loadAll();
        for (Answer temp : objs) {
            if (temp.getAnswerId().equals(Answer)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    /**
     * Returns only the first cached answer for the question, or null when there is none.
     */
    public static Answer loadByQuestionId(String quId) {
        Answer obj = null;
        loadAll();
        for (Answer temp : objs) {
            if (temp.getQuestionId().equals(quId)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    public static int objectIndex(Answer target) {
        int index = -1;
        loadAll();
        for (Answer temp : objs) {
            if (target.getAnswerId().equals(temp.getAnswerId())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }

    /**
     * Same answer id means replace in place with CsDao.reset; otherwise the answer is appended and
     * added to the store.
     */
    public static void resetObject(Answer newObj) {
        int index = objectIndex(newObj);
        if (index >= 0) {
            objs.set(index, newObj);
            CsDao.reset(newObj);
        } else {
            objs.add(newObj);
            CsDao.add(newObj);
        }
    }

    public static void remove() {
        loadAll();
        for (Answer temp : objs) {
            if (temp.getQuestionId().equals(temp.getQuestionId())) {
                CsDao.remove(temp);
            }
        }
        // The list is emptied but stays non-null, so loadAll does not reload from the store, and
        // lookups find nothing until resetObject adds entries.
        objs.clear();
    }
}
