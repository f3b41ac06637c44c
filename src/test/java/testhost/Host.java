package testhost;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vellafen.pacmancedx.docomotab.PacmanCEActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

import enginestub.Engine;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does around the activity in the tests: the launch, the permission answer, and
 * System.exit caught so that the test JVM lives on. It stays outside the packages that Robolectric
 * instruments, since an instrumented security manager would check itself without end.
 */
public class Host {
    public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static ActivityController<PacmanCEActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Engine.calls.clear();
        return Robolectric.buildActivity(PacmanCEActivity.class, intent).setup();
    }

    /** The system's answer to the storage request, as it reaches the activity. */
    public static void answerStorage(PacmanCEActivity activity, boolean granted) {
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        }
        activity.onRequestPermissionsResult(1234, new String[] {STORAGE},
                new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    /** Runs the action, which must end in System.exit; returns the exit status. */
    public static int runToExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            action.run();
        } catch (ExitCalled e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
        fail("System.exit was not called");
        return -1;
    }

    /** Engine calls made on other threads (the GL thread, HTTP) arrive a little later. */
    public static void awaitCall(String call) throws InterruptedException {
        for (int i = 0; i < 100 && !Engine.calls.contains(call); i++) {
            Thread.sleep(50);
        }
        assertTrue(call + " not in " + Engine.calls, Engine.calls.contains(call));
    }
}
