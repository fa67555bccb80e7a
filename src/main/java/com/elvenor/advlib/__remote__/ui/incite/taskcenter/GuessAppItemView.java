/*
 * Builds one app card for the guessing task from the cached "guessappitem" layout. The user
 * downloads the app, opens it, stays away until a countdown ends, then votes like or dislike. The
 * app counts as installed after a package check at build time or after event 23 on EventBus. The
 * open click starts a CountDownTimer, which the activity lifecycle callbacks cancel when the
 * hosting activity resumes after having stopped. mPresenter is built with this card as its
 * IGuessAppView, and onVoteResult handles the vote answer: code 0 shows percentages, posts event
 * 37, records the package and requests the right or wrong reward.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.VoteResultView;
import com.elvenor.advlib.__remote__.ui.front.LifecycleCallbacks;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToastNew;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.HttpResponse;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * desc:猜一猜 每一个应用条目的VIEW
 */

public class GuessAppItemView implements IGuessAppView, Observer {
    private Context mContext;
    private AdsObject mAdsObject;
    /**
     * Built with this card as its IGuessAppView; vote answers are handled in onVoteResult.
     */
    private final TaskCenterPresenter mPresenter;

    private View mVoteView;//投票前的VIEW容器
    private View mVoteResultView;// 投票后的View容器，他们俩个互斥显示

    private ImageView mLikeItemIcon;// 喜欢 icon
    private TextView mLikeItemText; // 喜欢 text
    private ImageView mDislikeItemIcon;// 一般 icon
    private TextView mDislikeItemText;//一般 text
    private VoteResultView mVoteResultProgressView;// 投票结果进度条
    private View mDownloadBarContainer;//下载容器
    private View mOpenApp; //开始体验 view
    private TextView mVoteResultDesView; //投票结果描述

    /**
     * Seconds the user must spend in the opened app before voting: 10 when
     * CoreConstant.UNSTABLE_VERSION is set, otherwise 180. onTick keeps this updated, so a
     * recreated timer starts from the time that is left.
     */
    private int mLeftSeconds = CoreConstant.UNSTABLE_VERSION ? 10 : 3 * 60;

    private CountDownTimer mCountDownTimer;

    /**
     * Set before the vote request and reset to null when the request fails or gets a code other
     * than 0 and 1011, so the user can vote again. After code 1011 it stays set.
     */
    private Boolean mIsLike; //投票选择，null 表示尚未投票
    /***
     * 体验的APP是否安装
     */
    private boolean isInstalled;
    /**
     * 是否点击打开应用
     */
    private boolean isOpenApp;
    /**
     * 是否打开应用成功
     */
    private boolean isOpenAppSuccess;
    /**
     * 是否倒计时结束
     */
    private boolean isCountdownEnd;

    public GuessAppItemView(Context context, AdsObject adsObject) {
        mContext = context;
        mAdsObject = adsObject;
        mPresenter = new TaskCenterPresenter(this);
    }

    public View getView() {
        // Same cache lookup as the featured card: an empty pair.first returns null with no show
        // report and no listeners.
        Pair<String, Boolean> pair = JsonCache.hasLocalJsonWithRecode("guessappitem", 0, null);
        View view = null;
        if (!TextUtils.isEmpty(pair.first)) {

            mAdsObject.onShowedReport();
            Paser paser = new Paser(mContext, mAdsObject, getListener());
            view = paser.json2vieWithRecode(pair);
            mVoteView = paser.getViewById("vote");
            mVoteResultView = paser.getViewById("voteresult");
            mLikeItemIcon = (ImageView) paser.getViewById("like_item_icon");
            mLikeItemText = (TextView) paser.getViewById("like_item_text");
            mDislikeItemIcon = (ImageView) paser.getViewById("dislike_item_icon");
            mDislikeItemText = (TextView) paser.getViewById("dislike_item_text");
            mVoteResultProgressView = (VoteResultView) paser.getViewById("vote_progress");
            mDownloadBarContainer = paser.getViewById("downloadbarContainer");
            mOpenApp = paser.getViewById("openApp");
            mVoteResultDesView = (TextView) paser.getViewById("voteResultDes");
            TextView className = (TextView) paser.getViewById("className");
            final DownloadBar2 downloadBar2 = (DownloadBar2) paser.getViewById("downloadbar");
            downloadBar2.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdsObject.onClickedReport();
                    mAdsObject.doStartDownload(mContext, downloadBar2);
                }
            });

            String classNameStr = mAdsObject.native_material.class_name;
            className.setText(TextUtils.isEmpty(classNameStr) ? "精选应用" : classNameStr);
            // An app that is already installed skips the download bar, shows the open button and
            // passes the install check in reportVote.
            if (ICliUtils.APKUtils.checkApkExist(mContext, mAdsObject.getPackageName())) {
                mDownloadBarContainer.setVisibility(View.GONE);
                mOpenApp.setVisibility(View.VISIBLE);
                isInstalled = true;
            }
            // While attached, the card observes EventBus and registers the lifecycle callbacks on
            // the Application; both are removed on detach. The callbacks are registered only when
            // the application context is an Application.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.get().register(GuessAppItemView.this);
                    Context appContext = mContext.getApplicationContext();
                    if (appContext instanceof Application) {
                        Application app = (Application) appContext;
                        app.registerActivityLifecycleCallbacks(mLifeCycleCallback);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.get().unRegister(GuessAppItemView.this);
                    if (mContext != null) {
                        Context appContext = mContext.getApplicationContext();
                        if (appContext instanceof Application) {
                            Application app = (Application) appContext;
                            app.unregisterActivityLifecycleCallbacks(mLifeCycleCallback);
                        }
                    }
                }
            });
        }
        return view;
    }

    private Map<String, View.OnClickListener> getListener() {
        ArrayMap<String, View.OnClickListener> map = new ArrayMap<>();
        View.OnClickListener likeApp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Votes are accepted only while mIsLike is null. reportVote sets it, and
                // onVoteResult clears it again on failure.
                if (mIsLike == null) {
                    reportVote(true);
                }
            }
        };

        View.OnClickListener dislikeApp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLike == null) {
                    reportVote(false);
                }
            }
        };

        View.OnClickListener openGuessApp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A timer is created only when none exists. onActivityResumed nulls it, so the
                // next tap builds a new timer from the current mLeftSeconds.
                if (mCountDownTimer == null) {
                    mCountDownTimer = new CountDownTimer(mLeftSeconds * 1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            // Rounds the remaining time up for the toast: with l = 9500 ms,
                            // mLeftSeconds becomes 10.
                            mLeftSeconds = (int) (l / 1000) + 1;
                        }

                        @Override
                        public void onFinish() {
                            // Set only when the timer runs out without being cancelled; it gates
                            // voting.
                            isCountdownEnd = true;
                        }
                    };
                }
                mAdsObject.onClickedReport();
                ICliUtils.startActivity(mContext, mAdsObject.getPackageName());
                // Set before the host activity stops, so onActivityStopped can tell that this card
                // opened the app.
                isOpenApp = true;
                mCountDownTimer.start();
            }
        };

        map.put("likeApp", likeApp);
        map.put("dislikeApp", dislikeApp);
        map.put("openGuessApp", openGuessApp);
        return map;
    }

    /**
     * 上报竞猜投票
     *
     * @param userLikeApp 用户是否喜欢该app
     */
    private void reportVote(boolean userLikeApp) {

        // Checks run in order, install first and then the countdown. The countdown toast shows
        // mLeftSeconds, for example 180 if the app was never opened.
        if (!isInstalled) {
            ToastUtils.showShort(mContext, "下载并体验后才能评价哦");
            return;
        }

        if (!isCountdownEnd) {
            ToastUtils.showShort(mContext, "体验" + mLeftSeconds + "秒后才能评价哦");
            return;
        }
        // Setting mIsLike before the request blocks further vote clicks and tells voteSuccess
        // which row to mark.
        this.mIsLike = userLikeApp;
        mPresenter.reportVote(mAdsObject, userLikeApp);
    }

    @Override
    public void onVoteResult(VoteResult voteResult) {
        try {
            // A null result is treated as a failed request.
            if (voteResult == null) {
                mIsLike = null;
                ToastUtils.showShort(ICliUtils.ContextUtil.getAppContext(), "评价失败");
                return;
            }
            // Code 0 fills the result rows and requests the reward first, then swaps the vote and
            // result containers. It then tells other observers about this package with event 37.
            if (voteResult.getCode() == 0) {
                voteSuccess(voteResult);
                mVoteResultView.setVisibility(View.VISIBLE);
                mVoteView.setVisibility(View.GONE);
                EventBus.get().postEvent(new EventMsg(37, mAdsObject.getPackageName()));

                // Adds this package to the set stored under sp_voted_apps, starting a new set when
                // none is stored.
                Set<String> recordApps = UniBundle.getStrings("sp_voted_apps");
                if (recordApps == null) {
                    recordApps = new HashSet<>();
                }
                recordApps.add(mAdsObject.getPackageName());
                UniBundle.putStrings("sp_voted_apps", recordApps);

            } else if (voteResult.getCode() == 1011) {
                ToastUtils.showShort(ICliUtils.ContextUtil.getAppContext(), "不能重复评价");
            } else {
                mIsLike = null;
                ToastUtils.showShort(ICliUtils.ContextUtil.getAppContext(), "评价失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示评论结果
     *
     * @param voteResult
     */
    private void voteSuccess(VoteResult voteResult) {
        // isRight picks the icon, the highlight color and the reward URL that addCoin uses.
        final boolean isRight = voteResult.getData().isIsRight();
        Pair<Integer, Integer> percent = getPercent(voteResult);
        String url = getIconUrl(isRight);
        int textColor = getTextColor(isRight);
        int normalColor = Color.parseColor("#D6D6D6");
        // The task text counts the other pending tasks. With 3 entries in
        // TaskCenterGuessAppView.leftTask it asks for 2 more app votes; with 1 or 0 entries it
        // shows the completion text.
        int taskCount = TaskCenterGuessAppView.leftTask.size();
        if (taskCount > 1) {
            mVoteResultDesView.setText("再完成" + (taskCount - 1) + "个app评价，任务进度+1哦");
        } else {
            mVoteResultDesView.setText("恭喜你完成任务!");
        }
        // After 3000 ms on the main handler, the description is replaced by the guess outcome
        // text.
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVoteResultDesView != null) {
                    String content = "恭喜你竞猜成功！";
                    if (!isRight) {
                        content = "竞猜失败！请再接再厉~";
                    }
                    mVoteResultDesView.setText(content);
                }
            }
        }, 3000);

        // Only the row the user chose gets the result icon and the highlight color. The other
        // row's text is grey #D6D6D6, and both rows show their percentages.
        if (mIsLike) {
            ImageLoader.get().load(url).into(mLikeItemIcon);
            mLikeItemIcon.setVisibility(View.VISIBLE);
            mLikeItemText.setTextColor(textColor);
            mLikeItemText.setText("我很喜欢" + percent.first + "%");
            mDislikeItemText.setText("感觉一般" + percent.second + "%");
            mDislikeItemText.setTextColor(normalColor);
        } else {
            mLikeItemText.setTextColor(normalColor);
            mLikeItemText.setText("我很喜欢" + percent.first + "%");
            ImageLoader.get().load(url).into(mDislikeItemIcon);
            mDislikeItemIcon.setVisibility(View.VISIBLE);
            mDislikeItemText.setTextColor(textColor);
            mDislikeItemText.setText("感觉一般" + percent.second + "%");
        }
        //刷新进度条
        if (percent.first + percent.second != 0) {
            // Progress is the like share as a fraction; for example, 67 and 33 give 0.67. With no
            // votes both are 0, and the bar is left unchanged.
            mVoteResultProgressView.setProgress(1.0f * (percent.first) / (percent.first + percent.second));
        }

        addCoin(isRight);

    }

    /***
     * 根据竞猜结果加金币
     */
    private void addCoin(final boolean isRight) {
        try {
            // A wrong guess uses the app_guess_wrong_coin URL and amount instead of the
            // right-guess ones. A missing material level throws and is caught, so no request is
            // made.
            String url = mAdsObject.native_material.new_coin.app_guess_right_coin.url;
            if (!isRight) {
                url = mAdsObject.native_material.new_coin.app_guess_wrong_coin.url;
            }
            HttpLite.get().doGet(url, null, new HttpLite.HttpCallback<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response != null) {
                        int code = response.getCode();
                        // Code 1 shows a coin toast. Code 2 says the same app can't earn coins
                        // twice. Other codes and onFail show a failure toast, and a null response
                        // shows nothing.
                        if (code == 1) {
                            int coin = mAdsObject.native_material.new_coin.app_guess_right_coin.coin;
                            String reason = "猜中奖励";
                            if (!isRight) {
                                coin = mAdsObject.native_material.new_coin.app_guess_wrong_coin.coin;
                                reason = "安慰金";
                            }
                            new AddCoinToastNew(ICliUtils.ContextUtil.getAppContext())
                                    .show(coin, reason);
                        } else if (code == 2) {
                            ToastUtils.showShort(ICliUtils.ContextUtil.getAppContext(), "下载相同应用不能重复领取金币");
                        } else {
                            ToastUtils.showShort(ICliUtils.ContextUtil.getAppContext(), "加金币失败");
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    ToastUtils.showShort(ICliUtils.ContextUtil.getAppContext(), "加金币失败");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*** 获取结果展示 颜色 */
    private int getTextColor(boolean isRight) {
        int textColor;
        if (isRight) {
            textColor = Color.parseColor("#F98D00");
        } else {
            textColor = Color.parseColor("#626665");

        }
        return textColor;
    }

    /*** 获取结果展示 icon */
    private String getIconUrl(boolean isRight) {
        String url;
        if (isRight) {
            url = ImageLoader2.HOST_IMG_CDN + "guessapp_vote_right.png";
        } else {
            url = ImageLoader2.HOST_IMG_CDN + "guessapp_vote_wrong.png";
        }
        return url;
    }

    /**
     * 获取喜欢和一般的比例
     *
     * @param voteResult
     * @return 如果有 则first=喜欢的/总数  second=一般的/总数， 如果无 则返回 0 ，0
     */
    private Pair<Integer, Integer> getPercent(VoteResult voteResult) {
        int like = voteResult.getData().getUp();
        int dislike = voteResult.getData().getDown();
        int total = like + dislike;
        Pair<Integer, Integer> pair;
        if (total != 0) {
            // Worked example: up 2, down 1 gives 66.67, rounded up to 67 because likes lead,
            // leaving 33 for dislike. Up 1, down 2 rounds down to 33, leaving 67. Whenever the
            // total is non-zero the two sum to 100; a total of 0 returns 0 and 0.
            int likePercent = (int) Math.floor(like * 1.0f / total * 100);
            if (like > dislike) {
                likePercent = (int) Math.ceil(like * 1.0f / total * 100);
            }
            int dislikePercent = 100 - likePercent;
            pair = new Pair<>(likePercent, dislikePercent);
        } else {
            pair = new Pair<>(0, 0);
        }
        return pair;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Event 23 for this package marks the app installed and swaps the download bar for the
        // open button.
        EventMsg msg = (EventMsg) arg;
        if (msg.what == 23
        ) {
            String packageName = (String) msg.obj;
            if (mAdsObject != null && TextUtils.equals(packageName, mAdsObject.getPackageName())) {
                isInstalled = true;
                if (mDownloadBarContainer != null) {
                    mDownloadBarContainer.setVisibility(View.GONE);
                }
                if (mOpenApp != null) {
                    mOpenApp.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Watches the activity passed as mContext. Its stop after an open click counts as the app
     * being opened, and its later resume cancels the countdown.
     */
    private LifecycleCallbacks mLifeCycleCallback = new LifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            // Compares by identity, so only the activity that was passed as mContext counts.
            if (activity == mContext) {
                if (isOpenApp) {
                    isOpenAppSuccess = true;
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == mContext) {//打开应用后回到当前页面时暂停倒计时
                if (isOpenAppSuccess && mCountDownTimer != null) {
                    // Cancelling and nulling the timer keeps the remaining seconds in
                    // mLeftSeconds. The next open click starts a new timer from there; for
                    // example, returning with about 120 s left restarts at about 120 s.
                    // isOpenAppSuccess stays true once set, so every later resume cancels a
                    // running timer.
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
            }
        }
    };
}
