/*
 * Checks JNIHelper under Robolectric against the stubbed ad SDK. Each test stores ad switches as
 * JSON where the stubbed D reads them, calls showAd with a screen name and drains the main looper.
 * It then judges the result by whether the banner view has a parent and by counting the callback
 * names JNIHelper logs.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JNIHelperTest {
    /**
     * Every switch is 0, which the tests treat as showing; each test flips one key to 1 by string
     * replace, so the replaced text must match exactly.
     */
    private static final String ALL_SHOWN =
            "{\"home_banner\":0,\"main_banner\":0,\"game_banner\":0,\"over_banner\":0,\"main_cp\":0,\"map_cp\":0,\"ss_cp\":0}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // These are static fields, two of them private and reached by reflection; without clearing
        // them, state built on an earlier test's Activity would carry over into the next test.
        JNIHelper.mBannerView = null;
        JNIHelper.mInterstitialAD = null;
        for (String name : new String[]{"rootContainer", "bannerContainerView"}) {
            Field field = JNIHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JNIHelper.init(activity);
    }

    private void setGameParam(String json) {
        activity.getSharedPreferences("game_param", 0).edit().putString("game_param", json).commit();
    }

    private void showAd(String location) {
        JNIHelper.showAd(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long logged(String message) {
        return ShadowLog.getLogsForTag(JNIHelper.class.getCanonicalName()).stream()
                .filter(item -> item.msg.equals(message)).count();
    }

    /**
     * Hiding detaches the view rather than changing its visibility, so on screen means attached.
     */
    private static boolean bannerOnScreen() {
        return JNIHelper.mBannerView != null && JNIHelper.mBannerView.getParent() != null;
    }

    @Test
    public void bannerShownAndHiddenByScreenAndSwitch() {
        setGameParam(ALL_SHOWN.replace("\"main_banner\":0", "\"main_banner\":1"));
        showAd("Home");
        assertEquals(true, bannerOnScreen());
        ViewGroup container = (ViewGroup) JNIHelper.mBannerView.getParent();
        // A nonzero entry means the rule is set, so the banner's container is pinned to the bottom
        // of a RelativeLayout parent.
        int[] rules = ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules();
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        showAd("Main");
        assertEquals(false, bannerOnScreen());
        showAd("Game");
        assertEquals(true, bannerOnScreen());
    }

    @Test
    public void interstitialLoadedAndShownByScreenAndSwitch() {
        setGameParam(ALL_SHOWN.replace("\"ss_cp\":0", "\"ss_cp\":1"));
        // The stub posts onADReceive to the main looper, so nothing opens until it is drained;
        // JNIHelper then shows the ad it received.
        JNIHelper.showAd("SelectMap");
        assertEquals(0, logged("onADOpened"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logged("onADOpened"));
        // ss_cp is 1, so SafeScene opens nothing, while Pause still does, giving 2 opens and 2
        // exposures.
        showAd("SafeScene");
        assertEquals(1, logged("onADOpened"));
        showAd("Pause");
        assertEquals(2, logged("onADOpened"));
        assertEquals(2, logged("onADExposure"));
    }

    @Test
    public void showToastFromAnotherThread() throws Exception {
        // The toast exists only after the main looper is drained, so showToast hands its work to
        // that looper from the calling thread.
        Thread thread = new Thread(() -> JNIHelper.showToast("Hello"));
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameExitIsLogged() {
        JNIHelper.gameExit();
        assertEquals(1, logged("gameExit"));
    }

    @Test
    public void gameParamDefaultsAndBrokenParam() {
        // With no game_param stored, the stub returns null and defaults apply: Main shows the
        // banner, SelectMap opens one interstitial and SafeScene none.
        showAd("Main");
        assertEquals(true, bannerOnScreen());
        assertEquals(1, logged("onADOpened"));
        showAd("SelectMap");
        showAd("SafeScene");
        assertEquals(1, logged("onADOpened"));

        // game_banner is missing: main_banner was read before it, map_cp keeps its default
        setGameParam("{\"home_banner\":0,\"main_banner\":1,\"map_cp\":0}");
        showAd("Main");
        assertEquals(false, bannerOnScreen());
        showAd("SelectMap");
        assertEquals(2, logged("onADOpened"));
    }

    @Test
    public void unknownScreenDoesNothing() {
        setGameParam(ALL_SHOWN);
        // Even with every switch at 0, neither name builds a banner or an interstitial.
        showAd("Shop");
        showAd("SelectMapBack");
        assertNull(JNIHelper.mBannerView);
        assertNull(JNIHelper.mInterstitialAD);
    }

    @Test
    public void bannerIsBuiltOnceAndReattached() {
        showAd("Home");
        showAd("GameBack");
        UnifiedBannerView banner = JNIHelper.mBannerView;
        // After two screens the banner sits alone in its parent, from a single load.
        assertEquals(1, ((ViewGroup) banner.getParent()).getChildCount());
        assertEquals(1, logged("onADReceive"));
        setGameParam(ALL_SHOWN.replace("\"game_banner\":0", "\"game_banner\":1"));
        // game_banner 1 detaches the banner on Game; back on Home, the same instance is reattached
        // without a second onADReceive.
        showAd("Game");
        assertNull(banner.getParent());
        showAd("Home");
        assertSame(banner, JNIHelper.mBannerView);
        assertNotNull(banner.getParent());
        assertEquals(1, logged("onADReceive"));
    }
}
