package tech.belnevex.core.glide.okhttp;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import tech.belnevex.core.glide.api.ApiDataFetcher;
import tech.belnevex.core.utils.MADConfig;
import tech.belnevex.core.utils.MADPLogger;

/**
 * MAD获取流的ModelLoader
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {


    private OkHttpClient.Builder clientBuilder;

    public OkHttpUrlLoader(OkHttpClient.Builder clientBuilder) {
        this.clientBuilder = clientBuilder;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // Stays null when the URL cannot be parsed, and the exception is only logged, so the
        // OkHttp branch below is used.
        String host = null;
        try {
            if (model.toURL() != null) {
                host = model.toURL().getHost();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MADPLogger.d("OkHttpUrlLoader::buildLoadData host =" + host);
        if (!MADConfig.forceOffline && !TextUtils.isEmpty(host)  && "127.0.0.1".equals(host)) {
            return new LoadData<>(model, new ApiDataFetcher(model));
        } else {
            return new LoadData<>(model, new OkHttpDataFetcher(clientBuilder,model));
        }
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl, so routing is decided only in buildLoadData.
        return true;
    }

    /**
     * 工厂类
     */
    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * One builder per factory instance, shared by every loader it creates and by their
         * fetchers.
         */
        private OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(clientBuilder);
        }

        @Override
        public void teardown() {

        }
    }
}
