/*
 * Proxies a Go-side context that holds a ServiceWorker and an extra string. It also exposes a wide
 * set of native operations whose names cover tokens, caches, environments, stages, secure and
 * session storage, mapped URLs and custom encryption. Nothing is cached in Java: every getter,
 * including those that equals, hashCode and toString use, reads the current Go value, so results
 * follow later setter calls. Event.contextGet returns instances of this class.
 */
package worker;

import go.Seq;

public final class Context implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    Context(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public Context() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    static private native int __New();

    /**
     * Two contexts are equal when both their workers and their extra strings match. A null field
     * matches only another null field, and the worker comparison relies on ServiceWorker.equals.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Context)) {
            return false;
        }
        Context that = (Context)o;
        ServiceWorker thisWorker = this.getWorker();
        ServiceWorker thatWorker = that.getWorker();
        if (thisWorker == null) {
            if (thatWorker != null) {
                return false;
            }
        } else if (!thisWorker.equals(thatWorker)) {
            return false;
        }
        java.lang.String thisExtra = this.getExtra();
        java.lang.String thatExtra = that.getExtra();
        if (thisExtra == null) {
            if (thatExtra != null) {
                return false;
            }
        } else if (!thisExtra.equals(thatExtra)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the worker and then the extra string with Arrays.hashCode, where a null counts as 0;
     * with both null the result is 31*(31*1+0)+0 = 961. The values come from Go, so the hash
     * changes after setWorker or setExtra, and a Context must not be mutated while it is a key in
     * a hash collection.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getWorker(), getExtra()});
    }

    /**
     * Produces output such as Context{Worker:null,Extra:abc,}, with a comma after every field,
     * including the last one.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Context").append("{");
        b.append("Worker:").append(getWorker()).append(",");
        b.append("Extra:").append(getExtra()).append(",");
        return b.append("}").toString();
    }

    /**
     * Worker and Extra are native properties: each get and each set goes straight to the Go
     * object, so two reads can differ if a set happens between them.
     */
    public final native ServiceWorker getWorker();
    public final native void setWorker(ServiceWorker v);

    public final native java.lang.String getExtra();
    public final native void setExtra(java.lang.String v);

    public native boolean clearCache();
    public native void clearData();
    public native long checkToken();
    public native String deviceSignature();
    public native long refreshCentral();
    public native java.lang.String getAppInfo();
    public native String getDNS(java.lang.String address);
    public native String getMappedFileUrl(java.lang.String url);
    public native String getMappedUrl(java.lang.String url);
    public native String getTimestamp();
    public native String getParam(java.lang.String url);
    public native String proxyGetAddress();
    public native String proxyGetHost();
    public native long proxyGetPort();
    public native String getReturnValue();
    public native String getTokenClaimKeys();
    public native String getEnvKeys();
    public native void next();
    public native void finish();
    public native void reload();
    public native String getTokenClaimString(java.lang.String s);
    public native void finishTo(java.lang.String s);
    public native void finishWithReturnValue(java.lang.String s);
    public native void shutdown();
    public native void setCustomAuthorization(java.lang.String s);
    public native String envGet(java.lang.String k);
    public native String navigationGetCurrent();
    public native void switchEnv(java.lang.String s);
    public native String secureGetSm4(java.lang.String k);
    public native void secureSetSm4(java.lang.String k, java.lang.String v);
    public native long handleGray(java.lang.String s);
    /**
     * Passes the Java CustomEncryptioner implementation and an option value across to the native
     * side and returns the long result from there.
     */
    public native long registryCustomEncryption(CustomEncryptioner e, long option);
    public native long refreshRepo(java.lang.String s);
    public native long cancelCustomEncryption();
    public native void clearToken();
    public native long isStageAvailable(java.lang.String s);
    public native long handleQRCode(java.lang.String s);
    public native void launchStage(java.lang.String s);
    public native long isDebugBuild();
    public native void setTimestamp(java.lang.String timestamp);
    public native String getUserGroup();
    public native void setCustomGrayInfo(java.lang.String key, java.lang.String value);
    public native long setToken(java.lang.String t);
    public native String secureGetString(java.lang.String k);
    public native void secureSetString(java.lang.String k, java.lang.String v);
    public native String getRegistryString(java.lang.String registry);
    public native void recordEvent(java.lang.String eventId, java.lang.String eventData);
    public native void replaceStage(java.lang.String s);
    public native String hashSHA256(java.lang.String data);
    public native String sessionGetString(java.lang.String k);
    public native void sessionSetString(java.lang.String k, java.lang.String v);
}
