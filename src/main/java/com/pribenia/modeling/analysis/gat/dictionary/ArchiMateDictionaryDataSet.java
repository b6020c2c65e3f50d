/*
 * Builds report content for a dictionary of objects. The content is an optional title, then either
 * a no-object message or a summary table of the dictionary's objects, followed by one chapter per
 * object. generateDataset is the entry point: it fills a Dataset whose cells are keyed
 * "row,column", adds a table view, and then calls WriteChapters. WriteChapters follows each
 * object's direct links and multi-step indirect link paths, keeps only objects whose class the
 * diagram type allows, and then either renders matching diagrams or adds a Short Name/Name/Comment
 * table. Everything is appended to the shared ReportContent, so the report's order follows the
 * order of the calls.
 */
package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * A class that generate the report content for Archimate Object Dictionary.
 */
public class ArchiMateDictionaryDataSet {

	/**
	 * Supplies the objects, title, intro and no-object text; generateDataset writes nothing while
	 * it is null.
	 */
	private ArchiMateObjectDictionary objectDictionary;
	private MegaRoot root;
	/**
	 * Supplied by the caller and only ever appended to, never cleared.
	 */
	private ReportContent reportContent;

	public ArchiMateDictionaryDataSet(MegaRoot root, ArchiMateObjectDictionary dictionary, ReportContent reportContent) {
		super();
		this.setObjectDictionary(dictionary);

		this.root = root;
		this.reportContent = reportContent;

	}

	public void setObjectDictionary(ArchiMateObjectDictionary objectDictionary) {
		this.objectDictionary = objectDictionary;
	}

	public ArchiMateObjectDictionary getObjectDictionary() {
		return objectDictionary;
	}

    public static String[] tDiagramLinks={"~DX(CT9aF95m2[Element in Diagram]","~0sUip9B5iid0[Application]","~PtUiKCB5im22[Site]","~WKobc)Py(yQ0[Entity (DM)]","~MqUirAB5iqC1[Org-Unit]", "~dXYZ5WM((4F7[Diagrammed Content]","~3sUiACB5i4(1[Organizational Process]","~btUi9DB5i4W2[Business Function]","~3EcIAu4D85G0[Functional Process]","~UfHjPxB0zSB1[System Process]","~0sUip9B5iid0[Application]","~PbscGwPY9Db0[Resource Architecture]","~ohzKvDQ0AHb2[Artifact]","~5nPSCMe15bz0[Data Model]","~dezKLYQ0ATs2[Artifact Component]"};

	/**
	 * diagramObject is not used for the summary; it is passed on to WriteChapters, where it drives
	 * filtering and diagram matching.
	 */
	public void generateDataset(MegaObject diagramObject) {
		if (objectDictionary != null) {
			// Write the Dictionary title if include title is checked
			if (objectDictionary.isWriteTitle() && !(objectDictionary.getTitle().equals(""))) {
				reportContent.addText(new Text(objectDictionary.getTitle(), true, 2));
			}
			// if the dictionary not contains any elements, print the text
			// "NoElementText" which will be the text could enter by the user
			if (objectDictionary.getObjects().size() == 0) {
				reportContent.addText(new Text(objectDictionary.getNoObjectText(), true));

			} else {

				// Cells are added with keys of the form "row,column", counting from 1, and the
				// dimensions are attached after all cells.
				Dataset ds = new Dataset("");
				Dimension rowDimension = new Dimension("");
				Dimension columnDimension = new Dimension("");
				// number of objects whose short name differs from their name
				int valueObject = 0;
				// For example, with objects A (Short Name equals Name) and B (they differ),
				// valueObject ends at 1, so the Short Name column is shown.
				for (ArchiMateObject object : objectDictionary.getObjects()) {
					if(object.getObject().getProp("~Z20000000D60[Short Name]").equals(object.getObject().getProp("~210000000900[Name]"))){
						valueObject=valueObject+0;
					}
					else valueObject=valueObject+1;
				}
				// Each column header is the Short Name of the metaattribute itself, not of any
				// dictionary object.
				MegaObject shortNameMetaAttribute = root.getCollection("~O20000000Y10[MetaAttribute]").get("~Z20000000D60[Short Name]");
				MegaObject nameMetaAttribute = root.getCollection("~O20000000Y10[MetaAttribute]").get("~210000000900[Name]");
				MegaObject commentMetaAttribute = root.getCollection("~O20000000Y10[MetaAttribute]").get("~f10000000b20[Comment]");
				Text shortT = new Text(shortNameMetaAttribute.getProp("~Z20000000D60[Short Name]"), false);
				shortT.setOrderable(true);
				Text nameT = new Text(nameMetaAttribute.getProp("~Z20000000D60[Short Name]"), false);
				nameT.setOrderable(true);
				// The column count must match the cells written below: three columns when any
				// object's Short Name differs from its Name, otherwise two, with Comment shifted
				// to column 2.
				if(valueObject!=0){
		            columnDimension.addItem(shortT);
		            columnDimension.addItem(nameT);
		        }
		        else columnDimension.addItem(nameT);
				columnDimension.addItem(new Text(commentMetaAttribute.getProp("~Z20000000D60[Short Name]"), false));

				// i is the 1-based row number; j is reset for each row so that every row starts at
				// column 1.
				int i = 0;
				int j = 1;
				rowDimension.setSize(objectDictionary.getObjects().size());
				for (ArchiMateObject object : objectDictionary.getObjects()) {
					i++;
					j = 1;
		            // Trace with valueObject 1: row 1 gets "1,1" Short Name, "1,2" Name and "1,3"
		            // Comment; with valueObject 0 it gets "1,1" Name and "1,2" Comment.
		            if(valueObject!=0){
		            	ds.addItem(new MegaObjectProperty(object.getObject().megaUnnamedField(), "~Z20000000D60[Short Name]"), i + "," + j);
				        j++;
				        ds.addItem(new MegaObjectProperty(object.getObject().megaUnnamedField(), "~210000000900[Name]"), i + "," + j);
		            }
		            else  ds.addItem(new MegaObjectProperty(object.getObject().megaUnnamedField(), "~210000000900[Name]"), i + "," + j);
		            j++;
		            ds.addItem(new MegaObjectProperty(object.getObject().megaUnnamedField(), "~f10000000b20[Comment]", ""), i + "," + j);
				}

				ds.addDimension(rowDimension);

				ds.addDimension(columnDimension);

				// The intro text is added before the view, so it appears above the table.
				reportContent.addText(new Text(objectDictionary.getIntro(), true));

				// addDataset returns an id that the View refers to; the title appends the object
				// count, for example " (5)".
				View vBDDObject = new View(reportContent.addDataset(ds));
				String t = "~DWQCi9JiE1sD[Contained Object]";
				vBDDObject.addRenderer("~WCgdfMQqBzc1[table]");
				vBDDObject.addParameter("tabletitle", AnalysisRenderingToolbox.getCodeTemplate(t, root) + " (" + objectDictionary.getObjects().size() + ")");
				reportContent.addView(vBDDObject);

				// Chapters are written only on this non-empty path, after the summary table.
				WriteChapters(diagramObject);
			}
		}

	}

	/**
	 * Reads item 1 of the diagram's DiagramTypeParam collection and collects item 1 of the
	 * MetaClass collection of each DiagramTypeObject whose AddAble value is exactly "1".
	 */
	private MegaCollection getDiagramTypeObject(MegaObject diagramObject) {
		MegaCollection listDiagrammed = diagramObject.getRoot().getSelection("");
		MegaCollection listDiagrammedPar = diagramObject.getCollection("~I300L1mkZxQC[DiagramTypeParam]");
		MegaObject parameterDiagram = listDiagrammedPar.get(1);
		MegaCollection listDiagrammedDiag = parameterDiagram.getCollection("~y200L1GEPHQC[DiagramTypeObject]");
		for (MegaObject objectMega : listDiagrammedDiag) {
			String attributeValue = objectMega.getAttribute("~ZuMbTN9L6H10[DiagramTypeObject AddAble]").getValue();
			if (attributeValue.equals("1")) {
				listDiagrammed.insert(objectMega.getCollection("~m100L1GxPHQC[MetaClass]").get(1));
			}
		}
		return listDiagrammed;
	}

	/**
	 * Recomputes the allowed metaclasses on every call; the break means each input object is added
	 * at most once, however many metaclasses match it.
	 */
	private MegaCollection filtringObjects(MegaCollection list, MegaObject diagramObject) {
		MegaCollection newList = root.getSelection("");
		MegaCollection listDiagramType = getDiagramTypeObject(diagramObject);
		for (MegaObject megaObject : list) {
			for (MegaObject metaClass : listDiagramType) {
				if (filter(megaObject, metaClass, diagramObject)) {
					newList.add(megaObject.getType());
					break;
				}
			}

		}
		return newList;
	}

	/**
	 * Matches when the object's class is the given metaclass, is Diagram, or is item 1 of the
	 * diagram's Described MetaClass collection.
	 */
	private boolean filter(MegaObject objectMega, MegaObject metaClass, MegaObject diagramObject) {
		return objectMega.getType().getClassObject().sameID(metaClass.megaField()) || objectMega.getType().getClassObject().sameID("~KekPBSs3iS10[Diagram]")
				|| objectMega.getType().getClassObject().sameID(diagramObject.getCollection("~RmQQCVd0BDt0[Described MetaClass]").get(1).megaField());
	}

	/**
	 * For each dictionary object, writes a level-3 heading and its Name, then matching diagrams,
	 * then a table of linked objects.
	 */
	private void WriteChapters(MegaObject diagramObject) {
		MegaCollection samePathObjects = null;
		MegaCollection outObjects = root.getSelection("");

		MegaObject shortNameMetaAttribute = root.getCollection("~O20000000Y10[MetaAttribute]").get("~Z20000000D60[Short Name]");
		MegaObject nameMetaAttribute = root.getCollection("~O20000000Y10[MetaAttribute]").get("~210000000900[Name]");
		MegaObject commentMetaAttribute = root.getCollection("~O20000000Y10[MetaAttribute]").get("~f10000000b20[Comment]");
		Text shortT = new Text(shortNameMetaAttribute.getProp("~Z20000000D60[Short Name]"), false);
		shortT.setOrderable(true);
		Text nameT = new Text(nameMetaAttribute.getProp("~Z20000000D60[Short Name]"), false);
		nameT.setOrderable(true);
		int valueObject;
		for (ArchiMateObject aMObject : objectDictionary.getObjects()) {
			
			// valueObject is set to 1 on every pass, so the heading block below runs for each
			// object.
			valueObject=1;
			// A fresh selection per object keeps linked objects from carrying over into the next
			// object's table.
			samePathObjects = root.getSelection("");
			// header entity (DM) ShortName
			if(valueObject!=0){
				Text aMObjectShortName =new Text(aMObject.getObject().getProp("~Z20000000D60[Short Name]"), false);
				aMObjectShortName.setLevel(3);
				reportContent.addText(aMObjectShortName);
				
				reportContent.addMegaObject(new MegaObjectProperty(aMObject.getObject().megaUnnamedField(), "~210000000900[Name]"));
			}
			for (String tableToUpperSource : aMObject.getLinks()) {
				// Follows one link name from the object, sorted by Short Name; an empty result
				// skips the link.
				MegaCollection currentColl = aMObject.getObject().getType().getCollection(tableToUpperSource,"~Z20000000D60[Short Name]", "@INHERITED");
				MegaCollection listSelection = root.getSelection("");
				if (currentColl.size() > 0) {
					currentColl = filtringObjects(currentColl, diagramObject);

					// Only item 1 is checked: if item 1 is a Diagram, the whole collection is
					// treated as diagrams; otherwise every item goes into the linked-objects
					// table.
					if (currentColl.get(1).getID() != null) {
						if (currentColl.get(1).getType("~KekPBSs3iS10[Diagram]").getID() != null) {
							for (MegaObject diagram : currentColl) {
								// Only diagrams whose first Diagram Type has the same field as
								// diagramObject are rendered, each through its own one-row dataset
								// shown as a full page.
								if (diagram.getCollection("~5300L1mGOHQC[Diagram Type]","~Z20000000D60[Short Name]").get(1).megaField().equals(diagramObject.megaField())) {
									Dataset tDiagramDataset = new Dataset("");
									Dimension rowDimension = new Dimension("");
									tDiagramDataset.addDimension(rowDimension);
									rowDimension.addItem(new MegaObjectProperty(diagram.megaField(), "~Z20000000D60[Short Name]"));
									int datasetId = reportContent.addDataset(tDiagramDataset);

									View diagramView = new View(datasetId);
									String t = "~EFgd7GQqBHi0[diagrams]";
									diagramView.addRenderer(t);
									diagramView.addParameter("format", "fullpage");
									reportContent.addView(diagramView);
								}
							}
						} 
						else{
							for (MegaObject linkedObject : currentColl) {
								samePathObjects.insert(linkedObject);
							}
						}	
					}
				}

			}

			// Each entry is a path of link names; every object reached at any step of the path is
			// collected before filtering.
			for (String[] middleObject : aMObject.getIndirectLinks()) {
				MegaCollection listOfMiddleLinks = root.getSelection("");
				getObjectsByPath(aMObject.getObject(), middleObject, listOfMiddleLinks);
				for (MegaObject objectMega : filtringObjects(listOfMiddleLinks, diagramObject)) {
					samePathObjects.insert(objectMega);
				}
			}
			// ShortName------Name------Comment
			if (samePathObjects.size() > 0) {
				Dataset dataset = new Dataset("");
				Dimension rowDimension = new Dimension("");
				Dimension columnDimension = new Dimension("");
				
				columnDimension.addItem(shortT);
				columnDimension.addItem(nameT);
				columnDimension.addItem(new Text(commentMetaAttribute.getProp("~Z20000000D60[Short Name]"), false));
				rowDimension.setSize(samePathObjects.size());
				// This table always has three columns, unlike the summary, which can have two.
				int j = 3;
				columnDimension.setSize(j);
				int k = 0;
				int m = 1;
				for (MegaObject newObject : samePathObjects) {
					m=1;
					k++;
					dataset.addItem(new MegaObjectProperty(newObject.megaUnnamedField(), "~Z20000000D60[Short Name]"), k + "," + m);
					m++;
					dataset.addItem(new MegaObjectProperty(newObject.megaUnnamedField(), "~210000000900[Name]"), k + "," + m);
					m++;
					dataset.addItem(new MegaObjectProperty(newObject.megaUnnamedField(), "~f10000000b20[Comment]", ""), k + "," + m);
				}
				dataset.addDimension(rowDimension);

				dataset.addDimension(columnDimension);

				String t = "~cZQC7GJiEnvD[Linked Objects]";
				View view = new View(reportContent.addDataset(dataset));
				view.addRenderer("~WCgdfMQqBzc1[table]");
				view.addParameter("tabletitle", AnalysisRenderingToolbox.getCodeTemplate(t, root) + " (" + samePathObjects.size() + ")");
				reportContent.addView(view);
			}

		}

	}

	/**
	 * For example, the path {L1, L2} follows L1 from initialEntry, adds each object reached, then
	 * follows L2 from each of them. Recursion stops when the path is empty, so the depth is at
	 * most the path length.
	 */
	private void getObjectsByPath(MegaObject initialEntry, String[] shortNames, MegaCollection outObjects) {

		// follows the path of links recursively, collecting every object reached

		if (shortNames.length > 0) {
			// The path minus its first link, passed down to each object reached.
			String[] cuttedPath = new String[shortNames.length - 1];
			for (int i = 0; i < cuttedPath.length; i++) {
				cuttedPath[i] = shortNames[i + 1];
			}
				MegaCollection coll = initialEntry.getType().getCollection(shortNames[0],"~Z20000000D60[Short Name]", "@INHERITED");
				for (MegaObject addobject : coll) {
	                // Duplicates are not added again, but the recursion still continues from them.
	                if (!outObjects.get(addobject).exists()) {
	                	outObjects.add(addobject);
	                }	
					getObjectsByPath(addobject, cuttedPath, outObjects);
				}

		}
	}

}
