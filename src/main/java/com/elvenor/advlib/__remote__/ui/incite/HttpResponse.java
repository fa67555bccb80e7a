package com.elvenor.advlib.__remote__.ui.incite;

/**
 * The plain answer of the SDK's servers: a code and an optional message.
 */
public class HttpResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
