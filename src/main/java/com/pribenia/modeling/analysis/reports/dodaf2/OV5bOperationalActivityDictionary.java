/*
 * Builds a report of functional processes and functional activities as two dictionaries.
 * getReportContent sorts the parameter objects by class into three collections and passes them to
 * writeObjectDictionary. If no process or activity was passed, each architectural description is
 * expanded into its own processes and activities, and a pair of dictionaries is written for each
 * description. Otherwise the passed processes and activities are written once, after the names of
 * all passed descriptions. initProcessDictionary and initActivityDictionary set up each
 * dictionary, and every DictionaryDataSet appends to the one shared ReportContent in the order it
 * is generated.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OV5bOperationalActivityDictionary implements AnalysisReportWithContext{

  /**
   * Every parameter key is scanned the same way, so only the class of each value decides where it
   * goes, not the key it came under.
   */
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters,
                        Analysis analysis, Object owner) {

    ReportContent report = new ReportContent("");

    // The three selections start empty and are sorted by short name; the loop below fills them
    // from the parameters.
    MegaCollection coll_arch      = root.getSelection("~MtM3j)mX9zO0[Architectural Description]",new Object[]{"~Z20000000D60[Short Name]"});
    MegaCollection coll_processes   = root.getSelection("~(C8hQrA481B0[Functional Process]",new Object[]{"~Z20000000D60[Short Name]"});
    MegaCollection coll_activities  = root.getSelection("~ThXPLe61za91[Functional Activity]",new Object[]{"~Z20000000D60[Short Name]"});

    for (String key : parameters.keySet()) {
            List<AnalysisParameter> params = parameters.get(key);
            for (Iterator<AnalysisParameter> iterator = params.iterator(); iterator.hasNext();) {
                AnalysisParameter param = iterator.next();
                // The raw value list is cast without checks, so a value that is not a MegaObject
                // only fails at the element cast in the loop below.
                ArrayList<MegaObject> paramObjects = (ArrayList<MegaObject>) (ArrayList) param.getValues();
                for (MegaObject megaObject : paramObjects) {
                  // The three class-ID checks exclude each other and any other class is dropped;
                  // an object matching the second identifier goes to coll_processes only.
                  if(megaObject.getType(null).getClassObject().sameID("0D6D0FED4987018F") ) {
                      coll_arch.insert(megaObject);
                  } else  if(megaObject.getType(null).getClassObject().sameID("AC83AD5A481000B0") ) {
                      coll_processes.insert(megaObject);
                    }else  if(megaObject.getType(null).getClassObject().sameID("B1EDB2562C140173") ) {
                      coll_activities.insert(megaObject);
                    }
                }
            }
        }

    // All output is appended to report, which is then returned unchanged.
    writeObjectDictionary(root, coll_arch, coll_processes, coll_activities, report, analysis);

    return report;
    }

  // initialize 1st object dictionary for the processes
  private void initProcessDictionary(ObjectDictionary dico) {
      dico.setIntro("~Gm5VREehArH1[Functional Process Intro]");
      dico.setTitle("~Ho5VnDehAbC1[Functional Processes]");

      dico.setNoObjectText("~Gm5V3GehAHR1[No Functional Process]");
      // The dictionary title is written above its tables.
      dico.setWriteTitle(true);

      // 1. Description table
      DictionaryLink descriptionLink = new DictionaryLink("~5y4veGl58Pb0[Description]");
      // Links are added in order, so the description table comes before the sub-process and
      // activity tables.
      dico.addLink(descriptionLink);

      // 2. List of sub processes table
      DictionaryLink usedProcessLink = new DictionaryLink("~EyUBoO3C9r01[Functional Process Used]");
      usedProcessLink.setIntro("~xp5VVIehA5m1[Sub Functional Process Intro]");
      usedProcessLink.setTitle("~bn5VrHehAPf1[Sub Functional Processes]");
      usedProcessLink.setNoObj("~fp5V4HehAja1[No Sub Functional Process]");
      dico.addLink(usedProcessLink);

      // 3. List of activities
      DictionaryLink activityLink = new DictionaryLink("~iE8hRsA48rD0[Owned Functional Activity]");
      activityLink.setIntro("~Sn5V88ehAz)0[Activities Intro]");
      activityLink.setTitle("~Sng3jJpz8P33[Activities List]");
      activityLink.setNoObj("~Eo5VDFehAbM1[No Activities]");
      dico.addLink(activityLink);
    }

    // initialize 2nd object dictionary for activities
  private void initActivityDictionary(ObjectDictionary dico) {
      dico.setIntro("~zmg3hSpz8PD3[Activities List Intro]");
      // This reuses the title key of the activity list link in the process dictionary.
      dico.setTitle("~Sng3jJpz8P33[Activities List]");

      dico.setNoObjectText("~omDYNYvs8n70[No operational activity]");
      dico.setWriteTitle(true);

      // 1. Description table
      DictionaryLink descriptionLink = new DictionaryLink("~sgXPLe61z4N1[Description]");
      // Activities get a description table and then a table of the processes they call, with no
      // sub-activity link.
      dico.addLink(descriptionLink);

      // 2. List of called processes table
      DictionaryLink calledProcessLink = new DictionaryLink("~pWqtgR(C8zh0[Called Functional Process]");
      calledProcessLink.setIntro("~cnGpb(yfAPY0[Called Functional Processes List Intro]");
      calledProcessLink.setTitle("~boGpu(yfA9b0[Called Functional Processes]");
      calledProcessLink.setNoObj("~XpGp9)yfArd0[No Called Functional Process]");
      dico.addLink(calledProcessLink);
    }

    /**
     * Chooses between per-description output and direct output, depending on whether any process
     * or activity was passed.
     */
    private void writeObjectDictionary(MegaRoot root, MegaCollection coll_arch,
                                       MegaCollection coll_processes, MegaCollection coll_activities, ReportContent report, Analysis analysis){

      // A single HTML line break is reused as the separator after each group of dictionaries.
      Text blankLine = new Text("<br/>",false);
      blankLine.isHtml(true);

      MegaCollection interProcesses  = root.getSelection("~(C8hQrA481B0[Functional Process]",new Object[]{"~Z20000000D60[Short Name]"});
      MegaCollection interActivities = root.getSelection("~ThXPLe61za91[Functional Activity]",new Object[]{"~Z20000000D60[Short Name]"});

    // Per-description mode runs only when the user passed descriptions alone; passing even one
    // activity switches to the else branch.
    if(coll_processes.size()==0 && coll_activities.size()==0){

      for (Iterator iterator = coll_arch.iterator(); iterator.hasNext();) {
          MegaObject o_arch = (MegaObject) iterator.next();

          // New collections are made for each description, so a dictionary lists only that
          // description's processes and activities.
          MegaCollection coll_intraProcess  = root.getSelection("~(C8hQrA481B0[Functional Process]",new Object[]{"~Z20000000D60[Short Name]"});
          MegaCollection coll_intraActivity = root.getSelection("~ThXPLe61za91[Functional Activity]",new Object[]{"~Z20000000D60[Short Name]"});

            String idprocesses  = "~quV0re0XAX20[All Functional Processes (EAF)]";
            String idactivities = "~HvV09Q1XADk0[All Activities from Functional Process (EAF)]";

            // Processes and activities are read from the description through two derived
            // collections and copied into the sorted selections.
            MegaCollection list_processes=o_arch.getCollection(idprocesses, new Object[]{"~Z20000000D60[Short Name]"});
            for (Iterator it_processes = list_processes.iterator(); it_processes.hasNext();) {
                MegaObject o_processes = (MegaObject) it_processes.next();
                coll_intraProcess.insert(o_processes);
            }

            MegaCollection list_activities=o_arch.getCollection(idactivities, new Object[]{"~Z20000000D60[Short Name]"});

            for (Iterator it_activities = list_activities.iterator(); it_activities.hasNext();) {
                MegaObject o_activities = (MegaObject) it_activities.next();
                coll_intraActivity.insert(o_activities);
            }

            // A name heading is added only when more than one description was passed; with one
            // description the dictionaries follow with no heading.
            if(coll_arch.size()>1)report.addMegaObject(new MegaObjectProperty(o_arch.megaUnnamedField(), "~Z20000000D60[Short Name]"));

            // The process dictionary is generated before the activity dictionary, which fixes
            // their order in the report.
            ObjectDictionary processDictionary = new ObjectDictionary(coll_intraProcess);
            initProcessDictionary(processDictionary);
            DictionaryDataSet processDataset = new DictionaryDataSet(root,processDictionary, report, analysis);
            processDataset.generateDataset();

            ObjectDictionary activityDictionary = new ObjectDictionary(coll_intraActivity);
            initActivityDictionary(activityDictionary);
            DictionaryDataSet activityDataset = new DictionaryDataSet(root,activityDictionary, report, analysis);
            activityDataset.generateDataset();

            // The break separates this description's output from the next one.
            report.addText(blankLine);
          }
      }else{
      // #############
      // PROCESSES
      // #############

          MegaCollection interProcess  = root.getSelection("",new Object[]{});

          // On vérifie que l'objet a le type FUNC PROCESS
          for (Iterator iterator = coll_processes.iterator(); iterator.hasNext();){
              MegaObject o_processes = (MegaObject) iterator.next();
              // Only objects whose Functional Process type returns a non-null ID are kept for the
              // process dictionary.
              if(o_processes.getType("~(C8hQrA481B0[Functional Process]").getID() != null){
                  interProcess.insert(o_processes);
                          }
                }
          // #############
          // ACTIVITIES
          // #############

          MegaCollection interActivity  = root.getSelection("",new Object[]{});

          // On vérifie que l'objet a le type FUNC ACTIVITY
          for (Iterator iterator = coll_activities.iterator(); iterator.hasNext();) {
              MegaObject o_activities = (MegaObject) iterator.next();
              // The same type filter applies to activities before they reach the activity
              // dictionary.
              if(o_activities.getType("~ThXPLe61za91[Functional Activity]").getID() != null){
                  interActivity.insert(o_activities);
                }
            }

          // Every passed description is named here, even a single one, and its names all come
          // before both dictionaries.
          for (Iterator it_arch = coll_arch.iterator(); it_arch.hasNext();) {
              MegaObject o_arch = (MegaObject) it_arch.next();

              report.addMegaObject(new MegaObjectProperty(o_arch.megaField(), "~Z20000000D60[Short Name]"));
              report.addText(blankLine);
            }

            // One process dictionary and one activity dictionary cover all passed objects
            // together, in this order.
            ObjectDictionary processDictionary = new ObjectDictionary(interProcess);
            initProcessDictionary(processDictionary);
            DictionaryDataSet processDataset = new DictionaryDataSet(root,processDictionary, report, analysis);
            processDataset.generateDataset();

            ObjectDictionary activityDictionary = new ObjectDictionary(interActivity);
            initActivityDictionary(activityDictionary);
            DictionaryDataSet activityDataset = new DictionaryDataSet(root,activityDictionary, report, analysis);
            activityDataset.generateDataset();

            report.addText(blankLine);

        }
    }

}
