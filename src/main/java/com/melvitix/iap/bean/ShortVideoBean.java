/*
 * Holds one short video section: a base URL, link id, type, image size, two titles and a list of
 * sub-items. It extends BaseBean and is Serializable, so instances can be written with Java
 * serialization.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc app视频实体类
 */
public class ShortVideoBean extends BaseBean implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after compatible class changes; changing
     * it makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = 6071869892362849605L;
    private String BaseUrl;
	private String LinkId;
	private String Type;
	private ImageSizeBean ImageSize;
	/**
	 * Serializing this bean also serializes each ShortVideoSubBean in the list, which succeeds
	 * only if those items are serializable.
	 */
	private ArrayList<ShortVideoSubBean> List;
    private String Title;
    private String Title2;

    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        BaseUrl = baseUrl;
    }

    public String getLinkId() {
		return LinkId;
	}

	public void setLinkId(String linkId) {
		LinkId = linkId;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public ImageSizeBean getImageSize() {
		return ImageSize;
	}

	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}

	public ArrayList<ShortVideoSubBean> getList() {
		return List;
	}

	public void setList(ArrayList<ShortVideoSubBean> list) {
		List = list;
	}

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTitle2() {
        return Title2;
    }

    public void setTitle2(String title2) {
        Title2 = title2;
    }
}
