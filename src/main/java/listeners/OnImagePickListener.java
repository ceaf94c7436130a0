/*
 * Single-method callback from a picture grid to its host, passing the path only.
 */
package listeners;

/**
 * Told the path of the picture the user tapped.
 */
public interface OnImagePickListener {
    void onImagePicked(String path);
}
