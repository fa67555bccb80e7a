package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.framework.imageloader.RenderImageBean;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.adapter.jump.IJumpAdapter;
import com.elvenor.advlib.trdparty.unionset.common.ADMonitorView;
import com.elvenor.advlib.trdparty.unionset.common.AbsAdConvertor;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own ad (an AdsObject, or a list of them of which the first is shown): its image in an
 * ADMonitorView that reports exposure and click (with the current page's info) and opens the
 * landing url on a click.
 */
public class CpcAdConvertor extends AbsAdConvertor {
    private AdsObject adsObject;

    public CpcAdConvertor(AdInfoEntity observerEntity, AdRequestParam adRequestParam) {
        super(observerEntity, adRequestParam);
        adsObject = adModel instanceof AdsObject ? (AdsObject) adModel : ((List<AdsObject>) adModel).get(0);
    }

    /**
     * An AdsObject, or an ArrayList that is empty or starts with one (ComparatorAdapter prices
     * such a list by its first element).
     */
    public static boolean canHandleAd(Object adModel) {
        if (adModel instanceof ArrayList) {
            List<?> list = (List<?>) adModel;
            return list.isEmpty() || list.get(0) instanceof AdsObject;
        }
        return adModel instanceof AdsObject;
    }

    @Override
    public void bindView(ViewGroup container, final ADEventListener listener) {
        final AdsObject.NativeMaterial material;
        try {
            material = adsObject.getNativeMaterial();
        } catch (NoSuchMaterialException e) {
            listener.onAdFailed(e.getMessage());
            return;
        }
        final Context context = container.getContext();
        ADMonitorView monitorView = new ADMonitorView(context, "ADX");
        // Clickable, so a tap's ACTION_UP reaches the monitor view.
        monitorView.setClickable(true);
        ImageView imageView = new ImageView(context);
        monitorView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(monitorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        monitorView.setOnExposedListener(new ADMonitorView.OnDspExposedListener.OnExposedEmptyListener() {
            @Override
            public void onOnePixlExposed() {
                listener.onADExposed();
                adsObject.onShowedReport(curPageInfo());
            }
        });
        monitorView.setOnDspClickListener(new ADMonitorView.OnDspClickListener() {
            @Override
            public void onClick() {
                listener.onAdClick();
                adsObject.onClickedReport(curPageInfo());
                IJumpAdapter.jump(context, material.c_url);
            }
        });
        CoreConstant.renderView.put(material.image_url, new RenderImageBean(System.currentTimeMillis(),
                adRequestParam.getAdslotID(), searchId, adsObject.idea_id));
        ImageLoader2.get().load(material.image_url, imageView);
    }

    /**
     * The page info of the bundle a host handed in with setICliBundle, for the show and click
     * reports.
     */
    private Map<String, String> curPageInfo() {
        Map<String, String> info = new HashMap<>();
        appendCurPageInfo(info);
        return info;
    }
}
