/*
 * Asks the user whether to watch a rewarded ad, using two text buttons on a translucent
 * background. Cancel just closes the dialog. Show-ad tells the caller's RewardAdListener and then
 * closes, so showing the ad is left entirely to the caller.
 */
package com.renvero.moviestylephotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import listeners.RewardAdListener;

public class RewardAdDialog extends Dialog{

    private Activity activity;
    RewardAdListener listener;
    private TextView cancelButton,showAdButton;
    public RewardAdDialog(Activity activity, RewardAdListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.dialog_trans)));
        setContentView(R.layout.dialog_rewardad);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        showAdButton = (TextView) findViewById(R.id.btn_showad);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
        showAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismiss, so the caller can start the ad while this
                // dialog is still attached.
                listener.onShowAd();
                dismiss();

            }
        });
    }
}
