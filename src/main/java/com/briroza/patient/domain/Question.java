/*
 * Question record that adds links to BaseQuestion: the asking Patient and a best Answer, both
 * single compositions. It also adds a list of attached image files marked with multi = true, and
 * an isFocused flag mapped by @DBField. Accessors only read and assign fields, with no validation
 * or copying.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.DBField;
import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseQuestion;

import java.io.Serializable;
import java.util.List;

public class Question extends BaseQuestion implements Serializable {
	static final long serialVersionUID = 1L;
	@Relation(fieldName = "patient", target = "Patient", type = RelationType.COMPOSITION, multi = false)
	private Patient patient;
	@Relation(fieldName = "bestAnswer", target = "Answer", type = RelationType.COMPOSITION, multi = false)
	private Answer bestAnswer;

	/**
	 * Set to 0 explicitly, which matches the int default; any other value comes only from
	 * setIsFocused.
	 */
	@DBField(fieldName = "isFocused")
	private int isFocused = 0; //是否关注

	/**
	 * The setter keeps the caller's list reference itself, so later edits to that list show
	 * through getAttaches. The getter returns null until a list is set.
	 */
	@Relation(fieldName = "attaches", target = "ImageFile", type = RelationType.COMPOSITION, multi = true)
	List<ImageFile> attaches;

	public Question() {
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public Answer getBestAnswer() {
		return bestAnswer;
	}

	public void setBestAnswer(Answer bestAnswer) {
		this.bestAnswer = bestAnswer;
	}

	public List<ImageFile> getAttaches() {
		return attaches;
	}

	public void setAttaches(List<ImageFile> attaches) {
		this.attaches = attaches;
	}

	public int getIsFocused() {
		return isFocused;
	}

	public void setIsFocused(int isFocused) {
		this.isFocused = isFocused;
	}
}
