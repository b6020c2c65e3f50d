/*
 * Exports the rows of a list view, fetched from its component as JSON, either through the Excel
 * export wizard or as a generated table report saved as PDF or XLS. OnCommand turns the JSON
 * header into column descriptors and the content into lists of row ids. It then either builds
 * worksheet parameter objects and runs the wizard export once per worksheet, or fills a
 * two-dimensional dataset and saves it as a landscape table view. Worksheet parameters come from
 * the shown columns or, through the helper methods, from a chosen Excel template. A progress
 * control, created only when the header reports records, is checked for abort throughout: an abort
 * destroys it and returns, and an exception destroys it and logs the error.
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

public class StandardExports {

	/**
	 * Describes one exported list-view column: its display name, the key under which rows carry
	 * its values, how those values are rendered, and which wizard worksheet receives it.
	 */
	private static class MegaColumn {
		public String name;
		/**
		 * Key of the column in the JSON header and in each content row; it is also wrapped as "~"
		 * + idabs + "[X]" to reference the attribute in wizard columns.
		 */
		public String idabs;
		public boolean isDate;
		public boolean isFullDate;
		public boolean hasPicture;
		/**
		 * True when the list type's matching property has FromLink "1"; such columns go only to
		 * the association-end worksheet, all others only to the class worksheet.
		 */
		public boolean fromLink;
		/**
		 * True only when an attribute control of the page matched the column. Unmatched columns
		 * keep an empty name and are left out of both worksheet builders, yet they still get a
		 * report column.
		 */
		public boolean isVisible;
		
		public MegaColumn(String name, String idabs, boolean date, boolean fulldate, boolean hasPicture, boolean fromLink, boolean isVisible) {
			this.name = name;
			this.idabs = idabs;
			this.isDate = date;
			this.isFullDate = fulldate;
			this.hasPicture = hasPicture;
			this.fromLink = fromLink;
			this.isVisible = isVisible;
		}
	}
	
	/**
	 * Upper bound on report columns in PDF mode; once this many columns are kept, the column loop
	 * warns and stops.
	 */
	private static int MAXCOLUMNS = 12;
	
	public void OnCommand(MegaPropertyPageStandard page, Integer table, Integer record) {
		MegaRoot root = page.getRoot();
		MegaObject self = page.currentControl();
		MegaToolkit toolkit = root.currentEnvironment().toolkit();

		MegaCOMObject listView = ((MegaCOMObject) self.callFunction("Component"));
		MegaCollection listCollection = (MegaCollection) listView.invokeFunction("GetCollection");
		boolean toExcel = false;
		// toExcel becomes true only when the pushed button is the PDF export button. In that case
		// the column limit applies, the wizard path is skipped and the report is saved as PDF.
		if (toolkit.sameID(listView.invokeFunction("PushedButton"), "~dC3AXD3wFLCF[Export PDF]"))
			toExcel = true;
		// The wizard path also requires this user option to be exactly "1".
		boolean toExcelListView = root.currentEnvironment().getUserOption("ExcelImportExport", "ExcelExportInListViews").equals("1");
		MegaCollection col = self.getCollection("AttributeControl");
		// The code reads hdr.total and hdr.columns (id, image) from this JSON, and content rows
		// carrying id, isSelected, image and one member per column id.
		String result = (String) listView.invokeFunction("Fetch", "{\"currentView\":true}");
		
		// Debug dump: the raw JSON is written to a uniquely named temporary text file under the
		// user path and opened before any parsing, so the file exists even when parsing later
		// fails.
		if (root.currentEnvironment().getUserOption("ExcelImportExport", "ListViewExport_Debug").equals("1")) {
		    MegaTextStream ts = new MegaTextStream((MegaCOMObject) toolkit.createMegaObject("MegaTextStream"));
			   
		    String filename = self.getRoot().currentEnvironment().site().getUserPath() + "/" + self.getProp("Name") +
			   toolkit.getStringFromID(toolkit.generateID()) + ".txt";
		    String status = (String) ts.basedObj.invokeFunction("open", filename, "Write,Create,Temporary", "UTF8");
		    ts.Write(result);
	    	    ts.Close();
	    	    
	    	    toolkit.invokeMethod("execCmd", filename, "?Open");
		}
		
		// A date value that does not match its format throws ParseException, which lands in the
		// catch block and ends the whole export.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat fulldateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		MegaProgressControl prg = null;
		
		try {
		JsonNode root1 = CommonJson.getJSONObjectMapper().readValue(result, JsonNode.class);
		     // When total is zero or missing, no progress control is created and nothing is
		     // exported; a missing Jackson node yields 0 here.
		     if (root1.path("hdr").path("total").getIntValue() > 0) {
			// Instanciate gauge
			prg = new MegaProgressControl(root);
			prg.text("Export");
			// The range runs from 1 to the record count. The report path advances the gauge per
			// row, the wizard path per worksheet.
			prg.setRange(1, root1.path("hdr").path("total").getIntValue());
			prg.create();
			
			// Creation of dataset structure consisting of two dimensions:
			//		Row dimension: split by result records and contains a text
			//		Column dimension: split by attributes and contains a text
			JsonNode columns = root1.path("hdr").path("columns");
			Dimension columnDimension = new Dimension("");
			
			List<MegaColumn> megaColumns = new LinkedList<MegaColumn>();
			Iterator<JsonNode> cit = columns.getElements();
			// nbcols is the number of kept columns plus one, and hidden columns do not raise it.
			// After the twelfth kept column nbcols is 13, so in PDF mode the next pass warns and
			// breaks before reading another column.
			int nbcols = 1;
			while (cit.hasNext())
			{
			    if (prg.isAborted()) {
			       prg.destroy();
			       return;
			    }

			    // Send a message in pdf mode if there are too many columns
			   if (toExcel == true) {
				  if (nbcols > MAXCOLUMNS) {
				     String shortName = page.getRoot().currentEnvironment().resources().
					         name("~xK0hoXiXGf58[Too much columns]", "GuiShortName");
				     String templateMsg = page.getRoot().currentEnvironment().resources().
				    		 codeTemplate("~xK0hoXiXGf58[Too much columns]", "Gui");
				     page.getRoot().callMethod("~U7afnoxbAPw0[MessageBox]",
				    		 String.format(templateMsg, String.valueOf(MAXCOLUMNS)), shortName, 48);
					 break;
				  }
			   }
			    JsonNode current = cit.next();
			       boolean isDate = false;
			       boolean isFullDate = false;
			       boolean isHidden = false;
				       String colName =  "";
				       boolean fromLink = false;
				       boolean isVisible = false;
				       // Every attribute control is scanned for a SourceID equal to the column id.
				       // If several match, the last one sets the name and fromLink, while the
				       // format flags accumulate because they are only ever set to true.
				       for (MegaObject o : col) {
				           if (prg.isAborted()) {
					       prg.destroy();
					       return;
				           }
					    if (toolkit.sameID(o.getProp("SourceID"), current.path("id").getTextValue())) {
					    	isVisible = true;
						    colName = o.getProp("Name");
					       // A non-numeric Format value throws NumberFormatException and so ends
					       // in the catch block.
					       Integer format = new Integer(o.getProp("Format"));
					       if ((format & 0x400) == 0x400)
						  isDate = true;
					       if ((format & 0x800) == 0x800)
						  isFullDate = true;
					       if ((format & 0x1000000) == 0x1000000)
						  isHidden = true;  // Attribute "Exclude from output (Export to Excel)"
					       
					       // Check if the attribute is calculated from link
					       MegaObject ltpAtt = listCollection.getTypeObject().getCollection("Properties").get ("~" + o.getProp("SourceID") + "[X]");
					       if (ltpAtt.exists())
					    	   fromLink = ltpAtt.getProp("FromLink").equals("1");
					    }
				       }
					// Attributes excluded from output are not exported
				       if (!isHidden) {
				       // Column dimension items and megaColumns are added in the same order, which
				       // the report path relies on when it numbers cells by column position.
				       columnDimension.addItem(new Text(colName, false));
				       megaColumns.add(new MegaColumn(colName, current.path("id").getTextValue(), isDate, isFullDate, current.path("image").getBooleanValue(), fromLink, isVisible));
				       nbcols++;
				       }
			}
			
			// The metaclass targeted by the list collection's type; the wizard path is taken only
			// if it exists.
			MegaObject collectionMetaClass = root.getCollection("MetaClass").get("~" + listCollection.getTypeObject().getProp("TargetClassID") + "[X]");

			// Row dimension
			int nb = 0;
		    JsonNode content = root1.path("content");
		    // id keeps the ids of rows flagged isSelected, while abs keeps every row id in content
		    // order.
		    List<String> id = new LinkedList<String>();
		    List<String> abs = new LinkedList<String>();
			Iterator<JsonNode> rit = content.getElements();
			while (rit.hasNext())
			{
				// Manage records
			    if (prg.isAborted()) {
					prg.destroy();
					return;
			    }
			    JsonNode row = rit.next();
			    JsonNode isSelected = row.get("isSelected");
			    abs.add(row.get("id").asText());
			    if (isSelected != null && isSelected.getBooleanValue()) {
				nb++;
				id.add(row.get("id").asText());
			    }
			}
			// allSelected is true when zero or one row is selected, and then every row id in abs
			// is used. With two or more selected rows, only the ids in id are used.
			final boolean allSelected = nb > 1 ? false : true;
			if (toExcel == false && toExcelListView && collectionMetaClass.exists()) {
			   // If properly installed, use the Excel export wizard utility
			   int gauge = 1;
			   prg.setGauge(gauge);
			   prg.status("Generating template");
		   	   gauge++;
		   	   
		   	   /* Creation of the metamodel selection */
		   	   MegaCollection selection = root.getSelection("");
		   	   // Each concrete metaclass of the list type that has at least one object in the list
		   	   // is kept. If none qualify, the list's own target metaclass is inserted so at least
		   	   // one worksheet is built.
		   	   Iterator<MegaObject> iter4 = listCollection.getTypeObject().getCollection("Concretes").iterator();
			    while (iter4.hasNext())
			    {
			    	if (prg.isAborted()) {
					prg.destroy();
					return;
				}
					
				MegaObject concrete = iter4.next();
					
				// Retrieve meta-class
				MegaObject mc = root.getCollection("MetaClass").get("~" + concrete.getProp("TargetClassID") + "[X]");
					
				// Keep the meta-class only if the list contains objects of it
				if (listCollection.filter(mc.megaUnnamedField()).size() > 0)
				   selection.insert(mc);
			    }
			    if (selection.size() == 0)
			    	selection.insert(collectionMetaClass);
		   	   
				MegaObject mcParent = null;
				MegaObject mcSlave = null;
				// mcParent and mcSlave are set only when the list has a source object whose type
				// is not the repository; then an association-end worksheet follows every class
				// worksheet.
				if (listCollection.getSource().exists() && !listCollection.getSource().getTypeObject().sameID("~V20000000(10[Repository]"))
				{
				   mcParent = listCollection.getSource().getTypeObject();
				   mcSlave = listCollection.getTypeObject();
				}
		   	   
		           // wkOrder numbers the created parameter objects consecutively, association-end
		           // worksheets included. Two metaclasses with a source give orders 1, 2, 3 and 4.
		           MegaCollection parameters = root.getCollection("~RlMg32RZFTKS[Excel Export Wizard Worksheets Collaboration]");
		   	   int wkOrder = 1;
			   for (MegaObject mc : selection) {
				if (prg.isAborted())
				{
					prg.destroy();
					return;
				}
				prg.setGauge(gauge);
				MegaObject newParam = parameters.create();
				newParam.setProp("Order", String.valueOf(wkOrder));
				MegaCollection templates = getMetaclassAvailableTemplates(mc);
				// With no template the sheet is built from the list columns, with one template it
				// is used directly, and with several the user is asked. A template without a
				// matching worksheet, or a choice of other than one template, falls back to the
				// list columns.
				if (templates.size() == 0)
				   createMetaClassWorksheet (newParam, mc, megaColumns);		  
				else if (templates.size() == 1) {
				   // One template is available: use it
				   MegaObject src = getWorksheetFromTemplate(templates.get(1), mc);
				   if (src != null) {
					   createMetaClassWorksheet (newParam, src);
				   }
				   else
					   createMetaClassWorksheet (newParam, mc, megaColumns);
				}
				else {
				// Several choices 
				   String sQuery = mc.getRoot().currentEnvironment().resources().
				           name("~3yE3VzWZI99A[Choose a template for metaclass]", "GuiShortName");
		   	     // The query prompt is the resource name followed by the metaclass name; only a
		   	     // selection of exactly one template is used.
		   	     MegaCollection selection2 = (MegaCollection) templates.callFunction("~HyzIZmK9(K10[SelectQuery]",
		   		sQuery + " " + mc.getProp("~210000000900[Name]"), true);
			     if (selection2.size() == 1) {
		   		MegaObject src = getWorksheetFromTemplate(selection2.get(1), mc);
		   		if (src != null) {
		   		   createMetaClassWorksheet (newParam, src);
		   		 }
		   		 else
		   		   createMetaClassWorksheet (newParam, mc, megaColumns);
			     }
			     else
		   		createMetaClassWorksheet (newParam, mc, megaColumns);
				}
				
				wkOrder++;
				
				// Creation of association end worksheet if any
				if (mcParent != null && mcSlave != null) {
		   		  MegaObject aeParam = parameters.create();
		   		  aeParam.setProp("~410000000H00[Order]", String.valueOf(wkOrder));
		   		  createMetaAssociationEndWorksheet (aeParam, mcParent, mcSlave, mc, megaColumns);
		   		  wkOrder++;
				}
		   		
		   		gauge++;
			   }
		   		
			    // Create default location
			    Licenses.setAsposeCellsLicense(root);
		
			    // Template and data file share one generated id, with "_t" marking the template
			    // and the extension taken from the lowercased ExcelFormat option. An id X with
			    // format xlsx gives X_t.xlsx and X.xlsx.
			    MegaCOMObject params = (MegaCOMObject) self.getRoot().callFunction("~nl84731DDzvN[GenerationContextMethodCreate]", "");
	 		    String generationPath = AnalysisRenderingToolbox.getGenerationFolderWrite(params, root);
	 		    String format = root.currentEnvironment().getUserOption("Report", "ExcelFormat").toLowerCase();
	 		    String fileID = toolkit.getStringFromID(toolkit.generateID());
	 		    String templatePath = generationPath + fileID + "_t." + format;
	 		    String filePath = generationPath + fileID + "." + format;
	 		    ExportTemplate exporter = new ExportTemplate(root);
	 		    // The wizard parameters must be written to the template file before the export
	 		    // calls below read it.
	 		    exporter.exportParam (parameters, templatePath);
	 		    // Create the file
	 		    Workbook workbook = new Workbook();
	 		    // An empty workbook is saved at the output path first; the worksheets are exported
	 		    // into it only if that save succeeds.
	 		    if (ExportUtilities.saveWorkbook(root, filePath, workbook)) {
        	         	    // The first worksheet export uses Replace and every later one Append,
        	         	    // so the file gathers one sheet per parameter in collection order.
        	         	    String mode = "Replace";
 		    	    for (MegaObject excelParam : parameters) {
			       if (prg.isAborted())
			       {
					prg.destroy();
					return;
				}
			       MegaCollection selectedRecords = root.getSelection("");
					
			       // Class worksheets, whose association-end property is empty, receive their
			       // metaclass's records from the list; association-end worksheets receive only
			       // the list's source object.
			       if (excelParam.getProp("~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]").equals(""))
			       {
				  MegaCollection metaRecs = null;
				  metaRecs = (MegaCollection) listCollection.filter("~" + excelParam.getProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]") + "[X]"); //$NON-NLS-1$ //$NON-NLS-2$
				  // Row ids missing from this metaclass's records are skipped, so each sheet gets
				  // only objects of its own class.
				  if (allSelected)
				  {
					for (String i : abs)
					{
						if (prg.isAborted())
						{
							prg.destroy();
							return;
						}
						MegaObject rec = metaRecs.get("~" + i + "[X]"); //$NON-NLS-1$ //$NON-NLS-2$
						if (rec.exists())
							selectedRecords.insert (rec);
					}
				  }
				  else
				  {
					for (String i : id)
					{
						if (prg.isAborted())
						{
							prg.destroy();
							return;
						}
						MegaObject rec = metaRecs.get("~" + i + "[X]"); //$NON-NLS-1$ //$NON-NLS-2$
						if (rec.exists())
							selectedRecords.insert (rec);
					}
				  }
			       } else
				    selectedRecords.insert (listCollection.getSource());
			       root.callMethod("~N81HprunFnqN[ExcelExportJava]", templatePath, filePath, mode, excelParam.getProp("~210000000900[Name]"), selectedRecords, new ExportWizard());
			       if  (mode.equalsIgnoreCase("Replace"))
				  mode = "Append";
					
				   	   }
	 		    }
	 		    // The file is opened whenever the export was not aborted, including when the
	 		    // earlier workbook save failed.
	 		    if (!prg.isAborted())
	           	       toolkit.invokeMethod("execCmd", filePath, "?Open");
				   
					
		   	   prg.destroy();
		   	   // Returning here keeps the report path below from also running after a wizard
		   	   // export.
		   	   return; 
			}
			
			// Loop on records
			ReportContent report = new ReportContent("");
		    Dataset dataset = new Dataset("");
		    Dimension lineDimension = new Dimension("");
		    dataset.addDimension(lineDimension);
		    dataset.addDimension(columnDimension);

		    Iterator<JsonNode> it = content.getElements();
		    int line = 0;
		    while (it.hasNext())
		    {
		    	if (prg.isAborted()) {
		    	   prg.destroy();
		    	   return;
		        }
				prg.setGauge(line + 1);
			    JsonNode row = it.next();
			    // With allSelected every row is exported; otherwise a row without isSelected is
			    // skipped because s stays false.
			    boolean s = allSelected;
			    if (!allSelected)
			    {
			    	JsonNode isSelected = row.get("isSelected");
			    	if (isSelected != null)
			    		s = isSelected.getBooleanValue();
			    }
				if (s) {
					// Loop on attributes of the current record
					int colNb = 1;
					Iterator<MegaColumn> cit1 = megaColumns.iterator();
					while (cit1.hasNext())
					{
					    if (prg.isAborted()) {
						prg.destroy();
						return;
					    }
					    MegaColumn column = cit1.next();
					    // Cell keys are "row,column", both 1-based, and row counts only exported
					    // rows, so skipped rows leave no gaps: the third exported row's second
					    // cell is "3,2". colNb rises for every column, empty cells included,
					    // keeping cells aligned with the column dimension.
					    if (row.get(column.idabs) != null) {
						   if (!column.isDate) {
						// Non date column
						       if (!column.hasPicture) {
						     	  // The first cell of a row, when its column has no picture,
						     	  // carries the row's own icon taken from the row's image member.
						     	  if (colNb == 1) {  // Visual marker : First column have picture only
						     		  String imagePath = getImageFromMoniker (page.getRoot(), row.get("image").getTextValue());
						    	     Text text = new Text(row.get(column.idabs).getTextValue(), false);
						    	     text.getItemRenderer().addParameter("icon", imagePath);
						    	     dataset.addItem(text, String.format("%d,%d", (line + 1), (colNb++)));
						     	  }
						     	  else {
						    	     Text text = new Text(row.get(column.idabs).getTextValue(), false);
						    	     dataset.addItem(text, String.format("%d,%d", (line + 1), (colNb++)));
						     	  }
						       }
						       else
						       {
						    	  // Picture columns hold an object with value and image members
						    	  // rather than plain text.
						    	  String imagePath = getImageFromMoniker (page.getRoot(), row.get(column.idabs).path("image").getTextValue());
						    	  Text text = new Text(row.get(column.idabs).path("value").getTextValue(), false);
						    	  text.getItemRenderer().addParameter("icon", imagePath);
						    	  dataset.addItem(text, String.format("%d,%d", (line + 1), (colNb++)));
						       }
						   } else {
						    // Timestamp column
						      if (column.isFullDate)
						      {
						         // Date columns become Value cells, parsed with the full format
						         // when isFullDate is set and with the date-only format otherwise.
						         Date d2 = fulldateFormat.parse(row.get(column.idabs).getTextValue());
						         Value value  = new Value(d2);
						         dataset.addItem(value, String.format("%d,%d", (line + 1), (colNb++)));
						      }
						      else
						      {
						         Date d2 = dateFormat.parse(row.get(column.idabs).getTextValue());
						         Value value  = new Value(d2);
						         dataset.addItem(value, String.format("%d,%d", (line + 1), (colNb++)));
						      }
						   }
					    } else {
						    // No value found
						    Text emptycell = new Text("", false);
						    dataset.addItem(emptycell, String.format("%d,%d", (line + 1), (colNb++)));
					    }
					
					}
					line++;
				}
		    }
		    // Only exported rows are counted, so the size matches the highest row number used in
		    // the cell keys.
		    lineDimension.setSize(line);
		
		    // Create the report
		    int datasetIdx = report.addDataset(dataset);
		    View view = new View(datasetIdx);
		    view.addParameter("orientation", "landscape");
		    view.addRenderer("~WCgdfMQqBzc1[table]");
		    report.addView(view);
		    
		    // Generate
		    if (prg.isAborted()==false) {
			String outputfile = "";
			
			MegaCOMObject params = (MegaCOMObject) self.getRoot().callFunction("~nl84731DDzvN[GenerationContextMethodCreate]", "");
			// PDF for the PDF button, XLS otherwise, which is reached when the wizard option is
			// off or the target metaclass does not exist.
			if (toExcel)
			    outputfile = report.saveAs("PDF", params, self.getRoot());
			else
			    outputfile = report.saveAs("XLS", params, self.getRoot());
			    
			// An empty output path means nothing was produced to open.
			if (outputfile.length() > 0 && prg.isAborted()==false)
		     	   toolkit.invokeMethod("execCmd", outputfile, "?Open");
		    }
		    
		    prg.destroy();
	   }
			
		} catch (Exception e) {
			// prg is still null when the exception happened before the progress control was
			// created.
			if (prg != null)  {
			   prg.destroy();
			}
			
			ErrorLogFormater elf = new ErrorLogFormater();
			elf.openSession(self.getRoot());
			elf.logError(e);
			elf.closeSession();
			
		}
	}

	/**
	 * Returns "" when the moniker is null or names no existing object. Otherwise it returns the
	 * internal name of the image's Gif picture, which the report uses as a cell's icon parameter.
	 */
	private String getImageFromMoniker(MegaRoot root, String moniker) {
		if (moniker == null || !root.getObjectFromID(moniker).exists())
			return "";
		MegaCOMObject image = (MegaCOMObject) root.invokeFunction("GetImage", moniker);
    		MegaCOMObject icon = (MegaCOMObject) image.invokeFunction("Picture", "~emXIahqDrW20[Gif]");
		return (String) icon.invokePropertyGet("InternalName");
	}
	
	/**
	 * Return the list of available templates for the target metaclass
	 */
	private MegaCollection getMetaclassAvailableTemplates(MegaObject mc) {
		MegaCollection result;
		String idResult = "~aMRn)bUIGjX3[System Business Document]";
		MegaRoot root = mc.getRoot();

		// The size of this selection decides in the caller whether a worksheet is built, reused
		// from a template or chosen by the user.
		result = root.getSelection(idResult);
		
		MegaCollection bdList = mc.getCollection("~mGFeh7wYITDN[Excel Template]");
		
		// Add the system business document of each template that has exactly one
		
		for (MegaObject bd : bdList)
		{
			if (bd.getCollection("~9HFet5wYIH6N[System Business Document]").size() == 1)
			{
				MegaObject sbd = bd.getCollection("~9HFet5wYIH6N[System Business Document]").get(1);
				result.insert(sbd);
			}
		}
		
		return result;
	}
	
	/*
	 * Retrieve a source worksheet from a Excel template using metaclass ID
	 */
	private MegaObject getWorksheetFromTemplate(MegaObject sbd, MegaObject mc) throws Exception {
	
		MegaObject result = null;
		String srcWorksheet = "";
		String subTarget = "~8HFet5wYID6N[Excel Template]"; //$NON-NLS-1$
		String subsubTarget = "~YIFe55wYI1)M[Excel Worksheet]"; //$NON-NLS-1$
		String subsubGoalTable = "~WJFemDwYIzVN[Slave MetaClass]"; //$NON-NLS-1$
		String subsubGoalTable_meta = "~EHFe(CwYIzPN[MetaAssociationEnd]"; //$NON-NLS-1$
		String subsubGoalTable_metaClass = "~JJFeOCwYIfKN[MetaClass]"; //$NON-NLS-1$

		// Find appropriate worksheet
		MegaCollection worksheetList = sbd.getCollection(subTarget).get(1).getCollection(subsubTarget);
		for (MegaObject worksheet : worksheetList) { 
			// Target only MetaClass worksheet
			if (worksheet.getCollection(subsubGoalTable_meta).size() == 0 && worksheet.getCollection(subsubGoalTable).size() == 0)
			{
				MegaCollection coList = worksheet.getCollection(subsubGoalTable_metaClass);
				if (coList.get(1).exists())
				{
					// one worksheet is found!
					if (coList.get(1).sameID(mc.getID()))
					{
						srcWorksheet = worksheet.getProp("~Z20000000D60[ShortName]");
						break;
					}
				}
			}
		}

		if (!srcWorksheet.equals(""))
		{
			String file = (String) sbd.callFunction("~FFopcJjTGnIC[StaticDocumentFilePathGet]");
			MegaCollection parameters = sbd.getRoot().getCollection("~RlMg32RZFTKS[Excel Export Wizard Worksheets Collaboration]");
			// The template's stored parameters are loaded from the document file into the wizard
			// collection. The one whose name equals the worksheet short name, ignoring case, is
			// returned; null is returned if none matches.
			new ExportTemplate(sbd.getRoot()).loadParam (file, parameters);
			for (MegaObject excelParam : parameters) {
				if (excelParam.getProp ("~210000000900[Name]").equalsIgnoreCase(srcWorksheet)) {
					result = excelParam;
					break;
				}
			}
		}
		else
			return null;

		return result;
	}
	
	/**
	 * Builds a class worksheet from the list columns. Only visible columns not taken from a link
	 * are added, and they are numbered from 1 in list order, so skipped columns leave no gaps.
	 */
	private void createMetaClassWorksheet (MegaObject excelParam, MegaObject mc, List<MegaColumn> megaColumns) {
		excelParam.setProp("Name", ExportUtilities.getValidWorksheetName(mc.getProp("~210000000900[Name]")));
		excelParam.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", mc.getID(), "ASCII");
		int colOrder = 1;
		for (MegaColumn column : megaColumns) {
			if (column.fromLink == false && column.isVisible) {
		   	   MegaCollection columnColl_t = excelParam.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]");
		   	   MegaObject newColumn = columnColl_t.create();
		   	   newColumn.setProp("~210000000900[Name]", column.name);
		   	   newColumn.setProp("~410000000H00[Order]", String.valueOf(colOrder));
		   	   newColumn.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
		   	   newColumn.setProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]", "~" + column.idabs + "[X]", "ASCII");
		   	   colOrder++;
			}
		}
	}
	
	/**
	 * The caller passes the list source's type as mc, the list's type as me and the current
	 * metaclass as slave. The sheet is named slave_me and receives only visible columns taken from
	 * a link.
	 */
	private void createMetaAssociationEndWorksheet (MegaObject excelParam,
			MegaObject mc, MegaObject me, MegaObject slave, List<MegaColumn> megaColumns) {
		excelParam.setProp("~210000000900[Name]", ExportUtilities.getValidWorksheetName(slave.getProp("Name") + "_" + me.getProp("Name")));
		excelParam.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", mc.getID(), "ASCII");
		excelParam.setProp("~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]", me.getID(), "ASCII");
		excelParam.setProp("~Ei3ospzbFj1E[Excel Export Worksheet Slave MetaClass]", slave.getID(), "ASCII");
		int colOrder = 1;
		for (MegaColumn column : megaColumns) {
			if (column.fromLink && column.isVisible) {
		   	   MegaCollection columnColl_t = excelParam.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]");
		   	   MegaObject newColumn = columnColl_t.create();
		   	   newColumn.setProp("~210000000900[Name]", column.name);
		   	   newColumn.setProp("~410000000H00[Order]", String.valueOf(colOrder));
		   	   newColumn.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
		   	   newColumn.setProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]", "~" + column.idabs + "[X]", "ASCII");
		   	   colOrder++;
			}
		}
	}
	
	/**
	 * Copies a template worksheet's parameters: its name, its metaclass and its columns, read in
	 * Order and renumbered from 1, with each attribute reference wrapped again as "~" + id +
	 * "[X]".
	 */
	private void createMetaClassWorksheet (MegaObject excelParam, MegaObject source) {
		excelParam.setProp("Name", source.getProp("~210000000900[Name]"));
		excelParam.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", "~" + source.getProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]") + "[X]", "ASCII");
		int colOrder = 1;
		for (MegaObject column : source.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]", 1, "Order")) {
       	       MegaCollection columnColl_t = excelParam.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]");
       	       MegaObject newColumn = columnColl_t.create();
       	       newColumn.setProp("~210000000900[Name]", column.getProp("~210000000900[Name]"));
       	       newColumn.setProp("~410000000H00[Order]", String.valueOf(colOrder));
       	       newColumn.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
       	       newColumn.setProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]", "~" + column.getProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]") + "[X]", "ASCII");
	       	   colOrder++;
		}
    }
}
