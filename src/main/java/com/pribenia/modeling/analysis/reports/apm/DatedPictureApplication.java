/*
 * Builds a report of dated pictures for one application. It gathers the distinct timespot dates of
 * the portfolios reached from that application. For each date it draws colored rectangles over the
 * hot zones of selected diagrams, saves each diagram as a PNG and places the images in report
 * datasets. getReportContent picks the RTF or HTML path by generation mode; both paths gather data
 * the same way and call constructDiagramView once per date and diagram, and constructDiagramView
 * calls drawRectangle for each color it draws. The fields root, reportContent and listDate are set
 * by the generation method and then read by the helper methods, so those helpers depend on that
 * setup having run first.
 */
package com.pribenia.modeling.analysis.reports.apm;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.jni.MegaDrawingProxy;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatedPictureApplication implements AnalysisReportWithContext {
  /**
   * Property ID read for short names: of the three lifecycle stereotypes, whose names become
   * legend labels, and of description elements, which are filtered by user ID.
   */
  private static final String MA_SHORT_NAME = "~Z20000000D60[Short Name]";
  /**
   * Replaced at the start of each generation call; buildTable and buildTableRTF register their
   * datasets and views on it, and its final state is the returned result.
   */
  private ReportContent reportContent;
  private MegaRoot root;
  private MegaCollection ocPortfolioTimeSpot;
  private MegaCollection ocAllinitiative;
  /**
   * Distinct timespot dates, sorted ascending before use. The position of a date in this list is
   * the columnIndex that buildTableRTF and the HTML tab titles read back with
   * listDate.get(columnIndex).
   */
  private List<Date> listDate = new ArrayList<Date>();
  /**
   * column and Line are never changed in the shown code, so buildTableRTF always builds a table of
   * 2 rows by 1 column, with the date in cell 1,1 and the pictures view in cell 2,1.
   */
  private int column = 1;
  private int Line = 1;
  /**
   * Numeric user ID held as a double; when concatenated into a string it prints with a decimal
   * part, for example 12 becomes "12.0", and that form is what the ".AutoGen." short-name filter
   * matches.
   */
  double currentUserId = 0;

  /**
   * compute the Report content
   */
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters,
    Analysis analysis, Object connections) {

    // generation mode 2 is RTF
    if (AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext()) != 2) {
      // Any mode other than 2 takes the HTML path, so unknown modes also get the tabbed HTML
      // layout.
      return generateHTMLReport(root, parameters, analysis);
    } else {
      return generateRTFReport(root, parameters, analysis);
    }

  }

  /**
   * RTF layout: the legend table first, then for each date a two-row table holding the date and a
   * view of that date's pictures. The legend dataset here has 10 rows with only row 1 pre-filled;
   * rows 5 to 10 are written by constructDiagramView when a lifecycle color is drawn, and rows 2
   * to 4 get nothing on this path.
   */
  private ReportContent generateRTFReport(MegaRoot root2, Map<String, List<AnalysisParameter>> parameters, Analysis analysis) {
    reportContent = new ReportContent("");
    root = root2;
    currentUserId = root.currentEnvironment().getCurrentUserNumID();
    // Legend labels come from each stereotype's short name and are looked up once here, not once
    // per hot zone.
    String namePrepa = root.getObjectFromID("~MqZxJvJH9Ly1[Preparation]").getProp(MA_SHORT_NAME);
    String nameProduction = root.getObjectFromID("~FrZxkvJH9D(1[Production]").getProp(MA_SHORT_NAME);
    String nameRetirement = root.getObjectFromID("~arZxsvJH91)1[Retirement]").getProp(MA_SHORT_NAME);

    Dataset ReportDataset = new Dataset("");
    Dimension dimensionDataset = new Dimension("");
    Dimension dimensionPictures = new Dimension("");
    // The first dimension holds the legend rows (5-6 Preparation, 7-8 Production, 9-10 Retirement)
    // and the second a single column.
    dimensionDataset.setSize(10);
    dimensionPictures.setSize(1);
    ReportDataset.addDimension(dimensionDataset);
    ReportDataset.addDimension(dimensionPictures);

    // One shared HTML line-break item is placed in several cells as a spacer.
    Text legendDatedPictureData = new Text("<br/>", false);
    legendDatedPictureData.isHtml(true);

    ReportDataset.addItem(legendDatedPictureData, "1,1");

    // Generate list all papplication
    MegaCollection papplication;
    papplication = root.getSelection("", new Object[0]);
    // The application is the first value of the first parameter under this key. If the key is
    // absent, get returns null and this line throws NullPointerException.
    MegaObject application = parameters.get("48BF4CC54FBE058A").get(0).getValues().get(0);
    // A one-item selection wraps the application so the extraction paths can start from it.
    papplication.insert(application);

    ExtractionPath p = new ExtractionPath();
    p.initExtractionPath(root, null);
    // Starting at the application, the path follows portfolios through Sub-Portfolio and Reference
    // Timeline, then goes from timelines to their Owned TimeSpot objects; the result is iterated
    // as timespots below.
    p.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~YrbsDojUFLAL[Sub-Portfolio]", false, true);
    p.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~6Z0Je3NAE1v4[Reference Timeline]", false, true);
    p.addPathItem("~TOQBevM9EHSF[Timeline]", "~zdn9djIAELw3[Owned TimeSpot]", true, false);
    ocPortfolioTimeSpot = p.extractDataFromPath(papplication, false);

    // Generate list of all timespot dates
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

    // Each timespot uses its own date when it is set and otherwise its earliest date; when both
    // are empty it adds nothing.
    for (Iterator<MegaObject> i = ocPortfolioTimeSpot.iterator(); i.hasNext();) {
      MegaObject itime = i.next();
      Date itimeDate;

      try {
        if (!itime.getProp("~VaaBixJAE5hL[Date of the Timespot]").equals("")) {
          itimeDate = sdf.parse(itime.getProp("~VaaBixJAE5hL[Date of the Timespot]"));

          // contains compares with Date.equals, and dates parsed with only year, month and day all
          // fall at midnight, so timespots on the same day give a single entry; for example
          // 2021/01/01, 2021/01/01 and 2022/06/30 give two dates.
          if (!itimeDate.equals(null) && !listDate.contains(itimeDate))
            listDate.add(itimeDate);
        } else if (!itime.getProp("~BSktzFl9E1eO[Date at Earliest]").equals("")) {
          itimeDate = sdf.parse(itime.getProp("~BSktzFl9E1eO[Date at Earliest]"));

          if (!itimeDate.equals(null) && !listDate.contains(itimeDate))
            listDate.add(itimeDate);
        }
      } catch (ParseException e) {
        // A date that does not parse is logged and that timespot is skipped; the loop carries on
        // with the remaining timespots.
        ErrorLogFormater err = new ErrorLogFormater();
        err.openSession(root2);
        err.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
        err.logMessage("Analysis generation failed: Inserted Dates don't mismatch");
        err.logError(e);
        err.closeSession();

        // Inserted Dates mismatch!
      }
    }

    // Trie le date
    Collections.sort(listDate, new Comparator<Date>() {
      // Ascending order, the same as Date's natural order, so the first column or tab is the
      // earliest date.
      public int compare(Date m1, Date m2) {
        return m1.compareTo(m2);
      }
    });

    // next extraction for all iniatives

    ExtractionPath PP = new ExtractionPath();
    PP.initExtractionPath(root, null);
    // Second path from the same application: portfolios through Sub-Portfolio, then each
    // portfolio's owned initiatives.
    PP.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~YrbsDojUFLAL[Sub-Portfolio]", false, true);
    PP.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~Ynv6pon2EPLB[Initiative owned]", true, false);
    ocAllinitiative = PP.extractDataFromPath(papplication, false);

    // for iniative with one APP connected
    Map<String, MegaCollection> initiativeAndTimeSpan = new HashMap<String, MegaCollection>();
    // Builds a map from an element to the time periods of its initiative, which
    // constructDiagramView uses to color the hot zones of that element.
    for (Iterator<MegaObject> i = ocAllinitiative.iterator(); i.hasNext();) {
      MegaObject initiative = i.next();

      // for iniative with one APP connected
      if (initiative.getCollection("~Mpv6Mpn2ETQB[Element with Initiative]").size() != 0) {
        // The initiative is kept only if the element fetched with get(1) has an Application or
        // Application System type ID; the size check above prevents get(1) on an empty collection.
        if (initiative.getCollection("~Mpv6Mpn2ETQB[Element with Initiative]").get(1).getType("~MrUiM9B5iyM0[Application]")
          .getID() != null
          || initiative.getCollection("~Mpv6Mpn2ETQB[Element with Initiative]").get(1).getType("~Gs57AhIZFbWF[Application System]")
            .getID() != null) {

          // Add in initiativeAndTimeSpan Map
          MegaCollection extractInitiativeAPP = root.getSelection("", new Object[0]);
          extractInitiativeAPP.insert(initiative);

          ExtractionPath e = new ExtractionPath();
          e.initExtractionPath(root, null);
          // The time periods are reached through the initiative's Object Story links; they carry
          // the start and end dates and the lifecycle status checked for each hot zone.
          e.addPathItem("~rpv6Fon2ErGB[Initiative]", "~II(G0eKbFTiT[Object Story]", false, true);
          e.addPathItem("~C)p4hjNaF9eC[Object Story]", "~KJ(GMcKbFHdT[Time Period]", true, false);

          // The key is the element's megaUnnamedField, which hot zones are matched on later. If
          // two initiatives share that element, the later put replaces the earlier collection.
          initiativeAndTimeSpan.put(
            initiative.getCollection("~Mpv6Mpn2ETQB[Element with Initiative]").get(1).megaUnnamedField(),
            e.extractDataFromPath(extractInitiativeAPP, false));
        }
      }

    }

    // columnIndex counts dates: it selects the date from listDate and forms part of each image
    // name.
    int columnIndex = 0;
    // Generate Part want to draw
    MegaCollection appAndLifeCycle = root.getSelection("", new Object[0]);

    // Picks the diagrams to draw: description elements whose getType("") has Nature equal to
    // PFCPZONE and whose short name contains the user ID followed by ".AutoGen.", for example
    // "12.0.AutoGen." for user 12. The inserted object is getType(""), which is later opened as a
    // drawing.
    for (Iterator<MegaObject> i = application.getCollection("~HIedE)fyADy0[Description]").iterator(); i.hasNext();) {
      MegaObject descElement = i.next();
      if (descElement.getType("").getProp("~PekPCSs3ii10[Nature]").equals("PFCPZONE"))

        if (descElement.getProp(MA_SHORT_NAME).contains(currentUserId + ".AutoGen."))
          appAndLifeCycle.insert(descElement.getType(""));
    }

    // compute each image application
    for (Date date : listDate) {

      // A fresh dataset for each date, with two rows per diagram (an empty spacer row, then the
      // image), so 3 diagrams need 6 rows.
      Dataset imageTimeSpot = new Dataset("");
      Dimension dimensionDatasetImage = new Dimension("");
      Dimension dimensionPicturesImage = new Dimension("");
      dimensionDatasetImage.setSize(appAndLifeCycle.size() * 2);
      dimensionPicturesImage.setSize(1);
      imageTimeSpot.addDimension(dimensionDatasetImage);
      imageTimeSpot.addDimension(dimensionPicturesImage);

      // Registering the dataset returns the ID the view renders. On this path the view is not
      // added to the report directly; buildTableRTF places it inside the date table.
      View view = new View(reportContent.addDataset(imageTimeSpot));
      view.addRenderer("~WCgdfMQqBzc1[table]");
      view.addParameter("borderWidth", "1");

      // lineIndex advances by 2 per diagram, so lineIndex 0, 2 and 4 fill rows 1-2, 3-4 and 5-6.
      int lineIndex = 0;
      // compute the Report
      for (Iterator<MegaObject> j = appAndLifeCycle.iterator(); j.hasNext();) {
        MegaObject diagram = j.next();

        // Each call colors the diagram's hot zones for this date, adds legend entries to
        // ReportDataset and puts the saved picture into imageTimeSpot.
        constructDiagramView(analysis, namePrepa, nameProduction, nameRetirement, ReportDataset, legendDatedPictureData, sdf,
          initiativeAndTimeSpan, columnIndex, date, imageTimeSpot, lineIndex, diagram);
        lineIndex = lineIndex + 2;
      }
      // Insert date in the line before
      buildTableRTF(ReportDataset, sdf, columnIndex, view);

      columnIndex++;
    }
    return reportContent;
  }

  /**
   * compute the picture of the application per date
   */
  private ReportContent generateHTMLReport(MegaRoot root2, Map<String, List<AnalysisParameter>> parameters, Analysis analysis) {
    // HTML layout: one legend table beside a tab view with one tab per date, where each tab holds
    // that date's diagram pictures. The legend and the tab container are only added to the report
    // by buildTable, after every date has been drawn.
    reportContent = new ReportContent("");
    root = root2;
    currentUserId = root.currentEnvironment().getCurrentUserNumID();

    String namePrepa = root.getObjectFromID("~MqZxJvJH9Ly1[Preparation]").getProp(MA_SHORT_NAME);
    String nameProduction = root.getObjectFromID("~FrZxkvJH9D(1[Production]").getProp(MA_SHORT_NAME);
    String nameRetirement = root.getObjectFromID("~arZxsvJH91)1[Retirement]").getProp(MA_SHORT_NAME);

    // This dataset becomes the tab container: it gets one view per date at position columnIndex +
    // 1, and dimensionDataset collects the matching date titles.
    Dataset ReportDataset = new Dataset("");
    Dimension dimensionDataset = new Dimension("");
    ReportDataset.addDimension(dimensionDataset);

    // Here imageTimeSpot is the legend dataset passed to constructDiagramView, while each date's
    // pictures go into imageTimeSpotAUX.
    Dataset imageTimeSpot = new Dataset("");
    Dimension dimensionDatasetImage = new Dimension("");
    Dimension dimensionPicturesImage = new Dimension("");
    dimensionDatasetImage.setSize(10);
    dimensionPicturesImage.setSize(1);
    imageTimeSpot.addDimension(dimensionDatasetImage);
    imageTimeSpot.addDimension(dimensionPicturesImage);

    Text legendDatedPictureData = new Text("<br/>", false);
    legendDatedPictureData.isHtml(true);

    // Rows 1 to 4 are spacers; rows 5 to 10 are filled for each lifecycle color during drawing.
    imageTimeSpot.addItem(legendDatedPictureData, "1,1");
    imageTimeSpot.addItem(legendDatedPictureData, "2,1");
    imageTimeSpot.addItem(legendDatedPictureData, "3,1");
    imageTimeSpot.addItem(legendDatedPictureData, "4,1");

    // Generate list all papplication
    MegaCollection papplication;
    papplication = root.getSelection("", new Object[0]);
    MegaObject application = parameters.get("48BF4CC54FBE058A").get(0).getValues().get(0);
    papplication.insert(application);

    ExtractionPath p = new ExtractionPath();
    p.initExtractionPath(root, null);
    p.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~YrbsDojUFLAL[Sub-Portfolio]", false, true);
    p.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~6Z0Je3NAE1v4[Reference Timeline]", false, true);
    p.addPathItem("~TOQBevM9EHSF[Timeline]", "~zdn9djIAELw3[Owned TimeSpot]", true, false);
    ocPortfolioTimeSpot = p.extractDataFromPath(papplication, false);

    // Generate list of all timespot dates
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

    // Same date collection as the RTF path: the timespot's own date, else its earliest date, with
    // parse failures logged and skipped.
    for (Iterator<MegaObject> i = ocPortfolioTimeSpot.iterator(); i.hasNext();) {
      MegaObject itime = i.next();
      Date itimeDate;

      try {
        if (!itime.getProp("~VaaBixJAE5hL[Date of the Timespot]").equals("")) {
          itimeDate = sdf.parse(itime.getProp("~VaaBixJAE5hL[Date of the Timespot]"));

          if (!itimeDate.equals(null) && !listDate.contains(itimeDate))
            listDate.add(itimeDate);
        } else if (!itime.getProp("~BSktzFl9E1eO[Date at Earliest]").equals("")) {
          itimeDate = sdf.parse(itime.getProp("~BSktzFl9E1eO[Date at Earliest]"));
          if (!itimeDate.equals(null) && !listDate.contains(itimeDate))
            listDate.add(itimeDate);
        }
      } catch (ParseException e) {
        ErrorLogFormater err = new ErrorLogFormater();
        err.openSession(root2);
        err.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
        err.logMessage("Analysis generation failed: Inserted Dates don't mismatch");
        err.logError(e);
        err.closeSession();

        // Inserted Dates mismatch!
      }
    }

    // Sort list dates
    Collections.sort(listDate, new Comparator<Date>() {
      public int compare(Date m1, Date m2) {
        return m1.compareTo(m2);
      }
    });

    // next extraction for all iniatives
    ExtractionPath PP = new ExtractionPath();
    PP.initExtractionPath(root, null);
    PP.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~YrbsDojUFLAL[Sub-Portfolio]", false, true);
    PP.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~Ynv6pon2EPLB[Initiative owned]", true, false);
    ocAllinitiative = PP.extractDataFromPath(papplication, false);

    // for iniative with one APP connected
    Map<String, MegaCollection> initiativeAndTimeSpan = new HashMap<String, MegaCollection>();
    // Same map from element to initiative time periods as the RTF path, keyed by the element's
    // megaUnnamedField.
    for (Iterator<MegaObject> i = ocAllinitiative.iterator(); i.hasNext();) {
      MegaObject initiative = i.next();

      // for iniative with one APP connected
      if (initiative.getCollection("~Mpv6Mpn2ETQB[Element with Initiative]").size() != 0) {
        if (initiative.getCollection("~Mpv6Mpn2ETQB[Element with Initiative]").get(1).getType("~MrUiM9B5iyM0[Application]")
          .getID() != null
          || initiative.getCollection("~Mpv6Mpn2ETQB[Element with Initiative]").get(1).getType("~Gs57AhIZFbWF[Application System]")
            .getID() != null) {

          // Add in initiativeAndTimeSpan Map
          MegaCollection extractInitiativeAPP = root.getSelection("", new Object[0]);
          extractInitiativeAPP.insert(initiative);

          ExtractionPath E = new ExtractionPath();
          E.initExtractionPath(root, null);
          E.addPathItem("~rpv6Fon2ErGB[Initiative]", "~II(G0eKbFTiT[Object Story]", false, true);
          E.addPathItem("~C)p4hjNaF9eC[Object Story]", "~KJ(GMcKbFHdT[Time Period]", true, false);

          initiativeAndTimeSpan.put(
            initiative.getCollection("~Mpv6Mpn2ETQB[Element with Initiative]").get(1).megaUnnamedField(),
            E.extractDataFromPath(extractInitiativeAPP, false));
        }
      }

    }

    int columnIndex = 0;
    // Declared outside the date loop and reset to 0 for each date, so every tab starts at row 1.
    int lineIndex = 0;
    // Generate Part want to draw
    MegaCollection appAndLifeCycle = root.getSelection("", new Object[0]);

    // Same diagram selection as the RTF path: PFCPZONE nature and a short name carrying the user
    // ID and ".AutoGen.".
    for (Iterator<MegaObject> i = application.getCollection("~HIedE)fyADy0[Description]").iterator(); i.hasNext();) {
      MegaObject descElement = i.next();
      if (descElement.getType("").getProp("~PekPCSs3ii10[Nature]").equals("PFCPZONE"))

        if (descElement.getProp(MA_SHORT_NAME).contains(currentUserId + ".AutoGen."))
          appAndLifeCycle.insert(descElement.getType(""));
    }

    // compute each image application
    for (Date date : listDate) {

      Dataset imageTimeSpotAUX = new Dataset("");
      Dimension dimensionDatasetImageAUX = new Dimension("");
      Dimension dimensionPicturesImageAUX = new Dimension("");
      // Two rows per diagram, as on the RTF path.
      dimensionDatasetImageAUX.setSize(appAndLifeCycle.size() * 2);
      dimensionPicturesImageAUX.setSize(1);
      imageTimeSpotAUX.addDimension(dimensionDatasetImageAUX);
      imageTimeSpotAUX.addDimension(dimensionPicturesImageAUX);

      // The per-date view is not added to the report directly; it is placed as a tab item two
      // lines below.
      View view = new View(reportContent.addDataset(imageTimeSpotAUX));
      view.addRenderer("~WCgdfMQqBzc1[table]");
      view.addParameter("borderWidth", "1");

      // compute the Report
      lineIndex = 0;
      for (Iterator<MegaObject> j = appAndLifeCycle.iterator(); j.hasNext();) {
        MegaObject diagram = j.next();

        // The legend dataset goes in the ReportDataset slot and the per-date dataset in the
        // imageTimeSpot slot.
        constructDiagramView(analysis, namePrepa, nameProduction, nameRetirement, imageTimeSpot, legendDatedPictureData, sdf,
          initiativeAndTimeSpan, columnIndex, date, imageTimeSpotAUX, lineIndex, diagram);
        lineIndex = lineIndex + 2;
      }
      // Insert the view as a tab, titled with its date
      ReportDataset.addItem(view, +(columnIndex + 1) + "");

      // The title is read from listDate at columnIndex, so titles stay in the same order as the
      // tabs added just above.
      dimensionDataset.addItem(new Text(sdf.format(listDate.get(columnIndex)), false));

      columnIndex++;
    }
    // Called once after all dates; its first argument is rendered as tabs and its second as the
    // legend table.
    buildTable(ReportDataset, imageTimeSpot);

    return reportContent;
  }

  /**
   * Colors one diagram for one date, then saves it as a picture. For each attribute item whose
   * diagram type field matches the city planning area ID, every hot zone whose object has an entry
   * in initiativeAndTimeSpan is checked against that entry's time periods. A matching period draws
   * a rectangle in its stereotype color and writes that color's legend cells. The picture goes
   * into imageTimeSpot at rows lineIndex + 1 and lineIndex + 2.
   */
  private void constructDiagramView(Analysis analysis, String namePrepa, String nameProduction, String nameRetirement,
    Dataset ReportDataset, Text legendDatedPictureData, SimpleDateFormat sdf, Map<String, MegaCollection> initiativeAndTimeSpan,
    int columnIndex, Date date, Dataset imageTimeSpot, int lineIndex, MegaObject diagram) {

    // The proxy supplies the drawing objects to scan and receives the rectangles; the same proxy
    // is saved as the picture at the end, so rectangles drawn below appear in it.
    MegaDrawingProxy proxy = new MegaDrawingProxy(diagram);
    // compute color Zone

    for (Iterator<MegaDrawing.DrawingObject> k = proxy.drawingObjects().iterator(); k.hasNext();) {
      MegaDrawing.DrawingObject drawobj = k.next();
      MegaDrawing.DrawingItem t = drawobj.drawingItem();

      for (Iterator<MegaDrawing.DrawingItem> l = t.subDrawingItems().iterator(); l.hasNext();) {
        MegaDrawing.DrawingItem d = l.next();

        // it is the attribute object with diagram Name
        if (d.drawClassName().equalsIgnoreCase("ModeObjAttribute")) {
          // The item property is cast to MegaObject, so the attribute item must carry an object
          // here.
          if (((MegaObject) d.itemProperty("ModeAttribute_DiagramTypeField"))
            .sameID("~XrEIUyqmFjf4[APM - Portfolio - City Planning Area &Applications&]")) {

            // Iterate on each hotzone

            for (Iterator<MegaDrawing.DrawingHotZone> m = ((MegaDrawing.DrawingHotZoneCollection) d
              .GetCollection("DrwText_HotZones")).iterator(); m.hasNext();) {
              MegaDrawing.DrawingHotZone dhotzone = m.next();
              // Each hot zone carries the object it stands for; that object's megaUnnamedField is
              // matched against the map keys.
              MegaObject appliHotZone = (MegaObject) dhotzone.GetProp("MegaObject");

              // se the initiative connected with the hotzone
              for (String keysAppli : initiativeAndTimeSpan.keySet()) {
                // Map keys are unique, so scanning the key set with equals finds at most one key,
                // the same entry a direct get would return.
                if (appliHotZone.megaUnnamedField().equals(keysAppli)) {

                  // for all time spot connected with initiative
                  for (Iterator<MegaObject> n = initiativeAndTimeSpan.get(appliHotZone.megaUnnamedField()).iterator(); n
                    .hasNext();) {
                    MegaObject timeSpot = n.next();
                    // A period matches when start <= date < end. With start 2020/01/01 and end
                    // 2021/01/01, the date 2020/06/01 draws its stereotype color; 2021/03/01 is
                    // after the end and goes to the else branch; 2021/01/01 matches neither branch
                    // and draws nothing.
                    try {
                      // Selection of connector to draw
                      if ((date.after(sdf.parse(timeSpot.getProp("~DNS5)lXo4jC0[Absolute Start Date]")))
                        || date.equals(sdf.parse(timeSpot.getProp("~DNS5)lXo4jC0[Absolute Start Date]"))))
                        && date.before(sdf.parse(timeSpot.getProp("~kKS50nXo4fE0[Absolute End Date]")))) {

                        // Only the stereotype reached through get(1) of the lifecycle status is
                        // checked; a period with no lifecycle status draws nothing.
                        MegaCollection lifeCycle = timeSpot.getCollection("~xcDwIA488Xh1[Lifecycle Status]");
                        if (lifeCycle.size() > 0) {
                          MegaCollection stereotype = lifeCycle.get(1).getType("").getCollection("~bI4goeQNxK40[Stereotype]");

                          // Preparation, Production and Retirement each have their own legend rows
                          // (5-6, 7-8 and 9-10), so every matching hot zone writes the same cells
                          // for its color again.
                          if (stereotype.size() > 0 && stereotype.get(1).sameID("~MqZxJvJH9Ly1[Preparation]")) {
                            // An empty color property selects the built-in default; otherwise the
                            // stereotype's own color is used for both the legend text and the
                            // rectangle.
                            if (stereotype.get(1).getType("").getProp("~faJBOms0EDxE[Time Period color with fixed date]")
                              .equals("")) {

                              Text textPrepa = new Text("<b>" + namePrepa + "</b>", false);
                              textPrepa.getItemRenderer().addParameter("color", "a44805");

                              textPrepa.isHtml(true);
                              ReportDataset.addItem(textPrepa, "5,1");
                              ReportDataset.addItem(legendDatedPictureData, "6,1");
                              // ajout de dessin code couleur rectangle
                              Color colorX = Color.decode("#a44805");
                              drawRectangle(proxy, d, dhotzone, colorX.getAlpha(), colorX.getRed(), colorX.getGreen(),
                                colorX.getBlue());

                            } else {
                              Text textPrepa = new Text("<b>" + namePrepa + "</b>", false);
                              // substring(1) strips the leading "#" because the renderer's color
                              // parameter is given without it, as in "a44805". This reads the
                              // stereotype's color, the same one the empty check above reads.
                              textPrepa.getItemRenderer().addParameter("color",
                                stereotype.get(1).getType("").getProp("~faJBOms0EDxE[Time Period color with fixed date]").substring(1));

                              textPrepa.isHtml(true);
                              ReportDataset.addItem(textPrepa, "5,1");
                              ReportDataset.addItem(legendDatedPictureData, "6,1");

                              // Color.decode needs a value such as "#rrggbb"; a value it cannot
                              // read throws NumberFormatException, which the ParseException catch
                              // below does not handle.
                              Color colorX = Color.decode(
                                stereotype.get(1).getType("").getProp("~faJBOms0EDxE[Time Period color with fixed date]"));
                              drawRectangle(proxy, d, dhotzone, colorX.getAlpha(), colorX.getRed(), colorX.getGreen(),
                                colorX.getBlue());

                            }

                          } else if (stereotype.size() > 0 && stereotype.get(1).sameID("~FrZxkvJH9D(1[Production]")) {
                            if (stereotype.get(1).getType("").getProp("~faJBOms0EDxE[Time Period color with fixed date]")
                              .equals("")) {

                              // Default Production color, given without the leading # for the
                              // renderer parameter; the rectangle decodes the same value with #
                              // added.
                              Text textProduction = new Text("<b>" + nameProduction + "</b>", false);
                              textProduction.getItemRenderer().addParameter("color", "5ae65a");
                              textProduction.isHtml(true);
                              ReportDataset.addItem(textProduction, "7,1");
                              ReportDataset.addItem(legendDatedPictureData, "8,1");

                              Color colorX = Color.decode("#5ae65a");
                              drawRectangle(proxy, d, dhotzone, colorX.getAlpha(), colorX.getRed(), colorX.getGreen(),
                                colorX.getBlue());
                            } else {
                              Text textProduction = new Text("<b>" + nameProduction + "</b>", false);
                              // Same stripping of # as in the Preparation branch.
                              textProduction.getItemRenderer().addParameter("color",
                                stereotype.get(1).getType("").getProp("~faJBOms0EDxE[Time Period color with fixed date]")
                                  .substring(1));
                              textProduction.isHtml(true);
                              ReportDataset.addItem(textProduction, "7,1");
                              ReportDataset.addItem(legendDatedPictureData, "8,1");

                              Color colorX = Color
                                .decode(stereotype.get(1).getType("").getProp("~faJBOms0EDxE[Time Period color with fixed date]"));
                              drawRectangle(proxy, d, dhotzone, colorX.getAlpha(), colorX.getRed(), colorX.getGreen(),
                                colorX.getBlue());

                            }
                          } else if (stereotype.size() > 0 && stereotype.get(1).sameID("~arZxsvJH91)1[Retirement]")) {
                            if (stereotype.get(1).getType("").getProp("~faJBOms0EDxE[Time Period color with fixed date]")
                              .equals("")) {

                              // Default Retirement color e6675a, used both in the legend and for
                              // the rectangle.
                              Text textretirement = new Text("<b>" + nameRetirement + "</b>", false);
                              textretirement.getItemRenderer().addParameter("color", "e6675a");
                              textretirement.isHtml(true);
                              ReportDataset.addItem(textretirement, "9,1");
                              ReportDataset.addItem(legendDatedPictureData, "10,1");

                              Color colorX = Color.decode("#e6675a");
                              drawRectangle(proxy, d, dhotzone, colorX.getAlpha(), colorX.getRed(), colorX.getGreen(),
                                colorX.getBlue());
                            } else {

                              Text textretirement = new Text("<b>" + nameRetirement + "</b>", false);
                              textretirement.getItemRenderer().addParameter("color",
                                stereotype.get(1).getType("").getProp("~faJBOms0EDxE[Time Period color with fixed date]").substring(1));
                              textretirement.isHtml(true);
                              ReportDataset.addItem(textretirement, "9,1");
                              ReportDataset.addItem(legendDatedPictureData, "10,1");

                              Color colorX = Color.decode(
                                stereotype.get(1).getType("").getProp("~faJBOms0EDxE[Time Period color with fixed date]"));
                              drawRectangle(proxy, d, dhotzone, colorX.getAlpha(), colorX.getRed(), colorX.getGreen(),
                                colorX.getBlue());

                            }

                          }
                          // The stereotype collection is released here. The Retirement check
                          // below releases the collections it fetches as well.
                          stereotype.release();
                        }

                        // Released on every path through the matching branch, including when no
                        // stereotype was found.
                        lifeCycle.release();
                      } else {

                        // Past a period's end only Retirement is drawn, so a retired element stays
                        // marked on later dates while the other statuses stop showing.
                        if (date.after(sdf.parse(timeSpot.getProp("~kKS50nXo4fE0[Absolute End Date]")))) {
                          MegaCollection lifeCycle = timeSpot.getCollection("~xcDwIA488Xh1[Lifecycle Status]");
                          // The ternary avoids get(1) on an empty lifecycle collection; a null
                          // stereotype then skips both the drawing and its release.
                          MegaCollection stereotype = lifeCycle.size() != 0
                            ? lifeCycle.get(1).getType("").getCollection("~bI4goeQNxK40[Stereotype]") : null;

                          if (stereotype != null && stereotype.size() != 0
                            && stereotype.get(1).sameID("~arZxsvJH91)1[Retirement]")) {

                            // Here the color property is read on the stereotype object itself, not
                            // through getType("") as in the branch above.
                            if (stereotype.get(1)
                              .getProp("~faJBOms0EDxE[Time Period color with fixed date]").equals("")) {

                              Text textretirement = new Text("<b>" + nameRetirement + "</b>", false);
                              textretirement.getItemRenderer().addParameter("color", "e6675a");
                              textretirement.isHtml(true);

                              ReportDataset.addItem(textretirement, "9,1");
                              ReportDataset.addItem(legendDatedPictureData, "10,1");

                              Color colorX = Color.decode("#e6675a");
                              drawRectangle(proxy, d, dhotzone, colorX.getAlpha(), colorX.getRed(), colorX.getGreen(),
                                colorX.getBlue());
                            } else {

                              Text textretirement = new Text("<b>" + nameRetirement + "</b>", false);
                              textretirement.getItemRenderer().addParameter("color", stereotype.get(1)
                                .getProp("~faJBOms0EDxE[Time Period color with fixed date]").substring(1));
                              textretirement.isHtml(true);
                              ReportDataset.addItem(textretirement, "9,1");
                              ReportDataset.addItem(legendDatedPictureData, "10,1");

                              Color colorX = Color.decode(
                                stereotype.get(1).getProp("~faJBOms0EDxE[Time Period color with fixed date]"));
                              drawRectangle(proxy, d, dhotzone, colorX.getAlpha(), colorX.getRed(), colorX.getGreen(),
                                colorX.getBlue());
                            }

                          }
                          if (stereotype != null)
                            stereotype.release();
                          lifeCycle.release();

                        }

                      }

                    } catch (ParseException e) {
                      // A period date that does not parse is logged and only that time period is
                      // skipped; other periods and hot zones still draw.
                      ErrorLogFormater err = new ErrorLogFormater();
                      err.openSession(root);
                      err.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
                      err.logMessage("Analysis generation failed: Inserted Dates don't mismatch");
                      err.logError(e);
                      err.closeSession();

                      // Inserted Dates mismatch!
                    }

                  }

                }

              }

            }

          }
        }

      }
    }

    String outputDialogType = "";
    String nameFile = "";

    // Picture file name built from a generated ID
    nameFile = root.currentEnvironment().toolkit()
      .getStringFromID(root.currentEnvironment().toolkit().generateID());
    // Each call asks for a new ID, so the same diagram saved for several dates gets a separate
    // file for each date.
    nameFile += ".png";

    String outputFileName = nameFile;
    // The picture is written through the write folder and referenced in the report through the
    // read folder, both built from the same file name.
    AnalysisRenderingToolbox.SaveAsPicture(proxy,
      AnalysisRenderingToolbox.getGenerationFolderWrite(analysis.getMegaContext(), root) + outputFileName);
    // The image name joins columnIndex and lineIndex; for example column 1 and lineIndex 2 give
    // "Image12".
    Image imageRTF = new Image(
      AnalysisRenderingToolbox.getGenerationFolderRead(analysis.getMegaContext(), root, outputFileName),
      "Image" + columnIndex + "" + lineIndex);

    imageRTF.setIsAbsoluteURL();

    // Row lineIndex + 1 gets an empty text as a spacer and row lineIndex + 2 gets the picture,
    // matching the two rows per diagram that the caller sized.
    imageTimeSpot.addItem(new Text("", false), (lineIndex + 1) + "," + 1);
    imageTimeSpot.addItem(imageRTF, (lineIndex + 2) + "," + 1);
  }

  /**
   * Add the legend table on the first call, then a table with the date above its pictures view
   */
  private void buildTableRTF(Dataset ReportDataset, SimpleDateFormat sdf, int columnIndex, View view) {
    // Only the first date adds the legend view, so the legend comes before all date tables; it is
    // the same dataset that constructDiagramView keeps filling for later dates.
    if (columnIndex == 0) {
      View viewLegendeTS = new View(reportContent.addDataset(ReportDataset));
      viewLegendeTS.addRenderer("~WCgdfMQqBzc1[table]");
      viewLegendeTS.addParameter("borderWidth", "1");
      reportContent.addView(viewLegendeTS);
    }

    Dataset tableDS = new Dataset("");
    Dimension tableDim = new Dimension("");
    Dimension tableDim2 = new Dimension("");
    tableDS.addDimension(tableDim); // lines
    tableDS.addDimension(tableDim2); // columns

    // With Line and column both at 1, this sizes the table to 2 rows by 1 column.
    tableDim.setSize(Line * 2);
    tableDim2.setSize(column);

    tableDS.addItem(new Text(sdf.format(listDate.get(columnIndex)), false),
      Integer.toString(Line) + "," + column);
    tableDS.addItem(view, Integer.toString(Line + 1) + "," + column);

    // Each call adds a separate table to the report, one per date, in date order.
    int id_tempDataset = reportContent.addDataset(tableDS);
    View viewTS = new View(id_tempDataset);
    viewTS.addRenderer("~WCgdfMQqBzc1[table]");
    reportContent.addView(viewTS);
  }

  /**
   * Generate Table merged with the image
   * 
   * @param imageTimeSpot
   * @param ReportDataset
   */
  private void buildTable(Dataset imageTimeSpot, Dataset ReportDataset) {
    // Dataset & Dimension for table
    Dataset tableDS = new Dataset("");
    // One row and two columns: the legend table goes in cell 1,1 and the tab view in cell 1,2.
    Dimension tableDim = new Dimension("");
    Dimension tableDim2 = new Dimension("");
    tableDim.setSize(1);
    tableDim2.setSize(2);
    tableDS.addDimension(tableDim);
    tableDS.addDimension(tableDim2);

    // The outer table is registered and added to the report before its cells are filled; the two
    // inner views are only placed in cells and are not added to the report on their own.
    View viewTable = new View(reportContent.addDataset(tableDS));
    viewTable.addRenderer("~WCgdfMQqBzc1[table]");
    viewTable.addParameter("borderWidth", "1");
    reportContent.addView(viewTable);

    // The first argument is rendered with the tab renderer; on the HTML path it holds one view per
    // date together with the date titles.
    int id_tempDataset = reportContent.addDataset(imageTimeSpot);
    View viewTS = new View(id_tempDataset);

    viewTS.addRenderer("~nheZk(ugFLNB[tab]");

    tableDS.addItem(viewTS, "1,2");

    // The second argument is rendered as a bordered table; the HTML path passes the legend dataset
    // here.
    View viewLegendeTS = new View(reportContent.addDataset(ReportDataset));
    viewLegendeTS.addRenderer("~WCgdfMQqBzc1[table]");
    viewLegendeTS.addParameter("borderWidth", "1");
    tableDS.addItem(viewLegendeTS, "1,1");

  }

  /**
   * Overlays a filled rectangle on one hot zone of a drawing item. Every caller here passes the
   * green component as V, so A, R, V and B form one ARGB color taken from Color.
   */
  public void drawRectangle(MegaDrawingProxy proxy, MegaDrawing.DrawingItem drawingItem,
    MegaDrawing.DrawingHotZone dhotzone, int A, int R, int V, int B) {
    MegaDrawing.DrawingLinePoints DRVAL_AREA_PROP_NAME = (MegaDrawing.DrawingLinePoints) dhotzone
      .GetProp("Area");

    // Creation Rectangle
    MegaDrawing.DrawingItem rectangle = proxy.createDrawingItem("DrwRectangle", "", drawingItem, 3);
    // Points 4 and 2 of the hot zone's Area are passed to setPos as the rectangle's two corners.
    rectangle.setPos(DRVAL_AREA_PROP_NAME.abscissa(4), DRVAL_AREA_PROP_NAME.ordinate(4),
      DRVAL_AREA_PROP_NAME.abscissa(2), DRVAL_AREA_PROP_NAME.ordinate(2));

    // pinceau
    MegaDrawing.DrawingBrush brush = rectangle.brush();
    brush.type((short) 1);
    // Fore and back hatch colors are set to the same value, so the hatch pattern shows in a single
    // color.
    brush.hatchColorForeSet((short) R, (short) V, (short) B, (short) A);
    brush.hatchColorBackSet((short) R, (short) V, (short) B, (short) A);

    brush.hatchStyle(10);
    // The brush and pen are read from the rectangle, changed and then set back on it.
    rectangle.brush(brush);

    // pen
    MegaDrawing.DrawingPen pen = rectangle.pen();
    // Arguments follow the same R, G, B, A order as the brush calls, so the pen gets zero for all
    // four, alpha included.
    pen.colorSet((short) 0, (short) 0, (short) 0, (short) 0);
    rectangle.pen(pen);
  }
}
