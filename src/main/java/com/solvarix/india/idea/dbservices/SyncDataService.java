/*
 * Reads saved JSON records from the shared database returned by Idea.getDataBase(). getDatas runs
 * a query supplied by the caller and maps every row to a SavedJsonModel, while getJson fetches
 * only the json column of one savedjson row by id. Both methods catch and log any exception and
 * close their cursor in a finally block, so a failure yields the rows read so far or an empty
 * string rather than an error.
 */
package com.solvarix.india.idea.dbservices;

import android.database.Cursor;
import android.util.Log;

import com.solvarix.india.idea.models.SavedJsonModel;
import com.solvarix.india.idea.utils.Idea;

import java.util.ArrayList;
import java.util.List;

public class SyncDataService extends DBHelper
{

	/**
	 * The query must return the columns id, dataId, title, isBackgroundData, isSend, isImage,
	 * created_at and json, because each row reads them by name.
	 */
	public List<SavedJsonModel> getDatas(String qry)
	{

		List<SavedJsonModel> lstsaved = new ArrayList<SavedJsonModel>();
		Cursor myCursor = null;
		SavedJsonModel saved;
		try
		{
			myCursor = Idea.getDataBase().rawQuery(qry, null);
			if (myCursor != null && myCursor.moveToFirst())
			{
				do
				{
					saved = new SavedJsonModel();
					saved.id = myCursor.getString(myCursor.getColumnIndex("id"));
					saved.dataId = myCursor.getString(myCursor.getColumnIndex("dataId"));
					saved.title = myCursor.getString(myCursor.getColumnIndex("title"));
					// The flag columns are read as text and parsed with Integer.valueOf, so a null
					// or non-numeric value throws and ends the loop, leaving only the rows already
					// added.
					saved.isBackgroundData =  Integer.valueOf(myCursor.getString(myCursor.getColumnIndex("isBackgroundData")));
					saved.isSend =  Integer.valueOf(myCursor.getString(myCursor.getColumnIndex("isSend")));
					saved.isImage =  Integer.valueOf(myCursor.getString(myCursor.getColumnIndex("isImage")));
					// created_at is stored as text holding a number, parsed to a long and passed
					// to the inherited getDate.
					saved.created_at = getDate(Long.valueOf(myCursor.getString(myCursor.getColumnIndex("created_at"))));
					saved.json = myCursor.getString(myCursor.getColumnIndex("json"));
					lstsaved.add(saved);
				} while (myCursor.moveToNext());
			}
		} catch (Exception exception)
		{
			Log.e("SyncDataService", exception.getMessage(), exception);
		} finally
		{
			// Closing here releases the cursor on both the normal path and the exception path.
			if (myCursor != null)
			{
				myCursor.close();
			}
		}
		return lstsaved;
	}

	public String getJson(String id)
	{
		Cursor myCursor = null;
		String json = "";
		try
		{
			// The id is bound as a parameter, and only the first matching row is read.
			myCursor = Idea.getDataBase().rawQuery("SELECT * FROM " + "savedjson WHERE id = ?", new String[]{String.valueOf(id)});
			if (myCursor != null && myCursor.moveToFirst())
			{
				json = myCursor.getString(myCursor.getColumnIndex("json"));
			}
		} catch (Exception exception)
		{
			Log.e("SyncDataService", exception.getMessage(), exception);
		} finally
		{
			if (myCursor != null)
			{
				myCursor.close();
			}
		}
		return json;
	}

}
