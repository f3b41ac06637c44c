/*
 * Holds one command: its type, its overwrite and unzip flags, and a location URL, all set by the
 * constructors and read through getters.
 */
package com.vellafen.utils;

public class NwltCommandData
{
	public boolean m_bOverwrite;
	public boolean m_bUnzip;
	public String m_urlOfLocation;
	public NWLT_COMMAND_TYPE m_type;

	public 
	NwltCommandData()
	{
		m_type = NWLT_COMMAND_TYPE.NWLT_COMMAND_UNDEFINED;
		m_urlOfLocation = null;
	}

	public
	NwltCommandData(int type, boolean bOverwrite, boolean bUnzip, String url)
	{
		// type is an ordinal index into NWLT_COMMAND_TYPE, so a value outside its range throws
		// ArrayIndexOutOfBoundsException.
		m_type = NWLT_COMMAND_TYPE.values()[type];
		m_bOverwrite = bOverwrite;
		m_bUnzip = bUnzip;
		m_urlOfLocation = url;
	}

	public int getCommandType() {	return m_type.value; }
	public boolean getOverwrite() { return m_bOverwrite; }
	public boolean getUnzip() { return m_bUnzip; }
	public String getUrl() { return m_urlOfLocation; }
}
