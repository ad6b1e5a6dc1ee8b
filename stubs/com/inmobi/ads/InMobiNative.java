// Stand-in for the InMobi ad SDK (com.inmobi): only what the adapters in com.valretix.platform call;
// it serves a stand-in ad and reports through the registered listener.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import adsdk.StandInAd;
import adsdk.StandInAdActivity;

/** Native ad; its custom content (title, description, icon, screenshots, rating) comes from the placement. */
public class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);
        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);
        void onAdFullScreenDismissed(InMobiNative ad);
        void onAdFullScreenWillDisplay(InMobiNative ad);
        void onAdFullScreenDisplayed(InMobiNative ad);
        void onUserWillLeaveApplication(InMobiNative ad);
        void onAdImpressed(InMobiNative ad);
        void onAdClicked(InMobiNative ad);
        void onMediaPlaybackComplete(InMobiNative ad);
        void onAdStatusChanged(InMobiNative ad);
        void onUserSkippedMedia(InMobiNative ad);
    }

    private final long mPlacementId;
    private NativeAdListener mListener;
    private JSONObject mContent;
    private boolean mImpressed;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void load() {
        final InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(mPlacementId);
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (failure != null) {
                    mListener.onAdLoadFailed(InMobiNative.this, failure);
                    return;
                }
                String id = String.valueOf(mPlacementId);
                try {
                    mContent = new JSONObject()
                            .put("title", "InMobi ad " + id)
                            .put("description", "Native ad of placement " + id)
                            .put("icon", new JSONObject().put("url", StandInAd.creativeUrl("inmobi", id, "icon")))
                            .put("screenshots", new JSONObject().put("url", StandInAd.creativeUrl("inmobi", id, "image")))
                            .put("rating", StandInAd.score(id))
                            .put("cta", "Open")
                            .put("landingURL", StandInAd.creativeBase() + "/inmobi/" + id + "/landing");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                mListener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    /** The loaded ad's content, null before a load succeeded or after destroy. */
    public JSONObject getCustomAdContent() {
        return mContent;
    }

    /** Marks the ad as seen and hands back the view it is drawn in. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (mContent == null) {
            return null;
        }
        if (!mImpressed && mListener != null) {
            mImpressed = true;
            mListener.onAdImpressed(this);
        }
        return convertView != null ? convertView : parent;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (mContent == null || mListener == null) {
            return;
        }
        mListener.onAdClicked(this);
        mListener.onUserWillLeaveApplication(this);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        mContent = null;
        mListener = null;
    }
}
