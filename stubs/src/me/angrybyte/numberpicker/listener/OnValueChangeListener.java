// Stand-in for the number picker library's listener, which cannot be had here.
package me.angrybyte.numberpicker.listener;

public interface OnValueChangeListener {
    void onValueChanged(int oldValue, int newValue);
}
