/*
 * Reads rows from the app's SQLite database, returned by Idea.getDataBase(), and maps them into
 * model objects: workflows, events, dynamic fields, regions, hierarchy levels, FAQ entries,
 * enquiries, reasons, statuses and follow-ups. Each method opens a cursor with rawQuery and copies
 * columns by name into models, one per row. It logs any exception and closes the cursor in a
 * finally block. A few methods append a caller's condition to a fixed SELECT, while the rest run
 * the caller's string as the whole query. No state is kept between calls, so the methods can be
 * called in any order.
 */
package com.solvarix.india.idea.dbservices;

import android.database.Cursor;
import android.util.Log;

import com.solvarix.india.idea.models.DynafieldsModel;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.models.EnquiryReasonModel;
import com.solvarix.india.idea.models.EnquiryStatusModel;
import com.solvarix.india.idea.models.EventsModel;
import com.solvarix.india.idea.models.FaqModel;
import com.solvarix.india.idea.models.FollowUp;
import com.solvarix.india.idea.models.HierarchyModel;
import com.solvarix.india.idea.models.RegionDetailsModel;
import com.solvarix.india.idea.models.WorkFlowModel;
import com.solvarix.india.idea.utils.Idea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Declares no fields, so each method depends only on its arguments and the database handle it
 * fetches per call.
 */
public class FormDataService extends DBHelper {

	public FormDataService() {
	}

	// to get all forms details
	public List<WorkFlowModel> getWorkflows() {
		// The list is returned even when the query fails, so callers get an empty or partly filled
		// list rather than null.
		List<WorkFlowModel> workflowlist = new ArrayList<WorkFlowModel>();
		WorkFlowModel workflow = null;
		Cursor cursor = null;
		try {
			// Rows come back sorted by name, and the returned list keeps that order because rows
			// are appended as they are read.
			cursor = Idea.getDataBase().rawQuery("SELECT * FROM workflows" + " ORDER BY name ASC", null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						workflow = new WorkFlowModel();
						workflow.id = cursor.getString(cursor.getColumnIndex("id"));
						workflow.closeForm = cursor.getString(cursor.getColumnIndex("closeForm"));
						workflow.status = cursor.getString(cursor.getColumnIndex("status"));
						workflow.name = cursor.getString(cursor.getColumnIndex("name"));
						workflow.eventIDList = cursor.getString(cursor.getColumnIndex("eventIDList"));
						workflow.enforceOrder = cursor.getString(cursor
								.getColumnIndex("enforceOrder"));
						// Integer.valueOf throws on a null or non-numeric value. The outer catch
						// then ends the whole loop, and only the workflows added before this row
						// are returned.
						workflow.isMultimedia = Integer.valueOf(cursor.getString(cursor
								.getColumnIndex("isMultimedia")));
						workflow.format = cursor.getString(cursor.getColumnIndex("format"));
						workflow.media = cursor.getString(cursor.getColumnIndex("media"));
						workflow.url = cursor.getString(cursor.getColumnIndex("url"));
						// This inner try covers one row at a time, so a bad event list drops only
						// that workflow and the loop moves on.
						try {
							// eventIDList must hold JSON array text such as "[3,7]". That example
							// has length 2, so it passes the check below; "[]" has length 0 and
							// the row is left out.
							JSONArray arr = new JSONArray(workflow.eventIDList);
							if(arr.length() > 0){
								// The end result is the same for every name: a workflow is kept
								// only when its event list parses to a non-empty array. "Demo" and
								// "Retailer", compared after trimming and ignoring case, reach
								// that result through the else branch. A null name throws here and
								// the row is skipped.
								if(!workflow.name.trim().equalsIgnoreCase("Demo") && !workflow.name.trim().equalsIgnoreCase("Retailer")){
									if( !workflow.name.trim().equalsIgnoreCase("Demo") && !workflow.name.trim().equalsIgnoreCase("Retailer")) {
										workflowlist.add(workflow);
									} 
								} else {
									if (workflow.name.trim().equalsIgnoreCase("Demo")) {
										if (arr.length() > 0) {
											workflowlist.add(workflow);
										}
									} else if (workflow.name.trim().equalsIgnoreCase("Retailer")) {
										if (arr.length() > 0) {
											workflowlist.add(workflow);
										}
									}
								}
							}
						} catch (Exception e) {
							// A parse failure is only printed, not logged through Log. The
							// workflow is not added, and the row loop goes on.
							e.printStackTrace();
						}
						
					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			// Reached for failures outside the per-row try, such as a query error or a bad
			// isMultimedia value. What was collected so far is still returned.
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return workflowlist;
	}

	// to get event details from events table for the given condition
	public EventsModel getEvents(String condition) {
		// Stays null when no row matches or the query fails. The caller must check for null before
		// using the result.
		EventsModel eventModel = null;
		Cursor cursor = null;
		try {
			// The condition goes after "SELECT * FROM events ", so the caller passes a clause such
			// as "WHERE id = 5". Only the first matching row is read, even if more match.
			cursor = Idea.getDataBase().rawQuery("SELECT * FROM events " + condition, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					eventModel = new EventsModel();
					eventModel.clockOn = cursor.getString(cursor.getColumnIndex("clockOn"));
					eventModel.status = cursor.getString(cursor.getColumnIndex("status"));
					eventModel.displayOptionMenu = cursor.getString(cursor
							.getColumnIndex("displayOptionMenu"));
					eventModel.trackingOn = cursor.getString(cursor.getColumnIndex("trackingOn"));
					eventModel.id = cursor.getString(cursor.getColumnIndex("id"));
					eventModel.pe = cursor.getString(cursor.getColumnIndex("pe"));
					eventModel.autoSubmit = cursor.getString(cursor.getColumnIndex("autoSubmit"));
					eventModel.subSetIDList = cursor.getString(cursor.getColumnIndex("subSetIDList"));
					eventModel.name = cursor.getString(cursor.getColumnIndex("name"));
					eventModel.sendEmail = cursor.getString(cursor.getColumnIndex("sendEmail"));
					eventModel.pv = cursor.getString(cursor.getColumnIndex("pv"));
					eventModel.typeId = cursor.getString(cursor.getColumnIndex("typeId"));
					eventModel.sendSms = cursor.getString(cursor.getColumnIndex("sendSms"));
					eventModel.dynafieldIDList = cursor.getString(cursor
							.getColumnIndex("dynafieldIDList"));
					eventModel.count = cursor.getString(cursor.getColumnIndex("count"));
					eventModel.desc = cursor.getString(cursor.getColumnIndex("desc"));
					// searchTable is parsed last. If the parse fails, the catch logs it and the
					// model already created is returned with every other field filled and
					// searchTable unset.
					eventModel.searchTable = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("searchTable")));
				}
			}

		} catch (Exception e) {
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return eventModel;
	}

	// to get dynafield details from dynafields table for the given condition
	public DynafieldsModel getDynaDetails(String condition, Boolean isMandatory) {
		// Null when no row matches or the query itself fails. Only the first row of the result is
		// used.
		DynafieldsModel dynafieldModel = null;
		Cursor cursor = null;
		try {
			// Works like getEvents: the condition is a WHERE or ORDER clause appended after the
			// table name.
			cursor = Idea.getDataBase().rawQuery("SELECT * FROM dynafields " + condition, null);
			if (cursor != null)
				if (cursor.moveToFirst()) {
					dynafieldModel = new DynafieldsModel();
					dynafieldModel.columnData = cursor.getString(cursor.getColumnIndex("columnData"));

					dynafieldModel.speChar = cursor.getString(cursor.getColumnIndex("speChar"));
					dynafieldModel.status = cursor.getString(cursor.getColumnIndex("status"));
					dynafieldModel.tblColumn = cursor.getString(cursor.getColumnIndex("tblColumn"));
					// type, id and multiFieldLimit are parsed with Integer.valueOf. A null or
					// non-numeric value throws, and the model is then returned partly filled.
					dynafieldModel.type = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("type")));
					dynafieldModel.isMultiSelect = cursor.getString(cursor
							.getColumnIndex("isMultiSelect"));
					dynafieldModel.id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("id")));
					dynafieldModel.isHidden = cursor.getString(cursor.getColumnIndex("isHidden"));
					dynafieldModel.lovId = cursor.getString(cursor.getColumnIndex("lovId"));
					dynafieldModel.defaultValues = cursor.getString(cursor
							.getColumnIndex("defaultValues"));
					dynafieldModel.name = cursor.getString(cursor.getColumnIndex("name"));

					dynafieldModel.lovItems = cursor.getString(cursor.getColumnIndex("lovItems"));

					dynafieldModel.subset_type = cursor.getString(cursor
							.getColumnIndex("subset_type"));
					dynafieldModel.fieldValues = cursor.getString(cursor
							.getColumnIndex("fieldValues"));
					dynafieldModel.isMultiField = cursor.getString(cursor
							.getColumnIndex("isMultiField"));
					dynafieldModel.prefixVal = cursor.getString(cursor.getColumnIndex("prefixVal"));
					dynafieldModel.suffixVal = cursor.getString(cursor.getColumnIndex("suffixVal"));
					dynafieldModel.ssVal = cursor.getString(cursor.getColumnIndex("ssVal"));
					dynafieldModel.mmRange = cursor.getString(cursor.getColumnIndex("mmRange"));
					dynafieldModel.multiFieldLimit = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("multiFieldLimit")));
					
					// keep only the digits of the length limits, "0" when none remain
					String tempMin = cursor.getString(cursor.getColumnIndex("minLen")).replaceAll(
							"[^0-9]+", "");
					// Traced: "12 chars" becomes "12", and "abc" becomes an empty string and then
					// "0". A decimal such as "1.5" loses its dot and becomes "15". A null column
					// value throws before this point.
					tempMin = tempMin.isEmpty() ? "0" : tempMin;
					dynafieldModel.minLen = tempMin;
					
					// Same stripping as minLen. Both limits end up as digit-only strings, never
					// empty, for any row that reaches here.
					String tempMax = cursor.getString(cursor.getColumnIndex("maxLen")).replaceAll(
							"[^0-9]+", "");
					tempMax = tempMax.isEmpty() ? "0" : tempMax;
					dynafieldModel.maxLen = tempMax;
					
					// The flag comes from the caller, not the table, and is stored as 1 or 0.
					// Unboxing a null Boolean throws, which the catch turns into a returned model
					// with isMandatory unset.
					dynafieldModel.isMandatory =  isMandatory ? 1:0;
				}
		} catch (Exception e) {
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return dynafieldModel;
	}

	// to get region list for the given query
	public List<RegionDetailsModel> getRegions(String condition) {
		// The list is empty when the query matches nothing or fails on its first row.
		List<RegionDetailsModel> regionFieldlist = new ArrayList<RegionDetailsModel>();
		RegionDetailsModel regionFields = null;
		Cursor cursor = null;
		try {
			// The argument is a complete SQL statement, not a clause. Its result must expose the
			// columns Name, Field_id, Type, has_Child, Parent_Id and dynaId. A missing column
			// makes getColumnIndex return -1, and the read that follows fails.
			cursor = Idea.getDataBase().rawQuery(condition, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						regionFields = new RegionDetailsModel();
						regionFields.Name = cursor.getString(cursor.getColumnIndex("Name"));
						regionFields.Field_id = cursor.getString(cursor.getColumnIndex("Field_id"));
						regionFields.Type = cursor.getString(cursor.getColumnIndex("Type"));
						regionFields.has_Child = cursor.getString(cursor.getColumnIndex("has_Child"));
						regionFields.Parent_Id = cursor.getString(cursor.getColumnIndex("Parent_Id"));
						regionFields.dynaId = cursor.getString(cursor.getColumnIndex("dynaId"));
						// A new model is built per row, so each list entry is independent of the
						// others.
						regionFieldlist.add(regionFields);
					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return regionFieldlist;
	}

	//get state/District/taluk/village(Hierarchy)
	public List<HierarchyModel> getHierarchy(String condition) {
		// Returns one model per row of the caller's full query, in the order the query gives.
		List<HierarchyModel> regionFieldlist = new ArrayList<HierarchyModel>();
		HierarchyModel regionFields = null;
		Cursor cursor = null;
		try {
			// Needs the same columns as getRegions plus id. A result without id fails at the first
			// read, and an empty list is returned.
			cursor = Idea.getDataBase().rawQuery(condition, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						regionFields = new HierarchyModel();
						regionFields.id = cursor.getString(cursor.getColumnIndex("id"));
						regionFields.Name = cursor.getString(cursor.getColumnIndex("Name"));
						regionFields.Field_id = cursor.getString(cursor.getColumnIndex("Field_id"));
						regionFields.Type = cursor.getString(cursor.getColumnIndex("Type"));
						regionFields.has_Child = cursor.getString(cursor.getColumnIndex("has_Child"));
						regionFields.Parent_Id = cursor.getString(cursor.getColumnIndex("Parent_Id"));
						regionFields.dynaId = cursor.getString(cursor.getColumnIndex("dynaId"));
						regionFieldlist.add(regionFields);
					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return regionFieldlist;
	}

	/**
	 * Returns a single FaqModel, not a list. The faqlist built below is never returned to the
	 * caller.
	 */
	public FaqModel getfaqdetails(String condition) {
		List<FaqModel> faqlist = new ArrayList<FaqModel>();
		Cursor cursor = null;
		FaqModel fmode = null;
		try {
			cursor = Idea.getDataBase().rawQuery(condition, null);
			// The cursor is used here before the null check on the next lines.
			cursor.getColumnNames();
			// The model is created before any row is read. So the method returns a model with
			// unset fields when the query matches nothing, and null only if rawQuery itself
			// throws.
			fmode = new FaqModel();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {

						// The same object is overwritten on every row. After the loop its fields
						// hold the values of the last row, and every entry added to faqlist is
						// that one object.
						fmode.message = cursor.getString(cursor.getColumnIndex("message"));
						// The response field is filled from the respCode column, not from a column
						// named response.
						fmode.response = cursor.getString(cursor.getColumnIndex("respCode"));
						fmode.details = cursor.getString(cursor.getColumnIndex("details"));
						fmode.cId = cursor.getString(cursor.getColumnIndex("cId"));
						faqlist.add(fmode);

					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
			// returning here also swallows any error thrown above
			return fmode;
		}
	}

	/**
	 * Each row becomes one EnquiryDetailsModel. The caller's full query must return every column
	 * named below, or the read fails and the list holds only the rows before it.
	 */
	public List<EnquiryDetailsModel> getEnquiryDetails(String condition) {
		List<EnquiryDetailsModel> enquirylist = new ArrayList<EnquiryDetailsModel>();
		EnquiryDetailsModel enquiryModel = null;
		Cursor cursor = null;
		try {
			cursor = Idea.getDataBase().rawQuery(condition, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						enquiryModel = new EnquiryDetailsModel();
						enquiryModel.talukId = cursor.getString(cursor.getColumnIndex("talukId"));
						enquiryModel.taluk = cursor.getString(cursor.getColumnIndex("taluk"));
						enquiryModel.id = cursor.getString(cursor.getColumnIndex("id"));
						enquiryModel.interactionId = cursor.getString(cursor
								.getColumnIndex("interactionId"));
						// The model field mobile_number is filled from the column mobileNumber, so
						// a query must alias its column to that name.
						enquiryModel.mobile_number = cursor.getString(cursor
								.getColumnIndex("mobileNumber"));
						enquiryModel.growerId = cursor.getString(cursor.getColumnIndex("growerId"));
						enquiryModel.status = cursor.getString(cursor.getColumnIndex("status"));
						enquiryModel.notes = cursor.getString(cursor.getColumnIndex("notes"));
						enquiryModel.interactionDate = cursor.getString(cursor
								.getColumnIndex("interactionDate"));
						enquiryModel.callTypeNames = cursor.getString(cursor
								.getColumnIndex("callTypeNames"));
						enquiryModel.village = cursor.getString(cursor.getColumnIndex("village"));
						enquiryModel.district = cursor.getString(cursor.getColumnIndex("district"));
						enquiryModel.state = cursor.getString(cursor.getColumnIndex("state"));
						enquiryModel.crops = cursor.getString(cursor.getColumnIndex("crops"));
						enquiryModel.typeId = cursor.getString(cursor.getColumnIndex("typeId"));
						enquiryModel.statusId = cursor.getString(cursor.getColumnIndex("statusId"));
						enquiryModel.typeId = cursor.getString(cursor.getColumnIndex("typeId"));
						// history_pk and historyId are two separate columns. A query has to supply
						// both.
						enquiryModel.history_pk = cursor.getString(cursor
								.getColumnIndex("history_pk"));
						enquiryModel.hybrid_list = cursor.getString(cursor
								.getColumnIndex("hybrid_list"));
						enquiryModel.historyId = cursor.getString(cursor
								.getColumnIndex("historyId"));
						enquiryModel.hybrids = cursor.getString(cursor.getColumnIndex("hybrids"));
						enquiryModel.growerId = cursor.getString(cursor.getColumnIndex("growerId"));
						enquiryModel.growerName = cursor.getString(cursor
								.getColumnIndex("growerName"));
						enquiryModel.status = cursor.getString(cursor.getColumnIndex("status"));

						// severity is read last. A query that lacks this column still fails on the
						// first row and returns an empty list.
						enquiryModel.severity = cursor.getString(cursor.getColumnIndex("severity"));
						enquirylist.add(enquiryModel);
					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return enquirylist;
	}

	/**
	 * The caller's whole query must yield id, status and reason. Rows map one to one into the
	 * returned list.
	 */
	public List<EnquiryReasonModel> getEnquiryReason(String condition) {
		List<EnquiryReasonModel> enquiryreasonlist = new ArrayList<EnquiryReasonModel>();
		EnquiryReasonModel enquiryReasonModel = null;
		Cursor cursor = null;
		try {
			cursor = Idea.getDataBase().rawQuery(condition, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						enquiryReasonModel = new EnquiryReasonModel();
						enquiryReasonModel.id = cursor.getString(cursor.getColumnIndex("id"));
						enquiryReasonModel.status = cursor.getString(cursor.getColumnIndex("status"));
						enquiryReasonModel.reason = cursor.getString(cursor.getColumnIndex("reason"));
						// Entries keep the row order of the query, since the method does no
						// sorting of its own.
						enquiryreasonlist.add(enquiryReasonModel);
					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return enquiryreasonlist;
	}

	/**
	 * Needs only id and status columns. Any failure is logged, and the rows read so far are
	 * returned.
	 */
	public List<EnquiryStatusModel> getEnquiryStatus(String condition) {
		List<EnquiryStatusModel> enquirystatuslist = new ArrayList<EnquiryStatusModel>();
		EnquiryStatusModel enquiryStatusModel = null;
		Cursor cursor = null;
		try {
			cursor = Idea.getDataBase().rawQuery(condition, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						enquiryStatusModel = new EnquiryStatusModel();
						enquiryStatusModel.id = cursor.getString(cursor.getColumnIndex("id"));
						enquiryStatusModel.status = cursor.getString(cursor.getColumnIndex("status"));
						// The list may hold repeated statuses if the query returns duplicates,
						// because nothing here removes them.
						enquirystatuslist.add(enquiryStatusModel);
					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return enquirystatuslist;
	}

	/**
	 * The caller's query must return interactionId, interactionDate, followdate and growerId for
	 * each follow-up row.
	 */
	public List<FollowUp> getfollowUp(String condition) {
		List<FollowUp> followuplist = new ArrayList<FollowUp>();
		FollowUp followUp = null;
		Cursor cursor = null;
		try {
			cursor = Idea.getDataBase().rawQuery(condition, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						followUp = new FollowUp();
						followUp.interactionId = cursor
								.getString(cursor.getColumnIndex("interactionId"));
						followUp.interactionDate = cursor.getString(cursor
								.getColumnIndex("interactionDate"));
						// The model field followDate is filled from the column spelled followdate,
						// so the query's column must use that spelling.
						followUp.followDate = cursor.getString(cursor.getColumnIndex("followdate"));
						followUp.growerId = cursor.getString(cursor.getColumnIndex("growerId"));
						followuplist.add(followUp);
					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.e("FormDataService", e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Empty when the query has no rows or fails on its first row. Otherwise it holds one
		// FollowUp per row read.
		return followuplist;
	}
}
