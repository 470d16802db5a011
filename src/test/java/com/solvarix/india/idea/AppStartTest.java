/*
 * Checks under Robolectric that the application opens its database. With nothing stored,
 * AppDataService.getLoginDetails returns null; after one row goes into the login table, it returns
 * a model holding those four column values.
 */
package com.solvarix.india.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.solvarix.india.idea.dbservices.AppDataService;
import com.solvarix.india.idea.models.LoginResponceModel;
import com.solvarix.india.idea.utils.Idea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationOpensTheDatabaseAndReadsTheStoredLogin() {
        assertNull(new AppDataService().getLoginDetails());

        ContentValues row = new ContentValues();
        row.put("uName", "Asha");
        row.put("uId", "101");
        row.put("cId", "IDEA01");
        row.put("sessionId", "s-1");
        // Written through Idea.getDataBase(), so the second read uses the same database the
        // application opened.
        Idea.getDataBase().insert("login", null, row);

        LoginResponceModel login = new AppDataService().getLoginDetails();
        assertEquals("Asha", login.uName);
        assertEquals("101", login.uId);
        assertEquals("IDEA01", login.cId);
        assertEquals("s-1", login.sessionId);
    }
}
