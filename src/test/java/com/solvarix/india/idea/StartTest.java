/*
 * Robolectric tests of the launch path: each grants permissions, starts SplashActivity and checks
 * the activity AppTestSupport.next reports after it. With nothing stored, the next activity must
 * be LoginActivity, and the splash's private timer thread must end within five seconds. With a row
 * in the login table, the next activity must be DashBoardActivity. AppTestSupport.server() runs
 * once before all tests.
 */
package com.solvarix.india.idea;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.solvarix.india.idea.activity.DashBoardActivity;
import com.solvarix.india.idea.activity.LoginActivity;
import com.solvarix.india.idea.activity.SplashActivity;
import com.solvarix.india.idea.utils.Idea;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Test
    public void firstStartShowsLogin() throws Exception {
        AppTestSupport.grantPermissions();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppTestSupport.next(splash) instanceof LoginActivity);
        // The splash's timer thread ends once it has handed over.
        Field timer = SplashActivity.class.getDeclaredField("timerThread");
        timer.setAccessible(true);
        Thread thread = (Thread) timer.get(splash);
        // join gives up after 5000 ms without throwing, so a lingering thread is caught by the
        // isAlive assertion.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void startWithStoredLoginShowsDashboard() throws Exception {
        ContentValues login = new ContentValues();
        login.put("uName", "Ravi Kumar");
        login.put("uId", "101");
        login.put("cId", "SOLV");
        // The login row is inserted before the activity is built, and only uName, uId and cId are
        // set.
        Idea.getDataBase().insert("login", null, login);
        AppTestSupport.grantPermissions();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppTestSupport.next(splash) instanceof DashBoardActivity);
    }
}
