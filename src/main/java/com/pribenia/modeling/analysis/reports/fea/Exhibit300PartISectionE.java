/*
 * Builds a report for one investment object: a block of fixed instructions, yes/no security
 * questions, a table of systems in planning, a table of operational systems, and follow-up funding
 * questions. Each section is a Dataset addressed by "row,column" keys, wrapped in a View with a
 * table renderer and appended to a single ReportContent in numbered order. The systems are the
 * investment's "Element of Investment" collection, split into the two tables by each system type's
 * Security Planning value. An ErrorLogFormater session spans the whole build and is closed on both
 * the success and failure paths. Callback only echoes its input.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Exhibit300PartISectionE
  implements AnalysisReport, AnalysisCallback
{
  /**
   * Finds the investment from the parameters and fills the content only when that investment is
   * not confidential at USERLEVEL. It always returns the same ReportContent instance. If an
   * exception is thrown part-way through, the views added before the failure stay in the returned
   * content.
   */
  public ReportContent getReportContent(MegaRoot mega, Map<String, List<AnalysisParameter>> params, Object context)
  {
    // The log session is opened before any model access so that a failure anywhere in the try
    // block can be logged. The component label tags every entry in that session.
    ErrorLogFormater log = new ErrorLogFormater();
    log.openSession(mega);
    log.addSessionInfo("Component", "FEA Exhibit 300 : Part I - Section E");
    // Created outside the try block so it can still be returned after an exception.
    ReportContent content = new ReportContent("");
    try
    {
      // Stays null if no parameter carries any value, and that null is then passed to
      // getObjectFromID.
      String invID = null;

      // the last object among the parameter values is taken as the investment
      for (String key : params.keySet())
        for (Iterator<?> i = ((List<?>)params.get(key)).iterator(); i.hasNext(); ) {
          // Each parameter's getValues result is cast to an ArrayList of MegaObject, so a value of
          // any other type fails here with a ClassCastException, which the catch block logs.
          AnalysisParameter ap = (AnalysisParameter)i.next();
          ArrayList<MegaObject> megaObject = (ArrayList)ap.getValues();
          for (MegaObject o : megaObject) {
            invID = o.megaField();
          }
        }

      // megaField gives the object's identifier string, and getObjectFromID resolves it back to an
      // object in this repository.
      MegaObject inv = mega.getObjectFromID(invID);
      // For a confidential investment only the console line is produced and no section is added,
      // so the caller receives an empty ReportContent.
      if ((Boolean)inv.invokeFunction("isConfidential", new Object[] { "USERLEVEL" }))
        System.out.println("The investment is confidentiel");
      else {
        Dataset dsFixText = new Dataset("");
        Dimension dimCol = new Dimension("");
        Dimension dimRow = new Dimension("");
        // The first coordinate of the item keys below runs from 1 to 5, one paragraph per
        // position. The second coordinate is always 1, so the block is a single column.
        dimCol.setSize(5);
        dimRow.setSize(1);
        dsFixText.addDimension(dimCol);
        dsFixText.addDimension(dimRow);
        dsFixText.addItem(new Text("In order to successfully address this area of the business case, each question below must be answered at the system/application level, not at a program or agency level. Systems supporting this investment on the planning and operational systems security tables should match the systems on the privacy table below. Systems on the Operational Security Table must be included on your agency FISMA system inventory and should be easily referenced in the inventory (i.e., should use the same name or identifier).", false), "1,1");

        dsFixText.addItem(new Text("For existing Mixed-Life Cycle investments where enhancement, development, and/or modernization is planned, include the investment in both the \"Systems in Planning\" table (Table 3) and the \"Operational Systems\" table (Table 4). Systems which are already operational, but have enhancement, development, and/or modernization activity, should be included in both Table 3 and Table 4. Table 3 should reflect the planned date for the system changes to be complete and operational, and the planned date for the associated C&A update. Table 4 should reflect the current status of the requirements listed. In this context, information contained within Table 3 should characterize what updates to testing and documentation will occur before implementing the enhancements; and Table 4 should characterize the current state of the materials associated with the existing system.", false), "2,1");

        dsFixText.addItem(new Text("All systems listed in the two security tables should be identified in the privacy table. The list of systems in the \"Name of System\" column of the privacy table (Table 8) should match the systems listed in columns titled \"Name of System\" in the security tables (Tables 3 and 4). For the Privacy table, it is possible that there may not be a one-to-one ratio between the list of systems and the related privacy documents. For example, one PIA could cover multiple systems. If this is the case, a working link to the PIA may be listed in column (d) of the privacy table more than once (for each system covered by the PIA). ", false), "3,1");

        dsFixText.addItem(new Text("The questions asking whether there is a PIA which covers the system and whether a SORN is required for the system are discrete from the narrative fields. The narrative column provides an opportunity for free text explanation why a working link is not provided. For example, a SORN may be required for the system, but the system is not yet operational. In this circumstance, answer \"yes\" for column (e) and in the narrative in column (f), explain that because the system is not operational the SORN is not yet required to be published.", false), "4,1");

        dsFixText.addItem(new Text("Please respond to the questions below and verify the system owner took the following actions: ", false), "5,1");

        // addDataset registers the dataset with the content, and its result is what the View is
        // bound to. Every section in this method uses the same table renderer identifier.
        View vw1 = new View(content.addDataset(dsFixText));
        vw1.addRenderer("~WCgdfMQqBzc1[table]");
        content.addView(vw1);

        // The grid has three rows and two columns: column 1 holds question text and column 2 holds
        // the bound property. Row 2 is the sub-question for the percentage.
        Dataset ds1 = new Dataset("");
        Dimension dim1 = new Dimension("");
        Dimension dim2 = new Dimension("");
        dim1.setSize(3);
        dim2.setSize(2);
        ds1.addDimension(dim1);
        ds1.addDimension(dim2);

        ds1.addItem(new Text("1. Have the IT security costs for the system(s) been identified and integrated into the overall costs of the investment?: ", false), "1,1");
        // The raw property value is mapped from "0" or "1" to "No" or "Yes". Any other value,
        // including an empty one, maps to "". For example, "1" becomes "Yes" and cell 2,2 is
        // filled, while "" leaves cell 2,2 empty.
        String tmpNamedValue = convertBooleanToYesNo(inv.getProp("~6ZcoBlyvBjS0[IT Security Costs Identified]"));
        // MegaObjectProperty binds the object identifier, the property and a format identifier
        // into the cell, so the value shown is resolved when the view renders, not read here. The
        // investment rows all share one format identifier, and the system rows all share another.
        ds1.addItem(new MegaObjectProperty(inv.megaField(), "~6ZcoBlyvBjS0[IT Security Costs Identified]", "{CC72CA53-4BCE-0204-FFFF-FFFFFFFFFFFF}"), "1,2");
        ds1.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" provide the \"Percentage IT Security\" for the budget year: ", false), "2,1");
        if (tmpNamedValue.equalsIgnoreCase("Yes")) ds1.addItem(new MegaObjectProperty(inv.megaField(), "~QYcokmyvBfZ0[Percentage IT Security]", "{CC72CA53-4BCE-0204-FFFF-FFFFFFFFFFFF}"), "2,2");

        ds1.addItem(new Text("2. Is identifying and assessing security and privacy risks a part of the overall risk management effort for each system supporting or part of this investment? ", false), "3,1");
        ds1.addItem(new MegaObjectProperty(inv.megaField(), "~AYcoUgzvBng0[Security and Privacy Risks Identified and Assessed]", "{CC72CA53-4BCE-0204-FFFF-FFFFFFFFFFFF}"), "3,2");

        View vw2 = new View(content.addDataset(ds1));
        vw2.addRenderer("~WCgdfMQqBzc1[table]");
        content.addView(vw2);

        Dataset ds2 = new Dataset("");
        Dimension dim11 = new Dimension("");
        Dimension dim12 = new Dimension("");
        // The same argument pair, -1 and "order", is passed to every collection fetched in this
        // method.
        MegaCollection mc = inv.getCollection("~)qVISlaeBLE0[Element of Investment]", new Object[] { Integer.valueOf(-1), "order" });
        int sizeCMa = mc.count();
        ArrayList plannedSystems = new ArrayList();
        ArrayList operationalSystems = new ArrayList();
        // MegaCollection.item is 1-based, so the loop runs from 1 to count inclusive. The
        // comparison ignores case and reads the property from the system's type, not from the
        // system itself. Systems whose value is neither "In Planning" nor "Operational" appear in
        // neither table, and no system can land in both.
        for (int i = 1; i < sizeCMa + 1; i++) {
          MegaObject system = mc.item(i);
          String securityPlanning = system.getType(null).getProp("~PZq41c2wBXP2[Security Planning]");
          if (securityPlanning.equalsIgnoreCase("In Planning")) {
            plannedSystems.add(system);
          }
          if (securityPlanning.equalsIgnoreCase("Operational")) {
            operationalSystems.add(system);
          }
        }
        // The row count equals the number of planned systems. With zero systems the table keeps
        // its four column headers but has no rows.
        int sizeCP = plannedSystems.size();
        dim11.setSize(sizeCP);
        ds2.addDimension(dim11);

        dim12.setSize(4);
        ds2.addDimension(dim12);
        // Header texts are added to the column dimension in order, so they line up with columns 1
        // to 4 of the item keys.
        dim12.addItem(new Text("Name of System ", false));
        dim12.addItem(new Text("Agency/ or Contractor Operated System?", false));
        dim12.addItem(new Text("Planned Operational Date", false));
        dim12.addItem(new Text("Date of Planned C&A update (for existing mixed life cycle systems) or Planned Completion Date (for new systems) ", false));

        // plannedSystems is 0-based while the row keys are 1-based, so row j reads element j-1.
        // For example, the third planned system is written to keys "3,1" through "3,4".
        for (int j = 1; j < sizeCP + 1; j++) {
          MegaObject system = (MegaObject)plannedSystems.get(j - 1);
          // The confidentiality check is repeated for every cell in the row, and each masked cell
          // gets the asterisk text in place of a property binding.
          if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
            ds2.addItem(new Text("*******", false), j + "," + 1);
          }
          else {
            ds2.addItem(new MegaObjectProperty(system.getType(null).megaField(), "~g20000000f60[Generic Local name]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), j + "," + 1);
          }

          String cur$VAL = "";

          // Every responsible org-unit adds its name and then a "<br>" to the same cell j,2, so
          // several units stack inside one cell. Two units yield name, break, name, break. A
          // system with no org-units leaves cell j,2 without items.
          MegaCollection orgUnits = system.getType(null).getCollection("~Z1gXKYuD3TA0[Responsible Org-Unit]", new Object[] { Integer.valueOf(-1), "order" });
          for (int k = 1; k < orgUnits.count() + 1; k++) {
            MegaObject orgUnit = orgUnits.item(k);
            if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
              ds2.addItem(new Text("*******", false), j + "," + 2);
            }
            else {
              ds2.addItem(new MegaObjectProperty(orgUnit.megaField(), "~g20000000f60[Generic Local name]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), j + "," + 2);
            }

            ds2.addItem(new Text("<br>", false), j + "," + 2);
          }

          if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
            ds2.addItem(new Text("*******", false), j + "," + 3);
          }
          else {
            ds2.addItem(new MegaObjectProperty(system.getType(null).megaField(), "~ByUL4SsRpeB0[Operating Application Date]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), j + "," + 3);
          }

          if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
            ds2.addItem(new Text("*******", false), j + "," + 4);
          }
          else {
            ds2.addItem(new MegaObjectProperty(system.getType(null).megaField(), "~QYq4gf2wBvc2[Date of Planned C&A]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), j + "," + 4);
          }

        }

        // The heading text is added to the content just before its view, so it appears directly
        // above Table 3.
        View vw3 = new View(content.addDataset(ds2));
        vw3.addRenderer("~WCgdfMQqBzc1[table]");
        Text ttTable3 = new Text("<b>3. Systems in Planning and Undergoing Enhancement(s), Development, and/or sModernization - Security Table(s):</b>", false);
        ttTable3.isHtml(true);
        content.addText(ttTable3);
        content.addView(vw3);

        Dataset ds3 = new Dataset("");
        Dimension dim111 = new Dimension("");
        Dimension dim112 = new Dimension("");
        // Table 4 has one row per operational system and eight header columns.
        int sizeOP = operationalSystems.size();
        dim111.setSize(sizeOP);
        ds3.addDimension(dim111);

        dim112.setSize(8);
        ds3.addDimension(dim112);
        dim112.addItem(new Text("Name of System ", false));
        dim112.addItem(new Text("Agency/ or Contractor Operated System?", false));
        dim112.addItem(new Text("NIST FIPS 199 Risk Impact level (High, Moderate, Low) ", false));
        dim112.addItem(new Text("Has C&A been Completed, using NIST 800-37? (Y/N)  ", false));
        dim112.addItem(new Text("Date Completed: C&A  ", false));
        dim112.addItem(new Text("What standards were used for the Security Controls tests? (FIPS 200/NIST 800-53, Other, N/A) ", false));
        dim112.addItem(new Text("Date Completed: Security Control Testing ", false));
        dim112.addItem(new Text("Date the contingency plan tested ", false));

        // Rows are filled the same way as in Table 3. Keys are written for columns 1 to 5, 7 and
        // 8, so column 6, under the security-controls-standard header, receives no item.
        for (int m = 1; m < sizeOP + 1; m++) {
          MegaObject system = (MegaObject)operationalSystems.get(m - 1);
          if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" }))
          {
            ds3.addItem(new Text("*******", false), m + "," + 1);
          }
          else {
            // Unlike Table 3, the system name here is read immediately from the system object
            // itself as a plain Text, rather than bound to the type for later rendering.
            ds3.addItem(new Text(system.getProp("~g20000000f60[Generic Local name]"), false), m + "," + 1);
          }

          String cur$VALh = "";
          MegaCollection orgUnits = system.getType(null).getCollection("~Z1gXKYuD3TA0[Responsible Org-Unit]", new Object[] { Integer.valueOf(-1), "order" });
          for (int k = 1; k < orgUnits.count() + 1; k++) {
            MegaObject orgUnit = orgUnits.item(k);
            if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
              ds3.addItem(new Text("*******", false), m + "," + 2);
            }
            else {
              ds3.addItem(new MegaObjectProperty(orgUnit.megaField(), "~g20000000f60[Generic Local name]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), m + "," + 2);
            }

            ds3.addItem(new Text("<br>", false), m + "," + 2);
          }

          if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
            ds3.addItem(new Text("*******", false), m + "," + 3);
          }
          else {
            ds3.addItem(new MegaObjectProperty(system.getType(null).megaField(), "~DWq4vT2wBbj1[NIST FIPS 199 Risk Impact Level]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), m + "," + 3);
          }

          if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
            ds3.addItem(new Text("*******", false), m + "," + 4);
          }
          else {
            ds3.addItem(new MegaObjectProperty(system.getType(null).megaField(), "~yYq4kV2wB512[C&A Completed Using NIST 800-37]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), m + "," + 4);
          }

          if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
            ds3.addItem(new Text("*******", false), m + "," + 5);
          }
          else {
            ds3.addItem(new MegaObjectProperty(system.getType(null).megaField(), "~PYq45X2wBP92[Date of C&A Completion]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), m + "," + 5);
          }

          if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
            ds3.addItem(new Text("*******", false), m + "," + 7);
          }
          else {
            ds3.addItem(new MegaObjectProperty(system.getType(null).megaField(), "~UXq4hY2wBLF2[Date of Security Control Testing Completion]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), m + "," + 7);
          }

          if ((Boolean)system.invokeFunction("isConfidential", new Object[] { "USERLEVEL" })) {
            ds3.addItem(new Text("*******", false), m + "," + 8);
          }
          else {
            ds3.addItem(new MegaObjectProperty(system.getType(null).megaField(), "~HZq4NZ2wBjJ2[Date of Contingency Plan Test]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), m + "," + 8);
          }

        }

        View vw4 = new View(content.addDataset(ds3));
        vw4.addRenderer("~WCgdfMQqBzc1[table]");
        // The title is set both as a view parameter and as a separate heading text just below. The
        // two style parameters are inline CSS strings for the header cells and the data cells.
        vw4.addParameter("title", "<b>4. Operational Systems - Security Table: </b>");
        vw4.addParameter("styleHeader", "font-weight:bold;font-size:x-small;color:black;font-style:normal;font-family:Verdana,Arial;border:1px solid black;background-color:#D3D3D3;vertical-align:middle;");
        vw4.addParameter("styleDataCell", "display:inline;font-weight:normal;font-size:x-small;color:black;font-style:normal;font-family:Verdana,Arial;vertical-align:middle;text-align:left;border:1px solid black;padding:0.5em;");
        Text ttTable4 = new Text("<b>4. Operational Systems - Security Table: </b>", false);
        ttTable4.isHtml(true);
        content.addText(ttTable4);
        content.addView(vw4);

        // The grid has three rows and two columns, covering question 5, its sub-question a, and
        // question 6.
        Dataset ds4 = new Dataset("");
        Dimension dim151 = new Dimension("");
        Dimension dim152 = new Dimension("");
        dim151.setSize(3);
        dim152.setSize(2);
        ds4.addDimension(dim151);
        ds4.addDimension(dim152);
        ds4.addItem(new Text("5. Have any weaknesses, not yet remediated, related to any of the systems part of or supporting this investment been identified by the agency or IG? ", false), "1,1");
        // The attribute is read with its formatted FIELD value so that it can be compared against
        // "Yes". Cell 2,2 is filled only when that comparison matches, ignoring case.
        String weak = inv.getAttribute("~QXcowlzvBvn0[Security and Privacy System Weaknesses]").getFormated("~iUA8S3YgxG00[FIELD]", "");
        ds4.addItem(new MegaObjectProperty(inv.megaField(), "~QXcowlzvBvn0[Security and Privacy System Weaknesses]", "{CC72CA53-4BCE-0204-FFFF-FFFFFFFFFFFF}"), "1,2");
        ds4.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" have those weaknesses been incorporated into the agency's plan of action and milestone process? ", false), "2,1");
        if (weak.equalsIgnoreCase("Yes")) ds4.addItem(new MegaObjectProperty(inv.megaField(), "~SYcorozvBHw0[Security and Privacy Weaknesses Incorporated Into the Agency's Plan of Action]", "{CC72CA53-4BCE-0204-FFFF-FFFFFFFFFFFF}"), "2,2");

        ds4.addItem(new Text("6. Indicate whether an increase in IT security funding is requested to remediate IT security weaknesses? ", false), "3,1");
        // weak is reused for question 6, and this second value is the one that decides whether
        // sub-question 6a gets its explanation in the next section.
        weak = inv.getAttribute("~QZco6(zvBr01[An Increase in IT Security Funding Is Requested]").getFormated("~iUA8S3YgxG00[FIELD]", "");
        ds4.addItem(new MegaObjectProperty(inv.megaField(), "~QZco6(zvBr01[An Increase in IT Security Funding Is Requested]", "{CC72CA53-4BCE-0204-FFFF-FFFFFFFFFFFF}"), "3,2");

        View vw5 = new View(content.addDataset(ds4));
        vw5.addRenderer("~WCgdfMQqBzc1[table]");
        content.addView(vw5);

        // The grid has four rows and one column. Answers sit on the row under their question
        // rather than beside it.
        Dataset ds5 = new Dataset("");
        Dimension dim161 = new Dimension("");
        Dimension dim162 = new Dimension("");
        dim161.setSize(4);
        dim162.setSize(1);
        ds5.addDimension(dim161);
        ds5.addDimension(dim162);
        ds5.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" specify the amount, provide a general description of the weakness, and explain how the funding request will remediate the weakness. ", false), "1,1");
        // The explanation row is filled only when the funding-increase attribute formats to "Yes".
        // Otherwise row 2 has no item.
        if (weak.equalsIgnoreCase("Yes")) ds5.addItem(new MegaObjectProperty(inv.megaField(), "~UZcoG0(vBP81[Increase in IT Security Funding Explanation]", "{CC72CA53-4BCE-0204-FFFF-FFFFFFFFFFFF}"), "2,1");

        ds5.addItem(new Text("7. How are contractor security procedures monitored, verified, and validated by the agency for the contractor systems above? ", false), "3,1");
        // Row 4 receives an empty Text, so question 7 is followed by a blank row.
        ds5.addItem(new Text("", false), "4,1");

        View vw6 = new View(content.addDataset(ds5));
        vw6.addRenderer("~WCgdfMQqBzc1[table]");
        content.addView(vw6);
      }
      // This close runs only on the success path, and the catch block closes the session
      // separately.
      log.closeSession();
    }
    catch (Exception e) {
      // Any exception from model access or from the casts above ends here. The message and the
      // exception are both written to the same session before it is closed.
      log.logMessage("Report generation failed:");
      log.logError(e);
      log.closeSession();
    }

    return content;
  }

  /**
   * Returns a fixed message echoing sValue. The collections and options are not read.
   */
  public String Callback(MegaRoot mega, String sValue, MegaCollection objects, MegaCollection prototypes, Object options)
  {
    return "[TEST] Was called back successfully, was[" + sValue + "]";
  }

  /**
   * Only the exact strings "0" and "1" are recognised. Anything else, such as "true", " 1" or "",
   * returns "". A null argument throws NullPointerException, which reaches getReportContent's
   * catch block.
   */
  private String convertBooleanToYesNo(String tmp) {
    String response = "";
    if (tmp.equals("0"))
      response = "No";
    else if (tmp.equals("1"))
      response = "Yes";
    return response;
  }
}
