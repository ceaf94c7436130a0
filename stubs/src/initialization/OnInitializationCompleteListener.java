// Stand-in for the ad SDK's initialization callback, which cannot be had here.
package initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initStatus);
}
