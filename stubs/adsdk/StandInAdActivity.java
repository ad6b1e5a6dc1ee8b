// Stand-in shared by the third-party ad SDK stand-ins in stubs/ (GDT, InMobi, Mobvista, Toutiao, Vungle,
// Centrixlink, Kingsoft, Oneway, Uniplay, Yumi, Lm, AdView): the full-screen ad screen those SDKs open.
// It is not part of any SDK; it shows the ad's title (a tap is a click) and a close button. A video ad
// "plays" for its length and reports completion; closing earlier reports a close without completion.
package adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class StandInAdActivity extends Activity {

    /** What the SDK stand-in hears back from the screen; all on the main thread. */
    public static class Events {
        public void onShow() {}
        public void onClick() {}
        public void onComplete() {}
        public void onClose(boolean completed) {}
    }

    private static final Map<Integer, Events> EVENTS = new HashMap<>();
    private static int sNext;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Events mEvents;
    private boolean mShown, mCompleted;

    /** Opens the ad screen; videoMs > 0 makes it a video of that length. */
    public static void open(Context from, String title, long videoMs, Events events) {
        int token = ++sNext;
        EVENTS.put(token, events);
        Intent intent = new Intent(from, StandInAdActivity.class)
                .putExtra("token", token).putExtra("title", title).putExtra("videoMs", videoMs);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** Posts r on the main thread, as the SDKs deliver their callbacks. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEvents = EVENTS.remove(getIntent().getIntExtra("token", 0));
        if (mEvents == null) {
            mEvents = new Events();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(24);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEvents.onClick();
            }
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(title);
        layout.addView(close);
        setContentView(layout);
        long videoMs = getIntent().getLongExtra("videoMs", 0);
        if (videoMs > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCompleted = true;
                    mEvents.onComplete();
                }
            }, videoMs);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mShown) {
            mShown = true;
            mEvents.onShow();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mEvents.onClose(mCompleted);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
