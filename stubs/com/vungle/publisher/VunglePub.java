// Stand-in for the Vungle ad SDK (com.vungle.publisher): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.vungle.publisher;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adsdk.StandInAdActivity;

/** After init, each placement loads an ad; a played ad is loaded again for the next play. */
public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final List<VungleAdEventListener> mListeners = new ArrayList<VungleAdEventListener>();
    private final Set<String> mPlacements = new HashSet<String>();
    private final Set<String> mPlayable = new HashSet<String>();
    private Context mContext;
    private boolean mPaused;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final String appId, final String[] placementIds, final VungleInitListener listener) {
        mContext = context;
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || placementIds == null || placementIds.length == 0) {
                    listener.onFailure(new IllegalArgumentException("empty app id or placement list"));
                    return;
                }
                for (String id : placementIds) {
                    if (TextUtils.isEmpty(id)) {
                        listener.onFailure(new IllegalArgumentException("empty placement id"));
                        return;
                    }
                }
                for (String id : placementIds) {
                    mPlacements.add(id);
                }
                listener.onSuccess();
                for (String id : placementIds) {
                    load(id);
                }
            }
        });
    }

    private void load(final String placementId) {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                mPlayable.add(placementId);
                for (VungleAdEventListener l : new ArrayList<VungleAdEventListener>(mListeners)) {
                    l.onAdAvailabilityUpdate(placementId, true);
                }
            }
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... listeners) {
        mListeners.clear();
        for (VungleAdEventListener l : listeners) {
            mListeners.add(l);
        }
    }

    public void removeEventListeners(VungleAdEventListener... listeners) {
        for (VungleAdEventListener l : listeners) {
            mListeners.remove(l);
        }
    }

    public boolean isAdPlayable(String placementId) {
        return mPlayable.contains(placementId);
    }

    /** config: play options; null plays with the defaults. */
    public void playAd(final String placementId, Object config) {
        if (!mPlayable.contains(placementId) || mPaused) {
            for (VungleAdEventListener l : new ArrayList<VungleAdEventListener>(mListeners)) {
                l.onUnableToPlayAd(placementId, mPlacements.contains(placementId) ? "ad not playable" : "unknown placement");
            }
            return;
        }
        mPlayable.remove(placementId);
        final boolean[] clicked = new boolean[1];
        StandInAdActivity.open(mContext, "Vungle video " + placementId, 15000, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                for (VungleAdEventListener l : new ArrayList<VungleAdEventListener>(mListeners)) {
                    l.onAdStart(placementId);
                }
            }

            @Override
            public void onClick() {
                clicked[0] = true;
            }

            @Override
            public void onClose(boolean completed) {
                for (VungleAdEventListener l : new ArrayList<VungleAdEventListener>(mListeners)) {
                    l.onAdEnd(placementId, completed, clicked[0]);
                }
                load(placementId);
            }
        });
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }
}
