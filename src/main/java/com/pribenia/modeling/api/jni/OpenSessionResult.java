/*
 * Carries three strings exactly as given to the constructor. They can be read and written both
 * through the public fields and through the getter and setter pairs. Nothing is validated, so any
 * of them may be null.
 */
package com.pribenia.modeling.api.jni;

public class OpenSessionResult
{
    public String m_errDiag;
    public String m_foundSession;
    public String m_sessionID;
    
    /**
     * Stores each argument unchanged in the field at the same position.
     */
    public OpenSessionResult(String zeErrDiag, String foundSession, String sessionID)
    {
        m_errDiag=zeErrDiag;
        m_foundSession=foundSession;
        m_sessionID=sessionID;
    }

    public String getM_errDiag()
    {
        return m_errDiag;
    }

    public void setM_errDiag(String m_errDiag)
    {
        this.m_errDiag = m_errDiag;
    }

    public String getM_foundSession()
    {
        return m_foundSession;
    }

    public void setM_foundSession(String m_foundSession)
    {
        this.m_foundSession = m_foundSession;
    }

    public String getM_sessionID()
    {
        return m_sessionID;
    }

    public void setM_sessionID(String m_sessionID)
    {
        this.m_sessionID = m_sessionID;
    }    
}
