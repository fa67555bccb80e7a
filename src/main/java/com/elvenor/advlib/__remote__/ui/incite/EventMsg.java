/*
 * One bus event: its code in what, its payload in obj.
 */
package com.elvenor.advlib.__remote__.ui.incite;

public class EventMsg {
    public int what;
    public Object obj;

    public EventMsg(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
