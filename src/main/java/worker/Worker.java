/*
 * Static entry point to the native library. Its class initializer runs Seq.touch and then _init.
 * OEM, Repo, Request, SSLResult, SecureStore and ServiceWorker each call the empty touch method
 * from their own static block, so this setup happens first. The class holds constants, native
 * crypto, asset, port and timeout helpers, factory functions that return the handle types, and
 * registry functions that accept callback interfaces. Private nested proxy classes implement those
 * interfaces over a reference number, so each interface call goes to a native method.
 */
package worker;

import go.Seq;

/**
 * The private constructor makes the class uninstantiable, and abstract blocks any subclass from
 * instantiating it, so it is used only through its static members.
 */
public abstract class Worker {
    private Worker() {
    }

    private static native void _init();

    /**
     * The body is intentionally empty. Calling it initializes Worker, which runs the static block
     * at the end of the class.
     */
    public static void touch() {
    }

    /**
     * These are compile-time constants, so the compiler inlines them into callers. Reading one
     * does not initialize Worker, and changing one requires recompiling the classes that use it.
     */
    public static final String AES_CFB = "aes256cfb";

    public static final String Android = "Android";

    /**
     * DIRMode is 1 and ZIPMode is 0, so a value set to zero means ZIPMode.
     */
    public static final long DIRMode = 1;

    public static final String FreeBSD = "FreeBSD";

    public static final String GmClient = "GM_tls_client";

    public static final String GmServer = "GM_tls_server";

    public static final String Linux = "Linux";

    /**
     * ProxyTypeTransactional is 1 and ProxyTypeResource is 2; the two values are distinct, and
     * neither is 0.
     */
    public static final long ProxyTypeResource = 2;

    public static final long ProxyTypeTransactional = 1;

    public static final String RsaClient = "tls_client";

    public static final String RsaServer = "tls_server";

    public static final String SM4 = "sm4";

    public static final long StatusNetErr = 523;

    /**
     * UpdateContinue is 0 and UpdateRetry is 1, so a long initialized to zero already equals
     * UpdateContinue.
     */
    public static final long UpdateContinue = 0;

    public static final long UpdateRetry = 1;

    public static final String Windows = "Windows";

    public static final long ZIPMode = 0;

    public static native boolean algSupport(String param0);

    /**
     * encrypter declares no checked exception, but decrypt does, so a failed decryption reaches
     * the caller as an Exception.
     */
    public static native byte[] encrypter(String param0, byte[] param1, byte[] param2);

    public static native byte[] decrypt(String param0, byte[] param1, byte[] param2) throws Exception;

    public static native Proxy newProxy(String param0, String param1, ServiceWorker param2);

    public static native AppProxy newAppProxy(String param0, String param1, ServiceWorker param2);

    /**
     * mustAsset declares no exception, whereas asset, restoreAsset and restoreAssets all declare
     * Exception.
     */
    public static native byte[] mustAsset(String param0);

    public static native byte[] asset(String param0) throws Exception;

    public static native void restoreAsset(String param0, String param1) throws Exception;

    public static native void restoreAssets(String param0, String param1) throws Exception;

    public static native long getFreePort();

    public static native String getVersionFileName(String param0);

    public static native void setApptimeout(String param0);

    public static native String getApptimeout();

    public static native Event eventGet();

    public static native void registryResource(Resource param0);

    /**
     * The factories from here to newApp return handle objects. Several take the same arguments as
     * the matching public constructors, such as newSSLResult, newServiceWorker, newSecureStore,
     * newRepo and newOEM.
     */
    public static native SSLResult newSSLResult(byte[] param0, long param1, String param2);

    public static native void registryPointData(PointData param0);

    public static native ServiceWorker newServiceWorker(Environ param0);

    public static native Environ newEnviron(EnvOption param0);

    public static native OEM newOEM();

    public static native DeviceStore newDeviceStore(ServiceWorker param0);

    public static native Central newCentral(String param0, ServiceWorker param1);

    public static native Cloud newCloud(ServiceWorker param0);

    public static native Registry newRegistry(ServiceWorker param0);

    public static native SecureStore newSecureStore(ServiceWorker param0);

    public static native Repo newRepo(String param0, String param1, String param2, String param3, String param4, String param5, String param6, String param7, ServiceWorker param8);

    public static native App newApp(byte[] param0, String param1, String param2, boolean param3, ServiceWorker param4);

    public static native byte[] strToByte(String param0);

    public static native String byteToStr(byte[] param0);

    public static native void zip(String param0, String param1, String param2) throws Exception;

    public static native String aesEncrypt(String param0);

    public static native String aesDecrypt(String param0);

    public static native void registryIsResourceStatus(IsResourceStatus param0);

    public static native void registryIsRepoUpdate(IsRepoUpdate param0);

    public static native void registryIsRepoStatus(IsRepoStatus param0);

    public static native void registryCommunication(Communication param0);

    /**
     * Each nested proxy pairs a reference number with one callback interface. The package-private
     * constructor registers the number with Seq, and incRefnum bumps its count. The interface
     * method is native, so calls on this object run native code and are not handled in Java.
     */
    private static final class proxyCommunication implements Seq.Proxy, Communication {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyCommunication(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native SSLResult send(byte[] param0);

    }

    private static final class proxyIsRepoStatus implements Seq.Proxy, IsRepoStatus {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyIsRepoStatus(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native void isRepo(boolean param0);

    }

    private static final class proxyIsRepoUpdate implements Seq.Proxy, IsRepoUpdate {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyIsRepoUpdate(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native void isUpdate(long param0);

    }

    private static final class proxyIsResourceStatus implements Seq.Proxy, IsResourceStatus {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyIsResourceStatus(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native void isResource(long param0);

    }

    private static final class proxyPointData implements Seq.Proxy, PointData {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyPointData(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native void getPoint(String param0, String param1, String param2, String param3, String param4, String param5, String param6);

    }

    private static final class proxyResource implements Seq.Proxy, Resource {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyResource(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native SSLResult resources(String param0);

    }

    private static final class proxyEnvOption implements Seq.Proxy, EnvOption {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyEnvOption(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native String get(String param0);

    }

    /**
     * This proxy is the only one with two methods; both map a byte array to a byte array.
     */
    private static final class proxyCustomEncryptioner implements Seq.Proxy, CustomEncryptioner {
        private final int refnum;

        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        proxyCustomEncryptioner(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        public native byte[] decryption(byte[] param0);

        public native byte[] encryption(byte[] param0);

    }

    static {
        // Seq.touch runs before the native _init, so the Seq class is initialized by the time
        // _init executes. Placing this block at the end of the class keeps it after the constants.
        Seq.touch();
        _init();
    }

}
