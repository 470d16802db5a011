/*
 * Builds a search screen from the workflow, event and base event models passed in the intent. When
 * the base event id is "1115", it shows fixed taluk, village and phone autocomplete fields plus a
 * Farmer/Retailer/Distributor spinner. Otherwise it builds one dynamic field per id in the event's
 * dynafield list, using SearchFormDataService and SearchDFView. onClickSearch validates the input,
 * then shows SearchListFragment with the query taken from dynafieldsView. dynafieldsView,
 * lstDynaField and spn are shared between setup, validation and the public getters.
 */
package com.solvarix.india.idea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.dbservices.SearchFormDataService;
import com.solvarix.india.idea.fragment.SearchListFragment;
import com.solvarix.india.idea.interfaces.OnFragmentInteractionListener;
import com.solvarix.india.idea.models.DynafieldsModel;
import com.solvarix.india.idea.models.EventsModel;
import com.solvarix.india.idea.models.WorkFlowModel;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.viewUtils.dynafield.SearchDFView;

import java.util.ArrayList;
import java.util.List;

public class SearchFormActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Bind(R.id.a_lay_form)
    LinearLayout a_lay_form;
    /**
     * spn is only assigned in loadProductSearch, so getProduct and the "1115" branches depend on
     * that mode.
     */
    Spinner spn;
    AutoCompleteTextView actT, actV, actN;
    private EventsModel baseEventModel, eventsModel;
    private WorkFlowModel workFlowModel;
    private SearchFormDataService dataService;
    private List<DynafieldsModel> lstDynaField;
    private SearchDFView dynafieldsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_form);
        this.initialize();
    }

    /**
     * In "1115" mode, returning to this screen resets the spinner to "Select" and hides the
     * product block and search button. Position 0 has no case in the spinner listener, so the
     * reset loads nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("1115".equals(this.baseEventModel.id)) {
            this.spn.setSelection(0);
            ButterKnife.findById(this, R.id.ProdComp).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.btnSearch).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initialize() {
        // Binding happens here because onCreate only sets the layout before calling initialize.
        ButterKnife.bind(this);
        this.dataService = new SearchFormDataService();

        this.workFlowModel = (WorkFlowModel) getIntent().getSerializableExtra(
                "WorkFlowModel");
        this.eventsModel = (EventsModel) getIntent().getSerializableExtra(
                "EventsModel");
        // baseEventModel is dereferenced below and in onResume, so the "BaseEventsModel" extra
        // must be present.
        this.baseEventModel = (EventsModel) getIntent().getSerializableExtra(
                "BaseEventsModel");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // A missing "EventsModel" extra gives the fixed "Product Complaint Search" title.
        // Otherwise the base event's name is used, not the event's own name.
        String title = (eventsModel == null) ? "Product Complaint Search"
                : baseEventModel.name + " Search";
        ab.setTitle(title);
        ab.show();

        if ("1115".equals(this.baseEventModel.id)) {
            this.loadProductSearch();
        } else {
            this.loadSearch();
        }
    }

    private void loadProductSearch() {

        // This view must exist before the validators below are created, because they are
        // inner-class instances of it.
        dynafieldsView = new SearchDFView(this, dataService, "0",
                baseEventModel);

        ButterKnife.findById(this, 2131230977).setVisibility(View.VISIBLE);
        // The search button stays hidden until a Farmer or Retailer choice calls setControl.
        ButterKnife.findById(this, R.id.btnSearch).setVisibility(View.GONE);

        this.actT = ButterKnife.findById(this,
                R.id.actT);
        this.actV = ButterKnife.findById(this,
                R.id.actV);
        this.actN = ButterKnife.findById(this,
                R.id.actN);


        this.actT.setOnFocusChangeListener(this.dynafieldsView
                .new AutoCompleteValidatorProduct(this.actT));
        this.actV.setOnFocusChangeListener(this.dynafieldsView
                .new AutoCompleteValidatorProduct(this.actV));
        this.actN.setOnFocusChangeListener(this.dynafieldsView
                .new AutoCompleteValidatorProduct(this.actN));

        this.spn = ButterKnife.findById(this, R.id.spnFR);

        // Position 0 is a placeholder, and positions 1 to 3 map to the three cases in the listener
        // below.
        String[] items = new String[] { "Select", "Farmer", "Retailer", "Distributor" };
        ArrayAdapter<String> adapterr = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, items);
        this.spn.setAdapter(adapterr);


        // The Distributor choice skips the search and opens FormActivity directly.
        this.spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView <?> parentView,
                                       View selectedItemView, int position, long id) {
                switch (position) {
                    case 1:
                        loadFarmer();
                        break;
                    case 2:
                        loadRetailer();
                        break;
                    case 3:
                        loadDistributor();
                }
            }

            public void onNothingSelected( AdapterView <?> parentView) {
                //Nothing selected
            }
        });

    }

    private void loadFarmer() {
        this.dynafieldsView.setIdFarmer();
        setControl();
    }

    private void loadRetailer() {
        this.dynafieldsView.setIdRetailer();
        setControl();
    }

    /**
     * Clears the three fields so values entered for one choice do not carry over to another.
     */
    private void setControl() {
        ButterKnife.findById(this, R.id.ProdComp).setVisibility(View.VISIBLE);
        ButterKnife.findById(this, R.id.btnSearch).setVisibility(View.VISIBLE);
        this.actT.setText("");
        this.actV.setText("");
        this.actN.setText("");
    }

    private void loadDistributor() {
        // The form gets the base event, not eventsModel, plus a "prodComplaint" extra set to
        // "Distributor".
        Intent intent = new Intent(getActivity(), FormActivity.class);
        intent.putExtra("WorkFlowModel", this.workFlowModel);
        intent.putExtra("EventsModel", this.baseEventModel);
        intent.putExtra("prodComplaint","Distributor");
        startActivity(intent);
    }

    private void loadSearch() {
        // Without a passed event, one is loaded by the workflow's eventIDList with every non-digit
        // removed, so "[12]" gives " WHERE id = 12".
        if (this.eventsModel == null) {
            String qry = " WHERE id = "
                    + this.workFlowModel.eventIDList.replaceAll("[^0-9]+", "");
            this.eventsModel = this.dataService.getEvents(qry);
        }
        this.dynafieldsView = new SearchDFView(this, this.dataService,
                this.eventsModel.pe, this.baseEventModel);

        this.lstDynaField = new ArrayList<DynafieldsModel>();
        // The list is stripped to letters, digits and commas, then split. For example, "[5, M7]"
        // becomes "5,M7", which gives ids 5 and 7. The "M" in the second token passes true to
        // getDynaDetails.
        for (String dynaIds : this.eventsModel.dynafieldIDList.replaceAll(
                "[^a-zA-Z0-9,]+", "").split(",")) {
            String qry = " WHERE id = "
                    + dynaIds.replaceAll("[^0-9]+", "");
            DynafieldsModel dynafieldsModel = this.dataService.getDynaDetails(qry, dynaIds.contains("M"));
            // Each model is recorded before the null-view check, so validation covers fields that
            // add no view.
            this.lstDynaField.add(dynafieldsModel);

            if (this.dynafieldsView.getView(dynafieldsModel) != null) {
                this.a_lay_form.addView(this.dynafieldsView
                        .getView(dynafieldsModel));
            }

        }

    }

    /**
     * In "1115" mode, it checks taluk, village and phone in that order and stops at the first
     * empty one with a toast. Otherwise, each field other than type 1 must have a non-empty
     * current value, read back from dynafieldsView by id. The first empty field is named in the
     * toast.
     */
    private Boolean isValidate() {

        if ("1115".equals(this.baseEventModel.id)) {
            if (this.actT.getText().toString().isEmpty()) {
                showToast("Please select taluk");
                return false;
            } else if (this.actV.getText().toString().isEmpty()) {
                showToast("Please select village");
                return false;
            } else if (this.actN.getText().toString().isEmpty()) {
                showToast("Please select phone number");
                return false;
            } else {
                return true;
            }
        }

        for (DynafieldsModel main : this.lstDynaField) {
            DynafieldsModel child = this.dynafieldsView.getModel(main.id);

            if (main.type != 1 && child.value.isEmpty()) {
                showToast("Please select " + child.name);
                return false;
            }
        }

        return true;
    }

    public void onClickSearch(View view) {
        if (this.isValidate()) {

            // The query is read from dynafieldsView at click time, so it reflects the current
            // field values.
            SearchListFragment.newInstance(this.dynafieldsView
                    .getSearchQry()).show(getSupportFragmentManager(), "Get");
        }
    }

    public EventsModel getBaseEventsModel() {
        return this.baseEventModel;
    }

    /**
     * Returns the selected entry's text, such as "Farmer", or "Select" when nothing has been
     * chosen.
     */
    public String getProduct() {
        return this.spn.getItemAtPosition(this.spn.getSelectedItemPosition()).toString();
    }

    public WorkFlowModel getWorkflowModel() {
        return this.workFlowModel;
    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void goBack() {

    }

    @Override
    protected void updateUI(String color) {

    }
}
