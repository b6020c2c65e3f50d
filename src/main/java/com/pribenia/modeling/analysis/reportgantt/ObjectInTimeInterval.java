package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.modeling.analysis.reportgantt.reportganttHTMLRenderer.State;
import com.pribenia.modeling.api.MegaObject;

/**
 * An object of a Gantt report over one interval of a master plan: the object reached from an
 * object valid within a time period of the plan, the period's dates (dd/MM/yyyy) and the state its
 * life cycle status gives.
 */
public class ObjectInTimeInterval
{
	public MegaObject m_oObject;
	public String m_sStartDate;
	public String m_sEndDate;
	public State m_sState;
	/** False when the report's targets leave the object out */
	public boolean m_bConsider;
	private final MegaObject m_oMasterPlan;

	public ObjectInTimeInterval(MegaObject p_oObject, MegaObject p_oMasterPlan, String p_sStartDate, String p_sEndDate, State p_sState, boolean p_bConsider)
	{
		m_oObject = p_oObject;
		m_oMasterPlan = p_oMasterPlan;
		m_sStartDate = p_sStartDate;
		m_sEndDate = p_sEndDate;
		m_sState = p_sState;
		m_bConsider = p_bConsider;
	}

	public MegaObject getMasterPlan()
	{
		return m_oMasterPlan;
	}
}
