package com.solvarix.india.idea.viewUtils.Processbutton;

import android.content.Context;

/**
 * Holds the screen that waits for a progress button's work to end. LoginActivity shows the
 * progress on its button itself and calls its own onComplete when the login is done.
 */
public class ProgressGenerator {

    /**
     * Told when the work behind the button has ended.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

    private OnCompleteListener listener;
    private Context context;

    public ProgressGenerator(OnCompleteListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }
}
