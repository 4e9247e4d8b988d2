package com.altevan.phoneui;

/**
 * 呼叫参数：呼叫时以 JSON 形式放进 LiveData 的 params 交给服务端分配坐席。
 */
public class CallParams {
    /**
     * 指定的坐席ID
     */
    private String tellerid;
    /**
     * 连接类型
     */
    private String linktype;

    /**
     * Field names become the JSON keys, so renaming a field changes what the server receives.
     */
    public void setTellerid(String tellerid) {
        this.tellerid = tellerid;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }
}
