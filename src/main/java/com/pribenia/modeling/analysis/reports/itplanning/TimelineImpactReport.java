/*
 * Builds a report that finds timelines whose timespot dates disagree with the computed start or
 * end dates of the time periods those timespots start or end, and lays the mismatches out as
 * nested tables. getReportContent first gathers the parameter objects. From each one's object
 * stories (or, for a master plan, from the stories of the objects valid in its time periods) it
 * collects time periods and reference timelines into two shared collections. It then checks every
 * owned timespot of each collected timeline against the periods in the time-period collection,
 * recording failures in TimespotError and TimePeriodError objects held by TimelineWithError. An
 * error-log session is opened first and closed both on success and in the catch block.
 */
package com.pribenia.modeling.analysis.reports.itplanning;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.dynamicganttHTMLRenderer;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TimelineImpactReport implements AnalysisReportWithContext {
	
	/**
	 * One timeline plus only those of its timespots that produced at least one period error; built
	 * per timeline and kept only when that timeline had an error.
	 */
	static class TimelineWithError
	{
		public TimelineWithError(MegaObject p_oTimeline) {
			super();
			m_oTimeline = p_oTimeline;
		}
		public MegaObject	m_oTimeline;
		public List <TimespotError> lteTimespotError = new ArrayList <TimespotError>();
	}
	/**
	 * A timespot with the label shown for it: either its own date or "earliest-latest". Mismatched
	 * periods are split by whether the timespot starts or ends them.
	 */
	static class TimespotError
	{
		public TimespotError (MegaObject p_oTimespot, String p_sDate) {
			super();
			m_oTimespot = p_oTimespot;
			m_sDate = p_sDate;
		}
		public MegaObject	m_oTimespot;
		public String m_sDate;
		public List <TimePeriodError> lStartedTimePeriodError = new ArrayList <TimePeriodError>();
		public List <TimePeriodError> lEndedTimePeriodError = new ArrayList <TimePeriodError>();
	}
	/**
	 * A time period that failed the check. m_sDate holds the period's display start or end date,
	 * shown in the third column of the error table.
	 */
	static class TimePeriodError
	{
		public TimePeriodError (MegaObject p_oTimePeriod, String p_sDate) {
			super();
			m_oTimePeriod = p_oTimePeriod;
			m_sDate = p_sDate;

		}
		
		public MegaObject m_oTimePeriod;
		public String m_sDate;
	}
	
	// Time spot attributes
	public static final String rTimeSpotDate = "~VaaBixJAE5hL[Date of the Time spot]";
	/**
	 * Earliest and latest dates bound the range a timespot without its own date may fall in.
	 */
	public static final String rTimeSpotEarliestDate = "~BSktzFl9E1eO[Date at Earliest]";
	public static final String rTimeSpotLatestDate = "~eTktGGl9EbiO[Date at the latest]";
	
	// Time Period attributes
	public static final String rAbsoluteStartDate = "~DNS5)lXo4jC0[Absolute Start Date]";
	public static final String rAbsoluteEndDate = "~kKS50nXo4fE0[Absolute End Date]";
	/**
	 * Proposed dates are read only when the matching absolute date displays as empty.
	 */
	public static final String rProposedStartDate = "~xt9j2ORHC560[Date de debut estimee]";
	public static final String rProposedEndDate = "~Jq9j5RRHCPB0[Date de fin estimee]";


	/**
	 * Matches only when the class of the object's type is exactly this metaclass, so objects of a
	 * subclass return false.
	 */
	static boolean IsFromType(MegaObject p_Obj, String p_MetaClass)
	{
		if( p_Obj.getType(null).getClassObject().sameID(p_MetaClass))
		{
			return true;
		}
		return false;
	}
	/**
	 * Delegates the test to the IsSubClassOf function of the object's type object and returns its
	 * Boolean answer.
	 */
	static boolean IsSubClass(MegaObject p_Obj, String p_subClass)
	{
		Boolean b;
		Object retour=p_Obj.getType(null).getTypeObject().invokeFunction("IsSubClassOf",new Object[]{p_subClass});
		if((b=Boolean.class.cast(retour))) return true ;
		return false;
	}	
	public ReportContent getReportContent(MegaRoot root, Map<String,List<AnalysisParameter>> parameters, Analysis analysis, Object reportContext)
	{
		ErrorLogFormater err = new ErrorLogFormater();
		err.openSession(root);
		err.addSessionInfo("Component", "(Java) New Analysis Engine: TimelineImpactReport: getReportContent");
		
		ReportContent rc = new ReportContent("");
		try
		{
			// If this parameter key is absent, the list is null, the loop below throws, and the
			// catch block logs it, leaving rc empty.
			List<AnalysisParameter> rootparam = parameters.get("D4A8F0C54FB06AB1");
			dynamicganttHTMLRenderer gantt = new dynamicganttHTMLRenderer();
			
			// Starts as an empty selection and serves only as an accumulator for the parameter
			// values.
			MegaCollection mcRoot = root.getSelection("",new Object []{});  // Selection of the objects given as parameters

			for (AnalysisParameter ice : rootparam) {
				// The double cast through the raw ArrayList lets the parameter values be iterated
				// as MegaObjects.
				for (MegaObject genObj : (ArrayList<MegaObject>) (ArrayList) ice.getValues()) {
					mcRoot.insert(genObj);
				}
			}
			
			// Timelines and time periods start empty and are filled from the object stories below;
			// mcTimePeriod later acts as a membership filter for the checks.
			MegaCollection mcTimeline = root.getSelection("~TOQBevM9EHSF[Timeline]",new Object []{"~Z20000000D60[Short Name]"});
			MegaCollection mcTimePeriod = root.getSelection("~7ChrtiDo4vb0[Time Period]",new Object []{});

			for (MegaObject obj : mcRoot)
			{
				
				// A master plan has no stories of its own that are used here, so the code goes
				// plan, then its time periods, then the objects valid in each period, then their
				// stories.
				if(IsFromType(obj,"~EAi7e82o5T50[Master Plan]") == true)
				{
					MegaCollection mcPlanTimePeriods = obj.getCollection("~jBkX7VOo5b20[Time Period]",new Object [] {}); // time periods of the master plan
					for (MegaObject objTimePeriode : mcPlanTimePeriods)
					{
						MegaCollection mcValidObjects = objTimePeriode.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]",new Object [] {}); //Object that belong to the time periode we are currently browsing
						//iterating on object :
						for (MegaObject objValid : mcValidObjects)
						{
							// The story is read from the object returned by getType(null), not
							// from the collection item itself.
							MegaObject objType = objValid.getType(null);
							MegaCollection mcObjectStories = objType.getCollection("~II(G0eKbFTiT[Object Story]",new Object [] {}); //story of all object belonging to time period (mcValidObjects)
							for (MegaObject objStory : mcObjectStories)
							{
								// The whole time-period collection of the story is inserted at
								// once; the timelines are inserted one by one.
								mcTimePeriod.insert(objStory.getCollection("~KJ(GMcKbFHdT[Time Period]",new Object [] {})); 
								MegaCollection mcTimelineStory = objStory.getCollection("~6Z0Je3NAE1v4[Reference Timeline]",new Object []{});
								for (MegaObject objTimelineRef : mcTimelineStory)
								{
									mcTimeline.insert(objTimelineRef);
								}
							}
						}
					}
				}
				else
				{
					// Any non-master-plan object takes the short path: its own stories feed the
					// same two collections.
					MegaCollection mcObjectStories = obj.getCollection("~II(G0eKbFTiT[Object Story]",new Object []{});//story of the selected object (mcRoot)
					for (MegaObject objStory : mcObjectStories)
					{
						mcTimePeriod.insert(objStory.getCollection("~KJ(GMcKbFHdT[Time Period]",new Object [] {}));
						MegaCollection mcTimelineStory = objStory.getCollection("~6Z0Je3NAE1v4[Reference Timeline]",new Object []{});
						for (MegaObject objTimelineRef : mcTimelineStory)
						{
							mcTimeline.insert(objTimelineRef);
						}
					}
				}
			}
			//----------------------------------------------------------------------
			// Check each timespot of the collected timelines against its time periods
			List <TimelineWithError> lTWE = new ArrayList <TimelineWithError>();
			for (MegaObject objTimeline : mcTimeline)
			{
				TimelineWithError twe = new TimelineWithError (objTimeline);
				// Set when any timespot of this timeline fails a check; only then is twe added to
				// lTWE.
				boolean bError = false;
				// Timespots are read in Order, so their rows keep that sequence in the report.
				MegaCollection mcTimespot = objTimeline.getCollection("~zdn9djIAELw3[Owned TimeSpot]",new Object [] {"~410000000H00[Order]"});

				for (MegaObject objSpot : mcTimespot)
				{					
					//-------------------------------------------
					// init of string
					String strEarliestDate="";
					String strLatestDate="";
					String strEarliestDateDDMMYY="";
					String strLatestDateDDMMYY="";
					String strComputedStartDate="";
					String strTimeSpotDateDD_MM_YYYY="";
					
					// An empty display date means the timespot has no fixed date and only an
					// earliest/latest range.
					String strTimeSpotDate=(String)objSpot.getProp(rTimeSpotDate, "Display");
					//CASE 1: No specific date
					TimespotError teError;
					if(strTimeSpotDate.isEmpty())
					{
						// The label joins the two display dates, giving "E-L" for earliest E and
						// latest L. Comparison uses the internal Date values, converted by the
						// gantt helper.
						String strTimeSpotEalyDate=(String)objSpot.getProp(rTimeSpotEarliestDate, "Display");
						String strTimeSpotLateDate=(String)objSpot.getProp(rTimeSpotLatestDate, "Display");					
						teError = new TimespotError(objSpot,strTimeSpotEalyDate+"-"+strTimeSpotLateDate);
						strEarliestDateDDMMYY=gantt.convertDateToDDMMYYYYString((Date)objSpot.getProp(rTimeSpotEarliestDate, "Internal"));
						strLatestDateDDMMYY=gantt.convertDateToDDMMYYYYString((Date)objSpot.getProp(rTimeSpotLatestDate, "Internal"));

					}
					else
					{
						teError = new TimespotError(objSpot,strTimeSpotDate);
						// A fixed date is converted the same way, so both sides of the equality
						// check share one string format.
						strTimeSpotDateDD_MM_YYYY=gantt.convertDateToDDMMYYYYString((Date)objSpot.getProp(rTimeSpotDate, "Internal"));
					}
					//CASE 2: Time period start event check
					MegaCollection mcStartedTimePeriod = objSpot.getCollection("~Ncn9tpIAEjg4[Started Timespot Period]",new Object []{});
					for (MegaObject objPeriod : mcStartedTimePeriod)
					{
						MegaObject objTimePeriode = objPeriod.getType(null);
						// Only periods gathered from the object stories are checked; any other
						// period started by this timespot is skipped.
						if(mcTimePeriod.get(objTimePeriode.getID()).exists())
						{
							// The computed start date is an internal Double, formatted through the
							// gantt helper into the string form that isDateBefore and isDateEqual
							// compare.
							Double objComputedStartDate=(Double)objTimePeriode.getProp("~F76((mmW9zL0[Computed Start Date]","Internal");
							String objCStrComputedStartDate=gantt.getDateFormated(root, objComputedStartDate);
							String strStartDate="";
							// Despite its name, this holds the period's displayed start date,
							// falling back to the proposed start date, and becomes the error's
							// date text.
							String strStartPeriodeName=(String)objTimePeriode.getProp(rAbsoluteStartDate,"Display");
							if(strStartPeriodeName.isEmpty())
							{
								strStartPeriodeName=(String)objTimePeriode.getProp(rProposedStartDate,"Display");
							}
							
							if(strTimeSpotDate.equals(""))
							{
								// Range case: the period passes only when both isDateBefore calls
								// succeed, so the computed date lies between earliest and latest.
								// Whether a date equal to a bound passes depends on isDateBefore.
								if(gantt.isDateBefore(objCStrComputedStartDate, strLatestDateDDMMYY) && gantt.isDateBefore(strEarliestDateDDMMYY, objCStrComputedStartDate))
								{
									//OK
								}
								else
								{
									bError = true;
									TimePeriodError tpe = new TimePeriodError(objTimePeriode,strStartPeriodeName);
									teError.lStartedTimePeriodError.add(tpe);
								}
								
							}
							else
							{
								// Fixed-date case: the computed start must equal the timespot date
								// exactly, or the period is recorded as a start error.
								if(gantt.isDateEqual(objCStrComputedStartDate, strTimeSpotDateDD_MM_YYYY))
								{
									//OK
								}
								else
								{
									bError = true;
									TimePeriodError tpe = new TimePeriodError(objTimePeriode,strStartPeriodeName);
									teError.lStartedTimePeriodError.add(tpe);
								}
							}
						}
					}
					
					//CASE 3: Time period end event check
					MegaCollection mcEndedTimePeriod = objSpot.getCollection("~wdaBi0JAE9cJ[Ended Timespot Period]",new Object []{});
					for (MegaObject objPeriod : mcEndedTimePeriod)
					{
						MegaObject objTimePeriode = objPeriod.getType(null);
						if(mcTimePeriod.get(objTimePeriode.getID()).exists())
						{
							// Mirrors the start check using the computed end date, the
							// absolute/proposed end date, and the ended-period error list.
							Double objComputedEndDate=(Double)objTimePeriode.getProp("~H46(bnmW9fN0[Computed End Date]","Internal");
							String objCStrComputedEndDate=gantt.getDateFormated(root, objComputedEndDate);
							String strEndDate="";
							String strEndPeriodeName=(String)objTimePeriode.getProp(rAbsoluteEndDate,"Display");
							if(strEndPeriodeName.isEmpty())
							{
								strEndPeriodeName=(String)objTimePeriode.getProp(rProposedEndDate,"Display");
							}
							if(strTimeSpotDate.equals(""))
							{
								if(gantt.isDateBefore(objCStrComputedEndDate, strLatestDateDDMMYY) && gantt.isDateBefore(strEarliestDateDDMMYY, objCStrComputedEndDate))
								{
									//OK
								}
								else
								{
									bError = true;
									TimePeriodError tpe = new TimePeriodError(objTimePeriode,strEndPeriodeName);
									teError.lEndedTimePeriodError.add(tpe);
								}
							}
							else
							{
								if(gantt.isDateEqual(objCStrComputedEndDate, strTimeSpotDateDD_MM_YYYY))
								{
									//OK
								}
								else
								{
									bError = true;
									TimePeriodError tpe = new TimePeriodError(objTimePeriode,strEndPeriodeName);
									teError.lEndedTimePeriodError.add(tpe);
								}
							}
						}
					}
					
					// A timespot with no failed period is dropped, so every timespot listed under
					// a timeline has at least one error row.
					if(teError.lStartedTimePeriodError.size()>0 || teError.lEndedTimePeriodError.size()>0)
					{
						twe.lteTimespotError.add(teError);
					}
				}
				if(bError==true)
				{
					lTWE.add(twe);
				}

			}
			// With no timeline in error, the report is a single non-HTML text and no dataset or
			// view.
			if(lTWE.size()==0)
			{
				Text txt = new Text("~MiM8ShYiF5c8[No error]",true);
				txt.isHtml(false);
				rc.addText(txt);
			}
			else
			{
				// Outer table: one row per timeline in error and two columns, headed Timeline and
				// Timespots.
				Dataset ds = new Dataset("");
				Dimension dim1 = new Dimension("");
				Dimension dim2 = new Dimension("");
				dim1.setSize(lTWE.size());
				dim2.setSize(2);
				ds.addDimension(dim1);
				ds.addDimension(dim2);
				dim2.addItem(new Text("~IlM8E8YiFHV8[Timeline]",true));
				dim2.addItem(new Text("~diM8v8YiFrX8[Timespots]",true));
				// Dataset cells are addressed by 1-based "row,column" strings, such as "2,1" for
				// the second timeline's name.
				int iIdx = 1;
				for (TimelineWithError twe : lTWE)
				{
					//Display of timeline information in first column
					ds.addItem(new MegaObjectProperty(twe.m_oTimeline.megaUnnamedField(), "~Z20000000D60[Short Name]"), iIdx + "," + 1 );
					// Nested table for one timeline: one row per erroneous timespot. Column 1
					// holds the timespot's name and label, and column 2 holds its period errors.
					Dataset dsTimeSpot = new Dataset("");
					Dimension dim1TimeSpot = new Dimension("");
					Dimension dim2TimeSpot = new Dimension("");
					dim1TimeSpot.setSize(twe.lteTimespotError.size());
					dim2TimeSpot.setSize(2);
					dsTimeSpot.addDimension(dim1TimeSpot);
					dsTimeSpot.addDimension(dim2TimeSpot);

					int iIdxTimeSpot = 1;
					for (TimespotError teError : twe.lteTimespotError)
					{
						
						//Display of timespot information in the second column
						Dataset dsTimeSpotTemp = new Dataset("");
						Dimension dim1TimeSpotTemp = new Dimension("");
						Dimension dim2TimeSpotTemp = new Dimension("");
						dim1TimeSpotTemp.setSize(1);
						dim2TimeSpotTemp.setSize(2);
						dsTimeSpotTemp.addDimension(dim1TimeSpotTemp);
						dsTimeSpotTemp.addDimension(dim2TimeSpotTemp);
						dsTimeSpotTemp.addItem(new MegaObjectProperty(teError.m_oTimespot.megaUnnamedField(), "~Z20000000D60[Short Name]"), 1 + "," + 1 );
						dsTimeSpotTemp.addItem(new Text(teError.m_sDate,false), 1 + "," + 2 );
						// addDataset registers the dataset in rc and returns its index, and a View
						// built on that index can sit in a cell of a parent dataset. Children are
						// therefore registered before their parents.
						View viTimeSpot = new View(rc.addDataset(dsTimeSpotTemp));
						viTimeSpot.addParameter("borderWidth", "0");
						viTimeSpot.addRenderer("~WCgdfMQqBzc1[table]");
						dsTimeSpot.addItem(viTimeSpot,iIdxTimeSpot + "," + 1);
						int idxTimePeriodError = 1;
						
						Dataset dsTimePeriodError = new Dataset("");
						Dimension dim1TimePeriodError = new Dimension("");
						Dimension dim2TimePeriodError = new Dimension("");
						// Rows equal started plus ended errors. idxTimePeriodError runs across
						// both loops, so start rows come first and end rows follow. With 2 start
						// and 1 end error, the rows are 1, 2 and 3.
						dim1TimePeriodError.setSize(teError.lStartedTimePeriodError.size()+teError.lEndedTimePeriodError.size());
						dim2TimePeriodError.setSize(3);
						dsTimePeriodError.addDimension(dim1TimePeriodError);
						dsTimePeriodError.addDimension(dim2TimePeriodError);

						for (TimePeriodError tpe : teError.lStartedTimePeriodError)
						{
							dsTimePeriodError.addItem(new MegaObjectProperty(tpe.m_oTimePeriod.megaUnnamedField(), "~Z20000000D60[Short Name]"), idxTimePeriodError + "," + 1 );
							dsTimePeriodError.addItem(new Text("~BPAmi4y)CHQ2[_Gantt Start Date]",true), idxTimePeriodError + "," + 2 );
							dsTimePeriodError.addItem(new Text(tpe.m_sDate,false), idxTimePeriodError + "," + 3 );
							idxTimePeriodError++;
						}
						for (TimePeriodError tpe : teError.lEndedTimePeriodError)
						{
							dsTimePeriodError.addItem(new MegaObjectProperty(tpe.m_oTimePeriod.megaUnnamedField(), "~Z20000000D60[Short Name]"), idxTimePeriodError + "," + 1 );
							dsTimePeriodError.addItem(new Text("~FQAm15y)CDT2[_Gantt End Date]",true), idxTimePeriodError + "," + 2 );
							dsTimePeriodError.addItem(new Text(tpe.m_sDate,false), idxTimePeriodError + "," + 3 );
							idxTimePeriodError++;
						}
						View viTimePeriodError = new View(rc.addDataset(dsTimePeriodError));
						viTimePeriodError.addParameter("borderWidth", "0");
						viTimePeriodError.addRenderer("~WCgdfMQqBzc1[table]");
						dsTimeSpot.addItem(viTimePeriodError,iIdxTimeSpot + "," + 2);

						iIdxTimeSpot++;
					}
					View viTimeSpotList = new View(rc.addDataset(dsTimeSpot));
					viTimeSpotList.addParameter("borderWidth", "0");
					viTimeSpotList.addRenderer("~WCgdfMQqBzc1[table]");
					ds.addItem(viTimeSpotList,iIdx + "," + 2);

					iIdx++;
				}
				
				// The outer dataset is registered last, and only its view is added to rc; the
				// nested datasets appear only through the views placed in its cells.
				int iDatasetIdx = rc.addDataset(ds);
				
				
				View v = new View(iDatasetIdx);
				v.addRenderer("~WCgdfMQqBzc1[table]");
				rc.addView(v);
				
				
			}
			// The session is closed here on success; on failure the catch block closes it after
			// logging.
			err.closeSession();
		}
		catch (Exception e)
		{
			// Any failure is logged, and whatever content rc already holds is still returned.
			err.logMessage("Report generation failed:");
			err.logMessage(e.toString());
			err.logError(e);
			err.closeSession();			
		}
		return rc;
	}
}
