/*
 * Setup has to run first in every test, before any activity is built: it nulls the app's static
 * singletons by reflection, stops the last request queue and server, starts a new StubServer and
 * sends the JVM's HTTP traffic to it through the proxy properties. System.out is wrapped once, so
 * everything printed lands in a buffer that is emptied at each setUp and that console searches.
 * waitFor alternates short sleeps with running the main looper, which is where responses are
 * delivered to the UI, so tests can wait on results of background requests.
 */
package com.android.lee.appcollection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lee.appcollection.api.RequestManager;
import com.android.lee.appcollection.dao.db.OpenedAppsDataHelper;
import com.android.lee.appcollection.ui.account.AccountInfoMaganer;
import com.android.volley.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Test support: a fresh stand-in server per test reached through the proxy settings, the app's
 * singletons cleared (Robolectric keeps static fields between tests), a bounded wait that runs the
 * main looper, and the server's console.
 */
public class Support {
    /**
     * Holds every byte written to System.out since the last setUp, whatever printed it.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static StubServer server;
    /**
     * Keeps System.out from being wrapped again in later tests; stacked tees would copy each byte
     * into the buffer more than once.
     */
    private static boolean teeing;

    public static void setUp() throws Exception {
        // The field names have to match the app's classes exactly; a renamed field makes
        // getDeclaredField throw and every test fail in setUp.
        clear(AccountInfoMaganer.class, "mInfoMaganer");
        clear(OpenedAppsDataHelper.class, "sInstance");
        RequestQueue queue = (RequestQueue) clear(RequestManager.class, "sRequestQueue");
        if (queue != null) {
            // The old queue's threads are stopped so they no longer take requests after the server
            // they used is gone.
            queue.stop();
        }
        if (server != null) {
            server.stop();
        }
        server = new StubServer(0, StubServer.DATA);
        // HttpURLConnection sends http requests to this proxy whatever host their URL names, so
        // the app's real URLs reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        if (!teeing) {
            // Autoflush is on, so printed lines reach the buffer without an explicit flush.
            System.setOut(new PrintStream(new Tee(System.out), true));
            teeing = true;
        }
        // Cleared after the new server has started, so console only sees what is printed during
        // this test.
        console.reset();
    }

    /**
     * Works on static fields only (get and set on null); it returns the old value so the caller
     * can shut it down.
     */
    private static Object clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns at once;
        // 250 sleeps of 20 ms bound the wait at about five seconds of sleep.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that became true on the last idle still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first view under root that is of the type and, when text is given, shows that text. */
    public static <V extends View> V find(View root, Class<V> type, String text) {
        // Depth-first, root before children; when text is given only a TextView can match, so
        // other views are skipped even if they are of the type.
        if (type.isInstance(root) && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last match of the pattern's first group in what the server printed. */
    public static String console(String regex) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        // Fails with "timed out" if nothing matches within the wait.
        waitFor(() -> pattern.matcher(console.toString()).find());
        // A fresh matcher scans the whole buffer again to return the last match, not the first;
        // the regex needs a group 1, or group(1) throws.
        Matcher matcher = pattern.matcher(console.toString());
        String last = null;
        while (matcher.find()) {
            last = matcher.group(1);
        }
        return last;
    }

    /**
     * Only write(int) is overridden, so array writes from the PrintStream arrive one byte at a
     * time, each going to the real output first and then to the buffer.
     */
    private static class Tee extends OutputStream {
        private final OutputStream out;

        Tee(OutputStream out) {
            this.out = out;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            console.write(b);
        }
    }
}
