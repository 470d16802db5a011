/*
 * Shows the activity_second layout and does nothing else.
 */
package com.solvarix.india.idea.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solvarix.india.idea.R;

public class SecondActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
    }
}
