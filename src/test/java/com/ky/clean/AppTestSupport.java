/*
 * Shared launch and cleanup helpers for the app's Robolectric tests. launchHome records every
 * home-screen controller it builds in a static list, and closeAll destroys and forgets them. Tests
 * should call closeAll after each test, and resetAdState before each test, so that no state
 * carries over to the next test.
 */
package com.ky.clean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ky.ad.UnifiedInterstitialAdAction;
import com.ky.clean.cleanmore.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test is a fresh start of the app: what a test started is closed after it, and the
 * interstitial singleton from an earlier test goes.
 */
public class AppTestSupport {
    /**
     * Static, so it spans every test in the JVM; only closeAll empties it.
     */
    private static final List<ActivityController<HomeActivity>> started = new ArrayList<>();

    /**
     * Writes the private static fields by name through reflection, so these strings must match the
     * field names in UnifiedInterstitialAdAction.
     */
    public static void resetAdState() {
        ReflectionHelpers.setStaticField(UnifiedInterstitialAdAction.class, "instance", null);
        ReflectionHelpers.setStaticField(UnifiedInterstitialAdAction.class, "adIdle", true);
    }

    /** Starts the app from its launcher and follows the intent into the home screen. */
    public static ActivityController<HomeActivity> launchHome() {
        // setup() drives create, start and resume; the assertion requires the splash to finish at
        // once and hand off to the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, next).setup();
        started.add(controller);
        // Runs whatever the home screen posted to the main looper during startup, so callers see
        // it settled.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Destroys the home screens a test started, so they leave the EventBus. */
    public static void closeAll() {
        for (ActivityController<HomeActivity> controller : started) {
            controller.close();
        }
        // Cleared so a later closeAll does not close the same controllers again.
        started.clear();
    }
}
