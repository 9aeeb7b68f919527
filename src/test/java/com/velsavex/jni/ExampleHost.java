/*
 * Drives JNIHelper by hand under Robolectric, with system properties choosing the run. An optional
 * gameParam JSON is stored where the stubbed D reads it, and each comma-separated location goes to
 * showAd. Then a toast is shown and gameExit is called, with the main looper drained after each
 * call so posted work runs before the banner state and toast text are printed.
 */
package com.velsavex.jni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Plays the game's part: its Activity hands itself to init, then its native code calls showAd, showToast and gameExit. */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String gameParam = System.getProperty("gameParam", "");
        if (!gameParam.isEmpty()) {
            activity.getSharedPreferences("game_param", 0).edit().putString("game_param", gameParam).commit();
        }
        JNIHelper.init(activity);
        // An unset or empty locations property still splits into one empty string, so showAd("")
        // runs once.
        for (String location : System.getProperty("locations", "").split(",")) {
            JNIHelper.showAd(location);
            shadowOf(Looper.getMainLooper()).idle();
            boolean onScreen = JNIHelper.mBannerView != null && JNIHelper.mBannerView.getParent() != null;
            System.out.println("after " + location + ": banner " + (onScreen ? "on screen" : "not on screen"));
        }
        JNIHelper.showToast(System.getProperty("toast", ""));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast shown: " + ShadowToast.getTextOfLatestToast());
        JNIHelper.gameExit();
    }
}
