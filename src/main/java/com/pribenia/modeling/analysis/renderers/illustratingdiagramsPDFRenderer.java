/*
 * Renders a single-dimension analysis view into a PDF by collecting the diagrams linked to each
 * dimension object and adding each one as a picture in its own section. Occurrence data read from
 * the dataset goes into a map keyed by each object's absolute hex id. That map is given to the
 * DiagramProcessor that is passed to every drawing lookup, so it is filled before any drawing is
 * fetched. Diagrams are de-duplicated by their megaField key, then drawn to PNG files in the
 * generation folder. The view's "format" parameter chooses full-page, cropped multipage or inline
 * layout.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.AlignmentType;
import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Text;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DiagramProcessor;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class illustratingdiagramsPDFRenderer implements ViewRenderer {
   @Override
   public boolean Generate(Object p_oDocument, ReportContent p_oContent, Item p_oItem, MegaCOMObject p_oProject,
         Object p_oOption, MegaRoot p_oRoot) {
      // Only View items carry a dataset id, so anything else is rejected with false.
      if (!(p_oItem instanceof View)) {
         return false;
      } else {
         Dataset oDataSet = p_oContent.getDataset(((View) p_oItem).getDatasetId());
         // The loop below reads items from dimension 0 only, so datasets with zero or several
         // dimensions are refused.
         if (oDataSet.getDimensionCount() != 1) {
            return false;
         } else {
            Dimension oDimension = oDataSet.getDimension(0);
            // oObjectMap keeps the first diagram seen per megaField key, and oCountMap tallies how
            // many times each key was reached.
            Map<String, MegaObject> oObjectMap = new HashMap<>();
            Map<String, Integer> oCountMap = new HashMap<>();
            Map<String, short[]> oOccurrenceMap = new HashMap<>();
            // The processor is created over the still-empty occurrence map, which the loop below
            // fills.
            DiagramProcessor oProcessor = new DiagramProcessor(oOccurrenceMap);
            String sObjectID = "";

            for (int i = 0; i < oDimension.getItemCount(); ++i) {
               MegaObjectProperty oObjectSummary = (MegaObjectProperty) oDimension.getItem(i);
               MegaObject oObject = p_oRoot.getObjectFromID(oObjectSummary.getObject());
               // Dataset values are looked up by the 1-based item position as a string, so item 0
               // reads key "1".
               Value occurNumberValue = (Value) oDataSet.getItem("" + (i + 1));
               if (occurNumberValue != null) {
                  // A dimension item with no value simply gets no occurrence entry.
                  oOccurrenceMap.put(oObject.getProp("~H20000000550[_HexaIdAbs]"), ((short[]) occurNumberValue.getValue()));
               }

               // The diagram types are read from the object's class, not the object itself.
               // MegaCollection.item is 1-based, hence item(1).
               MegaCollection coObjectDiagramType = p_oRoot.getObjectFromID(oObject.getClassID()).getCollection("~k100L1mwPHQC[DiagramTypeObject]", new Object[0]);
               if (coObjectDiagramType != null && !coObjectDiagramType.isEmpty()) {
                  MegaCollection coModelLegs = coObjectDiagramType.item(1).getCollection("~E000L1WYQHQC[_ModelLeg]", new Object[0]);
                  if (!coModelLegs.isEmpty()) {
                     // The model leg's megaField names the collection on the object that holds its
                     // diagrams of that type.
                     MegaCollection coDiagramPerType = oObject.getCollection(coModelLegs.item(1).megaField(), new Object[0]);

                     for (int j = 1; j <= coDiagramPerType.count(); ++j) {
                        MegaObject oObjectDiagram = coDiagramPerType.item(j);
                        String sObjectDiagramType = oObjectDiagram.megaField();
                        // A diagram reached from several objects is rendered once, and only its
                        // count grows.
                        if (oObjectMap.containsKey(sObjectDiagramType)) {
                           oCountMap.put(sObjectDiagramType, oCountMap.get(sObjectDiagramType) + 1);
                        } else {
                           oCountMap.put(sObjectDiagramType, 1);
                           oObjectMap.put(sObjectDiagramType, oObjectDiagram);
                        }
                     }
                  }
               }
            }

            // HashMap order is unspecified, so diagrams need not appear in the PDF in dataset
            // order.
            Iterator<MegaObject> itDiagrams = oObjectMap.values().iterator();

            // The outer loop runs once: the inner loop drains the iterator, then the method
            // returns.
            while (true) {
               while (itDiagrams.hasNext()) {
                  MegaObject oMegaDiagram = itDiagrams.next();
                  MegaDrawing oDrawing = MegaServiceBuilder.getDrawingOf(oMegaDiagram, oProcessor);
                  // A freshly generated id turned into a string gives each picture a distinct file
                  // name.
                  String sGUIDPicture = p_oRoot.currentEnvironment().toolkit().getStringFromID(p_oRoot.currentEnvironment().toolkit().generateID()) + ".png";
                  File oPicture = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(p_oProject, p_oRoot) + sGUIDPicture);
                  Pdf oPDFDocument = (Pdf) p_oDocument;
                  // Each diagram gets a new section. In multipage mode every crop of that diagram
                  // shares it.
                  Section oSection = oPDFDocument.getSections().add();
                  // Any value other than "fullpage" or "multipage" falls through to the inline
                  // layout.
                  String sFormatingOption = ((View) p_oItem).getParameterForRenderer("format", "~8EgdxGQqBbq0[illustratingdiagrams]");
                  if (sFormatingOption.equals("fullpage")) {
                     AnalysisRenderingToolbox.SaveAsPicture(oDrawing, oPicture.getAbsolutePath());
                     oSection.setIsNewPage(true);
                     Image oImage = new Image(oSection);
                     oImage.getImageInfo().setTitle(AnalysisRenderingToolbox.getMegaObjectText(oMegaDiagram.megaField(), "~210000000900[Name]", null, p_oRoot));
                     // Orientation 1 swaps the box to 700 wide by 400 high on a landscape page.
                     if (oDrawing.orientation() == 1) {
                        oSection.setIsLandscape(true);
                        oImage.setImageHeight(400.0F);
                        oImage.getImageInfo().setFixWidth(700.0F);
                     } else {
                        oImage.setImageHeight(700.0F);
                        oImage.getImageInfo().setFixWidth(400.0F);
                     }

                     oSection.getParagraphs().add(oImage);
                     oImage.getImageInfo().setFile(oPicture.getAbsolutePath());
                  } else if (sFormatingOption.equals("multipage")) {
                     // One cropped picture per printed page of the drawing
                     for (int nLine = 1; nLine <= oDrawing.numberOfHorizontalPages(); ++nLine) {
                        // nLine walks horizontal pages along x and nCount walks vertical pages
                        // along y.
                        for (int nCount = 1; nCount <= oDrawing.numberOfVerticalPages(); ++nCount) {
                           String sGUIDCroppingPicture = p_oRoot.currentEnvironment().toolkit().getStringFromID(p_oRoot.currentEnvironment().toolkit().generateID()) + ".png";
                           File oCroppingPicture = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(p_oProject, p_oRoot) + sGUIDCroppingPicture);
                           // Only crop files are scheduled for deletion when the JVM exits, while
                           // full-page and inline pictures stay in the folder.
                           oCroppingPicture.deleteOnExit();
                           // With pageWidth 800 and nLine 2, the crop spans x 800 to 1600. With
                           // pageHeight 600 and nCount 1, it spans y 0 to 600.
                           int nLeft = (nLine - 1) * oDrawing.pageWidth();
                           int nTop = (nCount - 1) * oDrawing.pageHeight();
                           int nRight = nLine * oDrawing.pageWidth();
                           int nBottom = nCount * oDrawing.pageHeight();
                           AnalysisRenderingToolbox.SaveAsPictureCropping(oDrawing, oCroppingPicture.getAbsolutePath(), nLeft, nTop, nRight, nBottom);
                           oSection.setIsNewPage(true);
                           Image oImage = new Image(oSection);
                           oImage.getImageInfo().setTitle(AnalysisRenderingToolbox.getMegaObjectText(oMegaDiagram.megaField(), "~210000000900[Name]", null, p_oRoot));
                           if (oDrawing.orientation() == 1) {
                              oSection.setIsLandscape(true);
                              oImage.setImageHeight(400.0F);
                              oImage.getImageInfo().setFixWidth(700.0F);
                           } else {
                              oImage.setImageHeight(700.0F);
                              oImage.getImageInfo().setFixWidth(400.0F);
                           }

                           oSection.getParagraphs().add(oImage);
                           oImage.getImageInfo().setFile(oCroppingPicture.getAbsolutePath());
                        }
                     }
                  } else {
                     AnalysisRenderingToolbox.SaveAsPicture(oDrawing, oPicture.getAbsolutePath());
                     // Inline pictures flow one after another on the same page rather than each
                     // starting a page.
                     oSection.setIsNewPage(false);
                     Image oImage = new Image(oSection);
                     oImage.getImageInfo().setTitle(AnalysisRenderingToolbox.getMegaObjectText(oMegaDiagram.megaField(), "~210000000900[Name]", null, p_oRoot));
                     // The height-to-width ratio picks the sizing. A 100 wide by 200 high drawing
                     // gives 2.0, so it is pinned to 600 high and centred, while wider shapes are
                     // pinned to 400 wide. The cast makes this float division, so zero width with
                     // nonzero height gives infinity and takes the tall branch.
                     if ((float) (oDrawing.bottom() - oDrawing.top()) / (oDrawing.right() - oDrawing.left()) > 1.5F) {
                        oImage.getImageInfo().setFixHeight(600.0F);
                        oImage.getImageInfo().setAlignment(AlignmentType.Center);
                     } else {
                        oImage.getImageInfo().setFixWidth(400.0F);
                     }

                     oSection.getParagraphs().add(oImage);
                     // The blank text paragraph separates consecutive inline images.
                     oSection.getParagraphs().add(new Text(" "));
                     oImage.getImageInfo().setFile(oPicture.getAbsolutePath());
                  }
               }

               // True is returned even when no object had any diagram and nothing was added.
               return true;
            }
         }
      }
   }
}
