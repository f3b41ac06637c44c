package org.fmod;

import android.content.Context;

/**
 * Stand-in for the Java side of the FMOD sound library, which is not served by any registry. The
 * native engine plays the sound; this side only holds the context between init and close.
 */
public class FMOD
{
    private static Context s_context = null;

    public static void init(Context context)
    {
        s_context = context.getApplicationContext();
    }

    public static void close()
    {
        s_context = null;
    }
}
