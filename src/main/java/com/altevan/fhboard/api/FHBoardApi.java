package com.altevan.fhboard.api;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Whiteboard operations in one interface. The tool setters take no arguments, so style and colour
 * are chosen by the implementation. Ratio and sync data arrive as plain strings.
 */
public interface FHBoardApi {

    //FHBoard初始化
    void init(Context context);

    //往容器中加添加白板view
    void addBoardView(FrameLayout boardContainer);

    //设置是否可绘制
    void setDrawEnable(boolean enable);

    //释放资源
    void release();

    //笔（画笔）
    void setPencil();

    //获取橡皮
    void getRubber();

    //设置背景透明
    void setTransparent();

    //椭圆涂鸦
    void setOvalDrawMode();

    //箭头线
    void setArrowLine();

    //设置线条样式
    void setLineStyle();

    //白板清空
    void clear(boolean all);

    //撤销
    void setUndo();

    //重做
    void setRedo();

    //设置白板信息
    void setBoardInfo();

    //设置手写模式
    void setHandwritingEnable(boolean enable);

    //设置白板比例
    void setBoardRatio(String ratio);

    //设置同步信息
    void setBoardData(String data);
}
