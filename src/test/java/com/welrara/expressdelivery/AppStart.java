/*
 * Launches the splash screen, waits for it to open the login screen, checks that the login
 * screen's customer-service text loads and that the splash screen finishes, and saves a screenshot
 * of each screen on the way.
 */
package com.welrara.expressdelivery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.welrara.expressdelivery.common.LoginActivity;
import com.welrara.expressdelivery.common.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The app's start (README): the launcher under Robolectric against the backend stand-in,
 * following the screens it opens, with a screenshot of each under target/screens.
 */
public class AppStart extends AppTest {

    /** Saves a picture of the activity's window under target/screens. */
    private static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out still
        // gets a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; try-with-resources closes the stream even if
        // compress fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void startsAtTheLoginScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: SplashActivity -> " + screenshot(splash, "1-splash"));

        Thread.sleep(1100);
        LoginActivity login = next(LoginActivity.class);
        TextView kefu = login.findViewById(R.id.tv_kefu);
        // The phone text comes after the screen opens, so the test polls for it before taking the
        // screenshot.
        waitFor(() -> kefu.getText().toString().contains("400-800-1234"));
        System.out.println("screen: LoginActivity -> " + screenshot(login, "2-login"));
        System.out.println("customer-service phone: " + kefu.getText());
        assertEquals(true, splash.isFinishing());
    }
}
