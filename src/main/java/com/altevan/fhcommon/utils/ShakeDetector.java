/*
 * Listens to the accelerometer and calls OnShakeListener.onShake when readings have changed by
 * more than a threshold and a calm reading then arrives over 500 ms after the movement ended.
 * getInstance creates one shared detector that starts listening at once. stop unregisters from
 * SensorManager, and release also drops the listener and the shared instance, so the next
 * getInstance builds a new one. state is 0 for no baseline, 1 for a calm reading and 2 for
 * movement. pendingTrigger marks a movement that has ended but not yet been reported.
 */
package com.altevan.fhcommon.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public final class ShakeDetector implements SensorEventListener {
    public static ShakeDetector instance;

    public interface OnShakeListener {

        void onShake();
    }

    public SensorManager sensorManager;
    public Sensor accelerometer;


    public OnShakeListener listener;

    private int lastX;

    private int lastY;

    private int lastZ;

    Calendar calendar;

    /**
     * Compared with the distance between integer-truncated readings. One axis changing by 1 gives
     * 1.0 and is ignored, while two axes changing by 1 give about 1.41 and count as movement.
     */
    private final double threshold = 1.4;

    private long lastTime = 0;

    private int state = 0;

    public boolean started = false;

    boolean pendingTrigger = false;

    boolean disabled = false;


    private ShakeDetector(Context context) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null)
            accelerometer = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.start();
    }

    /**
     * Only the first caller's context is used; later calls return the existing detector.
     */
    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }


    public final void start() {
        // Clearing first makes the next reading a fresh baseline instead of a comparison with
        // values from before the stop.
        reset();
        started = true;
        sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public final void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public final void stop() {
        started = false;
        sensorManager.unregisterListener(this);
    }

    /**
     * Stops and drops the instance and its listener.
     */
    public final void release() {
        stop();
        listener = null;
        instance = null;
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor == null)
            return;
        // While disabled, every reading clears the state, so nothing pending fires afterwards.
        if (this.disabled) {
            reset();
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int x = (int) event.values[0];
            int y = (int) event.values[1];
            int z = (int) event.values[2];

            long lastMillis = 0;
            long now = 0;
            calendar = Calendar.getInstance();
            now = calendar.getTimeInMillis();
            lastMillis = calendar.get(Calendar.SECOND);
            if (state != 0) {
                final int dx = Math.abs(lastX - x);
                final int dy = Math.abs(lastY - y);
                final int dz = Math.abs(lastZ - z);
                final double magnitude = Math.sqrt(dx * dx + dy * dy + dz * dz);
                boolean isAlongThreshold = magnitude > threshold;
                if (isAlongThreshold) {
                    state = 2;
                } else {
                    // On the first calm reading after movement, this arms the trigger and starts
                    // the 500 ms wait.
                    if (state == 2) {
                        pendingTrigger = true;
                        lastTime = now;
                    }
                    //上一次触发并且时间超过500毫秒以上
                    if (pendingTrigger && (now - lastTime) > 500) {
                        if (!disabled) {
                            pendingTrigger = false;
                            if (listener != null)
                                listener.onShake();
                        }
                    }
                    state = 1;
                }

            } else {
                // The first reading after a reset only sets the baseline and the starting time.
                lastTime = now;
                state = 1;
            }
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    private void reset() {
        state = 0;
        pendingTrigger = false;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

}
