package host.tencent;

import com.tencent.rtmp.TXLiveBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for TXLiveBase's native setup: the environment (public or a private deployment's JSON)
 * is only kept, since the stand-in room lives on the local server whatever it says.
 */
@Implements(TXLiveBase.class)
public class ShadowTXLiveBase {
    static volatile String globalEnv = "default";

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int setGlobalEnv(String env) {
        globalEnv = env;
        return 0;
    }
}
