package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaTextStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The analysis groups report objects and their parameters and generates them
 * as a report.
 */
public class Analysis {

	/**
	 * The repository root
	 */
	private MegaRoot root = null;

	/**
	 * In case we create a single report.
	 */
	private MegaObject singleReport = null;

	// The real object, see MakeIntoMegaObject method below
	private MegaObject analysisObject = null;

	/**
	 * All the Report objects that will be inserted one by one
	 */
	private List<MegaObject> reports;

	/**
	 * All parameters with their values
	 */
	private Map<String, List<AnalysisParameter>> parameters;

	/**
	 * Generation mode used to output the report;
	 * mode 4 leaves out the onUnload cleanup handler
	 */
	private short generationMode = 3000;

	private boolean isToolReport = false;

	/**
	 * The report template, used when it exists in the repository
	 */
	protected MegaObject templateObject = null;

	/**
	 * The current setting is a single report or a report book
	 */
	public final boolean isSingleReport;
	private boolean isAsynchronous;

	private MegaProgressControl mControl = null;
	private MegaTextStream m_mStream = null;
	
	// Used to generate the content directly into a file
	private String sFile = null;
	
	/**
	 * Is used to force regeneration on a cached report generation
	 */
	public boolean isRefreshForced = false;
	
	/**
	 * Set if use frameworks were specified inside the template html
	 */
	private boolean[] bUsesFrameworks = null;

	/**
	 * Once created, this Analysis will be an object.
	 * 
	 * @return the created report, or null if it was already created
	 */
	public MegaObject MakeIntoMegaObject() throws MegaException {

		// If already created, nothing is created
		if (analysisObject != null)
			return null;

		// Here the Analysis is created as a real mega report:
		MegaCOMObject iCreator;

		// Create an instance
		MegaCollection analysisC = root.getCollection("~ezHXsMuE3fG0[Report]", new Object[] {});
		// The creator returns an identifier only; the new object is then fetched from the same
		// collection by that identifier.
		Object id = analysisC.callFunction("~GuX91iYt3z70[InstanceCreator]", new Object[] {});

		iCreator = (MegaCOMObject) id;
		id = iCreator.invokeFunction("create", new Object[] {});
		MegaObject analysisObject = analysisC.get(id);
		MegaCurrentEnvironment environment = root.currentEnvironment();
		// The current user is linked to the new report, and the environment is released right
		// after this single use.
		analysisObject.getCollection("~q37wL1lJGfqR[Personne]", new Object[] {}).add(environment.getCurrentUserID());
		environment.release();

		// This is the templateObject...if it exists in the database
		MegaObject template = null;
		if (templateObject != null && templateObject.exists())
			template = templateObject;

		// Now the report chapters
		MegaCollection analysisBookCollection = analysisObject.getCollection("~sJiRfC8A6Xg0[Report Chapter]", new Object[] {});
		// A single report becomes the only chapter; otherwise chapters are added in list order,
		// which also sets the order the template search visits them.
		if (isSingleReport)
			analysisBookCollection.add(singleReport);
		else
			for (MegaObject o : reports) {
				analysisBookCollection.add(o);
			}

		// If nothing is specified, try to find the template from the chapters
		if (template == null) {
			// Try to find the common report type between the different reports:
			// if the first report has only one type, take that one
			// if not, compare with the second report ...
			ArrayList<MegaObject> types = new ArrayList<MegaObject>();

			// Now we iterate on the report chapters
			for (Iterator<?> reportIt = analysisBookCollection.iterator(); reportIt.hasNext();) {
				MegaObject report = (MegaObject) reportIt.next();
				// Take all the types for the current report
				MegaCollection typeCollection = report.getCollection("~xaoX6l8A6nC0[Rapport type]", new Object[] {});
				// A report with exactly one type decides the template at once and ends the scan;
				// later chapters are not consulted, and candidates collected from earlier reports
				// are ignored.
				if (typeCollection.size() == 1) { // Only one possible type, so we have to take it ASAP
					template = typeCollection.get(1); // The first and only one !!!
					break;
				} else { // Multiple types
					// The first multi-type report seeds the candidate list. Later ones narrow it
					// to the types they share, e.g. {T1,T2,T3} then {T2,T3} leaves {T2,T3}. A
					// report with no types empties it, and the next multi-type report then seeds
					// it again.
					if (types.size() == 0) { // Just add all
						for (Iterator<?> typeIt = typeCollection.iterator(); typeIt.hasNext();)
							types.add((MegaObject) typeIt.next());
					} else { // compare what's inside the two lists ...
						// and remove what is not the same
						for (Iterator<MegaObject> typesIt = types.iterator(); typesIt.hasNext();) {
							MegaObject type = typesIt.next();
							boolean match = false;
							for (Iterator<?> typeIt = typeCollection.iterator(); typeIt.hasNext();) {
								MegaObject type2 = (MegaObject) typeIt.next();
								if (type2.sameID(type.getID()))
									match = true;
							}
							if (match == false)
								typesIt.remove();
						}

					}
				}
			}
			// Fallback: the first surviving candidate in the order it was first seen.
			if (template == null && !types.isEmpty()) // Nothing was found, second try
				template = types.get(0); // the first valid ...
		}

		
		// Now from report to report type ...
		// The report types ...(if the current report is based on a report type)
		MegaCollection typesColTemplate=null;
		// Without a template, typesColTemplate stays null, so no parameter gets an evaluated link
		// and simple values always use the per-type defaults.
		if(template!=null){
			MegaCollection  templateParameters = analysisObject.getCollection("~4(HXROuE31S0[Report Template]", new Object[] {});
			templateParameters.add(template);
		
			// The collection of the parameters of this report type
			typesColTemplate = template.getCollection("~lyHXAOuE3nN0[Parametre d'un rapport type]", new Object[] {});
		
		}
		//Loop on all the parameters 
		
		MegaCollection parametreReports = analysisObject.getCollection("~ZzHXMOuE3HQ0[Value for Report Parameter]", new Object[] {});
		// One value object is created per parameter key, and the values of every AnalysisParameter
		// under that key go onto it.
		for (String parameterId : parameters.keySet()) {
			List<AnalysisParameter> parameter = parameters.get(parameterId); // The idea is that every parameter can hold
																				// multiple AnalysisValues for
																				// different Chapters (report objects)
			// Create a corresponding parametreReport
			MegaObject parametreReport = parametreReports.create();

			
			// We'll go after the EVALUATED parameter in the template
			MegaObject tpmParam = null;
			// Find the parameter in the template by going through the parameters collection 
			//we will find the template parameter that corresponds to the Id of our parameter 
			if(typesColTemplate!=null){
				tpmParam = typesColTemplate.get(root.getObjectFromID(parameterId));
				// Set the Parametre evaluate to the new report parameter
				if (tpmParam.exists())
					parametreReport.getCollection("~d(HXXOuE3rT0[Parametre de rapport evalue]", new Object[] {}).add(tpmParam);
			
			}

			for (AnalysisParameter param : parameter) {

				// The report values, that are objects 
				ArrayList<MegaObject> reportValues = param.getValues(); // This list is empty if none
																						// inputed
				ArrayList<AnalysisParameter.AnalysisSimpleTypeValue> simpleReportValues = param.getSimpleValues();

				// OBJECT MODE FORMULA
				for (MegaObject valueO : reportValues) {
					// Value objects that no longer exist, or have neither value type, are skipped
					// without error.
					if (valueO.exists()) {
						// if valueO object has type system report value
						if (valueO.getTarget().getType("~e60TsN7q9zA0[System Report Value]").exists()) {
							parametreReport.getCollection("~J50TYP7q9rE0[Valeur systeme de rapport]", new Object[] {}).add(valueO);
						}
						// Else if valueO object has type report value
						else if (valueO.getTarget().getType("~rK5O18cQ3170[Report Value]").exists()) {

							parametreReport.getCollection("~MM5O99cQ3b80[Valeur de rapport]", new Object[] {}).add(valueO);
						}

					} // End of testing reports with an existing item

				} // End of loop on report objects
			

				// SIMPLE TYPE FORMULA, only in the case of tagged values
				for (AnalysisParameter.AnalysisSimpleTypeValue simpleValue : simpleReportValues) {
					Object value = simpleValue.getValue();
					// There are two possibilities, as usual: the param has the simple value in the
					// template, or it doesn't...
					MegaObject modelSimpleValue = null;

					if (tpmParam != null && tpmParam.exists()) {
						MegaCollection tagColTmp = tpmParam.getCollection("~2TZ9Znqv9HW0[ Value]", new Object[] {});
						// A template value is used only when there is exactly one; zero or several
						// fall back to the default for the simple type.
						if (tagColTmp.size() == 1)
							modelSimpleValue = tagColTmp.get(1); // The FIRST
					}
					// If not, take the default value object for the simple type
					if ((modelSimpleValue == null || !modelSimpleValue.exists())) {

						String defId = null;
						String type = simpleValue.getType();

						// Maps the simple type code to its default value object. Any other code
						// leaves defId null.
						switch (type) {
						case "X":
							defId = "~bwnNwLcEFjP9[Valeur de rapport: chaine]";
							break;

						case "F":
							defId = "~QxnN8LcEF9G9[Valeur de rapport: flottant]";
							break;

						case "1":
							defId = "~pwnNUJcEFT49[Valeur de rapport: booleen]";
							break;

						case "S":
							defId = "~ZvnNhLcEFXM9[Valeur de rapport: entier court]";
							break;

						case "D":
							defId = "~QwnNyKcEFzC9[Valeur de rapport: date]";
							break;

						case "L":
							defId = "~SunNNLcEFLJ9[Valeur de rapport: entier long]";
							break;
						}

						modelSimpleValue = root.getObjectFromID(defId);
					}
					// Verify that we have found a simple value of whatever accuracy
					if (modelSimpleValue != null && modelSimpleValue.exists()) // We'll use the one in the model
					{
						// Add the corresponding value to the TaggedValue
						MegaCollection taggedValueC = parametreReport.getCollection("~NqtDUY3w9n50[Tagged Value]", new Object[] {});
						taggedValueC.add(modelSimpleValue);
						// And assign the Value to the previous objects tagged value ...
						parametreReport.setProp(modelSimpleValue.getID(), value, "Internal");
					}
				}

			} // end of all the param-formula loop

		}
		// End of creation, release the collections
		parametreReports.release();
		// The created report is returned unreleased; only the working collections are released
		// here.
		analysisBookCollection.release();

		if (typesColTemplate != null)
			typesColTemplate.release();

		analysisC.release();

		return analysisObject;
	}
                     

	// Refresh ...
	public void setForceRefresh(boolean forceRefresh) {
		isRefreshForced = forceRefresh;
	}
	
	public boolean isForceRefresh() {
		return isRefreshForced;
	}

	public String GenerateWithProgressControl(String context, MegaGenerationContext genContext, Object data, MegaProgressControl _mControl) {
		mControl = null;
		String result = this.Generate(context, genContext, data);
		return result;
	}

	/**
	 * Generate the stream ...
	 */
	public void GenerateStream(String format, MegaGenerationContext genContext, Object data, MegaTextStream _mStream) {
		m_mStream = _mStream;
		String result = this.Generate(format, genContext, data);

		// A null result writes nothing to the stream.
		if (result != null)
			_mStream.Write(result);

	}
	
	/**
	 * Set destination file we generate
	 */
	public void setDestinationFile(String _sFile)
	{
		sFile = _sFile;
	}
	public String getDestinationFile()
	{
		return sFile;
	}

	public void GenerateStreamFullHtml(MegaGenerationContext genContext, Object data, MegaTextStream mStream) {
		String result = this.Generate("HTML", genContext, data);	
		
		// Tool reports get the raw result with no HTML page wrapper.
		if (isToolReport())
		{
			// Tool report: write the raw result only
			if (result != null)
				mStream.Write(result);
		}
		else
		{
			// Init the marker
			if (!isAsynchronous && bUsesFrameworks!=null){
				bUsesFrameworks = new boolean[4];
				bUsesFrameworks[0] = false;
				bUsesFrameworks[1] = false;
				bUsesFrameworks[2] = false;
				bUsesFrameworks[3] = false;
			}
				
			String onUnload = "";
			// With the default mode 3000 the cleanup handler is written; only mode 4 omits it.
			if (generationMode != 4)
			{
				onUnload = " onUnload=\"NAECleanup();\""; 
			}
					
			// The head holds the CSS and script includes from getCssJsEx for the template; the
			// result goes inside a body of class "nae".
			mStream.Write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head>");
			mStream.Write(AnalysisPlugin.getCssJsEx(root, genContext, getAnalysisTemplateObject(), bUsesFrameworks));			
			mStream.Write("</head><body class=\"nae\"" + onUnload + ">");
			if (result != null)
				mStream.Write(result);
			mStream.Write("</body></html>");
		}

	}

	public String GenerateWithProgressControlFullHtml(MegaGenerationContext genContext, Object data, MegaProgressControl _mControl) {
		
		mControl = _mControl;

		// Init the marker
		if (!isAsynchronous){	
			// The four framework flags are reset before each synchronous generation. In
			// asynchronous mode the existing array is kept and passed to getCssJsEx as is.
			bUsesFrameworks = new boolean[4];
			bUsesFrameworks[0] = false;
			bUsesFrameworks[1] = false;
			bUsesFrameworks[2] = false;
			bUsesFrameworks[3] = false;
		}
		
		String result = this.Generate("HTML", genContext, data);
		String onUnload = "";
		if (generationMode != 4)
		{
			onUnload = " onUnload=\"NAECleanup();\""; 
		}
		return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head>"  + AnalysisPlugin.getCssJsEx(root, genContext, getAnalysisTemplateObject(), bUsesFrameworks) + "</head><body class=\"nae\"" + onUnload + ">" + result + "</body></html>";
	}
}
