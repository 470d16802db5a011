/*
 * Builds and sets up form field views for an Activity from DynafieldsModel entries. The
 * constructor gets a LayoutInflater from the activity. The getInflate variants use it to inflate
 * layouts with no parent. The model-aware variant also sets the view id to the model's id and
 * stores the model as the tag, so a later findViewById with that id reaches the field. The other
 * helpers fill dropdown adapters, cap text length and mark mandatory fields by adding an asterisk
 * to the label or hint.
 */
package com.solvarix.india.idea.viewUtils.dynafield;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvarix.india.idea.models.DynafieldsModel;
import com.solvarix.india.idea.utils.Helper;

import java.util.List;

public class DynaFieldHelper {
    LayoutInflater mInflater;
    Activity activity;

    public DynaFieldHelper(Activity _activity) {
        this.activity = _activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With a null root, the layout_ attributes on the layout's root are ignored until the caller
     * adds the view to a parent.
     */
    protected View getInflate(int layout) {
        return mInflater.inflate(layout, null);
    }
    protected View getInflate(int layout, DynafieldsModel df) {
        View view = mInflater.inflate(layout, null);
        view.setId(df.id);
        view.setTag(df);
        return view;
    }
    protected <T extends View> T findById(View view, int id) {
        return view.findViewById(id);
    }
    protected <T extends View> T findById(Activity act, int id) {
        return act.findViewById(id);
    }

    protected void setAdapter(AutoCompleteTextView acTextView, List<String> list) {
        ArrayAdapter<String> adapters = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, list);
        acTextView.setAdapter(adapters);
        // A threshold of 1 shows suggestions as soon as one character has been typed.
        acTextView.setThreshold(1);
    }

    protected void setAdapter(Spinner spinner, List<String> list) {
        ArrayAdapter<String> adapters = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, list);
        spinner.setAdapter(adapters);
    }

    /**
     * The limit is parsed as an integer, so "20" allows at most 20 characters. Zero or a negative
     * number adds no cap. A non-numeric string is logged and leaves the filters as they were.
     * setFilters replaces any filters already on the view.
     */
    protected void setTextLimit(AutoCompleteTextView myText,String limit){
        try{
            int limits=Integer.valueOf(limit);
            if(limits>0){
                myText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(limits)});
            }

        }catch (Exception e){
            Log.e("DynaFieldHelper",e.getMessage(),e);
        }
    }
    protected void setMandatory(TextView labelText, DynafieldsModel df) {
        if(df.isMandatory == 1) {
            labelText.setText(df.name + "*");
            labelText.setTextColor(Color.RED);
        } else {
            labelText.setText(df.name);
        }
    }

    protected void setMandatory(TextInputLayout labelText, DynafieldsModel df) {
        try {
            if (df.isMandatory == 1) {
                labelText.setHint(df.name + "*");
                Helper.setInputTextLayoutColor(labelText.getEditText(),Color.RED);
            } else {
                labelText.setHint(df.name);
            }
            // A non-empty preset value is written in and the field is disabled, so prefilled
            // fields are read-only. Any exception here, such as one from a null value or a missing
            // edit text, is printed and swallowed.
            if(!df.value.isEmpty()){
                labelText.getEditText().setText(df.value);
                labelText.getEditText().setEnabled(false);
            }
            Log.e("Mand",df.maxLen+"===="+df.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
