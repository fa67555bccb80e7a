package com.elvenor.advlib.__remote__.cocos.bindding;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.elvenor.advlib.Await;
import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.trdparty.unionset.common.AbsAdConvertor;
import com.elvenor.standin.StandInServer;
import com.norvarel.bridge.function.ad.StandInBiddingAdWebView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BiddingAdApiTest {
    /**
     * One server serves the whole class, so the slots registered in startServer stay in place for
     * every test.
     */
    private static StandInServer server;
    /**
     * Collects each answer from BiddingAdApi's callback; JUnit creates a new instance for each
     * test method, so the count starts at zero in every test.
     */
    private final List<Object> answers = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        // With discount 100 the ad's price of 100 sorts at 100, above the floor of 10, so the ad
        // is cached and can be shown.
        String config = "{\"slotid\":\"S\",\"limit_price\":10,\"cache_timeout\":60000,\"discount\":100,\"cache_size\":5,\"cache_threshold\":0}";
        for (String slot : new String[]{"api-banner", "api-feed", "api-hide", "api-page"}) {
            // imp_url and c_url carry the slot name, so impression counts and landing checks for
            // one test do not mix with another's.
            server.putSlot(slot, config, "{\"search_id\":\"s1\",\"idea_id\":\"i1\",\"price\":100,\"imp_url\":\"" + server.baseUrl()
                    + "report/imp-" + slot + "\",\"native_material\":{\"image_url\":\"" + server.baseUrl() + "file/none.png\",\"c_url\":\"http://landing.example/" + slot + "\"}}");
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // HOST_SERVER is static and read by every request, so it is pointed at the server before
        // each test.
        CoreConstant.HOST_SERVER = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ICliFactory.obtainInstance(activity);
    }

    private StandInBiddingAdWebView show(String game, int adType, String slot) {
        return show(new StandInBiddingAdWebView(activity, 1000, 800), game, adType, slot);
    }

    private StandInBiddingAdWebView show(StandInBiddingAdWebView web, String game, int adType, String slot) {
        // gdtAppId is G only for adType 1; user_label goes in extraBundle and should appear in the
        // ad query.
        BiddingAdApi.showBiddingAd("{\"appGameId\":\"" + game + "\",\"adRequestMustParam\":{\"adType\":" + adType + ",\"slotId\":\"" + slot
                + "\",\"gdtAppId\":\"" + (adType == 1 ? "G" : "") + "\",\"width\":0.9,\"scale\":0.5},\"adContent\":{\"marginTop\":0.1},"
                + "\"extraBundle\":{\"user_label\":\"L\"}}", web, answers::add);
        return web;
    }

    @Test
    public void showsBannerAndFeedThroughTheWholeChain() {
        for (int adType : new int[]{1, 3}) {
            String slot = adType == 1 ? "api-banner" : "api-feed";
            StandInBiddingAdWebView web = show("g" + adType, adType, slot);
            // Loading ends on another thread and posts back to the main thread, so the test waits
            // with Await instead of idling once.
            Await.until("load", () -> web.methods.contains("onGotPanolinFeedAd"));
            Map<String, String> sent = server.lastParams("/ad");
            // Width is 0.9 × 1000 = 900 and height is 900 × 0.5 = 450; for adType 3 the empty GDT
            // id is not sent at all.
            assertEquals(Arrays.asList(slot, "" + adType, "900", "450", "L", adType == 1 ? "G" : null), Arrays.asList(sent.get("slot"),
                    sent.get("ad_type"), sent.get("width"), sent.get("height"), sent.get("user_label"), sent.get("gdt_app_id")));
            ViewGroup parent = (ViewGroup) web.getWebHolder().getChildAt(0);
            // Side padding (1000 − 900) / 2 = 50 centers the ad, and top padding is marginTop 0.1
            // × 800 = 80.
            assertEquals(Arrays.asList(50, 80, 50), Arrays.asList(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight()));
            assertEquals(900, parent.getChildAt(0).getLayoutParams().width);
            assertEquals(450, parent.getChildAt(0).getLayoutParams().height);
            // Letting 300 ms of main-thread time pass records the show event before the click
            // events below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // A down then an up at (500, 300) make one tap inside the ad, which spans x 50 to 950
            // and starts at y 80.
            web.getWebHolder().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0));
            web.getWebHolder().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 300, 0));
            assertEquals(Arrays.asList("onRequestPanolinFeedAd", "onGotPanolinFeedAd", "onShowPanolinFeedAd", "onClickPanolinFeedAd"), web.methods);
            assertTrue(web.payloads.get(3).contains("\"adType\":" + adType));
            // The click opens the slot's c_url as the next started activity.
            assertEquals("http://landing.example/" + slot, shadowOf(activity).getNextStartedActivity().getDataString());
            Await.until("impression report", () -> server.count("/report/imp-" + slot) == 1);
            // No ICliBundle was set, so the impression carries no current page.
            assertNull(server.lastParams("/report/imp-" + slot).get("opt_current_page"));
        }
        // Each showBiddingAd call gives one answer: two in the loop.
        assertEquals(2, answers.size());
    }

    @Test
    public void reportsErrorsAndIgnoresMalformedJson() {
        // The server knows no api-unknown slot, so the load fails and its message reaches the web
        // view as the second event.
        StandInBiddingAdWebView web = show("g-none", 1, "api-unknown");
        Await.until("error", () -> web.methods.size() == 2);
        assertEquals("onErrorPanolinFeedAd", web.methods.get(1));
        assertTrue(web.payloads.get(1).contains("unknown slot api-unknown"));

        // adType 2 is refused without waiting: the error is already recorded when the call
        // returns.
        StandInBiddingAdWebView other = show("g-type", 2, "api-banner");
        assertEquals(Arrays.asList("onRequestPanolinFeedAd", "onErrorPanolinFeedAd"), other.methods);

        int before = answers.size();
        // Malformed JSON gives neither an answer nor an event.
        BiddingAdApi.showBiddingAd("{not json", web, answers::add);
        assertEquals(before, answers.size());
        assertEquals(2, web.methods.size());
    }

    @Test
    public void aHostsPageReachesTheShowReport() {
        ICliBundle page = new ICliBundle();
        // The host's page number should reach the impression report as opt_current_page.
        page.tbundle.putInt("current_page", 2);
        ViewGroup container = new StandInBiddingAdWebView(activity, 1000, 800).getWebHolder();
        // The native request API is called directly, so the convertor can receive the page bundle
        // before it binds.
        ICliFactory.obtainInstance(activity).createNativeMultiAdRequest().invokeADV(new AdRequestParam.Builder().adslotID("api-page")
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        ((AbsAdConvertor) adObject).setICliBundle(page);
                        adObject.bindView(container, new IMultiAdObject.ADEventListener() {
                            @Override
                            public void onAdClick() {
                            }

                            @Override
                            public void onADExposed() {
                            }

                            @Override
                            public void onAdFailed(String s) {
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(String reason) {
                    }
                }).build());
        Await.until("bound", () -> container.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Await.until("impression report", () -> server.count("/report/imp-api-page") == 1);
        // Only current_page was put in the bundle, so the report gives 2 for the page and -1 for
        // the index.
        assertEquals("2 -1", server.lastParams("/report/imp").get("opt_current_page") + " " + server.lastParams("/report/imp").get("opt_current_index"));
    }

    @Test
    public void hideRemovesTheAdAndALateLoadAttachesNothing() {
        StandInBiddingAdWebView web = show("g-hide", 1, "api-hide");
        Await.until("load", () -> web.methods.contains("onGotPanolinFeedAd"));
        // Showing again for the same game first closes the current ad, so events three to five are
        // request, close and got.
        show(web, "g-hide", 3, "api-hide");
        Await.until("replaced", () -> web.methods.size() == 5 && web.getWebHolder().getChildCount() == 1);
        assertEquals(Arrays.asList("onRequestPanolinFeedAd", "onClosePanolinFeedAd", "onGotPanolinFeedAd"), web.methods.subList(2, 5));
        BiddingAdApi.hideBiddingAd("{\"appGameId\":\"g-hide\"}", web, answers::add);
        Await.until("removal", () -> web.getWebHolder().getChildCount() == 0);
        assertEquals("onClosePanolinFeedAd", web.methods.get(web.methods.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Neither ad was exposed: even after 300 ms pass, no show event appears.
        assertFalse(web.methods.contains("onShowPanolinFeedAd"));

        StandInBiddingAdWebView late = show("g-late", 3, "api-hide");
        // Hiding before the load arrives closes at once; the late load is still reported but
        // attaches nothing.
        BiddingAdApi.hideBiddingAd("{\"appGameId\":\"g-late\"}", late, answers::add);
        Await.until("late load", () -> late.methods.contains("onGotPanolinFeedAd"));
        assertEquals(0, late.getWebHolder().getChildCount());
        assertEquals(Arrays.asList("onRequestPanolinFeedAd", "onClosePanolinFeedAd", "onGotPanolinFeedAd"), late.methods);
        // Five calls in this test, three shows and two hides, each give one answer.
        assertEquals(5, answers.size());
    }
}
