// Stand-in for the rewarded-ad callback of the ad SDK, which cannot be had here.
package ads;

/**
 * All callbacks do nothing; subclasses override the ones they need.
 */
public abstract class RewardedAdCallback {

    public void onAdFailed(int errorCode) {
    }

    public void onAdReady() {
    }

    public void onAdDismissed() {
    }

    public void onEnded() {
    }

    public void onRewarded() {
    }
}
