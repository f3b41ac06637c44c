package com.vellafen.nwsociallib;

import android.util.Log;

/**
 * Define several constants used in NWSL
 */
public class NwSocialLibConstants
{
    // @brief Error code for a failed avatar download
    public static final int ERROR_DOWNLOADING_AVATAR = -1;
    // @brief Error code when there are no more avatars to download
    public static final int NO_MORE_AVATARS_TO_DOWNLOAD = -2;

    /**
     * Connected social manager types
     */
    public enum NwSocialManagerType
    {
        /**
         * GetValue returns these explicit numbers, not ordinal(). They match the ordinals here
         * only because they count up from 0.
         */
        NWSL_TYPE_GAMECENTER(0), //!< Game Center
        NWSL_TYPE_FACEBOOK(1), //!< Facebook Manager
        NWSL_TYPE_GOOGLE(2), //!< Google Play Games Service
        NWSL_TYPE_CGS(3), //!< Custom Service
        /**
         * A count marker, not a real manager. Its value 4 equals the number of types above.
         */
        NWSL_TYPE_COUNT(4); //!< Count of the supported social managers

        int value;

        public int GetValue()
        {
            return value;
        }

        private NwSocialManagerType(int value)
        {
            this.value = value;
        }
    }

    /**
     * Log levels
     */
    public enum NwLogLevel
    {
        /**
         * The values are android.util.Log priorities.
         */
        NwLogLevelDebug(Log.DEBUG), //!< Specifies a debug level to be logged
        NwLogLevelInfo(Log.INFO), //!< Specifies an info level to be logged
        NwLogLevelWarning(Log.WARN), //!< Specifies a warning level to be logged
        NwLogLevelError(Log.ERROR); //!< Specifies an error level to be logged

        int value;

        public int GetValue()
        {
            return value;
        }

        private NwLogLevel(int value)
        {
            this.value = value;
        }
    }

    /**
     * Social services inside the library
     */
    public enum NwSocialServiceType
    {
        /**
         * Its value -1 differs from its ordinal 0, so use GetValue, not ordinal(), for this enum.
         */
        NWSL_SS_ALL_SERVICES(-1), //!< Controls all social services at once
        /**
         * The values 0 to 3 line up with the same services in NwSocialManagerType.
         */
        NWSL_SS_GAME_CENTER(0), //!< Game Center
        NWSL_SS_FACEBOOK(1), //!< Facebook
        NWSL_SS_GOOGLE(2), //!< Google Play Games
        NWSL_SS_CGS(3), //!< Custom Service
        NWSL_SOCIAL_SERVICE_COUNT(4); //!< Services count

        int value;

        public int GetValue()
        {
            return value;
        }

        private NwSocialServiceType(int value)
        {
            this.value = value;
        }
    }
}
