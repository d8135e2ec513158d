package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the bytedance ad SDK (not served by any registry): the request for one ad slot.
 */
public class AdSlot {
    private String codeId;
    private int width;
    private int height;
    private boolean supportDeepLink;
    private int adCount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
