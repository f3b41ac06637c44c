/*
 * Starts the launcher activity that the package's launch intent names, through Robolectric's
 * setup, then prints the content view tree with each view's size, the latest alert dialog if it is
 * showing, and every engine call recorded in Engine.calls.
 */
package enginestub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, with Robolectric as the Android host: the manifest's launcher activity,
 * launched through the application class as Android launches it. Prints what the screen shows and
 * the engine calls that the launch made. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        System.out.println("== Launched " + launcher.getName() + " in " + activity.getApplication().getClass().getName());
        System.out.println("== Screen:");
        printViews(activity.getWindow().getDecorView().findViewById(android.R.id.content), "   ");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + shadowOf(dialog).getTitle());
            System.out.println("           " + shadowOf(dialog).getMessage());
            System.out.println("           [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                    + "] [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
        System.out.println("== Engine calls:");
        for (String call : Engine.calls) {
            System.out.println("   " + call);
        }
    }

    private static void printViews(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "   ");
            }
        }
    }
}
