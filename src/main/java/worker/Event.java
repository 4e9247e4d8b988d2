/*
 * Proxies a Go-side event record made of eight string properties (Command, ID, Name, Module, Path,
 * EventID, EventData, Tag) and one boolean, IsStageDelete, each read and written through native
 * accessors. contextGet returns a Context proxy, and updateChoice sends a long flags value to the
 * Go object. Nothing is stored in Java, so equals, hashCode and toString make a native call for
 * each property every time they run.
 */
package worker;

import go.Seq;

public final class Event implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    Event(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public Event() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    static private native int __New();

    /**
     * Compares the nine properties in declaration order and returns false at the first difference,
     * so a mismatch on Command costs only two native reads. Strings match only when both are null
     * or when String.equals holds, and IsStageDelete must be identical.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Event)) {
            return false;
        }
        Event that = (Event)o;
        java.lang.String thisCommand = this.getCommand();
        java.lang.String thatCommand = that.getCommand();
        if (thisCommand == null) {
            if (thatCommand != null) {
                return false;
            }
        } else if (!thisCommand.equals(thatCommand)) {
            return false;
        }
        java.lang.String thisID = this.getID();
        java.lang.String thatID = that.getID();
        if (thisID == null) {
            if (thatID != null) {
                return false;
            }
        } else if (!thisID.equals(thatID)) {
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
        java.lang.String thisModule = this.getModule();
        java.lang.String thatModule = that.getModule();
        if (thisModule == null) {
            if (thatModule != null) {
                return false;
            }
        } else if (!thisModule.equals(thatModule)) {
            return false;
        }
        java.lang.String thisPath = this.getPath();
        java.lang.String thatPath = that.getPath();
        if (thisPath == null) {
            if (thatPath != null) {
                return false;
            }
        } else if (!thisPath.equals(thatPath)) {
            return false;
        }
        java.lang.String thisEventID = this.getEventID();
        java.lang.String thatEventID = that.getEventID();
        if (thisEventID == null) {
            if (thatEventID != null) {
                return false;
            }
        } else if (!thisEventID.equals(thatEventID)) {
            return false;
        }
        java.lang.String thisEventData = this.getEventData();
        java.lang.String thatEventData = that.getEventData();
        if (thisEventData == null) {
            if (thatEventData != null) {
                return false;
            }
        } else if (!thisEventData.equals(thatEventData)) {
            return false;
        }
        java.lang.String thisTag = this.getTag();
        java.lang.String thatTag = that.getTag();
        if (thisTag == null) {
            if (thatTag != null) {
                return false;
            }
        } else if (!thisTag.equals(thatTag)) {
            return false;
        }
        // IsStageDelete is a primitive boolean, so it is compared with != and has no null case.
        boolean thisIsStageDelete = this.getIsStageDelete();
        boolean thatIsStageDelete = that.getIsStageDelete();
        if (thisIsStageDelete != thatIsStageDelete) {
            return false;
        }
        return true;
    }

    /**
     * Boxes IsStageDelete to Boolean, which hashes to 1231 for true and 1237 for false, while each
     * null string adds 0. With all strings null and the flag false, the result is 31^9 + 1237,
     * computed with int overflow.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getCommand(), getID(), getName(), getModule(), getPath(), getEventID(), getEventData(), getTag(), getIsStageDelete()});
    }

    /**
     * Output has the form Event{Command:...,ID:...,...,IsStageDelete:false,}, with a comma left
     * before the closing brace.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Event").append("{");
        b.append("Command:").append(getCommand()).append(",");
        b.append("ID:").append(getID()).append(",");
        b.append("Name:").append(getName()).append(",");
        b.append("Module:").append(getModule()).append(",");
        b.append("Path:").append(getPath()).append(",");
        b.append("EventID:").append(getEventID()).append(",");
        b.append("EventData:").append(getEventData()).append(",");
        b.append("Tag:").append(getTag()).append(",");
        b.append("IsStageDelete:").append(getIsStageDelete()).append(",");
        return b.append("}").toString();
    }

    /**
     * Each getter and setter pair maps directly onto a property of the Go object, so a set is seen
     * by the next get with no Java copy in between.
     */
    public final native java.lang.String getCommand();
    public final native void setCommand(java.lang.String v);

    public final native java.lang.String getID();
    public final native void setID(java.lang.String v);

    public final native java.lang.String getName();
    public final native void setName(java.lang.String v);

    public final native java.lang.String getModule();
    public final native void setModule(java.lang.String v);

    public final native java.lang.String getPath();
    public final native void setPath(java.lang.String v);

    public final native java.lang.String getEventID();
    public final native void setEventID(java.lang.String v);

    public final native java.lang.String getEventData();
    public final native void setEventData(java.lang.String v);

    public final native java.lang.String getTag();
    public final native void setTag(java.lang.String v);

    public final native boolean getIsStageDelete();
    public final native void setIsStageDelete(boolean v);

    /**
     * Returns a Context proxy; compare results with Context.equals, which matches on worker and
     * extra rather than on reference.
     */
    public native Context contextGet();
    public native void updateChoice(long flags);
}
