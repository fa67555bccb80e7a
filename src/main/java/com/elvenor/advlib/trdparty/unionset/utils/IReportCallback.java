/*
 * Callback contract with one method that takes a single boolean flag.
 */
package com.elvenor.advlib.trdparty.unionset.utils;

public interface IReportCallback {
    /**
     * Returns nothing, so the caller gets no result back from it.
     */
    void dspReportCallback(boolean report);
}
