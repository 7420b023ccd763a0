/*
 * Caches every AccessToken from CsDao in a static list that is loaded on first use. Tokens are
 * found by platform with a linear scan, and resetObject upserts, updating the cached list and the
 * store together.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.AccessToken;

import java.util.List;

public class AccessTokenSvc {
    static List<AccessToken> objs;

    public static List<AccessToken> loadAll() {
        // Loads once; after that the same list is returned, so store changes made outside this
        // class are not seen.
        if (objs == null) {
            objs = CsDao.loadAll(AccessToken.class);
        }
        return objs;
    }

    /**
     * Returns the first token whose platform matches, or null when none does.
     */
    public static AccessToken loadById(String platForm) {
        AccessToken obj = null;
        loadAll();
        for (AccessToken temp : objs) {
            if (temp.getPlatForm().equals(platForm)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    public static int objectIndex(AccessToken target) {
        int index = -1;
        loadAll();
        for (AccessToken temp : objs) {
            if (target.getPlatForm().equals(temp.getPlatForm())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }

    /**
     * Replaces in place when a token with the same platform exists, otherwise appends; the store
     * receives a matching reset or add.
     */
    public static void resetObject(AccessToken newObj) {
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
