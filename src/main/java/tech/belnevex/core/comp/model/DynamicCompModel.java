/*
 * Holder that fastjson fills from JSON, each field bound to the key of the same name: version,
 * packageValue, appID, componentList, src, width, height, backgroundImage and backgroundColor. It
 * has only getters and setters, with no checks.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

public class DynamicCompModel {

    /**
     * Version is kept as text, so comparing versions needs parsing: compared as strings, 10 sorts
     * before 9.
     */
    @JSONField(name = "version")
    private String version;

    @JSONField(name = "packageValue")
    private String packageValue;

    @JSONField(name = "appID")
    private String appID;

    /**
     * Typed as String, so readers receive text and must parse any list structure themselves.
     */
    @JSONField(name = "componentList")
    private String componentList;

    @JSONField(name = "src")
    private String src;

    /**
     * Width and height are primitive ints, so a missing key leaves 0, which callers cannot tell
     * apart from an explicit 0.
     */
    @JSONField(name = "width")
    private int width;

    @JSONField(name = "height")
    private int height;

    @JSONField(name = "backgroundImage")
    private String backgroundImage;

    @JSONField(name = "backgroundColor")
    private String backgroundColor;

    public String getAppID() {
        return appID;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getComponentList() {
        return componentList;
    }

    public int getHeight() {
        return height;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSrc() {
        return src;
    }

    public String getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setComponentList(String componentList) {
        this.componentList = componentList;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
