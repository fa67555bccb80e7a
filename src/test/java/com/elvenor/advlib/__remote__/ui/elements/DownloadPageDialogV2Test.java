/*
 * Tests DownloadPageDialogV2 and its DownloadBar2 under Robolectric. Each ad is built from JSON
 * with Gson and opened as a dialog on one activity, and its views are looked up by id through the
 * ad's parser. The first test checks the layout chosen for each material type, the board sliding
 * in, and three ways of hiding it. The second drives the download bar against a local server
 * through download, pause, resume, finish and install, then a failed download, then opening an
 * already installed app, reading after each step the label the push view shows for its state.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvenor.advlib.Await;
import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadPageDialogV2Test {
    /**
     * Filled in start() with i mod 251, a pattern that does not repeat every 256 bytes, so bytes
     * joined at the wrong offset after a resume would fail the byte comparison.
     */
    private static final byte[] APK = new byte[100000];
    private static StandInServer server;
    /**
     * A new activity for each test instance, built and taken through setup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer();
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i % 251);
        }
        server.putFile("app.apk", APK, "application/vnd.android.package-archive");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Builds an ad whose install reward shows 30 coins; type sets the material type, and an empty
     * app name or apk url is passed as given.
     */
    static AdsObject ad(int type, String appName, String pkg, String apk) {
        return new Gson().fromJson("{add_coin_with_install:true,show_coin:30,native_material:{type:" + type
                + ",title:'T',app_name:'" + appName + "',app_package:'" + pkg + "',apk_url:'" + apk + "'}}", AdsObject.class);
    }

    /**
     * Obtains the core instance for the activity before the dialog is built, then shows it.
     */
    private DownloadPageDialogV2 open(AdsObject ad) {
        ICliFactory.obtainInstance(activity);
        DownloadPageDialogV2 dialog = new DownloadPageDialogV2(activity, ad);
        dialog.show();
        return dialog;
    }

    private static View view(AdsObject ad, String id) {
        return ad.getParser().getViewById(id);
    }

    /**
     * The text the push view maps to its current state, which is what the bar displays.
     */
    private static String label(DownloadBar2 bar) {
        ProgressPushView push = bar.getDownloadTrigger().getPushView();
        return push.mIndicatorMap.get(push.mState);
    }

    @Test
    public void dialogPicksLayoutFillsBoardAndHides() {
        // Types 1, 3 and 7 are expected to give title sizes 14, 18 and 16; the first ad has an
        // empty app name, so a fixed fallback label is expected instead.
        int[] types = {1, 3, 7};
        float[] titleSp = {14, 18, 16};
        for (int i = 0; i < 3; i++) {
            AdsObject ad = ad(types[i], i == 0 ? "" : "Game", "p", "");
            DownloadPageDialogV2 dialog = open(ad);
            assertEquals(titleSp[i], ((TextView) view(ad, "title")).getTextSize(), 0);
            assertEquals("T", ((TextView) view(ad, "title")).getText().toString());
            assertEquals(i == 0 ? "精选应用" : "Game", ((TextView) view(ad, "tv_app_name")).getText().toString());
            // The JSON has no score, so the dialog must set one between 4.5 and 4.9.
            assertTrue(ad.native_material.app_score >= 4.5 && ad.native_material.app_score <= 4.9);
            ViewGroup tags = (ViewGroup) ((FrameLayout) view(ad, "app_tag")).getChildAt(0);
            assertTrue(tags.getChildCount() >= 1 && tags.getChildAt(0) instanceof RoundRectButton);
            // Runs main-looper tasks one at a time and keeps the largest board offset, which must
            // equal pBoardHeight: the board starts a full height down and slides up.
            float out = 0;
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                out = Math.max(out, dialog.pBoard.getTranslationY());
            }
            assertTrue(out > 0 && out == dialog.pBoardHeight);
            // A second later the slide has ended at offset 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0, dialog.pBoard.getTranslationY(), 0);
            // The three ways to hide: a click on the board parent's second child, a click on the
            // hide view, or a downward drag of the board.
            if (i == 0) {
                ((ViewGroup) dialog.pBoard.getParent()).getChildAt(1).performClick();
            } else if (i == 1) {
                view(ad, "hide").performClick();
            } else {
                // Starts just inside the title and moves half the board height per event, so the
                // down, move and up events land at 0, half and a full board height.
                float y = view(ad, "title").getTop() + 1;
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                    dialog.pBoard.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
                    y += dialog.pBoardHeight / 2f;
                }
            }
            // Hiding animates first: the dialog closes only after another second.
            assertTrue(dialog.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void barDownloadsPausesContinuesInstallsAndOpens() throws Exception {
        AdsObject ad = ad(0, "Game", "com.example.game", server.baseUrl() + "file/app.apk");
        open(ad);
        DownloadBar2 bar = (DownloadBar2) view(ad, "downloadbar");
        DownloadProgressTrigger trigger = bar.getDownloadTrigger();
        // Before any click the label shows 0 percent with the coin suffix.
        assertEquals("已下载 0%,安装后 +30金币", label(bar));
        // Slows the server's file chunks so the download is still running when it is paused.
        server.fileChunkDelay = 10;
        trigger.performClick();
        assertEquals(IProgressIndicator.ProgressIndicatorState.Running, trigger.getState());
        Await.until("some bytes", () -> trigger.getProgress() > 0);
        // The second click pauses: the label changes at once, while the state is checked only
        // after a wait and a looper run.
        trigger.performClick();
        assertEquals("继续下载,安装后 +30金币", label(bar));
        // Progress at the pause; the third click must continue from it, not from zero.
        float paused = trigger.getProgress();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IProgressIndicator.ProgressIndicatorState.Pause, trigger.getState());
        trigger.performClick();
        assertEquals(paused, trigger.getProgress(), 0);
        Await.until("download", () -> trigger.getState() == IProgressIndicator.ProgressIndicatorState.Finished);
        // The continued request carries a Range header.
        assertTrue(server.lastParams("/file/app.apk").get("Range").startsWith("bytes="));
        // The Running label keeps the 100 percent text after the state has moved on to Finished.
        assertEquals("已下载 100%,安装后 +30金币", bar.getDownloadTrigger().getPushView().mIndicatorMap.get(IProgressIndicator.ProgressIndicatorState.Running));
        assertEquals("立即安装 +30金币", label(bar));
        // The apk is saved in the app's files directory as the package name plus .apk and must
        // match the served bytes exactly.
        File apk = new File(activity.getFilesDir(), "com.example.game.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // A click on a finished bar starts an ACTION_VIEW intent for the file's uri.
        trigger.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());

        // A missing apk must end in Error, with the retry label and a progress value of 100.
        AdsObject missing = ad(0, "Game", "com.example.none", server.baseUrl() + "file/missing.apk");
        open(missing);
        DownloadBar2 failed = (DownloadBar2) view(missing, "downloadbar");
        failed.getDownloadTrigger().performClick();
        Await.until("error", () -> failed.getDownloadTrigger().getState() == IProgressIndicator.ProgressIndicatorState.Error);
        assertEquals("重新下载,安装后 +30金币", label(failed));
        assertEquals(100, failed.getDownloadTrigger().getPushView().mProgressValue, 0);

        // Registers a launcher activity for the package, so the bar shows the open label and a
        // click starts that activity.
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        // The apk url is empty here; the installed package alone decides the state.
        AdsObject installed = ad(0, "Game", "com.example.game", "");
        open(installed);
        DownloadBar2 open = (DownloadBar2) view(installed, "downloadbar");
        assertEquals("打开应用", label(open));
        open.getDownloadTrigger().performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
