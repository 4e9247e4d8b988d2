package tech.belnevex.core.glide.api;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import tech.belnevex.core.Engine;
import tech.belnevex.core.http.WorkerResponse;
import tech.belnevex.core.utils.MADPLogger;

/**
 * Glide Fetcher
 * <p>
 * Handling localhost request.
 */

public class ApiDataFetcher implements DataFetcher<InputStream> {
    private final GlideUrl glideUrl;
    /**
     * Set only when a load returns a non-empty body, and closed again in cleanup.
     */
    private InputStream stream;

    public ApiDataFetcher(GlideUrl glideUrl) {
        MADPLogger.d("glide::MADGlideApiFetcher", "request by api:: url = " + glideUrl);
        this.glideUrl = glideUrl;
    }

    @Override
    public void cleanup() {
        // Still null if loadData failed or never ran, so cleanup only logs.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MADPLogger.d("glide::MADGlideApiFetcher", "cleanup::imgUrl = [" + glideUrl.toStringUrl() + "]");
    }

    @Override
    public void cancel() {
        MADPLogger.d("glide::MADGlideApiFetcher", "cancel::imgUrl = [" + glideUrl.toStringUrl() + "]");
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        MADPLogger.d("glide::MADGlideApiFetcher", "loadData::imgUrl = [" + glideUrl.toStringUrl() + "]");
        // Copies the GlideUrl header map into JSON, and the puts below overwrite any header with
        // the same name.
        JSONObject headers = new JSONObject(glideUrl.getHeaders());
        try {
            headers.put("X-AuthToken-Local", Engine.getAuthToken());
            headers.put("stage-type", "weex");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String headerStr = headers.toString();
        // Headers go over as one JSON string. The request is a GET with an empty body.
        WorkerResponse response = Engine.requestApi(glideUrl.toStringUrl(), "GET", "", headerStr, true);
        // A null or zero-length body is a failure: a 0-byte reply goes to onLoadFailed with an
        // IOException naming the URL.
        if (response.getBody() != null && response.getBody().length > 0) {
            MADPLogger.d("glide::MADGlideApiFetcher", "loadData::body.length = [" + response.getBody().length + "]");
            stream = new ByteArrayInputStream(response.getBody());
            callback.onDataReady(stream);
        } else {
            MADPLogger.d("glide::MADGlideApiFetcher", "loadData::response.body is null");
            callback.onLoadFailed(new IOException("Empty response body for " + glideUrl.toStringUrl()));
        }
    }
}
