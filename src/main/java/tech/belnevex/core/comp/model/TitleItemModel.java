/*
 * Describes one item of a title bar bound from JSON by fastjson: position and size strings, a
 * location, an image, a title, an action and a customID. The item's type and customData can be set
 * directly or derived lazily from customID. When type is empty, getType() and getCustomData() call
 * urlParser(), which reads customID as a URI. The URI host becomes the type, and its query becomes
 * a JSON object string through parseQuery. getType() falls back to "image" when no type can be
 * derived.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.net.URI;
import java.net.URISyntaxException;

import tech.belnevex.core.comp.utils.TextTool;

public class TitleItemModel {
    public static final String locCenter = "center";
    public static final String locLeft = "left";
    public static final String locRight = "right";
    @JSONField(name = "action")
    private String action;
    /**
     * Either set directly or filled by urlParser as a JSON object string built from customID's
     * query.
     */
    private String customData;
    @JSONField(name = "customID")
    private String customID;
    @JSONField(name = "height")
    private String height;
    @JSONField(name = "image")
    private String image;
    @JSONField(name = "left")
    private String left;
    @JSONField(name = "location")
    private String location;
    @JSONField(name = "margin")
    private String margin;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "top")
    private String top;
    /**
     * When this is empty it triggers urlParser in getType() and getCustomData(), and urlParser
     * overwrites it with the host of customID.
     */
    private String type;
    @JSONField(name = "width")
    private String width;

    // Turns a "key=value&key=value" query into a JSON object string, skipping malformed pairs
    private String parseQuery(String query) {
        JSONObject object = new JSONObject();
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                // Only pairs that split into exactly two parts are kept. "a=1=2" and "flag" are
                // dropped, and "k=" is dropped too because split removes the trailing empty
                // string. A repeated key keeps its last value, and a null query yields "{}".
                if (keyValue.length == 2) {
                    object.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return object.toJSONString();
    }

    public String getAction() {
        return this.action;
    }

    /**
     * Derives customData from customID first when type is empty. If type is already set, the
     * stored customData is returned unchanged, even if it is null.
     */
    public String getCustomData() {
        if (TextTool.isEmpty(this.type)) {
            urlParser();
        }
        return this.customData;
    }

    public String getCustomID() {
        return this.customID;
    }

    public String getHeight() {
        return this.height;
    }

    public String getImage() {
        return this.image;
    }

    public String getLeft() {
        return this.left;
    }

    public String getLocation() {
        return this.location;
    }

    public String getMargin() {
        return this.margin;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTop() {
        return this.top;
    }

    /**
     * The "image" fallback is returned but never stored, so while type stays empty every call
     * parses customID again.
     */
    public String getType() {
        String str;
        if (TextTool.isEmpty(this.type)) {
            urlParser();
        }
        if (TextTool.isEmpty(this.type)) {
            str = "image";
        } else {
            str = this.type;
        }
        return str;
    }

    public String getWidth() {
        return this.width;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    // customID is a URI whose host gives the item type and whose query gives its data
    public void urlParser() {
        if (!TextTool.isEmpty(this.customID)) {
            try {
                URI uri = new URI(this.customID);
                uri.getScheme();
                this.type = uri.getHost();
                this.customData = parseQuery(uri.getQuery());
            } catch (URISyntaxException e) {
                // On a URISyntaxException, type and customData keep their previous values, so
                // getType() then falls back to "image".
                e.printStackTrace();
            }
        }
    }
}
