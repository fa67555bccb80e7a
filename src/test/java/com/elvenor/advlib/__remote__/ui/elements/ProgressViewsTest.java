/*
 * Checks how progress views draw and label themselves by laying each out at 200x40 and drawing it
 * onto a Recorder canvas, which logs text, rotations and rectangles without painting them.
 * CustomProgressBar is built from a JSON layout through Paser, which also creates the coin views
 * whose visibility the bar switches. DownloadPageProgressTrigger is tested with its default push
 * view and with ProgressInciteGameView, for every ProgressIndicatorState, with and without the
 * coin reward.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.elements.IProgressIndicator.ProgressIndicatorState;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProgressViewsTest {
    /**
     * shown() reads the last four ids; the bar comes first among the children.
     */
    private static final String LAYOUT = "{type:'LinearLayout',children:[{type:'CustomProgressBar',id:'bar'},"
            + "{type:'RelativeLayout',id:'rl_sign_container'},{type:'LinearLayout',id:'ll_cointext_container'},"
            + "{type:'TextView',id:'tv_coin_num'},{type:'ImageView',id:'img_addcoin'}]}";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Records the text, rotations and rectangles a view draws.
     */
    static class Recorder extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> rotations = new ArrayList<>();
        final List<RectF> rects = new ArrayList<>();

        Recorder() {
            // Backs the canvas with a 200x40 bitmap, the same size draw() lays views out at.
            super(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // Records only the slice of the text that is drawn.
            texts.add(text.subSequence(start, end).toString());
        }

        @Override
        public void rotate(float degrees) {
            rotations.add(degrees);
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // Stores a copy, so later changes to the passed rect cannot alter what was recorded.
            rects.add(new RectF(rect));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rects.add(new RectF(left, top, right, bottom));
        }
    }

    private static Recorder draw(View view) {
        // Lays the view out at 200x40 before drawing, so widths in the asserts are fractions of
        // 200.
        view.layout(0, 0, 200, 40);
        Recorder canvas = new Recorder();
        view.draw(canvas);
        return canvas;
    }

    /**
     * Builds an ad with a 30-coin reward; coin sets add_coin_with_install, and extra is appended
     * as more top-level JSON, so it must start with a comma.
     */
    static AdsObject ad(boolean coin, String extra) {
        return new Gson().fromJson("{add_coin_with_install:" + coin + ",show_coin:30,native_material:{app_package:'p'}"
                + extra + "}", AdsObject.class);
    }

    /**
     * Gives V or G for each of the three containers, then the coin number text, such as GVV30.
     */
    private static String shown(Paser paser) {
        String s = "";
        for (String id : new String[]{"rl_sign_container", "ll_cointext_container", "img_addcoin"}) {
            s += paser.getViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
        }
        return s + ((TextView) paser.getViewById("tv_coin_num")).getText();
    }

    @Test
    public void customProgressBarFillsByStateAndShowsCoinViews() {
        AdsObject ad = ad(true, "");
        Paser paser = new Paser(activity, ad, null);
        paser.json2view(LAYOUT);
        CustomProgressBar bar = (CustomProgressBar) ad.getParser().getViewById("bar");
        // Each step holds the two UpdateProgress arguments and the expected right edge of the
        // second drawn rectangle: 40 gives 80 of the 200 width, the next step keeps 80 even though
        // 90 is passed, and -5 gives 0.
        int[][] steps = {{64222, 40, 80}, {47789, 90, 80}, {64222, -5, 0}, {6, 0, 200}, {64206, 3, 200},
                {64173, 50, 0}, {55981, 0, 200}, {1, 0, 200}};
        // Expected visibility and coin text after each step; only the sixth step switches to VGG.
        String[] views = {"GVV30", "GVV30", "GVV30", "GVV30", "GVV30", "VGG30", "GVV30", "GVV30"};
        for (int i = 0; i < steps.length; i++) {
            bar.UpdateProgress(steps[i][0], steps[i][1]);
            assertEquals(steps[i][2], draw(bar).rects.get(1).right, 0);
            assertEquals(views[i], shown(paser));
        }
        // Without the coin reward every container is visible, and the third rectangle is the fill:
        // 50 of the 200 width gives 100.
        AdsObject plain = ad(false, "");
        Paser plainPaser = new Paser(activity, plain, null);
        plainPaser.json2view(LAYOUT);
        CustomProgressBar noCoin = (CustomProgressBar) plainPaser.getViewById("bar");
        noCoin.UpdateProgress(64173, 0);
        assertEquals("VVV", shown(plainPaser));
        noCoin.UpdateProgress(64222, 50);
        assertEquals(100, draw(noCoin).rects.get(2).right, 0);
    }

    @Test
    public void inciteGameViewDrawsPercentOrLabelAndTurns() {
        // Runs once plain and once with a rotation angle of 90 in the playable config.
        for (String extra : new String[]{"", ",playable:{config_content:{rotation_angle:90}}"}) {
            // Overrides the push view factory so the trigger draws through ProgressInciteGameView.
            DownloadPageProgressTrigger trigger = new DownloadPageProgressTrigger(activity) {
                @Override
                protected ProgressPushView initProgressPushView(Context context, AdsObject mAdsObject) {
                    return new ProgressInciteGameView(context);
                }
            };
            trigger.setAdsObject(ad(false, extra));
            boolean turned = !extra.isEmpty();
            // Each step holds a state, a progress value and the first text drawn; the Pending step
            // still shows the 37% from the step before.
            Object[][] steps = {{ProgressIndicatorState.Running, 37.8f, "37%"}, {ProgressIndicatorState.Pending, 90f, "37%"},
                    {ProgressIndicatorState.Finished, 100f, "立即安装"}, {ProgressIndicatorState.Pause, 60f, "继续下载"},
                    {ProgressIndicatorState.Error, 0f, "重新下载"}, {ProgressIndicatorState.Installed, 100f, "打开应用"}};
            for (Object[] step : steps) {
                trigger.setProgressAndState((ProgressIndicatorState) step[0], (Float) step[1]);
                Recorder canvas = draw(trigger);
                assertEquals(step[2], canvas.texts.get(0));
                // A turned view records two rotate calls, a plain view none.
                assertEquals(turned ? 2 : 0, canvas.rotations.size());
                RectF fill = canvas.rects.get(canvas.rects.size() - 1);
                // The last rectangle is the fill. Every step expects the first step's 37.8: plain,
                // its right edge is 0.378 times 200, that is 75.6; turned, its bottom is 0.378
                // times 40, that is 15.12.
                assertEquals(turned ? 40 * 0.378f : 200 * 0.378f, turned ? fill.bottom : fill.right, 0.01);
            }
        }
    }

    @Test
    public void labelAndProgressRules() {
        // Expected labels in ProgressIndicatorState ordinal order, with and without the coin
        // suffix.
        String[] coin = {"已下载 0%,安装后 +30金币", "已下载 37%,安装后 +30金币", "立即安装 +30金币", "重新下载,安装后 +30金币",
                "打开应用", "继续下载,安装后 +30金币"};
        String[] plain = {"已下载 0%", "已下载 37%", "立即安装", "重新下载", "打开应用", "继续下载"};
        // Progress per state by ordinal; the Error state is given 0 but must read back 100.
        float[] progress = {0, 37.8f, 100, 100, 100, 37.8f};
        for (boolean isCoin : new boolean[]{true, false}) {
            DownloadPageProgressTrigger trigger = new DownloadPageProgressTrigger(activity);
            trigger.setAdsObject(ad(isCoin, ""));
            ProgressPushView push = trigger.getPushView();
            for (ProgressIndicatorState state : ProgressIndicatorState.values()) {
                trigger.setProgressAndState(state, state == ProgressIndicatorState.Error ? 0 : progress[state.ordinal()]);
                // 37.8 is shown as 37%, cut down rather than rounded.
                assertEquals((isCoin ? coin : plain)[state.ordinal()], push.mIndicatorMap.get(push.mState));
                assertEquals(progress[state.ordinal()], push.mProgressValue, 0);
            }
            // The default push view is a ProgressPushView4, whose coin bitmap exists only for coin
            // ads.
            assertEquals(isCoin, ((ProgressPushView4) push).coinBmp != null);
        }
    }
}
