/*
 * Stand-in for UMeng one-click login's page layout settings (com.umeng.umverify.view.UMAuthUIConfig),
 * not served by any registry: the vertical offsets of the slogan, number field, privacy text and
 * login button.
 */
package com.umeng.umverify.view;

/**
 * Only stores four offsets, which are 0 unless set through the builder, and shows them in
 * toString. The helper in this stub just logs that string and lays out no page.
 */
public class UMAuthUIConfig {

    private final int sloganOffsetY;

    private final int numFieldOffsetY;

    private final int privacyOffsetY;

    private final int logBtnOffsetY;

    private UMAuthUIConfig(Builder builder) {
        sloganOffsetY = builder.sloganOffsetY;
        numFieldOffsetY = builder.numFieldOffsetY;
        privacyOffsetY = builder.privacyOffsetY;
        logBtnOffsetY = builder.logBtnOffsetY;
    }

    @Override
    public String toString() {
        return "UMAuthUIConfig{slogan=" + sloganOffsetY + ", numField=" + numFieldOffsetY
                + ", privacy=" + privacyOffsetY + ", logBtn=" + logBtnOffsetY + "}";
    }

    public static class Builder {

        private int sloganOffsetY;

        private int numFieldOffsetY;

        private int privacyOffsetY;

        private int logBtnOffsetY;

        public Builder setSloganOffsetY(int offsetY) {
            sloganOffsetY = offsetY;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            privacyOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            logBtnOffsetY = offsetY;
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(this);
        }
    }
}
