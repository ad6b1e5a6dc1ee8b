// Stand-in helper shared by the third-party ad SDK stand-ins in stubs/ (not part of any SDK): the
// creative addresses a loaded ad carries, and a splash ad drawn into the app's container.
package adsdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class StandInAd {

    /** Where the stand-in creatives are served; the system property "adsdk.creative.base" sets it. */
    public static String creativeBase() {
        return System.getProperty("adsdk.creative.base", "http://localhost:8080/creative");
    }

    /** Creative address of one network's slot, e.g. kind "icon" or "image". */
    public static String creativeUrl(String network, String slotId, String kind) {
        return creativeBase() + "/" + network + "/" + slotId + "/" + kind + ".png";
    }

    /** Score 1..5 the stand-ins give an ad, taken from its slot id. */
    public static int score(String slotId) {
        return Math.abs(slotId.hashCode() % 5) + 1;
    }

    /** What a splash in a container reports. */
    public static class SplashEvents {
        public void onShow() {}
        public void onTick(long leftMs) {}
        public void onClick() {}
        public void onDismiss(boolean skipped) {}
    }

    /**
     * Shows a splash ad of the given length in the container: a tap is a click, a long tap skips it,
     * ticks come each second and the view is removed when it ends.
     */
    public static void splash(final ViewGroup container, String title, final long lengthMs, final SplashEvents events) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final TextView view = new TextView(container.getContext());
        view.setText(title);
        view.setTextSize(28);
        view.setBackgroundColor(Color.rgb(30, 60, 120));
        view.setTextColor(Color.WHITE);
        final boolean[] ended = new boolean[1];
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                if (!ended[0]) {
                    ended[0] = true;
                    handler.removeCallbacksAndMessages(null);
                    container.removeView(view);
                    events.onDismiss(false);
                }
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.onClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!ended[0]) {
                    ended[0] = true;
                    handler.removeCallbacksAndMessages(null);
                    container.removeView(view);
                    events.onDismiss(true);
                }
                return true;
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        events.onShow();
        for (long t = 1000; t < lengthMs; t += 1000) {
            final long left = lengthMs - t;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    events.onTick(left);
                }
            }, t);
        }
        handler.postDelayed(end, lengthMs);
    }

    private StandInAd() {
    }
}
