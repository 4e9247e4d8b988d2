package com.altevan;

import com.altevan.adviser.watermark.LiveCallClient;
import com.altevan.adviser.watermark.LiveTellerBase;
import com.altevan.api.FHLiveClientApi;

/**
 * The customer side of the SDK: log in, call a teller, run the video session.
 */
public abstract class FHLiveClient extends LiveTellerBase implements FHLiveClientApi {

    /**
     * Always hands back LiveCallClient's instance; this class keeps no state of its own.
     */
    public static FHLiveClient getInstance() {
        return LiveCallClient.getInstance();
    }
}
