/*
 * Mutable holder: the three strings are set through setters and start null, while numberOfPics
 * starts at 0 and grows by one on each addpics call; nothing lowers it.
 */
package models;

/**
 * A device folder holding pictures: its path, its name, a picture to show for it and how many
 * pictures it holds.
 */
public class FolderItem {
    private String path;
    private String folderName;
    private String firstPic;
    private int numberOfPics = 0;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFirstPic() {
        return firstPic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }

    public int getNumberOfPics() {
        return numberOfPics;
    }

    public void addpics() {
        this.numberOfPics++;
    }
}
