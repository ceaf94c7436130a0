// Stand-in for the Audience Network native banner view, which cannot be had here.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class NativeBannerAdView {

    private NativeBannerAdView() {
    }

    /**
     * Returns a plain placeholder reading "Ad", as wide as its parent and as tall as the type.
     */
    public static View render(Context context, NativeBannerAd ad, Type type) {
        // The ad is ignored here, while the real render fills the view with that ad's content.
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int heightPx = Math.round(type.heightDp * density);
        view.setMinimumHeight(heightPx);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        return view;
    }

    public enum Type {
        HEIGHT_100(100);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }
}
