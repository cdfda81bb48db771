package com.elvidor.hfhp.testsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.elvidor.hfhp.util.SharedPrefUtil;
import com.loopj.android.http.AsyncHttpRequest;
import com.zhy.http.okhttp.OkHttpUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import backend.Backend;
import backend.Request;

/**
 * Shared test support: as a @Rule it starts the backend stand-in once per test JVM and clears its
 * data and the app's stored session (SharedPrefUtil) before each test, and after each test waits for
 * the answers to the requests it sent; its static helpers wait for asynchronous answers (on the
 * test's main thread).
 */
public class BackendRule extends ExternalResource {

    private static final long TIMEOUT_MILLIS = 10_000;
    private static int toastsSeen;

    @Override
    protected void before() throws Exception {
        Backend.start();
        Backend.reset();
        clearSession();
        enableClicks();
        forgetSharedFolders();
        toastsSeen = 0;
    }

    /**
     * Runs what the test left queued on the main looper (e.g. ButterKnife re-enabling clicks after
     * a debounced click, a static flag that would otherwise stay off for the following tests), and
     * waits until every request the test's screens sent is answered and its callback has run here:
     * one answered later would run in the next test (the sandbox's main looper serves them all) and
     * show its toast or data there. Quiet must hold on two checks, as a loopj request handed to a
     * new pool thread is not yet under way on it.
     */
    @Override
    protected void after() {
        int[] quietChecks = {0};
        waitUntil(() -> {
            // A request that ends posts its callback first: checked in this order, none slips by.
            boolean quiet = !requestsUnderWay() && shadowOf(Looper.getMainLooper()).isIdle();
            quietChecks[0] = quiet ? quietChecks[0] + 1 : 0;
            return quietChecks[0] == 2;
        });
    }

    /** Whether a request of the app's two HTTP clients (OkHttpUtils, loopj's AsyncHttpClient) is under way. */
    private static boolean requestsUnderWay() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            return true;
        }
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(AsyncHttpRequest.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** SharedPrefUtil keeps the preferences it opened in the first test: they are emptied for each test. */
    private static void clearSession() throws Exception {
        Field prefs = SharedPrefUtil.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(null)).edit().clear().commit();
    }

    /**
     * ButterKnife's click debouncer is one static switch that a click turns off until a task it posts
     * to the clicked view runs: a click on a view that is never attached leaves it off for good.
     */
    private static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * FileProvider keeps the folders that it shares, read once, in a static map: each test has its own.
     */
    private static void forgetSharedFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper and sleeps briefly until done holds; fails the test after 10 s. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + TIMEOUT_MILLIS / 1000 + " s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast not yet returned by this method in this test; returns its text. */
    public static String waitForToast() {
        waitUntil(() -> ShadowToast.shownToastCount() > toastsSeen);
        toastsSeen = ShadowToast.shownToastCount();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until activity has started another activity; returns (and takes) that intent. */
    public static Intent waitForStartedActivity(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** Fails unless the last request to path came over https with none of the named parameters in its URL. */
    public static void assertSentPrivately(String path, String... names) {
        Request request = Backend.last(path);
        assertNotNull("no request to " + path, request);
        assertTrue(path + " was sent over plain http", request.secure);
        for (String name : names) {
            assertFalse(name + " is in the URL of " + path, ("&" + request.query).contains("&" + name + "="));
        }
    }
}
