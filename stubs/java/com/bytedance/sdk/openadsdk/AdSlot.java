package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the bytedance ad SDK (not served by any registry): the request for one ad slot.
 */
public class AdSlot {

    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        /**
         * Settings are dropped, unlike the SDK's builder.
         */
        public AdSlot build() {
            return new AdSlot();
        }
    }
}
