package com.solvarix.india.idea.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solvarix.india.idea.R;

/**
 * Checks a required field as it is typed in: when it empties, its TextInputLayout shows the error
 * and the field is tinted red, as LoginActivity.Isvalid does on submit; when it fills again, both
 * are cleared.
 */
public class CommonTexrWacher implements TextWatcher {
    private EditText field;
    private TextInputLayout layout;
    private Context context;
    private String errorMessage;

    public CommonTexrWacher(EditText field, TextInputLayout layout, Context context, String errorMessage) {
        this.field = field;
        this.layout = layout;
        this.context = context;
        this.errorMessage = errorMessage;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().trim().isEmpty()) {
            layout.setErrorEnabled(true);
            layout.setError(errorMessage);
            field.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_ATOP);
        } else {
            layout.setError(null);
            layout.setErrorEnabled(false);
            field.getBackground().clearColorFilter();
        }
    }
}
