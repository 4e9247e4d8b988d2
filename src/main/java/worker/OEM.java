/*
 * Java handle for a record of eighteen string settings and one long flag, where every getter and
 * setter is a native call keyed by an integer reference managed through go.Seq. The class keeps no
 * copies of the values, only that reference. Loading the class first initializes Worker, so native
 * setup happens before any method here runs. equals, hashCode and toString read all nineteen
 * values through the getters on every call, so two handles compare equal when their current values
 * match, whichever references they hold.
 */
package worker;

import go.Seq;

import java.util.Arrays;

public final class OEM implements Seq.Proxy {
    static {
        // Invoking a static method initializes its class, so calling the empty Worker.touch runs
        // Worker's static block, which calls Seq.touch and _init. Without this call, a native
        // method here could run before that setup.
        Worker.touch();
    }

    /**
     * Reference number naming the object on the native side. It is the only state this class
     * keeps, so every property read goes through it.
     */
    private final int refnum;

    /**
     * Part of the Seq.Proxy contract: it increments the count Seq keeps for refnum, against this
     * proxy, and returns the same number.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Creates a new native object through __NewOEM, then registers this proxy under the returned
     * number. The order is required because trackGoRef needs the number that only __NewOEM
     * supplies.
     */
    public OEM() {
        this.refnum = __NewOEM();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Static native factory. Its only output is the reference number stored in refnum.
     */
    private static native int __NewOEM();

    /**
     * Each property is a native getter and setter pair with no Java field behind it. A read right
     * after a set goes back through native code, not through a cached copy.
     */
    public final native String getBuild();
    public final native void setBuild(String val);

    public final native String getCID();
    public final native void setCID(String val);

    public final native String getCName();
    public final native void setCName(String val);

    public final native String getCNameEN();
    public final native void setCNameEN(String val);

    public final native String getCentralURL();
    public final native void setCentralURL(String val);

    public final native String getCloudUrl();
    public final native void setCloudUrl(String val);

    public final native String getCloudKey();
    public final native void setCloudKey(String val);

    public final native String getSecureStoreAlg();
    public final native void setSecureStoreAlg(String val);

    public final native String getSecureStoreKey();
    public final native void setSecureStoreKey(String val);

    public final native String getRegistryPath();
    public final native void setRegistryPath(String val);

    public final native String getRegistryAlg();
    public final native void setRegistryAlg(String val);

    public final native String getRegistryKey();
    public final native void setRegistryKey(String val);

    public final native String getCentralAlg();
    public final native void setCentralAlg(String val);

    public final native String getCentralKey();
    public final native void setCentralKey(String val);

    public final native String getRepoAlg();
    public final native void setRepoAlg(String val);

    public final native String getRepoKey();
    public final native void setRepoKey(String val);

    public final native String getAppIDPrefixes();
    public final native void setAppIDPrefixes(String val);

    public final native String getAppIDs();
    public final native void setAppIDs(String val);

    /**
     * SDKOnly is the one numeric property. equals compares it with ==, and hashCode boxes it into
     * a Long.
     */
    public final native long getSDKOnly();
    public final native void setSDKOnly(long val);

    /**
     * Compares the nineteen values in the order the getters are declared and returns false at the
     * first difference. Each step calls the getters of both objects, so a full match costs
     * thirty-eight native calls. Because every value is re-read on each call, the result can
     * change if either object is modified between calls.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof OEM)) {
            return false;
        }
        OEM that = (OEM)o;
        String thisBuild = getBuild();
        String thatBuild = that.getBuild();
        // This null-safe check repeats for every string below. A null here matches only a null
        // there; otherwise String.equals decides, and String.equals returns false for a null
        // argument.
        if (thisBuild == null) {
            if (thatBuild != null)
                return false;
        } else if (!thisBuild.equals(thatBuild)) {
            return false;
        }

        String thisCID = getCID();
        String thatCID = that.getCID();
        if (thisCID == null) {
            if (thatCID != null)
                return false;
        } else if (!thisCID.equals(thatCID)) {
            return false;
        }

        String thisCName = getCName();
        String thatCName = that.getCName();
        if (thisCName == null) {
            if (thatCName != null)
                return false;
        } else if (!thisCName.equals(thatCName)) {
            return false;
        }

        String thisCNameEN = getCNameEN();
        String thatCNameEN = that.getCNameEN();
        if (thisCNameEN == null) {
            if (thatCNameEN != null)
                return false;
        } else if (!thisCNameEN.equals(thatCNameEN)) {
            return false;
        }

        String thisCentralURL = getCentralURL();
        String thatCentralURL = that.getCentralURL();
        if (thisCentralURL == null) {
            if (thatCentralURL != null)
                return false;
        } else if (!thisCentralURL.equals(thatCentralURL)) {
            return false;
        }

        String thisCloudUrl = getCloudUrl();
        String thatCloudUrl = that.getCloudUrl();
        if (thisCloudUrl == null) {
            if (thatCloudUrl != null)
                return false;
        } else if (!thisCloudUrl.equals(thatCloudUrl)) {
            return false;
        }

        String thisCloudKey = getCloudKey();
        String thatCloudKey = that.getCloudKey();
        if (thisCloudKey == null) {
            if (thatCloudKey != null)
                return false;
        } else if (!thisCloudKey.equals(thatCloudKey)) {
            return false;
        }

        String thisSecureStoreAlg = getSecureStoreAlg();
        String thatSecureStoreAlg = that.getSecureStoreAlg();
        if (thisSecureStoreAlg == null) {
            if (thatSecureStoreAlg != null)
                return false;
        } else if (!thisSecureStoreAlg.equals(thatSecureStoreAlg)) {
            return false;
        }

        String thisSecureStoreKey = getSecureStoreKey();
        String thatSecureStoreKey = that.getSecureStoreKey();
        if (thisSecureStoreKey == null) {
            if (thatSecureStoreKey != null)
                return false;
        } else if (!thisSecureStoreKey.equals(thatSecureStoreKey)) {
            return false;
        }

        String thisRegistryPath = getRegistryPath();
        String thatRegistryPath = that.getRegistryPath();
        if (thisRegistryPath == null) {
            if (thatRegistryPath != null)
                return false;
        } else if (!thisRegistryPath.equals(thatRegistryPath)) {
            return false;
        }

        String thisRegistryAlg = getRegistryAlg();
        String thatRegistryAlg = that.getRegistryAlg();
        if (thisRegistryAlg == null) {
            if (thatRegistryAlg != null)
                return false;
        } else if (!thisRegistryAlg.equals(thatRegistryAlg)) {
            return false;
        }

        String thisRegistryKey = getRegistryKey();
        String thatRegistryKey = that.getRegistryKey();
        if (thisRegistryKey == null) {
            if (thatRegistryKey != null)
                return false;
        } else if (!thisRegistryKey.equals(thatRegistryKey)) {
            return false;
        }

        String thisCentralAlg = getCentralAlg();
        String thatCentralAlg = that.getCentralAlg();
        if (thisCentralAlg == null) {
            if (thatCentralAlg != null)
                return false;
        } else if (!thisCentralAlg.equals(thatCentralAlg)) {
            return false;
        }

        String thisCentralKey = getCentralKey();
        String thatCentralKey = that.getCentralKey();
        if (thisCentralKey == null) {
            if (thatCentralKey != null)
                return false;
        } else if (!thisCentralKey.equals(thatCentralKey)) {
            return false;
        }

        String thisRepoAlg = getRepoAlg();
        String thatRepoAlg = that.getRepoAlg();
        if (thisRepoAlg == null) {
            if (thatRepoAlg != null)
                return false;
        } else if (!thisRepoAlg.equals(thatRepoAlg)) {
            return false;
        }

        String thisRepoKey = getRepoKey();
        String thatRepoKey = that.getRepoKey();
        if (thisRepoKey == null) {
            if (thatRepoKey != null)
                return false;
        } else if (!thisRepoKey.equals(thatRepoKey)) {
            return false;
        }

        String thisAppIDPrefixes = getAppIDPrefixes();
        String thatAppIDPrefixes = that.getAppIDPrefixes();
        if (thisAppIDPrefixes == null) {
            if (thatAppIDPrefixes != null)
                return false;
        } else if (!thisAppIDPrefixes.equals(thatAppIDPrefixes)) {
            return false;
        }

        String thisAppIDs = getAppIDs();
        String thatAppIDs = that.getAppIDs();
        if (thisAppIDs == null) {
            if (thatAppIDs != null)
                return false;
        } else if (!thisAppIDs.equals(thatAppIDs)) {
            return false;
        }

        // Reaching this point means all eighteen strings matched, so the result is simply whether
        // the two longs are equal.
        long thisSDKOnly = getSDKOnly();
        long thatSDKOnly = that.getSDKOnly();
        if (thisSDKOnly == thatSDKOnly) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Collects the same nineteen values that equals compares, so objects that equals finds equal
     * get equal hashes. Arrays.hashCode starts at 1 and folds in each slot as 31*h + element hash,
     * counting null as 0. For example, slots holding null and then Long 0 give 31*(31*1+0)+0 =
     * 961.
     */
    @Override public int hashCode() {
        Object[] b = new Object[19];
        b[0] = getBuild();
        b[1] = getCID();
        b[2] = getCName();
        b[3] = getCNameEN();
        b[4] = getCentralURL();
        b[5] = getCloudUrl();
        b[6] = getCloudKey();
        b[7] = getSecureStoreAlg();
        b[8] = getSecureStoreKey();
        b[9] = getRegistryPath();
        b[10] = getRegistryAlg();
        b[11] = getRegistryKey();
        b[12] = getCentralAlg();
        b[13] = getCentralKey();
        b[14] = getRepoAlg();
        b[15] = getRepoKey();
        b[16] = getAppIDPrefixes();
        b[17] = getAppIDs();
        // getSDKOnly returns a primitive long, which is autoboxed here to a Long. A Long's hash is
        // the XOR of its high and low 32 bits.
        b[18] = getSDKOnly();
        return Arrays.hashCode(b);
    }

    /**
     * Appends a Name:value pair, followed by a comma, for each of the nineteen values, so the text
     * ends in ",}". Null strings print as null. For example, an object with only Build set to x
     * and SDKOnly 0 starts with OEM{Build:x,CID:null, and ends with SDKOnly:0,}.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("OEM").append("{");
        b.append("Build:").append(getBuild()).append(",");
        b.append("CID:").append(getCID()).append(",");
        b.append("CName:").append(getCName()).append(",");
        b.append("CNameEN:").append(getCNameEN()).append(",");
        b.append("CentralURL:").append(getCentralURL()).append(",");
        b.append("CloudUrl:").append(getCloudUrl()).append(",");
        b.append("CloudKey:").append(getCloudKey()).append(",");
        b.append("SecureStoreAlg:").append(getSecureStoreAlg()).append(",");
        b.append("SecureStoreKey:").append(getSecureStoreKey()).append(",");
        b.append("RegistryPath:").append(getRegistryPath()).append(",");
        b.append("RegistryAlg:").append(getRegistryAlg()).append(",");
        b.append("RegistryKey:").append(getRegistryKey()).append(",");
        b.append("CentralAlg:").append(getCentralAlg()).append(",");
        b.append("CentralKey:").append(getCentralKey()).append(",");
        b.append("RepoAlg:").append(getRepoAlg()).append(",");
        b.append("RepoKey:").append(getRepoKey()).append(",");
        b.append("AppIDPrefixes:").append(getAppIDPrefixes()).append(",");
        b.append("AppIDs:").append(getAppIDs()).append(",");
        b.append("SDKOnly:").append(getSDKOnly()).append(",");
        return b.append("}").toString();
    }

    /**
     * Wraps a reference number obtained elsewhere without calling __NewOEM, so no new native
     * object is created. It only registers this proxy under that number.
     */
    OEM(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
