package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

public interface ITaskCenterPresenter {

    /**
     * 上报任务是否完成
     * @param packageName 包名
     * @param taskType 任务类型
     */
    void reportTaskComplete(String packageName, String taskType);

    /**
     * isLike is the user's choice: true for like, false for average.
     */
    void reportVote(AdsObject adsObject, boolean isLike);
}
