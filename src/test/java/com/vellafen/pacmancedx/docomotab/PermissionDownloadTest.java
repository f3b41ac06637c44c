/*
 * Walks PacmanCEActivity through its storage permission and expansion file (OBB) flow. That flow
 * runs from a rationale dialog to the permission request, with cancel or denial ending the app.
 * Granted, it initialises from an OBB of the expected size, or else starts AssetDownloader and
 * shows its download screen. The tests build the service by hand from the intent the activity
 * started, give it the chosen network, and bind it back so the activity gets its reports. Its
 * licence check refuses, so the download paths end on the unlicensed status.
 */
package com.vellafen.pacmancedx.docomotab;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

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
import org.robolectric.shadows.ShadowNetworkInfo;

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
    /**
     * The expansion file the activity looks for, which each test sets up through writeObb.
     */
    private File obb;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The path is Android/obb/<package>/main.100.<package>.obb on external storage, which is
        // marked mounted first.
        obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + app.getPackageName() + "/main.100." + app.getPackageName() + ".obb");
    }

    /**
     * Creates the file at the given length with no content, because the tests vary only its size.
     */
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
        // OK on the rationale dialog is what makes the activity request the permission.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstRunAsksThroughTheDialogAndResumingAsksNothingMore() {
        PacmanCEActivity activity = launchAndPressOk();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 1234 and asks for storage alone.
        assertEquals(1234, request.requestCode);
        assertArrayEquals(new String[] {Host.STORAGE}, request.requestedPermissions);

        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        // A pause and resume while the request is unanswered neither asks again nor shows another
        // dialog, and the app still cannot resume.
        activity.onPause();
        activity.onResume();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
        assertFalse(PacmanCEActivity.getCanResumeApp());
    }

    @Test
    public void grantWithTheObbPresentInitialisesFromIt() throws Exception {
        // With the file at exactly this size, granting uses it, while one byte less is treated as
        // wrong in another test.
        writeObb(114366051L);
        PacmanCEActivity activity = launchAndPressOk();
        Engine.calls.clear();
        Host.answerStorage(activity, true);
        // initFileSystem is the first engine call after the grant, with the OBB path and the files
        // directory.
        assertEquals("initFileSystem(" + obb.getPath() + ", " + activity.getFilesDir() + ")", Engine.calls.get(0));
        assertTrue(PacmanCEActivity.getCanResumeApp());
    }

    @Test
    public void cancelOrDenialEndsTheAppAndAResumeAfterCancelAsksAgain() {
        final PacmanCEActivity cancelled = Host.launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel on the dialog ends the app, and runToExit returns the exit status 0.
        assertEquals(0, Host.runToExit(() -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(cancelled.isFinishing());
        // what was left unanswered counts as denied, so a resume asks again
        assertNull(shadowOf(cancelled).getLastRequestedPermission());
        cancelled.onPause();
        cancelled.onResume();
        assertArrayEquals(new String[] {Host.STORAGE}, shadowOf(cancelled).getLastRequestedPermission().requestedPermissions);

        // the dialog has been shown once, so the next launch asks at once
        final PacmanCEActivity denied = Host.launch().get();
        // Denying the system request also ends the app with status 0.
        assertEquals(0, Host.runToExit(() -> Host.answerStorage(denied, false)));
        assertTrue(denied.isFinishing());
    }

    /** The device's active network: a connected one of this type, or none for -1. */
    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    private View view(PacmanCEActivity activity, String id) {
        return activity.findViewById(ActivityUtils.getIdentifier(id, "id"));
    }

    /** Grant with no delivered OBB: the download screen, the service started on this network and bound. */
    private AssetDownloader startDownload(ActivityController<PacmanCEActivity> controller, int networkType) {
        PacmanCEActivity activity = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // OK, then a pause, so the grant arrives while the activity is paused.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.pause();
        Engine.calls.clear();
        Host.answerStorage(activity, true);

        // With no valid OBB the grant starts AssetDownloader, and its intent is the next started
        // service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AssetDownloader.class.getName(), started.getComponent().getClassName());
        // The network is set before the service's first command runs, so that run sees it.
        network(networkType);
        // Services do not run by themselves here, so it is created and given start id 1 directly.
        AssetDownloader service = Robolectric.buildService(AssetDownloader.class, started).create().startCommand(0, 1).get();
        // Binding to AssetDownloader now returns this service's binder, so the activity connects
        // to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AssetDownloader.class), service.onBind(started));
        // Resuming lets the activity connect, and idling the main looper delivers the service's
        // reports to the screen.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void grantWithoutTheObbShowsTheDownloadAndTheRefusedLicence() {
        ActivityController<PacmanCEActivity> controller = Host.launch();
        startDownload(controller, ConnectivityManager.TYPE_WIFI);
        PacmanCEActivity activity = controller.get();
        // On Wi-Fi the licence refusal is shown, the progress dashboard stays hidden and the app
        // cannot resume.
        assertEquals(string("state_failed_unlicensed"), text(activity, "statusText"));
        assertEquals(View.GONE, view(activity, "downloaderDashboard").getVisibility());
        assertFalse(PacmanCEActivity.getCanResumeApp());
    }

    @Test
    public void anObbOfTheWrongSizeIsDownloadedAgainOnGrantAndAlarm() throws Exception {
        // One byte short of the expected size, the file is not used and the download starts
        // instead.
        writeObb(114366051L - 1);
        ActivityController<PacmanCEActivity> controller = Host.launch();
        startDownload(controller, ConnectivityManager.TYPE_WIFI);
        assertFalse(Engine.calls.toString().contains("initFileSystem"));
        assertEquals(string("state_failed_unlicensed"), text(controller.get(), "statusText"));
        assertFalse(PacmanCEActivity.getCanResumeApp());

        // A broadcast to AlarmReceiver starts AssetDownloader again.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AssetDownloader.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withNoNetworkTheServiceWaitsAndItsAlarmStartsItAgain() throws Exception {
        ActivityController<PacmanCEActivity> controller = Host.launch();
        AssetDownloader service = startDownload(controller, -1);
        // With no active network the service waits and says so.
        assertEquals(string("state_paused_network_unavailable"), text(controller.get(), "statusText"));

        network(ConnectivityManager.TYPE_WIFI);
        // After Wi-Fi returns, sending the alarm the service scheduled starts it again.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(AssetDownloader.class.getName(), restarted.getComponent().getClassName());
        // The restart goes to the same service as start id 2, which then reaches the licence
        // refusal.
        service.onStartCommand(restarted, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("state_failed_unlicensed"), text(controller.get(), "statusText"));
    }

    @Test
    public void onMobileDataTheCellularPanelAsksAndResumingOverItMeetsTheRefusedLicence() {
        ActivityController<PacmanCEActivity> controller = Host.launch();
        startDownload(controller, ConnectivityManager.TYPE_MOBILE);
        PacmanCEActivity activity = controller.get();
        // On mobile data alone the download pauses for cellular approval: the approval panel shows
        // and the dashboard is hidden.
        assertEquals(string("state_paused_need_cellular_permission"), text(activity, "statusText"));
        assertEquals(View.VISIBLE, view(activity, "approveCellular").getVisibility());
        assertEquals(View.GONE, view(activity, "downloaderDashboard").getVisibility());

        view(activity, "wifiSettingsButton").performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Resuming over mobile data reaches the licence refusal and hides the panel.
        view(activity, "resumeOverCellular").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("state_failed_unlicensed"), text(activity, "statusText"));
        assertEquals(View.GONE, view(activity, "approveCellular").getVisibility());
    }

    @Test
    public void progressPauseAndCompletionAsTheServiceReportsThem() throws Exception {
        ActivityController<PacmanCEActivity> controller = Host.launch();
        startDownload(controller, ConnectivityManager.TYPE_WIFI);
        final PacmanCEActivity activity = controller.get();

        activity.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        // 50000000 of 114366051 bytes is 43.7 percent, shown cut down to 43%, and the two byte
        // counts divided by 1048576 give 47.68 and 109.07 MB.
        activity.onDownloadProgress(new DownloadProgressInfo(114366051L, 50000000L, 125000L, 1.024f));
        assertEquals("43%", text(activity, "progressAsPercentage"));
        assertEquals("47.68MB / 109.07MB", text(activity, "progressAsFraction"));
        // A speed of 1.024 bytes per millisecond is 1024 bytes per second, shown as 1.00 KB/s, and
        // 125000 ms remaining is 2 minutes 5 seconds.
        assertEquals("1.00 KB/s", text(activity, "progressAverageSpeed"));
        assertEquals("Time remaining: 2:05", text(activity, "progressTimeRemaining"));

        Button pause = activity.findViewById(ActivityUtils.getIdentifier("pauseButton", "id"));
        assertEquals(string("text_button_pause"), pause.getText().toString());
        // The label switches at once on click, while the paused status appears only after the
        // looper runs.
        pause.performClick();
        assertEquals(string("text_button_resume"), pause.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("state_paused_by_request"), text(activity, "statusText"));

        // The right-sized file is written before completion is reported, so completion can
        // initialise from it.
        writeObb(114366051L);
        Engine.calls.clear();
        // Completion initialises, ends this run with status 0 and relaunches the activity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(0, Host.runToExit(() -> activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED)));
        assertEquals("initFileSystem(" + obb.getPath() + ", " + activity.getFilesDir() + ")", Engine.calls.get(0));
        assertTrue(PacmanCEActivity.getCanResumeApp());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(PacmanCEActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
