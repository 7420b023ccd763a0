/*
 * Caches every BankAcc from CsDao in a static list loaded on first use. Accounts are found by bank
 * account id with a linear scan, and resetObject upserts into both the list and the store.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.BankAcc;

import java.util.List;

public class BankAccSvc {
    static List<BankAcc> objs;

    public static List<BankAcc> loadAll() {
        // The store is read once; later calls reuse the cached list.
        if (objs == null) {
            objs = CsDao.loadAll(BankAcc.class);
        }
        return objs;
    }

    /**
     * Returns the first account with a matching id, or null.
     */
    public static BankAcc loadById(String BankAccId) {
        BankAcc obj = null;
        loadAll();
        for (BankAcc temp : objs) {
            if (temp.getBankAccId().equals(BankAccId)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }


    /**
     * Returns the list position of the first account with the same id, or -1 when there is none.
     */
    public static int objectIndex(BankAcc target) {
        int index = -1;
        loadAll();
        for (BankAcc temp : objs) {
            if (target.getBankAccId().equals(temp.getBankAccId())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }

    /**
     * Replaces a matching account in place, otherwise appends it, and mirrors the change in CsDao.
     */
    public static void resetObject(BankAcc newObj) {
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
