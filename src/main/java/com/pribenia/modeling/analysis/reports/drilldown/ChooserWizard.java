/*
 * Wizard callbacks and entry points for a drill-down chooser. InvokeOnRoot parses an options
 * string and runs a launcher wizard with the choice, behavior and source id list set as
 * properties. OnWizInitialize resets five list properties. It then either skips the dialog when a
 * choice is already set or preselects a default read from a workstation parameter. launchNextWiz
 * writes the chosen id back to that parameter and starts the next wizard modeless, so the last
 * choice becomes the next default.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.modeling.api.util.MegaWizardContext;

public class ChooserWizard {

	public void OnWizInitialize(MegaWizardContext context) {
		// Each list property starts from a new selection on the root before any choice is
		// processed.
		context.propertyAsObject("~CUexLCV9Hb84[ListFromReport.Attributes]", context.template().getRoot().getSelection(""));
		context.propertyAsObject("~8KfFbCaTHbPR[ListFromReport.QuantitativeAttributes]", context.template().getRoot().getSelection(""));
		context.propertyAsObject("~Dp02NZmKH1WD[ListFromReport.SelectedAttributes]", context.template().getRoot().getSelection(""));
		context.propertyAsObject("~CFaAIgoZIbOE[ListFromReport.QualitativeAttributes]", context.template().getRoot().getSelection(""));
		context.propertyAsObject("~aFwHT7rdI5j2[ListFromReport.Colors]", context.template().getRoot().getSelection(""));
		
		String sChoice = (String) context.property("~(iE0XHWDH1pD[ListFromReport.Choice]");
		// A preset, non-empty choice skips the chooser: objects are loaded from the id list, the
		// chosen wizard is started and this one is aborted.
		if (sChoice != null && sChoice.length() > 0) {
			// This dialog is skipped, automatically proceed to next wizard
			context.mode(2);
			DrillDownUtilities.loadObjectsCollectionFromIdList(context);
			launchNextWiz(context);
			context.abort(true);
		}
		else {
			MegaCollection colChoices = (MegaCollection) context.property("~2jE00DWDHTbD[ListFromReport.Choices]");
	
			// Set chooser default choice to +DrillDown::DEF option value
			String sDef = context.template().getRoot().currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "DEF");
			// Short-circuit order matters: the null and empty checks run before the lookup, so get
			// is never called with a missing default.
			if (sDef == null || sDef.equals("") || !colChoices.get(sDef).exists()) {
				// No preference set, or it is not a value that matches an object ID in collection
				// Use first choice instead
				sDef = colChoices.get(1).megaUnnamedField();
			}
			context.property("~(iE0XHWDH1pD[ListFromReport.Choice]", sDef);
		}
		
		
	}
	

	public void OnWizTerminate(MegaWizardContext context) {
		launchNextWiz(context);
		
	}

	private static void launchNextWiz(MegaWizardContext context) {
		Object choice = context.property("~(iE0XHWDH1pD[ListFromReport.Choice]");
		// The choice id is stored in text form under the same parameter read in OnWizInitialize,
		// so it is preselected next time.
		String sChoice64 = context.template().getRoot().currentEnvironment().toolkit().getString64FromID(choice);
		context.template().getRoot().currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "DEF", sChoice64);

		MegaWizard wiz = new MegaWizard(context.cookieObject(), choice);
		// The next wizard hides its PROCEED button and is then run modeless with a fixed affinity.
		wiz.context().basedObj.invokeMethod("ShowButton", new Object[]{"PROCEED", false});
		wiz.basedObj.invokeMethod("runModeless", new Object[]{"affinity=~rhiN28c8HHhG"});
	}
	
	
	/**
	 * sOptions must hold three fields separated by "$|$": choice, specific behavior and source id
	 * list, e.g. "c$|$b$|$l". With "c$|$b$|$" the trailing empty field is kept, so the source id
	 * list is empty.
	 */
	public String InvokeOnRoot(MegaRoot root,	
							   String sOptions) {
		// The limit of -1 keeps empty trailing fields, but input with fewer than two separators
		// has no index 2 and throws ArrayIndexOutOfBoundsException.
		String[] asOptions = sOptions.split("\\$\\|\\$", -1);
		String sChoice               = asOptions[0];
		String sSpecificBehavior     = asOptions[1];
		String sSourceListFromReport = asOptions[2];

		// The launcher wizard receives the three parsed fields as properties before it runs, where
		// OnWizInitialize reads the choice.
		MegaWizard masterWizard = new MegaWizard (root.getCollection("~DutIllKV5X40[MetaWizard]").get("~SdMrtMDDHnKG[DrillDown Launcher]"));
		masterWizard.context().property("~KmLzodl)FPLD[ListFromReport.IdAbsList]", sSourceListFromReport);
		masterWizard.context().property("~7fiNxHc8Hb8H[ListFromReport.SpecificBehavior]", sSpecificBehavior);
		masterWizard.context().property("~(iE0XHWDH1pD[ListFromReport.Choice]", sChoice);
		masterWizard.context().mode(2);
		masterWizard.run();
		
		// Always returns an empty string, whatever the wizard does.
		return "";
	}

	public String InvokeOnObject(MegaObject object,		 
							     String sOptions) {
		// Only the object's root is used, so the result is the same as invoking on that root.
		return InvokeOnRoot(object.getRoot(),sOptions);
	}
	
	public int InvokeArgCount() {
		return 1;
	}
	
}
