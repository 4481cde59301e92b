/*
 * Helpers shared by the tests to drive activities as a user would. backend() starts a local
 * Backend and stores its URL in the static Url.link, which both the app and post() read, so it
 * must run before any screen is built. tap() and waitUntil() advance Robolectric's paused main
 * looper. next() turns the last intent the app started into a built activity, and texts() flattens
 * a view tree into a string for assertions.
 */
package com.selvazo.arc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvazo.arc.service.Url;
import com.selvazo.arc.stub.Backend;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app under Robolectric as a user would: screens open the way the app opens them. */
public final class Screens {

    private Screens() {
    }

    /** Starts the backend stand-in and points the app at it. */
    public static Backend backend() throws Exception {
        Backend backend = new Backend();
        // Url.link is static, so the last backend() call applies to every screen built after it.
        Url.link = backend.url();
        return backend;
    }

    /** Opens the screen the app asked for last, as Android would. */
    public static Activity next() throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each started screen is opened
        // only once; a second call returns the next intent or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        // Only explicit intents work here, because the class is read from the intent's component.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap, then the looper runs, as it does between a user's taps. */
    public static void tap(View view) {
        view.performClick();
        // Idling runs what the click posted, such as a new dialog or a toast, before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets the main looper, Volley and Picasso run until the condition holds (15 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idleFor moves the paused looper's clock forward 100 ms and runs whatever falls due.
            // The real sleep gives other threads time to post their results back to the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // One more idle runs whatever the last step posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view tree, one a line; empty fields show their hint in brackets. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Because the recursion stops here, an invisible or gone view hides its whole subtree. For
        // example, a row with a hidden status view yields no status line.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with text contributes that text; an empty one with a hint contributes
            // [hint], and an empty one with no hint contributes nothing.
            if (text.getText().length() > 0) {
                sb.append(text.getText()).append('\n');
            } else if (text.getHint() != null) {
                sb.append('[').append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Posts form fields to the backend stand-in, as another client would, and returns its answer. */
    public static String post(String endpoint, String... fieldsAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            // This produces a=1&b=2: only the values are URL-encoded, so names must already be
            // safe. An odd number of arguments throws on the missing value.
            body.append(i == 0 ? "" : "&").append(fieldsAndValues[i]).append('=')
                    .append(URLEncoder.encode(fieldsAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Url.link + endpoint).openConnection();
        // Turning on output makes HttpURLConnection send the body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole answer a single token; an empty body would make
            // next() throw.
            return in.useDelimiter("\\A").next();
        }
    }
}
