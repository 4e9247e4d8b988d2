/*
 * Describes one theme entry bound from JSON by fastjson: its name, a path, an index, a default
 * flag and start/end times. The times are kept as raw strings and are not checked against the
 * clock in this class.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ThemeModel {
    @JSONField(name = "endTime")
    private String endTime;
    @JSONField(name = "index")
    private String index;
    /**
     * The annotation binds the JSON key "isDefault" to this field. The accessors drop the "is"
     * from the field name and are named isDefault() and setDefault().
     */
    @JSONField(name = "isDefault")
    private boolean isDefault;
    @JSONField(name = "path")
    private String path;
    @JSONField(name = "startTime")
    private String startTime;
    @JSONField(name = "themeName")
    private String themeName;

    public String getEndTime() {
        return this.endTime;
    }

    public String getIndex() {
        return this.index;
    }

    public String getPath() {
        return this.path;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getThemeName() {
        return this.themeName;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
