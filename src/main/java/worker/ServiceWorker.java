/*
 * Java handle to a native object that is created from an Environ. Its native methods cover
 * environment, session and secure string storage, lookups, proxy settings, request creation,
 * lifecycle calls, navigation and custom encryption. Other handles take it as a constructor or
 * factory argument: Repo, SecureStore, Worker.newProxy and more. Every method is native, and the
 * handle stores only its reference number.
 */
package worker;

import go.Seq;

import java.util.Arrays;

public final class ServiceWorker implements Seq.Proxy {
    static {
        Worker.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Sends the Environ to the native factory and registers this proxy under the number returned.
     */
    public ServiceWorker(Environ param0) {
        this.refnum = __NewServiceWorker(param0);
        Seq.trackGoRef(refnum, this);
    }

    private static native int __NewServiceWorker(Environ param0);

    public native String envGet(String param0);

    public native void envSet(String param0, String param1);

    public native void deviceRecord();

    public native byte[] getUserGroup();

    public native String sessionGetString(String param0);

    public native void sessionSetString(String param0, String param1);

    public native String secureGetString(String param0);

    public native void secureSetString(String param0, String param1);

    public native String secureGetSm4(String param0);

    public native void secureSetSm4(String param0, String param1);

    public native boolean getRepoPathInCache(String param0);

    public native byte[] getAppidRules(String param0);

    public native String getAppsString(String param0);

    public native String getCentralString(String param0);

    public native String getRepoString(String param0, String param1);

    public native String getAppAppedUrl(String param0);

    public native String proxyGetAddress();

    public native String proxyGetHost();

    /**
     * proxyGetPort, like several other numeric results here, is a long rather than an int, so
     * callers may need a range check before narrowing it to an int port.
     */
    public native long proxyGetPort();

    public native String getMappedUrl(String param0);

    public native String getDNS(String param0);

    public native String getAuthToken();

    public native long refreshCentral();

    public native long refreshRepo(String param0);

    /**
     * Returns a Request handle, the only way shown besides Request's own constructor to get one.
     */
    public native Request newRequest(String param0, String param1);

    public native ApiResponse resourceApi(String param0, String param1, String param2, String param3, boolean param4);

    public native AppApiResponse appResourceApi(String param0, String param1, String param2, String param3, boolean param4);

    public native void startup();

    public native void restartApp();

    public native void reload();

    public native void shutdown();

    /**
     * Takes a CustomEncryptioner along with a long and returns a long. Worker's nested
     * proxyCustomEncryptioner also implements that interface, so a native-backed encryptioner can
     * be passed back in.
     */
    public native long registryCustomEncryption(CustomEncryptioner param0, long param1);

    public native long cancelCustomEncryption();

    public native void willSleep();

    public native void willWakeup();

    public native void clearData();

    public native boolean clearCache();

    public native void handleGray(String param0, long param1);

    public native void grayChoice(String param0);

    public native long handleQRCode(String param0);

    public native long isDebugBuild();

    public native void finish();

    public native void finishWithReturnValue(String param0);

    public native String getReturnValue();

    public native void finishTo(String param0);

    public native void launchStage(String param0);

    public native void replaceStage(String param0);

    public native long navigationGetDepth();

    public native void fatalError(String param0, String param1);

    public native void setCustomProxy(String param0);

    public native void setCustomAuthorization(String param0);

    public native void setCustomGrayInfo(String param0, String param1);

    /**
     * No fields are compared, so any two ServiceWorker handles are equal, and hashCode is always
     * 1.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ServiceWorker)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        Object[] b = new Object[0];
        return Arrays.hashCode(b);
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ServiceWorker").append("{");
        return b.append("}").toString();
    }

    /**
     * Wraps a reference number obtained elsewhere and only registers it, without creating a native
     * object.
     */
    ServiceWorker(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
