/*
 * Bottom-anchored dialog, stretched to the screen width, that asks the user to confirm exiting and
 * also offers a rate-the-app button. Under the buttons it shows a three-column grid of apps,
 * parsed from JSON cached in the "Apps" SharedPreferences under AppUtils.dataKey. onCreate binds
 * the views and listeners first and then calls loadApps, which reads both the preferences and the
 * RecyclerView. Confirming is passed to the caller's ConfirmListener.
 */
package com.renvero.moviestylephotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AltAppListAdapter;

import com.renvero.moviestylephotoeditor.Utils.AppUtils;

import models.AppInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitCutDialog extends Dialog {
    Activity activity;
    ConfirmListener listener;
    TextView cancelButton,rateButton,okButton;

    private RecyclerView recyclerView;
    private AltAppListAdapter adapter;
    private SharedPreferences prefs;
    private List<AppInfo> apps;
    private LinearLayout dialogLayout;
    public ExitCutDialog(Activity activity, ConfirmListener listener) {
        super(activity, R.style.DialogSlideAnim);
        this.listener=listener;
        this.activity = activity;
    }
    /**
     * Expects the cached string to be a JSON object whose "Apps" member is an array of AppInfo
     * objects. Gson maps that array into an array, which is then wrapped as a list.
     */
    private void loadApps() {
        try {
            Gson gson = new Gson();
            //Get Application list
            String dataString = prefs.getString(AppUtils.dataKey, "");
            // With nothing cached, no layout manager or adapter is set and the grid stays empty.
            if (!dataString.equals("")) {
                JSONObject jsonObject = new JSONObject(dataString);
                JSONArray appsArray = jsonObject.getJSONArray("Apps");
                apps = Arrays.asList(gson.fromJson(appsArray.toString(), AppInfo[].class));

                List<AppInfo>appInfoList=new ArrayList<>();
                for(int k=0;k<apps.size();k++){
                    // Only entries from index 8 onward are shown. For example, 12 cached apps give
                    // indices 8 to 11, so 4 tiles appear; 8 or fewer give an empty grid.
                    if(k>7){
                        appInfoList.add(apps.get(k));
                    }
                }
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false));
               adapter = new AltAppListAdapter(activity, appInfoList);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Bad JSON or a missing "Apps" key ends up here, and the grid is left without an
            // adapter.
            e.printStackTrace();
        }
    }
    public interface ConfirmListener {
        void onConfirm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
        setContentView(R.layout.dialog_exit_cut);
        getWindow().setGravity(Gravity.BOTTOM);

        // Must be assigned before loadApps runs, or reading the cached list would throw. The
        // exception would then be swallowed by loadApps' catch.
        prefs = activity.getSharedPreferences("Apps", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        cancelButton = (TextView) findViewById(R.id.txt_cancel_cut);
        rateButton=(TextView)findViewById(R.id.txt_rate_cut);
        okButton=(TextView)findViewById(R.id.txt_ok_cut);
        dialogLayout = (LinearLayout) findViewById(R.id.dialog_cut);
        // Forces the root layout to full screen width, which the window itself does not do.
        dialogLayout.getLayoutParams().width = AppUtils.getScreenWidth(activity);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only notifies the listener; the dialog stays open unless the listener closes it.
                listener.onConfirm();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses after starting the store page, so the dialog is gone when the user
                // returns.
                AppUtils.openMarketPage(activity);
                dismiss();
            }
        });

        loadApps();

    }
}
