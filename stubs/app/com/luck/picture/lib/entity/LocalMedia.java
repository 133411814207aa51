package com.luck.picture.lib.entity;

/**
 * Part of the image picker stand-in (see PictureSelector): one picked file. The stand-in does not
 * compress, so a LocalMedia it makes is never compressed.
 */
public class LocalMedia {
    private final String path;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
