package com.norvarel.bridge.base.apimodel;

/**
 * STAND-IN for the host bridge's answer to a page call.
 */
public interface CompletionHandler<T> {
    void complete(T value);
}
