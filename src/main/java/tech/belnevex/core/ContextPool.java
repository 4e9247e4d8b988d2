/*
 * Maps context IDs to wrappers around worker.Context objects in one static map, and links an
 * activity or bundle to its wrapper through the "__ContextID" string in the extras. put wraps and
 * stores a context under an ID, the get methods look a wrapper up and attach the caller's bundle,
 * and for get(Activity) also the activity, while release and remove drop the mapping. The inner
 * MADContext passes most calls straight to the wrapped context; getParam and getPath consult the
 * attached bundle instead. Because wrappers are shared, later calls on a wrapper see whichever
 * bundle and activity the last get attached.
 */
package tech.belnevex.core;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.utils.MADPLogger;

import worker.Context;
import worker.CustomEncryptioner;

public class ContextPool {
    /**
     * Static and shared by every caller; getPools hands out this live map itself, so changes made
     * through it affect every lookup.
     */
    private static final Map<String, MADContext> _pools = new HashMap<>();
    /**
     * Created eagerly when the class loads, so sharedPool never returns null.
     */
    private static ContextPool _pool = new ContextPool();

    public static ContextPool sharedPool() {
        return _pool;
    }

    public String findContextIDforActivity(Activity activity) {
        // Expects a non-null activity; returns null when the intent has no extras or the extras
        // carry no context ID.
        Bundle mBundle = activity.getIntent().getExtras();
        if (mBundle == null) {
            return null;
        }
        return mBundle.getString("__ContextID");
    }

    /**
     * Attaches the given bundle to the found wrapper, replacing any bundle an earlier lookup set,
     * and leaves its activity reference untouched; returns null if the bundle, its ID or the
     * mapping is missing.
     */
    public MADContext get(Bundle mBundle) {
        if (mBundle == null) {
            return null;
        }
        String contextID = mBundle.getString("__ContextID");
        if (contextID == null) {
            return null;
        }
        MADContext finded = _pools.get(contextID);
        if (finded == null) {
            return null;
        }
        finded.mBundle = mBundle;
        return finded;
    }

    public MADContext get(Activity activity) {
        if (activity == null) {
            return null;
        }
        Bundle mBundle = activity.getIntent().getExtras();
        if (mBundle == null) {
            return null;
        }
        String contextID = mBundle.getString("__ContextID");
        if (contextID == null) {
            return null;
        }
        MADContext finded = _pools.get(contextID);
        if (finded == null) {
            return null;
        }
        // Each successful lookup rebinds the shared wrapper to this activity and its extras, so
        // two activities carrying the same ID overwrite each other's binding and the latest caller
        // wins.
        finded.mActivity = new WeakReference<>(activity);
        finded.mBundle = mBundle;
        return finded;
    }

    public Map<String, MADContext> getPools() {
        return _pools;
    }

    /**
     * Same lookup as get(Activity) but read-only: the wrapper's bundle and activity fields are
     * left as they were.
     */
    public MADContext getRefrenceContext(Activity activity) {
        if (activity == null) {
            return null;
        }
        Bundle mBundle = activity.getIntent().getExtras();
        if (mBundle == null) {
            return null;
        }
        String contextID = mBundle.getString("__ContextID");
        if (contextID == null) {
            return null;
        }
        MADContext finded = _pools.get(contextID);
        return finded;
    }

    public void put(String contextID, Context ctx) {
        // Always builds a new wrapper, so putting an existing ID replaces the old wrapper together
        // with its attached bundle and activity.
        MADContext newContext = new MADContext(ctx);
        _pools.put(contextID, newContext);
    }

    public void release(String contextID) {
        // Drops the mapping without clearing the wrapper's fields, so a caller still holding the
        // wrapper keeps its bundle and activity, unlike remove(Activity).
        _pools.remove(contextID);
    }

    public void remove(Activity activity) {
        if (activity == null) {
            return;
        }
        Bundle mBundle = activity.getIntent().getExtras();
        if (mBundle == null) {
            return;
        }
        String contextID = mBundle.getString("__ContextID");
        if (contextID == null) {
            return;
        }
        MADContext finded = _pools.get(contextID);
        if (finded != null) {
            // Clears the bindings before dropping the mapping, so anyone still holding this
            // wrapper sees neither bundle nor activity afterward.
            finded.mActivity = null;
            finded.mBundle = null;
        }
        _pools.remove(contextID);
        MADPLogger.d("ContextPool--[remove]--activity:" + activity);
    }

    /**
     * Non-static inner class, so every instance also holds a reference to the enclosing pool
     * object.
     */
    public class MADContext {
        public Context rawContext;
        public Bundle mBundle;
        public WeakReference<? extends Activity> mActivity;

        public MADContext(Context context) {
            rawContext = context;
        }

        /**
         * Leaves rawContext null, so the delegating methods need that public field assigned before
         * they are called.
         */
        public MADContext() {

        }

        public long cancelCustomEncryption() {
            return this.rawContext.cancelCustomEncryption();
        }

        public long checkToken() {
            return this.rawContext.checkToken();
        }

        public boolean clearCache() {
            return this.rawContext.clearCache();
        }

        public void clearData() {
            this.rawContext.clearData();
        }

        public void clearToken() {
            this.rawContext.clearToken();
        }

        public String deviceSignature() {
            return this.rawContext.deviceSignature();
        }

        public String envGet(String env) {
            return this.rawContext.envGet(env);
        }

        public void finish() {
            this.rawContext.finish();
        }

        public void finishTo(String stageID) {
            this.rawContext.finishTo(stageID);
        }

        public void finishWithReturnValue(String result) {
            this.rawContext.finishWithReturnValue(result);
        }

        public String getAppInfo() {
            return this.rawContext.getAppInfo();
        }

        public String getEnvKeys() {
            return this.rawContext.getEnvKeys();
        }

        public String getExtra() {
            return this.rawContext.getExtra();
        }

        public String getMappedFileUrl(String url) {
            return this.rawContext.getMappedFileUrl(url);
        }

        public String getMappedUrl(String url) {
            return this.rawContext.getMappedUrl(url);
        }

        /**
         * Prefers a non-null value from the attached bundle and only then asks rawContext; for
         * example, a bundle holding key "id" wins, while a missing key or no bundle falls through
         * to the wrapped context.
         */
        public String getParam(String key) {
            if (this.mBundle != null) {
                String f = this.mBundle.getString(key);
                if (f != null) {
                    return f;
                }
            }
            return this.rawContext.getParam(key);
        }

        /**
         * Read only from the "__Path" extra: an empty string comes back when no bundle is
         * attached, but null when the bundle lacks that key.
         */
        public String getPath() {
            if (this.mBundle != null) {
                return this.mBundle.getString("__Path");
            }
            return "";
        }

        public String getRegistryString(String path) {
            return this.rawContext.getRegistryString(path);
        }

        public String getReturnValue() {
            return this.rawContext.getReturnValue();
        }

        public String getTimestamp() {
            return this.rawContext.getTimestamp();
        }

        public String getTokenClaimKeys() {
            return this.rawContext.getTokenClaimKeys();
        }

        public String getTokenClaimString(String key) {
            return this.rawContext.getTokenClaimString(key);
        }

        public String getUserGroup() {
            return this.rawContext.getUserGroup();
        }

        public long handleGray(String ruleset) {
            return this.rawContext.handleGray(ruleset);
        }

        public long handleQRCode(String entity) {
            return this.rawContext.handleQRCode(entity);
        }

        public String hashSHA256(String payload) {
            return this.rawContext.hashSHA256(payload);
        }

        public long isStageAvailable(String stageID) {
            return this.rawContext.isStageAvailable(stageID);
        }

        public void launchStage(String stageID) {
            this.rawContext.launchStage(stageID);
        }

        public String navigationGetCurrent() {
            return this.rawContext.navigationGetCurrent();
        }

        public void next() {
            this.rawContext.next();
        }

        public String proxyGetAddress() {
            return this.rawContext.proxyGetAddress();
        }

        public String proxyGetHost() {
            return this.rawContext.proxyGetHost();
        }

        public long proxyGetPort() {
            return this.rawContext.proxyGetPort();
        }

        public void recordEvent(String eventName, String params) {
            this.rawContext.recordEvent(eventName, params);
        }

        public long refreshCentral() {
            return this.rawContext.refreshCentral();
        }

        public long refreshRepo(String changelog) {
            return this.rawContext.refreshRepo(changelog);
        }

        /**
         * A null encryptor returns 0 without reaching rawContext; any other value is passed
         * through with its priority unchanged.
         */
        public long registryCustomEncryption(CustomEncryptioner customencryptionPtr, int priority) {
            if (customencryptionPtr == null) {
                return 0;
            }
            return this.rawContext.registryCustomEncryption(customencryptionPtr, priority);
        }

        public void replaceStage(String stageID) {
            this.rawContext.replaceStage(stageID);
        }

        public String secureGetSm4(String key) {
            return this.rawContext.secureGetSm4(key);
        }

        public String secureGetString(String key) {
            return this.rawContext.secureGetString(key);
        }

        public void secureSetSm4(String key, String value) {
            this.rawContext.secureSetSm4(key, value);
        }

        public void secureSetString(String key, String value) {
            this.rawContext.secureSetString(key, value);
        }

        public String sessionGetString(String path) {
            return this.rawContext.sessionGetString(path);
        }

        public void sessionSetString(String path, String value) {
            this.rawContext.sessionSetString(path, value);
        }

        public void setTimestamp(String timestamp) {
            this.rawContext.setTimestamp(timestamp);
        }

        public long setToken(String tokenStr) {
            return this.rawContext.setToken(tokenStr);
        }

        public void shutdown() {
            this.rawContext.shutdown();
        }

        public void switchEnv(String env) {
            this.rawContext.switchEnv(env);
        }
    }
}
