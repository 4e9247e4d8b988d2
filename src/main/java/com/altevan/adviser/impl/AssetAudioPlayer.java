/*
 * Plays one looping sound at a time. Each start first stops and releases any current player, then
 * loads the path as a file if one exists on disk, or else opens an asset of that name through the
 * given context or the shared one.
 */
package com.altevan.adviser.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.tool.FHAPlayer;
import com.altevan.fhcommon.bean.FHLog;

import java.io.File;

/**
 * Plays a sound in a loop (a ring tone while a call waits) until stopPlayer: a file path, or else
 * the name of an app asset.
 */
public class AssetAudioPlayer extends FHAPlayer {
    public static AssetAudioPlayer instance;
    private MediaPlayer player;

    @Override
    public void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void startPlayer(String audioPath, Activity context) {
        play(audioPath, context);
    }

    @Override
    public void startPlayer(String audioPath) {
        play(audioPath, FHTellerParams.getmContext());
    }

    private void play(String audioPath, Context context) {
        // Releasing the previous MediaPlayer first keeps two loops from playing over each other.
        stopPlayer();
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            if (new File(audioPath).isFile()) {
                mediaPlayer.setDataSource(audioPath);
            } else {
                AssetFileDescriptor fd = context.getAssets().openFd(audioPath);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The descriptor can be closed as soon as setDataSource returns, because the
                // player keeps its own reference.
                fd.close();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Stored only after start succeeds, so after a failed load player stays null and
            // stopPlayer does nothing; the failure is only logged.
            player = mediaPlayer;
        } catch (Exception e) {
            FHLog.addLog("startPlayer " + audioPath + ": " + e);
        }
    }
}
