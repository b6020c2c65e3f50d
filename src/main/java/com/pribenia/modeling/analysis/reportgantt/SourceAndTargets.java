/*
 * Pairs one model object with a collection of target objects, with getters and setters over fields
 * that are also public.
 */
package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

public class SourceAndTargets 
{
	public MegaObject m_oSource;
	public MegaCollection m_cmoTargets;
	public SourceAndTargets(MegaObject p_oSource)
	{
		m_oSource = p_oSource;
		// Targets start as a selection taken from the source's own root, so a null source fails
		// here; setTargets can replace that selection later.
		m_cmoTargets = p_oSource.getRoot().getSelection("");
	}
	public void setSource(MegaObject p_oSource)
	{
		m_oSource = p_oSource;
	}
	public void setTargets(MegaCollection p_cmoTargets)
	{
		m_cmoTargets = p_cmoTargets;
	}
	public MegaObject getSource()
	{
		return m_oSource;
	}
	public MegaCollection getTargets()
	{
		return m_cmoTargets;
	}
}
