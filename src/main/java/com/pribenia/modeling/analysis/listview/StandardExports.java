/*
 * Exports the rows of a list view control either as a rendered report (PDF or spreadsheet) or
 * through Excel export-wizard worksheets. OnCommand fetches the current view as JSON and matches
 * its columns to the list view's attribute controls to build MegaColumn records. It also collects
 * row ids and the selection. It then either fills a two-dimension Dataset cell by cell and saves
 * it through ReportContent, or builds worksheet definitions per metaclass and fills one workbook
 * sheet by sheet. Each worksheet definition comes from a template or from the MegaColumn list. One
 * progress control spans the whole run, and each loop checks it for abort and destroys it before
 * returning.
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
import com.pribenia.modeling.api.util.MegaTextStream;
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
 * This class is used to render the current list view in a PDF or Excel file.
 */
public class StandardExports {
	/**
	 * Applies only to PDF export. columnGauge starts at 1 and counts kept columns, so at most 12
	 * columns reach the report before the user is warned and the rest are dropped.
	 */
	private static final int MAXCOLUMNS = 12;

	/**
	 * One kept list view column. name and nature come from the matched control, and are empty when
	 * none matched. idabs is the JSON column id: it is the field key in each row node and the
	 * attribute ID written into Excel columns. The flags steer cell building and worksheet
	 * filtering.
	 */
	private static class MegaColumn {
		public String	name;
		public String	idabs;
		public String	nature;
		public boolean	isDate;
		public boolean	isFullDate;
		public boolean	hasPicture;
		public boolean	fromLink;
		public boolean	isVisible;

		public MegaColumn(String name, String idabs, String nature, boolean isDate, boolean isFullDate, boolean hasPicture, boolean fromLink, boolean isVisible) {
			this.name = name;
			this.idabs = idabs;
			this.nature = nature;
			this.isDate = isDate;
			this.isFullDate = isFullDate;
			this.hasPicture = hasPicture;
			this.fromLink = fromLink;
			this.isVisible = isVisible;
		}
	}

	/** @exclude */
	public void OnCommand(MegaPropertyPageStandard page, Integer event, Integer controlIndex) {
		// Entry point for the list view export buttons. The pushed button decides between PDF and
		// spreadsheet output, and a user option decides whether spreadsheet output goes through
		// Excel worksheets or the report renderer.
		MegaRoot root = page.getRoot();
		MegaObject btnMetadata = page.currentControl();
		MegaToolkit toolkit = root.currentEnvironment().toolkit();

		MegaCOMObject control = (MegaCOMObject) btnMetadata.callFunction("Component");
		MegaCollection lvAttributes = (MegaCollection) control.invokeFunction("GetCollection");

		boolean pdfExport = false;
		// pdfExport is true only when the button the control reports as pushed has the same ID as
		// the PDF export button; any other button takes the spreadsheet route.
		if (toolkit.sameID(control.invokeFunction("PushedButton"), "~dC3AXD3wFLCF[Export PDF]")) {
			pdfExport = true;
		}

		// The result of getUserOption is compared with equals, so it must be a non-null string;
		// "1" enables the worksheet-based Excel export.
		boolean excelExport = root.currentEnvironment().getUserOption("ExcelImportExport", "ExcelExportInListViews").equals("1");

		// These attribute controls are the list view's column definitions; each JSON column is
		// matched against them by SourceID below.
		MegaCollection lvControls = btnMetadata.getCollection("AttributeControl");

		// Only the current view is requested, so the JSON holds the rows and columns as currently
		// shown: hdr.total, hdr.columns and a content array.
		String lvData = (String) control.invokeFunction("Fetch", new Object[] { "{\"currentView\":true}"});

		// The raw JSON is written to a uniquely named text file under the user path (button name
		// plus a generated ID) and opened before any parsing, so it is available even when parsing
		// fails.
		if (root.currentEnvironment().getUserOption("ExcelImportExport", "ListViewExport_Debug").equals("1")) {
			MegaTextStream mts = new MegaTextStream((MegaCOMObject) toolkit.createMegaObject("MegaTextStream"));
			String tempFN = btnMetadata.getRoot().currentEnvironment().site().getUserPath() + "/" + btnMetadata.getProp("Name") + toolkit.getStringFromID(toolkit.generateID()) + ".txt";
			String handle = (String) mts.basedObj.invokeFunction("open", new Object[] { tempFN, "Write,Create,Temporary", "UTF8"});

			mts.Write(lvData);
			mts.Close();

			toolkit.invokeMethod("execCmd", new Object[] { tempFN, "?Open"});
		}

		// Create a date parser to process the date information from the JSON content.
		SimpleDateFormat standardDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Date cells are parsed with one of these two patterns. A text that matches neither makes
		// parse throw, which ends the export in the catch block below.
		SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		// Declared outside the try so the catch block can destroy it; it stays null when the JSON
		// reports no rows.
		MegaProgressControl progress = null;

		try {

			// Any failure from here on, parsing included, falls to the catch block, which logs the
			// exception rather than rethrowing it.
			JsonNode jsonRoot = CommonJson.getJSONObjectMapper().readValue(lvData, JsonNode.class);

			// With a total of zero nothing is exported and no progress window opens.
			if (jsonRoot.path("hdr").path("total").getIntValue() > 0) {

				progress = new MegaProgressControl(root);
				progress.text("Export");
				// The range is the row count, matching the per-row gauge in the report path; the
				// Excel path reuses it with one step per metaclass.
				progress.setRange(1, jsonRoot.path("hdr").path("total").getIntValue());
				progress.create();

				// Extract the JSON columns and manage the content dimension.
				JsonNode columns = jsonRoot.path("hdr").path("columns");

				// cd is the column dimension. It receives one Text header per kept column, in the
				// same order as megaColumns, so header n lines up with cell column n.
				Dimension cd = new Dimension("");
				// Store the column data
				List<MegaColumn> megaColumns = new LinkedList<StandardExports.MegaColumn>();
				Iterator<JsonNode> cit = columns.getElements();

				int columnGauge = 1;
				while (cit.hasNext()) {
					if (progress.isAborted()) {		// Cancel by user ?
						progress.destroy();
						return;
					}

					// The check precedes cit.next(). Example: for PDF with 15 JSON columns,
					// columns 1 to 12 are kept and columnGauge reaches 13, so the next pass shows
					// the warning and breaks. Toolbar columns do not advance the gauge, so they do
					// not count toward the cap.
					if (pdfExport && (columnGauge > MAXCOLUMNS)) {	// If more than max columns, show prompt and stop adding columns
						String sGuiShortName = page.getRoot().currentEnvironment().resources().name("~xK0hoXiXGf58[Too much columns]", "GuiShortName");
						String sGuiTemplate = page.getRoot().currentEnvironment().resources().codeTemplate("~xK0hoXiXGf58[Too much columns]", "Gui");
						// The resource template is formatted with MAXCOLUMNS, so its text needs
						// one format slot for the limit.
						page.getRoot().callMethod("~U7afnoxbAPw0[MessageBox]", new Object[] { String.format(sGuiTemplate, MAXCOLUMNS), sGuiShortName, 48 });
						break;
					}

					JsonNode jsonColumnNode = cit.next();

					boolean isDateField = false;
					boolean isDateTimeField = false;
					boolean fromLink = false;
					boolean isVisible = false;
					int isToolBar = 0;
					String columnName = "";
					String columnNature = "";

					// Loop through columns of the current list view to create new value/text node.
					Iterator<MegaObject> lvIt = lvControls.iterator();

					while (lvIt.hasNext()) {

						if (progress.isAborted()) {	// Cancel by user ?
							progress.destroy();
							return;
						}

						MegaObject lvColumn = lvIt.next();

						// Every control is scanned without a break. If several controls share this
						// SourceID, the last one's name and nature win. The flags are only ever
						// set to true, never reset.
						if (toolkit.sameID(lvColumn.getProp("SourceID"), jsonColumnNode.path("id").getTextValue())) {
							columnName = lvColumn.getProp("Name");
							columnNature = lvColumn.getProp("Nature");

							// Format is parsed as a decimal integer, and a non-numeric value
							// throws into the outer catch. A column is parsed as a date only when
							// bit 0x0400 is set; bit 0x0800 then selects the pattern with time.
							int lvFormat = new Integer(lvColumn.getProp("Format")).intValue();
							if ((lvFormat & 0x0400) == 0x0400) {
								isDateField = true;
							}

							if ((lvFormat & 0x0800) == 0x0800) {
								isDateTimeField = true;
							}
							// A column is a toolbar only when the 0x1000000 bit is set and its
							// nature is ToolBar. Such columns are dropped entirely below.
							if (((lvFormat & 0x1000000) == 0x1000000) && columnNature.equalsIgnoreCase("ToolBar")) {
								isToolBar = 1;
							}

							// The attribute definition is looked up by SourceID in the Properties
							// of the list's type object. fromLink stays false when it does not
							// exist, which sends the column to the metaclass worksheet rather than
							// the association worksheet.
							MegaObject lvAttrObj = lvAttributes.getTypeObject().getCollection("Properties").get("~" + lvColumn.getProp("SourceID") + "[X]");
							if (lvAttrObj.exists()) {
								fromLink = lvAttrObj.getProp("FromLink").equals("1");
							}

							// Only matched, non-toolbar controls become visible, and isVisible is
							// what the worksheet builders test.
							if (isToolBar == 0) {
								isVisible = true;
							}
						}
					}

					// A JSON column with no matching list view control is still kept, with an
					// empty name and isVisible false. The report cell loop keeps its position, and
					// the worksheet builders skip it. Each kept column gets one header.
					if (isToolBar == 0) {
						cd.addItem(new Text(columnName, false));
						megaColumns.add(new MegaColumn(columnName, jsonColumnNode.path("id").getTextValue(), columnNature, isDateField, isDateTimeField, jsonColumnNode.path("image").getBooleanValue(), fromLink, isVisible));
						columnGauge++;
					}
				}

				// rootObject is the metaclass the list targets. When it does not exist, the report
				// renderer is used even if Excel export is enabled.
				MegaObject rootObject = root.getCollection("MetaClass").get("~" + lvAttributes.getTypeObject().getProp("TargetClassID") + "[X]");
				int selectedCount = 0;
				// Extract the JSON rows and specify the content.
				JsonNode rows = jsonRoot.path("content");
				List<String> selected = new LinkedList<String>();
				List<String> all = new LinkedList<String>();

				// This first pass over rows only collects ids. all keeps every row id in order,
				// and selected keeps those whose isSelected is true; a missing isSelected counts
				// as not selected.
				Iterator<JsonNode> rowIt = rows.getElements();
				while (rowIt.hasNext()) {

					if (progress.isAborted()) {	// Cancel by user ?
						progress.destroy();
						return;
					}

					JsonNode node = rowIt.next();
					JsonNode select = node.get("isSelected");
					all.add(node.get("id").asText());
					if ((select != null) && select.getBooleanValue()) {
						selectedCount++;
						selected.add(node.get("id").asText());
					}
				}
				// With zero or one selected rows every row is exported; with two or more only the
				// selected rows are. Example: 3 of 10 selected gives 3 rows, while 1 of 10
				// selected gives all 10.
				boolean export = true;
				if (selectedCount > 1) {
					export = false;
				}
				// The report path runs for PDF, for disabled Excel export, or when the target
				// metaclass is missing. The else branch is the worksheet-based Excel path.
				if (pdfExport || !excelExport || !rootObject.exists()) {
					ReportContent content = new ReportContent("");
					// The dataset has two dimensions: rd for rows, sized after the loop, and cd
					// for the columns built above. Cells are keyed as "row,column" strings, both
					// 1-based.
					Dataset ds = new Dataset("");
					Dimension rd = new Dimension("");
					ds.addDimension(rd);
					ds.addDimension(cd);

					Iterator<JsonNode> it = rows.getElements();

					int rowCount = 0;

					while (it.hasNext()) {

						if (progress.isAborted()) {	// Cancel by user ?
							progress.destroy();
							return;
						}

						// The gauge is set on every JSON row but uses rowCount, so a skipped row
						// leaves it where the last exported row put it.
						progress.setGauge(rowCount + 1);

						JsonNode node = it.next();
						boolean treat = false;
						if (!export) {
							JsonNode select = node.get("isSelected");
							if (select != null) {
								treat = select.getBooleanValue();
							}

						} else {
							treat = true;
						}

						if (treat) {
							// Save the first item for each row.
							// because of the result of JSON ex: {node:{"image": D2D50000028, "value": "ToDelete05"}
							int ite = 1;

							// ite is the 1-based column index within the row and advances for
							// every MegaColumn, empty cells included, so cell positions always
							// match the cd headers. Example: the third column of the second
							// exported row is keyed "2,3".
							for (MegaColumn mc : megaColumns) {
								if (progress.isAborted()) {	// Cancel by user ?
									progress.destroy();
									return;
								}

								if (node.get(mc.idabs) != null) {
									if (!mc.isDate) {
										if (!mc.hasPicture) {

											// Only when the first column is plain text does it
											// take the row-level icon from the row's image field;
											// other plain text columns get no icon.
											if (ite == 1) {
												String picID = getImageFromMoniker(page.getRoot(), node.get("image").getTextValue());
												Text t = new Text(node.get(mc.idabs).getTextValue(), false);
												t.getItemRenderer().addParameter("icon", picID);
												ds.addItem(t, String.format("%d,%d", rowCount + 1, ite++));
											} else {
												Text t = new Text(node.get(mc.idabs).getTextValue(), false);
												ds.addItem(t, String.format("%d,%d", rowCount + 1, ite++));
											}

										} else {

											// Picture columns hold an object with value and image
											// fields. When value is absent, the node's own text
											// value is used with no icon.
											if (!node.get(mc.idabs).path("value").isMissingNode()) {

												Text t = new Text(node.get(mc.idabs).path("value").getTextValue(), false);
												if (!node.get(mc.idabs).path("image").isMissingNode()) {
													String picID = getImageFromMoniker(page.getRoot(), node.get(mc.idabs).path("image").getTextValue());
													t.getItemRenderer().addParameter("icon", picID);
												}
												ds.addItem(t, String.format("%d,%d", rowCount + 1, ite++));
											} else {
												Text t = new Text(node.get(mc.idabs).getTextValue(), false);
												ds.addItem(t, String.format("%d,%d", rowCount + 1, ite++));
											}
										}
									} else {
										// The date is stored as a Value rather than Text, so the
										// renderer receives a Date object.
										Date date;
										if (mc.isFullDate) {
											date = fullDateFormat.parse(node.get(mc.idabs).getTextValue());
										} else {
											date = standardDateFormat.parse(node.get(mc.idabs).getTextValue());
										}
										Value val = new Value(date);
										ds.addItem(val, String.format("%d,%d", rowCount + 1, ite++));
									}

								} else {
									// A row without this column id still gets an empty cell, so
									// the following columns keep their positions.
									Text t = new Text("", false);
									ds.addItem(t, String.format("%d,%d", rowCount + 1, ite++));
								}
							}

							rowCount++;
						}
					}

					// rd covers only exported rows; under multi-select its size is the selected
					// count.
					rd.setSize(rowCount);

					// The view renders the dataset as a landscape table through the table
					// renderer.
					View v = new View(content.addDataset(ds));
					v.addParameter("orientation", "landscape");
					v.addRenderer("~WCgdfMQqBzc1[table]");
					content.addView(v);

					// After an abort the report is neither saved nor opened.
					if (!progress.isAborted()) {

						// Save the current renderings and open the file with the associated application.
						// The folder where the call generation context is setup is specified with an empty zone . This means that the path will
						// be computed from user's working directory.
						MegaCOMObject ctx = (MegaCOMObject) btnMetadata.getRoot().callFunction("~nl84731DDzvN[GenerationContextMethodCreate]", new Object[] { ""});
						String fn;
						// The same content is saved as PDF or XLS. saveAs returns the file name,
						// and an empty name means nothing is opened.
						if (pdfExport) { // PDF
							fn = content.saveAs("PDF", ctx, btnMetadata.getRoot());
						} else { // Excel
							fn = content.saveAs("XLS", ctx, btnMetadata.getRoot());
						}

						if ((fn.length() > 0) && !progress.isAborted()) {
							toolkit.invokeMethod("execCmd", new Object[] { fn, "?Open"});
						}
					}
				} else { // Excel export
						// Generate template
					int gauge = 1;
					// The Excel path reuses the row-based range: step 1 is template generation,
					// and each metaclass worksheet takes one more step.
					progress.setGauge(gauge);
					progress.status("Generating template");
					gauge++;

					// Create a new MetaClass selection and add the list view's exported Metaclass
					MegaCollection classSelection = root.getSelection("");
					// A concrete entry point contributes its target metaclass only when filtering
					// the list by that metaclass yields at least one element, so only metaclasses
					// present in the list get a worksheet.
					Iterator<MegaObject> entryPoints = lvAttributes.getTypeObject().getCollection("Concretes").iterator();

					while (entryPoints.hasNext()) {

						if (progress.isAborted()) {	// Cancel by user ?
							progress.destroy();
							return;
						}

						MegaObject entryPoint = entryPoints.next();
						MegaObject metaClass = root.getCollection("MetaClass").get("~" + entryPoint.getProp("TargetClassID") + "[X]");
						if (lvAttributes.filter(metaClass.megaUnnamedField()).size() > 0) {
							classSelection.insert(metaClass);
						}
					}

					// When no concrete matched, the list's own target metaclass is used, so at
					// least one worksheet is built.
					if (classSelection.size() == 0) {
						classSelection.insert(rootObject);
					}

					MegaObject masterMetaClass = null;
					MegaObject slaveMetaClass = null;
					// An association worksheet is added only when the list has a source object
					// that is not of the repository type. The master is the source's type, and the
					// slave is the list's type object.
					if (lvAttributes.getSource().exists() && !lvAttributes.getSource().getTypeObject().sameID("~V20000000(10[Repository]")) {
						masterMetaClass = lvAttributes.getSource().getTypeObject();
						slaveMetaClass = (lvAttributes.getTypeObject());
					}
					// sheets collects every worksheet definition created below. It is later
					// exported as the template and iterated to fill the workbook.
					MegaCollection sheets = root.getCollection("~RlMg32RZFTKS[Excel Export Wizard Worksheets Collaboration]");
					Iterator<MegaObject> iClassSelec = classSelection.iterator();
					int order = 1;

					while (iClassSelec.hasNext()) {
						MegaObject metaClass = iClassSelec.next();

						if (progress.isAborted()) {	// Cancel by user ?
							progress.destroy();
							return;
						}

						progress.setGauge(gauge);

						MegaObject worksheet = sheets.create();
						// Order numbers run across both kinds of sheet. Example: with a
						// master/slave pair and two metaclasses, the first metaclass sheet and its
						// association sheet get 1 and 2, and the second pair gets 3 and 4.
						worksheet.setProp("Order", String.valueOf(order));

						// With no template the sheet is built from the list columns, and a single
						// template is used directly. Several templates prompt the user, and any
						// choice other than exactly one falls back to the list columns. A template
						// with no worksheet for this metaclass also falls back.
						MegaCollection availableTemplates = getMetaclassAvailableTemplates(metaClass);
						if (availableTemplates.size() == 0) {
							createMetaClassWorksheet(worksheet, metaClass, megaColumns);

						} else if (availableTemplates.size() == 1) {
							MegaObject metaClassWorksheetTemplate = getWorksheetFromTemplate(availableTemplates.get(1), metaClass);
							if (metaClassWorksheetTemplate != null) {
								createMetaClassWorksheet(worksheet, metaClassWorksheetTemplate);
							} else {
								createMetaClassWorksheet(worksheet, metaClass, megaColumns);
							}
						} else {
							String guiShortName = metaClass.getRoot().currentEnvironment().resources().name("~3yE3VzWZI99A[Choose a template for metaclass]", "GuiShortName");
							// The selection dialog title joins the resource short name and the
							// metaclass name.
							MegaCollection selectedTemplates = (MegaCollection) availableTemplates.callFunction("~HyzIZmK9(K10[SelectQuery]", new Object[] { guiShortName + " " + metaClass.getProp("~210000000900[Name]"), true });
							if (selectedTemplates.size() == 1) {
								MegaObject metaClassWorksheetTemplate = getWorksheetFromTemplate(selectedTemplates.get(1), metaClass);
								if (metaClassWorksheetTemplate != null) {
									createMetaClassWorksheet(worksheet, metaClassWorksheetTemplate);
								} else {
									createMetaClassWorksheet(worksheet, metaClass, megaColumns);
								}
							} else {
								createMetaClassWorksheet(worksheet, metaClass, megaColumns);
							}
						}
						order++;
						if ((masterMetaClass != null) && (slaveMetaClass != null)) {
							MegaObject collaboration = sheets.create();
							collaboration.setProp("~410000000H00[Order]", String.valueOf(order));
							// The arguments are the master type, the list's type object and the
							// current metaclass, in that order. The sheet takes only columns that
							// come from a link.
							createMetaAssociationEndWorksheet(collaboration, masterMetaClass, slaveMetaClass, metaClass, megaColumns);
							order++;
						}
						gauge++;
					}

					// The license is set before the Workbook below is created and saved.
					Licenses.setAsposeCellsLicense(root);

					// Write the workbook
					String folder = AnalysisRenderingToolbox.getGenerationFolderWrite((MegaCOMObject) btnMetadata.getRoot().callFunction("~nl84731DDzvN[GenerationContextMethodCreate]", new Object[] { ""}), root);
					// ext comes from the Report ExcelFormat user option, lower-cased, and is used
					// for both files.
					String ext = root.currentEnvironment().getUserOption("Report", "ExcelFormat").toLowerCase();

					// One generated ID names both files: the template gets the suffix _t and the
					// output uses the bare ID. Example: with the option set to xlsx, the files are
					// folder + ID + "_t.xlsx" and folder + ID + ".xlsx".
					String path = toolkit.getStringFromID(toolkit.generateID());
					String templateFullName = folder + path + "_t." + ext;
					String excelFullName = folder + path + "." + ext;
					ExportTemplate template = new ExportTemplate(root);
					template.exportParam(sheets, templateFullName);

					// An empty workbook is saved first so the output file exists before the fill
					// calls. If saving fails, the fill loop is skipped.
					boolean saved = ExportUtilities.saveWorkbook(root, excelFullName, new Workbook()); //new is to save empty file if none

					if (saved) {
						// The first worksheet call replaces the file contents and each later call
						// appends, so the sheets land in one workbook in collection order.
						String fillType = "Replace";
						Iterator<MegaObject> iSshLists = sheets.iterator();

						while (iSshLists.hasNext()) {

							if (progress.isAborted()) {	// Cancel by user ?
								progress.destroy();
								return;
							}

							MegaObject worksheet = iSshLists.next();
							MegaCollection elements = root.getSelection("");

							// A sheet without an association end is a metaclass sheet. Its
							// elements are the list members of its metaclass whose ids appear in
							// all, or in selected under multi-select, inserted in row order. An
							// association sheet gets only the list's source object.
							if (worksheet.getProp("~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]").equals("")) {

								MegaCollection attributes = lvAttributes.filter("~" + worksheet.getProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]") + "[X]");
								if (export) {

									Iterator<String> selectedIterator = all.iterator();
									while (selectedIterator.hasNext()) {
										String str = selectedIterator.next();

										if (progress.isAborted()) {	// Cancel by user ?
											progress.destroy();
											return;
										}

										MegaObject attr = attributes.get("~" + str + "[X]");
										if (attr.exists()) {
											elements.insert(attr);
										}
									}
								} else {
									Iterator<String> selectedIterator = selected.iterator();
									while (selectedIterator.hasNext()) {
										String str = selectedIterator.next();

										if (progress.isAborted()) {	// Cancel by user ?
											progress.destroy();
											return;
										}

										MegaObject attr = attributes.get("~" + str + "[X]");
										if (attr.exists()) {
											elements.insert(attr);
										}
									}
								}
							} else {
								elements.insert(lvAttributes.getSource());
							}
							// Each call fills the named worksheet from the template file into the
							// output file with the collected elements.
							root.callMethod("~N81HprunFnqN[ExcelExportJava]", new Object[] { templateFullName, excelFullName, fillType, worksheet.getProp("~210000000900[Name]"), elements, new ExportWizard()});
							if (fillType.equalsIgnoreCase("Replace")) {
								fillType = "Append";
							}
						}
					}

					if (!progress.isAborted()) {
						toolkit.invokeMethod("execCmd", new Object[] { excelFullName, "?Open"});
					}
				}

				// Normal completion closes the progress control here; abort paths destroy it
				// themselves before returning.
				progress.destroy();
			}
		} catch (Exception e) {
			// The progress window is closed before logging so it does not stay open after a
			// failure. The error goes to the session log and is not rethrown.
			if (progress != null)
				progress.destroy();

			// Format the received exception and log into the session
			ErrorLogFormater error = new ErrorLogFormater();
			error.openSession(btnMetadata.getRoot());
			error.logError(e);
			error.closeSession();
		}
	}

	/**
	 * Returns the internal name of the Gif picture for the image whose ID is moniker. It returns
	 * "" when moniker is null, when no object has that ID, or when a lookup step throws
	 * NullPointerException. The result becomes the icon parameter of a Text cell.
	 */
	private String getImageFromMoniker(MegaRoot root, String moniker) {
		if (moniker != null && root.getObjectFromID(moniker).exists()) {
			try {
				MegaCOMObject currentImage = (MegaCOMObject) root.invokeFunction("GetImage", new Object[] { moniker});
				MegaCOMObject pictureNode = (MegaCOMObject) currentImage.invokeFunction("Picture", new Object[] { "~emXIahqDrW20[Gif]"});
				return (String) pictureNode.invokePropertyGet("InternalName", new Object[0]);
			} catch (NullPointerException npe) {
				return "";
			}
		}
		return "";
	}

	/**
	 * Collects into a new selection the business document of each Excel template linked to the
	 * metaclass, only for templates with exactly one such document. The caller uses the size of
	 * the result to choose between building, reusing or asking the user.
	 */
	private MegaCollection getMetaclassAvailableTemplates(MegaObject metaClass) {
		MegaCollection list = metaClass.getRoot().getSelection("~aMRn)bUIGjX3[System Business Document]");
		MegaCollection templates = metaClass.getCollection("~mGFeh7wYITDN[Excel Template]");

		Iterator<MegaObject> iTemplates = templates.iterator();
		while (iTemplates.hasNext()) {
			MegaObject template = iTemplates.next();
			MegaCollection formats = template.getCollection("~9HFet5wYIH6N[System Business Document]");
			if (formats.size() == 1) {
				list.insert(template.getCollection("~9HFet5wYIH6N[System Business Document]").get(1));
			}
		}
		return list;
	}

	/**
	 * Finds the worksheet of the document's first Excel template that is a plain metaclass sheet
	 * (no association end, no slave metaclass) for MetaClass. It then loads the document's stored
	 * parameters and returns the loaded worksheet definition with that short name. Returns null
	 * when no such worksheet exists or no loaded sheet matches.
	 */
	private MegaObject getWorksheetFromTemplate(MegaObject docFormat, MegaObject MetaClass) throws Exception {
		String wSname = "";
		Iterator<MegaObject> iWorkSheets = docFormat.getCollection("~8HFet5wYID6N[Excel Template]").get(1).getCollection("~YIFe55wYI1)M[Excel Worksheet]").iterator();
		while (iWorkSheets.hasNext()) {
			MegaObject worksheet = iWorkSheets.next();
			MegaCollection master = worksheet.getCollection("~EHFe(CwYIzPN[MetaAssociationEnd]");
			MegaCollection slave = worksheet.getCollection("~WJFemDwYIzVN[Slave MetaClass]");
			// Only the first metaclass of each worksheet is compared, and the first matching
			// worksheet wins.
			if ((master.size() == 0) && (slave.size() == 0)) {
				MegaCollection metaClasses = worksheet.getCollection("~JJFeOCwYIfKN[MetaClass]");

				MegaObject wsMetaClass = metaClasses.get(1);
				if (wsMetaClass.exists() && wsMetaClass.sameID(MetaClass.getID())) {
					wSname = worksheet.getProp("~Z20000000D60[ShortName]");
					break;
				}
			}
		}

		if (!wSname.equals("")) {
			String path = (String) docFormat.callFunction("~FFopcJjTGnIC[StaticDocumentFilePathGet]");
			MegaCollection sheets = docFormat.getRoot().getCollection("~RlMg32RZFTKS[Excel Export Wizard Worksheets Collaboration]");
			ExportTemplate exportTemplate = new ExportTemplate(docFormat.getRoot());
			// loadParam reads the parameters from the document's static file into the worksheets
			// collection. Names are then compared ignoring case, so a sheet named "Process"
			// matches the short name "PROCESS".
			exportTemplate.loadParam(path, sheets);
			Iterator<MegaObject> iSshLists = sheets.iterator();

			while (iSshLists.hasNext()) {
				MegaObject sheet = iSshLists.next();
				if (sheet.getProp("~210000000900[Name]").equalsIgnoreCase(wSname)) {
					return sheet;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a worksheet definition from the list columns: a name made valid by ExportUtilities,
	 * the metaclass ID, and one column per visible, non-link, non-MultiComboBox column. Order
	 * counts kept columns only. Example: with A visible, B from a link and C visible, A gets 1 and
	 * C gets 2.
	 */
	private void createMetaClassWorksheet(MegaObject worksheet, MegaObject metaClass, List<MegaColumn> megaColumns) {
		worksheet.setProp("Name", ExportUtilities.getValidWorksheetName(metaClass.getProp("~210000000900[Name]")));

		worksheet.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", metaClass.getID(), "ASCII");

		// Create a new column for every attribute.
		int order = 1;

		for (MegaColumn col : megaColumns) {
			if (col.fromLink == false && col.isVisible && !col.nature.equalsIgnoreCase("MultiComboBox")) {
				MegaObject columnObject = worksheet.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]").create();
				columnObject.setProp("~210000000900[Name]", col.name);
				columnObject.setProp("~410000000H00[Order]", String.valueOf(order));
				columnObject.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
				columnObject.setProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]", "~" + col.idabs + "[X]", "ASCII");

				// Go to next column.
				order++;
			}
		}
	}

	/**
	 * Uses the same column build as the metaclass variant but keeps only columns that come from a
	 * link. The sheet name joins the names of slave and linkAE with an underscore. The master,
	 * linkAE and slave IDs are recorded, so the fill loop treats the sheet as an association
	 * sheet.
	 */
	private void createMetaAssociationEndWorksheet(MegaObject worksheet, MegaObject master, MegaObject linkAE, MegaObject slave, List<MegaColumn> megaColumns) {
		worksheet.setProp("~210000000900[Name]", ExportUtilities.getValidWorksheetName(slave.getProp("Name") + "_" + linkAE.getProp("Name")));

		worksheet.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", master.getID(), "ASCII");
		worksheet.setProp("~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]", linkAE.getID(), "ASCII");
		worksheet.setProp("~Ei3ospzbFj1E[Excel Export Worksheet Slave MetaClass]", slave.getID(), "ASCII");
		// Creates a new column for every attribute.
		int order = 1;

		for (MegaColumn col : megaColumns) {
			if (col.fromLink && col.isVisible && !col.nature.equalsIgnoreCase("MultiComboBox")) {
				MegaObject columnObject = worksheet.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]").create();
				columnObject.setProp("~210000000900[Name]", col.name);
				columnObject.setProp("~410000000H00[Order]", String.valueOf(order));
				columnObject.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
				columnObject.setProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]", "~" + col.idabs + "[X]", "ASCII");
				// Go to the next column.
				order++;
			}
		}
	}

	/**
	 * Copies a loaded template worksheet, which callers pass as metaClass. The name and metaclass
	 * property come from it, and each of its columns is recreated with order renumbered from 1.
	 * Unlike the list-based builder, the name is not passed through getValidWorksheetName.
	 */
	private void createMetaClassWorksheet(MegaObject worksheet, MegaObject metaClass) {
		worksheet.setProp("Name", metaClass.getProp("~210000000900[Name]"));

		worksheet.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", "~" + metaClass.getProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]") + "[X]", "ASCII"); //$NON-NLS-1$ //$NON-NLS-2$

		// Create a new column for every attribute.
		int order = 1;

		// Template columns are copied in the order the collection returns them, and each attribute
		// ID is rewrapped as ~ID[X].
		Iterator<MegaObject> iColumns = metaClass.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]", new Object[] { 1, "Order" }).iterator();
		while (iColumns.hasNext()) {
			MegaObject templateColumn = iColumns.next();
			MegaObject columnObject = worksheet.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]").create();
			columnObject.setProp("~210000000900[Name]", templateColumn.getProp("~210000000900[Name]"));
			columnObject.setProp("~410000000H00[Order]", String.valueOf(order));
			columnObject.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
			columnObject.setProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]", "~" + templateColumn.getProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]") + "[X]", "ASCII");
			// go to the next column
			order++;
		}
	}
}
