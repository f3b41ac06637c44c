/*
 * Records each HTTP callback and its arguments.
 */
package enginestub;

import com.norvitra.httplib.NwHttpConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's HTTP callback (see Engine).
 */
@Implements(NwHttpConnection.class)
public class ShadowNwHttpConnection {
    @Implementation
    protected void nativeHttpStatusCallback(boolean succeed, int requestId, String dataRecieved) {
        Engine.record("nativeHttpStatusCallback", succeed, requestId, dataRecieved);
    }
}
