/*
 * Produces the workload report content. Report parameters are read into an end date, a set of
 * assignee groups and a set of persons. Active persons matching them are selected and passed to
 * SupervisionMethodToolBox.getResourceMap, whose per-resource, per-month result
 * ResourceAnalysisView renders as a table. Fields are filled in order: setParameters fills acl,
 * refPers and eDate, then setAssignedPersons reads them to fill tskAff, and only then is the
 * resource map built. When the end date is not after the reference Monday, the returned content
 * has no view.
 */
package com.pribenia.modeling.analysis.reports.supervision.resourceworkload;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/*
 * Person workload report: planned versus workable days per resource and month,
 * with totals per resource and per month.
 */

public class ResourcesWorkload implements AnalysisReportWithContext
{
	//---------variable declaration						
	private MegaRoot root				=	null;
	private ReportContent conRep 		=	null;
	/**
	 * Assignee groups chosen in the parameters; when empty, together with refPers, no filter
	 * applies.
	 */
	private MegaCollection acl			=	null;
	/**
	 * Persons selected for the report; only setAssignedPersons creates this collection.
	 */
	private MegaCollection tskAff		=	null;
	/**
	 * Persons chosen directly in the parameters.
	 */
	private MegaCollection refPers		=	null;
	/**
	 * End of the reporting range; it defaults to the last day of the current month unless the date
	 * parameter overrides it.
	 */
	private Date eDate					=	null;
	private Date currentMonday			=	null;

	/*
	 * Create the ContentReport
	 */
	public ReportContent  getReportContent(MegaRoot _root,Map<String, List<AnalysisParameter>> reportParams,Analysis analysis,Object context)
	{
		root 		=  	_root;  
		conRep		=	new ReportContent("");
		// acl and refPers start as empty selections, so setParameters can insert into them and
		// setAssignedPersons can test their sizes even when no parameter is given.
		acl			=	root.getSelection("", new Object[0]);
		refPers		=	root.getSelection("", new Object[0]);
		eDate		=	SupervisionMethodToolBox.getTheLastDayOftheMonth(new Date());

		// Set Context parameter( Scope)
		setParameters(reportParams);

		// Computed after setParameters, so the comparison below uses the final eDate.
		currentMonday		=	SupervisionMethodToolBox.getLastDayOfTheWeek(new Date(), Calendar.MONDAY);
		//Only build the view when the end date is after the current week's Monday
		if(eDate.after(currentMonday))
		{
			//collect the persons to report on
			setAssignedPersons();
			// setAssignedPersons must run first, because it creates tskAff.
			Map<String, Map<String, ResourceInfo>> _assignedTasks = SupervisionMethodToolBox.getResourceMap(tskAff, eDate, currentMonday);		
			// create Analysis view 
			ResourceAnalysisView myView	=	new ResourceAnalysisView();	
			conRep.addView(myView.createTableView(root,conRep,_assignedTasks));
		}

		return conRep;
	}

	/*
	 * Reads the assignee groups, the end date and the selected persons
	 * from the report parameters.
	 */
	private void setParameters(Map<String, List<AnalysisParameter>> reportParams)
	{
		// Parameters with any other key are ignored.
		for(Map.Entry<String, List<AnalysisParameter>> entry: reportParams.entrySet())
		{
			String paraId = entry.getKey();

			for(AnalysisParameter para :entry.getValue())
			{
				if(paraId.equals("4E3C8720536B1489"))
				{
					// The double cast does not check element types, and it throws
					// ClassCastException if getValues does not return an ArrayList.
					ArrayList<MegaObject> objects = (ArrayList<MegaObject>)(ArrayList)para.getValues();
					
					for (MegaObject myObject :objects) 
					{
						MegaObject classObj			= myObject.getClassObject();	
						// Only objects whose class is Assignee Group are kept; the class object is
						// released in every case.
						if(classObj.sameID("~iNhf9WgJJfGD[Assignee Group]"))
							acl.insert(myObject);
						classObj.release();
					}
				}

				else if (paraId.equals("4E3C8700536B1439"))
				{
					List<?> myList = para.getSimpleValues();
					for (Object object : myList) 
					{
						// With several values the last one wins, because each iteration overwrites
						// eDate.
						AnalysisParameter.AnalysisSimpleTypeValue simpleVal 	= (AnalysisParameter.AnalysisSimpleTypeValue)object;

						eDate	= SupervisionMethodToolBox.resetDateTime((Date)simpleVal.getValue());
					}
				}

				else if (paraId.equals("14FF17B753DA7632"))
				{
					ArrayList<MegaObject> objects = (ArrayList<MegaObject>)(ArrayList)para.getValues();
					for (MegaObject myObject :objects) 
					{
						MegaObject classObj			= myObject.getClassObject();	
						// Only Person (System) objects are kept.
						if(classObj.sameID("~T20000000s10[Person (System)]"))
							refPers.insert(myObject);
						classObj.release();
					}

				}
			}

		}
		
	}

	/*
	 * Purpose get assigned persons (active login, member of a selected group or selected directly)
	 */
	private void setAssignedPersons()
	{
		tskAff		=	root.getSelection("", new Object[0]);
		String group="";
		MegaCollection objects	= root.getCollection("~T20000000s10[Person (System)]", new Object[0]);
		MegaCollection login;
		MegaCollection assGrpAff;

		MegaObject	logMain			=	null;

		for(MegaObject person : objects)
		{
			boolean status = false;
			login	=	person.getCollection("~A20000008880[Login]", new Object[0]);
			// A person without any login is never selected.
			if(login.size()>0)
			{
				//the first login is taken as the main one
				logMain	=	login.get(1);

				// The person counts as active only when the login's status property equals "1",
				// ignoring case.
				status	=	logMain.getProp("~R30000000j90[Status (Login)]").equalsIgnoreCase("1");//Status(Login)
				logMain.release();
					if(status)
				{
					//Check The groups
					assGrpAff	= person.getCollection("~iLhfPWgJJfND[Assignee Group]", new Object[0]);

					// With no group and no person chosen, every active person is selected.
					// Otherwise a person is selected by belonging to a chosen group or by being
					// chosen directly.
					if(acl.size() >0 || refPers.size() > 0)
					{
						for (MegaObject assGRP: assGrpAff)
						{
							group	= assGRP.megaField();
							// Groups are matched by looking up their megaField identifier in acl,
							// and the loop stops at the first match.
							MegaObject  assGRProles	= 	acl.get(group);
							if(assGRProles.exists())
							{
								tskAff.insert(person);
								assGRProles.release();
								break;
							}
							assGRProles.release();
							assGRP.release();
						
						}
						// The direct check runs even after a group match.
						MegaObject resourceRole	=	refPers.get(person.megaField());
						if(resourceRole.exists())
						{
							tskAff.insert(person);
						}
						resourceRole.release();
					}
					else
						tskAff.insert(person);
					
					assGrpAff.release();
				}
			}
			// The login collection and the person are released for every person, active or not.
			login.release();
			person.release();
		}
		objects.release();
	}
}
