/*
 * Reads user input back out of dynamically built form field views, validates it, and returns
 * filled models, or null when validation fails. getDFValueArray handles the types that can give
 * several models (numeric, money, hierarchy and subset fields). getDFValue handles the
 * single-value types. Each dispatches on the model's type to a reader that finds the field's
 * layout by the model id, under a given view or else in the activity. A reader that finds a
 * mandatory field empty or too short shows a toast and returns null, and callers pass that null
 * upward. Subset fields call back into both dispatchers for their sub-fields, and results build up
 * in perValues, perValues2, names, values, childcount and value, which nothing here clears.
 */
package com.solvarix.india.idea.viewUtils.dynafield;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.DynafieldsModel;

import java.util.ArrayList;
import java.util.List;

public class DynaFieldValue {
	/**
	 * Parsed numbers appended by getTextExtra for a fixed set of field ids, exposed through
	 * getPercent and getPercenttwo.
	 */
	public List<Double> perValues;
	public List<Double> perValues2;
	public  int  childcount=0;
	/**
	 * Written by getSubset at the row index for sub-fields with id 3016. Each array holds 125
	 * slots.
	 */
	public String names[]=new String[125];
	public String values[]=new String[125];
	private String value;
	public List<Double> getPercent(){
		return perValues;
	}
	public List<Double> getPercenttwo(){
		return perValues2;
	}
	
	Activity activity;
	FormDataService fds;
	public  DynaFieldValue(Activity _activity,FormDataService fds) {
		perValues=new ArrayList<Double>();
		perValues2=new ArrayList<Double>();
		this.activity=_activity;
		this.fds=fds;
	}


	/**
	 * An unknown type gives an empty list, and a validation failure gives null. If a reader
	 * throws, the exception is logged and the empty list created before the switch is returned.
	 */
	public List<DynafieldsModel> getDFValueArray(View view,DynafieldsModel df) {
		List<DynafieldsModel> dfs =null;
		try {
			int type = df.type;
			dfs =new ArrayList<>();
			switch (type) {
			case 1:// number field
			case 2:// money field
			case 10:// Number Field Double
			case 12:// Money Field Double
				dfs=getEdtValue(view,df);
				break;
			case 18:// Bot Single field
				dfs=getHierarchy(df);
				break;
			case 19:// Bot Multiple field
				dfs=getSubset(df);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Log.e("DynaFieldValue",e.getMessage(),e);
		}

		return dfs;
	}
	
	/**
	 * An unmatched type returns the model unchanged. If a reader throws, the variable still refers
	 * to the passed model, which readers may already have changed, and that model is returned.
	 */
	public DynafieldsModel getDFValue(View view, DynafieldsModel df) {
		try {
			switch (df.type) {
			case 3:// Date Year
			case 4:// Date Month Year
			case 5:// Date
				df=getDate(view,df);
				break;
			case 6:// signature
				df=getSignature(view,df);
				break;
			case 7:// bar code
				df=getDf(df);
				break;
			case 8:// qr code
				df=getDf(df);
				break;
			case 9:
				df=getBarcode(view,df);
				break;
			case 11:// Auto calc field
				df=getDf(df);
				break;
			case 13:// phone
			case 14:// email
				df=getPassword(view,df);
				break;
			case 15:// Auto Complete Edit text
				df=getLov(view,df);
				break;
			case 16:// Sing/Image
				df=getSignature(view,df);
				break;
			case 17:// Region field
			case 20:// Region field
				df=getRegion(view,df);
				break;
			case 21:// Dependent Region field
				df=getRegion(view,df);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Log.e("DynaFieldValue",e.getMessage(),e);
		}

		return df;
	}

	/**
	 * Types 7, 8 and 11 take the field name as their value without reading any view.
	 */
	private DynafieldsModel getDf(DynafieldsModel df) {

		df.value=df.name;
		return df;
	}
	
	public String getValue(int LayoutId){
		String value = "";
		try{
		View layout = ButterKnife.findById(activity, LayoutId);
		if(layout != null){
		Button dateBtn = ButterKnife.findById(layout,R.id.btnSubForm);
		AutoCompleteTextView edittext = ButterKnife.findById(layout,R.id.autocomplete);
		Spinner spinner = ButterKnife.findById(layout,R.id.spinnerPlain);
		// Checked in this order: multi-select button, then spinner (position 0 reads as ""), then
		// text box. Only the first visible one is read. Returns "" if the layout is absent or
		// anything throws.
		if(dateBtn.getVisibility()==View.VISIBLE)
			 value = dateBtn.getText().toString();
		else
		if(spinner.getVisibility()==View.VISIBLE)	
			value= spinner.getSelectedItemPosition() > 0 ? spinner.getSelectedItem().toString() : "";
		else if(edittext.getVisibility()==View.VISIBLE)
			value= edittext.getText().toString();
		}

	}catch (Exception e){
		Log.e("DynaFieldValue",e.getMessage(),e);
	}

		return  value;
	}


	/**
	 * Works on a fresh model from getDynaDetails, so the caller's model keeps its own value. The
	 * value is assigned in finally so it is set even when a view lookup throws. Rejects a
	 * mandatory empty value, or a non-empty value shorter than minLen. For example, with minLen
	 * "3", "12" is rejected, while an empty optional value passes.
	 */
	private DynafieldsModel getTextExtra(View layout, DynafieldsModel df) {
		String value = "";
		DynafieldsModel dfModel = fds.getDynaDetails("WHERE id=" + df.id,df.isMandatory == 1 ? true : false);
		try {
			Button dateBtn = ButterKnife.findById(layout,R.id.btnSubForm);
			AutoCompleteTextView edittext = ButterKnife.findById(layout,R.id.autocomplete);
			Spinner spinner = ButterKnife.findById(layout,R.id.spinnerPlain);
			// A multi-select button still showing the field name means nothing was picked.
			if(dateBtn.getVisibility()==View.VISIBLE) {
				if(!df.name.equals(dateBtn.getText().toString()))
					value = dateBtn.getText().toString();
				else
					value = "";
			}else if(spinner.getVisibility()==View.VISIBLE) {
				if(spinner.getSelectedItemPosition() > 0 )
				value = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
				else
					value = "";
			}else if(edittext.getVisibility()==View.VISIBLE) {
					value = edittext.getText().toString();
			}
		} catch (Exception e) {
			Log.e("DynaFieldValue",e.getMessage(),e);
		}finally {
			dfModel.value = value;
		}

		if((dfModel.isMandatory == 1 && value.length()==0) ||
				(value.length()>0 && Integer.valueOf(dfModel.minLen) > value.length())){
			showToast(dfModel.name);
			return null;
		}
		
		// Only type 2 also gets the min/max range check.
		if(dfModel.type ==2 && !mmRange(value,dfModel))
			return null;
		
		
		// Values of ids 269 to 276 go to perValues, and those of 267 and 268 go to perValues2.
		// Text that is not numeric is logged and skipped, and empty text is skipped.
		if(df.id == 269 || df.id == 270){
			try{
				if(value.length()>0)
				perValues.add(Double.valueOf(value));
			}catch(Exception ex){
				Log.e("Dynafield View",ex.getMessage(),ex);
			}
		}
		
		if(df.id == 271 || df.id == 272){
			try{
				if(value.length()>0)
				perValues.add(Double.valueOf(value));
			}catch(Exception ex){
				Log.e("Dynafield View",ex.getMessage(),ex);
			}
		}
		
		if(df.id == 273 || df.id == 274){
			try{
				if(value.length()>0)
				perValues.add(Double.valueOf(value));
			}catch(Exception ex){
				Log.e("Dynafield View",ex.getMessage(),ex);
			}
		}
		
		if(df.id == 275 || df.id == 276){
			try{
				if(value.length()>0)
				perValues.add(Double.valueOf(value));
			}catch(Exception ex){
				Log.e("Dynafield View",ex.getMessage(),ex);
			}
		}
		
		
		if(df.id == 267 || df.id == 268){
			try{
				if(value.length()>0)
				perValues2.add(Double.valueOf(value));
			}catch(Exception ex){
				Log.e("Dynafield View",ex.getMessage(),ex);
			}
		}
		
		return dfModel;
	}
	
	/**
	 * mmRange is read as "min,max". With "10,100", "150" fails with a toast and "50" passes. Fewer
	 * than two parts, or an empty value, passes. The value must parse as an int, or the exception
	 * leaves this method.
	 */
	private Boolean mmRange(String value,DynafieldsModel df) {
		String mmRnage[]=df.mmRange.split(",");
		boolean status = false;
		if(mmRnage.length > 1){
			int min=Integer.valueOf(mmRnage[0]);
			int max=Integer.valueOf(mmRnage[1]);
			
			if(value.length()>0){
				status=true;
				int sendValue=Integer.valueOf(value);
				if(sendValue>=min && sendValue<=max)
				status=true;
				else{
					status=false;
					Toast.makeText(activity,"Please enter a valid data  "+df.name+"Range Between  "+min+"  to  "+max,Toast.LENGTH_SHORT).show();
				}
			}else
				status=true;
		}else
			status=true;
		
		return status;
	}
	
	
	/**
	 * For multi fields, each child row of the LinearLayout with the field's id is read through its
	 * main_layout, searched in the activity even when a view is given. Names get a 1-based suffix,
	 * so "Amount" becomes "Amount1", "Amount2". Any invalid row makes the whole result null.
	 */
	private List<DynafieldsModel> getEdtValue(View view, DynafieldsModel df) {
		View  layout=null;
		if(view!=null)
			layout = ButterKnife.findById(view,df.id);
		else
		layout = ButterKnife.findById(activity,df.id);
		List<DynafieldsModel> dfList = new ArrayList<>();
		if("1".equals(df.isMultiField)) {
			LinearLayout linearLayout = ButterKnife.findById(activity, df.id);
			int dcnt = linearLayout.getChildCount();
			for (int i = 0; i < dcnt; i++) {
				DynafieldsModel dv = getTextExtra(linearLayout.getChildAt(i).findViewById(R.id.main_layout),df);
				if(dv == null)
					return null;
				dv.name = dv.name+ (i+1);
				dfList.add(dv);
			}
		}else{
			DynafieldsModel dfModel = getTextExtra(layout,df);
			if(dfModel == null)
				return null;
			dfList.add(dfModel);
		}


		return dfList;
	}

	/**
	 * The button shows the field name until a date is picked, so text equal to the name counts as
	 * empty.
	 */
	private DynafieldsModel getDate(View view, DynafieldsModel df) {
		View layout=null;
		if(view!=null)
			 layout = ButterKnife.findById(view,df.id);
			else
		 layout = ButterKnife.findById(activity, df.id);
		Button dateBtn = ButterKnife.findById(layout,2131230832);
		String date = dateBtn.getText().toString();
		if(df.isMandatory == 1 && date.equals(df.name)) {
			showToast(df.name);
			return null;
		}
		if(date.equals(df.name))
			df.value = "";
		else
		    df.value=date;
		return df;
	}
	/**
	 * Shared by types 13 and 14. The passed model's value is set before validating, so it keeps
	 * the text even when null is returned.
	 */
	private DynafieldsModel getPassword(View view, DynafieldsModel df) {
		View layout=null;
		if(view!=null)
			layout = ButterKnife.findById(view,df.id);
			else
		layout = ButterKnife.findById(activity, df.id);
		AutoCompleteTextView edittext = ButterKnife.findById(layout,R.id.autocomplete);
		df.value = edittext.getText().toString();
		// As in getTextExtra: an empty optional field passes, a filled one must reach minLen.
		if((df.isMandatory == 1 && df.value.length()==0)
				|| (df.value.length() > 0 && Integer.valueOf(df.minLen) > df.value.length())){
			showToast(df.name);
			return null;
		}
		return df;
	}

	/**
	 * Only emptiness is checked here; there is no minLen check.
	 */
	private DynafieldsModel getBarcode(View view, DynafieldsModel df) {
		View layout=null;
		if(view!=null)
			layout = ButterKnife.findById(view,df.id);
			else
		layout = ButterKnife.findById(activity, df.id);
		TextView textCaption = ButterKnife.findById(layout,R.id.txtResult);
		df.value = textCaption.getText().toString();
		if(df.isMandatory == 1 && df.value.length()==0) {
			showToast(df.name);
			return null;
		}
		return df;
	}
	private DynafieldsModel getLov(View view, DynafieldsModel df) {
		View layout=null;
		if(view!=null)
			layout = ButterKnife.findById(view,df.id);
			else
		layout = ButterKnife.findById(activity, df.id);
		AutoCompleteTextView autoText = ButterKnife.findById(layout,R.id.avlov_edtlov);
		df.value = autoText.getText().toString();
		if(df.isMandatory == 1 && df.value.length()==0){
			showToast(df.name);
			return null;
		}

		return df;
	}
	/**
	 * For types 6 and 16, the caption text becomes pic with picExt "jpg", and value is left
	 * untouched.
	 */
	private DynafieldsModel getSignature(View view, DynafieldsModel df) {
		View layout=null;
		if(view!=null)
			layout = ButterKnife.findById(view,df.id);
			else
		layout = ButterKnife.findById(activity, df.id);
		TextView textCaption = ButterKnife.findById(layout,R.id.txtResult);
		String label = textCaption.getText().toString();
		if(label.length()>0) {
			df.pic = textCaption.getText().toString();
			df.picExt = "jpg";
		}
		if(df.isMandatory == 1 && label.length()==0) {
			showToast(df.name);
			return null;
		}
		return df;
	}
	/**
	 * Returns one model per child of the parent layout, always searched in the activity. Each
	 * entry is a fresh getDynaDetails result whose name is replaced by that row's hint, so the
	 * names come from the UI. Non-first children are cast to LinearLayout.
	 */
	private List<DynafieldsModel> getHierarchy(DynafieldsModel df) {
		LinearLayout layoutParent = ButterKnife.findById(activity, df.id);
		int dcnt = layoutParent.getChildCount();
		List<DynafieldsModel> dfModels = new ArrayList<>();
		for(int i=0;i<dcnt;i++) {
			DynafieldsModel dfModel = fds.getDynaDetails("WHERE id=" + df.id, df.isMandatory == 1 ? true : false);
			// The first row is the top level (layout_hierarchy), searched from the parent. Later rows
			// are the lower levels (layout_lov) appended to it. Only the first row is checked for
			// being mandatory.
			if(i == 0){
				AutoCompleteTextView atocomplete = ButterKnife.findById(layoutParent,R.id.edtLovValue);
				TextInputLayout textHint = ButterKnife.findById(layoutParent,R.id.edtLovValue_TIL);
				dfModel.value = atocomplete.getText().toString();
				dfModel.name = textHint.getHint().toString();
				 if(df.isMandatory == 1 && dfModel.value.length()==0) {
						showToast(df.name);
						return null;
					}
			}else{
				LinearLayout layout = (LinearLayout) layoutParent.getChildAt(i);
				AutoCompleteTextView atocomplete = ButterKnife.findById(layout,R.id.avlov_edtlov);
				TextInputLayout textHint = ButterKnife.findById(layout,R.id.avlov_til);
				dfModel.value = atocomplete.getText().toString();
				dfModel.name = textHint.getHint().toString();
		
			}
			dfModels.add(dfModel);

		}

		return dfModels;
	}
	/**
	 * Multi fields read each child row's main_layout2 through getSubSetValues and suffix names
	 * with the 1-based row number. childcount keeps the row count of the last multi read. A null
	 * from any row aborts the whole result.
	 */
	private List<DynafieldsModel> getSubset(DynafieldsModel df) {
		List<DynafieldsModel> dfs = new ArrayList<>();
		View layout=null;
			layout = ButterKnife.findById(activity, df.id);
		if("1".equals(df.isMultiField)) {
			LinearLayout linearLayout = ButterKnife.findById(layout, df.id);
			childcount=linearLayout.getChildCount();
			for(int dynamCnt=0;dynamCnt<childcount;dynamCnt++){
				// This inner loop runs exactly once per row, with i equal to dynamCnt.
				for(int i=dynamCnt;i<=dynamCnt;i++){
					View child = linearLayout.getChildAt(dynamCnt);
					LinearLayout layout2=child.findViewById(R.id.main_layout2);
					List<DynafieldsModel> dfList =  getSubSetValues(layout2,df);
					if(dfList == null)
						return null;
					for(DynafieldsModel dv  : dfList){
						dv.name = dv.name + (dynamCnt+1);

						     if(dv.id==3016){
							 names[i]=dv.name;
							 values[i]=dv.value;
						 }

						    dfs.add(dv);

					}
				}

			}
		}else{
			List<DynafieldsModel> dfList =  getSubSetValues(layout,df);
			if(dfList == null)
				return null;
			for(DynafieldsModel dv  : dfList)
				dfs.add(dv);
		}

		return dfs;
	}
	/**
	 * ssVal is a comma-separated token list. If any token contains "S", a spinner whose id is the
	 * field id times 10 (field 42 gives 420) is read. Its selected item is itself a model, and
	 * that model's type picks getDFValueArray or getDFValue. Every other token yields a sub-field:
	 * its digits are the id, and an "M" in it sets the flag that other lookups fill from
	 * isMandatory. For example, "12M" looks up id 12 with true.
	 */
	private List<DynafieldsModel> getSubSetValues(View layout,DynafieldsModel df) {
		List<DynafieldsModel> dfList2 = new ArrayList<>();
		if(!df.ssVal.isEmpty() && df.ssVal.contains("S")){
			Spinner spinner = ButterKnife.findById(layout,df.id*10);
			DynafieldsModel sp = (DynafieldsModel)spinner.getSelectedItem();
			df.value=sp.toString();
			dfList2.add(df);
			// The model is already in the list before this check. Position 0 counts as nothing
			// chosen.
			if(df.isMandatory == 1 && spinner.getSelectedItemPosition() == 0) {
				showToast(df.name);
				return null;
			} else if(sp.type == 18 || sp.type == 19 || sp.type == 1 || sp.type == 2 || sp.type == 10 || sp.type == 12){
				List<DynafieldsModel> dfList = getDFValueArray(layout,sp);
				if(dfList == null)
					return null;
				for(DynafieldsModel dv : dfList){
					dfList2.add(dv);
				}
			}else{
				DynafieldsModel dvs = getDFValue(layout,sp);
				if(dvs == null)
					return null;
				dfList2.add(dvs);
			}
		}
		
		for(String sulId : df.ssVal.split(",")){
			if(!sulId.contains("S")) {
				// Sub-field lookups happen only when the parent is one of the six list-producing
				// types. Otherwise the parent itself is re-read through getDFValue in the
				// activity, once for each token.
				if (df.type == 18 || df.type == 19 || df.type == 1 || df.type == 2 || df.type == 10 || df.type == 12) {

					List<DynafieldsModel> dfList = new ArrayList<>();
					String id = sulId.replaceAll("[^0-9]+", "");
					DynafieldsModel dfModel = fds.getDynaDetails(" WHERE id = " + id, sulId.contains("M") ? true : false);
					if (dfModel == null)
						continue;
					if (dfModel.type == 18 || dfModel.type == 19 || dfModel.type == 1 || dfModel.type == 2 || dfModel.type == 10 || dfModel.type == 12) {
						dfList = getDFValueArray(layout, dfModel);
					} else {
						DynafieldsModel dvs = getDFValue(layout, dfModel);
						if (dvs == null)
							return null;
						dfList.add(dvs);
					}
					// getDFValueArray returns null when a sub-field fails validation, which aborts
					// the whole subset.
					if(dfList == null)
						return null;
					for (DynafieldsModel dv : dfList) {
						dfList2.add(dv);
					}
				} else {
					DynafieldsModel dvs = getDFValue(null, df);
					dfList2.add(dvs);
					if (df.isMandatory == 1 && dvs == null) {
						showToast(df.name);
						return null;
					}
				}
			}
		}
		return dfList2;
	}


	/**
	 * Types 17, 20 and 21. The text is also kept in the value field.
	 */
	private DynafieldsModel getRegion(View view, DynafieldsModel df) {
		View layout=null;
		if(view!=null)
			layout = ButterKnife.findById(view,df.id);
			else
		layout = ButterKnife.findById(activity, df.id);
		AutoCompleteTextView autoText = ButterKnife.findById(layout,R.id.avlov_edtlov);
		df.value = autoText.getText().toString();
		value=df.value;
		if(df.isMandatory == 1 && df.value.length()==0) {
			showToast(df.name);
			return null;
		}
		return df;
	}

	/**
	 * Reads the autocomplete text inside the layout with the given id. Any failure, such as no
	 * such layout, gives "". getTalukId has the same body.
	 */
	public String getTaluk(int id){
		String value="";
		try {

			AutoCompleteTextView autoText = ButterKnife.findById(ButterKnife.findById(activity, id), R.id.avlov_edtlov);
			 value = autoText.getText().toString();
		}catch (Exception e){
			Log.e("DynaFieldValue",e.getMessage(),e);
		}

		return value;
	}

	public String getTalukId(int id){
		String value="";
		try {
			AutoCompleteTextView autoText = ButterKnife.findById(ButterKnife.findById(activity, id), R.id.avlov_edtlov);
			value = autoText.getText().toString();
		}catch (Exception e){
			Log.e("DynaFieldValue",e.getMessage(),e);
		}
		return value;
	}
	private void showToast(String dfName) {
		Toast.makeText(activity,"Please fill valid details for " +dfName, Toast.LENGTH_SHORT).show();
	}
}
