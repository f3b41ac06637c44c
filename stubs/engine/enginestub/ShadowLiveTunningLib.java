/*
 * nativeInit is only recorded in Engine.
 */
package enginestub;

import com.vellafen.livetunninglib.LiveTunningLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's live tuning entry (see Engine).
 */
@Implements(LiveTunningLib.class)
public class ShadowLiveTunningLib {
    @Implementation
    protected static void nativeInit() {
        Engine.record("nativeInit");
    }
}
