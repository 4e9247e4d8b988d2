package com.altevan.adviser.impl;

import android.os.Handler;
import android.os.Looper;

import com.altevan.adviser.impl.bean.LocationFetcher;

/**
 * Keeps the logged-in teller's address fresh for the location watermark: every 5 s a network
 * location is fetched and geocoded into LiveState.address (LocationFetcher) until stopped.
 */
public class LocationManager2 {
    private static final long PERIOD_MS = 5000;
    private static LocationManager2 instance;

    /**
     * Ticks run on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationFetcher fetcher = new LocationFetcher();
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The previous request is stopped first, so at most one is pending.
            fetcher.stopLocation();
            fetcher.requestLocation(null);
            // Re-posts itself every PERIOD_MS (5 s) until stopLocation clears running and removes
            // it.
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public static LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }
        return instance;
    }

    public void startLocation() {
        // A second start is ignored, so the ticks never double up.
        if (running) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public void stopLocation() {
        running = false;
        handler.removeCallbacks(tick);
        fetcher.stopLocation();
    }

    /**
     * Stops and drops the instance (on a kick-out).
     */
    public void destroy() {
        stopLocation();
        // The next getInstance builds a fresh manager.
        instance = null;
    }
}
