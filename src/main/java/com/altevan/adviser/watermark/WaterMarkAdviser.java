/*
 * Turns the session's watermark list into stored watermark data and, when a location watermark
 * exists, fetches the device location for it. A "fh_adviser_getWaterStain" UI event first sorts
 * the list into WaterMarkManager by type, then runs requestAddress with the asker's callback. A
 * forced location mark holds that callback until the location arrives or fails. An async AnsEvent
 * sleeps 10 seconds and reports an error if the same request is still pending. The single instance
 * shares requestId, locationTask and forceUse between the location callbacks and the timeout
 * check.
 */
package com.altevan.adviser.watermark;

import android.location.Location;
import android.os.SystemClock;

import com.altevan.FHLiveSessionParams;
import com.altevan.adviser.api.Adviser;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.bean.LocationFetcher;
import com.altevan.bean.AnsEvent;
import com.altevan.bean.FHWaterMarkInfo;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 水印业务逻辑处理
 */
public class WaterMarkAdviser implements Adviser {
    /**
     * Created lazily by getInstance with a double-checked lock on the class.
     */
    private static Adviser instance;

    //是否强制使用（一旦设置强制必须立即收集地理位置）
    private boolean forceUse = false;

    //地理位置获取
    private LocationFetcher locationTask;
    /**
     * Empty while no location request is pending. It holds a nanoTime string from the start of a
     * request until that request succeeds or fails.
     */
    private String requestId = "";

    //水印功能是否启用；控制收集地理位置
    private boolean waterStainEnabled = false;

    private AdviserApi helper = new AdviserApi();

    //单例
    public static Adviser getInstance(){
        if (instance == null){
            synchronized (WaterMarkAdviser.class){
                if (instance == null){
                    instance = new WaterMarkAdviser();
                }
            }
        }
        return instance;
    }

    /**
     * Each instance registers with FHPEEvent when constructed; getInstance keeps its own single
     * instance.
     */
    public WaterMarkAdviser(){
        FHPEEvent.register(this);
    }

    //分发水印信息
    @Override
    public final void dispatchWaterMarks(){
        // With a null or empty list nothing is saved, and WaterMarkManager keeps whatever it
        // already held.
        if (FHLiveSessionParams.getWaterMarkList() == null
         || FHLiveSessionParams.getWaterMarkList().size() == 0){
            return ;
        }

        //分发保存
        List<FHWaterMarkInfo> tmpTexts = new ArrayList<>();
        List<FHWaterMarkInfo> tmpImages = new ArrayList<>();
        // Types "0" and "1" are saved one by one as they are met. Types "2" and "3" are collected
        // and saved as two batches after the loop, and any other type is skipped. For example,
        // types [0, 2, 2, 3] give one saveTypeZeroMark, then saveTypeTwoMarks with 2 items and
        // saveTypeThreeMarks with 1.
        for (FHWaterMarkInfo item: FHLiveSessionParams.getWaterMarkList()){
            switch (item.getType()){
                case "0":
                    WaterMarkManager.getInstance().saveTypeZeroMark(item);
                    break;
                case "1":
                    WaterMarkManager.getInstance().saveTypeOneMark(item);
                    break;
                case "2":
                    tmpTexts.add(item);
                    break;
                case "3":
                    tmpImages.add(item);
                    break;
            }
        }

        // Both batch saves run even when their lists are empty.
        WaterMarkManager.getInstance().saveTypeTwoMarks(tmpTexts);
        WaterMarkManager.getInstance().saveTypeThreeMarks(tmpImages);
    }

    //请求地址
    @Override
    public final void requestAddress(FHBusiCallBack callback){
        // Without a watermark list, the caller gets success with "" and no location is requested.
        if (FHLiveSessionParams.getWaterMarkList() == null
         || FHLiveSessionParams.getWaterMarkList().size() == 0){
            notifySuccess(callback,"");
            return ;
        }

        // The flags are recomputed on every call from the current location mark.
        waterStainEnabled = false;
        forceUse = false;
        // Reads the location mark from WaterMarkManager, so dispatchWaterMarks must run first, as
        // mainEvent does. A forceUse of "1" makes the request forced; any other value enables a
        // non-forced request.
        if (WaterMarkManager.getInstance().getLocationWaterMark() != null
                && WaterMarkManager.getInstance().getLocationWaterMark().getForceUse().equals("1")){
            waterStainEnabled = true;
            forceUse = true;
        } else if (WaterMarkManager.getInstance().getLocationWaterMark() != null){
            waterStainEnabled = true;
        }

        if (waterStainEnabled && forceUse){
            //如果开启地址水印&强制使用（必须打开地址才能继续，如果失败则中断）
            requestLocation(callback);

        } else if (waterStainEnabled){
            //如果开启地址水印&非强制使用 （获取不到则不处理）
            requestLocation(null);
            notifySuccess(callback,"");

        } else { //直接回调，不需对地址进行处理
            notifySuccess(callback,"");
        }
    }

    private void requestLocation(FHBusiCallBack callback){
        // Stopping the previous fetcher before replacing it ends an older request. The new
        // requestId also means an earlier pending timeout check no longer matches.
        if (locationTask != null){
            locationTask.stopLocation();
        }

        locationTask = new LocationFetcher();

        // Queues an async timeout check carrying a fresh requestId, so the check in ansEvent
        // reports an error if this request is still pending when it runs.
        requestId = String.valueOf(System.nanoTime());
        EventBus.getDefault().post(new AnsEvent(requestId, callback, "FH_UPT_GETLOCATION_TIME"));

        locationTask.requestLocation(new FHBusiCallBack() {
            @Override
            public final void onSuccess(String msg) {
                // Clearing requestId first keeps the timeout check from reporting an error after a
                // success.
                requestId = "";

                //成功后结束...
                locationTask.stopLocation();

                //保存地址信息
                WaterMarkManager.getInstance().saveLocation(msg);

                //成功后回调
                notifySuccess(callback, msg);
            }

            @Override
            public final void onError(String msg) {
                // In the non-forced case the error is dropped, and the callback is null there
                // anyway.
                requestId = "";
                locationTask.stopLocation();

                //强制使用则回调错误，否则不处理数据水印
                if (forceUse){
                    notifyError(callback,msg);
                }
            }
        });
    }

    //接受事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(final UiEvent event){
        // Events with a null or empty type are ignored. The teller side asks for its watermark
        // (the app's list, and the address when one is set) before it answers or opens a
        // session; the asker's callback travels as the event's object.
        if (event == null || StringUtil.isEmpty(event.getType())){
            return ;
        }

        switch (event.getType()){
            case "fh_adviser_getWaterStain":
                dispatchWaterMarks();
                requestAddress((FHBusiCallBack) event.getObj());
                break;

        }
    }

    //异步处理
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void ansEvent(final AnsEvent event){
        if (event == null){
            return ;
        }

        switch (event.getType()){
            case "fh_adviser_getAddressLocation":
                // Uses the current locationTask, so requestLocation must have created one before
                // this event arrives.
                locationTask.reverseGeocode((Location)event.getObj());
                break;

            case "FH_UPT_GETLOCATION_TIME": //获取地址超时检查
                // Blocks this async handler for 10 seconds, then fails only if the same request is
                // still open. For example, if request "123" has no result yet, onError("") is
                // sent. If a newer request replaced the id in the meantime, this check does
                // nothing.
                SystemClock.sleep(10000);

                if (!StringUtil.isEmpty(requestId)
                 && event.getMsg().equals(requestId)){
                    notifyError((FHBusiCallBack)event.getObj(),"");
                }
                break;

        }
    }

    /**
     * A null callback is ignored, which the non-forced path relies on.
     */
    protected static void notifySuccess(FHBusiCallBack callback, String code){
        if (callback == null) return ;
        callback.onSuccess(code);
    }

    protected static void notifyError(FHBusiCallBack callback, String code){
        if (callback == null) return ;
        callback.onError(code);
    }
}
