/*
 * Drives the SDK's advertising call against the test server and checks, as a list of strings, what
 * the game's ad listener is told. Each request goes through advertise, which zeroes the SDK's
 * lastCallTime, asks for an ad and pumps work until a named callback has arrived. The test then
 * ends the ad itself, either by dismissing the latest dialog or through the banner close hook. A
 * @Before step clears the ad helper's process-wide instance so that ads from one test cannot
 * report into the next. Slots are registered on the server per site and type before the request is
 * made.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.veldaza.ad.ylhsdk.YLHAdHelper;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AdJobTest extends SdkTestBase {

    /** Records what the game's ad listener is told, as "callback kind". */
    static class AdRecorder implements XYAdResultListener {
        /**
         * Callbacks are appended in arrival order and the tests compare the whole list's toString,
         * so both the order and the count matter, e.g. "[loaded 1, show 1, close 1]".
         */
        final List<String> calls = new ArrayList<>();

        public void onAdLoadSuccess(int t) { calls.add("loaded " + t); }
        public void onAdLoadFail(int t) { calls.add("loadFail " + t); }
        public void onAdShow(int t) { calls.add("show " + t); }
        public void onAdClose(int t) { calls.add("close " + t); }
        public void onAdClicked(int t) { calls.add("clicked " + t); }
        public void onAdLeave(int t) { calls.add("leave " + t); }
        public void onAdFail(int t) { calls.add("fail " + t); }
        public void onRewarded() { calls.add("rewarded"); }
        public void onFail(int code, String msg) { calls.add("onFail " + code + " " + msg); }
    }

    @Before
    public void freshAdHelper() throws Exception {
        // the ad module keeps its ads in a process-wide helper; each test starts without old ads
        Field instance = YLHAdHelper.class.getDeclaredField("instance");
        // The field is static, so set takes null as its target object and leaves the field null.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Uses the "home" site, which is where most tests register their slots.
     */
    AdRecorder advertise(String adType, String lastCall) {
        return advertise("home", adType, lastCall);
    }

    AdRecorder advertise(String siteId, String adType, String lastCall) {
        AdRecorder ad = new AdRecorder();
        // lastCallTime is zeroed before every request so that the time of the previous call has no
        // bearing on this one.
        XYGameSDK.getInstance().lastCallTime = 0;
        XYGameSDK.getInstance().Advertising(game, siteId, adType, "main", ad);
        // The caller must name the last callback it expects before acting itself. A banner waits
        // only for "show 0" because its click and close come later, from the test.
        drainUntil(() -> ad.calls.contains(lastCall));
        return ad;
    }

    /**
     * Dismissing the shown dialog plays the user closing an interstitial or video. Idling the main
     * looper then runs the close callbacks that the dismissal posts.
     */
    static void dismissLatestDialog() {
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree that returns the first banner view found. It returns
     * null when no banner was added, which the tests use to check that none was.
     */
    static UnifiedBannerView banner(View view) {
        if (view instanceof UnifiedBannerView) {
            return (UnifiedBannerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                UnifiedBannerView found = banner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachKindOfAdReportsToTheGame() {
        loginNewAccount();
        for (String type : new String[]{"1", "2", "3", "4"}) {
            // Registers one slot per type "1" to "4", each named "slot-" plus the type.
            server.addAdSlot("home", type, "slot-" + type);
        }
        AdRecorder bannerAd = advertise("1", "show 0");
        assertEquals("home", server.received("advert_info").get(0).get("site_id"));
        ((ViewGroup) banner(game.getWindow().getDecorView())).getChildAt(0).performClick();
        XYGameSDK.getInstance().onBannerClose();
        assertEquals("[loaded 0, show 0, clicked 0, leave 0, close 0]", bannerAd.calls.toString());

        // The traced numbers are as follows: type "1" reports 0, type "2" reports 1, and types "3"
        // and "4" both report 2.
        AdRecorder interstitial = advertise("2", "show 1");
        dismissLatestDialog();
        assertEquals("[loaded 1, show 1, close 1]", interstitial.calls.toString());

        AdRecorder reward = advertise("3", "rewarded");
        dismissLatestDialog();
        assertEquals("[loaded 2, show 2, rewarded, close 2]", reward.calls.toString());

        AdRecorder video = advertise("4", "rewarded");
        dismissLatestDialog();
        assertEquals("[loaded 2, show 2, rewarded, close 2]", video.calls.toString());
    }

    @Test
    public void rewardedVideosInARowEachShowAndReward() {
        loginNewAccount();
        server.addAdSlot("home", "4", "slot-4");
        // The second pass shows that an earlier video, once closed, does not block the next one
        // from loading, showing and rewarding.
        for (int i = 0; i < 2; i++) {
            AdRecorder video = advertise("4", "rewarded");
            dismissLatestDialog();
            assertEquals("[loaded 2, show 2, rewarded, close 2]", video.calls.toString());
        }
    }

    @Test
    public void aRewardedVideoForASiteWithoutASlotFailsToLoadAndTheNextSitesVideoShows() {
        loginNewAccount();
        server.addAdSlot("shop", "4", "slot-4");
        // "home" has no type-4 slot, so the only callback is "loadFail 2". The "shop" request that
        // follows still loads and shows.
        AdRecorder none = advertise("home", "4", "loadFail 2");
        assertEquals("[loadFail 2]", none.calls.toString());

        AdRecorder video = advertise("shop", "4", "rewarded");
        dismissLatestDialog();
        assertEquals("[loaded 2, show 2, rewarded, close 2]", video.calls.toString());
    }

    @Test
    public void aBannerShowsInTheActivityThatAsksForIt() {
        loginNewAccount();
        server.addAdSlot("home", "1", "slot-1");
        advertise("1", "show 0");
        // The banner must attach to the activity passed in the latest request, not to the one it
        // first showed in.
        game = Robolectric.buildActivity(Activity.class).setup().get(); // the game's activity was recreated
        advertise("1", "show 0");
        assertNotNull(banner(game.getWindow().getDecorView()));
    }

    @Test
    public void withoutALoginTokenAnAdIsNotRequested() {
        initSdk(APP_KEY);
        AdRecorder ad = new AdRecorder();
        // Called without advertise because no callback is expected. settle lets any queued work
        // run before the three checks.
        XYGameSDK.getInstance().Advertising(game, "home", "1", "main", ad);
        settle();
        assertEquals("请登录之后再请求广告", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("advert_info").isEmpty());
        assertTrue(ad.calls.isEmpty());
    }

    @Test
    public void anEmptySlotOrAnUnknownKindFails() {
        loginNewAccount();
        // No slot is registered, so a banner request ends in "loadFail 0" and adds no view.
        AdRecorder empty = advertise("1", "loadFail 0");
        assertEquals("[loadFail 0]", empty.calls.toString());
        assertNull(banner(game.getWindow().getDecorView()));

        // An unknown type "9" gives a single onFail with code 203, and a toast carries the same
        // message.
        AdRecorder unknown = advertise("9", "onFail 203 不支持的广告类型");
        assertEquals("不支持的广告类型", ShadowToast.getTextOfLatestToast());
        assertEquals(1, unknown.calls.size());

        // With the server stopped, the request ends in exactly one onFail with code 203.
        server.stop();
        AdRecorder unreachable = advertise("1", "onFail 203 服务器请求失败");
        assertEquals(1, unreachable.calls.size());
    }

    @Test
    public void onDestroyReleasesTheAdsOnShow() {
        loginNewAccount();
        server.addAdSlot("home", "1", "slot-1");
        server.addAdSlot("home", "3", "slot-3");
        AdRecorder bannerAd = advertise("1", "show 0");
        AdRecorder reward = advertise("3", "rewarded");
        // The video's dialog is captured before onDestroy, so that its closing can be checked
        // afterwards.
        Dialog video = ShadowDialog.getLatestDialog();
        XYGameSDK.getInstance().onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isShowing());
        // the helper reports through the listener of the latest request
        assertTrue(reward.calls.toString(), reward.calls.contains("close 0") && reward.calls.contains("close 2"));
        // The banner's listener gets no close from onDestroy.
        assertEquals("[loaded 0, show 0]", bannerAd.calls.toString());
    }
}
