// Stand-in for the outside share-channel plug-ins (WeChat, QQ, Weibo, Facebook, VK, Kakao SDKs),
// which PluginLoadThread loads by name. The social apps are not here: a share goes out as a plain
// Android ACTION_SEND intent, and its result comes back through onActivityResult.
package com.lanvelor.fnsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;

import java.util.Collections;
import java.util.List;

public class ChannelShareStub implements FNShareApi {

    public static final int REQUEST_CODE = 0x5a17;

    private final String channel;
    private final String name;
    private Activity activity;
    private FNShareItem pendingItem;
    private FNShareListener pendingListener;

    protected ChannelShareStub(String channel, String name) {
        this.channel = channel;
        this.name = name;
    }

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void release(Activity activity) {
        this.activity = null;
    }

    @Override
    public String getName(String shareTo) {
        return name;
    }

    @Override
    public Bitmap getIcon(String shareTo) {
        return activity == null ? null : ShareUtil.getShareIcon(activity, shareTo);
    }

    @Override
    public boolean isSurport(String shareTo) {
        return channel.equalsIgnoreCase(shareTo);
    }

    @Override
    public List<String> getSurportList() {
        return Collections.singletonList(channel);
    }

    /** True when some app on the device takes a text share. */
    @Override
    public boolean checkShare(String shareTo) {
        return activity != null && sendIntent(null).resolveActivity(activity.getPackageManager()) != null;
    }

    @Override
    public void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener) {
        try {
            activity.startActivityForResult(Intent.createChooser(sendIntent(item), name), REQUEST_CODE);
            pendingItem = item;
            pendingListener = listener;
        } catch (Exception e) {
            if (listener != null) listener.onFail(item, name + ": " + e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        FNShareListener listener = pendingListener;
        FNShareItem item = pendingItem;
        pendingListener = null;
        pendingItem = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onSucceed(item);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(item);
        } else {
            listener.onFail(item, name + ": result " + resultCode);
        }
    }

    private static Intent sendIntent(FNShareItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (item != null) {
            StringBuilder text = new StringBuilder();
            for (String s : new String[]{item.desc, item.link, item.imageUrl, item.imagePath}) {
                if (s != null && s.length() > 0) text.append(text.length() > 0 ? "\n" : "").append(s);
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, item.title).putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        return intent;
    }
}
