/*
 * Holds the rate-me dialog's title, message and three button labels in static fields. They stay
 * null until SetRateMsg stores a full set.
 */
package com.vellafen.pacmancedx.docomotab;

public class RateMeManager {

	//Rate message text currently set from java code.
	public static String rateMe_Title = null ;
	public static String rateMe_Text = null ;
	public static String rateMe_Btn_1 = null ;
	public static String rateMe_Btn_2 = null ;
	public static String rateMe_Btn_3 = null ;

	/**
	 * Each call replaces all five strings at once, null values included.
	 */
	public static void SetRateMsg( String title, String text, String btn1, String btn2, String btn3 )
	{
		rateMe_Title = title ;
		rateMe_Text  = text ;
		rateMe_Btn_1 = btn1 ;
		rateMe_Btn_2 = btn2 ;
		rateMe_Btn_3 = btn3 ;
	}
}
