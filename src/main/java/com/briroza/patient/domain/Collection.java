/*
 * Collection extending BaseCollection with an embedded answer and question, each written by CsDao
 * as JSON text in its own column. Any table name comes from a public TABLENAME in BaseCollection.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseCollection;

import java.io.Serializable;

public class Collection extends BaseCollection implements Serializable {
    static final long serialVersionUID = 1L;

    @Relation(fieldName = "answer", multi = false, target = "Answer", type = RelationType.COMPOSITION)
    private Answer answer;

    @Relation(fieldName = "question", multi = false, target = "Question", type = RelationType.COMPOSITION)
    private Question question;

    public Answer getAnswer() {
        return answer;
    }

    public Question getQuestion() {
        return question;
    }
}
