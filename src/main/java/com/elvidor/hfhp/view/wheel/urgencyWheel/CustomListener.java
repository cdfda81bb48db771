package com.elvidor.hfhp.view.wheel.urgencyWheel;

import android.view.View;

/**
 * Called once with the picker's own layout (OptionsPickerView.Builder.setLayoutRes) so the caller
 * can wire its buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
