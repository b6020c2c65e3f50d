/*
 * Exports the rows a list view currently shows when one of its buttons is pushed. The output is a
 * PDF or spreadsheet report, or, when a user option enables it and the listed type has a target
 * metaclass, an Excel export driven by worksheet definitions. OnCommand reads the view as JSON
 * from the list component and builds one MegaColumn per JSON column by matching it against the
 * list's attribute controls. It then takes one of two paths. The wizard path fills a worksheet
 * collection, writes it as a template file and runs one export per worksheet into a new workbook;
 * the report path puts every cell into a two-dimension dataset and saves it. A single progress
 * gauge, created only when the view has rows, is destroyed before a file is opened, on abort, and
 * in the error handler.
 */
package com.pribenia.modeling.analysis.listview;

import com.aspose.cells.Workbook;
import com.pribenia.excel.export.ExportTemplate;
import com.pribenia.excel.export.ExportUtilities;
import com.pribenia.excel.export.gui.ExportWizard;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;
import com.pribenia.toolkit.liblic.Licenses;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Keeps no per-call state in fields, so each OnCommand run works only from the page it is given.
 */
public class StandardExports
{
	/**
	 * nContext and nCikbID are not read; the pushed button alone decides between the PDF export
	 * and the other exports.
	 */
	@SuppressWarnings("unchecked")
	public void OnCommand(MegaPropertyPageStandard oPage, Integer nContext, Integer nCikbID)
	{
		MegaRoot oRoot = oPage.getRoot();
		MegaObject oListView = oPage.currentControl();		
		MegaToolkit oToolkit = oRoot.currentEnvironment().toolkit();
		

		// The list component supplies both the listed objects (GetCollection) and the JSON
		// snapshot of the view, so all later row and column data comes from it.
		MegaCOMObject oQueryMCO = (MegaCOMObject) oListView.callFunction("Component");
		MegaCollection mixValue = (MegaCollection) oQueryMCO.invokeFunction("GetCollection");
		int pdfExport = 0;
		Object oMCOCmd = oQueryMCO.invokeFunction("PushedButton");
		// pdfExport stays 0 for any button other than Export PDF, which leads to the XLS report or
		// to the wizard path.
		if (oToolkit.sameID(oMCOCmd, "~dC3AXD3wFLCF[Export PDF]")) pdfExport = 1;
		
		// The wizard path needs this option to be exactly "1"; any other value falls back to the
		// report path.
		boolean excelActiveFeature = (oRoot.currentEnvironment().getUserOption("ExcelImportExport", "ExcelExportInListViews").equals("1")) ;
		MegaCollection oAttributeControls = oListView.getCollection("AttributeControl");
		
		// The JSON is read later as hdr.total (row count), hdr.columns (each with id and image)
		// and content (one object per row, keyed by column id).
		String sJsonCurrentView = (String) oQueryMCO.invokeFunction("Fetch", new Object[] {"{\"currentView\":true}"});
						
		// Prepare Gauge
		MegaProgressControl gauge = new MegaProgressControl(oRoot);
		gauge.text("Export");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		
		try
		{
			
			JsonNode root = (JsonNode) CommonJson.getJSONObjectMapper().readValue(sJsonCurrentView, JsonNode.class);

			// With a zero or missing total nothing is exported and no gauge is created;
			// getIntValue on a missing node yields 0, so a header without a total also lands here.
			if (root.path("hdr").path("total").getIntValue() > 0)
			{
				
				// The gauge range is the row count; the wizard path reuses the same gauge for its
				// per-worksheet steps.
				gauge.setRange(1, root.path("hdr").path("total").getIntValue());
				gauge.create();
										
				JsonNode columns = root.path("hdr").path("columns");				
				
				// Holds one header Text per kept column and becomes the second dataset dimension
				// in the report path.
				Dimension rows = new Dimension("");
							
				List<MegaColumn> arrColumns = new LinkedList<MegaColumn>();
				Iterator<JsonNode> columnsIterator = columns.getElements();
				int seq = 1;
				while (columnsIterator.hasNext())
				{
					// The limit is checked before a column is read. With 14 columns and a PDF
					// export, the check fires when seq is 13, one message box is shown, and the
					// first 12 columns are kept.
					if (pdfExport!=0 && seq > StandardExports.MAXCOLUMNS) {
						String title = oPage.getRoot().currentEnvironment().resources().name("~xK0hoXiXGf58[Too much columns]","GuiShortName");
						String format = oPage.getRoot().currentEnvironment().resources().codeTemplate("~xK0hoXiXGf58[Too much columns]", "Gui");
						oPage.getRoot().callMethod("~U7afnoxbAPw0[MessageBox]", 
								new Object[] {String.format(format,String.valueOf(MAXCOLUMNS)),title,0x00000010 | 0x00000020 });
						break;
					}
					
					JsonNode nColumn = columnsIterator.next();
					// These defaults apply when no attribute control matches the column id: an
					// empty header, not a date, not from a link and not visible. Such a column
					// stays in the report but is left out of generated worksheets.
					String columnName = "";
					boolean isDate = false;
					boolean fromLink = false;
					boolean isVisible = false;
					//Getting Attributes for the column
					for (MegaObject oColumn : oAttributeControls)
					{												
						MegaObject oLink = null;
						// The loop does not stop at a match. The name and flags of the last match
						// are kept.
						if (oToolkit.sameID(oColumn.getProp("SourceID"), nColumn.path("id").getTextValue()))
						{
							columnName = oColumn.getProp("Name");
							int kindMask = 0x000000FF;
							int kindAttr = (new Integer(oColumn.getProp("Kind"))).intValue();
							// Only the low byte of Kind is compared: a Kind of 416 masks to 160
							// and marks the column as a date, which the report path then parses
							// with the yyyy/MM/dd pattern.
							if ((kindAttr & kindMask) == 160) isDate = true;
							// The column's SourceID is looked up among the properties of the
							// listed type, and fromLink is read only when that property exists
							// there.
							oLink = mixValue.getTypeObject().getCollection("Properties").get("~"	+ oColumn.getProp("SourceID") + "[X]");
							if (oLink.exists())  {
								fromLink = oLink.getProp("FromLink").equals("1");
							}
							isVisible = true;
						}
					}
					rows.addItem(new Text(columnName, false));
					// Columns are stored in JSON order, which fixes both the report column index
					// and the order of worksheet columns.
					arrColumns.add(new MegaColumn(columnName, nColumn.path("id").getTextValue() ,isDate, nColumn.path("image").getBooleanValue(), fromLink, isVisible));

					seq++;
				}
				
				// Excel metaclass export 
				MegaObject oMetaClass = oRoot.getCollection("MetaClass").get("~" + mixValue.getTypeObject().getProp("TargetClassID") + "[X]");
				// Taken only for non-PDF exports with the option on and an existing target
				// metaclass; it ends with a return, so the report code below never runs after it.
				if (pdfExport==0 && excelActiveFeature == true && oMetaClass.exists()) {
					int progress = 1;
					gauge.setGauge(progress);
					gauge.status("Generating template");
					progress += 1;
					
					// A concrete class is added only when the listed objects include instances of
					// it, so concrete classes with no listed objects get no worksheet.
					MegaCollection oColMetaClassesToExport = oRoot.getSelection("");
					MegaCollection oConcretes = mixValue.getTypeObject().getCollection("Concretes");
					for (MegaObject oConcrete : oConcretes) {

						MegaObject oConcreteClass = oRoot.getCollection("MetaClass").get("~" + oConcrete.getProp("TargetClassID") + "[X]");
						MegaCollection oSubSetCol = mixValue.filter(oConcreteClass.megaUnnamedField());
						if (oSubSetCol.size() > 0) {
							oColMetaClassesToExport.insert(oConcreteClass);
						}
					}
					
					// When no concrete class matches, the target metaclass itself gets the single
					// worksheet.
					if (oColMetaClassesToExport.size() == 0) {
						oColMetaClassesToExport.insert(oMetaClass);
					}
		
					// When the list comes from a link, keep the source type and the link type
					MegaObject oLinkSource = null;
					MegaObject oLinkDest = null;
					// A source that exists and is not the repository means the list hangs off a
					// link from that source. Both types are then kept, so that each metaclass
					// sheet is followed by an association-end sheet.
					if (mixValue.getSource().exists() && !mixValue.getSource().getTypeObject().sameID("~V20000000(10[Repository]")) {
						oLinkSource = mixValue.getSource().getTypeObject();
						oLinkDest = mixValue.getTypeObject();
					}
					
					// Receives every worksheet created below; it is written out as the template
					// and iterated again for the export calls.
					MegaCollection oExcelExportWizardWorkSheetBase = oRoot.getCollection("~RlMg32RZFTKS[Excel Export Wizard Worksheets Collaboration]");
					
					// Numbers sheets consecutively: with a link source, metaclass sheets get
					// orders 1, 3, 5 and their association-end sheets 2, 4, 6; without one, the
					// orders are 1, 2, 3.
					int letter = 1;
					for (MegaObject oCurrentMetaClassToExport : oColMetaClassesToExport) {							
						gauge.setGauge(progress);
						MegaObject oExcelExportWizardWorkSheet = oExcelExportWizardWorkSheetBase.create();
						oExcelExportWizardWorkSheet.setProp("Order", String.valueOf(letter));
						MegaCollection businessDocuments = getMetaclassAvailableTemplates(oCurrentMetaClassToExport);
						// With no template, columns are built from the list; with exactly one, it
						// is used directly; with several, the user picks one. If the chosen
						// template has no usable worksheet for the metaclass, or the user does not
						// pick exactly one, columns come from the list instead.
						if ( businessDocuments.size() == 0) {
							createMetaClassWorksheet (oExcelExportWizardWorkSheet, oCurrentMetaClassToExport, arrColumns);
						} else if (businessDocuments.size() == 1) {							
							MegaObject oWorksheet = getWorksheetFromTemplate(businessDocuments.get(1), oCurrentMetaClassToExport);
							if (oWorksheet!=null) {
								createMetaClassWorksheet (oExcelExportWizardWorkSheet, oWorksheet);
							} else {
								createMetaClassWorksheet (oExcelExportWizardWorkSheet, oCurrentMetaClassToExport, arrColumns);
							}
						} else {														
							String szChoose = "~3yE3VzWZI99A[Choose a template for metaclass]";
        					String szTitle = oCurrentMetaClassToExport.getRoot().currentEnvironment().resources().name(szChoose,"GuiShortName");
        					szTitle += (" "+ oCurrentMetaClassToExport.getProp("~210000000900[Name]")); 	
							// The selection dialog is titled with the resource name followed by
							// the metaclass name, and its result counts only when exactly one
							// template is selected.
							MegaCollection oColTemplate = (MegaCollection)(businessDocuments.callFunction("~HyzIZmK9(K10[SelectQuery]", new Object[] {szTitle, true}));
							if (oColTemplate.size() == 1) {
								MegaObject oWorksheet = getWorksheetFromTemplate(oColTemplate.get(1), oCurrentMetaClassToExport);	
								if (oWorksheet!=null) {
									createMetaClassWorksheet (oExcelExportWizardWorkSheet, oWorksheet);	
								} else {
									createMetaClassWorksheet (oExcelExportWizardWorkSheet, oCurrentMetaClassToExport, arrColumns);
								}
							} else {
								createMetaClassWorksheet (oExcelExportWizardWorkSheet, oCurrentMetaClassToExport, arrColumns);
							}
						}
						letter += 1;
						
						if ((oLinkSource != null) && (oLinkDest != null)) {
							MegaObject oAssociationEndWorkSheet = oExcelExportWizardWorkSheetBase.create();							
							oAssociationEndWorkSheet.setProp("~410000000H00[Order]", String.valueOf(letter));
							
							createMetaAssociationEndWorksheet(oAssociationEndWorkSheet, oLinkSource, oLinkDest, oCurrentMetaClassToExport, arrColumns);
							letter += 1;
						}
						progress += 1;
					}
					
					// The Aspose Cells license is set before any workbook is created or saved
					// below.
					Licenses.setAsposeCellsLicense(oRoot);
											
					String szFilePath = AnalysisRenderingToolbox.getGenerationFolderWrite((MegaCOMObject) oListView.getRoot().callFunction("~nl84731DDzvN[GenerationContextMethodCreate]",	new Object[] { "" }), oRoot);				
					String szFileExt = oRoot.currentEnvironment().getUserOption("Report", "ExcelFormat").toLowerCase();				
					// One generated ID names both files in the generation folder: the template
					// goes to name_t.ext and the result to name.ext, where ext is the ExcelFormat
					// option in lower case.
					String szFileName = oToolkit.getStringFromID(oToolkit.generateID());
					String input = szFilePath+szFileName+"_t."+szFileExt;
					String output = szFilePath+szFileName+"."+szFileExt;
				
					ExportTemplate oExportTemplate = new ExportTemplate(oRoot);
					// Writes the worksheet definitions to the input file, which each
					// ExcelExportJava call below reads as its template.
					oExportTemplate.exportParam(oExcelExportWizardWorkSheetBase, input);
					
					Workbook oWB = new Workbook();
					// An empty workbook is saved first as the output file. If saving fails, no
					// export runs, but the gauge is still destroyed and the output path is still
					// opened.
					if (ExportUtilities.saveWorkbook(oRoot, output, oWB)) {
						
						// The first export call replaces the output contents and every later call
						// appends, so each worksheet adds to the same file.
						String szMode = "Replace";
						for (MegaObject oCurrentActiveWorksheet : oExcelExportWizardWorkSheetBase) {
							MegaCollection oMetaClassToExport = oRoot.getSelection("");
							
							// Metaclass sheets export the listed objects filtered by the sheet's
							// metaclass, while association-end sheets export only the list's
							// source object.
							if ((oCurrentActiveWorksheet.getProp("~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]").equals(""))) {
								oMetaClassToExport = mixValue.filter("~"+oCurrentActiveWorksheet.getProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]")+"[X]");
							} else {
								oMetaClassToExport.insert(mixValue.getSource()); // Link's parent
							}
							
							ExportWizard oExportWizard = new ExportWizard();
							oRoot.callMethod("~N81HprunFnqN[ExcelExportJava]", new Object[] {input, output, szMode, oCurrentActiveWorksheet.getProp("~210000000900[Name]"), oMetaClassToExport, oExportWizard});
							
							if (szMode.equalsIgnoreCase("Replace")) szMode = "Append";
						}
					}
					gauge.destroy();
					// execCmd with ?Open opens the produced file.
					oToolkit.invokeMethod("execCmd", new Object[] {output, "?Open"});
					return;
				}
				
				// Report path, reached for PDF exports and for spreadsheet exports when the wizard
				// path does not apply.
				ReportContent reportContent = new ReportContent("");
				Dataset ds = new Dataset("");
				Dimension vertd = new Dimension("");
				
				// The vertical dimension counts the rows, and rows holds one header per column.
				vertd.setSize(root.path("hdr").path("total").getIntValue());
				ds.addDimension(vertd);
				ds.addDimension(rows);

				int i = 0;
				Iterator<JsonNode> contentIterator = root.path("content").getElements();
				while (contentIterator.hasNext())
				{
					// Each row advances the gauge and checks for a user abort, which ends the
					// export without saving anything.
					gauge.setGauge(i + 1);
					if (gauge.isAborted())
					{
						gauge.destroy();
						return;
					}
					JsonNode colsNode = contentIterator.next();
					// Restarts at 1 for each row and grows once per column whether a value exists
					// or not, so cells stay aligned with the headers: the second column of the
					// third row is addressed "3,2".
					int nColrindex = 1;
					
					for (MegaColumn sColIDs : arrColumns)
					{
						// Values are looked up by column id; a missing key falls through to the
						// empty cell below.
						if (colsNode.get(sColIDs.idabs) != null) {
							if (sColIDs.isDate) {
								// A date in any other form makes parse throw, which ends the whole
								// export in the error handler.
								Date value = sdf.parse((colsNode.get(sColIDs.idabs).getTextValue()));
								ds.addItem(new Value(value), String.format("%d,%d", i + 1, nColrindex++));								
							} else {
								if (!sColIDs.hasPicture) {
									Text t = null;
									// Only the first column carries the row's own icon, taken from
									// the row's image field; other plain columns carry text only.
									if (nColrindex == 1) {										
										String iconPath = getImageFromMoniker(oPage.getRoot(), colsNode.get("image").getTextValue());
										t = new Text(colsNode.get(sColIDs.idabs).getTextValue(), false);
										t.getItemRenderer().addParameter("icon", iconPath);										
										ds.addItem(t, String.format("%d,%d", i + 1, nColrindex++));
									} else {
										ds.addItem(new Text(colsNode.get(sColIDs.idabs).getTextValue(), false), String.format("%d,%d", i + 1, nColrindex++));
									}									
								} else {
									// Picture columns hold an object with image and value fields:
									// the image becomes the icon and the value becomes the text.
									String iconPath = getImageFromMoniker(oPage.getRoot(), colsNode.get(sColIDs.idabs).path("image").getTextValue());
									Text t = new Text(colsNode.get(sColIDs.idabs).path("value").getTextValue(), false);
									t.getItemRenderer().addParameter("icon", iconPath);
									ds.addItem(t, String.format("%d,%d", i + 1, nColrindex++));
								}
							}
						} else {
							// If no mark or value, must display empty cell
							ds.addItem(new Text("", false), String.format("%d,%d", i + 1, nColrindex++));
						}
					}
					i++;
				}
				// The dataset is registered with the report content, and a landscape table view is
				// built on it.
				View view4 = new View(reportContent.addDataset(ds));
				view4.addParameter("orientation", "landscape");
				view4.addRenderer("~WCgdfMQqBzc1[table]");
				reportContent.addView(view4);
				
				String docName = "";
				MegaCOMObject generationContext = (MegaCOMObject) oListView.getRoot().callFunction("~nl84731DDzvN[GenerationContextMethodCreate]",
						new Object[] { docName });
				
				gauge.destroy();
				String filePath = "";
				if (pdfExport!=0) {
					filePath = reportContent.saveAs("PDF", generationContext, oListView.getRoot());
				} else {
					filePath = reportContent.saveAs("XLS", generationContext, oListView.getRoot());
				}
				
				// saveAs returns the path of the written file; when that path is empty, nothing is
				// opened.
				if (filePath.length() > 0)
				{
					oToolkit.invokeMethod("execCmd", new Object[] { filePath, "?Open" });
				}
			}
		}
		catch (Exception e)
		{
			// Any exception on either path, including JSON parsing, date parsing and the export
			// calls, destroys the gauge and is logged through an error log session instead of
			// being rethrown.
			gauge.destroy();

			ErrorLogFormater elf = new ErrorLogFormater();
			elf.openSession(oListView.getRoot());
			elf.logError(e);
			elf.closeSession();
		}
	}
	
	/**
	 * Returns the internal name of the GIF image for an object id, or an empty string when the id
	 * is null or names no existing object; the report uses it as the icon parameter.
	 */
	private String getImageFromMoniker(MegaRoot oRoot, String strMonik)
	{
		if (strMonik!=null) {
			MegaObject oLeg = oRoot.getObjectFromID(strMonik);
			if (oLeg.exists())
			{
				MegaCOMObject oComImage = (MegaCOMObject)oRoot.invokeFunction("GetImage", new Object[] {strMonik});
				MegaCOMObject oComPict = (MegaCOMObject)oComImage.invokeFunction("Picture", new Object[] {"~emXIahqDrW20[Gif]"});
				String strImg = (String)oComPict.invokePropertyGet("InternalName");
				return strImg;
			}
		}
		return "";
	}
	
	

	/**
	 * Applied only to PDF exports: OnCommand keeps at most this many columns.
	 */
	private static int MAXCOLUMNS = 12;
	
	/**
	 * Column property that names the exported attribute; all three worksheet builders set it as
	 * "~id[X]".
	 */
	private String MetaAttributeID = "~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]";
	/**
	 * Collection of the columns under a wizard worksheet; each builder creates its column objects
	 * in it.
	 */
	private String CollaborationID = "~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]";
		
	// Helper Methods
	private class MegaColumn {
		public String name;
		public String idabs;
		public boolean isDate;
		public boolean hasPicture;
		public boolean fromLink;
		public boolean isVisible;
		
		public MegaColumn(String id, String idabs, boolean date, boolean imageFlag, boolean linked, boolean visible) {
			name = id;
			this.idabs = idabs;
			isDate = date;
			hasPicture = imageFlag;
			fromLink = linked;
			isVisible = visible;
		}
	}
	
	/**
	 * Generates the list of potential template allowed for a given metaclass
	 * @param oMetaClass  metaclass
	 * @return all template available for the given metaclass
	 */
	private MegaCollection getMetaclassAvailableTemplates(MegaObject oMetaClass) {
		// Starts from a new selection of System Business Document. For each Excel template of the
		// metaclass, it adds the template's business document only when exactly one is linked;
		// templates with none or several are skipped.
		MegaCollection businessDocuments = oMetaClass.getRoot().getSelection("~aMRn)bUIGjX3[System Business Document]"); 
		for (MegaObject oCurrentTemplate: ((MegaCollection)oMetaClass.getCollection("~mGFeh7wYITDN[Excel Template]"))){
			MegaCollection subSet = oCurrentTemplate.getCollection("~9HFet5wYIH6N[System Business Document]");
			if (subSet.size() == 1) {
				businessDocuments.insert(oCurrentTemplate.getCollection("~9HFet5wYIH6N[System Business Document]").get(1));
			}
		}
		return businessDocuments;
	}
	
	
	/**
	 * Extracts the worksheet associated to the given metaclass in the given template
	 * @param oCurrentTemplate  Template object
	 * @param oCurrentMetaClassToExport metaclass
	 * @return worksheet related to the metaclass in the current template
	 * @throws Exception 
	 */
	private MegaObject  getWorksheetFromTemplate(MegaObject oCurrentTemplate, MegaObject oCurrentMetaClassToExport) throws Exception {		
		MegaObject xReport = null;	
		String szWorksheetShortName = "";
		// Only worksheets of the first linked Excel template are scanned, and only those with
		// neither an association end nor a slave metaclass. The scan stops at the first sheet
		// whose metaclass is the requested one and keeps its short name.
		for (MegaObject oCurrentWorksheet: (MegaCollection)(((MegaObject)oCurrentTemplate.getCollection("~8HFet5wYID6N[Excel Template]").get(1)).getCollection("~YIFe55wYI1)M[Excel Worksheet]"))){
			if ((oCurrentWorksheet.getCollection("~EHFe(CwYIzPN[MetaAssociationEnd]").size() == 0) 
			&& 	(oCurrentWorksheet.getCollection("~WJFemDwYIzVN[Slave MetaClass]").size() == 0)) {
								
				MegaObject oMetaClassOfWorksheet = oCurrentWorksheet.getCollection("~JJFeOCwYIfKN[MetaClass]").get(1);
				if (!(oMetaClassOfWorksheet.exists())) {
					continue;
				} else {				
					if (oMetaClassOfWorksheet.sameID(oCurrentMetaClassToExport.getID())) {
						szWorksheetShortName =  oCurrentWorksheet.getProp("~Z20000000D60[ShortName]");
						break;
					}
				}
			}
		}
		
		// When a short name was found, the template's stored document is loaded into the worksheet
		// collection. The loaded worksheet whose name matches it, ignoring case, is returned;
		// otherwise null is returned and the caller builds columns from the list.
		if (!szWorksheetShortName.equals("")) {			
			String input = (String)oCurrentTemplate.callFunction("~FFopcJjTGnIC[StaticDocumentFilePathGet]");
			
			MegaRoot oRoot = oCurrentTemplate.getRoot();
			MegaCollection oExcelExportWizardWorkSheetBase = oRoot.getCollection("~RlMg32RZFTKS[Excel Export Wizard Worksheets Collaboration]");
			ExportTemplate oExportTemplate = new ExportTemplate(oRoot);
			oExportTemplate.loadParam(input, oExcelExportWizardWorkSheetBase);			
			
			for (MegaObject oCurrentActiveWorksheet : oExcelExportWizardWorkSheetBase) {
				if (oCurrentActiveWorksheet.getProp("~210000000900[Name]").equalsIgnoreCase(szWorksheetShortName)) {
					xReport = oCurrentActiveWorksheet;
					break;
				}
			}					
		}	
		
		return  xReport;
	}
	
	/**
	 * Creates a worksheet for the given metaclass
	 * @param ExcelWorkSheet worksheet to fill (as entry)
	 * @param MetaClass metaclass the worksheet will contain
	 * @param MetaAttributes columns available in the current context
	 */
	private void createMetaClassWorksheet(MegaObject ExcelWorkSheet, MegaObject MetaClass, List<MegaColumn> MetaAttributes) {
		// Passes the metaclass name through getValidWorksheetName so that it can serve as a sheet
		// name.
		ExcelWorkSheet.setProp("Name", ExportUtilities.getValidWorksheetName(MetaClass.getProp("~210000000900[Name]")));
		ExcelWorkSheet.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", MetaClass.getID(), "ASCII");			
		int letter = 1;
		for (MegaColumn oAttributeColumn : MetaAttributes) {			
			// Only visible columns that do not come from a link become columns here, numbered from
			// 1 in list order with automatic naming off; link columns go to the association-end
			// sheet instead.
			if (!oAttributeColumn.fromLink && oAttributeColumn.isVisible) {
					MegaObject cCollaboration = ExcelWorkSheet.getCollection(CollaborationID).create();
					cCollaboration.setProp("~210000000900[Name]", oAttributeColumn.name);						
					cCollaboration.setProp("~410000000H00[Order]", String.valueOf(letter));
					cCollaboration.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
					cCollaboration.setProp(MetaAttributeID, "~"+oAttributeColumn.idabs+"[X]", "ASCII");
				letter += 1;
			}
		}
	}
		
	
	/**
	 * Creates a worksheet for the given association end
	 * @param ExcelWorkSheet worksheet to fill (as entry)
	 * @param SourceMetaClass source metaclass of the link
	 * @param LinkObject link the worksheet will correspond to
	 * @param SlaveMetaClass target metaclass of the link
	 * @param MetaAttributes columns available in the current context
	 */
	private void createMetaAssociationEndWorksheet(MegaObject ExcelWorkSheet, MegaObject SourceMetaClass, MegaObject LinkObject, MegaObject SlaveMetaClass, List<MegaColumn> MetaAttributes) {
	
		// Named after the target metaclass and the link; it records the source class as its
		// metaclass, the link as its association end and the target as its slave metaclass.
		ExcelWorkSheet.setProp("~210000000900[Name]", ExportUtilities.getValidWorksheetName(SlaveMetaClass.getProp("Name")+"_"+LinkObject.getProp("Name")));
		ExcelWorkSheet.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", SourceMetaClass.getID(), "ASCII");
		ExcelWorkSheet.setProp("~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]", LinkObject.getID(), "ASCII");			
		ExcelWorkSheet.setProp("~Ei3ospzbFj1E[Excel Export Worksheet Slave MetaClass]", SlaveMetaClass.getID(), "ASCII");
		int letter = 1;
		for (MegaColumn oAttributeColumn : MetaAttributes) {
			// Complement of the metaclass sheet: only visible columns that come from the link are
			// added, numbered from 1.
			if (oAttributeColumn.fromLink && oAttributeColumn.isVisible) {
				MegaObject cCollaboration = ExcelWorkSheet.getCollection(CollaborationID).create();							
				cCollaboration.setProp("~210000000900[Name]", oAttributeColumn.name);
				cCollaboration.setProp("~410000000H00[Order]", String.valueOf(letter));	
				cCollaboration.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
				cCollaboration.setProp(MetaAttributeID, "~"+oAttributeColumn.idabs+"[X]", "ASCII");
				letter +=1;
			}			
		}	
	}
	
	/**
	 * Creates a worksheet from an existing template worksheet
	 * @param ExcelWorkSheet worksheet to fill(as entry)
	 * @param TemplateExcelWorkSheet existing worksheet in a template
	 */
	private void createMetaClassWorksheet(MegaObject ExcelWorkSheet, MegaObject TemplateExcelWorkSheet) {
		// Copies the name, metaclass and columns of a loaded template worksheet. The stored
		// metaclass id is wrapped as "~id[X]", and the columns are renumbered from 1 in the order
		// the collection returns them.
		ExcelWorkSheet.setProp("Name", TemplateExcelWorkSheet.getProp("~210000000900[Name]"));
		ExcelWorkSheet.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", "~"+TemplateExcelWorkSheet.getProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]")+"[X]", "ASCII");			

		int i = 1;
		for (MegaObject oCurrentTemplateColumn : (MegaCollection)(TemplateExcelWorkSheet.getCollection(CollaborationID, new Object[]{1,"Order"}))) {
			MegaObject cCollaboration = ExcelWorkSheet.getCollection(CollaborationID).create();
			cCollaboration.setProp("~210000000900[Name]", oCurrentTemplateColumn.getProp("~210000000900[Name]"));
			cCollaboration.setProp("~410000000H00[Order]", String.valueOf(i));	
			cCollaboration.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
			cCollaboration.setProp(MetaAttributeID, "~"+oCurrentTemplateColumn.getProp(MetaAttributeID)+"[X]", "ASCII");					
			i += 1;
		}
	}
}
