package com.pelvobex.android.proflowers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.stubs.shopserver.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Starts the shop server replacement, then the app from its launcher intent as the manifest
 * declares it, and waits on the main looper for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ShopServer mServer;

    @Before
    public void startServer() {
        mServer = ShopServer.start(8765);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** The launcher activity, created, started and resumed, once its first screen has loaded. */
    protected FragmentActivity launchApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final FragmentActivity activity =
                (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !visibleTexts(activity.getWindow().getDecorView()).isEmpty()
                        && activity.findViewById(R.id.recycler_view_featured_products) != null
                        && activity.findViewById(R.id.recycler_view_featured_products).isShown();
            }
        });
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the app did not get there within ten seconds");
    }

    /** Lets the answers of requests already sent arrive. */
    protected static void idleFor(int millis) throws Exception {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the activity's window shows a text view with the text. */
    protected static Callable<Boolean> shows(final Activity activity, final String text) {
        return () -> visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    protected static Fragment currentFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A request to the shop server as another client makes it, with the access token (or none) and
     * further headers as name, value pairs; returns the status and the body.
     */
    protected static String http(String method, String path, String accessToken, String json, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8765" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (accessToken != null) {
            connection.setRequestProperty("Authorization", "bearer " + accessToken);
        }
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (Scanner body = new Scanner(status < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")) {
            return status + " " + body.useDelimiter("\\A").next();
        }
    }

    /** The texts of the shown TextViews under the view, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
