/*
 * Sets up the app process when it starts: it starts the Google Mobile Ads SDK, runs StartupHelper,
 * registers a Facebook ads test device, and publishes itself through a static instance. Other code
 * reaches a single Volley request queue through that instance, and the queue is built on first
 * use.
 */
package com.renvero.moviestylephotoeditor;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import startup.StartupHelper;

import com.android.volley.toolbox.Volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class AppController extends Application {


    public static final String TAG = AppController.class
            .getSimpleName();
    private RequestQueue mRequestQueue;
    private static AppController mInstance;

    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so untagged requests share the
     * class-name tag and can be cancelled as one group.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The application context keeps the queue from holding on to any Activity; the null
            // check is not synchronized.
            mRequestQueue =  Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Assigned before the SDK setup, so getInstance works for anything running from this point
        // on.
        mInstance = this;
        // The listener is empty, so ad code never waits on or checks the initialization result.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initStatus) {}
        });
        StartupHelper.init(this);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
    }
}
