/*
 * Both calls carry plain strings; BackgroundDownloadTask delivers onBackgroundsLoaded on the main
 * thread.
 */
package listeners;

/**
 * The background screen's callbacks: a background file chosen (or downloaded) and the catalogue's
 * answer ("" when the request failed).
 */
public interface BackgroundSelectListener {
    void onBackgroundSelected(String path);

    void onBackgroundsLoaded(String response);
}
