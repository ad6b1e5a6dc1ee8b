// Stand-in for the Toutiao (Pangle) ad SDK, com.bytedance.sdk.openadsdk: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final int adCount;
    final int width;
    final int height;
    final String userId;
    final boolean supportDeepLink;

    private AdSlot(Builder b) {
        codeId = b.mCodeId;
        adCount = b.mAdCount;
        width = b.mWidth;
        height = b.mHeight;
        userId = b.mUserId;
        supportDeepLink = b.mSupportDeepLink;
    }

    public static class Builder {
        private String mCodeId;
        private int mAdCount = 1;
        private int mWidth = 640;
        private int mHeight = 320;
        private String mUserId = "";
        private boolean mSupportDeepLink;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            mSupportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            mAdCount = count;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            mUserId = userId;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
