// Small working replacement for the number picker library's view, which cannot be had here.
package me.angrybyte.numberpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import me.angrybyte.numberpicker.listener.OnValueChangeListener;

/**
 * A slider for a value from 0 to 360. Each time the value changes, by the user or by
 * setProgress, the listener hears the previous and the new value.
 */
public class ActualNumberPicker extends SeekBar {

    private static final int MAX_VALUE = 360;

    private OnValueChangeListener listener;
    private OnSeekBarChangeListener seekBarListener;
    private int lastValue;

    public ActualNumberPicker(Context context) {
        this(context, null);
    }

    public ActualNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(MAX_VALUE);
        lastValue = getProgress();
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress != lastValue) {
                    int oldValue = lastValue;
                    lastValue = progress;
                    if (listener != null) {
                        listener.onValueChanged(oldValue, progress);
                    }
                }
                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Kept alongside the value listener rather than replacing it. */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.seekBarListener = l;
    }
}
