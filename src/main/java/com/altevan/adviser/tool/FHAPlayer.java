/*
 * Audio player contract whose factory returns one shared AssetAudioPlayer; callers start playing a
 * path, with or without an Activity, and stop it.
 */
package com.altevan.adviser.tool;

import android.app.Activity;

import com.altevan.adviser.impl.AssetAudioPlayer;

/**
 *    
 * 类描述：配置播放器
 *    
 */
public abstract class FHAPlayer {
    /**
     * Created on the first call, then reused.
     */
    public static FHAPlayer getInstance(){
        if(AssetAudioPlayer.instance == null){
            AssetAudioPlayer.instance = new AssetAudioPlayer();
        }
        return AssetAudioPlayer.instance;
    }

    public abstract void stopPlayer();

    public abstract void startPlayer(String audioPath, Activity context);

    public abstract void startPlayer(String audioPath);


}
