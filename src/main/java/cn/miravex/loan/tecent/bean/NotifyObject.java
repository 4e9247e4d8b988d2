/*
 * Plain public fields read by NotificationUtil; subText and param may be empty.
 */
package cn.miravex.loan.tecent.bean;

/**
 * 通知栏内容：标题、正文、副标题，以及点开通知回到应用时带上的参数。
 */
public class NotifyObject {
    public String title;
    public String content;
    public String subText;
    public String param;
}
