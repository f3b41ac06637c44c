/*
 * Error value handed to the delegate callbacks: a readable description, either fixed text or the
 * server's own error text, plus an NW_UTILITY_ERROR_TYPE code, both replaceable through setters.
 */
package com.norvitra.Utils;

import com.norvitra.Utils.NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE;

public class NwUtilityLibError {
	
	private String 										m_pDescription;
	private NW_UTILITY_ERROR_TYPE	 					m_pErrorCode;
	
	public NwUtilityLibError(String pDescription, NW_UTILITY_ERROR_TYPE pErrorCode) {
		
		m_pDescription = pDescription;
		m_pErrorCode = pErrorCode;
	}

	public void setDescription(String pDescription){
		m_pDescription = pDescription;
	}
	
	public String getDescription(){
		return m_pDescription;
	}
	
	public void setErrorCode(NW_UTILITY_ERROR_TYPE pErrorCode){
		m_pErrorCode = pErrorCode;
	}
	
	public NW_UTILITY_ERROR_TYPE getErrorCode(){
		return m_pErrorCode;
	}
}
