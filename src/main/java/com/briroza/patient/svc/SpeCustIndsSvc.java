/*
 * Caches SpeCustInds records from CsDao and, on every loadAll, rebuilds the cache so each enName
 * appears once, deleting the dropped duplicates from storage. Lookups by id or patient id, single
 * upserts and the bulk replace all start with loadAll, so each call rescans the records and may
 * delete some from storage.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.SpeCustInds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeCustIndsSvc {

    static List<SpeCustInds> objs;

    public static List<SpeCustInds> loadAll() {
        if (null == objs) {
            objs = CsDao.loadAll(SpeCustInds.class);
        }

        // Runs on every call, not only the first, so objs is replaced by a freshly filtered list
        // each time; a null result from CsDao becomes an empty list, and CsDao is then not asked
        // again.
        objs = removeAllRepeatSpeCustInds(objs);

        return objs;
    }

    // Keeps one entry per enName, preferring a selected one; the others are deleted from storage
    private static List<SpeCustInds> removeAllRepeatSpeCustInds(List<SpeCustInds> specustindses) {
        Map<String, SpeCustInds> map = new HashMap<String, SpeCustInds>();
        List<SpeCustInds> newSpeCust = new ArrayList<SpeCustInds>();
        if (specustindses != null && specustindses.size() > 0) {
            for (SpeCustInds speCustInd : specustindses) {
                String enName = speCustInd.getEnName();

                if (map.containsKey(enName) == false) {
                    map.put(enName, speCustInd);
                    newSpeCust.add(speCustInd);
                } else {
                    // Example: A (seled 0), B (seled 1) and C (seled 1) share one enName; A is
                    // kept, B replaces A, then C replaces B, so the last selected entry wins, and
                    // a later unselected duplicate is simply deleted.
                    if (speCustInd.getSeled() == 1) {
                        SpeCustInds old = map.get(enName);
                        CsDao.remove(old);
                        newSpeCust.remove(old);
                        newSpeCust.add(speCustInd);
                        map.put(enName, speCustInd);
                    }else{
                        CsDao.remove(speCustInd);
                    }
                }
            }
        }
        return newSpeCust;
    }

    public static SpeCustInds loadById(String id) {
        List<SpeCustInds> list = loadAll();
        for (SpeCustInds obj : list) {
            if (obj.getCustIndId().equals(id)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Returns the cache position of the first entry with the same custIndId, or -1.
     */
    public static int objectIndex(SpeCustInds obj) {
        List<SpeCustInds> list = loadAll();
        for (SpeCustInds o : list) {
            if (obj.getCustIndId().equals(o.getCustIndId())) {
                return objs.indexOf(o);
            }
        }
        return -1;
    }

    /**
     * Removes every current record from storage and empties the cache before upserting each given
     * entry one by one; a null or empty list leaves nothing stored.
     */
    public static void resetObjects(List<SpeCustInds> speCustIndses) {
        loadAll();
        if (null != objs && objs.size() > 0) {
            for (SpeCustInds old : objs) {
                CsDao.remove(old);
            }
        }
        objs.clear();
        if (null != speCustIndses && speCustIndses.size() > 0) {
            for (SpeCustInds speCustInds : speCustIndses) {
                resetObject(speCustInds);
            }
        }

    }

    public static void resetObject(SpeCustInds newObj) {
        int inx = objectIndex(newObj);
        if (inx >= 0) {
            objs.set(inx, newObj);
            CsDao.reset(newObj);
        } else {
            objs.add(newObj);
            CsDao.add(newObj);
        }
    }

    /**
     * Builds a new list, empty when nothing matches, of cached entries whose patientId equals pid.
     */
    public static List<SpeCustInds> loadByPatientId(String pid) {
        List<SpeCustInds> list = loadAll();
        List<SpeCustInds> results = new ArrayList<SpeCustInds>();
        for (SpeCustInds obj : list) {
            if (obj.getPatientId().equals(pid)) {
                results.add(obj);
            }
        }
        return results;
    }
}
