// Small working replacement for the number picker library's view, which cannot be had here.
package me.angrybyte.numberpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import me.angrybyte.numberpicker.listener.OnValueChangeListener;

/**
 * A slider for a value from 0 to 360; the listener hears the previous and the new value each
 * time it changes.
 */
public class ActualNumberPicker extends SeekBar {
    private int value;

    public ActualNumberPicker(Context context) {
        this(context, null);
    }

    public ActualNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(360);
    }

    public void setListener(final OnValueChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int oldValue = value;
                value = progress;
                listener.onValueChanged(oldValue, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
