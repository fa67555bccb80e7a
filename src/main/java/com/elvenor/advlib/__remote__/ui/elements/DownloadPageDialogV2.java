/*
 * Builds the download dialog's content from a cached JSON layout through Paser, choosing the
 * layout by the native material type. It wires the download button, title, app name, close control
 * and a tag row, then adds the result bottom-aligned to parentLayout. A transparent full-size view
 * above it hides the board when tapped. Once measured, the board is shifted down by its own
 * height. show() re-shows the inflated view before delegating. When no cached JSON is found,
 * nothing is added and json2view stays null.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.utils.Preconditions;

import java.util.HashSet;
import java.util.Set;

public class DownloadPageDialogV2 extends DownloadPageDialog {
    /**
     * Root of the inflated layout; null when no local JSON was found, which show() checks for.
     */
    private View json2view;


    public DownloadPageDialogV2(@NonNull Context context, AdsObject adsObject) {
        super(context, adsObject);
    }


    /**
     * pBoard, pBoardHeight, hideBoard and getRandomTag belong to the base dialog and are only used
     * here.
     */
    @Override
    protected void initView(@NonNull final Context context, final AdsObject adsObject, DownloadPageLayout parentLayout) {
        // The random score is written into the ad object before the Paser is constructed from it.
        adsObject.native_material.app_score = getRangeScore();
        Paser paser = new Paser(context, adsObject, null);
        String localJson;
        int type;
        try {
            type = adsObject.getNativeMaterial().type;
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
            type = 0;
        }

        // Type 1 selects the small layout, type 3 the multi layout, and any other value the plain
        // layout.
        switch (type) {
            case 1:
                localJson = JsonCache.hasLocalJson("downloadpagedialogsmall", 0);
                break;
            case 3:
                localJson = JsonCache.hasLocalJson("downloadpagedialogmulti", 0);
                break;
            default:
                localJson = JsonCache.hasLocalJson("downloadpagedialog", 0);
        }
        // A blank result skips the whole build, leaving parentLayout untouched.
        if (Preconditions.isNotBlank(localJson)) {
            json2view = paser.json2view(localJson);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // The cached layout must contain these ids with these view types; the casts and the
            // later dereferences depend on it.
            FrameLayout app_tagLayout = (FrameLayout) paser.getViewById("app_tag");
            TextView title = (TextView) paser.getViewById("title");
            final DownloadBar2 downloadBar2 = (DownloadBar2) paser.getViewById("downloadbar");
            // Pausing is enabled on this trigger, and a click routes to the ad's download start
            // with the bar as its progress target.
            downloadBar2.getDownloadTrigger().canPause = true;
            downloadBar2.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adsObject.doStartDownload(context, downloadBar2);
                }
            });
            title.setText(adsObject.getTitle());
            TextView tv_app_name = (TextView) paser.getViewById("tv_app_name");
            String appName = adsObject.getAppName();
            // A null or empty app name is replaced by a fixed fallback label.
            if (TextUtils.isEmpty(appName)) {
                appName = "精选应用";
            }
            tv_app_name.setText(appName);

            View hide = paser.getViewById("hide");
            hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideBoard();
                }
            });

            app_tagLayout.addView(getAppTag(context));

            parentLayout.addView(json2view, layoutParams);
            parentLayout.initDrag(json2view, this);
            pBoard = (RelativeLayout) paser.getViewById("rootview");

            // The code is posted to the main handler so that it runs after the current pass, when
            // the board has a measured height. A 600px board is then translated 600px down.
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    pBoardHeight = pBoard.getMeasuredHeight();
                    pBoard.setTranslationY(pBoardHeight);
                }
            });
            // The fixed id is given to json2view only so the tap-catching view can be placed ABOVE
            // it, covering the space over the board.
            int id = 10002;
            View view = new View(context);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            json2view.setId(id);
            layoutParams1.addRule(RelativeLayout.ABOVE, id);

            parentLayout.addView(view, layoutParams1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideBoard();
                }
            });
        }
    }

    /**
     * Builds one centred row of rounded tag buttons from the tags that getRandomTag adds to a
     * HashSet, so their order is not fixed. A transparent 5dp-wide divider separates adjacent
     * buttons.
     */
    @Override
    protected View getAppTag(Context context) {
        LinearLayout tagsLayout = new LinearLayout(context);
        tagsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        Set<String> tags = new HashSet<>();
        getRandomTag(tags);
        int pd_s_v = ICliUtils.PixelUtils.dp2px(context, 3);
        int pd_s_h = ICliUtils.PixelUtils.dp2px(context, 5);
        int pd_b_v = ICliUtils.PixelUtils.dp2px(context, 3);
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.setIntrinsicWidth(ICliUtils.PixelUtils.dp2px(context, 5));
        // This height is in raw pixels, not dp.
        drawable.setIntrinsicHeight(10);
        drawable.getPaint().setColor(Color.TRANSPARENT);
        tagsLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tagsLayout.setDividerDrawable(drawable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int index = 0; index < tags.size(); index++) {
            RoundRectButton tagButton = new RoundRectButton.Build(context)
                    .text((String) tags.toArray()[index])
                    .textSize(10)
                    .textColor(Color.parseColor("#00C882"))
                    .strokenWidth(ICliUtils.PixelUtils.dp2px(context, 0.5f))
                    .padding(pd_s_h, pd_s_v, pd_s_h, pd_b_v)
                    .build();
            tagsLayout.addView(tagButton, params);
        }
        return tagsLayout;
    }

    @Override
    public void show() {
        // The inflated view is made visible again before the base dialog shows.
        if (json2view != null) {
            if (json2view.getVisibility() != View.VISIBLE) {
                json2view.setVisibility(View.VISIBLE);
            }
        }
        super.show();
    }

    /**
     * double 4.5-4.9
     */
    private double getRangeScore() {
        double[] numbers = {4.5, 4.6, 4.7, 4.8, 4.9};
        // Math.random() is in [0,1), so the index is 0 to 4. For example, 0.73 * 5 = 3.65
        // truncates to 3, which returns 4.8.
        int randomIndex = (int) (Math.random() * numbers.length);
        return numbers[randomIndex];
    }

}
