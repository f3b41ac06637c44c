package com.vellafen.pacmancedx.docomotab;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import enginestub.Engine;
import testhost.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionDownloadTest {
    private Application app;
    private File obb;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + app.getPackageName() + "/main.100." + app.getPackageName() + ".obb");
    }

    private void writeObb(long size) throws Exception {
        obb.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            file.setLength(size);
        }
    }

    private String text(PacmanCEActivity activity, String id) {
        return ((TextView) activity.findViewById(ActivityUtils.getIdentifier(id, "id"))).getText().toString();
    }

    private String string(String name) {
        return app.getString(ActivityUtils.getIdentifier(name, "string"));
    }

    /** First run: the rationale dialog, then OK asks for the permission. */
    private PacmanCEActivity launchAndPressOk() {
        PacmanCEActivity activity = Host.launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string("ask_permissions_title"), shadowOf(dialog).getTitle().toString());
        assertEquals(string("ask_permissions_msg"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstRunAsksThroughTheDialogAndResumingAsksNothingMore() {
        PacmanCEActivity activity = launchAndPressOk();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1234, request.requestCode);
        assertArrayEquals(new String[] {Host.STORAGE}, request.requestedPermissions);

        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        activity.onPause();
        activity.onResume();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
        assertFalse(PacmanCEActivity.getCanResumeApp());
    }

    @Test
    public void grantWithTheObbPresentInitialisesFromIt() throws Exception {
        writeObb(114366051L);
        PacmanCEActivity activity = launchAndPressOk();
        Engine.calls.clear();
        Host.answerStorage(activity, true);
        assertEquals("initFileSystem(" + obb.getPath() + ", " + activity.getFilesDir() + ")", Engine.calls.get(0));
        assertTrue(PacmanCEActivity.getCanResumeApp());
    }

    @Test
    public void denialOrCancelEndsTheApp() {
        final PacmanCEActivity denied = launchAndPressOk();
        assertEquals(0, Host.runToExit(() -> Host.answerStorage(denied, false)));
        assertTrue(denied.isFinishing());

        final PacmanCEActivity cancelled = Host.launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, Host.runToExit(() -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(cancelled.isFinishing());
    }

    /** Grant with no OBB: the download screen, the service started and bound. */
    private PacmanCEActivity startDownload(ActivityController<PacmanCEActivity> controller) {
        PacmanCEActivity activity = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.pause();
        Host.answerStorage(activity, true);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AssetDownloader.class.getName(), started.getComponent().getClassName());
        AssetDownloader service = Robolectric.buildService(AssetDownloader.class, started).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AssetDownloader.class), service.onBind(started));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantWithoutTheObbShowsTheDownloadAndTheRefusedLicence() {
        PacmanCEActivity activity = startDownload(Host.launch());
        assertEquals(string("state_failed_unlicensed"), text(activity, "statusText"));
        assertEquals(View.GONE, activity.findViewById(ActivityUtils.getIdentifier("downloaderDashboard", "id")).getVisibility());
        assertFalse(PacmanCEActivity.getCanResumeApp());
    }

    @Test
    public void progressPauseAndCompletionAsTheServiceReportsThem() throws Exception {
        final PacmanCEActivity activity = startDownload(Host.launch());

        activity.onDownloadStateChanged(4);
        activity.onDownloadProgress(new DownloadProgressInfo(114366051L, 50000000L, 125000L, 1.024f));
        assertEquals("43%", text(activity, "progressAsPercentage"));
        assertEquals("47.68MB / 109.07MB", text(activity, "progressAsFraction"));
        assertEquals("1.00 KB/s", text(activity, "progressAverageSpeed"));
        assertEquals("Time remaining: 2:05", text(activity, "progressTimeRemaining"));

        Button pause = activity.findViewById(ActivityUtils.getIdentifier("pauseButton", "id"));
        assertEquals(string("text_button_pause"), pause.getText().toString());
        pause.performClick();
        assertEquals(string("text_button_resume"), pause.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("state_paused_by_request"), text(activity, "statusText"));

        writeObb(114366051L);
        Engine.calls.clear();
        assertEquals(0, Host.runToExit(() -> activity.onDownloadStateChanged(5)));
        assertEquals("initFileSystem(" + obb.getPath() + ", " + activity.getFilesDir() + ")", Engine.calls.get(0));
        assertTrue(PacmanCEActivity.getCanResumeApp());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(PacmanCEActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void alarmRestartsTheDownloadOnlyWhileTheObbIsMissing() throws Exception {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AssetDownloader.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        writeObb(114366051L);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
