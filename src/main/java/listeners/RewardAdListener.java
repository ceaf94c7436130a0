/*
 * Carries no data, only the request itself.
 */
package listeners;

/**
 * Told that the user asked to watch the rewarded ad.
 */
public interface RewardAdListener {
    void onShowAd();
}
