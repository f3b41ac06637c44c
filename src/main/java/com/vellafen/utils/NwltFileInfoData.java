/*
 * Describes one file entry with its file name, two paths, a pack id, two CRC strings, a size, a
 * last-file flag and an attached NwltCommandData, all set by constructors and exposed as public
 * fields and getters.
 */
package com.vellafen.utils;

public class NwltFileInfoData
{
	public String m_path;
	public NwltCommandData m_command;
	public String m_fileName;
	public String m_tempPath;
	public String m_calculatedCrc;
	public String m_crc;
	public int m_size;
	public int m_packId;
	public boolean m_bLastFileToProcess;
	
	public NwltFileInfoData ()
	{
		m_path = null;
		m_command = null;
		m_fileName = null;
		m_tempPath = null;
		m_calculatedCrc = null;
		m_crc = null;
		m_size = 0;
		// m_packId is never assigned here, so it keeps Java's int default of 0, the same as
		// m_size.
		m_bLastFileToProcess = false;
	}
	
	/**
	 * The parameter order differs from the field order: fileName, tempPath, path, packId, Crc,
	 * calculatedCrc, last-file flag, size, command.
	 */
	public NwltFileInfoData (String fileName, String tempPath, String path, int packId, String Crc, String calculatedCrc, boolean isLastFileToProcess, int size, NwltCommandData command)
	{
		m_path = path;
		m_command = command;
		m_fileName = fileName;
		m_tempPath = tempPath;
		m_calculatedCrc = calculatedCrc;
		m_crc = Crc;
		m_size = size;
		m_bLastFileToProcess = isLastFileToProcess;
		m_packId = packId;
	}

	public String getFileName(){return m_fileName;}
	public String getTmpPath(){return m_tempPath;}
	public String getPath() {return m_path;}
	public int getPackId() {return m_packId;}
	public String getCrc() {return m_crc;}
	public String getCalculatedCrc() {return m_calculatedCrc;}
	public boolean getIsLastFileToProcess() {return m_bLastFileToProcess;}
	public int getSize(){return m_size;}
	public NwltCommandData getCommand() {return m_command;}
}
