/*
 * Holds all Bill records from CsDao in a static list loaded on first use. Bills are looked up by
 * bill id with a linear scan, and resetObject upserts into both the list and the store.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Bill;

import java.util.List;

public class BillSvc {
    static List<Bill> objs;

    public static List<Bill> loadAll() {
        // The store is read only on the first call.
        if (objs == null) {
            objs = CsDao.loadAll(Bill.class);
        }
        return objs;
    }

    /**
     * Returns the first bill with this id, or null.
     */
    public static Bill loadById(String billId) {
        Bill obj = null;
        loadAll();
        for (Bill temp : objs) {
            if (temp.getBillId().equals(billId)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    public static int objectIndex(Bill target) {
        int index = -1;
        loadAll();
        for (Bill temp : objs) {
            if (target.getBillId().equals(temp.getBillId())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }

    /**
     * An existing bill id is replaced in place and reset in the store; a new one is appended and
     * added.
     */
    public static void resetObject(Bill newObj) {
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
