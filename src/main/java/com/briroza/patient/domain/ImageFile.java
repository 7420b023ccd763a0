/*
 * ImageFile adds only a fixed serialVersionUID to what BaseImageFile declares.
 */
package com.briroza.patient.domain;

import com.briroza.patient.domain.base.BaseImageFile;

import java.io.Serializable;

public class ImageFile extends BaseImageFile implements Serializable {
    static final long serialVersionUID = 1L;
}
