/*
 * Combines any number of FNShareApi providers into one. Queries and share go to the first
 * provider, in registration order, whose isSurport accepts the channel; init, release and the
 * lifecycle methods go to every provider. Provider methods outside the interface, such as
 * isSurportFunc, invoke and the activity lifecycle callbacks, are called by name through
 * RefUtil.invoke2. Any exception is swallowed, so a provider without the method is skipped.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享实现
 */
public class ShareImpl implements FNShareApi {
    /**
     * Registration order decides which provider wins when two of them support the same channel.
     */
    private final List<FNShareApi> apis = new ArrayList<FNShareApi>();
    /**
     * Buffer reused by getSurportList; clearAll also empties it.
     */
    private final List<String> surportNames = new ArrayList<String>();

    protected void clearAll() {
        apis.clear();
        surportNames.clear();
    }

    protected void addApi(FNShareApi api) {
        if(api == null) {
            return;
        }

        // There is no duplicate check; a provider added twice receives every fan-out call twice.
        apis.add(api);
    }

    @Override
    public boolean checkShare(String shareTo) {
        for(FNShareApi api:apis) {
            if(api.isSurport(shareTo)) {
                // Only the first supporting provider is asked; an unsupported channel yields
                // false.
                return api.checkShare(shareTo);
            }
        }
        return false;
    }

    @Override
    public void init(Activity activity) {
        LogUtil.i("share init");
        for(FNShareApi api:apis) {
            api.init(activity);
        }
    }

    @Override
    public void release(Activity activity) {
        LogUtil.i("share release");
        for(FNShareApi api:apis) {
            api.release(activity);
        }
    }

    @Override
    public Bitmap getIcon(String shareTo) {
        LogUtil.i("share getIcon -> "+shareTo);
        for(FNShareApi api:apis) {
            if(api.isSurport(shareTo)) {
                return api.getIcon(shareTo);
            }
        }
        return null;
    }

    @Override
    public String getName(String shareTo) {
        LogUtil.i("share getName -> "+shareTo);
        for(FNShareApi api:apis) {
            if(api.isSurport(shareTo)) {
                return api.getName(shareTo);
            }
        }
        // An unsupported channel gets an empty name here, while getIcon returns null.
        return "";
    }

    @Override
    public List<String> getSurportList() {
        LogUtil.i("share getSurportList");
        // The same list instance is cleared and refilled on each call, so a list returned earlier
        // changes too. Names are joined in provider order with duplicates kept: providers
        // returning [a, b] and [b, c] give [a, b, b, c].
        surportNames.clear();
        for(FNShareApi api:apis) {
            List<String> names = api.getSurportList();
            if(names != null) {
                surportNames.addAll(names);
            }
        }

        return surportNames;
    }

    @Override
    public boolean isSurport(String shareTo) {
        for(FNShareApi api:apis) {
            if(api.isSurport(shareTo)) {
                return true;
            }
        }

        return false;
    }

    /** 是否是支持的分享渠道 */
    public boolean isSurportFunc(String shareTo) {
        for(FNShareApi api:apis) {
            Boolean ret = false;

            try {
                // A provider without the method, or one whose reflective call throws, counts as
                // not supporting the channel.
                ret = (Boolean) RefUtil.invoke2(api, "isSurportFunc", new Class<?>[]{String.class},
                        new Object[]{shareTo});
            } catch (Exception e) {
            }

            if(ret != null && ret) {
                return true;
            }
        }

        return false;
    }

    /** 其它分享动作，返回是否已处理 */
    public boolean invoke(final Activity context, final String shareTo, final SsjjFNParams info, final SsjjFNListener listener) {
        boolean ret = false;

        // Every provider is called, even after one has handled the action; the result is true if
        // any of them returned true.
        for(FNShareApi api:apis) {
            Boolean result = false;

            try {
                result = (Boolean) RefUtil.invoke2(api, "invoke", new Class<?>[]{Activity.class, String.class, SsjjFNParams.class, SsjjFNListener.class},
                        new Object[]{context, shareTo, info, listener});
            } catch (Exception e) {
            }

            if(!ret && result != null && result) {
                ret = true;
            }
        }

        return ret;
    }
    @Override
    public void share(Activity activity, final String shareTo, final FNShareItem shareInfo, final FNShareListener listener) {
        LogUtil.i("share -> "+shareTo);
        LogUtil.i(""+shareInfo);

        // An empty provider list is only logged; the loop then finds nothing and the listener gets
        // onFail.
        if(apis.size() == 0) {
            LogUtil.log("share err: 无分享sdk");
        }

        boolean found = false;
        for(FNShareApi api:apis) {
            if(api.isSurport(shareTo)) {
                found = true;
                api.share(activity, shareTo, shareInfo, listener);
                break;
            }
        }

        // An unsupported channel gets onFail with a message naming it; if the listener is null,
        // the failure is only logged.
        if(!found) {
            LogUtil.i("not found: "+shareTo);

            if(listener != null) {
                listener.onFail(shareInfo, "不支持分享到 "+shareTo);
            }
        }
    }

    /**
     * Each lifecycle method forwards to every provider by reflection and skips any provider that
     * lacks the method or throws.
     */
    public void onStart() {
        for(FNShareApi api:apis) {
            try {
                RefUtil.invoke2(api, "onStart", new Class<?>[0], new Object[0]);
            } catch (Exception e) {
            }
        }
    }

    public void onStop() {
        for(FNShareApi api:apis) {
            try {
                RefUtil.invoke2(api, "onStop", new Class<?>[0], new Object[0]);
            } catch (Exception e) {
            }
        }
    }

    public void onRestart() {
        for(FNShareApi api:apis) {
            try {
                RefUtil.invoke2(api, "onRestart", new Class<?>[0], new Object[0]);
            } catch (Exception e) {
            }
        }
    }

    public void onResume() {
        for(FNShareApi api:apis) {
            try {
                RefUtil.invoke2(api, "onResume", new Class<?>[0], new Object[0]);
            } catch (Exception e) {
            }
        }
    }

    public void onPause() {
        for(FNShareApi api:apis) {
            try {
                RefUtil.invoke2(api, "onPause", new Class<?>[0], new Object[0]);
            } catch (Exception e) {
            }
        }
    }

    public void onDestroy() {
        for(FNShareApi api:apis) {
            try {
                RefUtil.invoke2(api, "onDestroy", new Class<?>[0], new Object[0]);
            } catch (Exception e) {
            }
        }
    }

    public void onNewIntent(final Intent intent) {
        for(FNShareApi api:apis) {
            try {
                RefUtil.invoke2(api, "onNewIntent", new Class<?>[]{Intent.class}, new Object[]{intent});
            } catch (Exception e) {
            }
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        for(FNShareApi api:apis) {
            try {
                RefUtil.invoke2(api, "onActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, new Object[]{requestCode, resultCode, data});
            } catch (Exception e) {
            }
        }
    }
}
