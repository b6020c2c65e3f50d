/*
 * Lets the user pick one report type and then hands off to that report's own wizard.
 * OnWizInitialize resets the shared report parameters on the wizard context to empty selections.
 * It then either launches the chosen wizard at once, when a Choice is already set, or preselects a
 * choice for the user. Both OnWizTerminate and that direct-launch path go through launchNextWiz,
 * which saves the choice as a workstation parameter so the next run preselects it. InvokeOnRoot
 * starts a wizard with Choice preset and mode 2.
 */
package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.modeling.api.util.MegaWizardContext;

/**
 * Wizard context class of the report chooser wizard.
 *
 * The user chooses which report he wants to create and is then redirected to the wizard of the chosen report.
 */
public class ChooserWizard
{
	public void OnWizInitialize(MegaWizardContext context)
	{
		// Each parameter starts as a fresh empty selection so values from an earlier run do not
		// carry into this one; only the quantitative characteristics are filled from a root
		// collection.
		context.propertyAsObject("~lKDXlhv8LfuI[DataSetReportParam.Attributes]", context.template().getRoot().getSelection("", new Object[0]));
		context.propertyAsObject("~CdROK9sDLrpC[DataSetReportParam.Lines]", context.template().getRoot().getSelection("", new Object[0]));
		context.propertyAsObject("~yTZR(wsDL9UF[DataSetReportParam.Columns]", context.template().getRoot().getSelection("", new Object[0]));
		context.propertyAsObject("~oC9DtOZBLT0T[DataSetReportParam.computeParams]", context.template().getRoot().getSelection("", new Object[0]));
		context.propertyAsObject("~PD9DjRZBLX7T[DataSetReportParams.characteristicAttributes]", context.template().getRoot().getSelection("", new Object[0]));
		context.propertyAsObject("~Fu7et6gVLDsO[DataSetReportParam.MatrixCharacteristicsAttributes]", context.template().getRoot().getSelection("", new Object[0]));
		context.property("~EMT2((WEL9Z8[DataSetReportParam.QuantitativeCharacteristics]", context.template().getRoot().getCollection("~EMT2((WEL9Z8[DataSetReportParam.QuantitativeCharacteristics]", new Object[0]));

		String choice =  (String)context.property("~MMDXemv8L5BK[DataSetReportParam.Choice]");
		
		// A Choice set before initialization, as InvokeOnRoot does, skips the selection step: the
		// chosen wizard is launched and this one aborted, so only the next wizard stays open.
		if ((choice!=null) && (choice.length()>0))
		{
			context.mode(2);
			launchNextWiz(context);
			context.abort(true);
		}
		else
		{			
			MegaCollection choices = (MegaCollection)context.property("~BMDXXjv8Lv6K[DataSetReportParam.Choices]");	
			
			// Retrieve the workstation parameter stored for the default choice
			String defaultChoice = context.template().getRoot().currentEnvironment().toolkit().getWorkstationParameter("DrillDown","DEF");
			
			// The null and empty tests come first so the lookup in choices only runs on a real
			// identifier; a stored choice that no longer exists in choices falls back to the first
			// entry.
			if ((defaultChoice==null) || (defaultChoice.equals("")) || !choices.get(defaultChoice).exists())
			{
				// if there is no default defined or if the default choice is no longer available take the first one
				defaultChoice = choices.get(1).megaUnnamedField();
			}
			
			context.property("~MMDXemv8L5BK[DataSetReportParam.Choice]", defaultChoice);
		}
	}

	public void OnWizTerminate(MegaWizardContext context)
	{	
		launchNextWiz(context);
	}

	private static void launchNextWiz(MegaWizardContext context)
	{
		Object choice = context.property("~MMDXemv8L5BK[DataSetReportParam.Choice]");
		// The choice is saved in its string form so that OnWizInitialize can look it up in choices
		// on the next run.
		String choiceID = context.template().getRoot().currentEnvironment().toolkit().getString64FromID(choice);
		
		// Store the workstation parameter of the default choice for the next times the wizard will run
		context.template().getRoot().currentEnvironment().toolkit().setWorkstationParameter("DrillDown","DEF",choiceID);
		
		MegaWizard wizard = new MegaWizard(context.cookieObject(), choice);
		
		wizard.context().basedObj.invokeMethod("ShowButton", new Object[] { "PROCEED", Boolean.valueOf(false)});
		
	    wizard.basedObj.invokeMethod("runModeless", new Object[] { "affinity=~rhiN28c8HHhG" });
	}
	
	
	public String InvokeOnRoot(MegaRoot root, String args)
	{
		// Only the text before the first $|$ separator is used; for example "abc$|$xyz" gives
		// "abc", and args without a separator are used whole.
		String choice = args.split("\\$\\|\\$")[0];
		
		MegaCollection meta = root.getCollection("~DutIllKV5X40[MetaWizard]", new Object[0]);
		MegaObject obj = meta.get("~Sc)CUqJ9LvO3[Data Set Instant Report]");
		
		MegaWizard wiz = new MegaWizard(obj);
		
		wiz.context().property("~MMDXemv8L5BK[DataSetReportParam.Choice]", choice);

		wiz.context().mode(2);
			
		wiz.run();
			
		return "";
	}

	public String InvokeOnObject(MegaObject obj, String args)
	{
		return this.InvokeOnRoot(obj.getRoot(), args);
	}
	
	public int InvokeArgCount()
	{
		return 1;
	}
}
