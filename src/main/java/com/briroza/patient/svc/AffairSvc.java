/*
 * Keeps all Affair records in a static list read lazily from CsDao. Lookups scan that list by
 * affair id, and resetObject keeps the list and the store in step when saving.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Affair;

import java.util.List;

public class AffairSvc {
    static List<Affair> objs;

    public static List<Affair> loadAll() {
        // The store is read only on the first call; after that the cached list is returned.
        if (objs == null) {
            objs = CsDao.loadAll(Affair.class);
        }
        return objs;
    }

    /**
     * Returns the first affair with this id, or null when none is cached.
     */
    public static Affair loadById(String affairId) {
        Affair obj = null;
        loadAll();
        for (Affair temp : objs) {
            if (temp.getAffairId().equals(affairId)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    public static int objectIndex(Affair target) {
        int index = -1;
        loadAll();
        for (Affair temp : objs) {
            if (target.getAffairId().equals(temp.getAffairId())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }

    /**
     * Replaces an affair that has the same id, otherwise appends it, and mirrors the change in
     * CsDao.
     */
    public static void resetObject(Affair newObj) {
        int index = objectIndex(newObj);
        if (index >= 0) {
            objs.set(index, newObj);
            CsDao.reset(newObj);
        } else {
            objs.add(newObj);
            CsDao.add(newObj);
        }
    }
}
