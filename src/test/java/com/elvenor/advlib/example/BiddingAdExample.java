package com.elvenor.advlib.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.elvenor.advlib.Await;
import com.elvenor.advlib.__remote__.cocos.bindding.BiddingAdApi;
import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.standin.StandInServer;
import com.norvarel.bridge.function.ad.StandInBiddingAdWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: a web page shows a banner ad from its JSON param and hides it again,
 * with the stand-in server as the ad server. Each event the page receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingAdExample {

    @Test
    public void showAndHideABanner() throws Exception {
        StandInServer server = new StandInServer();
        // With discount 90, the bid price 100 sorts at 90. That is above the limit_price floor of
        // 10, so the ad is kept rather than dropped from the cache.
        server.putSlot("demo-slot", "{\"slotid\":\"demo-slot\",\"limit_price\":10,\"cache_timeout\":60000,\"discount\":90,"
                        + "\"coin_floor_cpm\":0,\"cache_size\":5,\"cache_threshold\":0}",
                "{\"search_id\":\"s1\",\"idea_id\":\"i1\",\"price\":100,\"native_material\":{\"title\":\"Demo\","
                        + "\"image_url\":\"" + server.baseUrl() + "file/banner.png\",\"c_url\":\"http://landing.example/demo\"}}");
        // The ad's image_url points at this 90x45 PNG, served by the same server.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(90, 45, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("banner.png", png.toByteArray(), "image/png");
        CoreConstant.HOST_SERVER = server.baseUrl();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ICliFactory.obtainInstance(activity);
        StandInBiddingAdWebView page = new StandInBiddingAdWebView(activity, 1080, 1920) {
            @Override
            public void callHandler(String method, Object[] args) {
                super.callHandler(method, args);
                System.out.println("page <- " + method + " " + args[0]);
            }
        };

        BiddingAdApi.showBiddingAd("{\"appGameId\":\"demo-game\",\"adRequestMustParam\":{\"adType\":1,\"slotId\":\"demo-slot\","
                + "\"width\":0.9,\"scale\":0.5},\"adContent\":{\"marginTop\":0.1}}", page, value -> System.out.println("show answered " + value));
        Await.until("the ad shown", () -> page.methods.contains("onGotPanolinFeedAd"));
        // Lets ADMonitorView's 200 ms visibility check see the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits for CoreConstant.renderView to be empty again; CpcAdConvertor fills it with the
        // image url before the load starts.
        Await.until("the image loaded", () -> CoreConstant.renderView.isEmpty());
        System.out.println("holder children after show: " + page.getWebHolder().getChildCount());

        BiddingAdApi.hideBiddingAd("{\"appGameId\":\"demo-game\"}", page, value -> System.out.println("hide answered " + value));
        // Hiding is expected to remove every ad view from the page's holder.
        Await.until("the ad removed", () -> page.getWebHolder().getChildCount() == 0);
        System.out.println("holder children after hide: " + page.getWebHolder().getChildCount());
        server.stop();
    }
}
