/*
 * Turns an object dictionary into report content: an optional title, a table of the dictionary's
 * objects with one column per configured property, then diagram views, then per-object chapters
 * for each dictionary link. Everything is appended to the shared ReportContent in call order, so
 * the order of the addText, addDataset and addView calls is the order in which the report shows
 * them. generateDataset drives the run and calls writeGlobalDiagrams and then WriteChapters after
 * the main table. All three read the dictionary, root and object cap set in the constructor. Cells
 * are placed by "row,column" strings counted from 1, and nested tables are registered as datasets
 * of their own and embedded as views in a cell.
 */
package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.gat.hierarchy.InsertableDrawingPlugin;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used by the Dictionary analysis to create a dataset
 */
public class DictionaryDataSet {

	/**
	 * Receives every text, dataset and view this class produces; each call appends, so content
	 * cannot be reordered once written.
	 */
	private ReportContent reportContent;
	private ObjectDictionary objectDictionary;
	private MegaRoot root;
	/**
	 * Generation mode read once in the constructor; WriteChapters shows link comments even when
	 * empty for any mode other than 0, 1 and 2.
	 */
	private short iContext;
	private Analysis analysis;
	/**
	 * Cap shared by generateDataset and WriteChapters: only the first MAXNBOBJECTS objects of the
	 * dictionary get table rows or chapters.
	 */
	private int MAXNBOBJECTS;//Maximum number of objects written (user option NBOCCMAX)


	/**
	 * The cap is parsed with Integer.parseInt, so a missing or non-numeric NBOCCMAX option makes
	 * construction fail with NumberFormatException; analysis must be non-null because its context
	 * gives the generation mode.
	 */
	public DictionaryDataSet (MegaRoot root, ObjectDictionary dict, ReportContent reportcontent, Analysis analysis) {

		setObjectDictionary(dict);
		this.root = root;
		this.reportContent = reportcontent;
		this.analysis = analysis;
		this.iContext = AnalysisRenderingToolbox.getGenerationMode(this.analysis.getMegaContext());
		this.MAXNBOBJECTS = Integer.parseInt(root.currentEnvironment().getUserOption("ERQL", "NBOCCMAX"));
	}
	/**
	 * Sets the object dictionary
	 * @param dict
	 */
	public void setObjectDictionary( ObjectDictionary dict) {
		this.objectDictionary = dict;
	}
	/**
	 * Gets the object dictionary
	 */
	public ObjectDictionary getObjectDictionary()  {
		return objectDictionary;
	}
	/**
	 * Generates the dataset
	 */
	public void generateDataset (){
		// A null dictionary produces no output at all, and the diagram and chapter passes are
		// never reached.
		if (objectDictionary != null){
			// The title is written only when writing is enabled and the title is not the empty
			// string; a null title would throw here.
			if (objectDictionary.isWriteTitle() && !objectDictionary.getTitle().equals("")){
				Text title = new Text(objectDictionary.getTitle(), true, 2);
				reportContent.addText(title);
			}

			// An empty object list yields only the no-object text; the table, the diagrams and the
			// chapters are all skipped.
			if (objectDictionary.getObjects().size() ==0) { // test if list is empty
					
				Text title = new Text(objectDictionary.getNoObjectText(), true);
				reportContent.addText(title);
			}
			else{
				//If we have too much objects > Warning message
				if (objectDictionary.getObjects().size() >= MAXNBOBJECTS) {
					Text space = new Text(" ", false);
					reportContent.addText(space);
					// The warning is a borderless 1 by 2 table: the icon in cell 1,1 and the
					// message in cell 1,2.
					Dataset ds = new Dataset("");
					Dimension rows = new Dimension("");
					Dimension columns = new Dimension("");
					rows.setSize(1);
					columns.setSize(2);
					ds.addDimension(rows);
					ds.addDimension(columns);
					ds.addItem(new Image("risk.gif",""), "1,1");

					String sMessage = AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]", root);
					// The %S% placeholder in the resolved template is replaced by the cap, e.g. a
					// cap of 50 puts "50" into the message.
					sMessage = sMessage.replace("%S%", String.valueOf(MAXNBOBJECTS));
					ds.addItem(new Text(sMessage,false), "1,2");
					View viewWarning = new View(reportContent.addDataset(ds));
					viewWarning.addParameter("borderWidth", "0");
					viewWarning.addRenderer("~WCgdfMQqBzc1[table]");
					reportContent.addView(viewWarning);
				}
				Dataset datas = new Dataset("");
				Dimension rows = new Dimension("");
				Dimension columns = new Dimension("");

				// Counts objects whose short name differs from their name. Zero means every
				// object's short name equals its name, and the table then has one Name column
				// instead of Short Name plus Name; e.g. objects (A, A) and (B, Beta) give 1, so
				// both columns appear. A null short name would throw on equals.
				int commentitemm = 0;
				for ( MegaObject obj : objectDictionary.getObjects())
				 {
					String CompShortId = obj.getProp("~Z20000000D60[Short Name]");
					String CompName = obj.getProp("~210000000900[Name]");
					 if (CompShortId.equals(CompName))
					 { commentitemm = commentitemm+0;
					 }
					 else {
						 commentitemm = commentitemm +1;
					 }
				 }

				// Header labels are the short names of the property definitions themselves, looked
				// up by ID.
				MegaObject oShort = root.getObjectFromID("~Z20000000D60[Short Name]");
				MegaObject oName = root.getObjectFromID("~210000000900[Name]");
				MegaObject oComment =root.getObjectFromID("~f10000000b20[Comment]");
				Text shortNameHeader = new Text(oShort.getProp("~Z20000000D60[Short Name]"), false);
				shortNameHeader.setOrderable(true);

				Text nameHeader = new Text (oName.getProp("~Z20000000D60[Short Name]"), false);
				nameHeader.setOrderable(true);

				// Header columns must mirror the cell layout in the row loop below: one name
				// column when commentitemm is 0, two otherwise.
				if (commentitemm == 0) {
					columns.addItem(nameHeader);
				} else {
					columns.addItem(shortNameHeader);
					columns.addItem(nameHeader);
				}

				
				// One header per configured property, or a single Comment header when none is
				// configured; the row loop fills cells in this same order.
				if (!objectDictionary.getProperties().isEmpty()){

					MegaObject oLinkedObject;

					for (String property : objectDictionary.getProperties()){
						oLinkedObject = root.getObjectFromID(property);

						// A property whose definition's class ID string equals this constant takes
						// its header from _GUITitle; any other takes its short name.
						if (root.currentEnvironment().toolkit().getStringFromID(root.getObjectFromID(property).getClassID()).equals("921493102BF200FE") ){
							columns.addItem(new Text(oLinkedObject.getProp("~7bA3FqW(h450[_GUITitle]"), false));
						}
						else{
							columns.addItem(new Text(oLinkedObject.getProp("~Z20000000D60[Short Name]"), false));
						}
					}
				}
				else{
					columns.addItem(new Text(oComment.getProp("~Z20000000D60[Short Name]"), false));
				}
				int i=0;

				// Sized to the full object count while the loop fills at most MAXNBOBJECTS rows;
				// e.g. 80 objects with a cap of 50 give a dimension of 80 with items only in rows
				// 1 to 50.
				rows.setSize(objectDictionary.getObjects().size());

				// i is the 1-based row number; the loop walks the whole list but writes nothing
				// once i passes the cap.
				for ( MegaObject obj :objectDictionary.getObjects()){
					i++;
					if (i <= MAXNBOBJECTS) {//Only the first MAXNBOBJECTS objects are written
						// currentCol restarts at 1 for each row and advances after each cell, so
						// cells line up with the header order built above.
						int currentCol=1;

						if (commentitemm == 0) {// When the objects have the same name and short name

							datas.addItem(new MegaObjectProperty(obj.megaUnnamedField(),"~210000000900[Name]"), i+","+currentCol);
							currentCol++;
						} else {// When the objects have different name and short name

							datas.addItem(new MegaObjectProperty(obj.megaUnnamedField(),"~Z20000000D60[Short Name]"), i+","+currentCol);//Displays shortname of the obj in the first column
							currentCol++;
							datas.addItem(new MegaObjectProperty(obj.megaUnnamedField(),"~210000000900[Name]"), i+","+currentCol);//Displays name of the obj in the second column
							currentCol++;
						}
						if (!objectDictionary.getProperties().isEmpty()){

							for ( String property : objectDictionary.getProperties()){
								// A property whose definition's class ID string equals this
								// constant is shown as a value of the object; every other property
								// ID is followed as a link and its targets listed.
								if (root.currentEnvironment().toolkit().getStringFromID(root.getObjectFromID(property).getClassID()).equals("0000000080000018") ){
									datas.addItem(new MegaObjectProperty(obj.megaUnnamedField(),property,""), i+","+currentCol);
								}
								else{
									// Link targets, sorted by short name, become a nested
									// one-column table in the cell; an empty collection leaves the
									// cell blank.
									MegaCollection collection = obj.getCollection(property,"~Z20000000D60[Short Name]");
									if (collection.size() != 0){
										Dataset subds = new Dataset("");
										Dimension crows = new Dimension("");
										Dimension ccolumns = new Dimension("");
										// The nested table reserves one row more than it fills,
										// e.g. 3 targets give a 4-row dimension with rows 1 to 3
										// used.
										crows.setSize(collection.size()+1);
										ccolumns.setSize(1);
										subds.addDimension(crows);
										subds.addDimension(ccolumns);
										int j=0;
										for (MegaObject o :collection)
										{
											j++;
											subds.addItem(new MegaObjectProperty(o.megaUnnamedField(),"~Z20000000D60[Short Name]"), j+","+1);
										}
										// The nested dataset is registered first so the view can
										// refer to its ID, then the view becomes the cell content.
										View subcollection = new View(reportContent.addDataset(subds));
										subcollection.addParameter("borderWidth", "0");
										subcollection.addRenderer("~WCgdfMQqBzc1[table]");
										datas.addItem(subcollection, i+","+currentCol);
									}
								}
								// Advances for each property even when the cell was left blank,
								// keeping later properties under their own headers.
								currentCol++;
							}
						}
						else{
							datas.addItem(new MegaObjectProperty(obj.megaUnnamedField(),"~f10000000b20[Comment]",""), i+","+currentCol);
						}
					}
				}
				// Dimensions are attached after the items, rows first then columns, matching the
				// "row,column" keys.
				datas.addDimension(rows);
				datas.addDimension(columns);
				Text txt = new Text(objectDictionary.getIntro(), true);
				reportContent.addText(txt);
				reportContent.addText(new Text(" ", false));
				View table = new View(reportContent.addDataset(datas));
				table.addRenderer("~WCgdfMQqBzc1[table]");
				// The title is the dictionary title resolved as a code template plus the total
				// object count, not the capped one; e.g. 80 objects with a cap of 50 give "...
				// (80)".
				table.addParameter("tabletitle", AnalysisRenderingToolbox.getCodeTemplate(objectDictionary.getTitle(), root)+" (" + objectDictionary.getObjects().size() + ")");
				reportContent.addView(table);
				
				//Insert all Diagrams
				writeGlobalDiagrams();
				// Chapters follow the diagram views because both append to the same report.
				WriteChapters();
			}
		}
	}

	/**
	 * Writes the global diagram and adds them to the report
	 */
	public void writeGlobalDiagrams(){
		
		// Gathers, without duplicates, the diagrams reached from every dictionary object through
		// the global diagram link, then writes one multipage view per diagram. Nothing is written
		// without a global diagram link, and the object cap does not apply here.
		if (objectDictionary.getGlobalDiagramLink() != null) {

			// Starts as an empty Diagram selection and also serves as the duplicate check, so a
			// diagram reached from two objects is inserted once.
			MegaCollection collectionDiag = root.getSelection("~KekPBSs3iS10[Diagram]");
			String PLUGIN = objectDictionary.getPlugin();
			// Diagrams related to obj
			for (MegaObject object : objectDictionary.getObjects()){ 
				MegaCollection colWorkspaces = object.getCollection(objectDictionary.getGlobalDiagramLink().getsLink(), "~Z20000000D60[Short Name]");

				for ( MegaObject objWork : colWorkspaces)
				{
					
					// The type of each linked item is the diagram that gets collected.
					MegaObject diag = objWork.getType();
				    // A lookup by ID that yields a null ID is taken to mean the diagram is not yet
				    // in the selection.
				    if (collectionDiag.get(diag.getID()).getID() == null) {	
				    	// Without a plugin every new diagram is kept; with one, the named plugin
				    	// class is instantiated for each diagram and its insertDiagram result
				    	// decides inclusion. A failed instantiation is swallowed and that diagram
				    	// is left out.
				    	if (PLUGIN == null || PLUGIN.equals("")) {
				    		collectionDiag.insert(diag);
				    	} else {
					    	try {
								InsertableDrawingPlugin plugin = (InsertableDrawingPlugin) AnalysisSingleton.getNamedClass(PLUGIN).newInstance();
								if (plugin.insertDiagram(diag)) {
									collectionDiag.insert(diag);
								}
							} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
									| InvocationTargetException e) {
							}
				    	}
				    }
				}
			}//Checks if the set of diag is empty
			// Items are indexed from 1, so a null ID for the first item means nothing was
			// collected and the intro text is skipped.
			if (collectionDiag.get(1).getID() != null)
			{
			Text text = new Text(objectDictionary.getGlobalDiagramLink().getIntro(), true);
			reportContent.addText(text);
			}
			// Each diagram gets its own one-dimension dataset holding its short name, and a view
			// using the diagrams renderer in multipage format; the plugin name is passed as a view
			// parameter when set.
			for ( MegaObject object : collectionDiag )
			{	Dataset ds = new Dataset("");
				Dimension d = new Dimension("");
				ds.addDimension(d);
				d.addItem(new MegaObjectProperty(object.megaField(), "~Z20000000D60[Short Name]"));
				int datasetID = reportContent.addDataset(ds);
				View v = new View(datasetID);
				if (PLUGIN != null && !PLUGIN.equals("")) {
					v.addParameter("plugin", PLUGIN);
				}
				v.addRenderer("~EFgd7GQqBHi0[diagrams]");
				v.addParameter("format", "multipage");
				reportContent.addView(v);
			}
		}
	}
	/**
	 * Writes the chapters based on dictionary links
	 */
	public void WriteChapters () {
		// For each of the first MAXNBOBJECTS objects and each dictionary link, writes a section
		// under an object heading: diagram views, a table of linked objects, or, for an indirect
		// link, a traceability matrix over two hops. links is replaced by a new dataset for each
		// direct-link table.
		Dataset links = null;
		
		// Headers are built once and the same Text instances are added to every table this method
		// writes.
		MegaObject oShort = root.getObjectFromID("~Z20000000D60[Short Name]");
		MegaObject oName = root.getObjectFromID("~210000000900[Name]");
		MegaObject oComment =root.getObjectFromID("~f10000000b20[Comment]");
		Text shortNameHeader = new Text(oShort.getProp("~Z20000000D60[Short Name]"), false);
		shortNameHeader.setOrderable(true);
		Text nameHeader = new Text (oName.getProp("~Z20000000D60[Short Name]"), false);
		nameHeader.setOrderable(true);

		// A null link list produces no chapters.
		if (objectDictionary.getLinks() != null){
			
			
			int i=0;
			for (MegaObject obj : objectDictionary.getObjects() ) {
				i++;
				if (i <= MAXNBOBJECTS) {//Only the first MAXNBOBJECTS objects are written
				//Whether the heading of the object still has to be written
				boolean bObjWithoutParent = true;
				for ( DictionaryLink link : objectDictionary.getLinks() ){

					if (!link.isIndirect())//If the link isn't indirect
					{
						// Direct links are read on the object's type, including inherited ones,
						// sorted by short name.
						MegaCollection colLinks =obj.getType().getCollection(link.getsLink(),"~Z20000000D60[Short Name]","@INHERITED");
						root.getSelection("");
						if (colLinks.size()>0) {
							MegaCollection selLinks;
							// With a metaclass filter, only items that have a type of that
							// metaclass (non-null ID from getType) go into a new selection;
							// otherwise the whole collection is used.
							if (!link.getMetaclassFilter().equals("")){
								selLinks = root.getSelection(link.getMetaclassFilter(),"~Z20000000D60[Short Name]");
								for (MegaObject l : colLinks){
									if (l.getType(link.getMetaclassFilter()).getID() != null){
										selLinks.insert(l);
									}
								}
							} else {
								selLinks = colLinks;
							}
														
							// The heading is written before the filter result is checked, so an
							// object whose links are all filtered out still gets its heading,
							// followed by the link's no-object text if any.
							if (bObjWithoutParent)
							{ 
								Text title = new Text(obj.getProp("~Z20000000D60[Short Name]"), false, 3);
								reportContent.addText(title);
								reportContent.addMegaObject(new MegaObjectProperty(obj.megaUnnamedField(), "~210000000900[Name]"));
								bObjWithoutParent = false;
							}
		
							if (selLinks.get(1).getID() != null){		
								String PLUGIN = objectDictionary.getPlugin();
									
								boolean isDiagram = false;
							    // Only the first item's type decides: when it is a Diagram, every
							    // item in the set is rendered as a diagram view.
							    isDiagram = (selLinks.get(1).getType("~KekPBSs3iS10[Diagram]").getID() !=null)?true :false;
							        
								if (isDiagram )
								{
								     for ( MegaObject diagram : selLinks) {
								    	 if (PLUGIN != null && !PLUGIN.equals("")) {
								    		try {
												// The insertDiagram result is not used here, so each
												// diagram is written whatever the plugin returns;
												// instantiation errors are swallowed.
												InsertableDrawingPlugin plugin = (InsertableDrawingPlugin) AnalysisSingleton.getNamedClass(PLUGIN).newInstance();
												plugin.insertDiagram(diagram);
											} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
											}
								    	 }
								    	Dataset ds = new Dataset("");
								    	Dimension d = new Dimension("");
								    	ds.addDimension(d);
										d.addItem(new MegaObjectProperty(diagram.megaField(), "~Z20000000D60[Short Name]"));
										int datasetID = reportContent.addDataset(ds);				
										View v = new View(datasetID);
										if (PLUGIN != null && !PLUGIN.equals("")) {
											v.addParameter("plugin", PLUGIN);
										}
										v.addRenderer("~EFgd7GQqBHi0[diagrams]");
										v.addParameter("format", "multipage");
										reportContent.addView(v);
								     }
								}else 
							    {
									// Otherwise builds a table: short name, name, the
									// inherited-property columns when that link is chosen, then
									// the link's properties or a Comment column.
									int currentRow = 0;
									int currentCol = 1;
									links = new Dataset("");
									Dimension rows = new Dimension("");
									Dimension cols = new Dimension("");
									cols.addItem(shortNameHeader);
									cols.addItem(nameHeader);
									// For the Inherited Properties link, type, value and unit
									// columns follow the name columns, both here and in each row
									// below.
									if (link.getsLink().equals("~2aEmZ4TcCrt0[Inherited Properties]")) {//If we decide to display Inherited Properties
										//Add name to each colomn
										MegaObject oType = root.getObjectFromID("~Cce3l6H4AbT0[Property Type]");
										MegaObject oValue = root.getObjectFromID("~6OZeawg0AzO0[Property Value]");
										MegaObject oUnit = root.getObjectFromID("~dOmsmuz2ADE0[Unit]");

										cols.addItem(new Text(oType.getProp("~Z20000000D60[Short Name]"), false));//Text Property Type
										cols.addItem(new Text(oValue.getProp("~Z20000000D60[Short Name]"), false));//Text PropertyValue
										cols.addItem(new Text(oUnit.getProp("~Z20000000D60[Short Name]"), false));//Text Unit
									}
									
									if (!link.getProperties().isEmpty()){
										MegaObject oLinkedObject;
										for (String property : link.getProperties()){
											oLinkedObject = root.getObjectFromID(property);
											if (root.currentEnvironment().toolkit().getStringFromID(root.getObjectFromID(property).getClassID()).equals("921493102BF200FE")){
												cols.addItem(new Text(oLinkedObject.getProp("~7bA3FqW(h450[_GUITitle]"), false));
											}
											else{
												
												cols.addItem(new Text(oLinkedObject.getProp("~Z20000000D60[Short Name]"), false));
											}
										}

									}
									else {
										cols.addItem(new Text(oComment.getProp("~Z20000000D60[Short Name]"), false));
									}
								
									// Sized to the filtered set; every linked item is written,
									// with no cap.
									rows.setSize(selLinks.size());

									for ( MegaObject linkedObject: selLinks ) {
										currentRow++;
										currentCol = 1;
										
										links.addItem(new MegaObjectProperty(linkedObject.megaUnnamedField(),"~Z20000000D60[Short Name]"), currentRow+","+currentCol);
										currentCol++;
										
										links.addItem(new MegaObjectProperty(linkedObject.megaUnnamedField(),"~210000000900[Name]"), currentRow+","+currentCol);
										currentCol++;
										if (link.getsLink().equals("~2aEmZ4TcCrt0[Inherited Properties]")) {//If we decide to display inherited properties
											// The type cell shows the short name of the first
											// inherited property type; with none the cell stays
											// blank but currentCol still advances.
											MegaCollection collectionTP = linkedObject.getCollection("~Cce3l6H4AbT0[Property Type]","~Z20000000D60[Short Name]","@INHERITED");
											if (collectionTP.size() >0) {
												links.addItem(new MegaObjectProperty
														(collectionTP.get(Integer.valueOf(1)).megaUnnamedField(),"~Z20000000D60[Short Name]"), currentRow+","+currentCol);//TypeProperties.
											}
											currentCol++;
											links.addItem(new MegaObjectProperty
													(linkedObject.megaUnnamedField(),"~6OZeawg0AzO0[Property Value]"), currentRow+","+currentCol);//PropertyValue
											currentCol++;
											links.addItem(new MegaObjectProperty
													(linkedObject.megaUnnamedField(),"~dOmsmuz2ADE0[Unit]",""), currentRow+","+currentCol);//Unit
											currentCol++;
										}
										if (!link.getProperties().isEmpty()) {
											for (String property : link.getProperties()) {
												// Same rule as the main table: this class ID string
												// gives a value cell, anything else a nested table
												// of link targets.
												if (root.currentEnvironment().toolkit().getStringFromID(root.getObjectFromID(property).getClassID()).equals("0000000080000018") ){
													links.addItem(new MegaObjectProperty(linkedObject.megaUnnamedField(),property,""), currentRow+","+currentCol);
												} else {
													MegaCollection collection = linkedObject.getCollection(property,"~Z20000000D60[Short Name]");
													if (collection.size() != 0){
														Dataset subds = new Dataset("");
														Dimension crows = new Dimension("");
														Dimension ccolumns = new Dimension("");
														crows.setSize(collection.size()+1);
														ccolumns.setSize(1);
														subds.addDimension(crows);
														subds.addDimension(ccolumns);
														int j=0;
														for (MegaObject o :collection)
														{
															j++;
															subds.addItem(new MegaObjectProperty(o.megaUnnamedField(),"~Z20000000D60[Short Name]"), j+","+1);
														}
														View subcollection = new View(reportContent.addDataset(subds));
														subcollection.addParameter("borderWidth", "0");
														subcollection.addRenderer("~WCgdfMQqBzc1[table]");
														links.addItem(subcollection, currentRow+","+currentCol);
													}
												}
												currentCol++;
	
											}
										} else {
											links.addItem(new MegaObjectProperty(linkedObject.megaUnnamedField(),"~f10000000b20[Comment]",""), currentRow+","+currentCol);
											currentCol++;
										}
	
									}
									links.addDimension(rows);
									links.addDimension(cols);
									Text txt = new Text(link.getIntro(), true);
									reportContent.addText(txt);
									reportContent.addText(new Text(" ", false));
									View table = new View(reportContent.addDataset(links));
									table.addRenderer("~WCgdfMQqBzc1[table]");
									// Title from the link's title template plus the number of
									// linked items, e.g. 4 items give "... (4)".
									table.addParameter("tabletitle", AnalysisRenderingToolbox.getCodeTemplate(link.getTitle(), root)+" (" + selLinks.size() + ")");
									reportContent.addView(table);
							    }
							}else{
								// Reached only when the link had items but none passed the filter;
								// the no-object text is written if not empty.
								if (!link.getNoObj().equals("")) {
									Text txt = new Text(link.getNoObj(),true);
									reportContent.addText(txt);
								}
							}
						}
					}
					else// Indirect link
					{
						Map<MegaObject, List<MegaObject>> map = new HashMap<MegaObject, List<MegaObject>>();

						// First hop of an indirect link, read on the object's type with inherited
						// links; the second hop follows the link's cLink from each first-hop item.
						MegaCollection Links=obj.getType(null).getCollection(link.getsLink(),"@INHERITED","~Z20000000D60[Short Name]");
						MegaCollection Finallinks; 
						// Replaced by a fresh selection once the filtered first hop is found
						// non-empty.
						MegaCollection Traceability = root.getSelection("");
						if (!link.getMetaclassFilter().equals("")){
							Finallinks = root.getSelection(link.getMetaclassFilter(),"~Z20000000D60[Short Name]");
							for (MegaObject l : Links){
								if (l.getType(link.getMetaclassFilter()).getID() != null){
									Finallinks.insert(l);
								}
							}
							
						}else {
							Finallinks=Links;
						}
						
						if (Finallinks.get(1).getID() != null) 
                        {
						//Checks if the object has been written 
						if (bObjWithoutParent)
						{ 
							Text title = new Text(obj.getProp("~Z20000000D60[Short Name]"), false, 3);
							reportContent.addText(title);
							reportContent.addMegaObject(new MegaObjectProperty(obj.megaUnnamedField(), "~210000000900[Name]"));
							bObjWithoutParent = false;
						}
						// Gathers every second-hop item for the emptiness check and the matrix
						// size; empty, or typed by the cLink metaclass filter when one is set.
						Traceability = link.getcLink().getMetaclassFilter().equals("") ? root.getSelection("") : root.getSelection(link.getcLink().getMetaclassFilter(),"~Z20000000D60[Short Name]");
							
						// Updating Traceability matrix and map from selection
						for ( MegaObject firstHopObject:Finallinks)
						{
							// Each first-hop item maps to its own list of second-hop items; the
							// matrix gets one row per pair, so an item reached through two
							// first-hop items appears twice.
							map.put(firstHopObject,new ArrayList<MegaObject>());
							MegaCollection cLinks=firstHopObject.getType().getCollection(link.getcLink().getsLink(),"@INHERITED","~Z20000000D60[Short Name]");
							if (!link.getcLink().getMetaclassFilter().equals("")){
								{
									for (MegaObject l : cLinks){
										if (l.getType(link.getcLink().getMetaclassFilter()).getID() != null){
											Traceability.insert(l);
											map.get(firstHopObject).add(l);
										}
									}

								}
							}else {

								for (MegaObject l : cLinks){

									Traceability.insert(l);
									map.get(firstHopObject).add(l);
								}
							}
						}    
						// If not empty
						if (Traceability.get(1).getID() != null) 
						{
							Dataset traceabilityMatrix = new Dataset("");
							Dimension matrixRows = new Dimension("");// rows
							Dimension matrixColumns = new Dimension("");// columns
	
							matrixColumns.addItem(shortNameHeader);
							matrixColumns.addItem(nameHeader);

							matrixColumns.addItem(new Text(oComment.getProp("~Z20000000D60[Short Name]"), false));
							int i2=0;
							// Sized from the Traceability selection, while the loop writes one row
							// per (first hop, second hop) pair.
							matrixRows.setSize(Traceability.size());
							// HashMap iteration leaves the order of first-hop groups unspecified;
							// within a group the collection order is kept.
							for (Map.Entry<MegaObject, List<MegaObject>> entry : map.entrySet())
							{
								MegaObject lObj = entry.getKey();
								List<MegaObject> linkedObjects = entry.getValue();
								for (MegaObject ob :linkedObjects)
								{
									i2++;
									Dataset subds = new Dataset("");
									Dimension crows = new Dimension("");
									Dimension ccolumns = new Dimension("");
									crows.setSize(3);
									ccolumns.setSize(1);
									subds.addDimension(crows);
									subds.addDimension(ccolumns);
									// Column 1 is a nested 3-row table: the second-hop short name
									// in row 1, row 2 empty, and in row 3 the first-hop short name
									// labelled from "As in (%S%)", e.g. a first hop named P1 gives
									// "As in (P1)".
									subds.addItem(new MegaObjectProperty(ob.megaUnnamedField(), "~Z20000000D60[Short Name]"),"1,1");
									String As = "As in (%S%)";
									As = As.replace("%S%", lObj.getProp("~Z20000000D60[Short Name]"));
									subds.addItem(new MegaObjectProperty(lObj.megaUnnamedField(), "~Z20000000D60[Short Name]",false,As), "3,1");
									View subcollection = new View(reportContent.addDataset(subds));
									subcollection.addParameter("borderWidth", "0");
									subcollection.addRenderer("~WCgdfMQqBzc1[table]");
									traceabilityMatrix.addItem(subcollection, i2+","+1);
									
									traceabilityMatrix.addItem(new MegaObjectProperty(ob.megaUnnamedField(),"~210000000900[Name]"), i2+","+2);
									
									// The link title is resolved as a code template, wrapped in
									// bold tags and marked as HTML.
									String iconURL=link.getTitle();
									String TVLink = AnalysisRenderingToolbox.getCodeTemplate(iconURL, root);
									TVLink = "<b>" + TVLink + "</b>";
									Text TVLinkText = new Text(TVLink,false);
									TVLinkText.isHtml(true);
									
									Dataset subdsComment = new Dataset("");
									Dimension crowsComment = new Dimension("");
									Dimension ccolumnsComment = new Dimension("");
									crowsComment.setSize(3);
									ccolumnsComment.setSize(1);
	
									subdsComment.addDimension(crowsComment);
									subdsComment.addDimension(ccolumnsComment);
									// Row 1 of the comment cell always holds the second-hop
									// comment.
									subdsComment.addItem(new MegaObjectProperty(ob.megaUnnamedField(),"~f10000000b20[Comment]",""), "1,1");
									
									// Rows 2 and 3, the bold title and the first-hop comment,
									// appear when the first hop's displayed comment is not empty,
									// or in any generation mode other than 0, 1 and 2 even when it
									// is empty.
									if (!((String)lObj.getProp("~f10000000b20[Comment]","display")).isEmpty())
									{	
										subdsComment.addItem(TVLinkText, "2,1");
										subdsComment.addItem(new MegaObjectProperty(lObj.megaUnnamedField(),"~f10000000b20[Comment]",""), "3,1");
									}
									else if (iContext != 1 && iContext != 0 && iContext != 2)
									{	
										subdsComment.addItem(TVLinkText, "2,1");
										subdsComment.addItem(new MegaObjectProperty(lObj.megaUnnamedField(),"~f10000000b20[Comment]",""), "3,1");
									}

									View additionalRequirement=new View(reportContent.addDataset(subdsComment));
									additionalRequirement.addParameter("borderWidth", "0");
									additionalRequirement.addRenderer("~WCgdfMQqBzc1[table]");
									traceabilityMatrix.addItem(additionalRequirement, i2+","+3);
								}
							}
							traceabilityMatrix.addDimension(matrixRows);
							traceabilityMatrix.addDimension(matrixColumns);
							Text introText = new Text(link.getcLink().getIntro(), true);
							reportContent.addText(introText);
							reportContent.addText(new Text(" ", false));
							View traceabilityTable = new View(reportContent.addDataset(traceabilityMatrix));
							traceabilityTable.addRenderer("~WCgdfMQqBzc1[table]");
							// The title ends with the size of the Traceability selection, not the
							// number of rows written.
							traceabilityTable.addParameter("tabletitle",AnalysisRenderingToolbox.getCodeTemplate(link.getcLink().getTitle(), root)+" (" + Traceability.size() + ")");
							reportContent.addView(traceabilityTable);
						}
                        }
					}

				}
			}
			}
		}
	}

}
