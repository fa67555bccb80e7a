package com.elvenor.advlib.__remote__.ui.elements;

/**
 * Something that shows a download's state and progress (0..100).
 */
public interface IProgressIndicator {
    enum ProgressIndicatorState {
        Pending, Running, Finished, Error, Installed, Pause
    }

    void setProgressAndState(ProgressIndicatorState state, float progress);
}
