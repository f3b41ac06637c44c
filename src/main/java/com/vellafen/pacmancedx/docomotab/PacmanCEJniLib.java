/*
 * Declares the entry points into the native game library and loads that library the first time the
 * class is used. The methods cover the frame loop, touch and key input, file system setup,
 * lifecycle events and device settings. NwControllerManager calls nativeControllerStatusChanged.
 * None of the methods has a Java body, so each call runs native code.
 */
package com.vellafen.pacmancedx.docomotab;

import android.content.Context;

public class PacmanCEJniLib
{
    public static native void init(int FWidth, int FHeight);

    public static native void step();

    public static native void pauseEvent();

    public static native void resumeEvent();

    public static native void touchEvent(int eventType, int x, int y);

    public static native void multiTouchEvent(int eventType, int touchCount, int x1, int y1, int x2, int y2);

    public static native void DealInputDate(int type, int key);

    public static native void inputMfiEvent(int type, boolean down);

    public static native void initFileSystem(String apkFile, String filesDir);

    public static native void Release();

    public static native void quitAndWait();

    public static native void SurfaceCreated();
    
    public static native boolean IsGamePause();
    
    public static native void nativeOnCreate();

    public static native void nativeOnPause();

    public static native void nativeOnDestroy();

    public static native void nativeOnResume();

    public static native void nativeInitImmersion(Context context);
    
    public static native void nativeSetIsTelevisionDevice(boolean televisionDevice);
    
    public static native void nativeSetHasImmersion(boolean hasImmersion);
    
    public static native void nativeSetBuildType(int buildType);

    public static native void nativeSetDPI(int dpi);
    
    public static native int nativeGetPlayCount();
    
    public static native int nativeGetPlayTime();
    
    public static native void nativeRefreshContext();
    
    public static native void nativeRateMePressed(boolean okButtonTapped);
    
    public static native void nativeBackButton();
    
    public static native void nativeControllerStatusChanged(boolean connected);
    
    /**
     * Set when a library fails to load. The native methods cannot be linked then, so code can
     * check this flag before calling them.
     */
    static boolean m_bLoadLibraryError = false;
    
    /**
     * fmod is loaded before PacmanCE, and if fmod fails, PacmanCE is not tried. The error is
     * caught, its message printed and the flag set, so class initialisation does not fail.
     */
    static
    {
        try
        {
            System.loadLibrary("fmod");
            System.loadLibrary("PacmanCE");
        }
        catch(UnsatisfiedLinkError ex)
        {
            System.out.println(ex.getMessage());
            m_bLoadLibraryError = true;
        }
    }
}
