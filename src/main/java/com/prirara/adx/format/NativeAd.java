/*
 * Holds one ad's data for a caller-built native layout. onAdxResult stores the data and creates an
 * AdEventDispatcher bound to the listener current at that moment, and the getters then expose the
 * stored fields, returning null before any result. registerViewForInteraction hands the caller's
 * views to a ClickTracker and starts the measurement session on the root view. unregisterView and
 * destroyAd unbind the tracker, and destroyAd also finishes the session.
 */
package com.prirara.adx.format;

import android.content.Context;
import android.view.View;

import kotlin.text.StringsKt;

import com.prirara.adx.action.AdEventDispatcher;
import com.prirara.adx.action.AdData;
import com.prirara.adx.action.AdInteractionCallback;
import com.prirara.adx.action.AdResult;
import com.prirara.adx.action.ClickTracker;
import com.prirara.adx.a.omsdk.BaseAdSessionTracker;

import java.util.List;

/**
 * The instance of the native template, you can use the get methods to show in your native ui design.
 *
 */

public final class NativeAd implements Ad {
    /**
     * Recreated on each registerViewForInteraction call; unregisterView unbinds it but keeps the
     * reference, so later calls unbind it again.
     */
    private ClickTracker viewTracker;
    private AdListener listener;
   private final BaseAdSessionTracker adSessionTracker;
    private AdData adData;
    private AdResult adResult;
    private AdInteractionCallback adxAction;
    private final String adUnitId;
    private final Context context;

    public final Context getContext() {
        return this.context;
    }

    public final AdListener getListener() {
        return this.listener;
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    public String getNetworkId() {
        // Returns "" only when no adData is set; otherwise String.valueOf turns the network id
        // into text.
        return  this.adData != null ?  String.valueOf(this.adData.getNetworkId())
                    : "" ;
    }

    public String getTemplate() {
        String template = this.adData != null ? this.adData.getTemplate() : null;
        return template == null ? "" : template;
    }

    /**
     * Finishes the session before unbinding views; the stored data and dispatcher remain, so the
     * getters keep returning values.
     */
    public void destroyAd() {
        if (this.adSessionTracker != null) {
            this.adSessionTracker.finishSession();
        }

        if (this.viewTracker != null) {
            this.viewTracker.unbind();
        }
    }

    public final void onAdxResult(AdResult adResult, AdData adData) {
        this.adResult = adResult;
        this.adData = adData;
        // A new dispatcher replaces any earlier one, but a ClickTracker already registered keeps
        // the one it was given until registerViewForInteraction is called again.
        this.adxAction = new AdEventDispatcher(
                this.context, this.adUnitId, this.adSessionTracker);
        AdInteractionCallback action = this.adxAction;
        if (action != null) {
            action.bind(this.listener, adResult);
        }

    }

    public final String getAdId() {
        AdData data = this.adData;
        return data != null ? data.getAdId() : null;
    }

    public final String getTitle() {
        AdData data = this.adData;
        return data != null ? data.getTitle() : null;
    }

    public final String getDesc() {
        AdData data = this.adData;
        return data != null ? data.getDescription() : null;

    }

    public final String getIcon() {
        AdData data = this.adData;
        return data != null ? data.getIcon() : null;
    }

    public final String getCreative() {
        AdData data = this.adData;
        return data != null ? data.getCreatives() : null;
    }

    public final String getBtnName() {
        AdData data = this.adData;
        return data != null ? data.getButtonName() : null;
    }

    /**
     * @return the score scaled to a range of 0 to 5, or 0 when it can't be computed.
     */
    public final float getRating() {
        // Parses the score and max tags as floats, with missing or unparsable values taken as 0,
        // then scales: score 8 with max 10 gives 4.0, and score 4.2 with max 5 gives 4.2.
        float maxScore;
        float score;
        String tag;
        Float parsed;
        maxScore = 0.0F;
        AdData data = this.adData;
        tag = data != null ? data.getScTag() : null;
        if (tag != null) {
            parsed = StringsKt.toFloatOrNull(tag);
        } else {
            parsed = null;
        }
        if (parsed != null) {
            score = parsed;
        } else {
            score = 0.0F;
        }

        AdData maxData = this.adData;
        tag = maxData != null ? maxData.getScMaxTag() : null;
        if (tag != null) {
            parsed = StringsKt.toFloatOrNull(tag);
        } else {
            parsed = null;
        }
        if (parsed != null) {
            maxScore = parsed;
        }

        // A zero maximum would divide by zero and a score above the maximum would exceed 5, so
        // both give 0; e.g. score 12 with max 10 returns 0.
        if (maxScore != 0.0F && !(maxScore < score)) {
            maxScore = 5.0F * score / maxScore;
        } else {
            maxScore = 0.0F;
        }

        return maxScore;
    }

    /**
     * Call this after onAdxResult; before that, adxAction and adData are null and are passed on as
     * they are. Each call unbinds the previous tracker and creates a new one.
     */
    public final void registerViewForInteraction(View view, List<? extends View> clickableViews) {
        if (this.viewTracker != null) {
            this.viewTracker.unbind();
        }
        this.viewTracker = new ClickTracker(this.adxAction);
        if (viewTracker != null ) {
            this.viewTracker.bind(view, clickableViews);
        }

        // The measurement session starts on the root view with the current adData, after the click
        // tracker is bound.
        if (this.adSessionTracker != null) {
            this.adSessionTracker.startSession(view, this.adData);
        }

    }

    public final void unregisterView() {
        if (this.viewTracker != null) {
            this.viewTracker.unbind();
        }
    }

    public NativeAd(Context context, String adUnitId, BaseAdSessionTracker adSessionTracker) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adSessionTracker = adSessionTracker;
    }
}
