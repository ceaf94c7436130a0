/*
 * Mutable holder with three String fields, all null until set; the size is kept as whatever text
 * the caller supplies, not as a number.
 */
package models;

/**
 * A picture from the MediaStore: its display name, its file path and its size.
 */
public class ImageItem {
    private String picturName;
    private String picturePath;
    private String pictureSize;

    public String getPicturName() {
        return picturName;
    }

    public void setPicturName(String picturName) {
        this.picturName = picturName;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }
}
