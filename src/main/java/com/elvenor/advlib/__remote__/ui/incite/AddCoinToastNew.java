package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user how many coins were added and why, e.g. "+20金币 猜中奖励".
 */
public class AddCoinToastNew {
    private final Context mContext;

    public AddCoinToastNew(Context context) {
        mContext = context;
    }

    public void show(int coin, String reason) {
        Toast.makeText(mContext, "+" + coin + "金币 " + reason, Toast.LENGTH_SHORT).show();
    }
}
