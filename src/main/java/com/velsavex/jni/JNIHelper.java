/*
 * Routes named game screens to banner and interstitial ads from the ad SDK, and turns each ad on
 * or off using integer flags parsed from a JSON string. showAd is the entry point: it reads the
 * flags, maps the screen name to a numeric case, then calls showBanner, hideBanner or
 * showInterstitialAd. All state is static and shared, so init must store the Activity first,
 * because every ad and UI step uses it. Banner views are created lazily and reused on the UI
 * thread, while each interstitial request builds a new ad object that shows itself once loaded.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.g.s.D;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

import org.json.JSONObject;

public class JNIHelper {
    //广告内容ID=======================================================
    private static String TAG = JNIHelper.class.getCanonicalName();
    /**
     * Created once by initBannerView and kept across hides; only hideBanner(true) destroys it and
     * sets it back to null.
     */
    public static UnifiedBannerView mBannerView = null;
    /**
     * Holds the most recent interstitial request; each showInterstitialAd call replaces it.
     */
    public static UnifiedInterstitialAD mInterstitialAD = null;
    /**
     * Gates every logOut call; Log.i calls inside the ad listeners ignore it.
     */
    private static boolean isLog = true;
    /**
     * Both containers stay null until the first showBanner builds them on the UI thread.
     */
    private static RelativeLayout rootContainer;
    private static RelativeLayout bannerContainerView;
    private static String appId = "YOUR_GDT_APP_ID";
    private static String bannerId = "YOUR_BANNER_POS_ID";
    private static String homeInterstitialId = "YOUR_INTERSTITIAL_POS_ID";
    private static String characterMapInterstitialId = "YOUR_INTERSTITIAL_POS_ID";
    private static String overPauseInterstitialId = "YOUR_INTERSTITIAL_POS_ID";
    private static String safeSceneInterstitialId = "YOUR_INTERSTITIAL_POS_ID";
    private static Activity mActivity;

    public static void init(Activity activity) {
        // Must run before showAd, showBanner, hideBanner or showToast, since each of them uses
        // mActivity.
        mActivity = activity;
    }

    public static void showAd(String showType) {
        String gameParam = D.getGameParam(mActivity);
        // These defaults apply when the JSON is absent or unreadable, and 0 means show. Banners
        // and the main-screen interstitial are on by default, while the map and safe-scene
        // interstitials default to 1, which is off.
        int homeBanner = 0;
        int mainBanner = 0;
        int gameBanner = 0;
        int overBanner = 0;
        int mainCp = 0;
        int mapCp = 1;
        int ssCp = 1;

        if (gameParam != null && !gameParam.equals("")) {

            // A missing or non-int key makes getInt throw, and parsing stops there. Flags read
            // before the failure keep their parsed values and the rest keep their defaults: JSON
            // with only home_banner=1 gives homeBanner 1 and mainBanner 0.
            try {
                JSONObject json = new JSONObject(gameParam);
                homeBanner = json.getInt("home_banner");
                mainBanner = json.getInt("main_banner");
                gameBanner = json.getInt("game_banner");
                overBanner = json.getInt("over_banner");
                mainCp = json.getInt("main_cp");
                mapCp = json.getInt("map_cp");
                ssCp = json.getInt("ss_cp");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        logOut("showAd location=" + showType + "#GameParam=" + gameParam);
        // Unknown names keep -1, and SelectMapBack (10) and SelectCharacterBack (11) have no case
        // in the next switch, so all of them reach default and change nothing. A null showType
        // throws NullPointerException at the string switch.
        int type = -1;
        switch (showType) {
            case "Home":
                type = 0;
                break;
            case "Main":
                type = 1;
                break;
            case "SafeScene":
                type = 2;
                break;
            case "SelectCharacter":
                type = 3;
                break;
            case "SelectMap":
                type = 4;
                break;
            case "GameBack":
                type = 5;
                break;
            case "Game":
                type = 6;
                break;
            case "Over":
                type = 7;
                break;
            case "Pause":
                type = 8;
                break;
            case "Interstitial":
                type = 9;
                break;
            case "SelectMapBack":
                type = 10;
                break;
            case "SelectCharacterBack":
                type = 11;
                break;
        }
        switch (type) {
            case 0:
                //homeBanner
                if (homeBanner == 0) {
                    showBanner("");
                }
                break;
            case 1:
                //mainBanner mainCp
                if (mainBanner == 0) {
                    showBanner("");
                } else {
                    hideBanner();
                }
                if (mainCp == 0) {
                    showInterstitialAd(homeInterstitialId);
                }
                break;
            case 2:
                //gameBanner
                //safeSceneCp
                logOut(ssCp + "show" + showType);
                if (gameBanner == 0) {
                    // showBanner only logs its argument, so "game" gives the same bottom banner as
                    // "".
                    showBanner("game");
                } else {
                    hideBanner();
                }
                if (ssCp == 0) {
                    showInterstitialAd(safeSceneInterstitialId);
                }
                break;
            case 3:
                //mapCp
                if (mapCp == 0) {
                    showInterstitialAd(characterMapInterstitialId);
                }
                break;
            case 4:
                //mapCp
                if (mapCp == 0) {
                    showInterstitialAd(characterMapInterstitialId);
                }
                break;
            case 5:
                //BackBanner
                showBanner("");
                break;
            case 6:
                //gameBanner
                if (gameBanner == 0) {
                    showBanner("game");
                } else {
                    hideBanner();
                }
                break;
            case 7:
                //overBanner
                //overCp
                if (overBanner == 0) {
                    showBanner("over");
                } else {
                    hideBanner();
                }
                // Over and case 9 request an interstitial on every call, because no flag is read
                // for it.
                showInterstitialAd(overPauseInterstitialId);
                break;
            case 8:
                //pauseCp
                showInterstitialAd(overPauseInterstitialId);
                break;
            case 9:
                //overBanner
                //interstitial
                if (overBanner == 0) {
                    showBanner("over");
                } else {
                    hideBanner();
                }
                showInterstitialAd(overPauseInterstitialId);
                break;
            default:
                break;
        }
    }


    private static void showInterstitialAd(String iadId) {
        logOut("showInterstitialAd");
        // The one-element array lets the listener reach the ad object that is still being
        // constructed, because a local variable cannot be referenced inside its own initializer.
        final UnifiedInterstitialAD[] loading = new UnifiedInterstitialAD[1];
        mInterstitialAD = loading[0] = new UnifiedInterstitialAD(mActivity, appId, iadId, new UnifiedInterstitialADListener() {
            /**
             * 广告加载成功，可在此回调后进行广告展示
             **/
            public void onADReceive() {
                // This shows the instance whose load completed, even if a newer request replaced mInterstitialAD.
                loading[0].show();
            }

            @Override
            public void onNoAD(final AdError error) {
                final String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                Log.i(TAG, "onADOpened");
            }

            @Override
            public void onADExposure() {
                Log.i(TAG, "onADExposure");
            }

            @Override
            public void onADClicked() {
                Log.i(TAG, "onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.i(TAG, "onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                Log.i(TAG, "onADClosed");
            }
        });
        // Loading is asynchronous, and the ad is shown later from onADReceive.
        mInterstitialAD.loadAD();
    }

    private static void initBannerContainerView() {
        // A full-screen RelativeLayout is laid over the existing content view, so the banner
        // floats above the game instead of replacing it.
        rootContainer = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(rootContainer, containerLayoutParams);
        bannerContainerView = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams bannerContainerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the wrap-content banner holder to the bottom edge of the overlay.
        bannerContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerContainerView.setLayoutParams(bannerContainerLayoutParams);
        rootContainer.addView(bannerContainerView);

    }

    private static void initBannerView() {
        // The listener only logs events; the banner is attached to the container by showBanner,
        // not by these callbacks.
        mBannerView = new UnifiedBannerView(mActivity, appId, bannerId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(final AdError error) {
                final String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                Log.i(TAG, "onADReceive");
            }

            @Override
            public void onADExposure() {
                Log.i(TAG, "onADExposure");
            }

            @Override
            public void onADClosed() {
                Log.i(TAG, "onADClosed");
            }

            @Override
            public void onADClicked() {
                Log.i(TAG, "onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.i(TAG, "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                Log.i(TAG, "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                Log.i(TAG, "onADCloseOverlay");
            }

        });
        // The load starts here, before showBanner adds the view to the container.
        mBannerView.loadAD();
    }

    private static void showBanner(String showType) {
        logOut("showBanner  location=" + showType);
        // Views are created and changed only inside runOnUiThread, which posts the work to the
        // Activity's UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (bannerContainerView == null) {
                    initBannerContainerView();
                }
                // An attached, live banner makes repeated calls do nothing, so showing twice
                // neither adds a second view nor reloads.
                if (bannerContainerView.getChildCount() > 0 && mBannerView != null) {
                    return;
                }

                if (mBannerView == null) {
                    initBannerView();
                }
                // After hideBanner(false) the container is empty but mBannerView survives, so this
                // step attaches the same view again without creating a new one.
                if (bannerContainerView != null && bannerContainerView.getChildCount() < 1) {
                    bannerContainerView.addView(mBannerView);
                }
            }
        });

    }

    private static void hideBanner() {
        hideBanner(false);
    }

    /**
     * With isDestroy false the banner is only detached and kept for reuse; with true it is also
     * destroyed and cleared, so the next showBanner builds and loads a new one.
     */
    private static void hideBanner(final boolean isDestroy) {
        logOut("hideBanner");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (bannerContainerView != null) {
                    bannerContainerView.removeAllViews();
                }
                // Destruction happens after removeAllViews, so the view is already detached when
                // it is destroyed.
                if (mBannerView != null && isDestroy) {
                    mBannerView.destroy();
                    mBannerView = null;
                }
            }
        });
    }


    public static void gameExit() {
        // Only logs; it changes no ad or view state.
        logOut("gameExit");
    }

    public static void showToast(final String text) {
        logOut("showToast=" + text);
        // A Handler bound to the main looper runs handleMessage on the main thread, so the Toast
        // is shown there whichever thread calls showToast.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
                super.handleMessage(msg);
            }
        }.sendEmptyMessage(0);
    }

    private static void logOut(String s) {
        // With isLog false, messages are dropped silently.
        if (isLog) {
            Log.i(TAG, s);
        }
    }
}
