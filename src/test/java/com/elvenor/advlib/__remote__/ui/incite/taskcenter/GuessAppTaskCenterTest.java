/*
 * Tests the guess-app task center: a user installs an app, tries it for a timed period, then votes
 * on it, with coin rewards set for right and wrong guesses. Each test builds ads with Gson whose
 * click, apk and coin urls point at a local server, renders them through the guess-app view
 * classes, and drives them with clicks, package-added broadcasts and the main looper clock. Votes
 * seeded on the server and its request counts back the asserts on percentages, rewards and repeat
 * votes. The stored sp_voted_apps set and TaskCenterGuessAppView.leftTask carry which apps are
 * voted across views.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvenor.advlib.Await;
import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.VoteResultView;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuessAppTaskCenterTest {
    private static StandInServer server;
    private ActivityController<Activity> controller;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics across tests but gives each a new Application: drop the
        // factory, so this test's application gets the package-added receiver.
        Field factory = ICliFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        ICliFactory.obtainInstance(RuntimeEnvironment.getApplication());
        // The vote request follows HOST_SERVER; one test later points it elsewhere to make a vote
        // fail.
        CoreConstant.HOST_SERVER = server.baseUrl();
        // Images under the CDN base, such as the vote result icon, are fetched from the server's
        // file path.
        ImageLoader2.HOST_IMG_CDN = server.baseUrl() + "file/";
        CoreConstant.UNSTABLE_VERSION = true;
        // A new activity per test, kept together with its controller so the lifecycle can be
        // driven.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /**
     * Builds an ad for pkg whose click and apk urls sit on the server; the right and wrong guess
     * rewards, 20 and 5 coins, call coin/ plus coinId plus r or w, so ads sharing a coinId share
     * reward urls.
     */
    private static AdsObject ad(String pkg, String coinId) {
        String b = server.baseUrl();
        return new Gson().fromJson("{\"clk_url\":\"" + b + "report/clk/" + pkg + "\",\"native_material\":{\"app_package\":\""
                + pkg + "\",\"apk_url\":\"" + b + "file/" + pkg + ".apk\",\"new_coin\":{\"app_guess_right_coin\":{\"coin\":20,\"url\":\""
                + b + "coin/" + coinId + "r\"},\"app_guess_wrong_coin\":{\"coin\":5,\"url\":\"" + b + "coin/" + coinId + "w\"}}}}", AdsObject.class);
    }

    private static View v(AdsObject ad, String id) {
        return ad.getParser().getViewById(id);
    }

    private static String text(AdsObject ad, String id) {
        return ((TextView) v(ad, id)).getText().toString();
    }

    /**
     * Sets the view as content and runs pending main-thread tasks.
     */
    private void show(View view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a package with a launcher activity and sends the system's package-added broadcast. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Installs the package and maps its launcher intent to a resolve info, so it can be
        // started.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        // Sent on the application context, whose receiver was set up through the factory in setUp.
        activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void vote(AdsObject ad, boolean like) {
        ((ViewGroup) v(ad, "vote")).getChildAt(like ? 0 : 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app and lets the experience countdown run out. */
    private static void tryApp(AdsObject ad) {
        v(ad, "openApp").performClick();
        // Eleven seconds of looper time runs the countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    private static void awaitToast(String text) {
        // String.valueOf turns a missing toast into the text null, so contains never runs on null.
        Await.until("toast " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    @Test
    public void voteOnAnAppAfterTryingIt() {
        // Seeds 3 likes and 1 dislike for a; the user's like makes 4 of 5, which gives the 80% and
        // 20% asserted below.
        server.seedVotes("com.guess.a", 3, 1);
        AdsObject a = ad("com.guess.a", "a");
        // b shares a's coin id, so both ads use the same reward urls.
        AdsObject b = ad("com.guess.b", "a");
        new TaskCenterGuessAppView(activity, null, null, Arrays.asList(a, b)).getView(new Paser.OnViewListener() {
            @Override
            public void onView(View view) {
                show(view);
            }
        });
        // Voting before the app is installed is refused with a toast.
        vote(a, true);
        assertEquals("下载并体验后才能评价哦", ShadowToast.getTextOfLatestToast());

        install("com.guess.a");
        // Installing hides the download bar.
        assertEquals(View.GONE, v(a, "downloadbarContainer").getVisibility());
        v(a, "openApp").performClick();
        assertEquals("com.guess.a", shadowOf(activity).getNextStartedActivity().getPackage());
        controller.pause().stop().restart().resume();  // back from the app: the countdown pauses
        // Even eleven seconds after coming back, the vote below is still refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        vote(a, true);
        assertEquals("体验10秒后才能评价哦", ShadowToast.getTextOfLatestToast());

        // Opening the app again and letting the full time pass unlocks voting.
        tryApp(a);
        vote(a, true);
        Await.until("vote result", () -> v(a, "voteresult").getVisibility() == View.VISIBLE);
        // The result replaces the vote buttons.
        assertEquals(View.GONE, v(a, "vote").getVisibility());
        assertEquals("我很喜欢80%", text(a, "like_item_text"));
        assertEquals("感觉一般20%", text(a, "dislike_item_text"));
        assertEquals(Color.parseColor("#F98D00"), ((TextView) v(a, "like_item_text")).getCurrentTextColor());
        assertEquals(View.VISIBLE, v(a, "like_item_icon").getVisibility());
        // The result bar's progress is the like share as a fraction: 4 of 5 is 0.8.
        assertEquals(0.8f, ((VoteResultView) v(a, "vote_progress")).getProgress(), 0.001f);
        assertEquals("再完成1个app评价，任务进度+1哦", text(a, "voteResultDes"));
        // Voting stores a in the persisted set and removes it from leftTask, leaving b.
        assertEquals(Set.of("com.guess.a"), UniBundle.getStrings("sp_voted_apps"));
        assertEquals(Set.of("com.guess.b"), TaskCenterGuessAppView.leftTask);
        // The vote pays the right-guess reward of 20.
        awaitToast("+20金币 猜中奖励");
        // The right-guess icon is fetched from the image base set in setUp.
        Await.until("right icon", () -> server.count("/file/guessapp_vote_right.png") > 0);
        // Three seconds later the description changes to its final text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("恭喜你竞猜成功！", text(a, "voteResultDes"));

        // b pays through the same coin url as a; its first request fails and voting reopens
        install("com.guess.b");
        tryApp(b);
        // Port 1 on the loopback address, where the vote request is expected to fail.
        CoreConstant.HOST_SERVER = "http://127.0.0.1:1/";
        vote(b, false);
        awaitToast("评价失败");
        CoreConstant.HOST_SERVER = server.baseUrl();
        // The retry goes through, but its reward url was already paid for a, so the repeat-coin
        // toast follows.
        vote(b, false);
        awaitToast("下载相同应用不能重复领取金币");
        // b was the last app left, so the description shows the finished text.
        assertEquals("恭喜你完成任务!", text(b, "voteResultDes"));
    }

    @Test
    public void bestAppPaysOnceInstalledAndStaysDone() {
        AdsObject best = ad("com.guess.best", "best");
        // GuessAppBestView is shown on its own, outside the task center list.
        show(new GuessAppBestView(activity, best).getView());
        ((DownloadBar2) v(best, "downloadbar")).getDownloadTrigger().performClick();
        // A click on the download bar must send the ad's click report exactly once and start
        // fetching the apk.
        Await.until("click report and download",
                () -> server.count("/report/clk/com.guess.best") == 1 && server.count("/file/com.guess.best.apk") > 0);

        install("com.guess.best");
        // After install the coin button appears; clicking it pays the reward and swaps it for the
        // open button.
        assertEquals(View.VISIBLE, v(best, "getCoin").getVisibility());
        v(best, "getCoin").performClick();
        awaitToast("+20金币 体验奖励");
        assertEquals(View.GONE, v(best, "getCoin").getVisibility());
        assertEquals(View.VISIBLE, v(best, "openApp").getVisibility());

        // A new view for the same package starts done: open shown, download hidden.
        AdsObject later = ad("com.guess.best", "best");
        new GuessAppBestView(activity, later).getView();
        assertEquals(View.VISIBLE, v(later, "openApp").getVisibility());
        assertEquals(View.GONE, v(later, "downloadbarContainer").getVisibility());
    }

    @Test
    public void leftTaskHoldsListedAppsNotYetVoted() {
        // x is already in the stored voted set, so only y and z remain.
        UniBundle.putStrings("sp_voted_apps", Set.of("com.left.x"));
        new TaskCenterGuessAppView(activity, null, null, Arrays.asList(ad("com.left.x", "x"), ad("com.left.y", "y"),
                ad("com.left.z", "z"))).getView(new Paser.OnViewListener() {
            @Override
            public void onView(View view) {
                show(view);
            }
        });
        assertEquals(Set.of("com.left.y", "com.left.z"), TaskCenterGuessAppView.leftTask);
        // An event with code 37 carrying y's package removes y from leftTask.
        EventBus.get().postEvent(new EventMsg(37, "com.left.y"));
        assertEquals(Set.of("com.left.z"), TaskCenterGuessAppView.leftTask);
    }

    @Test
    public void voteResultBranchesAndPercentRule() {
        // like > dislike rounds the like share up, otherwise down: 2:1 and 1:2
        String[] pkgs = {"com.rule.up", "com.rule.down"};
        AdsObject[] ads = new AdsObject[2];
        for (int i = 0; i < 2; i++) {
            // One like and one dislike are seeded; the user's vote then makes 2:1 or 1:2.
            server.seedVotes(pkgs[i], 1, 1);
            install(pkgs[i]);
            ads[i] = ad(pkgs[i], pkgs[i]);
            show(new GuessAppItemView(activity, ads[i]).getView());
            tryApp(ads[i]);
            vote(ads[i], i == 0);
            AdsObject voted = ads[i];
            Await.until("vote result", () -> v(voted, "voteresult").getVisibility() == View.VISIBLE);
        }
        // 2 of 3 is 66.7%, shown as 67, with 33 for dislike.
        assertEquals("我很喜欢67% 感觉一般33%", text(ads[0], "like_item_text") + " " + text(ads[0], "dislike_item_text"));
        // 1 of 3 is 33.3%, shown as 33, with 67 for dislike.
        assertEquals("我很喜欢33% 感觉一般67%", text(ads[1], "like_item_text") + " " + text(ads[1], "dislike_item_text"));

        // 1011 keeps voting closed; another code reopens it
        AdsObject again = ad("com.rule.up", "again");
        GuessAppItemView item = new GuessAppItemView(activity, again);
        show(item.getView());
        tryApp(again);
        vote(again, true);
        // The server answers the repeat vote with code 1011, and the view shows its no-repeat
        // toast.
        awaitToast("不能重复评价");
        // Vote requests so far; the next click must not add one.
        int votes = server.count("/vote");
        // Voting is closed after 1011, so this click sends nothing.
        vote(again, true);
        // A result with code 7 given straight to the view shows a failure toast and reopens
        // voting.
        item.onVoteResult(new Gson().fromJson("{\"code\":7}", VoteResult.class));
        assertEquals("评价失败", ShadowToast.getTextOfLatestToast());
        vote(again, true);
        awaitToast("不能重复评价");
        // Exactly one more request, sent by the click after code 7.
        assertEquals(votes + 1, server.count("/vote"));
    }
}
