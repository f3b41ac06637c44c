/*
 * Receives the outcome of one Google Play Games achievement update. It forwards that outcome to
 * the library delegate as a success flag, along with the achievement id and percent given when
 * this callback was built.
 */
package com.vellafen.nwresultslib.Google;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;
import com.vellafen.nwresultslib.NwGenericResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibDelegate;

public class NwGoogleResultsSendAchievementDelegate extends NwGenericResultsManager implements ResultCallback<Achievements.UpdateAchievementResult>
{
    private static final String TAG = "NWSL_TYPE_GOOGLE";
    private String achId;
    private int percentage;
    /**
     * Keeps the achievement id and percent so onResult can pass them back unchanged with the
     * outcome.
     */
    public NwGoogleResultsSendAchievementDelegate(NwResultsLibConstants.NwResultsManagerType managerType, NwResultsLibDelegate nwResultsLibDelegate, String achievementId, int percent)
    {
        super(managerType, nwResultsLibDelegate);
        achId = achievementId;
        percentage = percent;
    }
    @Override
    public void onResult(Achievements.UpdateAchievementResult result)
    {
        Log.d(TAG, "sendAchievementCallback status: " + result.getStatus().toString() + " code: " + result.getStatus().getStatusCode());
        // Only a status code of exactly 0 counts as success; any other code is reported as false.
        boolean success = (result.getStatus().getStatusCode() == 0);
        nwResultsLibDelegate.sendAchievementFinishedCallback(managerType, achId, percentage, success);
    }
}
