package com.welrara.expressdelivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.retrofit.entity.DataCenter;
import com.welrara.expressdelivery.common.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend stand-in on 127.0.0.1 that the app's URL root points at,
 * and helpers to wait for the server's answers and to follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = Backend.start();
        }
        System.setProperty("app.root", backend.url());
    }

    /**
     * The app's singletons outlive one test's application: start each test from a clean session and bus,
     * with no timer of an earlier test's screens still pending (the login screen's 10 s location fallback).
     */
    @Before
    public void resetApp() throws Exception {
        rx.schedulers.Schedulers.reset();
        DataCenter.initDataCenter();
        java.lang.reflect.Field bus = RxBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Makes a user (password 123456; type 0 none, 1 goods owner, 2 car owner) and logs in on the login screen. */
    protected static MainActivity signIn(String mobile, int userType) {
        backend.createUser(mobile, "123456", "用户" + mobile.substring(7), userType);
        return logIn(mobile);
    }

    /**
     * Logs a user (password 123456) in on the login screen, earlier screens' intents dropped; returns the
     * main screen. The login screen closes once it hands over, and is then destroyed, as Android does.
     */
    protected static MainActivity logIn(String mobile) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        View screen = login.get().getWindow().getDecorView();
        type(screen, R.id.ev_account, mobile);
        type(screen, R.id.ev_password, "123456");
        screen.findViewById(R.id.btn_login).performClick();
        MainActivity main = next(MainActivity.class);
        if (login.get().isFinishing()) {
            login.pause().stop().destroy();
        }
        return main;
    }

    /** Runs the steps while the server can't be reached (the app's root on a closed port), as on a network error. */
    protected static void offline(Runnable steps) {
        System.setProperty("app.root", "http://127.0.0.1:9/");
        try {
            steps.run();
        } finally {
            System.setProperty("app.root", backend.url());
        }
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The first view under root that shows this text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks a view that was clicked before, once its 500 ms against double clicks have passed. */
    protected static void clickAgain(View v) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** Taps a bottom tab of the main screen and returns its fragment once shown. */
    protected static <T extends Fragment> T openTab(MainActivity main, int index, Class<T> type) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(index).performClick();
        Fragment[] shown = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && !f.isHidden()) shown[0] = f;
            }
            return shown[0] != null;
        });
        return type.cast(shown[0]);
    }

    /** The main screen's tab fragment on show (the one not hidden among those added). */
    protected static Fragment shown(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.fragment) return f;
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts, and builds it. */
    protected static <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        // intents without a component (the main screen's location permission request) are passed over
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " but the app opened " + started[0].getComponent());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
