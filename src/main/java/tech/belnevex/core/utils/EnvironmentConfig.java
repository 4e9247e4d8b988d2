/*
 * Bundles startup options and is created only through its nested Builder. Callers chain the
 * Builder setters and then call build(), whose private constructor copies each Builder field into
 * the matching field here. The getters only return those copies, so a built config does not change
 * afterwards, except for the shared header map described at setGMHeader.
 */
package tech.belnevex.core.utils;

import java.util.HashMap;

public class EnvironmentConfig {

    /**
     * Initial values on these fields have no effect, because the single constructor assigns all
     * eighteen fields from the Builder.
     */
    private boolean isOpenLog = false;//是否打开log日志，false 关闭log
    private boolean openCockroach = false; //是否开启蟑螂模式
    private boolean usePortService = false;
    private boolean isUseHotFix;
    private MADConfig.LaunchModel launchModel;
    private String httpProxy;
    private int grayFlag;
    private boolean isNeedDeviceID;
    private boolean isNeedVerifyProcessInfo;
    private boolean isShowVersionWindow;

    private boolean needMagician;
    private boolean needLogBody;
    private boolean viewAppearEnableEnterForeground;

    private boolean xGray;
    private long customLoadingTimeout = 10000L;

    private boolean isEncryptionCommunication;
    private boolean isEncryptionRes;
    /**
     * Null unless setGMHeader was called at least once on the Builder.
     */
    private HashMap<String, String> headerGM;

    /**
     * Reports isShowVersionWindow, which the Builder's checkVersion sets and which defaults to
     * true.
     */
    public boolean checkVersion() {
        return isShowVersionWindow;
    }

    public long customLoadingTimeout() {
        return customLoadingTimeout;
    }

    /**
     * Returns the same map object the Builder filled, not a copy, and null when no header was set.
     */
    public HashMap<String, String> getGMHeader() {
        return headerGM;
    }

    public int getGrayFlag() {
        return grayFlag;
    }

    public String getHttpProxy() {
        return httpProxy;
    }

    public MADConfig.LaunchModel getLaunchModel() {
        return launchModel;
    }

    public boolean isEncryptionCommunication() {
        return isEncryptionCommunication;
    }

    public boolean isEncryptionRes() {
        return isEncryptionRes;
    }

    public boolean isGray() {
        return xGray;
    }

    public boolean isNeedDeviceID() {
        return isNeedDeviceID;
    }

    public boolean isNeedLogBody() {
        return needLogBody;
    }

    public boolean isNeedVerifyProcessInfo() {
        return isNeedVerifyProcessInfo;
    }

    public boolean isOpenCockroach() {
        return openCockroach;
    }

    public boolean isOpenLog() {
        return isOpenLog;
    }

    public boolean isUseHotFix() {
        return isUseHotFix;
    }

    public boolean isUsePortService() {
        return usePortService;
    }

    public boolean needMagician() {
        return needMagician;
    }

    /**
     * headerGM, customLoadingTimeout and isUseHotFix are left out of this text.
     */
    @Override
    public String toString() {
        return "EnvironmentConfig{" +
                "isOpenLog=" + isOpenLog +
                ", openCockroach=" + openCockroach +
                ", usePortService=" + usePortService +
                ", launchModel=" + launchModel +
                ", httpProxy='" + httpProxy + '\'' +
                ", grayFlag=" + grayFlag +
                ", isNeedDeviceID=" + isNeedDeviceID +
                ", isNeedVerifyProcessInfo=" + isNeedVerifyProcessInfo +
                ", needMagician=" + needMagician +
                ", needLogBody=" + needLogBody +
                ", viewAppearEnableEnterForeground=" + viewAppearEnableEnterForeground +
                ", xGray=" + xGray +
                ", isEncryptionCommunication=" + isEncryptionCommunication +
                ", isEncryptionRes=" + isEncryptionRes +
                ", isShowVersionWindow=" + isShowVersionWindow +
                '}';
    }

    public boolean viewAppearEnableEnterForeground() {
        return viewAppearEnableEnterForeground;
    }


    /**
     * Private so that Builder.build() is the only way to create an instance; the nested class is
     * allowed to call it.
     */
    private EnvironmentConfig(Builder builder) {
        isOpenLog = builder.isOpenLog;
        openCockroach = builder.openCockroach;
        usePortService = builder.usePortService;
        launchModel = builder.launchModel;
        httpProxy = builder.httpProxy;
        grayFlag = builder.grayFlag;
        isNeedDeviceID = builder.isNeedDeviceID;
        isNeedVerifyProcessInfo = builder.isNeedVerifyProcessInfo;
        needMagician = builder.needMagician;
        needLogBody = builder.needLogBody;
        viewAppearEnableEnterForeground = builder.viewAppearEnableEnterForeground;
        xGray = builder.xGray;
        isEncryptionCommunication = builder.isEncryptionCommunication;
        isEncryptionRes = builder.isEncryptionRes;
        headerGM = builder.headerGM;
        customLoadingTimeout = builder.customLoadingTimeout;
        isShowVersionWindow = builder.isShowVersionWindow;
        isUseHotFix = builder.isUseHotFix;
    }


    /**
     * Collects options with their defaults, and each setter returns this for chaining. build() can
     * run more than once, and each call copies the current values into a new config.
     */
    public static class Builder {
        private boolean isOpenLog = false;//是否打开log日志，false 关闭log
        private boolean openCockroach = false; //是否开启蟑螂模式
        private boolean usePortService = false;
        private boolean isUseHotFix;
        private boolean isEncryptionCommunication;
        private boolean isEncryptionRes;
        private HashMap<String, String> headerGM;

        /**
         * Defaults when no setter is called: SYNC launch, an empty proxy, gray flag 0, and device
         * ID and process-info checks on.
         */
        private MADConfig.LaunchModel launchModel = MADConfig.LaunchModel.SYNC;
        private String httpProxy = "";
        private int grayFlag = 0;
        private boolean isNeedDeviceID = true;
        private boolean isNeedVerifyProcessInfo = true;

        public Builder checkVersion(boolean isShowVersionWindow) {
            this.isShowVersionWindow = isShowVersionWindow;
            return this;
        }

        /**
         * Declared after checkVersion, but as an instance field it is still set to true before any
         * setter can run.
         */
        private boolean isShowVersionWindow = true;
        private boolean needMagician = true;
        private boolean needLogBody = false;
        private boolean viewAppearEnableEnterForeground = true;
        private boolean xGray = false;
        /**
         * Passed through unchanged with no range check, so zero or negative values reach the
         * config as given.
         */
        private long customLoadingTimeout = 10000L;

        public EnvironmentConfig build() {
            return new EnvironmentConfig(this);
        }

        public Builder setCustomLoadingTimeout(long customLoadingTimeout) {
            this.customLoadingTimeout = customLoadingTimeout;
            return this;
        }


        /**
         * Controls isEncryptionCommunication, which the config exposes as
         * isEncryptionCommunication().
         */
        public Builder setGMCommunication(boolean enable) {
            this.isEncryptionCommunication = enable;
            return this;
        }

        /**
         * Creates the map on first use and then puts the pair, so a repeated key replaces the
         * earlier value. Built configs keep this same map, so headers added after build() also
         * show up in configs already built from this Builder.
         */
        public Builder setGMHeader(String key, String value) {
            if (headerGM == null) {
                headerGM = new HashMap<>();
            }
            headerGM.put(key, value);
            return this;
        }

        /**
         * Controls isEncryptionRes, which is read back through isEncryptionRes().
         */
        public Builder setGMRes(boolean enable) {
            this.isEncryptionRes = enable;
            return this;
        }

        public Builder setUseHotFix(boolean useHotFix) {
            isUseHotFix = useHotFix;
            return this;
        }


        /**
         * Sets xGray, read back as isGray(); it is separate from the integer set by setGrayFlag.
         */
        public Builder setGray(boolean xGray) {
            this.xGray = xGray;
            return this;
        }

        public Builder setGrayFlag(int grayFlag) {
            this.grayFlag = grayFlag;
            return this;
        }

        /**
         * Stored as given, so null is accepted and replaces the empty-string default.
         */
        public Builder setHttpProxy(String httpProxy) {
            this.httpProxy = httpProxy;
            return this;
        }

        /**
         * Null is accepted here too and replaces the SYNC default.
         */
        public Builder setLaunchModel(MADConfig.LaunchModel launchModel) {
            this.launchModel = launchModel;
            return this;
        }

        public Builder setNeedDeviceID(boolean needDeviceID) {
            isNeedDeviceID = needDeviceID;
            return this;
        }

        public Builder setNeedLogBody(boolean needLogBody) {
            this.needLogBody = needLogBody;
            return this;
        }

        public Builder setNeedMagician(boolean needMagician) {
            this.needMagician = needMagician;
            return this;
        }

        public Builder setNeedVerifyProcessInfo(boolean needVerifyProcessInfo) {
            isNeedVerifyProcessInfo = needVerifyProcessInfo;
            return this;
        }

        public Builder setOpenCockroach(boolean openCockroach) {
            this.openCockroach = openCockroach;
            return this;
        }

        public Builder setOpenLog(boolean openLog) {
            isOpenLog = openLog;
            return this;
        }

        public Builder setUsePortService(boolean usePortService) {
            this.usePortService = usePortService;
            return this;
        }

        public Builder setViewAppearEnableEnterForeground(boolean viewAppearEnableEnterForeground) {
            this.viewAppearEnableEnterForeground = viewAppearEnableEnterForeground;
            return this;
        }
    }
}
