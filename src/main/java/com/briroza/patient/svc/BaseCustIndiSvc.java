/*
 * Keeps all BaseCustIndi records from CsDao in a static list loaded on first use. Single records
 * are upserted by custInd id with resetObject, while resetObjects replaces the whole set in both
 * the list and the store. loadAllByPatientId filters the cache by patient id.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.BaseCustIndi;

import java.util.ArrayList;
import java.util.List;

public class BaseCustIndiSvc {
    static List<BaseCustIndi> objs;

    public static List<BaseCustIndi> loadAll() {
        // The store is read only while the list is null.
        if (objs == null) {
            objs = CsDao.loadAll(BaseCustIndi.class);
        }
        return objs;
    }

    /**
     * Returns the first record with this custInd id, or null.
     */
    public static BaseCustIndi loadById(String custIndId) {
        BaseCustIndi obj = null;
        loadAll();
        for (BaseCustIndi temp : objs) {
            if (temp.getCustIndId().equals(custIndId)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    public static int objectIndex(BaseCustIndi target) {
        int index = -1;
        loadAll();
        for (BaseCustIndi temp : objs) {
            if (target.getCustIndId().equals(temp.getCustIndId())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }


    /**
     * Deletes every cached record from the store, clears the list, then adds each new record to
     * both; an empty newObjs leaves the cache empty.
     */
    public static void resetObjects(List<BaseCustIndi> newObjs) {
        loadAll();
        for (BaseCustIndi old : objs) {
            CsDao.remove(old);
        }
        objs.clear();
        for (BaseCustIndi obj : newObjs) {
            objs.add(obj);
            CsDao.add(obj);
        }
    }

    /**
     * A matching custInd id is replaced in place; otherwise the record is appended, and the store
     * receives the same reset or add.
     */
    public static void resetObject(BaseCustIndi newObj) {
        int index = objectIndex(newObj);
        if (index >= 0) {
            objs.set(index, newObj);
            CsDao.reset(newObj);
        } else {
            objs.add(newObj);
            CsDao.add(newObj);
        }
    }


    /**
     * Builds a new list, so adding to or removing from the result does not change the cache; it is
     * empty when no record matches.
     */
    public static List<BaseCustIndi> loadAllByPatientId(String patientId) {
        loadAll();
        List<BaseCustIndi> temps = new ArrayList<>();
        for (BaseCustIndi obj : objs) {
            if (obj.getPatientId().equals(patientId)) {
                temps.add(obj);
            }
        }
        return temps;
    }
}
