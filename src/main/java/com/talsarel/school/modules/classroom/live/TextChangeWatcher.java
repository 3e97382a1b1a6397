package com.talsarel.school.modules.classroom.live;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher whose three callbacks do nothing, so a listener overrides only the one it needs.
 */
public abstract class TextChangeWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
