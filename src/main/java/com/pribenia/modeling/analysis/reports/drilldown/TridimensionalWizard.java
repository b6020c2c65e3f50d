/*
 * Prepares a drill-down wizard in which two attributes span X and Y axes and a color set must fit
 * their grid of values. OnWizInitialize fills the attribute, quantitative attribute and color
 * collections. It restores the X, Y, S, color and axis-reversal settings saved per main attribute,
 * counts the values of the X and Y attributes, and asks a macro for color groups sized by those
 * counts. OnCommand refreshes the report area for four command groups.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

public class TridimensionalWizard implements MegaPropertyPageStandard.PageConnectionPoint
{
  public void OnWizInitialize(MegaWizardContext pContext) {
    MegaRoot root = pContext.template().getRoot();
    try {
      MegaObject mainAtt = DrillDownUtilities.loadObjectsCollection(pContext);
      String extraAttribute = pContext.template().getProp("~NKta9FfTHveN[ListFromReport.ExtraAtts]");
		// Extra attribute identifiers separated by '#' enter the selection only when they exist
		// and isExtraAtts accepts them.
		MegaCollection selection = root.getSelection("", new Object[0]);
		String[] extraAttributesIds = extraAttribute.split("#");
		
		for (String element : extraAttributesIds) {
			MegaObject att = root.getObjectFromID("~" + element);
			if(att.exists() && DrillDownUtilities.isExtraAtts(pContext.template().getCollection("~rmLz5el)FDMD[ListFromReport.ListContent]", new Object[0]).get(1), mainAtt, att)) {
					selection.insert(att);
			}
		}

      MegaCollection allAttributes = DrillDownUtilities.getAllAttributes(mainAtt, true, selection);
      pContext.template().getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]", new Object[0]).insert(allAttributes);


      String attributeX = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "TRIX" + mainAtt.megaUnnamedField());
      String attributeY = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "TRIY" + mainAtt.megaUnnamedField());
      String attributeS = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "TRIS" + mainAtt.megaUnnamedField());
      String colorPreference = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "TRIC" + mainAtt.megaUnnamedField());
      String reverseXValue = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "TRIRX" + mainAtt.megaUnnamedField());
      String reverseYValue = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "TRIRY" + mainAtt.megaUnnamedField());
      // Values shorter than eight characters count as unset: X and Y fall back to the attributes
      // at index 1 and 2, S to an empty string, and empty reversal flags to "0".
      if (attributeX == null || attributeX.length() < 8) {
        attributeX = allAttributes.get(1).megaUnnamedField();
      }
      if (attributeY == null || attributeY.length() < 8) {
        attributeY = allAttributes.get(2).megaUnnamedField();
      }
      if (attributeS == null || attributeS.length() < 8) {
        attributeS = "";
      }
      if (reverseXValue == null || reverseXValue.equals("")) {
        reverseXValue = "0";
      }
      if (reverseYValue == null || reverseYValue.equals("")) {
        reverseYValue = "0";
      }
      MegaCollection quantitativeAttributes = DrillDownUtilities.getQuantitativeAttributes(mainAtt, selection); 
      (pContext.template().getCollection("~8KfFbCaTHbPR[ListFromReport.QuantitativeAttributes]", new Object[0]))
        .insert(quantitativeAttributes);


      int valuesCountX = 0;
      int valuesCountY = 0;

      
      // How an axis is counted depends on the attribute's class: a MetaAttribute counts its
      // MetaAttributeValue items, and any other class except an association end counts its
      // ParameterValue items.
      if (root.getObjectFromID(attributeX).getClassObject().sameID("~O20000000Y10[MetaAttribute]")) {
        MegaCollection valuesListX = root.getObjectFromID(attributeX).getCollection("~(0000000C830[MetaAttributeValue]", new Object[] { "~410000000H00[Order]" });
        valuesCountX = valuesListX.size();
      } else if (root.getObjectFromID(attributeX).getClassObject().sameID("~R20000000k10[MetaAssociationEnd]")) {
        
    	  // For a MetaAssociationEnd, the count sums the objects each listed object reaches
    	  // through that end, so three objects linked to 2, 0 and 4 objects give 6.
    	  for (MegaObject att : pContext.template().getCollection("~rmLz5el)FDMD[ListFromReport.ListContent]", new Object[0])) {
	          MegaCollection valuesListX = att.getCollection(attributeX, new Object[0]);
	          valuesCountX += valuesListX.size();
        }
      } else {
        MegaCollection valuesListX = root.getObjectFromID(attributeX).getCollection("~uGZC89p5ua00[ParameterValue]", new Object[] { "~410000000H00[Order]" });
        valuesCountX = valuesListX.size();
      } 
      
      if (root.getObjectFromID(attributeY).getClassObject().sameID("~O20000000Y10[MetaAttribute]")) {
        MegaCollection valuesListY = root.getObjectFromID(attributeY).getCollection("~(0000000C830[MetaAttributeValue]", new Object[] { "~410000000H00[Order]" });
        valuesCountY = valuesListY.size();
      } else if (root.getObjectFromID(attributeY).getClassObject().sameID("~R20000000k10[MetaAssociationEnd]")) {
    	  for (MegaObject att : pContext.template().getCollection("~rmLz5el)FDMD[ListFromReport.ListContent]", new Object[0])) {
          MegaCollection valuesListY = att.getCollection(attributeY, new Object[0]);
          valuesCountY += valuesListY.size();
        }
      } else {
        MegaCollection valuesListY = root.getObjectFromID(attributeY).getCollection("~uGZC89p5ua00[ParameterValue]", new Object[] { "~410000000H00[Order]" });
        valuesCountY = valuesListY.size();
      } 
      // Both counts must be known before this call, because the macro receives them to build color
      // groups for the X by Y grid.
      MegaCOMObject getColorsMacro = (MegaCOMObject)root.currentEnvironment().getMacro("~kFwHsVrdIfB3[Drilldown tridimensional getColorsGroup]");
      MegaCollection mainAttGroups = (MegaCollection)getColorsMacro.invokeFunction("GetColorsGroup", new Object[] { root, 
            Integer.valueOf(valuesCountX), Integer.valueOf(valuesCountY) });
      if (colorPreference != null && !colorPreference.equals("")) {
        // A saved color set is kept only with exactly 3 literal values or one per grid cell: with
        // 3 X values and 4 Y values, 3 or 12 are accepted and any other count clears it.
        int colorsCount = root.getObjectFromID(colorPreference).getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size();
        if (colorsCount != 3 && colorsCount != valuesCountX * valuesCountY) {
          colorPreference = "";
        }
      } 
      // A cleared or missing color preference falls back to the color group at index 1.
      if (colorPreference == null || colorPreference.length() < 8) {
        colorPreference = mainAttGroups.get(1).megaUnnamedField();
      }
      pContext.template().getCollection("~aFwHT7rdI5j2[ListFromReport.Colors]", new Object[0]).insert(mainAttGroups);
      pContext.template().setProp("~OmXB)(2KHn(K[ListFromReport.AttributeX]", attributeX);
      pContext.template().setProp("~ToXBK03KHf1L[ListFromReport.AttributeY]", attributeY);
      pContext.template().setProp("~RpXBb03KHT4L[ListFromReport.AttributeS]", attributeS);
      pContext.template().setProp("~7DwH56rdIne2[ListFromReport.Color]", colorPreference);
      // "false" or "0" stores "0", and any other text such as "true" stores "1".
      pContext.template().setProp("~O7cY(g8gID3U[ListFromReport.reverseX]", (reverseXValue.equals("false") || reverseXValue
          .equals("0")) ? 
          "0" : "1");
      pContext.template().setProp("~b5cY(k8gIzBU[ListFromReport.reverseY]", (reverseYValue.equals("false") || reverseYValue
          .equals("0")) ? 
          "0" : "1");

    } catch (Exception exception) {
      // The template properties are written last, so a failure in any earlier step leaves all of
      // them unwritten.
      ErrorLogFormater formatter = new ErrorLogFormater();
      formatter.openSession(root);
      formatter.addSessionInfo("Component", "TridimensionalWizard: OnWizInitialize");
      formatter.logError(exception);
      formatter.closeSession();
    } 
  }
  /**
   * Command groups 9, 8, 1 and 0 refresh the report area; other groups do nothing.
   */
  public void OnCommand(MegaPropertyPageStandard caller, int cmdGroup, int cmdID) {
    if (cmdGroup == 9 || cmdGroup == 8 || 
      cmdGroup == 1 || cmdGroup == 0)
    {
      ((MegaCOMObject)caller.content().invokeFunction("Search", new Object[] { "reportarea" }))
        .invokeMethod("Refresh", new Object[] { Boolean.valueOf(true) }); } 
  }
}
