/*
 * Turns a Gantt XML document into a ChartDirector JPEG Gantt chart and returns the path from which
 * the image can be read. generateChart walks every resource element and sorts each into
 * milestones, reference timespots or time-period bars. While doing so it widens one shared
 * start/end date range and keeps the last master plan object it resolves; the three collections,
 * the range and that plan are then handed to createBars. createBars lays rows out from the top:
 * timespot lines first, then one milestone row if any milestones exist, then bar rows. Bars of one
 * resource that overlap their predecessor spill onto extra rows, and master plan properties add
 * dated marker lines and choose the time-axis step.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.ScatterLayer;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds one parsed document plus the model handles needed to render it; each generateChart call
 * writes a new image file named from a freshly generated ID.
 */
public class GanttXmlToChartDirector
{
    /**
     * Used only to resolve the folders where the image is written and later read.
     */
    private final MegaCOMObject m_oContext;
    /**
     * Model root used for object lookups, the ChartDirector license, code templates and generating
     * the output file name.
     */
    private final MegaRoot m_oRoot;
    /**
     * Source document; generateChart reads its resource and period elements and looks some of them
     * up by ID.
     */
    private final Document m_domXML;
	
    public GanttXmlToChartDirector(Document p_domXML,
    		                       MegaRoot p_oRoot,
    		                       MegaCOMObject p_oContext)
	{
        m_domXML = p_domXML;
        m_oRoot = p_oRoot;
        m_oContext = p_oContext;
	}

    /**
     * Keeps bars ordered by resource label (ignoring case) and then by start date;
     * getSortedElements relies on this order to group bars and detect overlaps.
     */
    private class CDBarSet
    {
      private ArrayList<CDBar> m_lstBarSet;

      public CDBarSet()
      {
        m_lstBarSet = new ArrayList<CDBar>();
      }

      /**
       * Insertion sort step: it walks the list, counting the position past every bar that sorts
       * before the new one, and inserts at the first bar that sorts after it. Example with start
       * days: the list holds ("b",5) and ("b",9); adding ("B",7) matches the label of the first
       * bar, 7 is not before 5 so the position becomes 1, then 7 is before 9 so it is inserted at
       * index 1.
       */
      public void addBar(CDBar p_theCDBar)
      {
        int iPosition = 0;
        boolean bInserted = false;
        String sResourceLabel = p_theCDBar.m_sResourceLabel;
        Iterator<CDBar> theIterator = m_lstBarSet.iterator();
        while (theIterator.hasNext() && !bInserted)
        {
          CDBar theListCDBar = theIterator.next();
          // Case-insensitive comparison, so "Alpha" and "alpha" sort as the same resource here.
          int iCompare = sResourceLabel.compareToIgnoreCase(theListCDBar.m_sResourceLabel);
          if (iCompare > 0)
          {
            iPosition++;
          }
          else if (iCompare == 0)
          {
            // A strict before test, so a bar whose start date equals an existing one goes after it
            // and earlier-added bars keep their place.
            if (p_theCDBar.m_dStartDate.before(theListCDBar.m_dStartDate))
            {
              bInserted = true;
              m_lstBarSet.add(iPosition, p_theCDBar);
            }
            else
            {
              iPosition++;
            }
          }
          else // iCompare < 0
          {
            bInserted = true;
            m_lstBarSet.add(iPosition, p_theCDBar);
          }
        }
        // Reached when the list is empty or every existing bar sorts before the new one, so the
        // bar is appended at the end.
        if (!bInserted)
        {
          m_lstBarSet.add(p_theCDBar);
        }
      }

      /**
       * Returns the backing list itself, so callers see and share the sorted order.
       */
      public List<CDBar> getPeriodList()
      {
        return m_lstBarSet;
      }
    }

    /**
     * Keeps milestones in the order they were added, with no sorting; createBars draws all of them
     * on a single row.
     */
    private class CDMilestoneSet
    {
      private ArrayList<CDMilestone> m_lstMlstSet;

      public CDMilestoneSet()
      {
        m_lstMlstSet = new ArrayList<CDMilestone>();
      }

      public void addMilestone(CDMilestone p_theCDMlst)
      {
        m_lstMlstSet.add(p_theCDMlst);
      }

      public List<CDMilestone> getMlstList()
      {
        return m_lstMlstSet;
      }
    }

    /**
     * Data for one time-period bar; start and end dates must be non-null because sorting, overlap
     * detection and drawing all read them.
     */
    private class CDBar
    {
      public String m_sResourceLabel;
      public String m_sPeriodLabel;
      public Date m_dStartDate;
      public Date m_dEndDate;
      public int m_iColor;

      public CDBar(String p_sResourceLabel, String p_sPeriodLabel, Date p_dStartDate, Date p_dEndDate, int p_iColor)
      {
        m_sResourceLabel = p_sResourceLabel;
        m_sPeriodLabel = p_sPeriodLabel;
        m_dStartDate = p_dStartDate;
        m_dEndDate = p_dEndDate;
        m_iColor = p_iColor;

      }
    }

    /**
     * Data for one milestone marker: its display name, already wrapped in chart markup, and its
     * date.
     */
    private class CDMilestone
    {
      public String m_sName;
      public double m_dTaskNo;
      public Date m_dDate;

      public CDMilestone(String p_sName, double p_dTaskNo, Date p_dDate)
      {
        m_sName = p_sName;
        m_dTaskNo = p_dTaskNo;
        m_dDate = p_dDate;
      }
    }
    
    /**
     * One reference timespot, drawn either as a single-date marker or as an earliest-to-latest
     * range; m_iLineNum is the 1-based row it belongs to, taken from the digits of its resource
     * ID.
     */
    private class CDTimespot
    {
      public int m_iLineNum;
      public String m_sResourceName;
      public String m_sTimespotName;
      public Date m_dteTimeSpotDate;
      public Date m_dteTimeSpotEarliestDate;
      public Date m_dteTimeSpotLatestDate;      
      public int m_iTimespotColor;
      public String m_sTimespotShape;
      public String m_sTimespotBarShape;
   
      public CDTimespot(int p_iLineNum, String p_sResourceName, String p_sTimespotName, Date p_dteTimeSpotDate, Date p_dteTimeSpotEarliestDate, Date p_dteTimeSpotLatestDate, int p_iTimespotColor, String p_sTimespotShape, String p_sTimespotBarShape)
      {
        m_iLineNum           = p_iLineNum;
        m_sResourceName      = p_sResourceName;
        m_sTimespotName      = p_sTimespotName;
        m_dteTimeSpotDate         = p_dteTimeSpotDate;
        m_dteTimeSpotEarliestDate = p_dteTimeSpotEarliestDate;
        m_dteTimeSpotLatestDate   = p_dteTimeSpotLatestDate;        
        m_iTimespotColor     = p_iTimespotColor ;
        m_sTimespotShape     = p_sTimespotShape ;
        m_sTimespotBarShape  = p_sTimespotBarShape ;
      }
    }

    /**
     * Keeps timespots ordered by resource name (ignoring case) and then by their effective date,
     * using the same insertion scheme as CDBarSet.
     */
    private class CDTimespotSet
    {
      private ArrayList<CDTimespot> m_lstTimespotSet;

      public CDTimespotSet()
      {
        m_lstTimespotSet = new ArrayList<CDTimespot>();
      }

      /**
       * Effective date is the single date when set, otherwise the earliest date; a timespot
       * without a single date therefore needs an earliest date, since it is dereferenced in the
       * comparisons. Example: an existing timespot with only an earliest date of day 4 and a new
       * one with a single date of day 2 and the same name compare 2 before 4, so the new one goes
       * first.
       */
      public void addTimespot(CDTimespot p_theCDTimespot)
      {
        int iPosition = 0;
        boolean bInserted = false;
        String sResourceName = p_theCDTimespot.m_sResourceName;
        Iterator<CDTimespot> theIterator = m_lstTimespotSet.iterator();
        while (theIterator.hasNext() && !bInserted)
        {
          CDTimespot theListCDTimespot = theIterator.next();
          int iCompare = sResourceName.compareToIgnoreCase(theListCDTimespot.m_sResourceName);
          if (iCompare > 0)
          {
            iPosition++;
          }
          else if (iCompare == 0)
          {
            // The four branches cover each pairing of "has a single date" between the new timespot
            // and the listed one, so mixed single-date and range entries still compare on one date
            // each.
            if (p_theCDTimespot.m_dteTimeSpotDate != null)
            {
              if (theListCDTimespot.m_dteTimeSpotDate != null)
              {
                if (p_theCDTimespot.m_dteTimeSpotDate.before(theListCDTimespot.m_dteTimeSpotDate))
                {
                  bInserted = true;
                  m_lstTimespotSet.add(iPosition, p_theCDTimespot);
                }
                else
                {
                  iPosition++;
                }
              }
              else
              {
                if (p_theCDTimespot.m_dteTimeSpotDate.before(theListCDTimespot.m_dteTimeSpotEarliestDate))
                {
                  bInserted = true;
                  m_lstTimespotSet.add(iPosition, p_theCDTimespot);
                }
                else
                {
                  iPosition++;
                }
              }
            }
            else
            {
              if (theListCDTimespot.m_dteTimeSpotDate != null)
              {
                if (p_theCDTimespot.m_dteTimeSpotEarliestDate.before(theListCDTimespot.m_dteTimeSpotDate))
                {
                  bInserted = true;
                  m_lstTimespotSet.add(iPosition, p_theCDTimespot);
                }
                else
                {
                  iPosition++;
                }
              }
              else
              {
                if (p_theCDTimespot.m_dteTimeSpotEarliestDate.before(theListCDTimespot.m_dteTimeSpotEarliestDate))
                {
                  bInserted = true;
                  m_lstTimespotSet.add(iPosition, p_theCDTimespot);
                }
                else
                {
                  iPosition++;
                }
              }              
            }            
          }
          else // iCompare < 0
          {
            bInserted = true;
            m_lstTimespotSet.add(iPosition, p_theCDTimespot);
          }
        }
        // Empty list, or every listed timespot sorts before the new one: append at the end.
        if (!bInserted)
        {
          m_lstTimespotSet.add(p_theCDTimespot);
        }
      }

      public List<CDTimespot> getTimespotList()
      {
        return m_lstTimespotSet;
      }
    }

    /**
     * Formats the date as dd/MM/yyyy in the default time zone; createBars reparses this string
     * with getYear, getMonth and getDay to rebuild the date at midnight.
     */
    public String convertDateToDDMMYYYYString(Date p_theDate)
    {
        String sResult = "";
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(p_theDate);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        sResult = sdf.format(aCalendar.getTime());
        return sResult;
    }
    
    /**
     * Reads day, month and year from fixed positions 0-2, 3-5 and 6-10, so any separator
     * characters are ignored; the string must be at least ten characters with digits in those
     * places or parsing throws. The result is local midnight of that day.
     */
    private Date convertStringToDate(String p_sDate)
    {
        String sYYYY = p_sDate.substring(6, 10);
        String sMM = p_sDate.substring(3, 5);
        String sDD = p_sDate.substring(0, 2);
        // GregorianCalendar takes a 0-based month, hence the minus one on the 1-based month in the
        // string.
        Calendar aCalendar = new GregorianCalendar(Integer.parseInt(sYYYY),
                                                   Integer.parseInt(sMM) - 1,
                                                   Integer.parseInt(sDD));
        return aCalendar.getTime();
    }

    /**
     * Same fixed positions as convertStringToDate, applied to one field at a time.
     */
    private int getYear(String p_sDate)
    {
        return Integer.parseInt(p_sDate.substring(6, 10));
    }

    private int getMonth(String p_sDate)
    {
        // 0-based, as GregorianCalendar takes it
        return Integer.parseInt(p_sDate.substring(3, 5)) - 1;
    }

    private int getDay(String p_sDate)
    {
        return Integer.parseInt(p_sDate.substring(0, 2));
    }

    /**
     * Groups the sorted bars per resource into rows: a bar that starts before the previous bar of
     * the same resource ends opens a new row, otherwise it joins the last row. Example for one
     * resource with day ranges 1-5, 3-8 and 9-10: the first opens row 1, 3 is before 5 so the
     * second opens row 2, and 9 is not before 8 so the third joins row 2. The LinkedHashMap keeps
     * resources in the sorted order.
     */
    private  LinkedHashMap<String,ArrayList<ArrayList<CDBar>>>  getSortedElements(CDBarSet p_theCDBarSet)
    {
      LinkedHashMap<String,ArrayList<ArrayList<CDBar>>> oSortedElements = new LinkedHashMap<String,ArrayList<ArrayList<CDBar>>>();
      List<CDBar> lstCDBar = p_theCDBarSet.getPeriodList();
      Iterator<CDBar> oIterator = lstCDBar.iterator();
      // Sentinel with an empty label and null dates, so the first real bar, given a non-empty
      // label, falls into the branch that creates its resource's entry.
      CDBar oPrevCDBar = new CDBar("", "", null, null, 0);
      while (oIterator.hasNext())
      {
        CDBar oCDBar = oIterator.next();
        // Exact, case-sensitive equality, unlike the case-insensitive ordering used when the bars
        // were sorted.
        if (oCDBar.m_sResourceLabel.equals(oPrevCDBar.m_sResourceLabel))
        {
          // Overlap is checked only against the immediately preceding bar, not against every bar
          // already placed in the row.
          if (oCDBar.m_dStartDate.before(oPrevCDBar.m_dEndDate))
          {
            ArrayList<CDBar> lstCurrentResourcePeriodArray = new ArrayList<CDBar>();
            lstCurrentResourcePeriodArray.add(oCDBar);
            oSortedElements.get(oCDBar.m_sResourceLabel).add(lstCurrentResourcePeriodArray);
          }
          else
          {
            // Appends to the most recently created row of this resource.
            oSortedElements.get(oCDBar.m_sResourceLabel).get(oSortedElements.get(oCDBar.m_sResourceLabel).size()-1).add(oCDBar);
          }
        }
        else
        {
          ArrayList<CDBar> lstCurrentResourcePeriodArray = new ArrayList<CDBar>();
          lstCurrentResourcePeriodArray.add(oCDBar);
          ArrayList<ArrayList<CDBar>> lstCurrentResourceArray = new ArrayList<ArrayList<CDBar>>();
          lstCurrentResourceArray.add(lstCurrentResourcePeriodArray);
          oSortedElements.put(oCDBar.m_sResourceLabel, lstCurrentResourceArray);
        }
        oPrevCDBar = oCDBar;
      }

      return oSortedElements;
  }

    /**
     * Counts rows, not distinct resources: the sum of row groups across all resources. Example:
     * one resource split into two rows plus another with one row gives 3.
     */
    private int getResourcesNumber(LinkedHashMap<String,ArrayList<ArrayList<CDBar>>>  p_oSortedBars)
    {
      int iResult = 0;
      Iterator<String> oIterator = p_oSortedBars.keySet().iterator();
      while (oIterator.hasNext())
      {
        iResult += p_oSortedBars.get(oIterator.next()).size();
      }
      return iResult;
   }

    /**
     * Total number of bars across every row of every resource, used to size the per-bar arrays in
     * createBars.
     */
    private int getPeriodsNumber(LinkedHashMap<String,ArrayList<ArrayList<CDBar>>>  p_oSortedBars)
    {
      int iResult = 0;
      Iterator<String> oIterator = p_oSortedBars.keySet().iterator();
      while (oIterator.hasNext())
      {
        Iterator<ArrayList<CDBar>> oSubIterator = p_oSortedBars.get(oIterator.next()).iterator();
        while (oSubIterator.hasNext())
        {
          iResult += oSubIterator.next().size();
        }
      }
      return iResult;
   }
    
    public String createBars(CDBarSet    p_theCDBarSet          ,
    		                 CDMilestoneSet   p_theCDMilestoneSet,
    		                 CDTimespotSet    p_theCDTimespotSet,
    		                 Date    p_dMagnetStartDate     ,
    		                 Date    p_dMagnetEndDate       ,
    		                 MegaObject p_oMasterPlan)
    {
    	// The license is applied before any ChartDirector object is created.
    	AnalysisRenderingToolbox.setChartDirectorLicense(m_oRoot);

      // Get tasks branches and number of tasks
      LinkedHashMap<String,ArrayList<ArrayList<CDBar>>>  oSortedBars = getSortedElements(p_theCDBarSet);
      // Number of bar rows after overlap splitting, which is not the same as the number of
      // resources.
      int iResourcesNumber = getResourcesNumber(oSortedBars);
      int iBarsNumber = getPeriodsNumber(oSortedBars);
      // Ends as the highest timespot line number, i.e. how many rows the timespot block occupies.
      int iMaxLineNum = 0; // Max # of timespots lines + 1
      int iMlstRow = 0;
      if (p_theCDMilestoneSet.getMlstList().size() > 0)
      {
        iMlstRow = 1;
      }
      // 30 pixels per row plus 40 for margins. Example: 3 bar rows, 2 timespots and some
      // milestones give 30*(3+2+1)+40 = 220 pixels.
      int iHeight = 30 * (iResourcesNumber + p_theCDTimespotSet.getTimespotList().size() + iMlstRow) + 40;
      int iWhiteColor = 0xffffff;

      // Create a XYChart object of width 640 pixels and 30 pixels per row
      // with a white background and no 3D border
      XYChart oGanttChart = new XYChart(640, iHeight, iWhiteColor, iWhiteColor, 0);

      CDTimespotSet theCDTimespotSet = p_theCDTimespotSet;      

      int iTimespotsNumber = theCDTimespotSet.getTimespotList().size();

      // Timespot: Labels for the tasks and milestones
      String sTimespotLabels[] = new String[iTimespotsNumber + 1];
      sTimespotLabels[0] = "";
 
      // Timespot: Data used to draw the markers and connecting lines
      double dTimespotLineNums[] = new double[iTimespotsNumber];
      Date   dateTimespotDate[]   = new Date[iTimespotsNumber];
      Date   dateTimespotEndDate[]   = new Date[iTimespotsNumber];
      int    iTimespotColors[]   = new int[iTimespotsNumber];

      int iTimespotNumber = 0;
      Iterator<CDTimespot> theIterator = theCDTimespotSet.getTimespotList().iterator();
    
      // Without an existing master plan no start, end or current-date lines are drawn.
      if(p_oMasterPlan == null || !p_oMasterPlan.exists()){
      }
      else{
        // The start-date line is drawn only when the Master Plan metaclass defines the Display
        // Start Date Line attribute, the plan's flag is "1" and its start date has a non-empty
        // display value.
        if (p_oMasterPlan.getRoot().getCollection("~P20000000c10[MetaClass]").get("~EAi7e82o5T50[Master Plan]").getCollection("~k0000000C820[MetaAttribute]").get("~krMqJn1YFDy9[Display Start Date Line]").exists())
        {
          // The display form is used only to test for emptiness; the internal form supplies the
          // Date itself.
          if (p_oMasterPlan.getProp("~krMqJn1YFDy9[Display Start Date Line]").equals("1") && !((String)p_oMasterPlan.getProp("~wUwyAZZS9D60[Master Plan Start Date]","Display")).isEmpty())
          {
            // Converting to dd/MM/yyyy and rebuilding a GregorianCalendar below drops any time of
            // day, so the line sits at midnight of that date.
            String sStartDate = convertDateToDDMMYYYYString((Date)p_oMasterPlan.getProp("~wUwyAZZS9D60[Master Plan Start Date]","Internal"));
            String sMasterPlanStartDateColor = p_oMasterPlan.getProp("~sHDpVxjXFjUM[Master Plan Start Date Line Color]");
            int startDateColor;
            if(!StringUtils.isBlank(sMasterPlanStartDateColor))
              startDateColor = Integer.parseInt(sMasterPlanStartDateColor.substring(1), 16);
            else 
              startDateColor = 0x00FF00;
            // Marks go on the y axis because after swapXY it is the horizontal date axis; the dash
            // pattern makes a dashed vertical line.
            oGanttChart.yAxis().addMark(Chart.CTime((new GregorianCalendar(getYear(sStartDate), getMonth(sStartDate), getDay(sStartDate))).getTime()), oGanttChart.dashLineColor(startDateColor, 0x0505));
          }       
        }
        // Unlike the start line, the end line does not check that the metaclass defines its
        // display attribute; it reads the flag and end date directly.
        if (p_oMasterPlan.getProp("~BrMq5n1YFvw9[Display End Date Line]").equals("1") && !((String)p_oMasterPlan.getProp("~4rbsVqnUFvQM[Master Plan End Date]","Display")).isEmpty()){
            String sEndDate = convertDateToDDMMYYYYString((Date) p_oMasterPlan.getProp("~4rbsVqnUFvQM[Master Plan End Date]","Internal"));
            String sMasterPlanEndDateColor = p_oMasterPlan.getProp("~UIDpnxjXF1WM[Master Plan End Date Line Color]");
            int endDateColor;
            if(!StringUtils.isBlank(sMasterPlanEndDateColor))
              endDateColor = Integer.parseInt(sMasterPlanEndDateColor.substring(1), 16);
            else 
              endDateColor = 0xFF0000;
            oGanttChart.yAxis().addMark(Chart.CTime((new GregorianCalendar(getYear(sEndDate), getMonth(sEndDate), getDay(sEndDate))).getTime()), oGanttChart.dashLineColor(endDateColor, 0x0505));
         }
         if (p_oMasterPlan.getProp("~DsMqTn1YFXz9[Display Current Date Line]").equals("1")){
           String  sTimespotColor = p_oMasterPlan.getProp("~2GDpbykXFjWR[Master Plan Current Date Line Color]");
           int currentDateColor;
           if(!StringUtils.isBlank(sTimespotColor))
             currentDateColor = Integer.parseInt(sTimespotColor.substring(1), 16);
           else 
             currentDateColor = 0x00FFFF;
           // The current-date line uses the present moment including the time of day, not
           // midnight.
           oGanttChart.yAxis().addMark(Chart.CTime(new GregorianCalendar().getTime()), oGanttChart.dashLineColor(currentDateColor, 0x0505));
         }
      }
     
      // Timespots arrive sorted by resource name and date; each one gets its own layers so it can
      // carry its own color, symbol and label.
      while(theIterator.hasNext())
      {
        CDTimespot theCDTimespot = theIterator.next();

        // Block markup limits the name to 140 pixels and truncates anything longer.
        sTimespotLabels[iTimespotNumber+1] = "<*block,maxwidth=140,truncate=1*>" + theCDTimespot.m_sResourceName + "<*/*>";
        // Line numbers are 1-based while chart rows are 0-based.
        dTimespotLineNums[iTimespotNumber] = theCDTimespot.m_iLineNum - 1;
        if (theCDTimespot.m_iLineNum > iMaxLineNum)
        {
          iMaxLineNum = theCDTimespot.m_iLineNum;
        }
        // A single-date timespot uses only the start slot; a range fills both slots from earliest
        // and latest.
        if (theCDTimespot.m_dteTimeSpotDate != null)
        {
          dateTimespotDate[iTimespotNumber] = theCDTimespot.m_dteTimeSpotDate;
        }
        else
        {
          dateTimespotDate[iTimespotNumber] = theCDTimespot.m_dteTimeSpotEarliestDate;
          dateTimespotEndDate[iTimespotNumber]   = theCDTimespot.m_dteTimeSpotLatestDate;           
        }

        iTimespotColors[iTimespotNumber] = theCDTimespot.m_iTimespotColor;
        
        // One-element arrays because every layer here plots exactly one point on this timespot's
        // row.
        double[] line_nums = { theCDTimespot.m_iLineNum - 1};
        String[] sName = { theCDTimespot.m_sTimespotName};

        // Marker symbol
        int iShape = 2;
        
        if (!StringUtils.isBlank(theCDTimespot.m_sTimespotShape))
        {
          // Map the timespot shape code to a ChartDirector symbol
          if (theCDTimespot.m_sTimespotShape.equals("AR"))
          {
            iShape = 6;
          }
          if (theCDTimespot.m_sTimespotShape.equals("CI"))
          {
            iShape = 7; 
          }
          if (theCDTimespot.m_sTimespotShape.equals("RH"))
          {
            iShape = 2;
          }
          if (theCDTimespot.m_sTimespotShape.equals("HB"))
          {
            iShape = 7;
          }          
          if (theCDTimespot.m_sTimespotShape.equals("HC"))
          {
            iShape = 7;
          }
          if (theCDTimespot.m_sTimespotShape.equals("HT"))
          {
            iShape = 7;
          }
          if (theCDTimespot.m_sTimespotShape.equals("TB"))
          {
            iShape = 7;
          }
          if (theCDTimespot.m_sTimespotShape.equals("TC"))
          {
            iShape = 7;
          }
          if (theCDTimespot.m_sTimespotShape.equals("TT"))
          {
            iShape = 7;
          }
        }
     
        if (theCDTimespot.m_dteTimeSpotDate != null)
        {
          // Single date: one 15-pixel marker in the timespot color, used for both fill and edge.
          ScatterLayer oTimespotDrawnLayer   = oGanttChart.addScatterLayer(line_nums, Chart.CTime(new Date[]{dateTimespotDate[iTimespotNumber]}), theCDTimespot.m_sTimespotName, iShape, 15, theCDTimespot.m_iTimespotColor, theCDTimespot.m_iTimespotColor);
          
          // Extra field 0 holds the timespot name, which the {field0} format prints as the data
          // label.
          oTimespotDrawnLayer.addExtraField(sName); // Add the sName array as extra field
          oTimespotDrawnLayer.setDataLabelFormat("{field0}");
          oTimespotDrawnLayer.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);
        }
        else
        {
          //Timespot start date marker
          Date   timespotStartDate[] = { dateTimespotDate[iTimespotNumber]  };
          // Ranged timespot: a marker at the earliest date, another at the latest date and a box
          // between them.
          ScatterLayer timespotStartLayer   = oGanttChart.addScatterLayer(line_nums, Chart.CTime(timespotStartDate), theCDTimespot.m_sTimespotName , iShape, 15, theCDTimespot.m_iTimespotColor, theCDTimespot.m_iTimespotColor);
          
          //Timespot end date marker
          Date   timespotEndDate[] = { dateTimespotEndDate[iTimespotNumber]  };
          ScatterLayer timespotEndLayer   = oGanttChart.addScatterLayer(line_nums, Chart.CTime(timespotEndDate ), theCDTimespot.m_sTimespotName , iShape, 15, theCDTimespot.m_iTimespotColor, theCDTimespot.m_iTimespotColor);
          
          // Timespot bar
          BoxWhiskerLayer timespotBarLayer   = oGanttChart.addBoxWhiskerLayer(Chart.CTime(timespotStartDate), Chart.CTime(timespotEndDate), null, null, null, theCDTimespot.m_iTimespotColor, -0x00fff9, -0x00fff9);

          // Places the box on this timespot's row instead of the default sequential x positions.
          timespotBarLayer.setXData(line_nums);

          timespotBarLayer.setBorderColor(-0x00fff9);
          
          timespotBarLayer.addExtraField(sName); //Add the sName array as extra field
          timespotBarLayer.setDataLabelFormat("{field0}");
          timespotBarLayer.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);
          // A fixed 10-pixel thickness, thinner than the main bars whose width scales with the
          // chart height.
          timespotBarLayer.setDataWidth(10);
        }        
        iTimespotNumber++;
      }
      
      // Row labels
      String sRowLabels[] = new String[iResourcesNumber + Math.max(theCDTimespotSet.getTimespotList().size(), iMaxLineNum) + iMlstRow];

      int iTaskNum = 0;      
      Iterator<CDTimespot> theTimespotIterator = theCDTimespotSet.getTimespotList().iterator();      
      while (theTimespotIterator.hasNext())
      {        
        CDTimespot theCDTimespot = theTimespotIterator.next();

        // Timespots sharing a line number write the same slot, so the last one in sorted order
        // sets that row's label.
        sRowLabels[theCDTimespot.m_iLineNum - 1] = "<*block,maxwidth=140*>" + theCDTimespot.m_sResourceName + "     <*/*>";
        iTaskNum++;
      }
      // The milestone row label comes from a code template and sits at index iMaxLineNum, just
      // below the timespot rows.
      if (iMlstRow > 0)
      {
          // The milestone label goes at index iMaxLineNum, the row the milestone markers use.
          sRowLabels[iMaxLineNum] = "<*block,maxwidth=140*>" + m_oRoot.currentEnvironment().resources().codeTemplate("~Hm5Kpw649jE0[tones]", "") + "     <*/*>";
      }

      // Per-bar arrays, all indexed by iBarNum in the row order built by getSortedElements.
      String sBarLabels[] = new String[iBarsNumber];
      double dBarLineNums[] = new double[iBarsNumber];
      Date   dateBarStartDates[] = new Date[iBarsNumber];
      Date   dateBarEndDates[]   = new Date[iBarsNumber];
      int    iBarColors[]        = new int[iBarsNumber];

      iTaskNum = 0;
      int iBarNum = 0;
      
      Iterator<String> theResourceIterator = oSortedBars.keySet().iterator();
      while (theResourceIterator.hasNext())
      {
        String sResourceLabel = theResourceIterator.next();
        Iterator<ArrayList<CDBar>> theRowIterator = oSortedBars.get(sResourceLabel).iterator();
        while (theRowIterator.hasNext())
        {
          // One row per group of non overlapping bars
          sRowLabels[iTaskNum + iMlstRow + iMaxLineNum] = "<*block,maxwidth=140*>" + sResourceLabel + "     <*/*>";
          Iterator<CDBar> theBarIterator = theRowIterator.next().iterator();
          while (theBarIterator.hasNext())
          {
            CDBar theCDBar = theBarIterator.next();
            sBarLabels[iBarNum] = theCDBar.m_sPeriodLabel;
            // Bar rows start after the timespot rows and the optional milestone row.
            dBarLineNums[iBarNum] = iTaskNum + iMlstRow + iMaxLineNum; // # index
            dateBarStartDates[iBarNum] = theCDBar.m_dStartDate;
            dateBarEndDates[iBarNum] = theCDBar.m_dEndDate;
            iBarColors[iBarNum] = theCDBar.m_iColor;
            iBarNum++;
          }
          iTaskNum++;
        }
      }

      // Leaves 150 pixels on the left for row labels and 20 on top; the plot height is the chart
      // height minus the 40-pixel margin added earlier.
      oGanttChart.setPlotArea(150, 20, 460, iHeight - 40, 0xffffff, 0xeeeeee, -0x00ffff, 0xc0c0c0, 0xc0c0c0).setGridWidth(2, 1, 1, 1);

      
      // After the swap the x axis runs vertically and holds the rows, while the y axis runs
      // horizontally and holds the dates.
      oGanttChart.swapXY();

      // The magnet range is the earliest and latest date seen while parsing; getUnit picks the
      // tick step in seconds.
      oGanttChart.yAxis().setDateScale(p_dMagnetStartDate, p_dMagnetEndDate, getUnit(p_oMasterPlan, p_dMagnetStartDate,p_dMagnetEndDate));      
      // Ticks at the start of a year show the year in bold and ticks at the start of a month show
      // the abbreviated month name.
      oGanttChart.yAxis().setMultiFormat(Chart.StartOfYearFilter(),"<*font=Arial bold*>{value|yyyy}",
                                     Chart.StartOfMonthFilter(), "<*font=Arial*>{value|mmm}");      
      // In a swapped chart the right-hand y axis is drawn along the top edge.
      oGanttChart.setYAxisOnRight();

      oGanttChart.xAxis().setLabels(sRowLabels);
      // Reversing the row axis keeps row 0, the first timespot line, at the top of the chart.
      oGanttChart.xAxis().setReverse();
      // The half-row offset puts grid lines between rows so each bar sits centred in its row.
      oGanttChart.xAxis().setTickOffset(0.5);
         
      int iMlstNumber = 0;
      int iMlstTotal = p_theCDMilestoneSet.getMlstList().size();
      // Every milestone is plotted on the same row, index iMaxLineNum.
      double[] dMlstLineNums = new double[iMlstTotal];
      for(int i=0;i<iMlstTotal;i++)
      {
    	  dMlstLineNums[i] = iMaxLineNum;
      }

      Date[] dMlstDates = new Date[iMlstTotal];

      String[] sMlstLabels = new String[iMlstTotal];

      Iterator<CDMilestone> theMilestoneIterator = p_theCDMilestoneSet.getMlstList().iterator();
      while (theMilestoneIterator.hasNext())
      {
        CDMilestone theCDMilestone = theMilestoneIterator.next();
        dMlstDates[iMlstNumber] = theCDMilestone.m_dDate;
        sMlstLabels[iMlstNumber] = theCDMilestone.m_sName;
        iMlstNumber++;
      }

      // Milestone marker
      ScatterLayer oMlstLayer = oGanttChart.addScatterLayer(dMlstLineNums, Chart.CTime(dMlstDates), "", 2, 15, 0xc5d3e2, 0x5883ad);
      oMlstLayer.addExtraField(sMlstLabels); // Add the sMlstLabels array as extra field
      oMlstLayer.setDataLabelFormat("{field0}");
      oMlstLayer.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);
      // The second form of the box-whisker layer takes one color per bar, so each bar keeps the
      // color chosen in generateChart.
      BoxWhiskerLayer layer = oGanttChart.addBoxWhiskerLayer2(Chart.CTime(dateBarStartDates), Chart.CTime(dateBarEndDates), null, null, null, iBarColors);

      // Puts each bar on its computed row index.
      layer.setXData(dBarLineNums);
      layer.setBorderColor(0x0c);

      // As each bar is used to represent a task, we can attach the task name as an extra field
      layer.addExtraField(sBarLabels);

      // Use field 0 of the BoxWhiskerLayer as the labels
      layer.setDataLabelFormat("{field0}");
      layer.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);
      // Bars fill 80% of a row's share of the plot height. Example: a 220-pixel chart gives
      // (180*80/100)/6 = 24 pixels per bar with 6 rows.
      layer.setDataWidth( ((iHeight - 40) * 80 / 100) / sRowLabels.length);

      // Output the chart
      String sGeneratedFileName = m_oRoot.currentEnvironment().toolkit().getStringFromID(m_oRoot.currentEnvironment().toolkit().generateID()) + ".jpg";
      // The image is written through the write location, and the path returned is the matching
      // read location for the same file name.
      oGanttChart.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(m_oContext, m_oRoot) + sGeneratedFileName);
      return AnalysisRenderingToolbox.getGenerationFolderRead(m_oContext, m_oRoot, sGeneratedFileName);
    }

    /**
     * Returns the date-axis tick step in seconds. A non-empty master plan unit selects it
     * directly: "d" gives 7 days, "w" 30 days, "m" and "q" 90 days, "y" 360 days, and any other
     * value keeps the 90-day default. Otherwise the step follows the length of the magnet range.
     */
    private int getUnit(MegaObject p_oMasterPlan, Date p_dMagnetStartDate, Date p_dMagnetEndDate)
    {
      int iDateScaleUnit = 7776000; // 90 days

      String cMasterPlanUnit = "";
      
      // The unit is read only for an existing plan; a null or non-existing plan falls through to
      // the duration-based step.
      if(p_oMasterPlan != null && p_oMasterPlan.exists())
          cMasterPlanUnit = p_oMasterPlan.getProp("~20f0qDmT9b30[Master Plan Time Unit]");
      
      if (!cMasterPlanUnit.equals(""))
        {          
          if (cMasterPlanUnit.equals("d"))
          {
            iDateScaleUnit = 604800; // 7 days
          }          
          if (cMasterPlanUnit.equals("w"))
          {
            iDateScaleUnit = 2592000; // 30 days
          }
          if (cMasterPlanUnit.equals("m"))
          {
            iDateScaleUnit = 7776000; // 90 days
          }
          if (cMasterPlanUnit.equals("q"))
          {
            iDateScaleUnit = 7776000; // 90 days
          }
          if (cMasterPlanUnit.equals("y"))
          {            
            iDateScaleUnit = 31104000; // 360 days
          }
        }
        else // If no master plan specified
        {
          // Whole days by integer division of the millisecond span, so both magnet dates must be
          // non-null here. Example: a 100-day range is not below 90 but is below 360, giving
          // 2592000 seconds (30 days).
          int iNumberOfDays = (int)((p_dMagnetEndDate.getTime()-p_dMagnetStartDate.getTime())/  (1000 * 60 * 60 * 24));
          if (iNumberOfDays < 15)
          {
            iDateScaleUnit = 86400; // 1 day
          }
          else if (iNumberOfDays < 90)
          {
            iDateScaleUnit = 604800; // 7 days
          }
          else if (iNumberOfDays < 360)
          {
            iDateScaleUnit = 2592000; // 30 days
          }
          else if (iNumberOfDays < 1080)
          {
             iDateScaleUnit = 7776000; // 90 days
          }
          else if (iNumberOfDays < 1800)
          {
              iDateScaleUnit = 15552000; // 180 days
          }
          else
          {
              iDateScaleUnit = 31104000; // 360 days
          }
        }    
        return iDateScaleUnit;          
    }    
        
	/**
	 * Parses the document into bars, milestones and timespots, tracks the overall date range and
	 * the master plan, and returns the path of the image written by createBars. oMasterPlan is
	 * overwritten by every branch that resolves one, so the last resource processed decides which
	 * plan is used.
	 */
	public String generateChart() {

		ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
		oErrorLogFormater.openSession(m_oRoot);
		oErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: GanttXmlToChartDirector: generateChart");
		
		CDBarSet oCDBarSet = new CDBarSet();
		CDMilestoneSet oCDMilestoneSet = new CDMilestoneSet();
		CDTimespotSet oCDTimespotSet = new CDTimespotSet();
		
		Date dateMagnetStartDate = null;
		Date dateMagnetEndDate = null;
		
        // Resource elements are taken in document order; their sub-elements are found by scanning
        // period elements or by ID lookup.
        NodeList oNodeListResources = m_domXML.getElementsByTagName("resource");
        int iResourcesNumber = oNodeListResources.getLength();
        
        MegaObject oMasterPlan = null;
                
		for(int iResourceNum = 0; iResourceNum < iResourcesNumber; iResourceNum++)
		{
		  Element oResource = (Element)oNodeListResources.item(iResourceNum);  
		  String sAttrResourceId = oResource.getAttribute("id");
		  // The milestone resource: every period anywhere in the document whose resource_id is
		  // R_MLST becomes one milestone.
		  if (sAttrResourceId.compareToIgnoreCase("R_MLST") == 0)
		  {
		      NodeList oNodeListPeriods = m_domXML.getElementsByTagName("period");
		      int iPeriodsNumber = oNodeListPeriods.getLength();
		      for (int iPeriodNum = 0; iPeriodNum < iPeriodsNumber; iPeriodNum++)
		      {			    
			    Element oPeriod = (Element)oNodeListPeriods.item(iPeriodNum);			  
				String sAttrPeriodResourceId = oPeriod.getAttribute("resource_id");
				if (sAttrPeriodResourceId.equalsIgnoreCase("R_MLST"))
				{
				  // The first two characters of the period ID are dropped to get the model object
				  // ID, and the first owning master plan becomes the current plan.
				  oMasterPlan = m_oRoot.getObjectFromID(oPeriod.getAttribute("id").substring(2)).getCollection("~1mdl)LY)7nj0[Owning Master Plan]").get(1);  
				  String sAttrPeriodResourceName = oPeriod.getAttribute("name");
				  sAttrPeriodResourceName = "<*block,maxwidth=80,truncate=1*>"+ sAttrPeriodResourceName +"<*/*>";
				  double dTaskNo = 0.0;
				  // Milestones use only the start attribute, in dd/MM/yyyy form.
				  Date dateCurrentMilestoneDate = convertStringToDate(oPeriod.getAttribute("start"));
				  // Every branch widens the same min/max range, which later bounds the time axis.
				  if ((dateMagnetStartDate == null) || (dateMagnetStartDate.after(dateCurrentMilestoneDate)))
				  {
				    dateMagnetStartDate = dateCurrentMilestoneDate;
				  }
				  if ((dateMagnetEndDate == null) || (dateMagnetEndDate.before(dateCurrentMilestoneDate)))
				  {
				    dateMagnetEndDate = dateCurrentMilestoneDate;
				  }
				  oCDMilestoneSet.addMilestone(new CDMilestone(sAttrPeriodResourceName, dTaskNo, dateCurrentMilestoneDate));
			    }
			  }
		  }// End manage milestones
		  else if (sAttrResourceId.substring(0, 5).compareToIgnoreCase("R_REF") == 0)//Manage reference milestones
			{
			  Element oAttribute = (Element)oResource.getElementsByTagName("attribute").item(0);
			  
			  // The plan comes from the refmasterplan attribute of the first attribute element
			  // under this resource.
			  oMasterPlan = m_oRoot.getObjectFromID(oAttribute.getAttribute("refmasterplan"));
			  
			  NodeList oNodeListReferenceTimePeriods = m_domXML.getElementsByTagName("period");
			  int iReferenceTimePeriodsNumber = oNodeListReferenceTimePeriods.getLength();

			  for(int iReferenceTimePeriodNum = 0; iReferenceTimePeriodNum < iReferenceTimePeriodsNumber; iReferenceTimePeriodNum++)
			  {
				Element oPeriod = (Element)oNodeListReferenceTimePeriods.item(iReferenceTimePeriodNum);
				String sResourceIdTmp = oPeriod.getAttribute("resource_id");
				if (sResourceIdTmp.compareToIgnoreCase(sAttrResourceId) == 0)
				{
				  // The digits after "R_REF" become the 1-based line number, so every timespot of
				  // one reference resource shares a row; non-digits make parseInt throw.
				  int iResourceId = Integer.parseInt(sResourceIdTmp.substring(5));
				  MegaObject oReferenceTimeSpot = m_oRoot.getObjectFromID(oPeriod.getAttribute("id").substring(2));
				  MegaObject oOwnerTimeline = oReferenceTimeSpot.getCollection("~ydn9djIAEHw3[Owner Timeline]").get(1);
				  // Display values are used to test whether each date is filled; the internal
				  // values are read below only when needed.
				  String sTimespotDate = (String)oReferenceTimeSpot.getProp("~VaaBixJAE5hL[Date of the Time spot]","Display");
				  String sTimeSpotDateEarliest = (String)oReferenceTimeSpot.getProp("~BSktzFl9E1eO[Date at Earliest]", "Display");
				  String sTimeSpotDateLatest = (String)oReferenceTimeSpot.getProp("~eTktGGl9EbiO[Date at the latest]", "Display");				  
				  
				  String sTimespotColor  = "";
				  String sTimespotShape  = "";
				  String sTimespotBarShape = "";
				  MegaObject oReferenceTimeline = null;
				  
				  // Color and shapes come from the plan's reference timeline; when the owner
				  // timeline is not directly in that collection, dynamicganttHTMLRenderer resolves
				  // it from the plan.
				  if (!oMasterPlan.isEmpty())
				  {
					if (oMasterPlan.getCollection("~QIh1Ngm9E1dM[Reference Timeline]").get(oOwnerTimeline.getID()).exists())
					{
					  oReferenceTimeline = oMasterPlan.getCollection("~QIh1Ngm9E1dM[Reference Timeline]").get(oOwnerTimeline.getID());
					}
					else
					{
						dynamicganttHTMLRenderer ganttRenderer = new dynamicganttHTMLRenderer();
						oReferenceTimeline = ganttRenderer.goToMasterPlanFromTimeline(oMasterPlan, oOwnerTimeline);
					}
					if (oReferenceTimeline != null)
					{
					  MegaObject oReferenceTimeLineInMasterPlan = oMasterPlan.getCollection("~QIh1Ngm9E1dM[Reference Timeline]").get(oReferenceTimeline.getID());

					  sTimespotColor  = oReferenceTimeLineInMasterPlan.getProp("~Y0vyut38EvhF[Reference Milestones Color]");
					  sTimespotShape  = oReferenceTimeLineInMasterPlan.getProp("~v3vyrJ48Ez7K[Reference Milestones Shape]");
					  sTimespotBarShape = oReferenceTimeLineInMasterPlan.getProp("~(Eh8lxKCErEG[Reference Timespots Bar Shape]");					  
					}
				  }
				  // Parses the color after its first character as hex, otherwise uses the default
				  // grey-blue 0xc3ccd7.
				  int iTimespotColor = 0;
				  if(!StringUtils.isBlank(sTimespotColor))
				    iTimespotColor = Integer.parseInt(sTimespotColor.substring(1), 16);
				  else 
					iTimespotColor = 0xc3ccd7;
				  
				  Date dMilestoneDate = null;
				  Date dTimeSpotDateEarliest = null;
				  Date dTimeSpotDateLatest = null;
				  				  
				  // A single date takes precedence; the earliest/latest range is read only when
				  // the single date is empty.
				  if(!sTimespotDate.isEmpty()){
					  dMilestoneDate = (Date)oReferenceTimeSpot.getProp("~VaaBixJAE5hL[Date of the Time spot]","Internal");
					  
					  if ((dateMagnetStartDate == null) || (dateMagnetStartDate.after(dMilestoneDate)))
					  {
						dateMagnetStartDate = dMilestoneDate;
					  }
					  if ((dateMagnetEndDate == null) || (dateMagnetEndDate.before(dMilestoneDate)))
					  {
						dateMagnetEndDate = dMilestoneDate;
					  } 
				  }
				  else{
					 dTimeSpotDateEarliest = (Date)oReferenceTimeSpot.getProp("~BSktzFl9E1eO[Date at Earliest]","Internal");
					 dTimeSpotDateLatest = (Date)oReferenceTimeSpot.getProp("~eTktGGl9EbiO[Date at the latest]","Internal");
					 // Range ends only widen the magnet range when non-null.
					 if (dTimeSpotDateEarliest != null && ((dateMagnetStartDate == null) || (dateMagnetStartDate.after(dTimeSpotDateEarliest))))
					 {
						dateMagnetStartDate = dTimeSpotDateEarliest;
					 }
					 if (dTimeSpotDateLatest != null && ((dateMagnetEndDate == null) || (dateMagnetEndDate.before(dTimeSpotDateLatest))))
					 {
						dateMagnetEndDate = dTimeSpotDateLatest;
					 }
				  }
				  
				  String sTimeSpotName  = oReferenceTimeSpot.getProp("~Z20000000D60[Short Name]");       
                  sTimeSpotName = "<*block,maxwidth=80,truncate=1*>"+ sTimeSpotName +"<*/*>";
                  
                  String sTimespotColorGroup = "";
                  // When the display mode is "E" the row label is the owner timeline's short name;
                  // otherwise every timespot shares one label from a code template.
                  if(dynamicganttHTMLRenderer.sRefMilestoneDisplay.equals("E")){
                      sTimespotColorGroup = oOwnerTimeline.getProp("~Z20000000D60[Short Name]");
                  }
                  else{
                      sTimespotColorGroup = AnalysisRenderingToolbox.getCodeTemplate("~e3vyHw08En1F[Reference TimeSpots]", oOwnerTimeline.getRoot());
                  }
                  // A timespot is kept only when it has a single date or both range ends; one with
                  // a single range end is dropped.
                  if(!sTimespotDate.isEmpty() || (!sTimeSpotDateEarliest.isEmpty() && !sTimeSpotDateLatest.isEmpty()))
                  {
                      oCDTimespotSet.addTimespot(new CDTimespot(iResourceId, sTimespotColorGroup, sTimeSpotName, dMilestoneDate, dTimeSpotDateEarliest,dTimeSpotDateLatest, iTimespotColor, sTimespotShape, sTimespotBarShape));
                  }                  			  
				}
			  }
			  
			}// End: Manage reference milestones
			else if (sAttrResourceId.substring(0, 5).compareToIgnoreCase("R_CNF") != 0)
			{
			  String sParentId = oResource.getAttribute("parent");
			  // Resources without a parent produce no bar.
			  if (sParentId.contentEquals(""))
			  {
		      }
        else
        {
          MegaObject oParentResource = m_oRoot.getObjectFromID(sParentId.substring(2));
			    // A parent whose class is MetaClass means the resource itself names a model
			    // object; the bar label is then the resource's own name.
			    if (oParentResource.getClassObject().sameID("~P20000000c10[MetaClass]"))
          {
					String sResourceKey = sAttrResourceId.substring(2);
					String sPeriodKey = "P_" + sResourceKey;
					// Only Time Period objects become bars in this branch; the plan is taken from
					// the period's first Master Plan link.
					if (m_oRoot.getObjectFromID(sResourceKey).getClassObject().sameID("~7ChrtiDo4vb0[Time Period]"))
					{
						oMasterPlan = m_oRoot.getObjectFromID(sResourceKey).getCollection("~iBkX7VOo5X20[Master Plan]").get(1);

					// The period element's ID is "P_" plus the resource key; getElementById finds
					// it only when the document declares that attribute as an ID.
					Element objTimePeriod = m_domXML.getElementById(sPeriodKey);
					String sTimePeriodName = "";
					NodeList atributesNodeList = objTimePeriod.getElementsByTagName("attributes");
                 
                if (atributesNodeList.getLength() > 0)
                {
                  Element attributesElem = (Element)atributesNodeList.item(0);
                  NodeList attributeNodeList = attributesElem.getElementsByTagName("attribute");
                  int iNbExploredAttributes = attributeNodeList.getLength();
                  
                  boolean blnFound = false;
                  
                  // Stops at the first attribute named TimePeriod_Name (case-insensitive); without
                  // one the period label stays empty.
                  for(int iAttributeNum = 0; blnFound == false && iAttributeNum < iNbExploredAttributes; iAttributeNum++)
                  {
                    Element attribute = (Element)attributeNodeList.item(iAttributeNum);
                    if (attribute.getAttribute("name").compareToIgnoreCase("TimePeriod_Name") == 0)
                    {
                      sTimePeriodName = attribute.getTextContent();
                      blnFound = true;
                    }
                  }
                }
					String sAttrStyle = objTimePeriod.getAttribute("style");
					String sAttrTimePeriodStart = objTimePeriod.getAttribute("start");
					String sAttrTimePeriodEnd = objTimePeriod.getAttribute("end");
					Date dStart = convertStringToDate(sAttrTimePeriodStart);
					Date dEnd = convertStringToDate(sAttrTimePeriodEnd);
					if ((dateMagnetStartDate == null) || (dateMagnetStartDate.after(dStart)))
					{
						dateMagnetStartDate = dStart;
					}
					if ((dateMagnetEndDate == null) || (dateMagnetEndDate.before(dEnd)))
					{
						dateMagnetEndDate = dEnd;
					}
					String sAttrResourceName = oResource.getAttribute("name");
					String sResourceLabel = sAttrResourceName;
					String sPeriodLabel = sTimePeriodName;

					// Bar color
					int iBarColor = 0x5ae65a; // Default color					
					// Without the fixed-color attribute on the Time Period metaclass, the style
					// text decides: Preparation, Production or Retirement, checked in that order,
					// otherwise the default green.
					if(!m_oRoot.getCollection("~P20000000c10[MetaClass]").get("~7ChrtiDo4vb0[Time Period]").getCollection("~k0000000C820[MetaAttribute]").get("~faJBOms0EDxE[Time Period color with fixed date]").exists()){
                        iBarColor = 0x5ae65a; // Default color
                        if (sAttrStyle.contains("Preparation"))
                        {
                        	iBarColor = 0xa44805;
                        }
                        else if (sAttrStyle.contains("Production"))
                        {
                        	iBarColor = 0x5ae65a;
                        }
                        else if (sAttrStyle.contains("Retirement"))
                        {
                            iBarColor = 0xe6675a; 
                        }
					}
					else{
					    // With the attribute defined, a non-blank fixed color wins; a blank one
					    // falls back to the same style-keyword rules.
					    String sTimespotColor  = m_oRoot.getObjectFromID(sResourceKey).getProp("~faJBOms0EDxE[TimePeriodColorFixed]");
					    if(!StringUtils.isBlank(sTimespotColor))
					        iBarColor = Integer.parseInt(sTimespotColor.substring(1), 16);
					    else{ 
					        iBarColor = 0x5ae65a; // Default color
					        if (sAttrStyle.contains("Preparation"))
					        {
					            iBarColor = 0xa44805;
					        }
					        else if (sAttrStyle.contains("Production"))
					        {
					            iBarColor = 0x5ae65a;
					        }
					        else if (sAttrStyle.contains("Retirement"))
					        {
					            iBarColor = 0xe6675a; 
					        }						        
					    }
					}

					// Inserted in sorted position so getSortedElements can group and split rows.
					oCDBarSet.addBar(new CDBar(sResourceLabel, sPeriodLabel, dStart, dEnd, iBarColor));
					}
			  }
			  else
			  {
				// Parent is not a MetaClass object: the period is found the same way, but the bar
				// is labelled with the parent element's name.
				String sResourceKey = sAttrResourceId.substring(2);
				String sPeriodKey = "P_" + sResourceKey;
				Element objTimePeriod = m_domXML.getElementById(sPeriodKey);
				String sTimePeriodName = "";
				NodeList atributesNodeList = objTimePeriod.getElementsByTagName("attributes");
				if (atributesNodeList.getLength() > 0)
				{
					Element attributesElem = (Element)atributesNodeList.item(0);
					NodeList attributeNodeList = attributesElem.getElementsByTagName("attribute");
					int iNbExploredAttributes = attributeNodeList.getLength();

					boolean blnFound = false;

					for(int iAttributeNum = 0; blnFound == false && iAttributeNum < iNbExploredAttributes; iAttributeNum++)
					{
						Element attribute = (Element)attributeNodeList.item(iAttributeNum);
						if(attribute.getAttribute("name").compareToIgnoreCase("TimePeriod_Name") == 0)
						{
							sTimePeriodName = attribute.getTextContent();
							blnFound = true;
						}
					}
				}

				// The parent is looked up by its full ID, prefix included, unlike the stripped ID
				// used for model lookups.
				Element objParent = m_domXML.getElementById(sParentId);
				String sAttrStyle = objTimePeriod.getAttribute("style");
				String sAttrTimePeriodStart = objTimePeriod.getAttribute("start");
				String sAttrTimePeriodEnd = objTimePeriod.getAttribute("end");
				Date dStart = convertStringToDate(sAttrTimePeriodStart);
				Date dEnd = convertStringToDate(sAttrTimePeriodEnd);
				if ((dateMagnetStartDate == null) || (dateMagnetStartDate.after(dStart)))
				{
					dateMagnetStartDate = dStart;
				}
				if ((dateMagnetEndDate == null) || (dateMagnetEndDate.before(dEnd)))
				{
					dateMagnetEndDate = dEnd;
				}
				String sAttrResourceName = objParent.getAttribute("name");
				String sResourceLabel = sAttrResourceName;
				String sPeriodLabel = sTimePeriodName;
				// Bar color
				int iBarColor = 0x5ae65a; // Default color            
                if(!m_oRoot.getCollection("~P20000000c10[MetaClass]").get("~7ChrtiDo4vb0[Time Period]").getCollection("~k0000000C820[MetaAttribute]").get("~faJBOms0EDxE[Time Period color with fixed date]").exists()){
                    iBarColor = 0x5ae65a; // Default color
                    if (sAttrStyle.contains("Preparation"))
                    {
                        iBarColor = 0xa44805;
                    }
                    else if (sAttrStyle.contains("Production"))
                    {
                        iBarColor = 0x5ae65a;
                    }
                    else if (sAttrStyle.contains("Retirement"))
                    {
                        iBarColor = 0xe6675a; 
                    }
                }
                else{
                    String sTimespotColor  = m_oRoot.getObjectFromID(sResourceKey).getProp("~faJBOms0EDxE[TimePeriodColorFixed]");
                    if(!StringUtils.isBlank(sTimespotColor))
                        iBarColor = Integer.parseInt(sTimespotColor.substring(1), 16);
                    else{ 
                        iBarColor = 0x5ae65a; // Default color
                        if (sAttrStyle.contains("Preparation"))
                        {
                            iBarColor = 0xa44805;
                        }
                        else if (sAttrStyle.contains("Production"))
                        {
                            iBarColor = 0x5ae65a;
                        }
                        else if (sAttrStyle.contains("Retirement"))
                        {
                            iBarColor = 0xe6675a; 
                        }                           
                    }
                }
				        
				// Use background color of period if defined
				NodeList styleNodeList 		= objTimePeriod.getElementsByTagName("style");
				for (int iStyleNum = 0; iStyleNum < styleNodeList.getLength(); iStyleNum++)
				{
					Element style  			= (Element)styleNodeList.item(iStyleNum);
					NodeList bar_styleNodeList  = style.getElementsByTagName("bar_style");
					for (int iBarStyleNum = 0; iBarStyleNum < bar_styleNodeList.getLength(); iBarStyleNum++)
					{
						Element bar_style  		= (Element)bar_styleNodeList.item(iBarStyleNum);
						NodeList middleNodeList = bar_style.getElementsByTagName("middle");
						for (int iMiddleNum = 0; iMiddleNum < middleNodeList.getLength(); iMiddleNum++)
						{
							Element middle  		= (Element)middleNodeList.item(iMiddleNum);
							NodeList fillNodeList   = middle.getElementsByTagName("fill");
							for (int iFillNum = 0; iFillNum < fillNodeList.getLength(); iFillNum++)
							{
								Element fill  			= (Element)fillNodeList.item(iFillNum);
								NodeList gradientNodeList   = fill.getElementsByTagName("gradient");
								for (int iGradientNum = 0; iGradientNum < gradientNodeList.getLength(); iGradientNum++)
								{
									Element gradient  			= (Element)gradientNodeList.item(iGradientNum);
									NodeList keyNodeList   = gradient.getElementsByTagName("key");
									for (int iKeyNum = 0; iKeyNum < keyNodeList.getLength(); iKeyNum++)
									{
										Element key  			= (Element)keyNodeList.item(iKeyNum);
										String sColor = key.getAttribute("color");
										// Each key overwrites the previous one, so the last key
										// found across all nested elements sets the bar color.
										iBarColor = Integer.parseInt(sColor.substring(1), 16);
									}
								}
							}
						}
					}
				}
				oCDBarSet.addBar(new CDBar(sResourceLabel, sPeriodLabel, dStart, dEnd, iBarColor));
			  }
			}			  		  
        } 
      } // End manage bars, milestones and timespots

	  // The magnet dates stay null if no element supplied a date, and oMasterPlan may still be
	  // null when no branch resolved one.
	  return createBars(oCDBarSet, oCDMilestoneSet, oCDTimespotSet, dateMagnetStartDate, dateMagnetEndDate, oMasterPlan);
	}
}
