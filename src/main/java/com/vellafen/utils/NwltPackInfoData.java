/*
 * Groups the file entries of one pack with its name, trigger, version and database id, and keeps a
 * separate file count that addFileDataToPack raises as each entry is appended.
 */
package com.vellafen.utils;

import java.util.ArrayList;

public class NwltPackInfoData
{
	public ArrayList <NwltFileInfoData> m_aFilesInPack;
	public int m_nFilesInPackCount;
	public String m_name;
	public String m_trigger;
	public int m_nVersion;
	public int m_nDbId;

	/**
	 * Leaves the list null, so a list must be assigned to m_aFilesInPack before addFileDataToPack
	 * is called.
	 */
	NwltPackInfoData(String trigger)
	{
		m_aFilesInPack = null;
		m_trigger = trigger;
		m_name = null;
		m_nFilesInPackCount = 0;
		m_nVersion = 0;
		m_nDbId = 0;
	}
	
	/**
	 * filesInPackCount is stored as given and is not derived from the list size.
	 */
	NwltPackInfoData (ArrayList<NwltFileInfoData> infoDataList, int filesInPackCount,  String trigger, String name, int version, int db_id)
	{
		m_aFilesInPack = infoDataList;
        m_trigger = trigger;
        m_name = name;
        m_nFilesInPackCount = filesInPackCount;
		m_nVersion = version;
		m_nDbId = db_id;
	}
	void
	addFileDataToPack(NwltFileInfoData fileData)
	{
		m_nFilesInPackCount++;
		m_aFilesInPack.add(fileData);
	}	
}
