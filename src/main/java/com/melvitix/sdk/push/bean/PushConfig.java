package com.melvitix.sdk.push.bean;

/**
 * The push settings the app gives PushApi.init, built with PushConfigBuilder: the app's code on
 * the push server, the server's HTTP address (serverUrl, ending in "/") and the WebSocket address
 * of the app's own channel (linkServerUrl), the privacy consent and the SDK's logging.
 */
public class PushConfig {

    private final boolean enableLog;
    private final int appCode;
    private final boolean agreePrivacy;
    private final String serverUrl;
    private final String linkServerUrl;
    private final String proxyHost;
    private final int proxyPort;

    private PushConfig(PushConfigBuilder builder) {
        this.enableLog = builder.enableLog;
        this.appCode = builder.appCode;
        this.agreePrivacy = builder.agreePrivacy;
        this.serverUrl = builder.serverUrl;
        this.linkServerUrl = builder.linkServerUrl;
        this.proxyHost = builder.proxyHost;
        this.proxyPort = builder.proxyPort;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public int getAppCode() {
        return appCode;
    }

    public boolean isAgreePrivacy() {
        return agreePrivacy;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getLinkServerUrl() {
        return linkServerUrl;
    }

    @Override
    public String toString() {
        return "PushConfig{enableLog=" + enableLog + ", appCode=" + appCode + ", agreePrivacy=" + agreePrivacy
                + ", serverUrl='" + serverUrl + "', linkServerUrl='" + linkServerUrl + "', proxyHost='" + proxyHost
                + "', proxyPort=" + proxyPort + "}";
    }

    public static class PushConfigBuilder {
        private boolean enableLog;
        private int appCode;
        private boolean agreePrivacy;
        private String serverUrl;
        private String linkServerUrl;
        private String proxyHost;
        private int proxyPort;

        public PushConfigBuilder enableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public PushConfigBuilder appCode(int appCode) {
            this.appCode = appCode;
            return this;
        }

        public PushConfigBuilder isAgreePrivacy(boolean agreePrivacy) {
            this.agreePrivacy = agreePrivacy;
            return this;
        }

        public PushConfigBuilder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public PushConfigBuilder linkServerUrl(String linkServerUrl) {
            this.linkServerUrl = linkServerUrl;
            return this;
        }

        public PushConfigBuilder proxyHost(String proxyHost) {
            this.proxyHost = proxyHost;
            return this;
        }

        public PushConfigBuilder proxyPort(int proxyPort) {
            this.proxyPort = proxyPort;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
