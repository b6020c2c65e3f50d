/*
 * A plain mutable holder pairing a result-type string with a result string. Its fields are public
 * and also reachable through the getters and setters, and the constructor stores both values as
 * given.
 */
package com.pribenia.modeling.api.jni;

public class GenerateResult{
	
	public String m_resultType;
	public String m_result;
	
	public GenerateResult(final String p_resultType,final String p_result){
		m_resultType = p_resultType;
		m_result = p_result;
	}

	public String getM_resultType() {
		return m_resultType;
	}

	public void setM_resultType(String m_resultType) {
		this.m_resultType = m_resultType;
	}

	public String getM_result() {
		return m_result;
	}

	public void setM_result(String m_result) {
		this.m_result = m_result;
	}
	
	
}
