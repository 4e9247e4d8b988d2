package tech.belnevex.core.jsbridge;

/**
 * Js端获取Native端返回数据的回调接口
 */
public interface CallBackFunction {
    /**
     * js端的回调方法
     *
     * @param data Native返回给js端的数据
     */
    void onCallBack(String data);
}
