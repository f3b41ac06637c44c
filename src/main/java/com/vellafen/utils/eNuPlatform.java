package com.vellafen.utils;

/**
 * Platform of a live tuning client. NwltPlatformInfoData indexes it by ordinal.
 */
public enum eNuPlatform
{
	NU_PLATFORM_IOS,
	NU_PLATFORM_ANDROID
}
