/*
 * Holds every AudioFile from CsDao in a static list loaded lazily. Files are found by audio file
 * id with a linear scan, and resetObject keeps the list and the store in step on save.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.AudioFile;

import java.util.List;

public class AudioFileSvc {
    static List<AudioFile> objs;

    public static List<AudioFile> loadAll() {
        // Loads from the store only while the cache is null.
        if (objs == null) {
            objs = CsDao.loadAll(AudioFile.class);
        }
        return objs;
    }

    /**
     * The argument is matched against each audio file id; returns the first match, or null when
     * none.
     */
    public static AudioFile loadById(String mfId) {
        AudioFile obj = null;
        loadAll();
        for (AudioFile temp : objs) {
            if (temp.getAudioFileId().equals(mfId)) {
                obj = temp;
                break;
            }
        }
        return obj;
    }

    public static int objectIndex(AudioFile target) {
        int index = -1;
        loadAll();
        for (AudioFile temp : objs) {
            if (target.getAudioFileId().equals(temp.getAudioFileId())) {
                index = objs.indexOf(temp);
                break;
            }
        }
        return index;
    }

    /**
     * An existing id is replaced in place and reset in the store; otherwise the file is appended
     * and added.
     */
    public static void resetObject(AudioFile newObj) {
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
