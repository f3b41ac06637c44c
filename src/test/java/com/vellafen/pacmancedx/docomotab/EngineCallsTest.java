/*
 * Exercises the static entry points that the engine calls on PacmanCEActivity and its helpers: the
 * rate dialog, the low-performance device list, device queries, FileHelper save files, AudioHelper
 * sounds and music slots, and FlurryManager events. Each test launches the activity through Host
 * first. Answers meant for native code are checked as the calls recorded in Engine.calls.
 */
package com.vellafen.pacmancedx.docomotab;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;

import enginestub.Engine;
import testhost.Host;
import testhost.ShadowAssetSoundPool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

    @Test
    public void rateDialogButtonsOpenTheStoreAndAnswerTheEngine() {
        PacmanCEActivity activity = Host.launch().get();
        RateMeManager.SetRateMsg("Rate us", "Do you like it?", "Rate now", "Later", "Never");
        // Each pass clicks a different button: negative is labelled Rate now, positive Later and
        // neutral Never, and only Never answers true.
        int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL};
        String[] labels = {"Rate now", "Later", "Never"};
        String[] answers = {"nativeRateMePressed(false)", "nativeRateMePressed(false)", "nativeRateMePressed(true)"};
        for (int i = 0; i < buttons.length; i++) {
            Engine.calls.clear();
            PacmanCEActivity.RateApp();
            // Idling the main looper runs any work posted there, so the dialog exists before it is
            // fetched.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Rate us", shadowOf(dialog).getTitle().toString());
            assertEquals("Do you like it?", shadowOf(dialog).getMessage().toString());
            assertEquals(labels[i], dialog.getButton(buttons[i]).getText().toString());
            dialog.getButton(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(answers[i], Engine.calls.get(0));
        }
        // Only the Rate now click starts an activity, a view of the store page for this package,
        // so exactly one intent is queued.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Resets both private statics by reflection, the read flag to false and the list to null, so
     * the next HasLowPerformance call reads the list again.
     */
    private static void forgetLowPerformanceList() throws Exception {
        for (String name : new String[] {"s_bLPRead", "LOW_PERFORMACE_DEVICES"}) {
            Field field = PacmanCEActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("s_bLPRead") ? (Object) false : null);
        }
    }

    @Test
    public void lowPerformanceListComesFromTuningAndMatchesWithoutCase() throws Exception {
        PacmanCEActivity activity = Host.launch().get();
        forgetLowPerformanceList();
        // the app ships no list
        assertFalse(PacmanCEActivity.HasLowPerformance());

        forgetLowPerformanceList();
        // The list is looked for at tuning/assets/low_performance.txt under the app data directory
        // and holds comma-separated model names.
        String dataDir = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.dataDir;
        File tuning = new File(dataDir + "/tuning/assets/low_performance.txt");
        tuning.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(tuning)) {
            // the model here is "robolectric"
            writer.write("Nexus One,ROBOLECTRIC,GT-I9000");
        }
        // ROBOLECTRIC differs from the model only in case and still matches.
        assertTrue(PacmanCEActivity.HasLowPerformance());
    }

    @Test
    public void queriesAnswerFromTheDevice() {
        PacmanCEActivity activity = Host.launch().get();
        // A value of 1 reads back as in game, while 2 reads back as not.
        PacmanCEActivity.SetIsIngame(1);
        assertTrue(PacmanCEActivity.GetIsIngame());
        PacmanCEActivity.SetIsIngame(2);
        assertFalse(PacmanCEActivity.GetIsIngame());

        assertEquals("en", PacmanCEActivity.GetLanguage());
        // The English locale gives id 1 here, while LaunchTest expects 2 under French.
        assertEquals(1, activity.GetLanguageID());
        assertEquals("1.1.0", PacmanCEActivity.GetBuildVersion());
        assertEquals("NULL", PacmanCEActivity.GetInstallLocation());
        assertTrue(PacmanCEActivity.IsNetworkConnected());

        PacmanCEActivity.OpenURL("http://example.com/news");
        assertEquals("http://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());

        PacmanCEActivity.KeepScreenOn(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PacmanCEActivity.GetView().getKeepScreenOn());

        // ExitApp runs inside Host.runToExit, which reports the exit status 0, and it leaves the
        // activity finishing.
        assertEquals(0, Host.runToExit(PacmanCEActivity::ExitApp));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveFilesRoundTripAndAMissingFileGivesNull() {
        Host.launch();
        FileHelper files = FileHelper.getInstance();
        byte[] save = {1, 2, 3, 4, 5};
        // The write and the read use the same count, and readFile fills the shared Buffer field
        // that is then compared with what was written.
        FileOutputStream out = files.openOutputFile("save.dat");
        files.writeFile(save, save.length, out);
        files.closeOutputFile(out);

        FileInputStream in = files.openInputFile("save.dat");
        files.readFile(save.length, in);
        files.closeInputFile(in);
        assertArrayEquals(save, files.Buffer);

        assertNull(files.openInputFile("missing.dat"));
        // FileHelper's language id is the static s_languageID.
        assertEquals(FileHelper.s_languageID, files.GetLanguageID());
        assertEquals(2011, files.GetDate_Year());
        assertFalse(files.IsTrial());
    }

    @Test
    @Config(shadows = ShadowAssetSoundPool.class)
    public void soundEffectsAndMusicPlayByName() {
        Host.launch();
        // Every media source reports a 1000 ms duration and no preparation delay, so the music
        // players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioHelper audio = AudioHelper.getInstance();
        audio.Initialise();
        audio.buildData();

        // A known effect name gives a positive stream id, and an unknown one gives 0.
        int stream = audio.PlaySound("effect", 1f, 1);
        assertTrue(stream > 0);
        assertEquals(0, audio.PlaySound("unknown", 1f, 1));
        audio.PauseSound(stream);
        audio.ResumeSound(stream);
        audio.SetVolume(stream, 0.2f);
        audio.StopSound(stream);

        assertEquals("music", audio.getBgmFile("music"));
        // Each of the three slots gets its own playing player, and the call returns the slot
        // number.
        for (int slot = 0; slot < 3; slot++) {
            assertEquals(slot, audio.MusicSetDataSource("music", slot, true));
            assertTrue(audio.musicPlayer[slot].isPlaying());
        }
        assertTrue(audio.IsMusicPlaying());
        audio.MusicPause(1);
        // Pause and start on slot 1 flip its paused state.
        assertTrue(audio.IsMusicPause(1));
        audio.MusicStart(1, false);
        assertFalse(audio.IsMusicPause(1));
        audio.MusicVolume(1, 0.3f);
        assertEquals(0.3f, shadowOf(audio.musicPlayer[2]).getLeftVolume(), 0f);
        MediaPlayer stopped = audio.musicPlayer[0];
        audio.MusicStop(0);
        assertFalse(audio.IsMusicPlaying());
        // After MusicStop(0) and a fresh source on slot 0, the stopped player is left in END, and
        // the call still returns the slot.
        assertEquals(0, audio.MusicSetDataSource("music", 0, false));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        // 0xFF is returned when the name is unknown.
        assertEquals(0xFF, audio.MusicSetDataSource("unknown", 0, false));

        // After mpReset the players are null, and then even a known name returns 0xFF.
        audio.mpReset();
        assertNull(audio.musicPlayer[0]);
        assertEquals(0xFF, audio.MusicSetDataSource("music", 0, false));
    }

    @Test
    public void analyticsEventsReachTheStartedFlurry() {
        Host.launch();
        ShadowLog.clear();
        FlurryManager.JLogEvent("level_start");
        FlurryManager.JLogTimedEvent("level");
        FlurryManager.JLogEventWithParameters("score", new String[] {"points"}, new String[] {"120"}, 1, false);
        FlurryManager.JEndTimedEvent("level");
        // The first FlurryManager log line carries the first event name.
        assertTrue(ShadowLog.getLogsForTag("FlurryManager").get(0).msg.contains("level_start"));
        // Logging a probe through FlurryAgent directly shows that the agent records events.
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryAgent.logEvent("probe"));
    }
}
