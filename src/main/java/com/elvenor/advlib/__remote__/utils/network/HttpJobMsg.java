package com.elvenor.advlib.__remote__.utils.network;

/**
 * One HTTP job, handed back to its HttpCallbackListener with the result.
 */
public class HttpJobMsg {
}
