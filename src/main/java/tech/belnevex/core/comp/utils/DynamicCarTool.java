/*
 * Keeps two static pools of DymaicWebView: one with wrap-content height and one with match-parent
 * height. The get methods return the head of a pool without taking it out, creating a view when
 * the pool is empty. The remove methods drop the head, so the next get returns the following view.
 * init pre-fills both pools. processSkeletonImage chooses how to load a background image from the
 * form of its name: URL, path or drawable name.
 */
package tech.belnevex.core.comp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tech.belnevex.core.comp.view.DymaicWebView;
import tech.belnevex.core.utils.MADPLogger;

/**
 * webview 复用帮助累
 *
 */
public class DynamicCarTool {

    /**
     * Pool of views with MATCH_PARENT width and WRAP_CONTENT height.
     */
    private static ArrayList<DymaicWebView> componentList = new ArrayList<>();
    /**
     * Pool of views with MATCH_PARENT width and height.
     */
    private static ArrayList<DymaicWebView> componentListHeight = new ArrayList<>();

    public static DymaicWebView getDymicWebView(Context context) {
        DymaicWebView dymaicWebView = null;
        // The head stays in the pool, so repeated calls return the same view until
        // removeDymicWebView runs.
        if(componentList.size()>0){
            if(componentList.get(0) != null){
                dymaicWebView = componentList.get(0);
            }else{
                // A null head is dropped, and a new view is appended at the end. That new view is
                // returned, but if other views remain, the next call returns what was at index 1.
                componentList.remove(0);
                dymaicWebView = newDymicWebView(context,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                componentList.add(dymaicWebView);
            }
        }else{
            dymaicWebView = newDymicWebView(context,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            componentList.add(dymaicWebView);
        }
        return dymaicWebView;
    }

    public static DymaicWebView getMatchParentDymicWebView(Context context) {
        DymaicWebView dymaicWebView = null;
        if(componentListHeight.size()>0){
            if(componentListHeight.get(0) != null){
                dymaicWebView = componentListHeight.get(0);
            }else{
                componentListHeight.remove(0);
                dymaicWebView = newDymicWebView(context,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                componentListHeight.add(dymaicWebView);
            }
        }else{
            dymaicWebView = newDymicWebView(context,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            componentListHeight.add(dymaicWebView);
        }
        return dymaicWebView;
    }

    public static void init(Context context, int count) {
        // The size check only decides whether filling happens. All count views are then added, so
        // 3 pooled views with count 5 become 8.
        if(componentList.size()<4){
            for(int i=0;i<count;i++){
                DymaicWebView dymaicWebView = newDymicWebView(context,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                componentList.add(dymaicWebView);
            }
        }

        if(componentListHeight.size()<4){
            for(int i=0;i<count;i++){
                DymaicWebView dymaicWebView = newDymicWebView(context,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                componentListHeight.add(dymaicWebView);
            }
        }
    }

    public static DymaicWebView newDymicWebView(Context context, int width, int height) {
        DymaicWebView dymaicWebView = new DymaicWebView(context);
        // Plain ViewGroup.LayoutParams with the given width and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        dymaicWebView.setLayoutParams(layoutParams);
        return dymaicWebView;
    }

    /**
     *
     *   处理骨架屏背景图
     */
    public static void processSkeletonImage(String skeletonImageName,Context context,View view){

        String imgUrl = null;
        String skeletonImg = "";

        // A null or empty name leaves the view unchanged.
        if(!TextUtils.isEmpty(skeletonImageName)){
            skeletonImg = skeletonImageName;
            MADPLogger.d( "MADPActivity--[onCreate]--x-skeletonImage:" + skeletonImg);
            // The prefix test also matches https names.
            if(skeletonImg.startsWith("http")){
                // http url
                imgUrl = skeletonImg;
                MADPLogger.d( "MADPActivity--[onCreate]--x-skeletonImage : http url =" + imgUrl);
                ImgTool.setViewBgForUrl( context, imgUrl, view );
            }else{

                // Any name containing "/" is passed unchanged to ImgTool.setViewBg.
                if(skeletonImageName.indexOf("/") > -1){
                    // 路径形式的图片
                    imgUrl = null;
                    MADPLogger.d( "MADPActivity--[onCreate]--x-skeletonImage : imgUrl=" + imgUrl);
                    ImgTool.setViewBg(context, view, skeletonImageName );

                }else{

                    try {
                        String drawableName = skeletonImageName;
                        // Cuts at the first dot, so "bg.png" becomes "bg". A dot at index 0 is not
                        // cut, so ".png" stays as it is.
                        if (skeletonImageName.indexOf(".") > 0) {
                            drawableName = skeletonImageName.substring(0, skeletonImageName.indexOf("."));
                        }
                        // Builds an android.resource URI to a drawable with that name in this
                        // app's package.
                        imgUrl = "android.resource://" + context.getPackageName() + "/drawable/"+drawableName;
                        ImgTool.setViewBgForUrl(context, imgUrl, view);
                    }catch(Exception e){
                        MADPLogger.d( "MADPActivity--[onCreate]--skeletonImageName::read assets file fail, ex :" + e.getMessage());
                    }
                }
            }

        }
    }

    /**
     * Drops the head of the wrap-content pool. Nothing happens when the pool is empty.
     */
    public static void removeDymicWebView() {
        if(componentList.size()>0){
            componentList.remove(0);
        }
    }

    public static void removeMatchParentDymicWebView() {
        // Drops the head of the match-parent pool.
        if(componentListHeight.size()>0){
            componentListHeight.remove(0);
        }
    }


}
