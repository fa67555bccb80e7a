/*
 * Callback that GuessAppItemView implements to receive a vote result, which may be null.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

public interface IGuessAppView {
    void onVoteResult(VoteResult voteResult);
}
