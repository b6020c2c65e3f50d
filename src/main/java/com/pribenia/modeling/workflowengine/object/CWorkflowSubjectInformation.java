/*
 * Holds a workflow subject and a user; when no user was set, the user is resolved lazily from the
 * subject.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaObject;

public class CWorkflowSubjectInformation
{
	CWorkflowSubject m_ojobjWorkflowSubject = null;
	MegaObject m_mgobjUser = null;
	
	private CWorkflowSubject getWorkflowSubject()
	{
		return this.m_ojobjWorkflowSubject;	
	}
	public void setWorkflowSubject(MegaObject mgobjSource)
	{
		// A source whose exists() is false leaves the subject unchanged.
		if (mgobjSource.exists())
		{
			m_ojobjWorkflowSubject = new CWorkflowSubject (mgobjSource.getType());
		}
	}
	
	private MegaObject getUser()
	{
		// A value given through setUser takes precedence. Otherwise the subject's current user is
		// fetched and kept once it is non-null.
		if (m_mgobjUser == null)
		{
			if (getWorkflowSubject() !=null)
			{
				m_mgobjUser = getWorkflowSubject().getCurrentUser();
			}
		}
		return m_mgobjUser;
	}
	public void setUser(MegaObject mgobjValue)
	{
		m_mgobjUser = mgobjValue;
	}
	
}
