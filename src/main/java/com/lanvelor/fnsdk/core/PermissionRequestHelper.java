/*
 * Adapts a permission request to the SDK callback style. The constructor fixes the dialog texts
 * and the custom-dialog flag, which GrantHelper reads through the overrides. The outcome goes to a
 * single SsjjFNListener: code 0 when granted, code 1 when denied.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

class PermissionRequestHelper extends GrantHelper {
    private final SsjjFNListener listener;
    private final String title;
    private final String rationale;
    private final String cancelText;
    private final String okText;
    private final boolean showCustomDialog;

    PermissionRequestHelper(SsjjFNListener callback, String title, String message, String cancelLabel, String okLabel, boolean flag) {
        listener = callback;
        this.title = title;
        rationale = message;
        cancelText = cancelLabel;
        okText = okLabel;
        showCustomDialog = flag;
    }

    @Override
    public String btnCancel() {
        return cancelText;
    }

    @Override
    public String btnOk() {
        return okText;
    }

    @Override
    public boolean needShowCustomRequestDialog() {
        return showCustomDialog;
    }

    @Override
    public void onDenied(String[] permissions) {
        SsjjFNParams params = new SsjjFNParams();
        String permissionStr = "";
        // Joins the names with "|" between them but not after the last one; for example, [A, B, C]
        // gives "A|B|C", and an empty array gives "".
        for (int    i = 0; i < permissions.length; i++) {
            permissionStr = new StringBuilder(String.valueOf(permissionStr)).append(permissions[i]).toString();
            if (i != permissions.length - 1) {
                permissionStr = new StringBuilder(String.valueOf(permissionStr)).append("|").toString();
            }
        }
        // Both values use the key "permissions": putObj holds the raw array and put holds the
        // joined string.
        params.putObj("permissions", permissions);
        params.put("permissions", permissionStr);
        // The callback is invoked with no null check, so it must be non-null.
        listener.onCallback(1, "Request permissions failed.", params);
    }

    @Override
    public void onGranted(String[] permissions) {
        SsjjFNParams params = new SsjjFNParams();
        params.putObj("permissions", permissions);
        listener.onCallback(0, "Request permissions success.", params);
    }

    @Override
    public String rationale(String[] permissions) {
        // The same rationale text is returned no matter which permissions are requested.
        return rationale;
    }

    @Override
    public String title(String[] permissions) {
        return title;
    }
}
