// Stand-in for the Oneway ad SDK (mobi.oneway.sdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package mobi.oneway.sdk;

import android.app.Activity;
import android.text.TextUtils;

import adsdk.StandInAdActivity;

/** Initialised once with a publish id; it then keeps one rewarded video of the "video" placement ready. */
public class OnewaySdk {
    private static final String PLACEMENT = "video";
    private static String sPublishId;
    private static OnewaySdkListener sListener;
    private static boolean sPlayable;

    public static boolean isInited() {
        return sPublishId != null;
    }

    public static void init(Activity activity, final String publishId, final OnewaySdkListener listener, boolean debug) {
        sListener = listener;
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(publishId)) {
                    listener.onSdkError(OnewaySdkError.INVALID_ARGUMENT, "empty publish id");
                    return;
                }
                sPublishId = publishId;
                load();
            }
        });
    }

    private static void load() {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                sPlayable = true;
                sListener.onAdReady(PLACEMENT);
            }
        });
    }

    public static boolean isPlacementAdPlayable() {
        return sPlayable;
    }

    public static void showAdVideo(Activity activity) {
        if (sListener == null) {
            return;
        }
        if (!isInited() || !sPlayable || activity == null) {
            sListener.onSdkError(isInited() ? OnewaySdkError.SHOW_ERROR : OnewaySdkError.NOT_INITIALIZED, "no video to show");
            return;
        }
        sPlayable = false;
        StandInAdActivity.open(activity, "Oneway video " + sPublishId, 15000, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                sListener.onAdStart(PLACEMENT);
            }

            @Override
            public void onClose(boolean completed) {
                sListener.onAdFinish(PLACEMENT, completed ? OnewayVideoFinishType.COMPLETED : OnewayVideoFinishType.SKIPPED);
                load();
            }
        });
    }
}
