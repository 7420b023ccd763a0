/*
 * LuckDraw extends BaseLuckDraw with two single-valued composition relations: an image file and an
 * Award. Both fields are package-private, so code in this package can go around the accessors,
 * which simply store and return the references.
 */
package com.briroza.patient.domain;

import com.briroza.patient.dao.Relation;
import com.briroza.patient.dao.RelationType;
import com.briroza.patient.domain.base.BaseLuckDraw;

import java.io.Serializable;

public class LuckDraw extends BaseLuckDraw implements Serializable {
    static final long serialVersionUID = 1L;

    @Relation(fieldName = "imageFile", multi = false, target = "ImageFile", type = RelationType.COMPOSITION)
    ImageFile imageFile;

    @Relation(fieldName = "award", multi = false, target = "Award", type = RelationType.COMPOSITION)
    Award award;

    public ImageFile getImageFile() {
        return imageFile;
    }

    public void setImageFile(ImageFile imageFile) {
        this.imageFile = imageFile;
    }

    public Award getAward() {
        return award;
    }

    public void setAward(Award award) {
        this.award = award;
    }
}
