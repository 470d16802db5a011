/*
 * Builds Android input views for dynamic form fields described by DynafieldsModel, choosing a
 * layout by the field's numeric type and wiring spinners, autocomplete lists, capture buttons and
 * mandatory markers. getView is the dispatcher, and subset calls it back so that child fields are
 * built the same way; hierarchy fields grow a chain of nested autocomplete levels as items are
 * picked. Region fields share state: talukId and satTalutId record which taluk fields were built,
 * so that a village field can list only villages under the chosen taluk when it gains focus.
 * AutoCompleteValidator runs on focus loss to clear text not found in the list and to record taluk
 * and village choices, which getTalukId and getVillageId return. All lookup data comes from
 * FormDataService queries.
 */
package com.solvarix.india.idea.viewUtils.dynafield;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.DynafieldsModel;
import com.solvarix.india.idea.models.EventsModel;
import com.solvarix.india.idea.models.HierarchyModel;
import com.solvarix.india.idea.models.RegionDetailsModel;
import com.solvarix.india.idea.models.WorkFlowModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynafieldsView extends DynaFieldHelper {
    /**
     * Set only when getTaluk matches the typed text to an adapter item, and it keeps its value
     * between calls.
     */
    private String fieldId;


    FormDataService fds;
    EventsModel em;
    WorkFlowModel wfm;
    Random random;

    /**
     * Field_id strings stored by AutoCompleteValidator when a field whose id is in talukList or
     * villageList matches an item; they stay null until that happens.
     */
    String taluk,village;
    /**
     * Id of the first type-20 field that region builds; 0 means no taluk field has been built yet.
     */
    int talukId = 0 ;
    /**
     * Id of the latest type-20 field built after the first one; loadVillage uses it for the
     * village ids in its own list.
     */
    int satTalutId =0;
    /**
     * Field ids whose matched choices are stored in village and taluk; they are filled in the
     * constructor.
     */
    List<Integer> villageList = new ArrayList<>();
    List<Integer> talukList = new ArrayList<>();


    /**
     * Registers the tracked village and taluk field ids, and creates the Random that gives subset
     * ADD buttons their ids.
     */
    public DynafieldsView(Activity activity, FormDataService fds, EventsModel em) {
        super(activity);
        this.activity = activity;
        this.fds = fds;
        this.em = em;
        this.wfm = wfm;
        villageList.add(1862);
        villageList.add(1861);
        talukList.add(1860);
        random = new Random();
    }

    /**
     * Returns the Field_id stored for a tracked taluk field, or null if none has matched yet.
     */
    public String getTalukId(){
        return taluk;
    }
    /**
     * Returns the Field_id stored for a tracked village field, or null if none has matched yet.
     */
    public String getVillageId(){
        return village;
    }
    /**
     * Maps df.type to a builder, and several types share one: 1 and 2 go to text, 3 to 5 to date,
     * 6 and 16 to capture, 13 and 14 to password, and 17, 20 and 21 to region. A type with no case
     * leaves tv null, and null is returned.
     */
    public View getView(DynafieldsModel df) {
        View tv = null;
        try {
            switch (df.type) {
                case 1:
                    tv = edtText(df);
                    break;

                case 2:  //Numeric
                    tv = edtText(df);
                    break;

                case 3:
                    tv = date(df);
                    break;

                case 4:
                    tv = date(df);
                    break;

                case 5:
                    tv = date(df);
                    break;

                case 6:  //Picture
                    tv = pic_signature(df);
                    break;

                case 9: // Barcode
                    tv = barcode(df);
                    break;

                case 10:  //Email
                    tv = edtEmail(df);
                    break;

                case 12:  //Phone
                    tv = edtPhone(df);
                    break;

                case 13:  //Password
                    tv = txtPassword(df);
                    break;

                case 14:
                    tv = txtPassword(df);
                    break;

                case 15:  //LOV
                    tv = edtLov(df);
                    break;

                case 16:  //Signature
                    tv = pic_signature(df);
                    break;

                case 17: //Region
                    tv = region(df);
                    break;

                case 18: // Hierarchy
                    tv = hierarchy(df);
                    break;

                case 19: //Subset
                    tv = subset(df);
                    break;

                case 20: // taluk
                    tv = region(df);
                    break;

                case 21: // village
                    tv = region(df);
                    break;

            }

            // Hidden fields are still built and returned, so they stay in the layout as GONE. Any
            // exception from a builder is logged, and whatever tv holds at that point is returned.
            if ("1".equals(df.isHidden))
                tv.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DynafieldsView", e.getMessage(), e);
        }

        return tv;
    }

    /**
     * Picks one of three presentations in layout_edittext. For the four listed ids with a value
     * containing "null", it shows a disabled field with a hint. A non-empty value without "null"
     * gives a read-only prefilled field. Anything else gives an editable control: a sub-form
     * button for multi-select, a spinner for short option lists, or an autocomplete.
     */
    private View cmnEdtText(final DynafieldsModel df) {
        View tv = null;
        try {
            tv = getInflate(R.layout.layout_edittext, df);

            TextInputLayout mTil = findById(tv, R.id.edt_til);
            final AutoCompleteTextView autoCompleteTextView = findById(tv, R.id.autocomplete);

            // df.value must not be null here. For these four ids, the field shows only the name as
            // its hint and stays disabled.
            if (df.value.contains("null") && (df.id == 1871 || df.id == 1996|| df.id == 1997 || df.id == 1998)) {
                mTil.setVisibility(View.VISIBLE);
                mTil.setHint(df.name);
                autoCompleteTextView.setEnabled(false);

            } else if (!df.value.isEmpty() && !df.value.contains("null")) {
                mTil.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    setMandatory(mTil, df);
                autoCompleteTextView.setText(df.value);
                autoCompleteTextView.setEnabled(false);

            } else {
                TextView txtAculField = findById(tv, R.id.txtAculField);
                txtAculField.setVisibility(View.VISIBLE);
                setMandatory(txtAculField, df);
                if ("1".equals(df.isMultiSelect)) {
                    Button btn = findById(tv, R.id.btnSubForm);
                    btn.setTag(df);
                    btn.setVisibility(View.VISIBLE);
                    btn.setText(df.name);
                } else {
                    // fieldValues is read as a bracketed list of quoted items. For example,
                    // ["A","B"] becomes the tokens "A" and "B", and each later loses its first and
                    // last character, giving A and B. "[]" gives one empty token with length 2, so
                    // it goes to the autocomplete branch.
                    String[] tokens = df.fieldValues.substring(1, df.fieldValues.length() - 1).split(",");

                    // With fewer than 30 options, a spinner is used, with "Select" at position 0.
                    // With 30 or more, an autocomplete is used so the user can filter by typing.
                    if (df.fieldValues.length() > 2 && tokens.length < 30) {
                        Spinner spinner = findById(tv, R.id.spinnerPlain);
                        spinner.setTag(df);
                        spinner.setVisibility(View.VISIBLE);
                        spinner.setPrompt(df.name);
                        List<String> list = new ArrayList<String>();

                        list.add("Select");
                        // For the four dependent ids, the spinner gets only "Select";
                        // setCheckHybrid fills their options when field 1803 or 1804 is chosen in
                        // a subset.
                        if (df.id != 1871 && df.id != 1996 && df.id != 1997 && df.id != 1998) {
                            for (int i = 0; i < tokens.length; i++) {
                                list.add(tokens[i].substring(1, tokens[i].length() - 1));
                            }
                        }
                        setAdapter(spinner, list);
                    } else {
                        txtAculField.setVisibility(View.GONE);
                        mTil.setVisibility(View.VISIBLE);

                        // The tag must be set before any AutoCompleteValidator is created, because
                        // its constructor reads df from the tag.
                        autoCompleteTextView.setTag(df);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            setMandatory(mTil, df);

                        // Email fields get the validator even when no option list applies, so the
                        // format check runs on blur.
                        if (df.type == 10)
                            autoCompleteTextView.setOnFocusChangeListener(new AutoCompleteValidator(autoCompleteTextView));

                        if (df.id != 1871 && df.id != 1996 && df.id != 1997 && df.id != 1998) {
                            if (df.fieldValues.length() > 2 && tokens.length >= 30) {
                                List<String> list = new ArrayList<String>();
                                for (int i = 0; i < tokens.length; i++) {
                                    list.add(tokens[i].substring(1, tokens[i].length() - 1));
                                }
                                setAdapter(autoCompleteTextView, list);
                                // A view keeps only one focus listener, so this replaces any email
                                // validator set above. The new one still checks email format,
                                // because it reads the type from the tag.
                                autoCompleteTextView.setOnFocusChangeListener(new AutoCompleteValidator(autoCompleteTextView));
                            }
                        }
                        setTextLimit(autoCompleteTextView, df.maxLen);
                    }
                }

                // Only the editable branch adds the ADD button; prefilled and disabled fields
                // never get one.
                if ("1".equals(df.isMultiField)) {
                    Button btn = findById(tv, R.id.btnSubSide);
                    btn.setTag(df);
                    btn.setText("ADD");
                    btn.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e("DynafieldsView", e.getMessage(), e);
        }

        return tv;
    }

    /**
     * Types 1 and 2 share the common view; type 2 then switches the input to signed integers.
     */
    private View edtText(DynafieldsModel df) {
        View tv = cmnEdtText(df);
        AutoCompleteTextView autoCompleteTextView = findById(tv, R.id.autocomplete);
        if (2 == df.type) {
            autoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        return tv;
    }

    /**
     * Phone fields reuse the common view with a signed numeric keypad.
     */
    private View edtPhone(DynafieldsModel df) {
        View tv = cmnEdtText(df);
        AutoCompleteTextView autoCompleteTextView = findById(tv, R.id.autocomplete);
        autoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        return tv;
    }

    /**
     * Email checking is done by the AutoCompleteValidator that cmnEdtText attaches for type 10.
     */
    private View edtEmail(DynafieldsModel df) {
        return cmnEdtText(df);
    }

    /**
     * Serves types 13 and 14. Only type 13 gets numeric input with sign and decimal; type 14 keeps
     * whatever input type the layout defines.
     */
    private View txtPassword(DynafieldsModel df) {
        View view = getInflate(R.layout.layout_password, df);

        TextInputLayout mTil = findById(view, R.id.edtPassword_TIL);
        AutoCompleteTextView autoCompleteTextView = findById(view, R.id.autocomplete);

        setTextLimit(autoCompleteTextView, df.maxLen);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setMandatory(mTil, df);

        if (df.type == 13) {
            autoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        return view;
    }

    private View edtLov(DynafieldsModel df) {
        View tv = getInflate(R.layout.layout_lov, df);

        AutoCompleteTextView lovEdtText = findById(tv, R.id.avlov_edtlov);
        // The tag is set first because the validator's constructor takes df from it.
        lovEdtText.setTag(df);
        lovEdtText.setOnFocusChangeListener(new AutoCompleteValidator(lovEdtText));

        TextInputLayout lovTil = findById(tv, R.id.avlov_til);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setMandatory(lovTil, df);

        // lovItems must be a JSON array of objects with a "value" key. For example,
        // [{"value":"Yes"},{"value":"No"}] offers Yes and No. Malformed JSON or a missing key is
        // logged, and no adapter is set.
        try {
            JSONArray lov = new JSONArray(df.lovItems);
            int size = lov.length();
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = lov.getJSONObject(i);
                list.add(jsonObject.getString("value"));
            }
            setAdapter(lovEdtText, list);
        } catch (Exception e) {
            Log.e("DynafieldsView", e.getMessage(), e);
        }

        return tv;
    }

    /**
     * Starts a hierarchy with the top-level rows for this field, which are those with an empty
     * Parent_Id. Picking one calls hierarchyItemSelect, which can append deeper levels to the
     * container found by the field's id.
     */
    private View hierarchy(final DynafieldsModel dfModel) {
        View tv = getInflate(R.layout.layout_hierarchy, dfModel);

        TextInputLayout mTil = findById(tv, R.id.edtLovValue_TIL);
        final AutoCompleteTextView autoCompleteTextView = findById(tv, R.id.edtLovValue);

        autoCompleteTextView.setTag(dfModel);
        autoCompleteTextView.setOnFocusChangeListener(new AutoCompleteValidator(autoCompleteTextView));

        // The numeric field id is concatenated into the SQL; SQLite accepts == as equality.
        List<HierarchyModel> list = fds.getHierarchy("SELECT * FROM HierarchyDetails WHERE dynaId = " + dfModel.id + " AND Parent_Id == ''");

        ArrayAdapter<HierarchyModel> adapter = new ArrayAdapter<HierarchyModel>(activity, android.R.layout.select_dialog_item, list);
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HierarchyModel hierarchyModel = (HierarchyModel) adapterView.getAdapter().getItem(i);
                hierarchyItemSelect(hierarchyModel, dfModel);
            }
        });

        // With rows, the hint is the first row's Type and setMandatory is not called; with no
        // rows, only the mandatory marker is applied.
        if (list.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                setMandatory(mTil, dfModel);
        } else {
            String hint = list.get(0).Type;
            mTil.setHint(hint);
        }
        return tv;
    }

    /**
     * Appends one more autocomplete level to the container whose view id equals df.id. The new
     * level's id is the picked item's Field_id, and hierarchyItemSelect compares against it when
     * it trims levels. A non-numeric Field_id throws; the error is logged and no level is added.
     */
    private void childHierarchy(HierarchyModel hierarchyModel, List<HierarchyModel> list, final DynafieldsModel df) {
        try {
            LinearLayout layoutWrHierarchry = findById(activity, df.id);

            View tv = getInflate(R.layout.layout_lov);
            tv.setId(Integer.valueOf(hierarchyModel.Field_id));
            TextInputLayout mTil = findById(tv, R.id.avlov_til);
            final AutoCompleteTextView autoCompleteTextView = findById(tv, R.id.avlov_edtlov);


            ArrayAdapter<HierarchyModel> adapter = new ArrayAdapter<HierarchyModel>(activity, android.R.layout.select_dialog_item, list);
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setAdapter(adapter);
            autoCompleteTextView.setTag(df);
            autoCompleteTextView.setOnFocusChangeListener(new AutoCompleteValidator(autoCompleteTextView));
            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    HierarchyModel hierarchyModel = (HierarchyModel) adapterView.getAdapter().getItem(i);
                    hierarchyItemSelect(hierarchyModel, df);
                }
            });
            // An empty child list still adds a level, but without a hint.
            if (!list.isEmpty()) {
                String hint = list.get(0).Type;
                mTil.setHint(hint);
            }

            layoutWrHierarchry.addView(tv);
        } catch (Exception e) {
            Log.e("DynafieldsView", e.getMessage(), e);
        }
    }

    /**
     * Runs on each pick, first removing levels deeper than the picked item and then adding its
     * children if it has any. A top-level item has an empty Parent_Id, so parentId is 0, and every
     * child with a positive id except the excluded one is removed.
     */
    @SuppressLint("ResourceType")
    private void hierarchyItemSelect(final HierarchyModel hierarchyModel, final DynafieldsModel df) {
        {
            LinearLayout layoutWrHierarchry = findById(activity, df.id);

            int wrLen = layoutWrHierarchry.getChildCount();
            int i = 0;
            int parentId = hierarchyModel.Parent_Id.isEmpty() ? 0 : Integer.parseInt(hierarchyModel.Parent_Id);
            int j = 0;
            // remove deeper hierarchy levels, keeping the top-level field
            while (i < wrLen) {
                // wrLen is fixed before the loop, and i-j accounts for views already removed. For
                // example, with children ids X, 7 and 12 and parentId 7, 7 is kept because it is
                // not greater, and 12 is removed with j going to 1.
                View view = layoutWrHierarchry.getChildAt(i - j);
                int id = view.getId();
                if (id > parentId && id != 2131231116) {
                    layoutWrHierarchry.removeView(view);
                    j++;
                }
                i++;
            }


            // Only items flagged with has_Child query the next level, using their Field_id as the
            // Parent_Id.
            if ("1".equals(hierarchyModel.has_Child)) {
                List<HierarchyModel> list = fds.getHierarchy("SELECT * FROM HierarchyDetails WHERE dynaId = " + hierarchyModel.dynaId + " AND Parent_Id = " + hierarchyModel.Field_id);
                childHierarchy(hierarchyModel, list, df);
            }

        }
    }

    /**
     * Serves types 17, 20 and 21. Type 17 gets an empty list. For type 20, the first field built
     * sets talukId and each later one sets satTalutId, then it lists all taluks. Type 21 starts
     * with all villages, and that list is replaced by loadVillage on focus.
     */
    private View region(DynafieldsModel df) {
        View tv = getInflate(R.layout.layout_lov, df);

        TextInputLayout mTil = findById(tv, R.id.avlov_til);
        AutoCompleteTextView autoCompleteTextView = findById(tv, R.id.avlov_edtlov);

        autoCompleteTextView.setTag(df);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setMandatory(mTil, df);

        List<RegionDetailsModel> list = new ArrayList<>();

        if(df.type == 20){
            if(talukId == 0)
                talukId = df.id;
            else
                satTalutId = df.id;
            list = fds.getRegions("SELECT * FROM regionDetails WHERE Type = 'Taluk'");
        }
        if (df.type == 21) {
            list = fds.getRegions("SELECT * FROM regionDetails WHERE Type = 'Village'");
        }

        ArrayAdapter<RegionDetailsModel> adapter = new ArrayAdapter<RegionDetailsModel>(activity, android.R.layout.select_dialog_item, list);
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnFocusChangeListener(new AutoCompleteValidator(autoCompleteTextView));
        return tv;
    }

    /**
     * Chooses which taluk field filters this village field. Ids 2018 and 2056–2059 use satTalutId;
     * other ids use talukId, or all villages when no taluk field was built. For example, if only
     * one taluk field exists, satTalutId is 0, sql stays empty, and field 2018 gets an empty list.
     */
    private void loadVillage(AutoCompleteTextView autoCompleteTextView) {
        DynafieldsModel dfmodel = (DynafieldsModel) autoCompleteTextView.getTag();
        String sql = "";

        if (2018 == dfmodel.id || 2056 == dfmodel.id || 2057 ==dfmodel.id||2058 == dfmodel.id ||2059 ==dfmodel.id ) {
            if(satTalutId > 0 ){
                sql = getTaluk(satTalutId);
            }

        } else {
            if(talukId > 0 ){
                sql = getTaluk(talukId);
            }else
            sql = "SELECT * FROM regionDetails  WHERE Type = 'Village' ";

        }
        // An empty adapter is set instead of none, so the validator finds no match and clears the
        // text.
        if(sql.isEmpty()){
            List<RegionDetailsModel> list1 = new ArrayList<>();
            ArrayAdapter<RegionDetailsModel> adapter1 = new ArrayAdapter<RegionDetailsModel>(activity, android.R.layout.select_dialog_item, list1);
            autoCompleteTextView.setAdapter(adapter1);
        }else {
            List<RegionDetailsModel> list = fds.getRegions(sql);
            ArrayAdapter<RegionDetailsModel> adapter = new ArrayAdapter<RegionDetailsModel>(activity, android.R.layout.select_dialog_item, list);
            autoCompleteTextView.setAdapter(adapter);
        }


    }

    /**
     * Finds the taluk field's autocomplete through its view id and compares its text exactly, case
     * included, with each item's toString. The first match gives fieldId, which is quoted as the
     * Parent_Id in the village query. Empty text returns "".
     */
    private String getTaluk(int id){
        String sql = "";
        AutoCompleteTextView autoCompleteTextView = findById(findById(activity,id), R.id.avlov_edtlov);
        String val = autoCompleteTextView.getText().toString();
        if (!val.isEmpty()) {
            ListAdapter adapter = autoCompleteTextView.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                String item = adapter.getItem(i).toString();
                if (val.compareTo(item) == 0) {
                    fieldId = ((RegionDetailsModel) adapter.getItem(i)).Field_id;

                    break;
                }
            }
            sql = fieldId.isEmpty() ? "" : sql + "SELECT * FROM regionDetails WHERE Type = 'Village' AND Parent_Id = '" + fieldId + "'";
        }
        return sql;


    }

    /**
     * ssVal is a comma-separated list of tokens whose digits are field ids. "S" marks a sub-type
     * option shown in a spinner, "M" passes isMulti to getDynaDetails, and other tokens are built
     * inline through getView. For example, "12S,15M,20" gives a spinner with Select and field 12,
     * then fields 15 and 20 below it.
     */
    private View subset(final DynafieldsModel df) {
        View view = getInflate(R.layout.layout_sub_field, df);
        if ("1".equals(df.isMultiField)) {
            LinearLayout layoutSubField = findById(view, R.id.layoutSubField);
            layoutSubField.setBackgroundResource(R.drawable.dark_light_blue_background);
            layoutSubField.setPadding(5, 5, 5, 5);
            Button btn = findById(view, R.id.btnSubSide);
            btn.setTag(df);
            btn.setText("ADD");
            btn.setVisibility(View.VISIBLE);
            // The ADD button gets a random id from 0 to 9998, so its id differs between builds.
            btn.setId(random.nextInt(9999));
        }
        if (!df.ssVal.isEmpty()) {
            LinearLayout linearLayout = findById(view, R.id.layoutSubField1);
            String[] tilIds = df.ssVal.split(",");
            if (df.ssVal.contains("S")) {
                LinearLayout layoutSubType = findById(view, R.id.layoutSubType);
                layoutSubType.setVisibility(View.VISIBLE);
                TextView txtSubType = findById(layoutSubType, R.id.txtSubType);
                setMandatory(txtSubType, df);

                Spinner spinner = findById(layoutSubType, R.id.spinnerSubType);
                // The sub-type spinner's id is the field id times ten; for example, 180 becomes
                // 1800.
                spinner.setId(df.id*10);
                spinner.setTag(df);
                spinner.setPrompt(df.name);

                List<DynafieldsModel> list = new ArrayList<>();
                DynafieldsModel dynaDetails = new DynafieldsModel();
                dynaDetails.name = "Select";
                list.add(dynaDetails);
                // k counts only options actually added, so selectedId matches the spinner
                // position, where 0 is Select. For example, with "3S,4S,5S" and id 4 not found, 5
                // ends at position 2.
                int selectedId = 0;
                int k = 0;
                for (String token : tilIds) {
                    if (token.contains("S")) {
                        boolean isMulti = token.contains("M") ? true : false;

                        k++;
                        dynaDetails = fds.getDynaDetails(" WHERE id = " + token.replaceAll("[^0-9]+", ""), isMulti);
                        if (dynaDetails == null) {
                            k--;
                            continue;
                        }
                        list.add(dynaDetails);
                        // Matching is by substring in either direction, and the last match wins. A
                        // preselected spinner is disabled, so an existing value cannot be changed.
                        if (!df.value.isEmpty() && (df.value.contains(dynaDetails.name) || dynaDetails.name.contains(df.value))) {
                            selectedId = k;
                        }
                        Log.e("=====", dynaDetails.name + "::" + dynaDetails.type);
                    }
                }
                ArrayAdapter<DynafieldsModel> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, list);
                spinner.setAdapter(adapter);
                spinner.setSelection(selectedId);
                if (selectedId > 0)
                    spinner.setEnabled(false);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 empties the sub-type container of the subset view, found by
                        // df.id in the activity; any other position builds the chosen option's
                        // fields.
                        if (position > 0) {
                            DynafieldsModel dfm = (DynafieldsModel) parent.getSelectedItem();
                            onClickSubset(parent, dfm);
                        } else {
                            DynafieldsModel dynafieldsModel = (DynafieldsModel) parent.getTag();
                            View tv = findById(activity, dynafieldsModel.id);
                            LinearLayout layoutSubType = findById(tv, R.id.layoutSubTypeFields);
                            layoutSubType.removeAllViews();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
            // Second pass: tokens without "S" are built in token order inside layoutSubField1, and
            // ids not found are skipped. Because getView is used, a child can itself be a subset.
            for (String token : tilIds) {
                if (token.contains("S"))
                    continue;
                boolean isMulti = false;
                if (token.contains("M"))
                    isMulti = true;
                DynafieldsModel dynaDetails = fds.getDynaDetails(" WHERE id = " + token.replaceAll("[^0-9]+", ""), isMulti);
                if (dynaDetails != null) {
                    View tv = getView(dynaDetails);
                    linearLayout.addView(tv);
                    Log.e("=====", dynaDetails.name + "::" + dynaDetails.type);
                }
            }
        }
        return view;
    }

    /**
     * view is the sub-type spinner, whose tag is the parent subset's df. The old sub-type fields
     * are cleared and each id in the chosen option's ssVal is built. Choosing 1803 or 1804 then
     * refreshes the dependent lists.
     */
    private void onClickSubset(View view, DynafieldsModel dfm) {
        DynafieldsModel dynafieldsModel = (DynafieldsModel) view.getTag();
        View tv = findById(activity, dynafieldsModel.id);

        if (!dfm.ssVal.isEmpty()) {
            LinearLayout layoutSubType = findById(tv, R.id.layoutSubTypeFields);
            layoutSubType.removeAllViews();
            String[] tokens = dfm.ssVal.split(",");
            for (String token : tokens) {
                DynafieldsModel model = fds.getDynaDetails(" WHERE id = " + token.replaceAll("[^0-9]+", ""), token.contains("M"));
                if (model != null)
                    layoutSubType.addView(getView(model));
            }
        }
        if (dfm.id == 1803 || dfm.id == 1804)
            setCheckHybrid(dfm.id);

    }

    /**
     * For each dependent id, fieldValues is read as a JSON array of objects keyed by the chosen
     * field id, with values split on "~". For example, [{"1803":"A~B"}] with 1803 gives A and B.
     * Each id has its own try, so an error is logged and the loop goes on to the next id.
     */
    private void setCheckHybrid(int dfId) {
        for (int dependentId : new int[]{1871, 1996, 1997 , 1998}) {
            try {
                String[] dfValues = null;
                // isMulti is true only for id 1871.
                DynafieldsModel df = fds.getDynaDetails(" WHERE id =" + dependentId, dependentId == 1871 ? true : false);

                // the last entry keyed by the selected field id supplies the values
                try {
                    JSONArray lov = new JSONArray(df.fieldValues);
                    int size = lov.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = lov.getJSONObject(i);
                        if (jsonObject.has("" + dfId)) {
                            dfValues = jsonObject.getString("" + dfId).split("~");
                        }
                    }
                } catch (Exception e) {
                    Log.e("DynafieldsView", e.getMessage(), e);
                }

                // The dependent field's view is looked up in the activity by its field id.
                View view = ButterKnife.findById(activity, dependentId);
                TextView txtAculField = findById(view, R.id.txtAculField);
                TextInputLayout mTil = findById(view, R.id.edt_til);
                AutoCompleteTextView autoCompleteTextView = findById(view, R.id.autocomplete);
                Spinner spinner = findById(view, R.id.spinnerPlain);

                // More than 30 values switch the field to an empty autocomplete; otherwise a
                // spinner is shown with Select at position 0 and selected.
                if (dfValues.length > 30) {
                    setAdapter(autoCompleteTextView, Arrays.asList(dfValues));
                    spinner.setVisibility(View.GONE);
                    txtAculField.setVisibility(View.GONE);
                    mTil.setVisibility(View.VISIBLE);
                    autoCompleteTextView.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        setMandatory(mTil, df);
                    autoCompleteTextView.setText("");
                } else {
                    List<String> list = new ArrayList<String>();
                    list.add("Select");
                    for (int i = 0; i < dfValues.length; i++) {
                        list.add(dfValues[i]);
                    }
                    setAdapter(spinner, list);
                    spinner.setVisibility(View.VISIBLE);
                    mTil.setVisibility(View.GONE);
                    txtAculField.setVisibility(View.VISIBLE);
                    spinner.setSelection(0);
                    setMandatory(txtAculField, df);
                }
            } catch (Exception e) {
                Log.e("DynaFieldValue", e.getMessage(), e);
            }
        }
    }

    /**
     * Types 6 and 16 share this layout; only the button label depends on the type, and the button
     * carries df as its tag.
     */
    private View pic_signature(DynafieldsModel df) {
        View tv = getInflate(R.layout.layout_pic_sign, df);

        TextView txtPicSig = findById(tv, R.id.txtAculField);
        txtPicSig.setText(df.name);

        Button btnCapturePic = findById(tv, R.id.btnCapture);
        btnCapturePic.setTag(df);
        if (df.type == 16)
            btnCapturePic.setText("Capture Signature");
        else
            btnCapturePic.setText("Capture Picture");

        setMandatory(txtPicSig, df);

        return tv;
    }

    /**
     * The capture button carries df as its tag, like the picture and signature buttons.
     */
    private View barcode(DynafieldsModel df) {
        View tv = getInflate(R.layout.layout_barcode, df);

        TextView txtPicSig = findById(tv, R.id.txtAculField);
        txtPicSig.setText(df.name);

        Button btnCapturePic = findById(tv, R.id.lastbutton);
        btnCapturePic.setTag(df);
        btnCapturePic.setText("Capture Barcode/QR code");

        setMandatory(txtPicSig, df);

        return tv;
    }

    /**
     * Types 3, 4 and 5 get the same view, because the type is not read here; the button carries df
     * as its tag.
     */
    private View date(DynafieldsModel df) {
        View tv = getInflate(R.layout.layout_date_time, df);

        TextView txtDate = findById(tv, R.id.txtAculField);
        txtDate.setText(df.name);

        Button btnDate = findById(tv, R.id.btnDate);
        btnDate.setTag(df);
        btnDate.setText(df.name);

        setMandatory(txtDate, df);

        return tv;
    }

    /**
     * Takes df from the view's tag when it is constructed, so the tag must be set before it is. On
     * blur, it checks email format for type 10, then looks for an exact match among the adapter
     * items. A match on a tracked taluk or village field stores that item's Field_id. When a
     * village field gains focus, its list is reloaded.
     */
    public class AutoCompleteValidator implements View.OnFocusChangeListener {
        AutoCompleteTextView autoCompleteTextView;
        DynafieldsModel df;

        public AutoCompleteValidator(AutoCompleteTextView autoCompleteTextView) {
            this.autoCompleteTextView = autoCompleteTextView;
            df = (DynafieldsModel) autoCompleteTextView.getTag();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                if (!hasFocus) {
                    // The type is read from the tag of v, the view passed in, not from the df
                    // captured at construction.
                    if (((DynafieldsModel) v.getTag()).type == 10) {
                        String inputS = ((EditText) v).getText().toString();
                        // Empty input is allowed; an invalid email gets an error and is cleared,
                        // and then the list check still runs.
                        if (!inputS.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(inputS).matches()) {
                            ((EditText) v).setError("Incorrect email ID");
                            ((EditText) v).setText("");
                        }
                    }

                    boolean isFound = false;
                    ListAdapter adapter = autoCompleteTextView.getAdapter();

                    // The match is exact and case-sensitive against each item's toString, so
                    // region items are compared by their displayed text.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        String item = adapter.getItem(i).toString();
                        if (autoCompleteTextView.getText().toString().compareTo(item) == 0) {
                            if (df.type == 20 && talukList.contains(df.id)) {
                                RegionDetailsModel rm = (RegionDetailsModel) adapter.getItem(i);
                                taluk = rm.Field_id;
                            } else if (df.type == 21 && villageList.contains(df.id)) {
                                RegionDetailsModel rm = (RegionDetailsModel) adapter.getItem(i);
                                village = rm.Field_id;
                            }

                            isFound = true;
                            break;
                        }
                    }

                    // Text that matches no item is cleared, so only listed values stay in the
                    // field.
                    if (!isFound) {
                        autoCompleteTextView.setText("");
                        if (df.type == 21 && !autoCompleteTextView.getText().toString().replaceAll(" ", "").isEmpty()) {
                            return;
                        }
                        autoCompleteTextView.setText("");
                    }
                }


                // When a village field gains focus, its adapter is refreshed from the current
                // taluk choice before the user types.
                if (hasFocus && df.type == 21) {
                    loadVillage(autoCompleteTextView);
                }
            } catch (Exception e) {
                // Every error here is logged, and the field's text is left as it was.
                Log.e("DynafieldsView", e.getMessage(), e);
            }

        }
    }

}
