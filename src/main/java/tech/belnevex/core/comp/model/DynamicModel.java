/*
 * Stores one fastjson-parsed entry that pairs a source and version with minimum and maximum values
 * for Android and iOS, platform flags, an index, a status and a modified stamp. All values are
 * kept exactly as parsed, and no range check or comparison happens here.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

public class DynamicModel {

    /**
     * Bounds are text, so any comparison against a running version must parse them first;
     * comparing the raw strings orders "10" before "9".
     */
    @JSONField(name = "androidMax")
    private String androidMax;
    @JSONField(name = "androidMin")
    private String androidMin;
    /**
     * The index is a string here too; sorting by it as text would put "10" ahead of "2".
     */
    @JSONField(name = "index")
    private String index;
    @JSONField(name = "iosMax")
    private String iosMax;
    @JSONField(name = "iosMin")
    private String iosMin;
    /**
     * Primitive boolean, so an object built without this key reports false rather than null; isIos
     * behaves the same.
     */
    @JSONField(name = "isAndroid")
    private boolean isAndroid;
    @JSONField(name = "isIos")
    private boolean isIos;
    @JSONField(name = "modified")
    private String modified;
    @JSONField(name = "src")
    private String src;
    @JSONField(name = "status")
    private String status;
    @JSONField(name = "version")
    private String version;

    public String getAndroidMax() {
        return androidMax;
    }

    public String getAndroidMin() {
        return androidMin;
    }

    public String getIndex() {
        return index;
    }

    public String getIosMax() {
        return iosMax;
    }

    public String getIosMin() {
        return iosMin;
    }

    public String getModified() {
        return modified;
    }

    public String getSrc() {
        return src;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAndroid() {
        return isAndroid;
    }

    public boolean isIos() {
        return isIos;
    }

    public void setAndroid(boolean android) {
        isAndroid = android;
    }

    public void setAndroidMax(String androidMax) {
        this.androidMax = androidMax;
    }

    public void setAndroidMin(String androidMin) {
        this.androidMin = androidMin;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIos(boolean ios) {
        isIos = ios;
    }

    public void setIosMax(String iosMax) {
        this.iosMax = iosMax;
    }

    public void setIosMin(String iosMin) {
        this.iosMin = iosMin;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
