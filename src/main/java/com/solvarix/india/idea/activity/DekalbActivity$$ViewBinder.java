/*
 * Copies views from a layout into the fields of a DekalbActivity, one field per view, and later
 * clears those same fields. bind runs a fixed sequence of sixty-one find-then-cast steps against
 * the given source through ButterKnife's Finder. unbind sets each of those fields back to null in
 * the same order. The binder keeps no state of its own; everything it writes lives in the target.
 * bind must run before the activity reads any of these fields, and after unbind every one of them
 * is null until bind runs again.
 */
package com.solvarix.india.idea.activity;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

/**
 * The binder is generic over T extends DekalbActivity, so the same binder serves that activity and
 * any subclass. It writes the target's fields directly from another class, so those fields cannot
 * be private. Any new bound field needs a matching line in both bind and unbind.
 */
public class DekalbActivity$$ViewBinder<T extends DekalbActivity>
    implements ButterKnife.ViewBinder<T>
{

    /**
     * Each field is looked up by its resource id in source through the finder, then cast to the
     * field's declared type. A missing id or a view of another type throws, and the description
     * string names the field in that error. Assignment runs top to bottom, so if one lookup fails,
     * the fields above it are already set and the ones below stay untouched.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // Every step passes the same id and the same description twice, once to findRequiredView
        // and once to castView. When an id is edited, both copies must change together so the
        // lookup and the cast describe the same view.
        target.interactionId = finder.castView(finder.findRequiredView(source, 2131230881, "field 'interactionId'"), 2131230881, "field 'interactionId'");
        target.growerName = finder.castView(finder.findRequiredView(source, 2131230878, "field 'growerName'"), 2131230878, "field 'growerName'");
        target.mobile_number = finder.castView(finder.findRequiredView(source, 2131230882, "field 'mobile_number'"), 2131230882, "field 'mobile_number'");
        target.notes = finder.castView(finder.findRequiredView(source, 2131230870, "field 'notes'"), 2131230870, "field 'notes'");
        target.interactionDate = finder.castView(finder.findRequiredView(source, 2131230880, "field 'interactionDate'"), 2131230880, "field 'interactionDate'");
        target.callTypeNames = finder.castView(finder.findRequiredView(source, 2131230874, "field 'callTypeNames'"), 2131230874, "field 'callTypeNames'");
        target.hybrids = finder.castView(finder.findRequiredView(source, 2131230879, "field 'hybrids'"), 2131230879, "field 'hybrids'");
        target.status = finder.castView(finder.findRequiredView(source, 2131230888, "field 'status'"), 2131230888, "field 'status'");
        // village, taluk, district and state are bound in this order, not in the order of their
        // ids. The order only matters for which fields are already set when a later lookup throws.
        target.village = finder.castView(finder.findRequiredView(source, 2131230890, "field 'village'"), 2131230890, "field 'village'");
        target.taluk = finder.castView(finder.findRequiredView(source, 2131230889, "field 'taluk'"), 2131230889, "field 'taluk'");
        target.district = finder.castView(finder.findRequiredView(source, 2131230877, "field 'district'"), 2131230877, "field 'district'");
        target.state = finder.castView(finder.findRequiredView(source, 2131230887, "field 'state'"), 2131230887, "field 'state'");
        target.txtstatus = finder.castView(finder.findRequiredView(source, 2131231165, "field 'txtstatus'"), 2131231165, "field 'txtstatus'");
        // select_hybrid and select_hybridTwo use adjacent ids, as do edttext_Qunatity and
        // edttext_QunatityTwo. The field names are used exactly as spelled, including Qunatity,
        // and each description string repeats its field name.
        target.select_hybrid = finder.castView(finder.findRequiredView(source, 2131230884, "field 'select_hybrid'"), 2131230884, "field 'select_hybrid'");
        target.select_hybridTwo = finder.castView(finder.findRequiredView(source, 2131230885, "field 'select_hybridTwo'"), 2131230885, "field 'select_hybridTwo'");
        target.edt_crop = finder.castView(finder.findRequiredView(source, 2131230876, "field 'edt_crop'"), 2131230876, "field 'edt_crop'");
        // The target type of each cast is not written here. castView's result type is inferred
        // from the field being assigned, so each spinner, text and layout view gets its type from
        // the field's declaration in DekalbActivity.
        target.spinner_reason = finder.castView(finder.findRequiredView(source, 2131231079, "field 'spinner_reason'"), 2131231079, "field 'spinner_reason'");
        target.txtReason = finder.castView(finder.findRequiredView(source, 2131231164, "field 'txtReason'"), 2131231164, "field 'txtReason'");
        target.spinner_status = finder.castView(finder.findRequiredView(source, 2131231080, "field 'spinner_status'"), 2131231080, "field 'spinner_status'");
        target.spinner_crop = finder.castView(finder.findRequiredView(source, 2131231078, "field 'spinner_crop'"), 2131231078, "field 'spinner_crop'");
        target.edttext_severity = finder.castView(finder.findRequiredView(source, 2131230886, "field 'edttext_severity'"), 2131230886, "field 'edttext_severity'");
        target.edttext_Qunatity = finder.castView(finder.findRequiredView(source, 2131230871, "field 'edttext_Qunatity'"), 2131230871, "field 'edttext_Qunatity'");
        target.edttext_QunatityTwo = finder.castView(finder.findRequiredView(source, 2131230872, "field 'edttext_QunatityTwo'"), 2131230872, "field 'edttext_QunatityTwo'");
        target.edtText_Remarks = finder.castView(finder.findRequiredView(source, 2131230873, "field 'edtText_Remarks'"), 2131230873, "field 'edtText_Remarks'");
        // Only the view reference is stored for btn_Save and, two lines below, btn_Date. This
        // binder attaches no click listener to either button.
        target.btn_Save = finder.castView(finder.findRequiredView(source, 2131230829, "field 'btn_Save'"), 2131230829, "field 'btn_Save'");
        target.txtDate = finder.castView(finder.findRequiredView(source, 2131231109, "field 'txtDate'"), 2131231109, "field 'txtDate'");
        target.btn_Date = finder.castView(finder.findRequiredView(source, 2131230831, "field 'btn_Date'"), 2131230831, "field 'btn_Date'");
        // The layout_ group runs from here to layout_mobile_number. These fields have their own
        // ids, separate from the similarly named input fields above, for example layout_growerName
        // versus growerName.
        target.layout_interactionId = finder.castView(finder.findRequiredView(source, 2131230934, "field 'layout_interactionId'"), 2131230934, "field 'layout_interactionId'");
        target.layout_interactionDate = finder.castView(finder.findRequiredView(source, 2131230935, "field 'layout_interactionDate'"), 2131230935, "field 'layout_interactionDate'");
        target.layout_growerName = finder.castView(finder.findRequiredView(source, 2131230920, "field 'layout_growerName'"), 2131230920, "field 'layout_growerName'");
        target.layout_notes = finder.castView(finder.findRequiredView(source, 2131231020, "field 'layout_notes'"), 2131231020, "field 'layout_notes'");
        target.layout_callType = finder.castView(finder.findRequiredView(source, 2131230837, "field 'layout_callType'"), 2131230837, "field 'layout_callType'");
        target.layout_crop = finder.castView(finder.findRequiredView(source, 2131230853, "field 'layout_crop'"), 2131230853, "field 'layout_crop'");
        // This is the one lookup that takes its id from the constant R.id.hybrid rather than a
        // literal, so it follows whatever value that constant holds. The field name layout_hyrid
        // and the resource name hybrid differ; the description string uses the field name.
        target.layout_hyrid = finder.castView(finder.findRequiredView(source, R.id.hybrid, "field 'layout_hyrid'"), R.id.hybrid, "field 'layout_hyrid'");
        target.layout_village = finder.castView(finder.findRequiredView(source, 2131231173, "field 'layout_village'"), 2131231173, "field 'layout_village'");
        target.layout_state = finder.castView(finder.findRequiredView(source, 2131231091, "field 'layout_state'"), 2131231091, "field 'layout_state'");
        target.layout_taluk = finder.castView(finder.findRequiredView(source, 2131231104, "field 'layout_taluk'"), 2131231104, "field 'layout_taluk'");
        target.layout_district = finder.castView(finder.findRequiredView(source, 2131230866, "field 'layout_district'"), 2131230866, "field 'layout_district'");
        target.layout_status = finder.castView(finder.findRequiredView(source, 2131231092, "field 'layout_status'"), 2131231092, "field 'layout_status'");
        target.layout_mobile_number = finder.castView(finder.findRequiredView(source, 2131231013, "field 'layout_mobile_number'"), 2131231013, "field 'layout_mobile_number'");
        // The lay_ group that follows is a third set of fields, separate from both the layout_
        // fields and the inputs, each bound under its own id.
        target.lay_status = finder.castView(finder.findRequiredView(source, 2131230986, "field 'lay_status'"), 2131230986, "field 'lay_status'");
        target.lay_reason = finder.castView(finder.findRequiredView(source, 2131230982, "field 'lay_reason'"), 2131230982, "field 'lay_reason'");
        target.lay_remarks = finder.castView(finder.findRequiredView(source, 2131230983, "field 'lay_remarks'"), 2131230983, "field 'lay_remarks'");
        target.lay_quantityOne = finder.castView(finder.findRequiredView(source, 2131230980, "field 'lay_quantityOne'"), 2131230980, "field 'lay_quantityOne'");
        target.lay_hybridOne = finder.castView(finder.findRequiredView(source, 2131230975, "field 'lay_hybridOne'"), 2131230975, "field 'lay_hybridOne'");
        target.lay_quantityTwo = finder.castView(finder.findRequiredView(source, 2131230981, "field 'lay_quantityTwo'"), 2131230981, "field 'lay_quantityTwo'");
        target.lay_hybridTwo = finder.castView(finder.findRequiredView(source, 2131230976, "field 'lay_hybridTwo'"), 2131230976, "field 'lay_hybridTwo'");
        target.lay_severity = finder.castView(finder.findRequiredView(source, 2131230984, "field 'lay_severity'"), 2131230984, "field 'lay_severity'");
        target.lay_FollowUP = finder.castView(finder.findRequiredView(source, 2131230974, "field 'lay_FollowUP'"), 2131230974, "field 'lay_FollowUP'");
        target.lay_crop = finder.castView(finder.findRequiredView(source, 2131230973, "field 'lay_crop'"), 2131230973, "field 'lay_crop'");
        // For example, if the source lacked the id used for growerCall, the lookup would throw
        // there. btn_history and everything before it would already be set, while growerCall
        // through edtText_competitionQuantity would keep their previous values.
        target.btn_history = finder.castView(finder.findRequiredView(source, 2131230732, "field 'btn_history'"), 2131230732, "field 'btn_history'");
        target.growerCall = finder.castView(finder.findRequiredView(source, 2131230921, "field 'growerCall'"), 2131230921, "field 'growerCall'");
        target.setHybrid = finder.castView(finder.findRequiredView(source, 2131231065, "field 'setHybrid'"), 2131231065, "field 'setHybrid'");
        target.setHybridtwo = finder.castView(finder.findRequiredView(source, 2131231066, "field 'setHybridtwo'"), 2131231066, "field 'setHybridtwo'");
        target.setQuantitycolor = finder.castView(finder.findRequiredView(source, 2131231142, "field 'setQuantitycolor'"), 2131231142, "field 'setQuantitycolor'");
        // The last six steps bind the competition hybrid and quantity views.
        // edtText_competitionQuantity is the final assignment, so a normal return from bind means
        // all sixty-one fields have been set.
        target.edt_competitionHybrid = finder.castView(finder.findRequiredView(source, 2131230883, "field 'edt_competitionHybrid'"), 2131230883, "field 'edt_competitionHybrid'");
        target.lay_competitionHybrid = finder.castView(finder.findRequiredView(source, 2131230972, "field 'lay_competitionHybrid'"), 2131230972, "field 'lay_competitionHybrid'");
        target.txt_competitionHybrid = finder.castView(finder.findRequiredView(source, 2131231063, "field 'txt_competitionHybrid'"), 2131231063, "field 'txt_competitionHybrid'");
        target.lay_competitionquantity = finder.castView(finder.findRequiredView(source, 2131230971, "field 'lay_competitionquantity'"), 2131230971, "field 'lay_competitionquantity'");
        target.txtView_competitionQunatity = finder.castView(finder.findRequiredView(source, 2131231146, "field 'txtView_competitionQunatity'"), 2131231146, "field 'txtView_competitionQunatity'");
        target.edtText_competitionQuantity = finder.castView(finder.findRequiredView(source, 2131230875, "field 'edtText_competitionQuantity'"), 2131230875, "field 'edtText_competitionQuantity'");
    }

    /**
     * unbind only writes null into the target's fields. It does not touch the views themselves and
     * needs no finder or source. Each step is a plain assignment, so calling it twice is harmless,
     * and on a target that was never bound it just sets the fields to null anyway.
     */
    public void unbind(T target)
    {
        // Fields are cleared in the same order they were bound, which keeps the two lists easy to
        // compare line by line. For a non-null target none of these steps can fail, so the order
        // has no other effect.
        target.interactionId = null;
        target.growerName = null;
        target.mobile_number = null;
        target.notes = null;
        target.interactionDate = null;
        target.callTypeNames = null;
        target.hybrids = null;
        target.status = null;
        target.village = null;
        target.taluk = null;
        target.district = null;
        target.state = null;
        target.txtstatus = null;
        target.select_hybrid = null;
        target.select_hybridTwo = null;
        target.edt_crop = null;
        target.spinner_reason = null;
        target.txtReason = null;
        target.spinner_status = null;
        target.spinner_crop = null;
        target.edttext_severity = null;
        target.edttext_Qunatity = null;
        target.edttext_QunatityTwo = null;
        target.edtText_Remarks = null;
        target.btn_Save = null;
        target.txtDate = null;
        target.btn_Date = null;
        target.layout_interactionId = null;
        target.layout_interactionDate = null;
        target.layout_growerName = null;
        target.layout_notes = null;
        target.layout_callType = null;
        target.layout_crop = null;
        target.layout_hyrid = null;
        target.layout_village = null;
        target.layout_state = null;
        target.layout_taluk = null;
        target.layout_district = null;
        target.layout_status = null;
        target.layout_mobile_number = null;
        target.lay_status = null;
        target.lay_reason = null;
        target.lay_remarks = null;
        target.lay_quantityOne = null;
        target.lay_hybridOne = null;
        target.lay_quantityTwo = null;
        target.lay_hybridTwo = null;
        target.lay_severity = null;
        target.lay_FollowUP = null;
        target.lay_crop = null;
        target.btn_history = null;
        target.growerCall = null;
        target.setHybrid = null;
        target.setHybridtwo = null;
        target.setQuantitycolor = null;
        target.edt_competitionHybrid = null;
        target.lay_competitionHybrid = null;
        target.txt_competitionHybrid = null;
        target.lay_competitionquantity = null;
        target.txtView_competitionQunatity = null;
        // This is the last field cleared; after it the target holds no reference to any of the
        // sixty-one views this binder set.
        target.edtText_competitionQuantity = null;
    }
}
