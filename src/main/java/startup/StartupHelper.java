/*
 * init needs an Application. Offline it returns at once; otherwise it queues a Volley GET whose
 * success handler stores the raw body, so readers of the preference must parse it themselves.
 */
package startup;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvero.moviestylephotoeditor.AppController;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;

/**
 * Work done once when the app starts: fetches the list of apps that MoreAppsDialog and
 * ExitCutDialog show, and stores it in the "Apps" preferences under AppUtils.dataKey.
 */
public class StartupHelper {

    public static void init(final Application application) {
        // Without a network no request is made and any previously stored list is kept.
        if (!AppUtils.isNetworkAvailable(application)) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, AppUtils.serverUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // apply writes asynchronously; the body is stored unparsed and replaces
                        // the previous value.
                        application.getSharedPreferences("Apps", Context.MODE_PRIVATE).edit()
                                .putString(AppUtils.dataKey, response).apply();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The list stored by an earlier start, if any, stays.
                    }
                });
        AppController.getInstance().addToRequestQueue(request, "apps");
    }
}
