package com.vellafen.nwresultslib.Model;

/** @brief Local score data object
 * 
 */
public class NwResultsScoreData
{
    private String userId; //!< User ID
    private String name; //!< User name
    private String scoreTag; //!< Score tag
    private boolean isMe = false; //!< true if the user is the current player, false otherwise
    private long score; //!< Integer score
    private boolean isDataValid; //!< Validity flag of the score data object
    private long userData; //!< Custom user data

    public String getUserId()
    { return userId; }

    public String getName()
    { return name; }

    public String getScoreTag()
    { return scoreTag; }

    public boolean getIsMe()
    { return isMe; }

    public long getScore()
    { return score; }

    public long getUserData()
    { return userData; }

    public boolean getIsDataValid()
    {
        return isDataValid;
    }


    /**
     * A null argument is ignored and the previous value kept, so a field stays null only if it was
     * never set.
     */
    public void setUserId(String userId)
    {
        if(userId != null)
        {
            this.userId = new String(userId);
        }
    }
    public void setName(String name)
    {
        if(name != null)
        {
            this.name = new String(name);
        }
    }
    public void setScoreTag(String scTag)
    {
        if(scTag != null)
        {
            this.scoreTag = new String(scTag);
        }
    }
    /**
     * There is no way to clear this flag once it is set to true.
     */
    public void setIsMe()
    {
        isMe = true;
    }
    public void setScore(long score)
    { this.score = score; }
    public void setUserData(long userData)
    {
        this.userData = userData;
    }

    /**
     * Until this is called the data counts as not valid, because the field defaults to false.
     */
    public void setIsDataValid(boolean validDataFlag)
    {
        this.isDataValid = validDataFlag;
    }
}
