/*
 * Holds watermark settings: separate String flags for address, timestamp, image and characters
 * stamps, a flag for forcing the address, the character text, a device list and an image string.
 * Each flag is kept as text rather than a boolean, so the values that switch a stamp on or off are
 * decided by the code that reads them.
 */
package com.altevan.adviser.bean;

import java.io.Serializable;
import java.util.List;

public class FHWaterStain implements Serializable {

    private String addressStampFlag; //定位水印开关
    private String forceUseAddress; //是否强制使用定位水印中的地址信息
    private String timestampFlag;
    private String imageFlag;
    private String charactersFlag;
    private String characters;
    /**
     * Null until set; the getter returns the stored list itself, not a copy, so edits made through
     * it change this object.
     */
    private List<String> device;
    private String image;

    public String getAddressStampFlag() {
        return addressStampFlag;
    }

    public void setAddressStampFlag(String addressStampFlag) {
        this.addressStampFlag = addressStampFlag;
    }

    public String getForceUseAddress() {
        return forceUseAddress;
    }

    public void setForceUseAddress(String forceUseAddress) {
        this.forceUseAddress = forceUseAddress;
    }

    public String getTimestampFlag() {
        return timestampFlag;
    }

    public void setTimestampFlag(String timestampFlag) {
        this.timestampFlag = timestampFlag;
    }

    public String getImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public String getCharactersFlag() {
        return charactersFlag;
    }

    public void setCharactersFlag(String charactersFlag) {
        this.charactersFlag = charactersFlag;
    }

    public String getCharacters() {
        return characters;
    }

    public void setCharacters(String characters) {
        this.characters = characters;
    }

    public List<String> getDevice() {
        return device;
    }

    public void setDevice(List<String> device) {
        this.device = device;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
