/*
 * Immutable pair of a preview drawable id and a display name, both fixed at construction.
 */
package models;

/**
 * A filter preset: its preview drawable and its name.
 */
public class FilterItem {
    private int imgFilterID;
    private String filterName;

    public FilterItem(int imgFilterID, String filterName) {
        this.imgFilterID = imgFilterID;
        this.filterName = filterName;
    }

    public int getImgFilterID() {
        return imgFilterID;
    }

    public String getFilterName() {
        return filterName;
    }
}
