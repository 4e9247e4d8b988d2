/*
 * Holds a Go-side record of eight properties: a long BundleSize, the strings Desc, StartTime,
 * EndTime, Version and UserUnique, and the booleans IsEnable and IsForce. Each property is a
 * native getter and setter pair. The public constructor creates the Go object through __New, and
 * equals, hashCode and toString read every property afresh on each call.
 */
package worker;

import go.Seq;

public final class GrayData implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    GrayData(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public GrayData() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    static private native int __New();

    /**
     * Checks BundleSize first with a plain numeric compare, then Desc, EndTime, IsEnable, IsForce,
     * StartTime, Version and UserUnique in that order, and returns false at the first difference.
     * String fields treat two nulls as equal and a null against a value as unequal.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GrayData)) {
            return false;
        }
        GrayData that = (GrayData)o;
        long thisBundleSize = this.getBundleSize();
        long thatBundleSize = that.getBundleSize();
        if (thisBundleSize != thatBundleSize) {
            return false;
        }
        java.lang.String thisDesc = this.getDesc();
        java.lang.String thatDesc = that.getDesc();
        if (thisDesc == null) {
            if (thatDesc != null) {
                return false;
            }
        } else if (!thisDesc.equals(thatDesc)) {
            return false;
        }
        java.lang.String thisEndTime = this.getEndTime();
        java.lang.String thatEndTime = that.getEndTime();
        if (thisEndTime == null) {
            if (thatEndTime != null) {
                return false;
            }
        } else if (!thisEndTime.equals(thatEndTime)) {
            return false;
        }
        // The boolean flags have no null state, so IsEnable true against false ends the comparison
        // here.
        boolean thisIsEnable = this.getIsEnable();
        boolean thatIsEnable = that.getIsEnable();
        if (thisIsEnable != thatIsEnable) {
            return false;
        }
        boolean thisIsForce = this.getIsForce();
        boolean thatIsForce = that.getIsForce();
        if (thisIsForce != thatIsForce) {
            return false;
        }
        java.lang.String thisStartTime = this.getStartTime();
        java.lang.String thatStartTime = that.getStartTime();
        if (thisStartTime == null) {
            if (thatStartTime != null) {
                return false;
            }
        } else if (!thisStartTime.equals(thatStartTime)) {
            return false;
        }
        java.lang.String thisVersion = this.getVersion();
        java.lang.String thatVersion = that.getVersion();
        if (thisVersion == null) {
            if (thatVersion != null) {
                return false;
            }
        } else if (!thisVersion.equals(thatVersion)) {
            return false;
        }
        java.lang.String thisUserUnique = this.getUserUnique();
        java.lang.String thatUserUnique = that.getUserUnique();
        if (thisUserUnique == null) {
            if (thatUserUnique != null) {
                return false;
            }
        } else if (!thisUserUnique.equals(thatUserUnique)) {
            return false;
        }
        return true;
    }

    /**
     * Boxes BundleSize to Long, whose hash is (int)(v ^ (v >>> 32)); for BundleSize = 5 that hash
     * is 5, so the first step gives 31*1 + 5 = 36 before the other seven fields are folded in. The
     * booleans add 1231 for true and 1237 for false.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getBundleSize(), getDesc(), getEndTime(), getIsEnable(), getIsForce(), getStartTime(), getVersion(), getUserUnique()});
    }

    /**
     * Prints each field as Name:value followed by a comma, as in
     * GrayData{BundleSize:5,Desc:a,...}, so the last field also has a comma before the closing
     * brace.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GrayData").append("{");
        b.append("BundleSize:").append(getBundleSize()).append(",");
        b.append("Desc:").append(getDesc()).append(",");
        b.append("EndTime:").append(getEndTime()).append(",");
        b.append("IsEnable:").append(getIsEnable()).append(",");
        b.append("IsForce:").append(getIsForce()).append(",");
        b.append("StartTime:").append(getStartTime()).append(",");
        b.append("Version:").append(getVersion()).append(",");
        b.append("UserUnique:").append(getUserUnique()).append(",");
        return b.append("}").toString();
    }

    public final native long getBundleSize();
    public final native void setBundleSize(long v);

    public final native java.lang.String getDesc();
    public final native void setDesc(java.lang.String v);

    /**
     * StartTime and EndTime are plain strings, and nothing in Java parses them or checks their
     * order, so Java accepts an EndTime earlier than StartTime.
     */
    public final native java.lang.String getEndTime();
    public final native void setEndTime(java.lang.String v);

    public final native boolean getIsEnable();
    public final native void setIsEnable(boolean v);

    public final native boolean getIsForce();
    public final native void setIsForce(boolean v);

    public final native java.lang.String getStartTime();
    public final native void setStartTime(java.lang.String v);

    public final native java.lang.String getVersion();
    public final native void setVersion(java.lang.String v);

    public final native java.lang.String getUserUnique();
    public final native void setUserUnique(java.lang.String v);

}
