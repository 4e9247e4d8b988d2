/*
 * Carries a Def string and an Index string on a Go-side object. Both are native properties, so
 * equality, hashing and printing read the current Go values on each call.
 */
package worker;

import go.Seq;

public final class CustomGrayRule implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    CustomGrayRule(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public CustomGrayRule() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    static private native int __New();

    /**
     * Compares Def and then Index, and stops at the first mismatch; a null string equals only
     * another null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CustomGrayRule)) {
            return false;
        }
        CustomGrayRule that = (CustomGrayRule)o;
        java.lang.String thisDef = this.getDef();
        java.lang.String thatDef = that.getDef();
        if (thisDef == null) {
            if (thatDef != null) {
                return false;
            }
        } else if (!thisDef.equals(thatDef)) {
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
     * When Def and Index are both null this gives 961, because Arrays.hashCode starts at 1,
     * multiplies by 31 for each element and adds 0 for a null.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getDef(), getIndex()});
    }

    /**
     * Prints CustomGrayRule{Def:...,Index:...,} and writes a null value as the text null.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CustomGrayRule").append("{");
        b.append("Def:").append(getDef()).append(",");
        b.append("Index:").append(getIndex()).append(",");
        return b.append("}").toString();
    }

    public final native java.lang.String getDef();
    public final native void setDef(java.lang.String v);

    public final native java.lang.String getIndex();
    public final native void setIndex(java.lang.String v);

}
