/*
 * LiveCam extends BaseLiveCam with a single image, declared as a composition @Relation to
 * ImageFile. The field is package-private, so classes in this package can also read and write it
 * directly.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseLiveCam;

import java.io.Serializable;

/**
 * 实体
 */
public class LiveCam extends BaseLiveCam implements Serializable {
    static final long serialVersionUID = 1L;

    @Relation(fieldName = "imageFile", multi = false, target = "ImageFile", type = RelationType.COMPOSITION)
    ImageFile imageFile;

    public ImageFile getImageFile() {
        return imageFile;
    }

    public void setImageFile(ImageFile imageFile) {
        this.imageFile = imageFile;
    }
}
