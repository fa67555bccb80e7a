/*
 * Contract for aggregate task-center views whose getView takes a Paser.OnViewListener.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;

public interface IAggregateTaskCenterView {
    void  getView(Paser.OnViewListener listener);

}
