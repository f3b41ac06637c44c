/*
 * Holds a user id and name pair fixed at construction; a null argument throws
 * NullPointerException.
 */
package com.vellafen.nwresultslib.Model;

public class NwResultsUserData
{
    private String userId;
    private String name;

    public NwResultsUserData(String userId, String name)
    {
        this.userId = new String(userId);
        this.name = new String(name);
    }

    public String getUserId()
    { return userId; }

    public String getName()
    { return name; }
}
