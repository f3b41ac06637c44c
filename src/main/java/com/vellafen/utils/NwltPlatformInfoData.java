/*
 * Carries device and app details as plain fields set by its constructors, and offers static
 * helpers that read screen size, device identifiers, carrier, build data, locale, app version and
 * free storage from Android. Several helpers reach the system through one shared Activity, which
 * initMainActivity must store before they are called. The helpers that check for it log an error
 * and return 0 or null while it is unset. The build, locale and storage helpers read platform
 * state directly and need no Activity.
 */
package com.vellafen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class NwltPlatformInfoData
{
    String m_screenResolution;
    String m_udid;
    String m_language;
    String m_manufacturer;
    String m_model;
    String m_osName;
    String m_uniteVersion;
    /**
     * The no-argument constructor leaves this null, because it sets only the string fields.
     */
    eNuPlatform m_platformType;

    /**
     * Static, so one Activity serves every instance and every static helper, and it stays set
     * until initMainActivity is called again.
     */
    private static Activity m_appActivity;
    
    private static final String PLATFORM_INFO_TAG = "PlatformInfoData";

    
    public NwltPlatformInfoData()
    {
        m_screenResolution = null;
        m_udid = null;
        m_language = null;
        m_manufacturer = null;
        m_model = null;
        m_osName = null;
        m_uniteVersion = null;
    }

    public NwltPlatformInfoData(String screenResolution, String udid, String language, String manufacturer, String model, String osName, String uniteVersion, int platformType)
    {
        m_screenResolution = screenResolution;
        m_udid = udid;
        m_language = language;
        m_manufacturer = manufacturer;
        m_model = model;
        m_osName = osName;
        m_uniteVersion = uniteVersion;
        // platformType is used as an ordinal index into eNuPlatform, so a value outside its
        // constant range throws ArrayIndexOutOfBoundsException.
        m_platformType = eNuPlatform.values()[platformType];
    }
    
    // saves the activity for later use
    public static void initMainActivity(Activity mainActivity)
    {
        m_appActivity = mainActivity;
    }

    /**
     * Returns the default display's width in pixels, or returns 0 and logs an error when no
     * Activity has been stored.
     */
    public static int getActivityScreenWidth()
    {
        int screenWidth = 0;
        
        if (m_appActivity==null)
        {
            Log.e(PLATFORM_INFO_TAG, "null activity");
        }
        else
        {            
            WindowManager wmManager;
            Display displayObject;
            
            wmManager = (WindowManager) m_appActivity.getSystemService(Context.WINDOW_SERVICE);
        
            displayObject = wmManager.getDefaultDisplay();
            
            // API level 13 and above fill a Point through Display.getSize, and older levels fall
            // back to the deprecated getWidth call.
            if (Build.VERSION.SDK_INT > 12)
            {
                Point point = new Point();
                displayObject.getSize(point);
                screenWidth = point.x;
            }
            else
            {
                screenWidth = displayObject.getWidth();
            }
        }
        
        return screenWidth;
    }

    /**
     * Works like getActivityScreenWidth but reads the vertical size, and returns 0 when no
     * Activity is stored.
     */
    public static int getScreenHeight()
    {
        int screenHeight = 0;
        
        if (m_appActivity==null)
        {
            Log.e(PLATFORM_INFO_TAG, "null activity");
        }
        else
        {
            WindowManager wmManager;
            Display displayObject;
            
            wmManager = (WindowManager) m_appActivity.getSystemService(Context.WINDOW_SERVICE);
        
            displayObject = wmManager.getDefaultDisplay();
            
            if (Build.VERSION.SDK_INT > 12 )
            {
                Point point = new Point();
                displayObject.getSize(point);
                screenHeight = point.y;
            }
            else
            {
                screenHeight = displayObject.getHeight();  // deprecated
            }
        }
        
        return screenHeight;
    }

    /**
     * Tries the telephony device ID first and falls back to the secure ANDROID_ID setting when
     * that is null. It returns null when no Activity is stored or when both sources give null.
     */
    public static String getUDID()
    {
        String udid = null;
        if (m_appActivity == null)
        {
            Log.e(PLATFORM_INFO_TAG, "null activity");
        }
        else
        {
            udid = ((TelephonyManager)m_appActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (udid == null)
            {
                udid = Settings.Secure.getString(m_appActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        return udid;
    }

    /**
     * Reads only the secure ANDROID_ID setting, without the telephony lookup that getUDID tries
     * first.
     */
    public static String getAndroidID()
    {
        String androidID = null;
        if (m_appActivity == null)
        {
            Log.e(PLATFORM_INFO_TAG, "null activity");
        }
        else
        {
            androidID = Settings.Secure.getString(m_appActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidID;
    }

    /**
     * Returns the Wi-Fi adapter's MAC string when the Wi-Fi service is available and an empty
     * string when it is not. It returns null when no Activity is stored, so callers can tell the
     * last two cases apart.
     */
    public static String getMacAddress()
    {
        String macAddress = null;
        if (m_appActivity == null)
        {
            Log.e(PLATFORM_INFO_TAG, "null activity");
        }
        else
        {
            WifiManager wifiMgr;
            WifiInfo wifiInfo;

            wifiMgr = (WifiManager) m_appActivity.getSystemService(Context.WIFI_SERVICE);
            if(wifiMgr!=null)
            {
                wifiInfo = wifiMgr.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            }
            else
            {
                macAddress = "";
            }
        }

        return macAddress;
    }

    /**
     * Returns the network operator name from the telephony service, or returns null and logs an
     * error when no Activity is stored.
     */
    public static String getCarrier()
    {
        String carrierName = null;
        if (m_appActivity == null)
        {
            Log.e(PLATFORM_INFO_TAG, "null activity");
        }
        else
        {
            carrierName = ((TelephonyManager)m_appActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        }

        return carrierName;
    }

    public static String getManufacturer()
    {
        return android.os.Build.MANUFACTURER;
    }

    public static String getModel()
    {
        return android.os.Build.MODEL;
    }

    /**
     * Gives the numeric API level as text rather than a release name, so SDK_INT 19 becomes "19".
     */
    public static String getOSVersion()
    {
        return "" + android.os.Build.VERSION.SDK_INT;
    }

    public static String getOSCodename()
    {
        return android.os.Build.VERSION.CODENAME;
    }

    /**
     * Returns only the language code of the JVM default locale, without the country part.
     */
    public static String getLocale()
    {
        return java.util.Locale.getDefault().getLanguage();
    }

    public static String getPackageName()
    {
        String packageName = null;
        if (m_appActivity == null)
        {
            Log.e(PLATFORM_INFO_TAG, "null activity");
        }
        else
        {
            packageName = m_appActivity.getApplicationContext().getPackageName();
        }

        return packageName;
    }

    /**
     * Looks up the package named by getPackageName and returns its versionCode. When the lookup
     * throws NameNotFoundException, it prints the stack trace and returns -1.
     */
    public static int getApplicationVersion()
    {
        int versionNumber = -1;
        PackageInfo pInfo;
        try
        {
            pInfo = m_appActivity.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        
        return versionNumber;
    }

    /**
     * Reports free space on external storage in whole mebibytes, and integer division drops any
     * fraction.
     */
    public static long getAvailableSpaceOnDevice()
    {
       StatFs stat;
       long availableSpace;
       stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

       if(Build.VERSION.SDK_INT >= 19)
       {
           // For example, 4096-byte blocks times 262144 free blocks is 1073741824 bytes, and
           // dividing by 1024 twice gives 1024.
           availableSpace = (stat.getBlockSizeLong() * stat.getAvailableBlocksLong()) / 1024 / 1024;
       }
       else
       {
           long blockSize;
           long availBlock;
           
           // Below API 19 the int getters are stored in long locals first, so the product in the
           // next step is computed in long and does not overflow int.
           blockSize = stat.getBlockSize();
           availBlock = stat.getAvailableBlocks();
           availableSpace = (blockSize * availBlock / 1024 / 1024);
       }
       
       return availableSpace;
    }
}
