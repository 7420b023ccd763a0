/*
 * Holds every Advise from CsDao in a static list loaded on first use. Lookups scan that list by
 * advise id, and resetObject upserts into both the list and the store.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Advise;

import java.util.List;

public class AdviseSvc {
    static List<Advise> objs;

    public static List<Advise> loadAll() {
        // Reads the store only while the list is null; later calls return the cached list.
        if (objs == null) {
            objs = CsDao.loadAll(Advise.class);
        }
        return objs;
    }

    /**
     * First match wins, and null is returned when no advise has this id.
     */
    public static Advise loadById(String adviseId) {
        Advise obj = null;
        loadAll();
        for (Advise temp : objs) {
            if (temp.getAdviseId().equals(adviseId)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    public static int objectIndex(Advise target) {
        int index = -1;
        loadAll();
        for (Advise temp : objs) {
            if (target.getAdviseId().equals(temp.getAdviseId())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }

    /**
     * An existing id is overwritten in place with CsDao.reset; a new one is appended with
     * CsDao.add.
     */
    public static void resetObject(Advise newObj) {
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
