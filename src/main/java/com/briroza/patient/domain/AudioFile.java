/*
 * Audio file record storable by CsDao in the "AudioFile" table, keyed by audioFileId, with URL,
 * type, length and status columns.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;

import java.io.Serializable;

public class AudioFile implements Serializable {
    public final static String TABLENAME = "AudioFile";
    static final long serialVersionUID = 1L;

    /**
     * The "_id" text primary key in CsDao's table.
     */
    @DBField(fieldName = "_id")
    private String audioFileId;

    @DBField(fieldName = "audio_url")
    private String audioUrl;

    @DBField(fieldName = "audio_type")
    private String audioType;

    /**
     * Held as a long, but setAudioLength takes an int, so any length set through it stays within
     * the int range.
     */
    @DBField(fieldName = "audio_length")
    private long audioLength;

    @DBField(fieldName = "status")
    private int status;

    public String getAudioFileId() {
        return audioFileId;
    }

    public void setAudioFileId(String audioFileId) {
        this.audioFileId = audioFileId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public long getAudioLength() {
        return audioLength;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }
}
