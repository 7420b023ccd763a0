/*
 * Caches all Article records from CsDao in a static list filled on first use. Lookups scan it by
 * article id, and resetObject upserts an article into both the list and the store.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Article;

import java.util.List;

public class ArticleSvc {
    static List<Article> objs;

    public static List<Article> loadAll() {
        // Only the first call reads the store; later calls return the same list.
        if (objs == null) {
            objs = CsDao.loadAll(Article.class);
        }
        return objs;
    }

    /**
     * The argument is compared with each article id; the first match is returned, or null.
     */
    public static Article loadById(String min) {
        Article obj = null;
        loadAll();
        for (Article temp : objs) {
            if (temp.getArticleId().equals(min)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    public static int objectIndex(Article target) {
        int index = -1;
        loadAll();
        for (Article temp : objs) {
            if (target.getArticleId().equals(temp.getArticleId())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }

    /**
     * Replaces the cached article with the same id, or appends a new one, and applies the same
     * change to CsDao.
     */
    public static void resetObject(Article newObj) {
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
