/*
 * Builds a questionnaire report for one capital asset. getReportContent first resolves the asset
 * from the analysis parameters and checks whether it is confidential for the current user. It then
 * assembles a sequence of small grid datasets, each wrapped in a view and appended to a single
 * ReportContent in question order. Answer cells either bind a property of the asset or of a
 * related object, or hold text computed here, and several answers are only filled when an earlier
 * flag property reads "1". Two private helpers turn stored "0"/"1" flags into No/Yes and reformat
 * a stored timestamp, while Callback is a separate echo entry point.
 */
package com.pribenia.modeling.analysis.reports.fea;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The class has no fields, so each call to getReportContent builds everything from its own
 * arguments and nothing carries over between runs.
 */
public class Exhibit300PartISectionA implements AnalysisReport, AnalysisCallback
{
    // Method called when the report is run
    public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Object userData)
    {
        // The logging session is opened before the try block and closed in its finally block, so
        // every exit closes it, including a failure part-way through. Any early return added later
        // should stay inside the try for the same reason. The logger is only written to when
        // something is thrown.
        ErrorLogFormater l_logger = new ErrorLogFormater();
        l_logger.openSession(root);
        l_logger.addSessionInfo("Component", "FEA Exhibit 300 : Part I - Section A");

        // Create the report object
        ReportContent m_report = new ReportContent("");

        // Whatever is thrown inside is logged and swallowed: a ClassCastException from the casts,
        // a ParseException from convertDateFormat, a NullPointerException from a null flag, or an
        // exception from the modeling API. m_report is still returned with every view added before
        // the failure, so the caller can receive a partial report instead of an error.
        try
        {
            // Retrieve the parameters
            String assetId = null;
            // Only the last value seen survives, so with several parameters or values the one used
            // depends on map and list iteration order. With no values at all, assetId
            // stays null.
            for (String l_key : parameters.keySet())
            {
                // Each map entry holds a list of parameters, and each parameter holds a list of
                // values, so the three nested loops visit every value of every parameter.
                for (AnalysisParameter l_param : parameters.get(l_key))
                {
                    // The raw cast through ArrayList lets the value list be iterated as
                    // MegaObjects. It only holds when getValues returns an ArrayList whose
                    // elements are MegaObject; otherwise the ClassCastException ends up in the
                    // catch below.
                    for (MegaObject l_genericObject : (ArrayList<MegaObject>) (ArrayList) l_param.getValues())
                    {
                        // The value's megaField() string is what getObjectFromID receives just
                        // below to look up the asset.
                        assetId = l_genericObject.megaField();
                    }
                }
            }

            // Retrieve the asset.
            MegaObject m_capitalAsset = root.getObjectFromID(assetId);
            
            // Exit if the connected user is not autorized to see this information
            if ((Boolean)m_capitalAsset.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
            {
                // When the asset is confidential for "USERLEVEL", no dataset or view is added, so
                // the caller gets back the empty ReportContent created above. The message goes
                // only to standard output, not to the logger.
                System.out.println("The investment is confidentiel");
            }
            else    // Rest of the report
            {
                // Initialize the dataset
                Dataset m_dataset = new Dataset("");
                // Add dataset's dimensions
                Dimension l_dimensionColumn = new Dimension("");
                Dimension l_dimensionRow = new Dimension("");
                // Each dataset here declares two dimensions in the order they are added. The item
                // keys keep the first number within the first dimension's size (7 here, one slot
                // per question 1 to 7) and the second within the second's size (2: the label in 1,
                // the answer in 2).
                l_dimensionColumn.setSize(7);
                l_dimensionRow.setSize(2);
                // ----------------------------------------------------------------------------------------
                m_dataset.addDimension(l_dimensionColumn);
                // Dimensions are added before any item is placed, the order every dataset in this
                // method follows.
                m_dataset.addDimension(l_dimensionRow);
                // Text cells carry a string fixed at build time. MegaObjectProperty cells instead
                // pass an object's megaField string and a property identifier rather than a value
                // read here.
                m_dataset.addItem(new Text("1. Date of Submission: ", false), "1,1");
                // The third argument differs with the object a cell reads from. One value is used
                // for every asset cell, another for the person cells, another for the PART
                // program's rating, and another for the privacy contact's title.
                m_dataset.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~ufw)rC0qBbt0[Date of Submission]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "1,2");
                m_dataset.addItem(new Text("2. Agency: ", false), "2,1");
                m_dataset.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~xZLnX1D33f51[Submitting Org-Unit]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "2,2");
                m_dataset.addItem(new Text("3. Bureau: ", false), "3,1");
                m_dataset.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~MImnjCjtBDv3[Submitting Bureau]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "3,2");
                m_dataset.addItem(new Text("4. Name of this Capital Asset: ", false), "4,1");
                m_dataset.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~Z20000000D60[Short Name]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "4,2");
                m_dataset.addItem(new Text("5. Unique Project (Investment) Identifier:  (For IT investment only, see section 53. For all other, use agency ID system.)", false), "5,1");
                m_dataset.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~xBDGdprXCDD0[Unique Project Identifier (UPI)]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), "5,2");
                // The fiscal year is taken as the raw property string, with no conversion, and is
                // inserted three times into the question 6 label.
                String l_year = m_capitalAsset.getProp("~5mjcpzfyBzJ0[Investment Fiscal Year (FY)]");
                m_dataset.addItem(new Text("6. What kind of investment will this be in FY " + l_year + "? (Please NOTE: Investments moving to O&M in FY " + l_year + ", with Planning/Acquisition activities FY " + l_year + " should not select O&M. These investments should indicate their current status.) ", false), "6,1");
                m_dataset.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~41w4Ck2qBnx0[Investment Kind]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "6,2");
                m_dataset.addItem(new Text("7. What was the first budget year this investment was submitted to OMB? ", false), "7,1");
                m_dataset.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~t0w4OD3qBbT1[First BY Date of Submission]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "7,2");
                // Initialize the view
                // ----------------------------------------------------------------------------------------
                View m_view = new View(m_report.addDataset(m_dataset));
                // Render the view
                // ----------------------------------------------------------------------------------------
                m_view.addRenderer("~WCgdfMQqBzc1[table]");
                // addDataset is called inside the View constructor argument, so each dataset joins
                // the report before its view is created. The addView calls then run in question
                // order, which is why each block is built, wrapped and added before the next block
                // starts.
                m_report.addView(m_view);

                // Initialize the second dataset
                // ----------------------------------------------------------------------------------------
                Dataset m_dataset2 = new Dataset("");
                // Add dataset's dimensions
                Dimension l_dimensionColumn2 = new Dimension("");
                Dimension l_dimensionRow2 = new Dimension("");
                l_dimensionColumn2.setSize(2);
                // The 2 by 1 shape puts the question 8 text in slot "1,1" and the bound comment in
                // slot "2,1". The long answer therefore gets its own slot of the first dimension,
                // not a second-dimension slot beside the label.
                l_dimensionRow2.setSize(1);
                // ----------------------------------------------------------------------------------------
                m_dataset2.addDimension(l_dimensionColumn2);
                m_dataset2.addDimension(l_dimensionRow2);
                m_dataset2.addItem(new Text("8. Provide a brief summary and justification for this investment, including a brief description of how this closes in part or in whole an identified agency performance gap:", false), "1,1");
                m_dataset2.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~f10000000b20[Comment]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "2,1");
                // Initialize the view
                // ----------------------------------------------------------------------------------------
                View m_view2 = new View(m_report.addDataset(m_dataset2));
                // Render the view
                // ----------------------------------------------------------------------------------------
                m_view2.addRenderer("~WCgdfMQqBzc1[table]");
                m_report.addView(m_view2);

                // The third dataset
                // ----------------------------------------------------------------------------------------
                Dataset m_dataset3 = new Dataset("");
                // Add dataset's dimensions
                Dimension l_dimensionColumn3 = new Dimension("");
                Dimension l_dimensionRow3 = new Dimension("");
                // Questions 9 to 15 and their lettered sub-questions each take one slot of the
                // first dimension, giving the 24 slots used by keys "1,x" to "24,x".
                l_dimensionColumn3.setSize(24);
                l_dimensionRow3.setSize(2);
                // ----------------------------------------------------------------------------------------
                m_dataset3.addDimension(l_dimensionColumn3);
                m_dataset3.addDimension(l_dimensionRow3);
                m_dataset3.addItem(new Text("9. Did the Agency's Executive/Investment Committee approve this request? ", false), "1,1");
                // The raw flag is read here only to decide whether row 2 gets the approval date.
                // Row 1's displayed answer is the bound property, not this string.
                String l_Q3301 = m_capitalAsset.getProp("~U2w4dM3qBvk1[Executive-Investment Committee Approval]");
                m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~U2w4dM3qBvk1[Executive-Investment Committee Approval]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "1,2");
                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" what was the date of this approval? ", false), "2,1");
                // A stored "1" converts to "Yes" and the date is bound. A stored "0" converts to
                // "No", and any other value converts to "". In both of those cases the answer slot
                // "2,2" gets no item, while its label is still added.
                if(convertBooleanToYesNo(l_Q3301).equals("Yes"))
                {
                    m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~h3w4hQ3qBH32[Executive-Investment Committee Approval Date]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "2,2");
                }

                m_dataset3.addItem(new Text("10. Did the Project Manager review this Exhibit? ", false), "3,1");
                m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~8)IEle3qBnD0[Project Manager Exhibit Review Performed]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "3,2");

                m_dataset3.addItem(new Text("11. Contact information of Program/Project Manager? ", false), "4,1");
                // The same two extra arguments are passed to every getCollection call in this
                // method. Only the first element of the result is used.
                MegaCollection l_Q3401 = m_capitalAsset.getCollection("~E5RMZk6qB5X2[Program/Project Manager]", new Object[]{-1, "order"});
                MegaObject l_Q3401bis = null;
                MegaObject l_Q3401txt = null;
                if (l_Q3401.count() > 0)
                {
                    // Collections are indexed from 1, so item(1) is the first manager link.
                    l_Q3401bis = l_Q3401.item(1);
                    // The person behind the manager link is reached through getType(null) on that
                    // link. Only the first person is kept, and it stays null when there is none.
                    MegaCollection l_Q3401Person = l_Q3401bis.getType(null).getCollection("~ZjRX0OOKni10[Person]", new Object[]{-1, "order"});
                    if (l_Q3401Person.count() > 0)
                    {
                        l_Q3401txt = l_Q3401Person.item(1);
                    }
                }
                // Row 4's answer binds the asset's own manager property, so it needs only a
                // manager link. The person rows below need l_Q3401txt, which also requires a
                // person behind that link.
                if (l_Q3401bis!= null)
                {
                    m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~E5RMZk6qB5X2[Program/Project Manager]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "4,2");
                }
                m_dataset3.addItem(new Text("Name ", false), "5,1");
                if (l_Q3401txt != null)
                {
                    // Each person row asks isConfidential again with "USERLEVEL" and casts the
                    // result to Boolean. True puts the fixed mask in the answer slot; false binds
                    // the person's property. With no person, only the label is added.
                    if ((Boolean)l_Q3401txt.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                    {
                        m_dataset3.addItem(new Text("*******", false), "5,2");
                    }
                    else
                    {
                        m_dataset3.addItem(new MegaObjectProperty(l_Q3401txt.megaField(), "~Z20000000D60[Short Name]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}"), "5,2");
                    }
                } 
                m_dataset3.addItem(new Text("Phone Number ", false), "6,1");
                if (l_Q3401txt != null)
                {
                    if ((Boolean)l_Q3401txt.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                    {
                        m_dataset3.addItem(new Text("*******", false), "6,2");
                    }
                    else
                    {
                        m_dataset3.addItem(new MegaObjectProperty(l_Q3401txt.megaField(), "~)6RMgT6qBDi1[Phone Number]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}"), "6,2");
                    }
                }
                m_dataset3.addItem(new Text("Email ", false), "7,1");
                if (l_Q3401txt != null)
                {
                    if ((Boolean)l_Q3401txt.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                    {
                        m_dataset3.addItem(new Text("*******", false), "7,2");
                    }
                    else
                    {
                        m_dataset3.addItem(new MegaObjectProperty(l_Q3401txt.megaField(), "~Sy64inney0Y5[E-mail]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}"), "7,2");
                    }
                }                

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; a. What is the current FAC-P/PM (for civilian agencies) or DAWIA (for defense agencies) certification level of the program/project manager?", false), "8,1");
                if (l_Q3401txt != null)
                {
                    if ((Boolean)l_Q3401txt.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                    {
                        m_dataset3.addItem(new Text("*******", false), "8,2");
                    }
                    else
                    {
                        m_dataset3.addItem(new MegaObjectProperty(l_Q3401txt.megaField(), "~zGaCDQKsBfh5[FAC-C or DAWIA Certification Level]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}"), "8,2");
                    }
                } 

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; b. When was the Program/Project Manager Assigned? ", false), "9,1");
                // The assignment date is read from the manager link l_Q3401bis rather than from
                // the person, and it is never masked.
                String l_Q3402 = "";
                if (l_Q3401bis!= null)
                {
                    l_Q3402 = l_Q3401bis.getProp("~CtjroRktBLn0[Investment Project Assignment Date]");
                    // The date is converted to text at build time instead of being bound. An empty
                    // property gives empty text. A value that does not fit the expected pattern
                    // throws ParseException, which ends the whole build through the catch above.
                    m_dataset3.addItem(new Text(convertDateFormat(l_Q3402), false), "9,2");
                }

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; c. What date did the Program/Project Manager receive the FAC-P/PM certification? If the certification has not been issued, what is the anticipated date for certification? ", false), "10,1");
                if (l_Q3401txt != null)
                {
                    if ((Boolean)l_Q3401txt.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                    {
                        m_dataset3.addItem(new Text("*******", false), "10,2");
                    }
                    else
                    {
                        m_dataset3.addItem(new MegaObjectProperty(l_Q3401txt.megaField(), "~5qjrPNktBbc0[FAC-P/PM or DAWIA Certification Date]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}"), "10,2");
                    }
                }            

                m_dataset3.addItem(new Text("12. Has the agency developed and/or promoted cost effective, energy-efficient and environmentally sustainable techniques or practices for this project? ", false), "11,1");
                m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~q)IEyt3qBTJ0[Environmental Practices]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "11,2");

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; a. Will this investment include electronic assets (including computers)? ", false), "12,1");
                m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~LyIE6x3qBrO0[Inclusion of Electronic Assets]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "12,2");

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; b. Is this investment for new construction or major retrofit of a Federal building or facility? (answer applicable to non-IT assets only) ", false), "13,1");
                // This one flag gates the three numbered sub-questions that follow. Each of them
                // re-runs the conversion and comparison on its own.
                String l_Q3501 = m_capitalAsset.getProp("~L(IE4)3qBrW0[Retrofitting of a Federal Building or Facility]");
                m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~L(IE4)3qBrW0[Retrofitting of a Federal Building or Facility]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "13,2");

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 1. If \"yes,\" is an ESPC or UESC being used to help fund this investment?", false), "14,1");
                // Only "1" fills the ESPC/UESC answer. For "0" or any other value, the slot gets
                // no item.
                if(convertBooleanToYesNo(l_Q3501).equals("Yes"))
                {
                    m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~wyIEx34qBfd0[Use of an ESPC or UESC]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "14,2");
                }            

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 2. If \"yes,\" will this investment meet sustainable design principles? ", false), "15,1");
                if(convertBooleanToYesNo(l_Q3501).equals("Yes"))
                {
                    m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~KzIEP64qBLl0[Sustainable Design Principles]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "15,2");
                }

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; b. 3. If \"yes,\" is it designed to be 30% more energy efficient than relevant code? ", false), "16,1");
                if(convertBooleanToYesNo(l_Q3501).equals("Yes"))
                {
                    m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~pyIEW84qBjq0[Thirty Percent More Energy Efficient]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "16,2");
                }            



                m_dataset3.addItem(new Text("13. Does this investment directly support one of the PMA initiatives? ", false), "17,1");
                
                // The supported projects feed both the yes/no answer to question 13 and the
                // listings in rows 18 and 19.
                MegaCollection l_Q3601s = m_capitalAsset.getCollection("~6Wv5zwX23j21[Supported Project]", new Object[]{-1, "order"});
                // The answer is kept as a "0"/"1" string so it can go through
                // convertBooleanToYesNo exactly like a stored flag.
                String l_Q3601 = "0";
                    for (int i=0; i < l_Q3601s.count(); i++)
                {
                    // Any single project whose Owning Library equals the fixed identifier switches
                    // the answer to "1", and the loop does not stop early. Example: with three
                    // projects where only the second matches, the result is "1", shown as "Yes".
                    // With an empty collection it stays "0", shown as "No".
                    if (l_Q3601s.item(i + 1).getProp("~3GYCQDP0BDN0[Owning Library]").equals("H6RMRp6qBfn2"))
                    {
                        l_Q3601 = "1";
                    }
                }
                // The answer is computed text rather than a bound property, so it reflects the
                // collection as it stood at build time.
                m_dataset3.addItem(new Text(convertBooleanToYesNo(l_Q3601), false), "17,2");                

                m_dataset3.addItem(new Text("If \"yes,\" check all that apply: ", false), "18,1");
                if(convertBooleanToYesNo(l_Q3601).equals("Yes"))
                {
                    String l_initiative = "";
                    // The listing walks every project in the collection, not only the matching
                    // ones, so it adds one entry per count(). Example: with two projects where the
                    // first is confidential, the text is the mask and a break, followed by the
                    // second's short name and a break.
                    for (int i=0; i < l_Q3601s.count(); i++)
                {
                        MegaObject l_Q3601sbis = l_Q3601s.item(i + 1);
                        if ((Boolean)l_Q3601sbis.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                        {
                            // Entries are joined with HTML line breaks, in line with the &nbsp;
                            // indents used in the labels.
                            l_initiative = l_initiative + "******* <br />";
                        }
                        else
                        {
                            l_initiative = l_initiative + l_Q3601sbis.getProp("Short Name") + " <br />";
                        }
                      }
                      m_dataset3.addItem(new Text(l_initiative, false), "18,2");
                }                

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; a. Briefly and specifically describe for each selected how this asset directly supports the identified initiative(s)? e.g. If E-Gov is selected, is it an approved shared service provider or the managing partner?)", false), "19,1");
                if(convertBooleanToYesNo(l_Q3601).equals("Yes"))
                {
                    String l_initiative = "";
                    // The asset's summary attribute comes first, formatted through getFormated,
                    // followed by two breaks. The per-project blocks are appended after it.
                    l_initiative = m_capitalAsset.getAttribute("~S(IERK4qBPx0[Support of PMA Initiatives Summary]").getFormated("~iUA8S3YgxG00[FIELD]", "") + " <br /><br />";
                    for (int i=0; i < l_Q3601s.count(); i++)
                {
                        MegaObject l_Q3601sbis = l_Q3601s.item(i + 1);
                        if ((Boolean)l_Q3601sbis.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                        {
                            l_initiative = l_initiative + "******* <br />";
                        }
                        else
                        {
                            // A visible project adds its short name, a colon and a break, then its
                            // formatted comment and two breaks. A confidential project adds only
                            // the mask line, so its comment is hidden as well.
                            l_initiative = l_initiative + l_Q3601sbis.getProp("Short Name") + " : <br />";
                            l_initiative = l_initiative + l_Q3601sbis.getAttribute("~f10000000b20[Comment]").getFormated("~iUA8S3YgxG00[FIELD]", "") + " <br /><br />";
                        }
                      }
                      m_dataset3.addItem(new Text(l_initiative, false), "19,2");
                }                


                m_dataset3.addItem(new Text("14. Does this investment support a program assessed using the Program Assessment Rating Tool (PART)?  (For more information about the PART, visit www.whitehouse.gov/omb/part.) ", false), "20,1");
                // This flag gates rows 21, 22 and 23. The stored value itself is shown through the
                // bound property in row 20.
                String l_Q3701 = m_capitalAsset.getProp("~Y)IEaq4qBfE1[Support of a program assessed using the PART]");
                m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~Y)IEaq4qBfE1[Support of a program assessed using the PART]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "20,2");

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" does this investment address a weakness found during a PART review? ", false), "21,1");
                if(convertBooleanToYesNo(l_Q3701).equals("Yes"))
                {
                    m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~W)IEXs4qBfM1[Address a Weakness Found During a PART Review]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "21,2");
                }            

                // Only the first linked PART program is used, and l_P3702 stays null when none is
                // linked.
                MegaCollection l_Q3702 = m_capitalAsset.getCollection("~qGaxVlltBrl0[PART Program]", new Object[]{-1, "order"});
                MegaObject l_P3702 = null;
                if (l_Q3702.count() > 0)
                {
                    l_P3702 = l_Q3702.item(1);
                }
                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; b. If \"yes,\" what is the name of the PARTed program? ", false), "22,1");
                if(convertBooleanToYesNo(l_Q3701).equals("Yes"))
                {
                    // When the flag converts to "Yes" but no program is linked, neither branch
                    // matches and row 22 keeps only its label. Row 22 binds the asset's PART
                    // Program property, while row 23 below binds the rating on the linked program
                    // itself.
                    if( l_P3702 != null && !((Boolean)l_P3702.invokeFunction("isConfidential", new Object[]{"USERLEVEL"})))
                    {
                        m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~qGaxVlltBrl0[PART Program]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "22,2");
                    }
                    else if( l_P3702 != null && ((Boolean)l_P3702.invokeFunction("isConfidential", new Object[]{"USERLEVEL"})))
                    {
                        m_dataset3.addItem(new Text("*******", false), "22,2");
                    }

                }            

                m_dataset3.addItem(new Text("&nbsp;&nbsp;&nbsp; c. If \"yes,\" what rating did the PART receive? ", false), "23,1");
                if(convertBooleanToYesNo(l_Q3701).equals("Yes"))
                {
                    if( l_P3702 != null && !((Boolean)l_P3702.invokeFunction("isConfidential", new Object[]{"USERLEVEL"})))
                    {
                        // The rating is read from the program object, which is why this cell
                        // passes that object's megaField and its own third argument.
                        m_dataset3.addItem(new MegaObjectProperty(l_P3702.megaField(), "~eJax2nltBnq0[PART Rating]", "{83C47C3C-3F2E-000F-FFFF-FFFFFFFFFFFF}"), "23,2");
                    }
                    else if( l_P3702 != null && ((Boolean)l_P3702.invokeFunction("isConfidential", new Object[]{"USERLEVEL"})))
                    {
                        m_dataset3.addItem(new Text("*******", false), "23,2");
                    }
                }      

                m_dataset3.addItem(new Text("15. Is this investment for information technology? ", false), "24,1");
                // The flag is read now but used only after view 3 has been added, to decide
                // whether questions 16 to 23 appear at all.
                String l_Q3801 = m_capitalAsset.getProp("~I(IErx4qBTS1[Investment for Information Technology]");
                m_dataset3.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~I(IErx4qBTS1[Investment for Information Technology]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "24,2");

                // Initialize the third view
                // ----------------------------------------------------------------------------------------
                View m_view3 = new View(m_report.addDataset(m_dataset3));
                // Render the view
                // ----------------------------------------------------------------------------------------
                m_view3.addRenderer("~WCgdfMQqBzc1[table]");
                // View 3 is added before the IT decision, so questions 9 to 15 always appear for
                // an asset that is not confidential.
                m_report.addView(m_view3);

                // ----------------------------------------------------------------------------------------------------------------------
                // ----------------------------------------------------------------------------------------------------------------------
                // ----------------------------------------------------------------------------------------------------------------------

                // Questions 16-23 are only shown for information technology investments
                if(convertBooleanToYesNo(l_Q3801).equals("Yes"))
                {
                // Initialize the dataset introducing the IT questions
                // ----------------------------------------------------------------------------------------
                Dataset m_dataset15 = new Dataset("");
                // Add dataset's dimensions
                Dimension l_dimensionColumn15 = new Dimension("");
                Dimension l_dimensionRow15 = new Dimension("");
                // The 2 by 1 shape holds the two introductory texts at "1,1" and "2,1" and has no
                // answer slots.
                l_dimensionColumn15.setSize(2);
                l_dimensionRow15.setSize(1);
                // ----------------------------------------------------------------------------------------
                m_dataset15.addDimension(l_dimensionColumn15);
                m_dataset15.addDimension(l_dimensionRow15);
                m_dataset15.addItem(new Text("If the answer to Question 15 is \"Yes,\" complete questions 16-23 below. If the answer is \"No,\" do not answer questions 16-23. ", false), "1,1");
                m_dataset15.addItem(new Text("For information technology investments only: ", false), "2,1");
                // Initialize the view introducing the IT questions
                // ----------------------------------------------------------------------------------------
                View m_view15 = new View(m_report.addDataset(m_dataset15));
                // Render the view
                // ----------------------------------------------------------------------------------------
                m_view15.addRenderer("~WCgdfMQqBzc1[table]");
                // This view and views 4 to 8 are all added inside the yes branch. For any other
                // flag value the report goes straight from view 3 to the last view.
                m_report.addView(m_view15);

                // ----------------------------------------------------------------------------------------------------------------------
                // ----------------------------------------------------------------------------------------------------------------------
                // ----------------------------------------------------------------------------------------------------------------------

                    // Initialize the fourth dataset
                    // ----------------------------------------------------------------------------------------
                    Dataset m_dataset4 = new Dataset("");
                    // Add dataset's dimensions
                    Dimension l_dimensionColumn4 = new Dimension("");
                    Dimension l_dimensionRow4 = new Dimension("");
                    l_dimensionColumn4.setSize(7);
                    // The 7 by 2 shape covers questions 16 to 19 and the sub-rows of 19.
                    l_dimensionRow4.setSize(2);
                    // ----------------------------------------------------------------------------------------
                    m_dataset4.addDimension(l_dimensionColumn4);
                    m_dataset4.addDimension(l_dimensionRow4);

                    m_dataset4.addItem(new Text("16. What is the level of the IT Project? (per CIO Council PM Guidance) ", false), "1,1");
                    m_dataset4.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~h5RMYE6qBzZ0[IT Project Level]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "1,2");

                    m_dataset4.addItem(new Text("17. In addition to the answer in 11(a), what project management qualifications does the Project Manager have? (per CIO Council PM Guidance) ", false), "2,1");
                    // The manager collection is queried again here rather than reusing l_Q3401. It
                    // follows the same first-link, then first-person path as question 11.
                    MegaCollection l_Q1702 = m_capitalAsset.getCollection("~E5RMZk6qB5X2[Program/Project Manager]", new Object[]{-1, "order"});
                    MegaObject l_Q1702bis = null;
                    MegaObject l_Q1702Pers = null;
                    if (l_Q1702.count() > 0)
                    {
                        l_Q1702Pers = l_Q1702.item(1);
                        MegaCollection l_Q1702Persbis = l_Q1702Pers.getType(null).getCollection("~ZjRX0OOKni10[Person]", new Object[]{-1, "order"});
                        if (l_Q1702Persbis.count() > 0)
                        {
                            l_Q1702bis = l_Q1702Persbis.item(1);

                            // Row "2,2" gets an item only when both the manager collection and its
                            // person collection are non-empty. It holds the mask for a
                            // confidential person and the bound qualifications otherwise.
                            if ((Boolean)l_Q1702bis.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                            {
                                m_dataset4.addItem(new Text("*******", false), "2,2");
                            }
                            else
                            {
                                // l_Q1702Persbis.item(1) is the same first element already held in
                                // l_Q1702bis.
                                m_dataset4.addItem(new MegaObjectProperty(l_Q1702Persbis.item(1).megaField(), "~V(IEM65qBzY1[Project Management Qualifications of the Project Manager]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}"), "2,2");
                            }
                        }
                    }

                    m_dataset4.addItem(new Text("18. Is this investment or any project(s) within this investment identified as \"high risk\" on the Q4 - FY 2008 agency high risk report (per OMB Memorandum M-05-23) ", false), "3,1");
                    m_dataset4.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~(4RM7g5qBX30[High Risk Project on the Q4-FY]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "3,2");
                    m_dataset4.addItem(new Text("19. Is this a financial management system? ", false), "4,1");
                    String l_Q1801 = m_capitalAsset.getProp("~I(IErx4qBTS1[Investment for Information Technology]");
                    m_dataset4.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~I(IErx4qBTS1[Investment for Information Technology]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "4,2");

                    m_dataset4.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" does this investment address a FFMIA compliance area? ", false), "5,1");
                    // l_Q1805 starts at "0", so when row 5's value is not read it converts to "No"
                    // and row 7 is filled. A stored value other than "0" or "1" converts to "" and
                    // fills neither row 6 nor row 7.
                    String l_Q1805 = "0";
                    if(convertBooleanToYesNo(l_Q1801).equals("Yes"))
                    {
                        l_Q1805 = m_capitalAsset.getProp("~F7RM)m5qBvG0[Address a FFMIA Compliance Area]");
                        m_dataset4.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~F7RM)m5qBvG0[Address a FFMIA Compliance Area]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "5,2");
                    }

                    m_dataset4.addItem(new Text("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 1. If \"yes,\" which compliance area: ", false), "6,1");
                    // Row 6 answers only when the compliance flag is "1". Row 7 below answers only
                    // when it is "0".
                    if(convertBooleanToYesNo(l_Q1805).equals("Yes"))
                    {
                        m_dataset4.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~q6RMp66qBfN0[FFMIA Compliance Area Name]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "6,2");
                    }

                    m_dataset4.addItem(new Text("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 2. If \"no,\" what does it address? ", false), "7,1");
                    if(convertBooleanToYesNo(l_Q1805).equals("No"))
                    {
                        m_dataset4.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~65RMu76qBTS0[Not FFMIA Compliance Area Name]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "7,2");
                    }                    

                    // Initialize the fourth view
                    // ----------------------------------------------------------------------------------------
                    View m_view4 = new View(m_report.addDataset(m_dataset4));
                    // Render the view
                    // ----------------------------------------------------------------------------------------
                    m_view4.addRenderer("~WCgdfMQqBzc1[table]");
                    m_report.addView(m_view4);

                    // ----------------------------------------------------------------------------------------------------------------------
                    // ----------------------------------------------------------------------------------------------------------------------
                    // ----------------------------------------------------------------------------------------------------------------------

                    // Initialize the fifth dataset
                    // ----------------------------------------------------------------------------------------
                    Dataset m_dataset5 = new Dataset("");
                    // Add dataset's dimensions
                    Dimension l_dimensionColumn5 = new Dimension("");
                    Dimension l_dimensionRow5 = new Dimension("");
                    l_dimensionColumn5.setSize(3);
                    // The 3 by 1 shape holds two labels at slots 1 and 3, and slot 2 gets no item.
                    l_dimensionRow5.setSize(1);
                    // ----------------------------------------------------------------------------------------
                    m_dataset5.addDimension(l_dimensionColumn5);
                    m_dataset5.addDimension(l_dimensionRow5);
                    m_dataset5.addItem(new Text("&nbsp;&nbsp;&nbsp; b. If \"yes,\" please identify the system name(s) and system acronym(s) as reported in the most recent financial systems inventory update required by Circular A-11 section 52 ", false), "1,1");
                        if(convertBooleanToYesNo(l_Q1801).equals("Yes"))
                        {
                        }
                    m_dataset5.addItem(new Text("20. What is the percentage breakout for the total FY2010 funding request for the following? (This should total 100%) ", false), "3,1");
                    // Initialize the fifth view
                    // ----------------------------------------------------------------------------------------
                    View m_view5 = new View(m_report.addDataset(m_dataset5));
                    // Render the view
                    // ----------------------------------------------------------------------------------------
                    m_view5.addRenderer("~WCgdfMQqBzc1[table]");
                    m_report.addView(m_view5);

                    // ----------------------------------------------------------------------------------------------------------------------
                    // ----------------------------------------------------------------------------------------------------------------------
                    // ----------------------------------------------------------------------------------------------------------------------

                    // Initialize the sixth dataset
                    // ----------------------------------------------------------------------------------------
                    Dataset m_dataset6 = new Dataset("");
                    // Add dataset's dimensions
                    Dimension l_dimensionColumn6 = new Dimension("");
                    Dimension l_dimensionRow6 = new Dimension("");
                    l_dimensionColumn6.setSize(5);
                    // The 5 by 2 shape holds the four funding-percentage rows and question 21. The
                    // percentages are bound as stored; nothing here sums or checks them.
                    l_dimensionRow6.setSize(2);
                    // ----------------------------------------------------------------------------------------
                    m_dataset6.addDimension(l_dimensionColumn6);
                    m_dataset6.addDimension(l_dimensionRow6);
                    m_dataset6.addItem(new Text("Hardware ", false), "1,1");
                    m_dataset6.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~a5RM1L6qBPv0[Total FY Funding Request % for Hardware]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "1,2");

                    m_dataset6.addItem(new Text("Software ", false), "2,1");
                    m_dataset6.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~X6RM9L6qBjy0[Total FY Funding Request % for Software]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "2,2");
                    
                    m_dataset6.addItem(new Text("Services ", false), "3,1");
                    m_dataset6.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~T7RMFL6qB101[Total FY Funding Request % for Services]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "3,2");
                    
                    m_dataset6.addItem(new Text("Other ", false), "4,1");
                    m_dataset6.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~R4RMOL6qBL31[Total FY Funding Request % for Others]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "4,2");
                    
                    m_dataset6.addItem(new Text("21. If this project produces information dissemination products for the public, are these products published to the Internet in conformance with OMB Memorandum 05-04 and included in your agency inventory, schedules and priorities? ", false), "5,1");
                    m_dataset6.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~F5RMLO6qBjA1[Conformance with OMB Memorandum 05-04 Regarding Product Publication]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "5,2");

                    // Initialize the sixth view
                    // ----------------------------------------------------------------------------------------
                    View m_view6 = new View(m_report.addDataset(m_dataset6));
                    // Render the view
                    // ----------------------------------------------------------------------------------------
                    m_view6.addRenderer("~WCgdfMQqBzc1[table]");
                    m_report.addView(m_view6);

                    // ----------------------------------------------------------------------------------------------------------------------
                    // ----------------------------------------------------------------------------------------------------------------------
                    // ----------------------------------------------------------------------------------------------------------------------

                    // Initialize the seventh dataset
                    // ----------------------------------------------------------------------------------------
                    Dataset m_dataset7 = new Dataset("");
                    // Add dataset's dimensions
                    Dimension l_dimensionColumn7 = new Dimension("");
                    Dimension l_dimensionRow7 = new Dimension("");
                    l_dimensionColumn7.setSize(1);
                    // The 1 by 1 shape holds only the question 22 heading. The contact details go
                    // into the next dataset.
                    l_dimensionRow7.setSize(1);
                    // ----------------------------------------------------------------------------------------
                    m_dataset7.addDimension(l_dimensionColumn7);
                    m_dataset7.addDimension(l_dimensionRow7);
                    m_dataset7.addItem(new Text("22. Contact information of individual responsible for privacy related questions: ", false), "1,1");
                    // The privacy contact collection is queried here, but its results are only
                    // read by dataset 8. It follows the same first-link, then first-person pattern
                    // as the manager.
                    MegaCollection l_Q2101 = m_capitalAsset.getCollection("~)4RMpV6qBXB2[Contact for Privacy Details]", new Object[]{-1, "order"});
                    MegaObject l_Q2102 = null;
                    MegaObject l_Q2101bis = null;
                    if (l_Q2101.count() > 0)
                    {
                        l_Q2102 = l_Q2101.item(1);
                        MegaCollection l_Q2101Persbis = l_Q2102.getType(null).getCollection("~ZjRX0OOKni10[Person]", new Object[]{-1, "order"});
                        if (l_Q2101Persbis.count() > 0)
                        {
                            l_Q2101bis = l_Q2101Persbis.item(1);
                        }
                    }
                    // Initialize the seventh view
                    // ----------------------------------------------------------------------------------------
                    View m_view7 = new View(m_report.addDataset(m_dataset7));
                    // Render the view
                    // ----------------------------------------------------------------------------------------
                    m_view7.addRenderer("~WCgdfMQqBzc1[table]");
                    m_report.addView(m_view7);

                    // Initialize the eighth dataset
                    // ----------------------------------------------------------------------------------------
                    Dataset m_dataset8 = new Dataset("");
                    // Add dataset's dimensions
                    Dimension l_dimensionColumn8 = new Dimension("");
                    Dimension l_dimensionRow8 = new Dimension("");
                    l_dimensionColumn8.setSize(5);
                    // The 5 by 2 shape holds the four contact rows and question 23.
                    l_dimensionRow8.setSize(2);
                    // ----------------------------------------------------------------------------------------
                    m_dataset8.addDimension(l_dimensionColumn8);
                    m_dataset8.addDimension(l_dimensionRow8);
                    m_dataset8.addItem(new Text("Name", false), "1,1");
                    // Name, phone and e-mail come from the person behind the first contact link.
                    // Each asks isConfidential separately, and the answer slot stays empty when no
                    // person was found.
                    if (l_Q2101bis != null)
                    {
                        if ((Boolean)l_Q2101bis.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                        {
                            m_dataset8.addItem(new Text("*******", false), "1,2");
                        }
                        else
                        {
                            m_dataset8.addItem(new MegaObjectProperty(l_Q2101bis.megaField(), "~Z20000000D60[Short Name]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}"), "1,2");
                        }
                    }
                    m_dataset8.addItem(new Text("Phone Number", false), "2,1");
                    if (l_Q2101bis != null)
                    {
                        if ((Boolean)l_Q2101bis.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                        {
                            m_dataset8.addItem(new Text("*******", false), "2,2");
                        }
                        else
                        {
                            m_dataset8.addItem(new MegaObjectProperty(l_Q2101bis.megaField(), "~)6RMgT6qBDi1[Phone Number]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}"), "2,2");
                        }
                    }
                    m_dataset8.addItem(new Text("Title", false), "3,1");
                    // The title is the short name of the contact link object itself, checked for
                    // confidentiality on its own. The title can therefore show while the person's
                    // details are masked or absent.
                    if (l_Q2102 != null)
                    {
                        if ((Boolean)l_Q2102.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                        {
                            m_dataset8.addItem(new Text("*******", false), "3,2");
                        }
                        else
                        {
                            m_dataset8.addItem(new MegaObjectProperty(l_Q2102.megaField(), "~Z20000000D60[Short Name]", "{02D5BEBA-3F73-35D2-FFFF-FFFFFFFFFFFF}"), "3,2");
                        }
                    }
                    m_dataset8.addItem(new Text("E-mail", false), "4,1");
                    if (l_Q2101bis != null)
                    {
                        if ((Boolean)l_Q2101bis.invokeFunction("isConfidential", new Object[]{"USERLEVEL"}))
                        {
                            m_dataset8.addItem(new Text("*******", false), "4,2");
                        }
                        else
                        {
                            m_dataset8.addItem(new MegaObjectProperty(l_Q2101bis.megaField(), "~Sy64inney0Y5[E-mail]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}"), "4,2");
                        }
                    }


                    m_dataset8.addItem(new Text("23. Are the records produced by this investment appropriately scheduled with the National Archives and Records Administration's approval? ", false), "5,1");
                    m_dataset8.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~f5RM8c6qBfK2[Electronic Records Scheduled with NARA's Approval]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "5,2");
                    // Initialize the eighth view
                    // ----------------------------------------------------------------------------------------
                    View m_view8 = new View(m_report.addDataset(m_dataset8));
                    // Render the view
                    // ----------------------------------------------------------------------------------------
                    m_view8.addRenderer("~WCgdfMQqBzc1[table]");
                    m_report.addView(m_view8);
               }


               // Initialize the last dataset
               // ----------------------------------------------------------------------------------------
               // ----------------------------------------------------------------------------------------------------------------------
               // ----------------------------------------------------------------------------------------------------------------------
               // ----------------------------------------------------------------------------------------------------------------------
                Dataset m_dataset9 = new Dataset("");
                // Add dataset's dimensions
                Dimension l_dimensionColumn9 = new Dimension("");
                Dimension l_dimensionRow9 = new Dimension("");
                l_dimensionColumn9.setSize(2);
                // This dataset sits outside the IT branch, so it is added for every asset that is
                // not confidential. The 2 by 2 shape holds the heading at "1,1", leaves "1,2"
                // without an item, and places question 24 in row 2.
                l_dimensionRow9.setSize(2);
                // ----------------------------------------------------------------------------------------
                m_dataset9.addDimension(l_dimensionColumn9);
                m_dataset9.addDimension(l_dimensionRow9);
                m_dataset9.addItem(new Text("Question 24 must be answered by all Investments: ", false), "1,1");
                m_dataset9.addItem(new Text("24. Does this investment directly support one of the GAO High Risk Areas? ", false), "2,1");
                m_dataset9.addItem(new MegaObjectProperty(m_capitalAsset.megaField(), "~h7RMdg6qBnQ2[Direct Support of One of the GAO High Risk Areas]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "2,2");
                // Initialize the last view
                // ----------------------------------------------------------------------------------------
                View m_view9 = new View(m_report.addDataset(m_dataset9));
                // Render the view
                // ----------------------------------------------------------------------------------------
                m_view9.addRenderer("~WCgdfMQqBzc1[table]");
                // The last addView, so this table always ends a non-confidential report unless an
                // exception stopped the build earlier.
                m_report.addView(m_view9);

            }
        }
        catch(Exception p_ex)
        {
            // A fixed message is logged first, then the exception itself. Both go into the session
            // opened at the start.
            l_logger.logMessage("Report generation failed:");
            l_logger.logError(p_ex);
        }
        finally
        {
            // closeSession runs after success and after a caught failure alike.
            l_logger.closeSession();
        }

        // Return the content
        return m_report;
    }

    // Method called when a Callback report is run
    public String Callback(MegaRoot root, String sValue, MegaCollection collection1, MegaCollection collection2, Object callbackData)
    {
        // A fixed test reply that only echoes sValue. The other arguments are not used.
        return "[TEST] Was called back successfully, was[" + sValue + "]";
    }

   // Converts a "yyyy/MM/dd HH:mm:ss" date into "M/d/yyyy"; an empty input gives an empty output
   private String convertDateFormat(String input) throws ParseException {
      // The empty default is returned unchanged for empty input. input.equals needs a non-null
      // string, and the property value is passed in directly by the caller.
      String output = "";
      if (!input.equals(""))
      {
        // The pattern is fixed. SimpleDateFormat is lenient by default, so out-of-range fields
        // roll over instead of failing. DateFormat.parse(String) ignores trailing text after the
        // seconds, while text that does not fit throws ParseException to the caller.
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dateS = formatter.parse(input);
        // The Calendar uses the default time zone, as both formatters do, so the printed fields
        // equal the parsed ones.
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateS);
        // Month and day lose their leading zeros: month 03 and day 05 print as "3/5/" followed by
        // the four-digit year.
        output = new SimpleDateFormat("M/d/yyyy").format(cal.getTime());
      }
      return output;
    }

   // Maps "0" to "No", "1" to "Yes" and anything else to an empty string
   private String convertBooleanToYesNo(String input) {
      // Examples: "1" gives "Yes", "0" gives "No", and "true" or "" give "". Callers compare the
      // result with "Yes" or "No", so an empty result matches neither branch.
      String output = "";
      // A null input throws NullPointerException here. Inside getReportContent that exception
      // reaches the catch and ends the build.
      if(input.equals("0"))
      {
        output = "No";
      }
     else if(input.equals("1"))
      {
        output = "Yes";
      }

      return output;
    }
}
