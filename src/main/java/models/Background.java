/*
 * Only Gson sets these fields; a key absent from the JSON leaves a String null and f_size 0.
 */
package models;

/**
 * One downloadable background: the full picture, its thumbnail and the full picture's size in
 * bytes. Gson fills the fields by name.
 */
public class Background {
    private String f_ori;
    private String f_thum;
    private long f_size;

    public String getF_ori() {
        return f_ori;
    }

    public String getF_thum() {
        return f_thum;
    }

    public long getF_size() {
        return f_size;
    }
}
