package host.worker;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import worker.Context;
import worker.ServiceWorker;

/**
 * Stands in for the Go stage context behind worker.Context, the one a LaunchStage/ReplaceStage
 * event carries: the stage's id and parameters (the stage definition's "params" overlaid with the
 * query of the id it was launched with, e.g. Params of "main.x?Params={...}"), and the worker the
 * page's calls go to. Without a worker the calls do nothing and read "".
 */
@Implements(Context.class)
public class ShadowContext {
    private volatile ServiceWorker worker;
    private volatile String extra = "";
    private volatile String stageId = "";
    private volatile String next = "";
    private volatile Map<String, String> params = Collections.emptyMap();

    /**
     * Makes this the context of stage stageId with params, whose next() goes on to stage next.
     */
    void bind(String stageId, Map<String, String> params, String next) {
        this.stageId = stageId == null ? "" : stageId;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        this.next = next == null ? "" : next;
    }

    private ShadowServiceWorker shadowWorker() {
        ServiceWorker w = worker;
        return w == null ? null : Shadow.<ShadowServiceWorker>extract(w);
    }

    @Implementation
    protected ServiceWorker getWorker() {
        return worker;
    }

    @Implementation
    protected void setWorker(ServiceWorker v) {
        worker = v;
    }

    @Implementation
    protected String getExtra() {
        return extra;
    }

    @Implementation
    protected void setExtra(String v) {
        extra = v == null ? "" : v;
    }

    @Implementation
    protected String getParam(String key) {
        String value = key == null ? null : params.get(key);
        return value == null ? "" : value;
    }

    @Implementation
    protected void next() {
        ShadowServiceWorker w = shadowWorker();
        if (w != null) {
            w.next(stageId, next);
        }
    }

    @Implementation
    protected void finish() {
        ShadowServiceWorker w = shadowWorker();
        if (w != null) {
            w.finishStage(stageId);
        }
    }

    @Implementation
    protected void finishTo(String s) {
        if (worker != null) {
            worker.finishTo(s);
        }
    }

    @Implementation
    protected void launchStage(String s) {
        if (worker != null) {
            worker.launchStage(s);
        }
    }

    @Implementation
    protected void replaceStage(String s) {
        if (worker != null) {
            worker.replaceStage(s);
        }
    }

    @Implementation
    protected void shutdown() {
        if (worker != null) {
            worker.shutdown();
        }
    }

    @Implementation
    protected String navigationGetCurrent() {
        ShadowServiceWorker w = shadowWorker();
        return w == null ? "" : w.currentStage();
    }

    @Implementation
    protected String sessionGetString(String k) {
        return worker == null ? "" : worker.sessionGetString(k);
    }

    @Implementation
    protected void sessionSetString(String k, String v) {
        if (worker != null) {
            worker.sessionSetString(k, v);
        }
    }

    @Implementation
    protected String secureGetString(String k) {
        return worker == null ? "" : worker.secureGetString(k);
    }

    @Implementation
    protected void secureSetString(String k, String v) {
        if (worker != null) {
            worker.secureSetString(k, v);
        }
    }

    @Implementation
    protected String secureGetSm4(String k) {
        return worker == null ? "" : worker.secureGetSm4(k);
    }

    @Implementation
    protected void secureSetSm4(String k, String v) {
        if (worker != null) {
            worker.secureSetSm4(k, v);
        }
    }

    @Implementation
    protected String envGet(String k) {
        return worker == null ? "" : worker.envGet(k);
    }

    @Implementation
    protected String getMappedUrl(String url) {
        return worker == null ? "" : worker.getMappedUrl(url);
    }

    @Implementation
    protected String getMappedFileUrl(String url) {
        ShadowServiceWorker w = shadowWorker();
        return w == null ? "" : w.mappedFileUrl(url);
    }

    @Implementation
    protected long refreshRepo(String s) {
        return worker == null ? 1 : worker.refreshRepo(s);
    }

    @Implementation
    protected void clearData() {
        if (worker != null) {
            worker.clearData();
        }
    }

    @Implementation
    protected boolean clearCache() {
        return worker != null && worker.clearCache();
    }

    @Implementation
    protected long setToken(String t) {
        ShadowServiceWorker w = shadowWorker();
        return w == null ? 1 : w.setToken(t);
    }

    @Implementation
    protected long checkToken() {
        ShadowServiceWorker w = shadowWorker();
        return w == null ? 1 : w.checkToken();
    }

    @Implementation
    protected void clearToken() {
        ShadowServiceWorker w = shadowWorker();
        if (w != null) {
            w.clearToken();
        }
    }

    @Implementation
    protected String getTimestamp() {
        ShadowServiceWorker w = shadowWorker();
        return w == null ? "" : w.timestamp();
    }

    @Implementation
    protected void setTimestamp(String timestamp) {
        ShadowServiceWorker w = shadowWorker();
        if (w != null) {
            w.setTimestamp(timestamp);
        }
    }
}
