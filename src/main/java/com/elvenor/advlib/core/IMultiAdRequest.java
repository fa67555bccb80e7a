/*
 * One call starts loading ads for a request; the outcome reaches the request's listener.
 */
package com.elvenor.advlib.core;

public interface IMultiAdRequest {
    void invokeADV(AdRequestParam adRequestParam);
}
