// Stand-in for the rewarded-ad loader of the ad SDK, which cannot be had here.
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

/**
 * Delivers no ad ("no fill", error code 3) unless a test sets testFill to true before loadAd.
 * Callbacks run synchronously on the calling thread.
 */
public class RewardedAdLoader {

    /** Set to true in a test to make loadAd succeed. */
    public static boolean testFill = false;

    /** The error code reported when no ad is available. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private boolean loaded;

    public RewardedAdLoader(Activity activity, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, RewardedAdCallback callback) {
        loaded = testFill;
        if (loaded) {
            callback.onAdReady();
        } else {
            callback.onAdFailed(ERROR_CODE_NO_FILL);
        }
    }

    /**
     * Shows a loaded ad once: the callback hears onRewarded and then onEnded straight away.
     * Does nothing when no ad is loaded.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        callback.onRewarded();
        callback.onEnded();
    }
}
