/*
 * Builds autocomplete text fields for a search form from dynafield models and fills their
 * suggestion lists from a local search table. getView records each field's id by its type, and
 * these ids are later used both to find the fields on screen and as the s.key values that getQry
 * pivots into columns. When a field gains focus, its listener runs a query filtered by the values
 * already typed in the fields before it (taluk, then village, then name, then number) and passes
 * the results to setAdapter. When a field loses focus, the listener clears the fields after it and
 * blanks its own text unless it exactly matches a suggestion. The ids must be set, through getView
 * or setIdFarmer/setIdRetailer, before any focus event or getSearchQry call, and getSearchQry then
 * combines all four values into the final result query.
 */
package com.solvarix.india.idea.viewUtils.dynafield;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.dbservices.SearchFormDataService;
import com.solvarix.india.idea.models.DynafieldsModel;
import com.solvarix.india.idea.models.EventsModel;

import java.util.List;

public class SearchDFView extends DynaFieldHelper
{

    /**
     * Field ids, set by getView per field type or by the preset methods below. getQry uses them as
     * s.key values, and getModel/removeValue use them as view ids; a value of 0 (the int default)
     * skips that field's filter, because every filter step checks for an id above 0.
     */
    int villageId, nameId, talukId, numberId;
    /**
     * Matched against sm.eventId in getQry; setIdFarmer and setIdRetailer replace the value given
     * to the constructor.
     */
    String peId;
    SearchFormDataService fds;
    /**
     * Only baseEM.id is read, and getQry uses it to pick the extra pivot columns and the matching
     * filter.
     */
    EventsModel baseEM;

 public SearchDFView(Activity activity, SearchFormDataService fds, String peId, EventsModel baseEM)
 {
  super(activity);
  this.activity = activity;
  this.fds = fds;
  this.peId = peId;
  this.baseEM = baseEM;
 }

    /**
     * Presets fixed ids for the plain actT/actV/actN layout, where getView may not record them;
     * nameId keeps its current value, so it stays 0 unless getView set it.
     */
    public void setIdFarmer()
    {
        talukId = 1860;
        villageId = 1861;
        numberId = 224;
        peId = "1120";
    }

    public void setIdRetailer()
    {
        talukId = 1860;
        villageId = 1861;
        numberId = 320;
        peId = "22";
    }

    /**
     * Picks the field by df.type: 12, 1, 20 and 21 record df.id in the matching id field and build
     * a text field, and for example a type 21 model with id 57 sets villageId to 57. Any exception
     * is logged and whatever v holds by then is returned, which is null if the failure came before
     * v was assigned.
     */
    public View getView(DynafieldsModel df)
    {
        View v = null;
        try
        {
            int type = df.type;
            switch (type)
            {
                // phone number
                case 12:
                    numberId = df.id;
                    // Forced mandatory before textView runs so that setMandatory there sees the
                    // flag; types 20 and 21 do the same.
                    df.isMandatory = 1;
                    v = textView(df);
                    break;
                // name
                case 1:
                    nameId = df.id;
                    v = textView(df);
                    break;

                // taluk
                case 20:
                    talukId = df.id;
                    df.isMandatory = 1;
                    v = textView(df);
                    break;

                // village
                case 21:
                    villageId = df.id;
                    df.isMandatory = 1;
                    v = textView(df);
                    break;

                // Other types get an empty View, so the caller still receives a view to add.
                default:
                    v = new View(activity);
                    break;
            }

            // isHidden is compared as the string "1", so any other value, including null, keeps
            // the view visible.
            if ("1".equals(df.isHidden))
                v.setVisibility(View.GONE);


        }
        catch (Exception e)
        {
            Log.e("SearchDFView", e.getMessage(), e);
        }

        return v;

    }


    /**
     * The model is stored as the text view's tag before the validator is created, because the
     * AutoCompleteValidator constructor reads that tag, and getModel later reads it back to fill
     * in the typed value.
     */
    private View textView(DynafieldsModel df)
    {
        View v = getInflate(R.layout.df_autotextview, df);
        AutoCompleteTextView auto = findById(v, R.id.df_auto_tv);
        auto.setTag(df);
        auto.setOnFocusChangeListener(new AutoCompleteValidator(auto));
        TextInputLayout msg = findById(v, R.id.msg);
        setMandatory(msg, df);
        return v;
    }

    // Escapes single quotes so a value can be embedded in an SQL string literal
    private static String sqlValue(String value)
    {
        // For example, it's becomes it''s, which SQL reads back as the original single quote.
        return value.replace("'", "''");
    }


    /**
     * The inner query turns the key/value rows of search into one row per uid: each GROUP_CONCAT
     * over a CASE takes only the value whose key matches that column's id and adds '' for every
     * other key. The outer select returns _name from those rows and applies where, then wClose,
     * and then a group by _name unless _name is "*", which gives distinct values. For example,
     * getQry("village", " where taluk = 'A'") ends in "where taluk = 'A' and ... group by
     * village".
     */
    private String getQry(String _name, String where) {

        String group = "", cols = "", wClose = "";


            if (!"*".equals(_name)) {
                group = " group by " + _name;
            }

            // wClose begins with "where" when the caller gave no filter and with "and" otherwise,
            // so it can always be appended after where. Each cols string ends in a comma because
            // it is placed before the fname column.
            if ("1122".equals(baseEM.id)) {
                wClose = where.isEmpty() ? "where typevalue= 'Demo' AND (type LIKE '%Corn%'  OR typeOne LIKE '%Corn%')" : " and typevalue= 'Demo' AND (type LIKE '%Corn%'  OR typeOne LIKE '%Corn%')";

                cols = "GROUP_CONCAT((CASE WHEN s.key = '1801' THEN s.value ELSE '' END), '')  type,  " +
                        "GROUP_CONCAT((CASE WHEN s.key = '222' THEN s.value ELSE '' END), '')  typevalue,  " +
                        "GROUP_CONCAT((CASE WHEN s.key = '1802' THEN s.value ELSE '' END), '')  typeOne,  ";
            } else if ("1135".equals(baseEM.id))
            {

                wClose = where.isEmpty() ? " where (type LIKE '%Cotton%'  OR typeOne LIKE '%Cotton%') " : " and (type LIKE '%Cotton%'  OR typeOne LIKE '%Cotton%') ";

                cols = "GROUP_CONCAT((CASE WHEN s.key = '1801' THEN s.value ELSE '' END), '')  type,  " +
                        "GROUP_CONCAT((CASE WHEN s.key = '1802' THEN s.value ELSE '' END), '')  typeOne,  ";
            }

            else if ("1116".equals(baseEM.id) || "1117".equals(baseEM.id))
            {

                wClose = where.isEmpty() ? " where type='LST' AND (typevalue LIKE '%Corn%'  OR typevalueOne LIKE '%Corn%') " : " and type='LST'  AND (typevalue LIKE '%Corn%'  OR typevalueOne LIKE '%Corn%')";

                cols = "GROUP_CONCAT((CASE WHEN s.key = '222' THEN s.value ELSE '' END), '')  type,  " +
                        "GROUP_CONCAT((CASE WHEN s.key = '1801' THEN s.value ELSE '' END), '')  typevalue,  " +
                        "GROUP_CONCAT((CASE WHEN s.key = '1802' THEN s.value ELSE '' END), '')  typevalueOne,  ";
            }

        // Only rows of event peId are pivoted, and grouping by s.uId is what collapses each
        // record's rows into one row.
        return "select " +
                _name +
                " from ( select " +
                " s.uid,sm.eventId, " +
                "GROUP_CONCAT((CASE WHEN s.key = '" +
                talukId +
                "'  THEN s.value  ELSE ''  END) ,'')  taluk, " +
                "GROUP_CONCAT((CASE WHEN s.key = '" +
                villageId +
                "' THEN s.value ELSE '' END), '')  village,  " +
                cols +
                "GROUP_CONCAT((CASE WHEN s.key = '" +
                nameId +
                "' THEN s.value ELSE '' END ) ,'')  fname,  " +
                "GROUP_CONCAT((CASE WHEN s.key = '" +
                numberId +
                "' THEN s.value ELSE '' END) ,'')  fno " +
                " from search s join Searchmaster sm on s.uId = sm.smid " +
                " where sm.eventId = '" +
                peId +
                "' " +
                " group by s.uId " +
                " order by s.uId  " +
                " )s  " +
                where +
                wClose +
                group;
    }





    /**
     * No filter: returns every distinct taluk value for the event.
     */
    private void taluk(AutoCompleteTextView auto)
    {
            String where = "";
            List<String> spinnerData = fds.getSearchValues(getQry("taluk", where));
            setAdapter(auto, spinnerData);
    }

    /**
     * Narrows villages to the taluk typed so far; an empty taluk leaves the list unfiltered.
     */
    private void village(AutoCompleteTextView auto)
    {
        String where = "";
        if (talukId > 0)
        {
            DynafieldsModel df = getModel(talukId);
            if (!df.value.isEmpty())
                where = " where taluk = '" + sqlValue(df.value) + "'";
        }
        List<String> spinnerData = fds.getSearchValues(getQry("village", where));
        setAdapter(auto, spinnerData);

    }

    /**
     * Applies the taluk filter first and then the village filter; the first condition found opens
     * with " where" and later ones join with " AND".
     */
    private void name(AutoCompleteTextView auto)
    {
        String where = "";
        if (talukId > 0)
        {
            DynafieldsModel df = getModel(talukId);
            if (!df.value.isEmpty())
                where = " where taluk = '" + sqlValue(df.value) + "'";
        }

        if (villageId > 0)
        {
            DynafieldsModel df = getModel(villageId);
            if (!df.value.isEmpty())
            {
                if (where.isEmpty())
                    where = " where village = '" + sqlValue(df.value) + "'";
                else
                    where = where + " AND  village = '" + sqlValue(df.value) + "'";
            }
        }
        List<String> spinnerData = fds.getSearchValues(getQry("fname", where));
        setAdapter(auto, spinnerData);

    }

    /**
     * Filters by taluk, village and name in turn; the numeric input type is set again on every
     * focus before the adapter is set.
     */
    private void phone(AutoCompleteTextView auto)
    {
        String where = "";
        if (talukId > 0)
        {
            DynafieldsModel df = getModel(talukId);
            if (!df.value.isEmpty())
                where = " where taluk = '" + sqlValue(df.value) + "'";
        }

        if (villageId > 0)
        {
            DynafieldsModel df = getModel(villageId);
            if (!df.value.isEmpty())
            {
                if (where.isEmpty())
                    where = " where village = '" + sqlValue(df.value) + "'";
                else
                    where = where + " AND  village = '" + sqlValue(df.value) + "'";
            }
        }

        if (nameId > 0)
        {
            DynafieldsModel df = getModel(nameId);
            if (!df.value.isEmpty())
            {
                if (where.isEmpty())
                    where = " where fname = '" + sqlValue(df.value) + "'";
                else
                    where = where + " AND  fname = '" + sqlValue(df.value) + "'";
            }
        }
        List<String> spinnerData = fds.getSearchValues(getQry("fno", where));
        auto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setAdapter(auto, spinnerData);

    }

    /**
     * Finds the view whose id is tagId, takes the model from its text view's tag and copies the
     * current text into df.value. If this throws, df stays null, and the finally block creates a
     * new model instead and reads actT, actV or actN, checked in that order against the taluk,
     * village and number ids. For any other id, such as nameId, the value is whatever a new
     * DynafieldsModel starts with.
     */
    public DynafieldsModel getModel(int tagId)
    {
        DynafieldsModel df = null;
        try
        {
            View layout = findById(activity, tagId);

            AutoCompleteTextView et = findById(layout, R.id.df_auto_tv);

            df = (DynafieldsModel) et.getTag();
            df.value = et.getText().toString();

        }
        catch (Exception e)
        {
            Log.e("SearchDFView", e.getMessage(), e);
        } finally
        {
            // field not inflated as a dynafield: read the plain search view instead
            if (df == null)
            {
                df = new DynafieldsModel();
                if (tagId == this.talukId)
                    df.value = ((AutoCompleteTextView) findById(activity, R.id.actT)).getText().toString();
                else if (tagId == this.villageId)
                    df.value = ((AutoCompleteTextView) findById(activity, R.id.actV)).getText().toString();
                else if (tagId == this.numberId)
                    df.value = ((AutoCompleteTextView) findById(activity, R.id.actN)).getText().toString();

                // Returning from finally means the fallback model is what the caller gets after a
                // logged failure.
                return df;
            }
        }
        return df;
    }

    /**
     * Clears the text inside a dynafield layout; a failure is only logged, so the remaining clears
     * in the listener still run.
     */
    private void removeValue(int tag)
    {
        try
        {
            View layout = findById(activity, tag);

            AutoCompleteTextView et = findById(layout, R.id.df_auto_tv);
            et.setText("");

        }
        catch (Exception e)
        {
            Log.e("SearchDFView", e.getMessage(), e);
        }
    }


    /**
     * Same as removeValue but for a plain AutoCompleteTextView found directly by its own id.
     */
    private void removeText(int tag)
    {
        try
        {

            AutoCompleteTextView et = findById(activity, tag);
            et.setText("");

        }
        catch (Exception e)
        {
            Log.e("SearchDFView", e.getMessage(), e);
        }
    }


    /**
     * Focus listener for dynafield text views, working from the model tagged on the view at
     * construction.
     */
    public class AutoCompleteValidator implements View.OnFocusChangeListener
    {

        AutoCompleteTextView auto;
        DynafieldsModel df;

        public AutoCompleteValidator(AutoCompleteTextView auto)
        {
            this.auto = auto;
            df = (DynafieldsModel) auto.getTag();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // On focus loss the later fields are cleared even if this value did not change: taluk
            // clears village, name and number; village clears name and number; name clears number.
            // The text is then kept only if it equals an adapter item, so for example "Rampur "
            // with a trailing space does not match "Rampur" and is blanked.
            if (!hasFocus)
            {
                if (df.type == 20)
                {
                    removeValue(villageId);
                    removeValue(nameId);
                    removeValue(numberId);
                } else if (df.type == 21)
                {
                    removeValue(nameId);
                    removeValue(numberId);
                } else if (df.type == 1)
                {
                    removeValue(numberId);
                }
                ListAdapter adapter = auto.getAdapter();
                for(int i = 0 ; i < adapter.getCount();i++){

                    String item = adapter.getItem(i).toString();
                    // compareTo returning 0 means an exact, case-sensitive match.
                    if(auto.getText().toString().compareTo(item) == 0){
                        return;
                    }

                }
                auto.setText("");
            }
            // On focus gain the suggestions are reloaded, so each list reflects the earlier
            // fields' current values.
            if (hasFocus)
            {
                if (df.type == 20)
                {
                    taluk(auto);

                } else if (df.type == 21)
                {
                    village(auto);
                } else if (df.type == 1)
                {
                    name(auto);
                } else if (df.type == 12)
                {
                    phone(auto);
                }

            }
        }
    }
    
    /**
     * Same flow for the plain actT/actV/actN layout, keyed by view id rather than model type. It
     * has no name step, and actN clears nothing when it loses focus.
     */
    public class AutoCompleteValidatorProduct implements View.OnFocusChangeListener
    {

        AutoCompleteTextView auto;


        public AutoCompleteValidatorProduct(AutoCompleteTextView auto)
        {
            this.auto = auto;

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (!hasFocus)
            {
                // Only actT and actV have later fields to clear.
                switch (auto.getId())
                {
                    case R.id.actT:
                        removeText(R.id.actV);
                        removeText(R.id.actN);
                        break;
                    case R.id.actV:
                        removeText(R.id.actN);
                        break;

                }
                ListAdapter adapter = auto.getAdapter();
                for(int i = 0 ; i < adapter.getCount();i++){

                    String item = adapter.getItem(i).toString();
                    if(auto.getText().toString().compareTo(item) == 0){
                        return;
                    }

                }
                auto.setText("");
            }
            else
            {
                switch (auto.getId())
                {
                    case R.id.actT:
                        taluk(auto);
                        break;
                    case R.id.actV:
                        village(auto);
                        break;
                    case R.id.actN:
                        phone(auto);
                        break;
                }
            }


        }
    }
    /**
     * Gathers the taluk, village, name and number values into one filter, joined as in phone. For
     * example, taluk A and number 98 give " where taluk = 'A' AND  fno = '98'".
     */
    public String getSearchQry()
    {
        String where = "";
        if (talukId > 0)
        {
            DynafieldsModel df = getModel(talukId);
            if (!df.value.isEmpty())
                where = " where taluk = '" + sqlValue(df.value) + "'";
        }

        if (villageId > 0)
        {
            DynafieldsModel df = getModel(villageId);
            if (!df.value.isEmpty())
            {
                if (where.isEmpty())
                    where = " where village = '" + sqlValue(df.value) + "'";
                else
                    where = where + " AND  village = '" + sqlValue(df.value) + "'";
            }
        }

        if (nameId > 0)
        {
            DynafieldsModel df = getModel(nameId);
            if (!df.value.isEmpty())
            {
                if (where.isEmpty())
                    where = " where fname = '" + sqlValue(df.value) + "'";
                else
                    where = where + " AND  fname = '" + sqlValue(df.value) + "'";
            }
        }

        // The number value is used only here; the suggestion queries never filter on it.
        if (numberId > 0)
        {
            DynafieldsModel df = getModel(numberId);
            if (!df.value.isEmpty())
            {
                if (where.isEmpty())
                    where = " where fno = '" + sqlValue(df.value) + "'";
                else
                    where = where + " AND  fno = '" + sqlValue(df.value) + "'";
            }
        }

        // getQry("uid", where) returns the matching record uids, and the outer query returns every
        // key/value row of those records, joined to dynafields for each key's name. The uid test
        // sits in the dynafields join condition.
        String query = "select DISTINCT df.id, sm.uniqueId,sm.date,ss.key,ss.value,ss.uId,df.name from search ss " +
                " join searchMaster sm on sm.smid=ss.uId " +
                " join dynafields  df on df.id=ss.key " +
                " AND  ss.uId in(" +
                getQry("uid", where) +
                ")";
        return query;
    }
}
