/*
 * Caches all BaseIndicator records from CsDao in a static list loaded lazily. Indicators are found
 * by indicator id with a linear scan, and resetObject upserts into both the list and the store.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.BaseIndicator;

import java.util.List;

public class BaseIndicatorSvc {
    static List<BaseIndicator> objs;

    public static List<BaseIndicator> loadAll() {
        // Loads once; afterwards the same list is returned.
        if (objs == null) {
            objs = CsDao.loadAll(BaseIndicator.class);
        }
        return objs;
    }

    /**
     * Returns the first indicator with a matching id, or null when none is cached.
     */
    public static BaseIndicator loadById(String indId) {
        BaseIndicator obj = null;
        loadAll();
        for (BaseIndicator temp : objs) {
            if (temp.getIndId().equals(indId)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    /**
     * Returns the position of the first indicator with the same id, or -1.
     */
    public static int objectIndex(BaseIndicator target) {
        int index = -1;
        loadAll();
        for (BaseIndicator temp : objs) {
            if (target.getIndId().equals(temp.getIndId())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }

    /**
     * Replaces a matching indicator in place or appends a new one, with the same change made in
     * CsDao.
     */
    public static void resetObject(BaseIndicator newObj) {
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
