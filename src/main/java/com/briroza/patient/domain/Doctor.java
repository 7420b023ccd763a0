/*
 * Doctor extends BaseDoctor with one face image, declared as a single-valued composition @Relation
 * to ImageFile. The accessor pair stores and returns that reference unchanged.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseDoctor;

import java.io.Serializable;

public class Doctor extends BaseDoctor implements Serializable {
    static final long serialVersionUID = 1L;
    @Relation(fieldName = "faceFile", multi = false, target = "ImageFile", type = RelationType.COMPOSITION)
    private ImageFile faceFile;

    public ImageFile getFaceFile() {
        return faceFile;
    }

    public void setFaceFile(ImageFile faceFile) {
        this.faceFile = faceFile;
    }
}
