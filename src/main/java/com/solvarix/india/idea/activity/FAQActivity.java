/*
 * Loads one FaqModel from the local details table through FormDataService and writes its message,
 * response and details into three TextViews. initialize runs after setContentView and sets up the
 * toolbar with an up arrow. onOptionsItemSelected turns that arrow into Back.
 */
package com.solvarix.india.idea.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.FaqModel;
import com.solvarix.india.idea.utils.BaseActivity;

/**
 * Shows the FAQ that the configuration download stored in the details table: its message,
 * response and details.
 */
public class FAQActivity extends BaseActivity {

    /**
     * These three views are filled once, in initialize.
     */
    TextView faq_message;
    TextView faq_response;
    TextView faq_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);
        initialize();

    }

    @Override
    protected void initialize() {
        faq_message = findViewById(R.id.faq_message);
        faq_response = findViewById(R.id.faq_response);
        faq_details = findViewById(R.id.faq_details);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("FAQ's");
            actionBar.show();
        }

        // getfaqdetails keeps the last row's values; null means the query failed.
        FaqModel faq = new FormDataService().getfaqdetails("SELECT * FROM details");
        // When the query fails, or all three texts are null or empty, a toast is shown and a blank
        // FaqModel takes its place. This means the setText calls below never dereference a null
        // model.
        if (faq == null || (isNullOrEmpty(faq.message) && isNullOrEmpty(faq.response) && isNullOrEmpty(faq.details))) {
            showToast("FAQ's not available");
            faq = new FaqModel();
        }
        faq_message.setText(faq.message);
        faq_response.setText(faq.response);
        faq_details.setText(faq.details);
    }

    @Override
    protected void goBack() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the Back key.
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void updateUI(String messageCode) {

    }

    @Override
    protected int onCreateViewToolbarId() {
        // No toolbar id is returned, because the toolbar is set in initialize.
        return 0;
    }
}
