/*
 * An AppCompatEditText that masks its text: each constructor runs the matching superclass
 * constructor, then sets the shared PasswordTransformationMethod instance, so the view shows dots
 * whether it is built in code or inflated from XML.
 */
package com.solvarix.india.idea.viewUtils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * An EditText for a password: what is typed shows as dots.
 */
public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context) {
        super(context);
        // Set after super, so it replaces any transformation the superclass set up from
        // attributes.
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
