package com.vellafen.nwresultslib.Model;

/** @brief Local achievement data object
 * 
 */
public class NwResultsAchievementData
{
    private String achievementId; //!< ID of the achievement
    private String name; //!< Name of achievement
    private String state; //!< State of achievement
	private long progress; //!< Progress of achievement

    /**
     * Unlike NwResultsScoreData, these setters do not skip null. new String(null) throws
     * NullPointerException.
     */
    public void setAchievementId(String achId)
    {
        this.achievementId = new String(achId);
    }
    public void setName(String name)
    { this.name = new String(name); }
    public void setState(String state)
    { this.state = new String(state);  }
    /**
     * Progress is 0 until set.
     */
    public void setProgress(long progress)
    { this.progress = progress; }

    public String getAchievementId()
    { return achievementId;  }

    public String getName()
    { return name; }

    public String getState()
    { return state; }

	public long getProgress()
	{
		return progress;
	}
}
