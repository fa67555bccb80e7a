package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

/**
 * The vote server's answer, read with Gson: code 0 with the counts and whether the vote agrees
 * with the majority, 1011 when the app was already voted on.
 */
public class VoteResult {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean isRight;
        private int up;
        private int down;

        public boolean isIsRight() {
            return isRight;
        }

        public int getUp() {
            return up;
        }

        public int getDown() {
            return down;
        }
    }
}
