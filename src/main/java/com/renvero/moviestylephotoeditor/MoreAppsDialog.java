/*
 * Dialog that shows the complete cached app list in a three-column grid, with a close button. The
 * list comes from the same JSON kept in the "Apps" SharedPreferences under AppUtils.dataKey.
 * onCreate sets the translucent background, binds the views and the close listener, and only then
 * calls loadApps. Unlike the exit dialog it does not skip any entries, and it uses AppListAdapter
 * for the tiles.
 */
package com.renvero.moviestylephotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AppListAdapter;

import com.renvero.moviestylephotoeditor.Utils.AppUtils;

import models.AppInfo;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsDialog extends Dialog  {

    Activity activity;
    ImageView closeButton;

    RecyclerView recyclerView;
    private AppListAdapter adapter;
    private SharedPreferences prefs;
    private List<AppInfo> apps;
    public MoreAppsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    /**
     * Reads the cached JSON object and takes its "Apps" array. Gson turns the array into AppInfo
     * objects, and every one of them is handed to the adapter.
     */
    private void loadApps() {
        try {
            Gson gson = new Gson();
            //Get Application list
            String dataString = prefs.getString(AppUtils.dataKey, "");
            // An empty cache leaves the RecyclerView without a layout manager or adapter, so
            // nothing is drawn.
            if (!dataString.equals("")) {
                JSONObject jsonObject = new JSONObject(dataString);
                JSONArray appsArray = jsonObject.getJSONArray("Apps");
                apps = Arrays.asList(gson.fromJson(appsArray.toString(), AppInfo[].class));


                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false));
               adapter = new AppListAdapter(activity, apps);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Any parse failure is only logged; the dialog still opens, with an empty grid.
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.dialog_trans)));
        setContentView(R.layout.dialog_gft_cut);
        closeButton = (ImageView) findViewById(R.id.btn_close);

        // prefs and recyclerView must both be assigned before loadApps, which dereferences each of
        // them.
        prefs = activity.getSharedPreferences("Apps", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_data);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        loadApps();
    }

}
