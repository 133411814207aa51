package com.luck.picture.lib.config;

/**
 * Part of the image picker stand-in (see PictureSelector): the media type constants it is asked
 * for.
 */
public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
