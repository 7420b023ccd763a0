/*
 * Message extends BaseMessage with optional single-valued composition links, one for each related
 * kind such as article, consult or doctor, and it defines the integer message type codes.
 * readValue builds a Message from JSON text, and writeValueAsString turns one back into JSON. Both
 * methods cover only the base fields msgId, msgType, from, to, content, sendTime, status and
 * masterId. The linked objects are therefore not carried through a JSON round trip.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseMessage;
import com.briroza.patient.utils.RainbowLogger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Message extends BaseMessage implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * Neither JSON method reads or writes any relation field below, so a Message built by
     * readValue has all of them null.
     */
    @Relation(fieldName = "column",multi = false,target ="Column",type = RelationType.COMPOSITION)
    private Column column;

    @Relation(fieldName = "article", multi = false, target = "Article", type = RelationType.COMPOSITION)
    private Article article;

    @Relation(fieldName = "image", multi = false, target = "ImageFile", type = RelationType.COMPOSITION)
    private ImageFile image;

    @Relation(fieldName = "audio", multi = false, target = "AudioFile", type = RelationType.COMPOSITION)
    private AudioFile audio;

    @Relation(fieldName = "disposal", multi = false, target = "Disposal", type = RelationType.COMPOSITION)
    private Disposal disposal;

    @Relation(fieldName = "consult", multi = false, target = "Consult", type = RelationType.COMPOSITION)
    private Consult consult;

    @Relation(fieldName = "question", multi = false, target = "Question", type = RelationType.COMPOSITION)
    private Question question;

    @Relation(fieldName = "parise", multi = false, target = "Parise", type = RelationType.COMPOSITION)
    private Parise parise;

    @Relation(fieldName = "comments", multi = false, target = "Comments", type = RelationType.COMPOSITION)
    private Comments comments;

    @Relation(fieldName = "answer", multi = false, target = "Answer", type = RelationType.COMPOSITION)
    private Answer answer;

    @Relation(fieldName = "affair", multi = false, target = "Affair", type = RelationType.COMPOSITION)
    private Affair affair;

    @Relation(fieldName = "doctor", multi = false, target = "Doctor", type = RelationType.COMPOSITION)
    private Doctor doctor;

    @Relation(fieldName = "focus", multi = false, target = "Focus", type = RelationType.COMPOSITION)
    private Focus focus;

    @Relation(fieldName = "replay", multi = false, target = "Replay", type = RelationType.COMPOSITION)
    private Replay replay;

    @Relation(fieldName = "patient", multi = false, target = "Patient", type = RelationType.COMPOSITION)
    private Patient patient;


    /**
     * This is the base for the 30xx codes below: each is this value plus an offset, so
     * MSG_TW_CONSULT_ACCEPTED is 3000 + 2 = 3002.
     */
    public final static int MSG_FOUCES = 3000;
    public final static int MSG_FOUCES2 = 30002;

    //电话
    public final static int MSG_DH_CONSULT_SUBMITED = MSG_FOUCES + 51;
    /**
     * With SUBMITED at 3051, this group holds 3051, 3052, 3056 and 3057.
     */
    public final static int MSG_DH_CONSULT_ACCEPTED = MSG_FOUCES + 52;
    public final static int MSG_DH_CONSULT_CANCELED = MSG_FOUCES + 56;
    public final static int MSG_DH_CONSULT_REFUSED = MSG_FOUCES + 57;

    //文字
    public final static int MSG_TW_CONSULT_SUBMITED = MSG_FOUCES + 1;
    /**
     * With SUBMITED at 3001, this group holds 3001, 3002, 3004, 3006, 3007 and 3010, so none of
     * these meets the 3051 to 3057 group.
     */
    public final static int MSG_TW_CONSULT_ACCEPTED = MSG_FOUCES + 2;
    public final static int MSG_TW_CONSULT_JUDEDED = MSG_FOUCES + 4;
    public final static int MSG_TW_CONSULT_CANCELED = MSG_FOUCES + 6;
    public final static int MSG_TW_CONSULT_REFUSED = MSG_FOUCES + 7;
    public final static int MSG_TW_CONSULT_PTOD = MSG_FOUCES + 10;
    //其他
    public final static int MSG_TW_CONSULT_PTOP = MSG_FOUCES + 40;
    /**
     * The values 3040, 3020 and 3030 fall between the two consult groups, so every 30xx code in
     * this class is distinct.
     */
    public final static int MSG_TW_CONSULT_DTOP = MSG_FOUCES + 20;
    public final static int MSG_TW_CONSULT_DTOD = MSG_FOUCES + 30;



    //发送 40
    public final static int MSG_DISPOSAL_SUBMIT = 4001;
    /**
     * From here on the codes are literals, not offsets; the 40xx set skips 4002 and 4006 to 4008.
     */
    public final static int MSG_SUMIT_ANSWER = 4003;
    public final static int MSG_ANSWER_PARISE = 4004;
    public final static int MSG_SAVE_COLLECTION = 4005;
    public final static int MSG_FOCUE_QUESTION = 4010;
    /**
     * This name and the next both equal 4011, so a msgType of 4011 matches either name, and one
     * switch cannot use both as case labels.
     */
    public final static int MSG_FOCUE_PATIENRT = 4011;
    public final static int MSG_FOCUE_PATIENT = 4011;
    public final static int MSG_SAVE_COMMENT_AFFAIR = 4012;
    /**
     * 4009 and 4013 (MSG_AFFAIR_PARISE, below) are declared out of numeric order, but each value
     * is still used only once.
     */
    public final static int MSG_SAVE_COMMENT_ANSWER = 4009;
    public final static int MSG_SAVE_QUESTION = 4014;
    public final static int MSG_SAVE_ANSWER = 4015;
    public final static int MSG_SAVE_AFFAIR = 4016;
    public final static int MSG_SAVE_REPLAY_COMMENT_QANDA = 4017;
    public final static int MSG_SAVE_REPLAY_COMMENT_AFFAIR = 4018;
    public final static int MSG_SAVE_REPLAY_REPLAYT_QANDA = 4019;
    public final static int MSG_SAVE_REPLAY_REPLAY_AFFAIR = 4020;
    public final static int MSG_REPLAY_PARISE_AFFAIR = 4021;
    public final static int MSG_REPLAY_PARISE_QANDA = 4022;
    public final static int MSG_COMMENT_PARISE_AFFAIR = 4023;
    public final static int MSG_COMMENT_PARISE_QANDA = 4024;
    public final static int MSG_SAVE_REPLAY_COMMENT_ARTICLE = 4025;
    public final static int MSG_COMMENT_PARISE_ARTICLE = 4026;
    public final static int MSG_REPLAY_PARISE_ARTICLE = 4027;
    public final static int MSG_SAVE_COMMENT_ARTICLE = 4028;
    public final static int MSG_AFFAIR_PARISE = 4013;
    /**
     * 7001 and 7002 form a range of their own, apart from the 30xx and 40xx codes.
     */
    public final static int MSG_CHANGE_DRUG_SCHEME = 7001;
    public final static int MSG_DRUG_SCHEME_VIEWED = 7002;



    /**
     * The relation accessors store and return references unchanged, with no null checks.
     */
    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public ImageFile getImage() {
        return image;
    }

    public void setImage(ImageFile image) {
        this.image = image;
    }

    public AudioFile getAudio() {
        return audio;
    }

    public void setAudio(AudioFile audio) {
        this.audio = audio;
    }

    public Disposal getDisposal() {
        return disposal;
    }

    public void setDisposal(Disposal disposal) {
        this.disposal = disposal;
    }

    public Consult getConsult() {
        return consult;
    }

    public void setConsult(Consult consult) {
        this.consult = consult;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public Parise getParise() {
        return parise;
    }

    public void setParise(Parise parise) {
        this.parise = parise;
    }

    public Comments getComments() {
        return comments;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public Affair getAffair() {
        return affair;
    }

    public void setAffair(Affair affair) {
        this.affair = affair;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public Focus getFocus() {
        return focus;
    }

    public void setFocus(Focus focus) {
        this.focus = focus;
    }

    public Replay getReplay() {
        return replay;
    }

    public void setReplay(Replay replay) {
        this.replay = replay;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    /**
     * readValue starts from a new Message and copies only the keys that are present, so absent
     * keys keep the constructor's values. Parsing stops at the first JSONException, which is
     * thrown by malformed text or by a msgType or status that is not numeric. The error is logged
     * and the partly filled Message is still returned, never null. Every key after the failing one
     * is left unset.
     */
    public static Message readValue(String value) {
        JSONObject jsonObject = null;
        Message message = new Message();
        try {
            jsonObject = new JSONObject(value);
            // Each has() guard keeps a missing key from throwing or from overwriting the default.
            if (jsonObject.has("msgId")) {
                message.setMsgId(jsonObject.getString("msgId"));
            }
            if (jsonObject.has("msgType")) {
                // getInt accepts a number or a numeric string, such as 3002 or "3002"; any other
                // text throws and ends parsing at this point.
                message.setMsgType(jsonObject.getInt("msgType"));
            }
            if (jsonObject.has("from")) {
                message.setFrom(jsonObject.getString("from"));
            }
            if (jsonObject.has("to")) {
                message.setTo(jsonObject.getString("to"));
            }
            if (jsonObject.has("content")) {
                message.setContent(jsonObject.getString("content"));
            }
            if (jsonObject.has("sendTime")) {
                // Text parsed from JSON yields strings or numbers, so the value is converted
                // rather than cast. A value that cannot be converted leaves the default.
                Date sendTime = toDate(jsonObject.get("sendTime"));
                if (sendTime != null) {
                    message.setSendTime(sendTime);
                }
            }
            if (jsonObject.has("status")) {
                message.setStatus(jsonObject.getInt("status"));
            }
            if (jsonObject.has("masterId")) {
                message.setMasterId(jsonObject.getString("masterId"));
            }
        } catch (JSONException e) {
            RainbowLogger.error(e);
        }
        return message;
    }

    /**
     * toDate tries three cases in turn. A Date is returned as is, and a Number counts milliseconds
     * since the epoch, so 1500 gives a Date 1.5 s after it. Anything else is parsed as text in the
     * pattern that Date.toString produces. Text that fails to parse, including a JSON null
     * rendered as "null", is logged and yields null.
     */
    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        try {
            // Date.toString always writes English day and month names, so Locale.US keeps the
            // parse working under any default locale. A new SimpleDateFormat on each call means no
            // instance is shared between threads, which that class does not support.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(String.valueOf(value));
        } catch (ParseException e) {
            RainbowLogger.error(e);
            return null;
        }
    }

    /**
     * writeValueAsString puts the eight base fields into a new JSONObject and returns its text. In
     * org.json, putting a null value removes the key, so null fields are left out and readValue's
     * has() checks skip them. Any exception, including a null msg, is logged, and the method still
     * returns the keys written so far, at worst "{}".
     */
    public static String writeValueAsString(Message msg) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("msgId", msg.getMsgId());
            jsonObject.put("msgType", msg.getMsgType());
            jsonObject.put("from", msg.getFrom());
            jsonObject.put("to", msg.getTo());
            jsonObject.put("content", msg.getContent());
            // org.json stores the Date object itself, so toString renders it as text. readValue
            // parses that text back into a Date.
            jsonObject.put("sendTime", msg.getSendTime());
            jsonObject.put("status", msg.getStatus());
            jsonObject.put("masterId", msg.getMasterId());
        } catch (Exception e) {
            RainbowLogger.error(e);
        }
        return jsonObject.toString();
    }
}
