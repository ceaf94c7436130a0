/*
 * Single-method callback from an album list to its host, passing the path only.
 */
package listeners;

/**
 * Told the path of the album (picture folder) the user tapped.
 */
public interface AlbumSelectListener {
    void onAlbumSelected(String path);
}
