package com.altaro.zuilemep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renbera.app.App;
import com.renbera.retrofit.bean.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.server.BackOfficeServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the back office stand-in runs on 127.0.0.1 with a fresh state for every
 * test, and the app's server setting points at it. The port stays the same for the whole run,
 * because the app reads the setting once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";
    private static int port;
    protected BackOfficeServer server;
    private com.sun.net.httpserver.HttpServer failing;

    @Before
    public void startServer() throws Exception {
        server = BackOfficeServer.start(port);
        port = server.getPort();
        System.setProperty("easy.server", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        if (failing != null) failing.stop(0);
        else server.stop();
        // LocalBroadcastManager is a process-wide singleton: an earlier test's screens would still get broadcasts
        java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** From now on every request gets HTTP 500 with no body: a server that fails, on the stand-in's port. */
    protected void serverFails() throws Exception {
        server.stop();
        failing = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
    }

    /** Brings a fresh stand-in back in the failing server's place and logs in to it again. */
    protected void serverBack() throws Exception {
        failing.stop(0);
        failing = null;
        server = BackOfficeServer.start(port);
        login();
    }

    /** Whether a waiting spinner of the app is still up. */
    protected static boolean spinnerShown() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof com.renbera.view.MyWaitingProgressBar && d.isShowing()) return true;
        return false;
    }

    /** Runs the main looper for that long, so that answers coming in meanwhile are handled. */
    protected static void answersArriveFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static Context app() {
        return App.getInstance();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper's clock run, for delayed messages such as the login-expired one. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the latest dialog shows the message. */
    protected static void waitForDialog(String message) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /** Waits for the next activity this one starts, and returns its intent. */
    protected static Intent waitForStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(app(), type);
    }

    protected static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Logs in against the stand-in as the login screen would, storing the token where the app keeps it. */
    protected String login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "appdistributor/distributorlogin?username=" + PHONE + "&password=" + PASSWORD + "&mobile_type=1").openConnection();
        c.setRequestMethod("POST");
        String body;
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            body = s.next();
        }
        com.google.gson.JsonObject data = new com.google.gson.JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
        String token = data.get("token").getAsString();
        android.content.SharedPreferences.Editor e = app().getSharedPreferences("userInfo", 0).edit();
        for (String key : data.keySet()) {
            // the login screen stores no int values (MySharePre skips them), so "status" stays out
            if (!key.equals("status") && data.get(key).isJsonPrimitive()) e.putString(key, data.get(key).getAsString());
        }
        e.commit();
        App.getInstance().setToken(token);
        return token;
    }

    /** One order as the list screens receive it (appdtrinfo/searchinfo), after login(). */
    protected Order order(String orderno) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "appdtrinfo/searchinfo?search=" + orderno + "&token=" + App.getInstance().getToken()).openStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new com.google.gson.Gson().fromJson(new com.google.gson.JsonParser().parse(s.next()).getAsJsonObject().getAsJsonArray("data").get(0), Order.class);
        }
    }
}
