package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One entry of group.json: a user group id and the container page it opens.
 */
public class GroupModel {
    /**
     * The JSONField names bind the JSON keys, so the Java fields can be renamed without changing
     * the file format.
     */
    @JSONField(name = "groupId")
    private String groupId;
    @JSONField(name = "pageSrc")
    private String pageSrc;

    public String getGroupId() {
        return this.groupId;
    }

    public String getPageSrc() {
        return this.pageSrc;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPageSrc(String pageSrc) {
        this.pageSrc = pageSrc;
    }
}
