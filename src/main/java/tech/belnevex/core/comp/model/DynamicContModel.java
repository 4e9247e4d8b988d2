/*
 * Holds a page description parsed from JSON by fastjson: page-level settings kept as plain
 * strings, plus an ordered list of components. Each component carries an id, a name, a type and a
 * nested data block with sizes, colours, images and a source. Each @JSONField name matches its
 * field name, so renaming a field without its annotation changes nothing in the JSON key. The
 * classes only store values and apply no checks or defaults, so every interpretation is left to
 * the caller.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DynamicContModel {

    /**
     * Null when the JSON has no componentsList key; entries stay in JSON array order, which is the
     * only ordering this model keeps.
     */
    @JSONField(name = "componentsList")
    private List<ComponentsListDTO> componentsList;
    /**
     * Kept as text, not a boolean, so callers must test the raw string value themselves.
     */
    @JSONField(name = "endOfPage")
    private String endOfPage;
    @JSONField(name = "firstTopStatus")
    private String firstTopStatus;
    @JSONField(name = "pageBackgroundColor")
    private String pageBackgroundColor;
    /**
     * Free-form string; nothing here limits it to a set of known values.
     */
    @JSONField(name = "pageType")
    private String pageType;

    public List<ComponentsListDTO> getComponentsList() {
        return componentsList;
    }

    public String getEndOfPage() {
        return endOfPage;
    }

    public String getFirstTopStatus() {
        return firstTopStatus;
    }

    public String getPageBackgroundColor() {
        return pageBackgroundColor;
    }

    public String getPageType() {
        return pageType;
    }

    public void setComponentsList(List<ComponentsListDTO> componentsList) {
        this.componentsList = componentsList;
    }

    public void setEndOfPage(String endOfPage) {
        this.endOfPage = endOfPage;
    }

    public void setFirstTopStatus(String firstTopStatus) {
        this.firstTopStatus = firstTopStatus;
    }

    public void setPageBackgroundColor(String pageBackgroundColor) {
        this.pageBackgroundColor = pageBackgroundColor;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * One entry of componentsList. Nothing in this class ties a particular type string to which
     * DataDTO fields get filled.
     */
    public static class ComponentsListDTO {

        @JSONField(name = "data")
        private DataDTO data;
        @JSONField(name = "id")
        private String id;
        @JSONField(name = "name")
        private String name;
        @JSONField(name = "type")
        private String type;

        public DataDTO getData() {
            return data;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setData(DataDTO data) {
            this.data = data;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Holds every field any component might use. A field absent from the JSON stays null, so
         * each consumer reads only the fields its component type needs.
         */
        public static class DataDTO {

            @JSONField(name = "appID")
            private String appID;
            @JSONField(name = "backgroundColor")
            private String backgroundColor;
            @JSONField(name = "backgroundImage")
            private String backgroundImage;
            /**
             * Boxed Integer, so a missing height stays null instead of 0; unboxing it into an int
             * without a null check throws NullPointerException, and width behaves the same.
             */
            @JSONField(name = "height")
            private Integer height;
            @JSONField(name = "skeletonImage")
            private String skeletonImage;
            @JSONField(name = "src")
            private String src;
            /**
             * Wildcard element type: whatever the parser builds for each element is stored as is,
             * so readers must cast the elements themselves.
             */
            @JSONField(name = "userGroup")
            private List<?> userGroup;
            @JSONField(name = "width")
            private Integer width;

            public String getAppID() {
                return appID;
            }

            public String getBackgroundColor() {
                return backgroundColor;
            }

            public String getBackgroundImage() {
                return backgroundImage;
            }

            public Integer getHeight() {
                return height;
            }

            public String getSkeletonImage() {
                return skeletonImage;
            }

            public String getSrc() {
                return src;
            }

            public List<?> getUserGroup() {
                return userGroup;
            }

            public Integer getWidth() {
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

            public void setHeight(Integer height) {
                this.height = height;
            }

            public void setSkeletonImage(String skeletonImage) {
                this.skeletonImage = skeletonImage;
            }

            public void setSrc(String src) {
                this.src = src;
            }

            public void setUserGroup(List<?> userGroup) {
                this.userGroup = userGroup;
            }

            public void setWidth(Integer width) {
                this.width = width;
            }
        }
    }
}
