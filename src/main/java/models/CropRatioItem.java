/*
 * Immutable once built; a 16:9 option stores left 16 and right 9, kept as two ints so the ratio
 * stays exact.
 */
package models;

/**
 * A crop option: its icon, its label and the aspect ratio left:right.
 */
public class CropRatioItem {
    private int image;
    private String text;
    private int left;
    private int right;

    public CropRatioItem(int image, String text, int left, int right) {
        this.image = image;
        this.text = text;
        this.left = left;
        this.right = right;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
