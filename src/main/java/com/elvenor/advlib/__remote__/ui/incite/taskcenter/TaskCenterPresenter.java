/*
 * Two GET reports go through the shared HttpLite client to paths under CoreConstant.HOST_SERVER. A
 * task completion is sent with no callback. A vote sends its answer to the view given at
 * construction. That view is the only state, so every vote result for this presenter reaches the
 * same place.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;

/**
 * Sends task-center reports to the SDK's server; vote answers go back to the view, null when the
 * request failed.
 */
public class TaskCenterPresenter implements ITaskCenterPresenter {
    /**
     * The view that receives each vote answer; it is set once and never replaced.
     */
    private final IGuessAppView mView;

    public TaskCenterPresenter(IGuessAppView view) {
        mView = view;
    }

    @Override
    public void reportTaskComplete(String packageName, String taskType) {
        // The callback is null, so nothing learns whether the task report arrived; the query
        // carries only the package and the task type.
        HttpLite.get().doGet(CoreConstant.HOST_SERVER + "task", new ICliUtils.MapFactory<String, String>()
                .append("package", packageName).append("type", taskType).getMap(), null);
    }

    @Override
    public void reportVote(AdsObject adsObject, boolean isLike) {
        // The like flag goes as the text true or false, and adsObject is read before sending, so
        // it must not be null.
        HttpLite.get().doGet(CoreConstant.HOST_SERVER + "vote", new ICliUtils.MapFactory<String, String>()
                .append("package", adsObject.getPackageName()).append("like", String.valueOf(isLike)).getMap(),
                new HttpLite.HttpCallback<VoteResult>() {
                    @Override
                    public void onSuccess(VoteResult response) {
                        mView.onVoteResult(response);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Any failure reaches the view as null, so the view must check for null
                        // before reading a result.
                        mView.onVoteResult(null);
                    }
                });
    }
}
