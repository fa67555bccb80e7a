package com.elvenor.advlib.trdparty.unionset.common;

import com.elvenor.advlib.core.IMultiAdObject;

/**
 * Turns one ad model into the IMultiAdObject handed to the request's ADLoadListener.
 */
public interface IAdConvertor extends IMultiAdObject {
}
