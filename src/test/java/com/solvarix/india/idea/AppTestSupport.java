package com.solvarix.india.idea;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import android.view.View;
import android.widget.EditText;

import com.solvarix.india.idea.activity.DashBoardActivity;
import com.solvarix.india.idea.activity.LoginActivity;
import com.solvarix.india.idea.activity.PDFViewActivity;
import com.solvarix.india.idea.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.IdeaStubServer;

/**
 * Runs the app as a user does: the stand-in server in-process (the idea.server setting points the
 * app at it), the runtime permissions granted, and the main looper turned while background work
 * finishes.
 */
public final class AppTestSupport {
    private static IdeaStubServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in server once for the sandbox; call it before the application is created. */
    public static synchronized IdeaStubServer server() throws Exception {
        if (server == null) {
            server = IdeaStubServer.start(0, Paths.get("stubs/server/data"));
        }
        // Each Robolectric sandbox has its own server; the app follows the current one.
        System.setProperty("idea.server", server.url());
        return server;
    }

    /**
     * Grants the runtime permissions. Also forgets the FileProvider roots that an earlier test
     * cached: each test has its own storage folders, where a device keeps the same ones.
     */
    public static void grantPermissions() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    /** Turns the main looper until the condition holds, failing after 30 seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main looper run, as between two taps of a user. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher and types the account into the login screen. */
    public static LoginActivity typeLogin(String cId, String ptn, String password) throws Exception {
        grantPermissions();
        LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ((EditText) login.findViewById(R.id.AccountID)).setText(cId);
        ((EditText) login.findViewById(R.id.LoginID)).setText(ptn);
        ((EditText) login.findViewById(R.id.Password)).setText(password);
        return login;
    }

    /** Signs in as the seed user Ravi, accepts the privacy policy and returns the dashboard. */
    public static DashBoardActivity signIn() throws Exception {
        LoginActivity login = typeLogin("SOLV", "ravi", "ravi@123");
        click(login.findViewById(R.id.btnSignIn));
        PDFViewActivity policy = next(login);
        click(policy.findViewById(R.id.accept));
        return next(policy);
    }

    /** Waits for the activity to start another one, then starts that one as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0].getComponent());
        Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
