/*
 * Download-page variant of the progress trigger. It supplies a DownloadPagePushView whose coin
 * style follows the ad object. It also builds the map from progress states to button labels,
 * appending coin-reward text when the ad awards coins on install. The Running label is a format
 * string that is also stored as the downloading text, and the push view fills it with the current
 * percent.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.Map;

public class DownloadPageProgressTrigger extends DownloadProgressTrigger {
    public DownloadPageProgressTrigger(Context context) {
        super(context);
    }

    @Override
    protected ProgressPushView initProgressPushView(Context context, AdsObject mAdsObject) {
        DownloadPagePushView pagePushView = new DownloadPagePushView(context);
        pagePushView.setCoinStyle(mAdsObject.isAddCoinWithInstall());
        return pagePushView;
    }
    @Override
    protected Map initMap(){
        String paused = "继续下载";
        String waiting = "重新下载";
        String installed = "打开应用";
        String downloading = "已下载 %d%%";
        String clickable = "立即安装";
        String pending = "已下载 0%";
        // With a null ad object or no coin reward, the plain labels are used. Otherwise every
        // label except the installed one gets the coin count appended.
        if (mAdsObject != null && mAdsObject.isAddCoinWithInstall()) {
            paused = "继续下载,安装后 +" + mAdsObject.getShowCoin() + "金币";
            waiting = "重新下载,安装后 +" + mAdsObject.getShowCoin() + "金币";
            clickable = "立即安装 +" + mAdsObject.getShowCoin() + "金币";
            downloading = "已下载 %d%%,安装后 +" + mAdsObject.getShowCoin() + "金币";
            pending = "已下载 0%,安装后 +" + mAdsObject.getShowCoin() + "金币";
        }
        // %d takes the integer percent and %% prints a literal percent sign, so 42 yields the
        // label followed by "42%".
        triggerProperty.setDownloadingText(downloading);
        return new ICliUtils.MapFactory<IProgressIndicator.ProgressIndicatorState, String>()
                .append(IProgressIndicator.ProgressIndicatorState.Pending, pending)
                .append(IProgressIndicator.ProgressIndicatorState.Running, downloading)
                .append(IProgressIndicator.ProgressIndicatorState.Finished, clickable)
                .append(IProgressIndicator.ProgressIndicatorState.Error, waiting)
                .append(IProgressIndicator.ProgressIndicatorState.Installed, installed)
                .append(IProgressIndicator.ProgressIndicatorState.Pause, paused).getMap();
    }
}
