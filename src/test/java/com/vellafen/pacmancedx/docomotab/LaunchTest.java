/*
 * Checks what a launch under a French locale hands the engine: the build type as the first call,
 * the TV and immersion flags, the GL view inside the content layout with its renderer set, the
 * real display size given to init, and language id 2.
 */
package com.vellafen.pacmancedx.docomotab;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import enginestub.Engine;
import testhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * GLSurfaceView has no getter for its renderer, so its private mRenderer field is read by
     * reflection, and InputLifecycleTest uses this too.
     */
    static GLSurfaceView.Renderer rendererOf(PacmanCEJniView view) throws Exception {
        Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        return (GLSurfaceView.Renderer) renderer.get(view);
    }

    @Test
    @Config(qualifiers = "fr")
    public void launchHandsTheEngineItsFlagsScreenAndLanguage() throws Exception {
        PacmanCEActivity activity = Host.launch().get();

        assertEquals("nativeSetBuildType(0)", Engine.calls.get(0));
        assertTrue(Engine.calls.contains("nativeSetIsTelevisionDevice(false)"));
        assertTrue(Engine.calls.contains("nativeSetHasImmersion(false)"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(PacmanCEActivity.GetView(), ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        assertTrue(PacmanCEActivity.GetView().isRendererSet);

        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // The 1 by 1 surface size is ignored, and init gets the real display metrics the activity
        // stored.
        rendererOf(PacmanCEActivity.GetView()).onSurfaceChanged(null, 1, 1);
        assertTrue(Engine.calls.contains("init(" + real.widthPixels + ", " + real.heightPixels + ")"));

        assertEquals(2, activity.GetLanguageID());
    }
}
