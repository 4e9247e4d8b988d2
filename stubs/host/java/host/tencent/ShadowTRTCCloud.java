package host.tencent;

import android.content.Context;

import com.tencent.liteav.trtc.TRTCCloudImpl;
import com.tencent.trtc.TRTCCloud;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for TRTC's entry (TRTCCloud's statics): the shared cloud is a TRTCCloudImpl whose
 * native engine is never made (ShadowTRTCCloudImpl does its room and media work); the log
 * settings have nothing to set.
 */
@Implements(TRTCCloud.class)
public class ShadowTRTCCloud {
    private static TRTCCloud shared;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static TRTCCloud sharedInstance(Context context) {
        if (shared == null) {
            shared = ReflectionHelpers.callConstructor(TRTCCloudImpl.class,
                    ClassParameter.from(Context.class, context), ClassParameter.from(boolean.class, false));
        }
        return shared;
    }

    @Implementation
    protected static void destroySharedInstance() {
        if (shared != null) {
            ReflectionHelpers.callInstanceMethod(shared, "exitRoom");
        }
        shared = null;
    }

    /**
     * Ignored in this stub, unlike TRTC, which sets the level of its SDK log.
     */
    @Implementation
    protected static void setLogLevel(int level) {
    }

    @Implementation
    protected static void setConsoleEnabled(boolean enabled) {
    }

    @Implementation
    protected static void setLogCompressEnabled(boolean enabled) {
    }

    @Resetter
    public static void reset() {
        destroySharedInstance();
    }
}
