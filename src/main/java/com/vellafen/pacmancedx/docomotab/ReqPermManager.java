/*
 * Runs the runtime-permission flow for a fixed list of permissions, keeping per-permission state
 * in static fields shared by every method. onCreateApp must run first: it stores the activity,
 * context, delegate and list, then calls requestPermissions, which marks each missing permission
 * as in progress and either asks the system directly or first shows a rationale dialog.
 * onRequestPermissionsResult records the user's answers and onResumeApp re-checks the state,
 * asking again when something is denied. Results reach the app through the delegate's
 * onPermissionsGranted and onPermissionDenied callbacks.
 */
package com.vellafen.pacmancedx.docomotab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;

/**
 * - ask user for all permissions requested in the app
 *
 */
public class ReqPermManager
{
    /**
     * Log tag used by every message in this class.
     */
    private static String                       TAG = "ReqPermManager";
    /**
     * Per-permission state held in s_permissionsStatus, at the same index as the permission name
     * in s_appPermissions.
     */
    private enum ReqPermState                   {
                                                    PERM_STATE_GRANTED,
                                                    PERM_STATE_REQ_IN_PROGRESS,
                                                    PERM_STATE_DENIED
                                                };
    /**
     * Overall result of checkPermissionStatus, folded from all per-permission states.
     */
    public enum ReqPermResponse                 {
                                                    PERM_RESPONSE_STATE_GRANTED,
                                                    PERM_RESPONSE_STATE_REQ_IN_PROGRESS,
                                                    PERM_RESPONSE_STATE_DENIED
                                                };
    private static Activity                     s_mainActivity ;
    private static ReqPermManagerDelegate       s_reqPermManagerDelegate;
    /**
     * Private copy of the caller's array, so later changes to the caller's array do not affect the
     * managed list.
     */
    private static String[]                     s_appPermissions;
    /**
     * Parallel to s_appPermissions: entry i is the state of permission i, and both arrays have the
     * same length.
     */
    private static ReqPermState[]               s_permissionsStatus;
    private static Context                      s_appContext;
    private static String                       s_appPackageName;
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult to pick out this class's answers.
     */
    private static final int                    PERMISSION_REQUEST = 1234;


    public static void onCreateApp(Activity mainActivity, Context appContext, String[] perms, ReqPermManagerDelegate reqPermManagerDelegate, String appPackageName)
    {
        // If any argument is null, nothing is stored, so every later entry point fails its own
        // null guard and only logs an error.
        if( (mainActivity != null) && (reqPermManagerDelegate != null) && (appContext != null) && (appPackageName != null) && (perms != null))	
        {
            s_mainActivity = mainActivity;
            s_reqPermManagerDelegate = reqPermManagerDelegate;
            s_appPermissions = new String [perms.length];
            for(int i = 0; i < perms.length;i++)
            {
                s_appPermissions[i] = perms[i];
            }
            s_appContext = appContext;
            s_appPackageName = appPackageName;
            s_permissionsStatus = new ReqPermState [s_appPermissions.length];
            for(int i = 0; i < s_appPermissions.length;i++)
            {
                // Every entry starts as GRANTED, so only the permissions that requestPermissions
                // finds missing become in progress.
                s_permissionsStatus[i]= ReqPermState.PERM_STATE_GRANTED;
            }
            // The first check runs right away. If nothing is missing, the delegate hears
            // onPermissionsGranted before this method returns.
            requestPermissions();
        }
        else
        {
            Log.e(TAG, "onCreateApp null activity or context or delegate or appPackageName or appPermissions list so application may crash");
        }
    }

    public static void onResumeApp()
    {
        // handle requesting permissions when resuming a previous instance of the game
        if( (s_mainActivity != null) && (s_reqPermManagerDelegate != null) && (s_appContext != null) && (s_appPackageName != null) && (s_appPermissions != null))
        {
            // In progress means a dialog or system request is still pending, so neither branch
            // runs and nothing new is asked.
            ReqPermResponse reqPermResponse = checkPermissionStatus();
            if (reqPermResponse == ReqPermResponse.PERM_RESPONSE_STATE_DENIED)
            {
                requestPermissions();
            }
            else if (reqPermResponse == ReqPermResponse.PERM_RESPONSE_STATE_GRANTED)
            {
                if (s_reqPermManagerDelegate != null)
                {
                    s_reqPermManagerDelegate.onPermissionsGranted();
                }
            }
        }
        else
        {
            Log.e(TAG, "null activity or context or delegate or appPackageName or appPermissions list so application may crash");
        }
    }

    //get the app resources
    private static int getIdentifier(String defName, String defType)
    {
        // Looks up a resource id by name in the package given to onCreateApp, so the strings and
        // styles come from the app's own resources.
        return s_appContext.getResources().getIdentifier(defName, defType, s_appPackageName);
    }

    private static void requestPermissions()
    {
        Log.i(TAG, "requestPermissions : start");
        if( (s_mainActivity != null) && (s_reqPermManagerDelegate != null) && (s_appContext != null) && (s_appPackageName != null) && (s_appPermissions != null))
        {
            // Titles, messages and dialog styles are looked up by name at run time rather than
            // through compile-time R constants.
            int resAskPermissionsTitleId = getIdentifier("ask_permissions_title", "string");
            int resAskPermissionsMsgId   = getIdentifier("ask_permissions_msg", "string");
            int idMat = getIdentifier("DialogAlertMaterial", "style");
            int idHol = getIdentifier("DialogAlertHolo", "style");
            // Lollipop and later use the Material dialog style; older versions use the Holo one.
            int dialogTheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? idMat : idHol;

            boolean permissionsNeeded = false;
            ArrayList permissionsToRequestList = new ArrayList();
            // Collects the names of permissions that are not yet granted and marks their entries
            // as in progress. Granted ones are only logged, and their entries keep whatever state
            // they already had.
            for(int i = 0; i < s_appPermissions.length;i++) {
                // If the check throws for one permission, the stack trace is printed, that entry
                // keeps its earlier state, and the loop goes on to the next one.
                try
                {
                    if (ActivityCompat.checkSelfPermission(s_appContext, s_appPermissions[i]) == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.i(TAG, "requestPermissions permission " + s_appPermissions[i].toString() + "granted");
                    }
                    else
                    {
                        Log.i(TAG, "requestPermissions permission " + s_appPermissions[i].toString() + "permission not granted");
                        permissionsToRequestList.add(s_appPermissions[i]);
                        permissionsNeeded = true;
                        s_permissionsStatus[i] = ReqPermState.PERM_STATE_REQ_IN_PROGRESS;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Converts the raw list to the String[] that requestPermissions needs. The OK handler
            // below captures this array.
            final String[] permissionsToReqArray = (String[])permissionsToRequestList.toArray(new String[permissionsToRequestList.size()]);
            if (permissionsNeeded)
            {
                final SharedPreferences preferences = s_appContext.getSharedPreferences(s_appPackageName, Context.MODE_PRIVATE);
                final String needsPermKey = s_appPackageName + ".needspermission";
                // The stored flag defaults to true, so the first time any permission is missing
                // the rationale dialog is always shown.
                boolean needsPermissionRationale = preferences.getBoolean(needsPermKey, true);
                Log.d(TAG, "requestPermissions: (from SharedPreferences) needsPermissionRationale = " + needsPermissionRationale);

                for( String perm : permissionsToReqArray )
                {
                    // OR-ing keeps the flag true if the system wants a rationale for at least one
                    // missing permission.
                    needsPermissionRationale |= ActivityCompat.shouldShowRequestPermissionRationale(s_mainActivity, perm);
                }

                if( needsPermissionRationale )
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(s_mainActivity, dialogTheme)
                            .setTitle(resAskPermissionsTitleId)
                            .setMessage(resAskPermissionsMsgId)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Only OK sends the system request. Its answer arrives later
                                    // through onRequestPermissionsResult with the same request
                                    // code.
                                    ActivityCompat.requestPermissions(s_mainActivity, permissionsToReqArray, PERMISSION_REQUEST);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Cancel sends no request, so the requested entries count
                                    // as denied and onResumeApp asks for them again.
                                    denyRequestsInProgress();
                                    if( s_reqPermManagerDelegate != null )
                                    {
                                        s_reqPermManagerDelegate.onPermissionDenied();
                                    }
                                }
                            });
                    AlertDialog dialog = alert.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    // The flag is cleared as soon as the dialog is shown, before the user answers,
                    // so pressing Cancel still leaves it false. Later rounds show the dialog only
                    // when the system asks for a rationale.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(needsPermKey, false);	// don't force the permission rationale dialog box next time
                    editor.commit();
                }
                else
                {
                    // direct request, don't show permission rationale
                    ActivityCompat.requestPermissions(s_mainActivity, permissionsToReqArray, PERMISSION_REQUEST);
                }
            }
            else
            {
                // Every permission was already granted, so the delegate hears onPermissionsGranted
                // right away.
                if (s_reqPermManagerDelegate != null)
                {
                    s_reqPermManagerDelegate.onPermissionsGranted();
                }
            }
        }
        else
        {
            Log.e(TAG, "null activity or context or delegate or appPackageName or appPermissions list so application may crash");
        }
    }


    private static ReqPermResponse checkPermissionStatus()
    {
        ReqPermResponse reqPermResponse;
        if( (s_mainActivity != null)  && (s_reqPermManagerDelegate != null)  && (s_appContext != null)  && (s_appPackageName != null)  && (s_appPermissions != null))
        {
            // Two flags are folded from the states: any DENIED entry clears allPermissionsGrated,
            // and any in-progress entry sets reqPermissionsInProgess.
            boolean allPermissionsGrated = true;
            boolean reqPermissionsInProgess = false;
            for (int i = 0; i < s_appPermissions.length; i++)
            {
                if (s_permissionsStatus[i] == ReqPermState.PERM_STATE_REQ_IN_PROGRESS)
                {
                    reqPermissionsInProgess = true;
                }
                else if (s_permissionsStatus[i] == ReqPermState.PERM_STATE_DENIED)
                {
                    allPermissionsGrated = false;
                }
            }
            // In progress wins over denied. For example, {GRANTED, DENIED, REQ_IN_PROGRESS} gives
            // REQ_IN_PROGRESS, and {GRANTED, DENIED} gives DENIED. Only all-GRANTED, or an empty
            // list, gives GRANTED.
            reqPermResponse = (allPermissionsGrated && !reqPermissionsInProgess ? ReqPermResponse.PERM_RESPONSE_STATE_GRANTED : (reqPermissionsInProgess ? ReqPermResponse.PERM_RESPONSE_STATE_REQ_IN_PROGRESS : ReqPermResponse.PERM_RESPONSE_STATE_DENIED));
        }
        else
        {
            Log.e(TAG, "null activity or context or delegate or appPackageName or appPermissions list so application may crash");
            // Without the stored setup, the status counts as denied.
            reqPermResponse = ReqPermResponse.PERM_RESPONSE_STATE_DENIED;
        }
        return reqPermResponse;
    }

    /**
     * Entries still waiting for an answer that will not come become DENIED.
     */
    private static void denyRequestsInProgress()
    {
        // Only in-progress entries change. For example, {GRANTED, REQ_IN_PROGRESS, DENIED} becomes
        // {GRANTED, DENIED, DENIED}.
        for (int i = 0; i < s_permissionsStatus.length; i++)
        {
            if (s_permissionsStatus[i] == ReqPermState.PERM_STATE_REQ_IN_PROGRESS)
            {
                s_permissionsStatus[i] = ReqPermState.PERM_STATE_DENIED;
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if( (s_mainActivity != null) && (s_reqPermManagerDelegate != null) && (s_appContext != null) && (s_appPackageName != null) && (s_appPermissions != null))
        {
            // An empty grantResults means the request was interrupted: the requested entries
            // count as denied, with no callback, so onResumeApp asks for them again.
            if (requestCode == PERMISSION_REQUEST
                    && grantResults.length > 0)
            {
                // Each answer is matched by name against every managed permission, so an answer
                // for a name not on the list changes nothing. A name listed twice updates both
                // entries.
                for (int i = 0; i < grantResults.length; i++)
                {
                    for (int ii = 0; ii < s_appPermissions.length; ii++)
                    {
                        // permissions and grantResults are parallel arrays from the system, so
                        // index i of one belongs to index i of the other.
                        if( permissions[i].compareTo(s_appPermissions[ii]) == 0 )
                        {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            {
                                s_permissionsStatus[ii] = ReqPermState.PERM_STATE_GRANTED;
                            }
                            else
                            {
                                s_permissionsStatus[ii] = ReqPermState.PERM_STATE_DENIED;
                                if (s_reqPermManagerDelegate != null) {
                                    // The delegate hears onPermissionDenied once for each denied
                                    // answer, so two denials in one result give two calls.
                                    s_reqPermManagerDelegate.onPermissionDenied();
                                }
                            }
                        }
                    }
                }
            }
            else if (requestCode == PERMISSION_REQUEST)
            {
                // Same request code but no answers: the entries still waiting are turned to
                // DENIED.
                denyRequestsInProgress();
            }
            // This check runs for any request code. A managed permission that got no answer stays
            // in progress, which keeps the result from being GRANTED until it is settled.
            ReqPermResponse reqPermResponse = checkPermissionStatus();
            if ( reqPermResponse == ReqPermResponse.PERM_RESPONSE_STATE_GRANTED )
            {
                //user granted all permissions we can proceed
                if (s_reqPermManagerDelegate != null)
                {
                    // Reached only when no entry is denied or in progress after this result.
                    s_reqPermManagerDelegate.onPermissionsGranted();
                }
            }
        }
        else
        {
            Log.e(TAG, "null activity or context or delegate or appPackageName or appPermissions list so application may crash");
        }
    }

}
