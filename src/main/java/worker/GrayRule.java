/*
 * Describes a Go-side rule made of a long Condition and two strings, Name and Index, which are
 * read and written through native accessors. equals, hashCode and toString query all three each
 * time they run.
 */
package worker;

import go.Seq;

public final class GrayRule implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    GrayRule(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public GrayRule() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    static private native int __New();

    /**
     * Compares Condition numerically first, then Name and Index, and treats a null string as equal
     * only to another null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GrayRule)) {
            return false;
        }
        GrayRule that = (GrayRule)o;
        long thisCondition = this.getCondition();
        long thatCondition = that.getCondition();
        if (thisCondition != thatCondition) {
            return false;
        }
        java.lang.String thisName = this.getName();
        java.lang.String thatName = that.getName();
        if (thisName == null) {
            if (thatName != null) {
                return false;
            }
        } else if (!thisName.equals(thatName)) {
            return false;
        }
        java.lang.String thisIndex = this.getIndex();
        java.lang.String thatIndex = that.getIndex();
        if (thisIndex == null) {
            if (thatIndex != null) {
                return false;
            }
        } else if (!thisIndex.equals(thatIndex)) {
            return false;
        }
        return true;
    }

    /**
     * Condition is boxed to Long, so with Condition = 2 and both strings null the result is
     * 31*(31*(31*1 + 2) + 0) + 0 = 31713.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getCondition(), getName(), getIndex()});
    }

    /**
     * Example output: GrayRule{Condition:2,Name:null,Index:null,}.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GrayRule").append("{");
        b.append("Condition:").append(getCondition()).append(",");
        b.append("Name:").append(getName()).append(",");
        b.append("Index:").append(getIndex()).append(",");
        return b.append("}").toString();
    }

    /**
     * Condition holds a long rather than a string like Index, and Java passes any value through
     * unchanged, including negative ones.
     */
    public final native long getCondition();
    public final native void setCondition(long v);

    public final native java.lang.String getName();
    public final native void setName(java.lang.String v);

    public final native java.lang.String getIndex();
    public final native void setIndex(java.lang.String v);

}
