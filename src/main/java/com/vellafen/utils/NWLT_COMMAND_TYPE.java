package com.vellafen.utils;

/**
 * Live tuning command types. NwltCommandData indexes them by ordinal and reads their value.
 */
public enum NWLT_COMMAND_TYPE
{
	NWLT_COMMAND_UNDEFINED(0);

	public final int value;

	NWLT_COMMAND_TYPE(int value)
	{
		this.value = value;
	}
}
