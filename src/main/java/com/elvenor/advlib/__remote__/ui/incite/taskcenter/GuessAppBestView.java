/*
 * Builds the featured-app card from the cached "guessappbest" layout and moves it through
 * download, claim and done states. getView parses the layout, keeps the views whose visibility
 * changes, and listens to EventBus only while the card is attached. Event 23 with this ad's
 * package reveals the coin button. The coin button requests the reward URL, and a response code of
 * 1 shows a coin toast and calls switchToDoneState. switchToDoneState stores sp_best_app_done, so
 * later cards open straight in the done state.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToastNew;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.HttpResponse;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * desc:最佳应用视图，领取过奖励后切换到完成状态
 */

public class GuessAppBestView implements Observer {
    private Context mContext;
    private AdsObject mAdsObject;

    private View mDownloadbarContainer;//下载容器
    private View mGetCoin;// 领取金币VIEW
    private View mOpenApp; //开始体验 view
    private View mCoinInfo;// 领取金币左侧 view，（图标+金币数量）

    public GuessAppBestView(Context context, AdsObject adsObject) {
        mContext = context;
        mAdsObject = adsObject;
    }

    public View getView() {
        // Looks up the cached layout under the key guessappbest. When pair.first is empty, nothing
        // is built, no show is reported and null is returned, so callers must handle a null view.
        Pair<String, Boolean> pair = JsonCache.hasLocalJsonWithRecode("guessappbest", 0, null);
        View view = null;
        if (!TextUtils.isEmpty(pair.first)) {

            // The show report is sent only after the layout is known to exist, once for each card
            // that getView builds.
            mAdsObject.onShowedReport();
            // The listener map carries the openApp and getCoin handlers, keyed by those names, for
            // Paser to use while it builds the views.
            Paser paser = new Paser(mContext, mAdsObject, getListener());
            view = paser.json2vieWithRecode(pair);
            mDownloadbarContainer = paser.getViewById("downloadbarContainer");
            mGetCoin = paser.getViewById("getCoin");
            mOpenApp = paser.getViewById("openApp");
            mCoinInfo = paser.getViewById("coinInfo");
            TextView likeCount = (TextView) paser.getViewById("likeCount");
            String randomLikeCount = getRandomLikeCount();
            likeCount.setText(randomLikeCount);
            final DownloadBar2 downloadBar2 = (DownloadBar2) paser.getViewById("downloadbar");
            // Replaces the download trigger's click handler, so each tap reports a click before
            // the ad starts its download into this bar.
            downloadBar2.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdsObject.onClickedReport();
                    mAdsObject.doStartDownload(mContext, downloadBar2);
                }
            });

            // Restores the claimed state from the stored flag, so a reward that was already
            // claimed never shows its coin button again when the card is rebuilt.
            if (UniBundle.getBoolean("sp_best_app_done")) {
                switchToDoneState();
            }

            // Observing only while attached ties EventBus updates to the card's time on screen,
            // and detaching drops the registration.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.get().register(GuessAppBestView.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.get().unRegister(GuessAppBestView.this);
                }
            });
        }
        return view;
    }

    /**
     * Returns a random number from 200000 to 299999, grouped by thousands, followed by a fixed
     * suffix. For example, 254731 becomes 254,731. The number changes on each getView.
     */
    private String getRandomLikeCount() {
        Random random = new Random();
        int i = random.nextInt(100000) + 200000;
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(i) + "人喜欢";
    }

    private Map<String, View.OnClickListener> getListener() {
        ArrayMap<String, View.OnClickListener> map = new ArrayMap<>();
        View.OnClickListener openApp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdsObject != null) {
                    ICliUtils.startActivity(mContext, mAdsObject.getPackageName());
                }
            }
        };

        View.OnClickListener getCoin = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCoin();
            }
        };

        map.put("openApp", openApp);
        map.put("getCoin", getCoin);
        return map;
    }

    /**
     * Reads the coin amount and the reward URL from the ad's nested material; if any level is
     * missing, it throws, the exception is caught, and the tap does nothing. Only response code 1
     * shows the toast and switches to the done state. Other codes or a null response leave the
     * card unchanged.
     */
    private void addCoin() {
        try {
            final int coin = mAdsObject.native_material.new_coin.app_guess_right_coin.coin;
            String url = mAdsObject.native_material.new_coin.app_guess_right_coin.url;
            HttpLite.get().doGet(url, null, new HttpLite.HttpCallback<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response != null && response.getCode() == 1) {
                        String reason = "体验奖励";
                        new AddCoinToastNew(ICliUtils.ContextUtil.getAppContext()).show(coin, reason);
                        switchToDoneState();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 切换到领取完成的状态
     */
    public void switchToDoneState() {
        // Each view is null-checked because this method is public and the views are only set when
        // getView found the layout.
        if (mGetCoin != null) {
            mGetCoin.setVisibility(View.GONE);
        }
        // The open button is shown only when the coin info view also exists, so the two swap
        // together.
        if (mOpenApp != null && mCoinInfo != null) {
            mOpenApp.setVisibility(View.VISIBLE);
            mCoinInfo.setVisibility(View.GONE);
        }
        if (mDownloadbarContainer != null) {
            mDownloadbarContainer.setVisibility(View.GONE);
        }

        // The key is fixed rather than per package. Once it is written, later getView calls and
        // event 23 skip the coin state.
        UniBundle.putBoolean("sp_best_app_done", true);
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            EventMsg msg = (EventMsg) arg;
            // Event 23 carries a package name. For this app, unless its reward is already claimed,
            // the coin button is revealed and the download bar is hidden. A wrong message type or
            // missing views throws, and the exception is caught below.
            if (msg.what == 23
            ) {
                String packageName = (String) msg.obj;
                if (mAdsObject != null && TextUtils.equals(packageName, mAdsObject.getPackageName())
                        && !UniBundle.getBoolean("sp_best_app_done")) {
                    mGetCoin.setVisibility(View.VISIBLE);
                    mDownloadbarContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
