package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Text;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import java.io.File;
import java.util.Random;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public class capabilityphasingPDFRenderer implements ViewRenderer
{

  /**
   * Returns false, writing nothing, unless the item is a View whose dataset has exactly one
   * dimension. Otherwise it always returns true, writing either a chart or an empty-chart message.
   */
  @Override
  public boolean Generate(Object poOutput,
    ReportContent poReportContent, Item poCurrentItem, MegaCOMObject poTreatment,
    Object poGenerationData, MegaRoot poRoot)
  {
    // Only View are generated
    if (!(poCurrentItem instanceof View))
    {
      return false;
    }
    View loView = (View) poCurrentItem;
    Dataset loDataSet = poReportContent.getDataset(loView.getDatasetId());

    // Only a single dimension is exported
    if (loDataSet.getDimensionCount() != 1)
    {
      return false;
    }

    // get localized characteristics
    short liLanguage = AnalysisRenderingToolbox.getGenerationMode(poTreatment);

    // Get the only dimension
    Dimension loDimension = loDataSet.getDimension(0);

    int liDimensionSize = loDimension.getItemCount();
    Document doc = null;

    // get a new XML document
    DOMImplementation domImpl = DOMImplementationImpl.getDOMImplementation();
    DocumentType doctype = null;
    // With a null name the document starts without a root element, which createBaseXML builds
    // before anything else is added.
    doc = domImpl.createDocument(null, null, doctype);

    // Generate a base XML document
    dynamicganttHTMLRenderer gantt = new dynamicganttHTMLRenderer();
    capabilityphasingHTMLRenderer sharedlib = new capabilityphasingHTMLRenderer();

    gantt.createBaseXML(doc, liLanguage, poCurrentItem, poRoot, null);

    // get the master plan
    int liIndex = 0;
    MegaObject loMasterPlan = null;
    MegaObject loObject = null;
    MegaCollection loMasterPlansGanttView = null;
    MegaObject loArch = null;

    boolean lbGanttObjectFound = false;
    boolean lbTimePeriodFound = false;

    MegaCollection loTimePeriodNotUsed;
    MegaCollection loResourceNotUsed;

    // get the master plans for this view
    loMasterPlansGanttView = poRoot.getSelection("");

    // Search the Master Plan among the items of the dimension
    for (liIndex = 0; liIndex < liDimensionSize && !lbGanttObjectFound; liIndex++)
    {
      // Every dimension item is assumed to be a MegaObjectProperty.
      MegaObjectProperty loProperty = (MegaObjectProperty) loDimension.getItem(liIndex);
      loObject = poRoot.getObjectFromID(loProperty.getObject());

      // only look for a Gantt object with the according level
      if (loObject.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]"))
      {
        lbGanttObjectFound = true;
        loMasterPlan = loObject;
        // The loop stops at the first Master Plan. That plan is also put into the selection later
        // used for conflict detection.
        loMasterPlansGanttView.insert(loMasterPlan);
      }

    }

    //for all objects present in the gantt chart
    //dispatch them in function of the type in three categories:
    // The milestones, the time periods and the architectural description

    if (lbGanttObjectFound)
    {
      MegaCollection loMCTP = poRoot.getSelection("");

      // get all objects
      for (liIndex = 0; liIndex < liDimensionSize; liIndex++)
      {
        MegaObjectProperty loProperty = (MegaObjectProperty) loDimension.getItem(liIndex);
        loObject = poRoot.getObjectFromID(loProperty.getObject());
        if (loObject.getClassObject().sameID("~ZodleDY)7Tf0[Milestone]"))
        {
          gantt.addMilestone(doc, loObject, liLanguage);
          // A milestone alone sets the flag, so no temporary period is added and the chart is
          // produced. The capability pass below still needs at least one real Time Period.
          lbTimePeriodFound = true; //We have to create at least one time period to create the objects
        }
        else if (loObject.getClassObject().sameID("~7ChrtiDo4vb0[Time Period]"))
        {
          loMCTP.insert(loObject);
          lbTimePeriodFound = true;
        }
        else if (loObject.getClassObject().sameID("~MtM3j)mX9zO0[Architectural Description]"))
        {
          loArch = loObject;
        }

      }

      // here we have to create a dynamicgantt time period
      if (!lbTimePeriodFound)
      {
        // lbTimePeriodFound is not set here, so the PDF still receives the empty-chart text
        // instead of an image.
        gantt.addTemporaryTimePeriod(doc, poRoot, loMasterPlan);
      }

      //  Last step is to add each capability from the view
      int iCptTP = 0;
      int iNbTP = loMCTP.size();
      // Capabilities are gathered only when at least one Time Period was selected, so a
      // milestones-only dataset skips this part.
      if (iNbTP != 0)
      {

        int dateInt = 0;
        int iCpt = 0;
        int iCpt2 = 0;
        Object temp = null;

        // retrieve all TP related to the capabilities
        MegaCollection loCollectionObj = poRoot.getSelection("");
        for (int x = 0; x < (iNbTP); x++)
        {
          // MegaCollection indexes start at 1. Only the first object valid within each period is
          // examined, and it is collected only when its type is a Capability.
          MegaCollection collObjValidWithinPeriod = loMCTP.get(Integer.valueOf(x + 1)).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]");

          if (collObjValidWithinPeriod.size() != 0)
          {
            MegaObject loValidObject = loMCTP.get(x + 1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1);
            MegaObject loObjectType = loValidObject.getType(null);
            if (sharedlib.IsFromType(loObjectType, "~IcfsZhjW9T90[Capability]"))
            {
              loCollectionObj.insert(loObjectType);
            }

          }

        }

        //ON A NOS CAPACITES, puis on va chercher les date de leurs TP pour les ordonner afin de créer les Gantts dans l'ordre
        int nbCapability = loCollectionObj.size();

        // collTabIDCap and collTabIDStartDate are parallel arrays: index i in both describes the
        // same capability, so every swap must move both together.
        String collTabIDCap[] = new String[nbCapability];
        String collTabIDStartDate[] = new String[nbCapability];

        //initialisation
        for (int i = 0; i < nbCapability; i++)
        {
          // An empty string means no start date has been found yet. A capability with none of its
          // periods among the selected ones keeps "" and still goes through the sort.
          collTabIDStartDate[i] = "";
        }

        for (int i = 0; i < nbCapability; i++)
        {
          collTabIDCap[i] = loCollectionObj.get(i + 1).getProp("~H20000000550[_HexaIdAbs]");
          //On a l'ID de la capa
          //  On recherche la date de début la plus petite pour tous ses TP
          for (int j = 0; j < loCollectionObj.get(i + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); j++)
          {
            // Only periods present in the selected Time Periods count toward the earliest start
            // date.
            if (loMCTP.get(loCollectionObj.get(i + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").get(j + 1).getID()).exists())
            {
              // We have a Time period
              String lsStartDate = "";
              Double liDateInt = 0.0;
              // The Computed Start Date is read in Internal format as a Double and turned into a
              // formatted string, and all later ordering compares those strings through
              // isDateBefore.
              Double lsDateDisplay = (Double) loCollectionObj.get(i + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").get(j + 1).getProp("~F76((mmW9zL0[Computed Start Date]", "Internal");
              // On formate la date
              lsStartDate = gantt.getDateFormated(poRoot, lsDateDisplay);

              //on ne conserve que la date la plus petite
              if (collTabIDStartDate[i].equals("") || collTabIDStartDate[i].isEmpty())
              {
                collTabIDStartDate[i] = lsStartDate;
              }
              else if (!lsStartDate.isEmpty() && gantt.isDateBefore(lsStartDate, collTabIDStartDate[i]))
              {
                collTabIDStartDate[i] = lsStartDate;
              }
            }
          }
        }

        //on a tous, il ne reste plus qu'a les triers

        //on va simplement parcourir et regarder si les suivants sont plus grand (postérieure dans le temps) et si ce n'est pas le cas on intervertie pour ordonner
        boolean valide = false;
        // Bubble sort by ascending start date. A swap happens only when neither isDateBefore nor
        // isDateEqual holds, so capabilities with equal dates keep their collection order. The
        // 5000-pass cap ends the loop even if the comparisons never settle, for example with empty
        // dates. Any list still unsorted at that point is left partly ordered.
        int compteur = 0;
        while (valide == false)
        {
          valide = true;
          for (int i = 0; i < (nbCapability - 1); i++)
          {
            if ((gantt.isDateBefore(collTabIDStartDate[i], collTabIDStartDate[i + 1]) || gantt.isDateEqual(collTabIDStartDate[i], collTabIDStartDate[i + 1])))
            {
            }
            else
            {
              //On intervertie les I et i+1
              String date_buf = collTabIDStartDate[i];
              String id_buf = collTabIDCap[i];

              //on intervertie
              collTabIDStartDate[i] = collTabIDStartDate[i + 1];
              collTabIDCap[i] = collTabIDCap[i + 1];

              //on retablie le buffer
              collTabIDStartDate[i + 1] = date_buf;
              collTabIDCap[i + 1] = id_buf;

              //ca n'est plus bon
              valide = false;
            }
          }

          compteur++;
          if (compteur == 5000)
          {
            valide = true;
          }
        }

        //ON N'A PLUS QUE LA POUR AVOIR NOS CAPACITES DANS L'ORDRE CHRONOLOGIQUE !
        MegaObject loObject2 = null;

        // On va établir la MasterPlan collection
        MegaCollection loMasterPlansCollection = poRoot.getSelection("");
        // Master plans are taken only from the Architectural Description. Without one this
        // collection stays empty, the check below never matches, and no configuration, resource or
        // project is added.
        if (loArch != null)
        {
          MegaCollection loMPCollection = loArch.getCollection("~pbCm0BSY9P90[NAF - All Solution Master Plans]");
          loMasterPlansCollection.insert(loMPCollection);
        }

        for (int i = 0; i < (nbCapability); i++)
        {
          Element loCapadiv1Element = null;

          MegaObject loCurrentTPContentUnit = null;

          MegaObject loCapability = poRoot.getObjectFromID(collTabIDCap[i]);
          String idAjout;

          idAjout = "";

          // Each capability gets one 16-character id drawn from 36 symbols. It is passed to every
          // configuration and resource element added for that capability so they share it.
          Random generator = new Random();
          String allowedCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

          for (int j = 0; j < 16; j++)
          {
            idAjout = idAjout.concat(Character.toString(allowedCharacters.charAt(generator.nextInt(allowedCharacters.length()))));
          }

          Element lowestDynamicGanttRefEltXML = null;

          //On connaît sa ID et on va donc pouvoir commencer
          for (int j = 1; j <= loCapability.getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); j++)
          {
            MegaObject loPeriod = loCapability.getCollection("~YChrYpDo4ri0[Period Of Validity]").get(j);

            //On vérifie juste qu'il appartient aux Time Period choisis
            if (loMCTP.get(loPeriod.getID()).exists())
            {
              //3. Add the time period to the capability if missing
              //4. Add the time period for the capability_TP and link both, in it if missing
              // Add classeTimePeriod en con child
              lowestDynamicGanttRefEltXML = sharedlib.addTimePeriod(gantt, doc, loMasterPlan, loPeriod, liLanguage);
            }
          }

          //On recherche les configuration Realizing du TP
          String lstrConfigurationArchitecture = "~L7zRx47Y9TH0[Realizing Configuration]";
          for (int j = 1; j <= loCapability.getCollection(lstrConfigurationArchitecture).size(); j++)
          {
            MegaObject loConfiguration = loCapability.getCollection(lstrConfigurationArchitecture).get(j).getType(null);

            int liDateInt = 0;

            //mise à 0 des collections
            loResourceNotUsed = poRoot.getSelection("");
            loTimePeriodNotUsed = poRoot.getSelection("");

            //on récupère la date de début et de fin du TP
            for (int k = 1; k <= loConfiguration.getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); k++)
            {
              MegaObject loConfigurationPeriod = loConfiguration.getCollection("~YChrYpDo4ri0[Period Of Validity]").get(k).getType(null);

              //On ne prend pas que celles compris dans les TP demandés
              //Pour chaque configuration on va aller chercher ses ds. Par contre on les ajoutera que s'ils sont dans les produites du projet
              if (loConfigurationPeriod.getCollection("~iBkX7VOo5X20[Master Plan]").size() > 0)
              {
                // Only the first Master Plan of the time period is considered.
                MegaObject loPeriodMasterPlan = loConfigurationPeriod.getCollection("~iBkX7VOo5X20[Master Plan]").get(1);
                if (loMasterPlansCollection.get(loPeriodMasterPlan.getID()).exists())
                {
                  // Each matching plan joins the conflict-detection selection, so its conflicts
                  // are reported too.
                  loMasterPlansGanttView.insert(loPeriodMasterPlan);

                  //On a nos configuration et les TP inférieurs. Mais ceux ci n'apparaisse comme utiliser
                  //On va d'abord afficher ceux qui sont à la racine, puis les DS , puis le niveau d'en dessous où on affichera 1 CON + si besoins des DS + si besoin 1 RES.
                  //on doit créer le XML pour chacun et l'ajouter à la ref du Lower_TP et le lier avec les autres CON.

                  //ajout des configuration
                  // Create classeTimePeriod en con child

                  //actuellement on voit bien les CONARCHI
                  boolean lbConfigurationAdded = sharedlib.addConfigurationTimePeriod(gantt, doc, loConfigurationPeriod, loCapability, loConfiguration, lowestDynamicGanttRefEltXML, idAjout);
                  // Resources and projects are added only when the configuration call returns
                  // true.
                  if (lbConfigurationAdded)
                  {
                    MegaCollection resourceSelection = poRoot.getSelection("");
                    //on SELECT tous les projets et on les ajout à cette liste
                    MegaCollection collProject = poRoot.getSelection("");

                    //s'il y a des resource
                    if (loConfigurationPeriod.getCollection("~xcDwIA488Xh1[Lifecycle Status]").size() == 0)
                    {
                      // on a pas de lifecycle dans la todo-list, on utilise le subsetquery de base
                      // resource deployed
                      for (int l = 1; l <= loConfiguration.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]").size(); l++)
                      {
                        MegaObject loOwnedElement = loConfiguration.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]").get(l).getType(null);
                        for (int m = 1; m <= loOwnedElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").size(); m++)
                        {
                          MegaObject loResource = loOwnedElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").get(m);
                          resourceSelection.insert(loResource);
                        }
                      }

                    }
                    else
                    {
                      //query used to compute the resources impacted by project for selected time periods
                      String dsResourceQuery = "Select ~b6zRj67Y9LN0[Resource Architecture Element] Where ~G7zR)67Y9vO0[Architecture Element Owner].~H20000000550[_HexaIdAbs] '&idcc' And (~j1EosfSY99R0[Life Cycle State].~H20000000550[_HexaIdAbs] '&ids' Or ~j1EosfSY99R0[Life Cycle State] null)";
                      dsResourceQuery = dsResourceQuery.replace("&idcc", loConfiguration.getProp("~H20000000550[_HexaIdAbs]"));
                      String lsIDS = loConfigurationPeriod.getCollection("~xcDwIA488Xh1[Lifecycle Status]").get(Integer.valueOf(1)).getProp("~H20000000550[_HexaIdAbs]");
                      dsResourceQuery = dsResourceQuery.replace("&ids", lsIDS);
                      for (int l = 1; l <= poRoot.getSelection(dsResourceQuery).size(); l++)
                      {
                        MegaObject loOwnedElement = poRoot.getSelection(dsResourceQuery).get(l).getType(null);
                        for (int m = 1; m <= loOwnedElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").size(); m++)
                        {
                          MegaObject loResource = loOwnedElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").get(m);
                          resourceSelection.insert(loResource);
                        }
                      }
                    }

                    // Projects are those whose deliverable delivers this time period. They go
                    // through the same call as resources.
                    String kpi_query_to_use = "Select ~qekPESs3iG30[Project] Where ~nBvK8K5a95T1[Produced Deliverable].~bwZJYz4b9j80[Delivered Product Increment].~H20000000550[_HexaIdAbs] '&id'";
                    kpi_query_to_use = kpi_query_to_use.replace("&id", loConfigurationPeriod.getProp("~H20000000550[_HexaIdAbs]"));
                    for (int l = 1; l <= poRoot.getSelection(kpi_query_to_use).size(); l++)
                    {
                      collProject.insert(poRoot.getSelection(kpi_query_to_use).get(l));
                    }

                    //============================
                    //ajout des resources
                    for (int z = 1; z <= resourceSelection.size(); z++)
                    {
                      sharedlib.addResourceTimePeriod(gantt, doc, loConfigurationPeriod, resourceSelection.get(z), loConfiguration, idAjout);
                    }
                    //Ajout des projets
                    for (int z = 1; z <= collProject.size(); z++)
                    {
                      sharedlib.addResourceTimePeriod(gantt, doc, loConfigurationPeriod, collProject.get(z), loConfiguration, idAjout);
                    }

                  }

                }
              }

            }

          }

        }
      }
    }
    // else no Gantt and no capability

    if (lbTimePeriodFound)
    {
      CapabilityPhasingChartDirector loGantt = new CapabilityPhasingChartDirector(doc, poRoot, poTreatment);
      // The image refers to the chart by path, so the file is kept until the JVM exits rather than
      // deleted here.
      File chart = new File(loGantt.generateChart());
      chart.deleteOnExit();

      // poOutput must be a Pdf. Each call adds a new section, and switching off the new page keeps
      // it on the current page.
      Section acSection = ((Pdf) poOutput).getSections().add();
      // disabling new page
      acSection.isNewPage(false);

      Image loImage = new Image(acSection);

      // The dataset's code template gives the title. The title item text is used when the template
      // is null or empty.
      String lsImageTitle = AnalysisRenderingToolbox.getCodeTemplate(loDataSet.getCodeTemplateID(), poRoot);

      if (lsImageTitle == null || lsImageTitle.length() == 0)
      {
        lsImageTitle = AnalysisRenderingToolbox.getItemText(loDataSet.getTitleItem(), poRoot);
      }

      loImage.getImageInfo().setTitle(lsImageTitle);
      // quotation of the image
      loImage.getImageInfo().setFixWidth(400f);

      acSection.getParagraphs().add(loImage);
      loImage.getImageInfo().setFile(chart.getAbsolutePath());

      //on ajoute les conflits de durée de TP
      if (loMasterPlan != null)
      {
        // Conflicts go in their own section, which keeps the default new-page setting.
        Section loMPItemSection = ((Pdf) poOutput).getSections().add();
        addConflictTimePeriodsRTF(gantt, loMasterPlansGanttView, loMPItemSection);
      }
    }
    else
    {
      Section acSection = ((Pdf) poOutput).getSections().add();
      acSection.isNewPage(false);

      // With no period or milestone, only this text is written.
      Text acImageTitleText = new Text(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", poRoot));
      acSection.getParagraphs().add(acImageTitleText);
    }
    return true;

  }

  // --------------------------------------------------------------------------------
  // Add all the conflict within the maser plan
  // --------------------------------------------------------------------------------
  public void addConflictTimePeriodsRTF(dynamicganttHTMLRenderer poMyRenderer,
    MegaCollection poMasterPlanSelection, Section poSection)
  {

    MegaCollection loMasterPlans = poMasterPlanSelection;

    Text acSectionText;

    // The selection must not be empty, because the root is taken from its first plan.
    MegaRoot loRoot = loMasterPlans.get(1).getRoot();

    // Get macro
    MegaCOMObject loConflictMacro = (MegaCOMObject) loRoot.currentEnvironment().getMacro("~(oJJqsqXC560[Conflict Detection For Master Plan]");

    // check if there are any conflicts by checking if the collection is empty
    short count = (Short) loConflictMacro.invokeFunction("NumOfConflictsForCollection", loMasterPlans);

    // With no conflicts, the macro's message for the first plan is written instead.
    if (count == 0)
    {
      acSectionText = new Text();

      acSectionText = new Text((String) loConflictMacro.invokeFunction("GetMessageIfNoConflict", loMasterPlans.get(Integer.valueOf(1))));
      poSection.getParagraphs().add(acSectionText);

    }

    int iCount = 1;
    // Conflict elements are addressed from 0, unlike collections. iCount numbers only the
    // displayed conflicts, so numbering stays consecutive when non-capabilities are skipped.
    for (int i = 0; i < count; i++)
    {
      MegaObject loObject = (MegaObject) loConflictMacro.invokeFunction("GetElementOfConflictObjectSource", i);
      boolean istoDisplay = false;

      //on ne les affiches que pour les capacités
      if (this.IsFromType(loObject, "~IcfsZhjW9T90[Capability]"))
      {
        istoDisplay = true;
      }

      if (istoDisplay)
      {
        Double lsStartDate = 0.0;
        lsStartDate = (Double) loConflictMacro.invokeFunction("GetElementOfConflictStartDate", i);
        Double dEndDate = 0.0;
        dEndDate = (Double) loConflictMacro.invokeFunction("GetElementOfConflictEndDate", i);

        String sConflictTextToDisplay = (String) loConflictMacro.invokeFunction("GetElementOfConflictTextToDisplay", i);

        String sConvertedDate = "";
        String sStartDate = poMyRenderer.getDateFormated(loRoot, lsStartDate);
        sConvertedDate = "";
        String sEndDate = poMyRenderer.getDateFormated(loRoot, dEndDate);

        // set values in document
        acSectionText = new Text();

        acSectionText = new Text(AnalysisRenderingToolbox.getCodeTemplate("~5OAmV4y)CjM2[_Gantt Conflict]", loRoot) + " " + iCount);
        poSection.getParagraphs().add(acSectionText);

        acSectionText = new Text(AnalysisRenderingToolbox.getCodeTemplate("~BPAmi4y)CHQ2[_Gantt Start Date]", loRoot) + " " + sStartDate);
        poSection.getParagraphs().add(acSectionText);

        acSectionText = new Text(AnalysisRenderingToolbox.getCodeTemplate("~FQAm15y)CDT2[_Gantt End Date]", loRoot) + " " + sEndDate);
        poSection.getParagraphs().add(acSectionText);

        acSectionText = new Text(sConflictTextToDisplay);
        poSection.getParagraphs().add(acSectionText);

        acSectionText = new Text("\u00A0");
        poSection.getParagraphs().add(acSectionText);

        iCount++;
      }
    }

    // The macro is released after its last call, and nothing below may use it.
    loConflictMacro.release();

  }

  /**
   * Returns true when the class of the object's type has the given ID.
   */
  public boolean IsFromType(MegaObject poObjectToCheck, String piTypeMegaLang)
  {

    MegaObject loObjectToCompare = poObjectToCheck.getType(null);

    if (loObjectToCompare.getClassObject().sameID(piTypeMegaLang))
    {
      return true;
    }
    else
    {
      return false;
    }

  }

}
