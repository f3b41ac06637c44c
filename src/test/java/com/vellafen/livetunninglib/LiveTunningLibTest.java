/*
 * Checks that LiveTunningLib.init stores the activity, makes a single nativeInit call to the
 * engine, and lets NwltPlatformInfoData answer from the device. It first shows that with a null
 * activity those getters give 0 or null.
 */
package com.vellafen.livetunninglib;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vellafen.pacmancedx.docomotab.PacmanCEActivity;
import com.vellafen.utils.NwltCommandData;
import com.vellafen.utils.NwltPlatformInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import enginestub.Engine;
import testhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTunningLibTest {

    @Test
    public void initHandsTheActivityOnAndCallsTheEngineAndTheGettersAnswerFromTheDevice() {
        PacmanCEActivity activity = Host.launch().get();
        NwltPlatformInfoData.initMainActivity(null);
        assertEquals(0, NwltPlatformInfoData.getActivityScreenWidth());
        assertNull(NwltPlatformInfoData.getUDID());
        assertNull(NwltPlatformInfoData.getAndroidID());
        assertNull(NwltPlatformInfoData.getPackageName());

        // Each device value is faked before init: the phone-state permission, a secure ANDROID_ID,
        // the operator name, mounted external storage and its block counts.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 262144, 262144);
        // Cleared so that the list afterwards holds only the calls init makes.
        Engine.calls.clear();

        LiveTunningLib.init(activity);
        assertEquals(Arrays.asList("nativeInit()"), Engine.calls);
        assertSame(activity, LiveTunningLib.getMainActivity());

        assertEquals(320, NwltPlatformInfoData.getActivityScreenWidth());
        assertEquals(470, NwltPlatformInfoData.getScreenHeight());
        // Both the UDID and the ANDROID_ID getters return the value put into Settings.Secure.
        assertEquals("a1b2c3", NwltPlatformInfoData.getUDID());
        assertEquals("a1b2c3", NwltPlatformInfoData.getAndroidID());
        assertEquals("Carrier", NwltPlatformInfoData.getCarrier());
        assertEquals("robolectric", NwltPlatformInfoData.getModel());
        assertEquals("35", NwltPlatformInfoData.getOSVersion());
        assertEquals("en", NwltPlatformInfoData.getLocale());
        assertEquals("com.vellafen.pacmancedx.docomotab", NwltPlatformInfoData.getPackageName());
        assertEquals(100, NwltPlatformInfoData.getApplicationVersion());
        // The available-space getter turns the block counts registered above into 1024.
        assertEquals(1024, NwltPlatformInfoData.getAvailableSpaceOnDevice());

        // A first argument of 0 gives command type 0, which is the value of
        // NWLT_COMMAND_UNDEFINED, the only constant in NWLT_COMMAND_TYPE.
        assertEquals(0, new NwltCommandData(0, true, false, "http://127.0.0.1/pack").getCommandType());
    }
}
