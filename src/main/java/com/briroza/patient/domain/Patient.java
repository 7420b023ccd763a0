/*
 * Patient record that adds to BasePatient three single linked objects (an image file, a device and
 * an operation), each marked with @Relation as a one-to-one composition. It also adds five int
 * counters, each mapped by @DBField to a stored field name. Every member is a plain field with a
 * getter and setter that do no checks, so null links and negative counts are kept as given. The
 * explicit serialVersionUID keeps the serialized class identity fixed while fields change.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BasePatient;

import java.io.Serializable;

public class Patient extends BasePatient implements Serializable {
	static final long serialVersionUID = 1L;
	@Relation(fieldName = "faceFile", target = "ImageFile", type = RelationType.COMPOSITION, multi = false)
	ImageFile faceFile;
	@Relation(fieldName = "device", target = "Device", type = RelationType.COMPOSITION, multi = false)
	Device device;
	@Relation(fieldName = "operation", target = "Operation", type = RelationType.COMPOSITION, multi = false)
	Operation operation;
	/**
	 * Counters are primitive ints, so they read as 0 when never set; no range or overflow rule is
	 * applied here.
	 */
	@DBField(fieldName = "fansCount")
	private int fansCount; //粉丝数

	public Patient() {

	}

	public ImageFile getFaceFile() {
		return faceFile;
	}

	public void setFaceFile(ImageFile faceFile) {
		this.faceFile = faceFile;
	}

	/**
	 * These counter fields sit between accessor methods but are mapped the same way as fansCount.
	 */
	@DBField(fieldName = "focusCount")
	private int focusCount;//关注数

	@DBField(fieldName = "affairCount")
	private int affairCount;//事务数

	@DBField(fieldName = "questionCount")
	private int questionCount;//提问数量

	@DBField(fieldName = "collectionCount")
	private int collectionCount;//收藏数量

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFocusCount() {
		return focusCount;
	}

	public void setFocusCount(int focusCount) {
		this.focusCount = focusCount;
	}

	public int getAffairCount() {
		return affairCount;
	}

	public void setAffairCount(int affairCount) {
		this.affairCount = affairCount;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}
}
