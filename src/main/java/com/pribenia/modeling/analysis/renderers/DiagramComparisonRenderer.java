/*
 * Renders a report view that compares two diagrams, embedding one JSON description and one picture
 * per diagram in the HTML output. Generate loads the dataset into a DiagramComparisonContext. The
 * first dimension lists each compared diagram as a level 0 item, followed by its elements, links
 * and paths. The second dimension lists group classifiers, tied to those items by Boolean cells.
 * GenerateJSONData then runs DrawingToJSON.Generate and GenerateDiagramImage for each of the first
 * two diagrams, matching drawn items back to loaded ones through the context's sorted sets.
 * Repository and drawing handles are released explicitly after use.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.DiagramComparisonRenderer.DiagramComparisonContext.DiagramCompared;
import com.pribenia.modeling.analysis.renderers.DiagramComparisonRenderer.DiagramComparisonContext.DiagramElement;
import com.pribenia.modeling.analysis.renderers.DiagramComparisonRenderer.DiagramComparisonContext.DiagramLink;
import com.pribenia.modeling.analysis.renderers.DiagramComparisonRenderer.DiagramComparisonContext.DiagramPath;
import com.pribenia.modeling.analysis.renderers.DiagramComparisonRenderer.DiagramComparisonContext.ElementWithGroupClassifier;
import com.pribenia.modeling.analysis.renderers.DiagramComparisonRenderer.DiagramComparisonContext.GroupClassifier;
import com.pribenia.modeling.analysis.renderers.DiagramComparisonRenderer.DiagramComparisonContext.GroupClassifierRef;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaDrawing.DrawingHotZone;
import com.pribenia.modeling.api.MegaDrawing.DrawingHotZoneCollection;
import com.pribenia.modeling.api.MegaDrawing.DrawingItem;
import com.pribenia.modeling.api.MegaDrawing.DrawingItemCollection;
import com.pribenia.modeling.api.MegaDrawing.DrawingLinePoints;
import com.pribenia.modeling.api.MegaDrawing.DrawingLink;
import com.pribenia.modeling.api.MegaDrawing.DrawingLinkCollection;
import com.pribenia.modeling.api.MegaDrawing.DrawingObject;
import com.pribenia.modeling.api.MegaDrawing.DrawingObjectCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.jni.MegaDrawingProxy;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * ViewRenderer interface Implementation to display two diagrams from a dataset
 * 
 * Json Format = { "source":{...jsonDiagram}, "target":{...jsonDiagram},
 * "groupClassifier":[...], "type":"diagramcomp", "ElementID":... }
 */
public class DiagramComparisonRenderer implements ViewRenderer {
	/**
	 * Key names of the JSON tree, nested to mirror where each key appears: root keys here,
	 * per-diagram keys in Diagram, and per-classifier keys in GroupClassifier. The same literal
	 * can appear at several levels, for example "groupClassifier" both at the root and inside each
	 * element.
	 */
	static class JSONRoot {
		public static final String Type = "type";
		public static final String ElementId = "ElementID";
		public static final String Source = "source";
		public static final String Target = "target";
		public static final String ArrayGroupClassifier = "groupClassifier";

		/**
		 * Keys of one diagram object. DrawingToJSON.Generate builds it and GenerateDiagram adds
		 * the image keys. The three arrays are written only when they hold at least one entry.
		 */
		static class Diagram {
			public static final String MapIdabs = "idabs";
			public static final String ArrayElement = "elements";
			public static final String ArrayLink = "links";
			public static final String ArrayPath = "paths";
			public static final String ImagePath = "image";
			public static final String ImageHeight = "imageHeight";
			public static final String ImageWidth = "imageWidth";

			/**
			 * Keys of one shape entry. proppage carries the repository object's id string and
			 * contextualmenu the "id.classid" string from ContextualMenuBuild. The four positions
			 * are relative to the drawing origin.
			 */
			static class Element {
				public static final String ElementPropertyPage = "proppage";
				public static final String ElementContextualMenu = "contextualmenu";

				public static final String ElementName = "name";
				public static final String PosLeft = "left";
				public static final String PostTop = "top";
				public static final String PostRight = "right";
				public static final String PosBottom = "bottom";
				public static final String ArrayTextField = "textField";
				public static final String ArrayGroupClassifierRef = "groupClassifier";

				static class TextField {
					public static final String ArrayHotZzone = "hotZone";

					static class HotZone {
						public static final String ArrayPolygon = "polygon";
						public static final String HotZoneName = "name";
						public static final String HotZonePropertyPage = "proppage";
						public static final String HotZoneContextualMenu = "contextualmenu";

						static class Point {
							public static final String X = "x";
							public static final String Y = "y";
						}
					}
				}

				/**
				 * Keys of each classifier reference attached to an element, link or path. tooltip
				 * is omitted when the dataset cell gave none or an empty one.
				 */
				static class GroupClassifierRef {
					public static final String GroupClassifierRefIdabs = "idabs";
					public static final String GroupClassifierRefTooltip = "tooltip";
				}

			}

			/**
			 * Keys of one link entry. major and minor hold the ids of the opposite and direct end
			 * objects, and the two leg keys hold the role ids that are also used to find the
			 * link's classifiers.
			 */
			static class Link {
				public static final String Major = "major";
				public static final String Minor = "minor";
				public static final String LegDirect = "legDirect";
				public static final String LegOpposite = "legOpposite";
				public static final String ArrayPoint = "points";

				static class Point {
					public static final String Abscissa = "abscissa";
					public static final String Ordinate = "ordinate";
				}
			}

			/**
			 * Keys of one path entry. idabs is the id of the repository object behind a drawing
			 * object that belongs to the path, and points come from the enclosing path item.
			 */
			static class Path {
				public static final String PathIdabs = "idabs";
				public static final String ArrayPoint = "points";

				static class Point {
					public static final String Abscissa = "abscissa";
					public static final String Ordinate = "ordinate";
				}
			}
		};

		/**
		 * Keys of the root classifier array; color and icon are left out when null.
		 */
		static class GroupClassifier {
			public static final String Idabs = "idabs";
			public static final String Name = "name";
			public static final String Color = "color";
			public static final String Icon = "icon";
		};
	}

	/**
	 * Drawing to Json Conversion
	 */
	public static class DrawingToJSON {
		/**
		 * Property identifier passed to getProp to read the name written for shapes and hot zones.
		 */
		public static final String PROP_SHORTNAME = "~Z20000000D60[ShortName]"; // Used
																				// on
		// Node

		public static class DrawingAdjustment {
			/**
			 * Drawing origin, already scaled by 24/360, so AbscissaAdjust and OrdinateAdjust can
			 * subtract it directly from item coordinates scaled the same way.
			 */
			final double left;
			final double top;

			private DrawingAdjustment(double left, double top) {
				this.left = left;
				this.top = top;
			}

			static DrawingAdjustment Create(MegaDrawing drw) {
				// Both axes use the same factor: a drawing left of 1500 gives 1500 * 24 / 360 =
				// 100.
				double left = (drw.getLeft() * 24) / 360.0; // 1/24eme de pouces
				// ==>
				// cm
				double top = (drw.getTop() * 24) / 360.0; // 1/24eme de pouces
															// ==> cm
				return new DrawingAdjustment(left, top);
			}

		}

		/**
		 * Builds the JSON of one diagram: its id string, then shapes, links and paths in that
		 * order, each array added only when non-empty. The try-with-resources closes the drawing
		 * proxy before the toolkit, environment and root taken from mObj are released, in reverse
		 * order of acquisition. The caller adds the image keys afterwards.
		 */
		public static ObjectNode Generate(MegaObject mObj, DiagramComparisonContext context,
				DiagramCompared diagramCompared) {
			MegaRoot p_root = mObj.getRoot();
			MegaCurrentEnvironment p_currentEnv = p_root.currentEnvironment();
			MegaToolkit p_toolkit = p_currentEnv.toolkit();
			String mObj_StringID = p_toolkit.getString64FromID(mObj.getID());

			// JSON Tree Construction
			ObjectNode jSONRoot = null;
			try (MegaDrawing drawing = new MegaDrawingProxy(mObj);) {
				jSONRoot = CommonJson.getJSONObjectMapper().createObjectNode();
				jSONRoot.put(JSONRoot.Diagram.MapIdabs, mObj_StringID);

				// JSON <Elements> Node Generation
				ArrayNode elementsNode = CommonJson.getJSONObjectMapper().createArrayNode();
				GenerateElements(p_toolkit, drawing, context, diagramCompared, elementsNode);
				if (0 < elementsNode.size()) {
					jSONRoot.put(JSONRoot.Diagram.ArrayElement, elementsNode);
				}
				// JSON <Links> Node Generation
				ArrayNode linksNode = CommonJson.getJSONObjectMapper().createArrayNode();
				GenerateLinks(p_toolkit, drawing, context, diagramCompared, linksNode);
				if (0 < linksNode.size()) {
					jSONRoot.put(JSONRoot.Diagram.ArrayLink, linksNode);
				}
				// JSON <Paths> Node Generation
				ArrayNode pathsNode = CommonJson.getJSONObjectMapper().createArrayNode();
				GeneratePaths(p_toolkit, drawing, context, diagramCompared, pathsNode);
				if (0 < pathsNode.size()) {
					jSONRoot.put(JSONRoot.Diagram.ArrayPath, pathsNode);
				}
			}

			p_toolkit.release();
			p_currentEnv.release();
			p_root.release();
			return jSONRoot;
		}

		/**
		 * Copies the classifier references of a matched dataset item into the JSON node as an
		 * array of idabs and optional tooltip. A null item, or one without references, leaves the
		 * node unchanged. References come out in idabs order because the item keeps them in a
		 * TreeSet.
		 */
		private static void ElementWithGroupClassifierProcess(ElementWithGroupClassifier element,
				ObjectNode elementNode) {
			if (null != element) {
				ArrayNode groupClassifierRefArray = CommonJson.getJSONObjectMapper().createArrayNode();
				for (GroupClassifierRef ref : element.getGroupClassifiers()) {
					ObjectNode groupClassifierRefNode = CommonJson.getJSONObjectMapper().createObjectNode();
					groupClassifierRefNode.put(JSONRoot.Diagram.Element.GroupClassifierRef.GroupClassifierRefIdabs,
							ref.idabs);
					if (null != ref.tooltip) {
						groupClassifierRefNode.put(JSONRoot.Diagram.Element.GroupClassifierRef.GroupClassifierRefTooltip,
								ref.tooltip);
					}
					groupClassifierRefArray.add(groupClassifierRefNode);
				}
				if (0 < groupClassifierRefArray.size()) {
					elementNode.put(JSONRoot.Diagram.Element.ArrayGroupClassifierRef, groupClassifierRefArray);
				}
			}
		}

		/**
		 * Emits one entry per drawing object that is not part of a path and whose repository
		 * object exists. Objects are taken through the index array from
		 * AnalysisRenderingToolbox.SortByZ, walked from its last slot to its first, so the JSON
		 * order is the reverse of that array. Each entry gets a name, property page id, context
		 * menu tag, adjusted box and text fields with hot zones. When the dataset listed the
		 * object under this diagram, the entry also gets its classifier references.
		 */
		private static void GenerateElements(MegaToolkit p_toolkit, MegaDrawing drawing,
				DiagramComparisonContext context, DiagramCompared diagramCompared, ArrayNode elementsNode) {
			// Drawing Alignement --> Calcul de l'offset pour la conversion des
			// coordonnées en cm
			DrawingAdjustment drawingAdjustment = DrawingAdjustment.Create(drawing);

			// Collecte des DrawingElement's du diagramme
			DrawingObjectCollection drawingObjectCollection = drawing.getDrawingObjects();

			int iDrawingObjectCollectionCount = drawingObjectCollection.size();

			int[] aDrawingObjectIndexes = AnalysisRenderingToolbox.SortByZ(drawingObjectCollection,
					iDrawingObjectCollectionCount);

			// Pour chaque DrawingElement's du diagramme
			for (int i = iDrawingObjectCollectionCount; i > 0; i--) {
				// i runs from the count down to 1, so i - 1 covers every slot from the last down
				// to 0; with three objects the slots read are 2, 1, 0.
				DrawingObject drawingObject = drawingObjectCollection.get(aDrawingObjectIndexes[i - 1]);
				// Objects inside a path are skipped here because GeneratePaths emits them under
				// the paths array.
				if (!IsPath(drawingObject)) {

					// Process DrawingElement's si il représente un élément de
					// modèle
					MegaObject repositoryObject = drawingObject.getRepositoryObject();
					// A drawing object without an existing repository object produces no entry,
					// but its repository handle is still released below.
					if (repositoryObject.exists()) {

						// Récupération de l'idAbs de l'objet
						String repositoryObject_StringID = p_toolkit.getString64FromID(repositoryObject.getID());

						// Récupération du nom du repositoryObject (peut etre
						// astucé)
						String repositoryObject_Name = repositoryObject.getProp(PROP_SHORTNAME);

						// Ajout d'un élément dans le JSON
						ObjectNode jsonElement = CommonJson.getJSONObjectMapper().createObjectNode();
						jsonElement.put(JSONRoot.Diagram.Element.ElementName, repositoryObject_Name);
						jsonElement.put(JSONRoot.Diagram.Element.ElementPropertyPage, repositoryObject_StringID);
						// The context menu tag joins the object id and its class id with a dot, so
						// object id X of class id Y gives "X.Y".
						jsonElement.put(JSONRoot.Diagram.Element.ElementContextualMenu,
								ContextualMenuBuild(p_toolkit, repositoryObject));
						jsonElement.put(JSONRoot.Diagram.Element.PosLeft,
								AbscissaAdjust(drawingAdjustment, drawingObject.getLeft()));
						jsonElement.put(JSONRoot.Diagram.Element.PostRight,
								AbscissaAdjust(drawingAdjustment, drawingObject.getRight()));
						jsonElement.put(JSONRoot.Diagram.Element.PostTop,
								OrdinateAdjust(drawingAdjustment, drawingObject.getTop()));
						jsonElement.put(JSONRoot.Diagram.Element.PosBottom,
								OrdinateAdjust(drawingAdjustment, drawingObject.getBottom()));

						// Un DrawingElement peut contenir 1 ou n champ texte.
						// Chaque champ texte peut lui meme contenir 0 ou n
						// Hotzone.
						// Le resultat de la search des Hotzone est un graphe
						// dont les
						// noeuds feuille peuvent etre vide
						GenerateElementFields(p_toolkit, jsonElement, drawingAdjustment, drawingObject);

						// Lookup by the object's id string in this diagram's element set. Objects
						// not listed in the dataset under this diagram get no groupClassifier key.
						DiagramElement diagramElement = context.DiagramComparedElementSearch(diagramCompared,
								repositoryObject_StringID);
						if (null != diagramElement) {
							ElementWithGroupClassifierProcess(diagramElement, jsonElement);
						}

						elementsNode.add(jsonElement);
					}
					// Released whether or not the repository object exists.
					repositoryObject.release();
				}
				drawingObject.release();
			}

			// API Leak : Release de la collection de DrawingObject's
			drawingObjectCollection.release();
		}

		/**
		 * Scales a raw coordinate by 24/360, subtracts the scaled drawing left and rounds to the
		 * nearest whole unit. A point at 4500 on a drawing whose left is 1500 gives 300 - 100 =
		 * 200. OrdinateAdjust does the same on the vertical axis with the drawing top.
		 */
		private static long AbscissaAdjust(DrawingAdjustment drawingAdjustment, int point_abscissa) {
			return Math.round(((point_abscissa * 24.0) / 360.0) - drawingAdjustment.left);
		}

		private static long OrdinateAdjust(DrawingAdjustment drawingAdjustment, int point_ordinate) {
			return Math.round(((point_ordinate * 24.0) / 360.0) - drawingAdjustment.top);
		}

		/**
		 * Generate the positions of each item in the text zone
		 * 
		 * @param p_toolkit
		 * @param elementNode
		 * @param drawElement
		 */
		private static void GenerateElementFields(MegaToolkit p_toolkit, ObjectNode elementNode,
				DrawingAdjustment drawAdjust, DrawingObject drawElement) {

			// Text fields of the shape, each of which may hold hot zones. Only hot zones end up in
			// the JSON, so a text field without any kept hot zone is dropped, and a shape with
			// none gets no textField key.
			DrawingItemCollection collectionText = (DrawingItemCollection) drawElement
					.getCollection("ModeOcc_TextFields");
			if (collectionText != null) {
				ArrayNode elText = CommonJson.getJSONObjectMapper().createArrayNode(); // Text
																						// elements
				// if
				// any
				for (Iterator iterator = collectionText.iterator(); iterator.hasNext();) {
					DrawingItem text = (DrawingItem) iterator.next();
					ObjectNode jsonText = CommonJson.getJSONObjectMapper().createObjectNode();

					DrawingHotZoneCollection collectionHZ = (DrawingHotZoneCollection) text
							.getCollection("DrwText_HotZones");
					if (collectionHZ != null) {
						ArrayNode jsonHZSet = CommonJson.getJSONObjectMapper().createArrayNode(); // HotZone
																									// elements
																									// if
																									// any

						for (Iterator iterator1 = collectionHZ.iterator(); iterator1.hasNext();) {
							DrawingHotZone hotZone = (DrawingHotZone) iterator1.next();
							ObjectNode jsonHZ = CommonJson.getJSONObjectMapper().createObjectNode();

							// Load the hotzone name & property page
							MegaObject refObj = (MegaObject) hotZone.GetProp("MegaObject");
							// A hot zone linked to an existing repository object gets its name, id
							// and context menu tag. A hot zone whose object does not exist still
							// gets an entry carrying only its polygon.
							if (refObj.exists()) {
								jsonHZ.put(JSONRoot.Diagram.Element.TextField.HotZone.HotZoneName,
										refObj.getProp(PROP_SHORTNAME));
								jsonHZ.put(JSONRoot.Diagram.Element.TextField.HotZone.HotZonePropertyPage,
										p_toolkit.getString64FromID(refObj.getID()));
								jsonHZ.put(JSONRoot.Diagram.Element.TextField.HotZone.HotZoneContextualMenu,
										ContextualMenuBuild(p_toolkit, refObj));
							}
							// Load the polygon
							DrawingLinePoints aPoly = (DrawingLinePoints) hotZone.GetProp("Area");
							// The hot zone's area polygon, each vertex shifted and scaled like the
							// shape box. A hot zone with zero vertices is discarded at the check
							// below.
							ArrayNode jsonpoly = CommonJson.getJSONObjectMapper().createArrayNode();
							for (int i = 0; i < aPoly.count(); i++) {
								ObjectNode jsonpoint = CommonJson.getJSONObjectMapper().createObjectNode();
								jsonpoint.put(JSONRoot.Diagram.Element.TextField.HotZone.Point.X,
										AbscissaAdjust(drawAdjust, aPoly.getAbscissa(i)));
								jsonpoint.put(JSONRoot.Diagram.Element.TextField.HotZone.Point.Y,
										OrdinateAdjust(drawAdjust, aPoly.getOrdinate(i)));
								jsonpoly.add(jsonpoint);
							}
							if (0 < jsonpoly.size()) {
								jsonHZ.put(JSONRoot.Diagram.Element.TextField.HotZone.ArrayPolygon, jsonpoly);
								jsonHZSet.add(jsonHZ);
							}
							refObj.release();
							hotZone.release();
						}
						if (0 < jsonHZSet.size()) {
							jsonText.put(JSONRoot.Diagram.Element.TextField.ArrayHotZzone, jsonHZSet);
						}
						collectionHZ.release();
					}
					// Only text fields that received a hotZone array are kept.
					if (jsonText.has(JSONRoot.Diagram.Element.TextField.ArrayHotZzone)) {
						elText.add(jsonText);
					}
					text.release();
				}
				if (0 < elText.size())
					elementNode.put(JSONRoot.Diagram.Element.ArrayTextField, elText);
				// release the text collection
				collectionText.release();
			}
		}

		/**
		 * Generate the unique Tag which is a combination of the owner ID, the
		 * role Id (collection Id) and the target ID
		 * 
		 * @param fromRoot
		 *            : root for query
		 * @param toolkit
		 *            : toolkit for query
		 * @param ownerID
		 * @param collectionId
		 * @param targetID
		 * @return
		 */
		private static String PathBuild(MegaRoot fromRoot, MegaToolkit toolkit, String ownerID, String collectionId,
				String targetID) {

			// Resolves the owner, then the owner's collection for the given role id, then the
			// target inside that collection, and returns the target's repository path. That path
			// string is the key under which DiagramLink entries were loaded from the dataset.
			MegaObject owner = fromRoot.getObjectFromID(toolkit.getIDFromString(ownerID));
			MegaCollection collection = owner.getCollection(toolkit.getIDFromString(collectionId), new Object[] {});
			MegaObject target = collection.get(toolkit.getIDFromString(targetID));

			// Donne la concatenation du chemin complet (objet au chemin de
			// classe)
			String sPath = target.getPath();
			// Handles are released from innermost to outermost once the path is read.
			target.release();
			collection.release();
			owner.release();
			return sPath;
		}

		/**
		 * Finds the dataset link entry for a drawn link by building its path first from the
		 * opposite end through the direct leg to the direct end. If that finds nothing, it tries
		 * from the direct end through the opposite leg to the opposite end. Returns null when
		 * either end object is missing or neither path matches an entry of this diagram.
		 */
		private static DiagramLink DrawingLinkContextShearch(MegaToolkit toolkit, MegaDrawing drawing,
				DrawingLink drawingLink, DiagramComparisonContext context, DiagramCompared diagramCompared) {
			DiagramLink ret = null;
			MegaRoot fromRoot = drawing.getRoot();
			DrawingObject oppositeDrawingObject = drawingLink.getOppositeDrawingObject();
			if (null != oppositeDrawingObject) {
				DrawingObject directDrawingObject = drawingLink.getDirectDrawingObject();
				if (null != directDrawingObject) {
					String oppositeDrawingObjectId = toolkit.getString64FromID(oppositeDrawingObject.getId());
					String directDrawingObjectId = toolkit.getString64FromID(directDrawingObject.getId());
					String directLegId = toolkit.getString64FromID(drawingLink.getDirectLegId());
					String oppositeLegId = toolkit.getString64FromID(drawingLink.getOppositeLegId());

					// First attempt: owner is the opposite end, role is the direct leg, target is
					// the direct end.
					String linkStringId = PathBuild(fromRoot, toolkit, oppositeDrawingObjectId, directLegId,
							directDrawingObjectId);
					ret = context.DiagramComparedLinkSearch(diagramCompared, linkStringId);

					// Second attempt with the roles swapped, so a link matches whichever end the
					// dataset path started from.
					if (null == ret) {
						linkStringId = PathBuild(fromRoot, toolkit, directDrawingObjectId, oppositeLegId,
								oppositeDrawingObjectId);
						ret = context.DiagramComparedLinkSearch(diagramCompared, linkStringId);
					}
					directDrawingObject.release();
				}
				oppositeDrawingObject.release();

			}
			fromRoot.release();
			return ret;
		}

		/**
		 * Access each items in the drawing. If items are of type link, then
		 * generate an entry in the JSON with two array : points and context
		 * links
		 * 
		 * @param p_toolkit
		 * @param drawing
		 * @param diagramCompared
		 * @param linksNode
		 */
		private static void GenerateLinks(MegaToolkit p_toolkit, MegaDrawing drawing, DiagramComparisonContext context,
				DiagramCompared diagramCompared, ArrayNode linksNode) {
			// Drawing Alignement --> Calcul de l'offset pour la conversion des
			// coordonnées en cm
			DrawingAdjustment drawingAdjustment = DrawingAdjustment.Create(drawing);

			// Links only; shapes and paths are read from the object collection by the other
			// generators.
			DrawingLinkCollection drawingLinkCollection = drawing.getDrawingLinks();
			if (drawingLinkCollection != null) {

				for (Iterator iterator = drawingLinkCollection.iterator(); iterator.hasNext();) {
					DrawingLink drawingLink = (DrawingLink) iterator.next();
					DrawingItem drawingItem = drawingLink.getDrawingItem();
					boolean bPath = IsPath(drawingItem);
					boolean bVisible = IsVisible(drawingItem);
					// A link is emitted only when it is visible and not part of a path, since path
					// segments are emitted by GeneratePaths.
					boolean bShown = !bPath && bVisible;
					if (bShown) {

						ObjectNode jsonLink = CommonJson.getJSONObjectMapper().createObjectNode();

						DrawingObject oppositeDrawingObject = drawingLink.getOppositeDrawingObject();
						DrawingObject directDrawingObject = drawingLink.getDirectDrawingObject();
						String oppositeDrawingObjectId = p_toolkit.getString64FromID(oppositeDrawingObject.getId());
						String directDrawingObjectId = p_toolkit.getString64FromID(directDrawingObject.getId());

						String directLegId = p_toolkit.getString64FromID(drawingLink.getDirectLegId());
						String oppositeLegId = p_toolkit.getString64FromID(drawingLink.getOppositeLegId());

						// major is the opposite end and minor the direct end, each as the id
						// string of the end drawing object; the leg ids follow the same direct and
						// opposite naming.
						jsonLink.put(JSONRoot.Diagram.Link.Major, oppositeDrawingObjectId);
						jsonLink.put(JSONRoot.Diagram.Link.Minor, directDrawingObjectId);
						jsonLink.put(JSONRoot.Diagram.Link.LegDirect, directLegId);
						jsonLink.put(JSONRoot.Diagram.Link.LegOpposite, oppositeLegId);

						ArrayNode jsonPointSet = CommonJson.getJSONObjectMapper().createArrayNode();

						// The link's frame points, shifted and scaled like every other coordinate.
						DrawingLinePoints drwLink = (DrawingLinePoints) drawingItem
								.getItemProperty("DrwLine_FramePoints");
						for (int i = 0; i < drwLink.count(); i++) {
							ObjectNode jsonPoint = CommonJson.getJSONObjectMapper().createObjectNode();
							jsonPoint.put(JSONRoot.Diagram.Link.Point.Abscissa,
									AbscissaAdjust(drawingAdjustment, drwLink.getAbscissa(i)));
							jsonPoint.put(JSONRoot.Diagram.Link.Point.Ordinate,
									OrdinateAdjust(drawingAdjustment, drwLink.getOrdinate(i)));

							jsonPointSet.add(jsonPoint);
						}
						// A link with no frame point is left out completely, including its
						// classifier lookup.
						if (0 < jsonPointSet.size()) {
							jsonLink.put(JSONRoot.Diagram.Link.ArrayPoint, jsonPointSet);

							MegaRoot fromRoot = drawing.getRoot();
							DiagramLink diagramLink = DrawingLinkContextShearch(p_toolkit, drawing, drawingLink,
									context, diagramCompared);
							if (null != diagramLink) {
								ElementWithGroupClassifierProcess(diagramLink, jsonLink);
							}
							fromRoot.release();

							linksNode.add(jsonLink);
						}

						directDrawingObject.release();
						oppositeDrawingObject.release();
					}
					drawingItem.release();
					drawingLink.release();
				}

				// API Leak : Release de la collection de DrawingLink's'
				drawingLinkCollection.release();
			}
		}

		/**
		 * Access each item in drawing. If the item is of class path, then
		 * create an entry in the paths JSON Array
		 * 
		 * @param p_toolkit
		 * @param drawing
		 * @param diagramCompared
		 * @param pathsNode
		 */
		private static void GeneratePaths(MegaToolkit p_toolkit, MegaDrawing drawing,
				DiagramComparisonContext context, DiagramCompared diagramCompared, ArrayNode pathsNode) {
			// Drawing Alignement --> Calcul de l'offset pour la conversion des
			// coordonnées en cm
			DrawingAdjustment drawingAdjustment = DrawingAdjustment.Create(drawing);

			// Collecte des DrawingElement's du diagramme
			DrawingObjectCollection drawingObjectCollection = drawing.getDrawingObjects();

			// Pour chaque DrawingElement's du diagramme
			for (Iterator iterator = drawingObjectCollection.iterator(); iterator.hasNext();) {

				// Paths are found through their members: every drawing object is visited, and each
				// one whose parent item is a visible path yields one entry. Entries are not
				// merged, so two members under the same path give two entries with that path's
				// points.
				DrawingObject drawingObject = (DrawingObject) iterator.next();

				// Process DrawingElement's si il représente un élément de
				// modèle
				DrawingItem drawingItem = drawingObject.getDrawingItem();
				DrawingItem drawingPath = (DrawingItem) drawingItem.getItemProperty("ParentDrawingItem");
				if (null != drawingPath) {
					// Same class name test as IsPath, plus a visibility check of the parent path
					// through IsVisible.
					if (drawingPath.getDrawClassName().equals("ModeDrwPath") && IsVisible(drawingPath)) {
						ObjectNode jsonPath = CommonJson.getJSONObjectMapper().createObjectNode();
						// The entry's idabs comes from the member object's repository object, and
						// that id is also the key for DiagramComparedPathSearch.
						MegaObject pathRepositoryObject = drawingObject.getRepositoryObject();
						// Récupération de l'idAbs de l'objet
						String pathId = p_toolkit.getString64FromID(pathRepositoryObject.getID());
						jsonPath.put(JSONRoot.Diagram.Path.PathIdabs, pathId);
						DiagramPath diagramPath = context.DiagramComparedPathSearch(diagramCompared, pathId);
						if (null != diagramPath) {
							ElementWithGroupClassifierProcess(diagramPath, jsonPath);
						}
						ArrayNode jsonPointSet = CommonJson.getJSONObjectMapper().createArrayNode();

						// Points are read from the parent path item, not from the member object.
						DrawingLinePoints drwLink = (DrawingLinePoints) drawingPath.getItemProperty("DrwLine_FramePoints");
						for (int i = 0; i < drwLink.count(); i++) {
							ObjectNode jsonPoint = CommonJson.getJSONObjectMapper().createObjectNode();
							jsonPoint.put(JSONRoot.Diagram.Path.Point.Abscissa,
									AbscissaAdjust(drawingAdjustment, drwLink.getAbscissa(i)));
							jsonPoint.put(JSONRoot.Diagram.Path.Point.Ordinate,
									OrdinateAdjust(drawingAdjustment, drwLink.getOrdinate(i)));
							jsonPointSet.add(jsonPoint);
						}
						if (0 < jsonPointSet.size()) {
							jsonPath.put(JSONRoot.Diagram.Path.ArrayPoint, jsonPointSet);
						}
						// Unlike links, a path entry is kept even when it has no points; only the
						// points key is then missing.
						pathsNode.add(jsonPath);
						pathRepositoryObject.release();
					}
					drawingPath.release();
				}
				drawingItem.release();
				drawingObject.release();
			}

			// API Leak : Release de la collection de DrawingObject's
			drawingObjectCollection.release();
		}

		/**
		 * An item counts as visible only when its user-hidden flag is false and the drawing
		 * reports it visible. The UserHidden property must come back as a Boolean for the cast.
		 */
		private static boolean IsVisible(DrawingItem drawingItem) {
			boolean bUserHidden = (Boolean) drawingItem.getItemProperty("UserHidden");
			boolean bVisible = drawingItem.isVisible();
			return !bUserHidden && bVisible;
		}

		/*
		 * Determines if a ModeDrawingItem is part of a DraftPath
		 */
		private static boolean IsPath(DrawingItem drawingItem) {
			boolean ret = false;
			// An item belongs to a path when its parent drawing item exists and has draw class
			// "ModeDrwPath". The parent handle is released before returning.
			DrawingItem drawingPath = (DrawingItem) drawingItem.getItemProperty("ParentDrawingItem");
			if (null != drawingPath) {
				if (drawingPath.getDrawClassName().equals("ModeDrwPath")) {
					ret = true;
				}
				drawingPath.release();
			}
			return ret;
		}

		/*
		 * Determines if a ModeDrawingObject is part of a DraftPath
		 */
		private static boolean IsPath(DrawingObject drawingObject) {
			// Same test for a drawing object, made through its drawing item, which is released
			// after the test.
			DrawingItem drawingItem = drawingObject.getDrawingItem();
			boolean ret = IsPath(drawingItem);
			drawingItem.release();
			return ret;
		}

		/**
		 * Generate a tag which is the combination of the id and classid of an
		 * object
		 * 
		 * @param p_toolkit
		 * @param refObj
		 * @return
		 */
		public static String ContextualMenuBuild(MegaToolkit p_toolkit, MegaObject refObj) {
			// Builds "objectId.classId" from the two id strings of the object. Shapes and hot
			// zones use the same format.
			StringBuilder sContextMenu = new StringBuilder();
			sContextMenu.append(p_toolkit.getString64FromID(refObj.getID()));
			sContextMenu.append(".");
			sContextMenu.append(p_toolkit.getString64FromID(refObj.getClassID()));
			return sContextMenu.toString();
		}
	}

	/**
	 * Diagram Comparison Context Object
	 */
	public static class DiagramComparisonContext {
		/**
		 * Names of renderer parameters read from dataset items: type on first-dimension items,
		 * color and icon on second-dimension items, and tooltip on the Boolean cells.
		 */
		public static final String DIM1_DIAGRAMELEMENT_PROP_TYPE = "type";
		public static final String DIM2_GROUPCLASSIFICATION_PROP_COLOR = "color";
		public static final String DIM2_GROUPCLASSIFICATION_PROP_ICON = "icon";
		public static final String DIM2_GROUPCLASSIFIERREF_PROP_TOOLTIP = "tooltip";

		/**
		 * groupClassifierAdd returns false when the element already holds a reference with the
		 * same classifier id.
		 */
		public interface IElementWithGroupClassifier {
			boolean groupClassifierAdd(String groupClassifierIdabs, String groupClassifierToolTip);

			Iterable<GroupClassifierRef> getGroupClassifiers();
		}

		/**
		 * Kind of a non-diagram item in the first dimension, chosen from its type parameter. The
		 * internal value is the parameter text that is matched.
		 */
		public enum DiagramElementType {
			Element(""), Link("Link"), Path("Path");

			private final String _internalValue;
			private static final DiagramElementType _default = Element;

			private DiagramElementType(String internalValue) {
				_internalValue = internalValue;
			}

			/**
			 * Matches the parameter exactly and case-sensitively; null, empty or unknown text
			 * gives Element. For example "Link" gives Link, while "link" gives Element.
			 */
			public static DiagramElementType createInstance(String internalValue) {
				DiagramElementType ret = _default;
				if (null != internalValue) {
					for (DiagramElementType e : DiagramElementType.values()) {
						if (e._internalValue.equals(internalValue)) {
							ret = e;
							break;
						}
					}
				}
				return ret;
			}

			/**
			 * Returns the matched parameter text, so Element prints as an empty string.
			 */
			@Override
			public String toString() {
				return _internalValue;
			}
		}

		/**
		 * One entry per level 0 item of the first dimension, in dataset order. The renderer uses
		 * the first as source and the second as target.
		 */
		final ArrayList<DiagramCompared> lstDiagramCompared = new ArrayList<DiagramCompared>();

		/**
		 * Immutable group classifier built from one second-dimension item. Its idabs is a freshly
		 * generated id, not the item's own id.
		 */
		public static class GroupClassifier {
			public final String idabs;
			public final String name;
			public final String color;
			public final String icon;

			public GroupClassifier(String idabs, String name, String color, String icon) {
				this.idabs = idabs;
				this.name = name;
				this.color = color;
				this.icon = icon;
			}

		}

		/**
		 * Non-static inner class, so each element, link or path is tied to the context that
		 * created it, and so are the references it creates, whose equality compares that context.
		 */
		public class ElementWithGroupClassifier implements IElementWithGroupClassifier {
			/**
			 * Ordered through GroupClassifierRef.compareTo by classifier id, so each classifier
			 * appears at most once and the first tooltip added for it is kept.
			 */
			private final TreeSet<GroupClassifierRef> groupClassifiers = new TreeSet<GroupClassifierRef>();

			ElementWithGroupClassifier() {
			};

			@Override
			public boolean groupClassifierAdd(String groupClassifierIdabs, String groupClassifierTooltip) {
				GroupClassifierRef groupClassifierRef = new GroupClassifierRef(groupClassifierIdabs,
						groupClassifierTooltip);
				return groupClassifiers.add(groupClassifierRef);
			}

			@Override
			public Iterable<GroupClassifierRef> getGroupClassifiers() {
				return groupClassifiers;
			}
		}

		/**
		 * Shape entry keyed by the repository object's id string.
		 */
		public class DiagramElement extends ElementWithGroupClassifier {
			public final String idabs;

			public DiagramElement(String idabs) {
				super();
				this.idabs = idabs;
			}
		}

		/**
		 * Link entry keyed by the repository path string read from the dataset, which PathBuild
		 * reproduces from the drawing.
		 */
		public class DiagramLink extends ElementWithGroupClassifier {
			public final String path;

			public DiagramLink(String path) {
				super();
				this.path = path;
			}
		}

		/**
		 * Path entry keyed by the id string of the repository object behind a path member.
		 */
		public class DiagramPath extends ElementWithGroupClassifier {
			public final String centerIdabs;

			public DiagramPath(String centerIdabs) {
				super();
				this.centerIdabs = centerIdabs;
			}
		}

		/**
		 * One compared diagram: its id string and three sets, each ordered by the key its search
		 * method looks up. An item whose key already exists in its set is not added.
		 */
		public static class DiagramCompared {
			public final String idabs;
			public final TreeSet<DiagramElement> elements;
			public final TreeSet<DiagramLink> links;
			public final TreeSet<DiagramPath> paths;

			public DiagramCompared(MegaRoot p_root, String idabs) {
				MegaCurrentEnvironment p_env = p_root.currentEnvironment();
				MegaToolkit p_toolkit = p_env.toolkit();
				this.idabs = idabs;
				// The comparators compare keys only, so a null key throws when the item is added.
				elements = new TreeSet<DiagramElement>(new DiagramCompared.DiagramElementComparator());
				links = new TreeSet<DiagramLink>(new DiagramCompared.DiagramLinkComparator());
				paths = new TreeSet<DiagramPath>(new DiagramCompared.DiagramPathComparator());
				p_toolkit.release();
				p_env.release();
			}

			public static class DiagramElementComparator implements Comparator<DiagramElement> {
				@Override
				public int compare(DiagramElement o1, DiagramElement o2) {
					return o1.idabs.compareTo(o2.idabs);
				}
			}

			public static class DiagramLinkComparator implements Comparator<DiagramLink> {
				@Override
				public int compare(DiagramLink o1, DiagramLink o2) {
					return o1.path.compareTo(o2.path);
				}
			}

			public static class DiagramPathComparator implements Comparator<DiagramPath> {
				@Override
				public int compare(DiagramPath o1, DiagramPath o2) {
					return o1.centerIdabs.compareTo(o2.centerIdabs);
				}
			}
		}

		/**
		 * Classifiers sorted by their generated id. This order sets their order in the JSON array
		 * and lets GroupClassifierSearch use floor.
		 */
		final TreeSet<GroupClassifier> treeGroupClassifier = new TreeSet<GroupClassifier>(
				new GroupClassifierComparator());
		/**
		 * The session is opened in the constructor and closed in finalize, so it stays open until
		 * the garbage collector finalizes the context.
		 */
		final ErrorLogFormater logger = new ErrorLogFormater();
		/**
		 * Id shared by the HTML container, the hidden JSON container and the JSON ElementID key.
		 */
		final String sUID;

		public static class GroupClassifierComparator implements Comparator<GroupClassifier> {

			@Override
			public int compare(GroupClassifier o1, GroupClassifier o2) {
				return o1.idabs.compareTo(o2.idabs);
			}
		}

		/**
		 * Reference from an element to a classifier, with an optional tooltip. Ordering uses the
		 * classifier id only; equality also compares the enclosing context.
		 */
		public class GroupClassifierRef implements Comparable<GroupClassifierRef> {
			public final String idabs;
			public final String tooltip;

			public GroupClassifierRef(String id, String tooltip) {
				idabs = id;
				this.tooltip = tooltip;
			}

			@Override
			public int compareTo(GroupClassifierRef o) {
				return idabs.compareTo(o.idabs);
			}

			/**
			 * Mixes the enclosing context's hash with idabs, so equal references have equal
			 * hashes.
			 */
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + getEnclosingInstance().hashCode();
				result = prime * result + ((idabs == null) ? 0 : idabs.hashCode());
				return result;
			}

			/**
			 * Equal when the class, the enclosing context and the classifier id match; the tooltip
			 * is ignored.
			 */
			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				GroupClassifierRef other = (GroupClassifierRef) obj;
				if (!getEnclosingInstance().equals(other.getEnclosingInstance()))
					return false;
				return 0 == compareTo(other);
			}

			private DiagramComparisonContext getEnclosingInstance() {
				return DiagramComparisonContext.this;
			}
		}

		/**
		 * Opens the log session on the given root before anything is loaded, so loading problems
		 * can be logged.
		 */
		public DiagramComparisonContext(MegaRoot p_root, String sUID) {
			logger.openSession(p_root);
			this.sUID = sUID;
		}

		@Override
		protected void finalize() {
			logger.closeSession();
		}

		/**
		 * Accepts only a dataset with exactly two dimensions and at least two items in the first;
		 * otherwise it returns false and loads nothing. The count includes child items, so one
		 * diagram plus one element passes here, and GenerateJSONData later logs that two diagrams
		 * are needed.
		 */
		public boolean DataSetLoad(MegaRoot p_root, Dataset dataset) {
			boolean bValid = false;
			if (2 == dataset.getDimensionCount()) {
				Dimension dimDiagramCompared = dataset.getDimension(0);
				int iDiagramComparedCount = dimDiagramCompared.getItemCount();
				if (2 <= iDiagramComparedCount) {
					// Parcours de la dimension associe aux classifications de
					// groupe
					Dimension dimGroupClassifierDimension = dataset.getDimension(1);
					// The classifier dimension is loaded first because DataSetProcess needs the
					// generated ids to read the cells.
					String[] aGroupClassifierIds = DimGroupClassifierLoad(p_root, dimGroupClassifierDimension);
					DataSetProcess(p_root, dataset, dimDiagramCompared, aGroupClassifierIds);

					bValid = true;
				}
			}
			return bValid;
		}

		/**
		 * Exact lookup built on floor. With the ids "A" and "C" stored, searching "B" gives floor
		 * "A", which fails the equality check, so null is returned. The probe key's name does not
		 * matter to the comparator.
		 */
		public GroupClassifier GroupClassifierSearch(String groupClassifierIdabs) {
			GroupClassifier ret = null;
			GroupClassifier key = new GroupClassifier(groupClassifierIdabs, "", null, null);
			GroupClassifier floor = treeGroupClassifier.floor(key);
			if (null != floor && floor.idabs.equals(groupClassifierIdabs)) {
				ret = floor;
			}
			return ret;
		}

		/**
		 * Same floor-then-compare lookup, on the element set of one diagram.
		 */
		public DiagramElement DiagramComparedElementSearch(DiagramCompared diagramCompared, String idabs) {
			DiagramElement ret = null;
			DiagramElement key = new DiagramElement(idabs);
			DiagramElement floor = diagramCompared.elements.floor(key);
			if (null != floor && floor.idabs.equals(idabs)) {
				ret = floor;
			}
			return ret;
		}

		/**
		 * Same lookup on the link set, by repository path string.
		 */
		public DiagramLink DiagramComparedLinkSearch(DiagramCompared diagramCompared, String path) {
			DiagramLink ret = null;
			DiagramLink key = new DiagramLink(path);
			DiagramLink floor = diagramCompared.links.floor(key);
			if (null != floor && floor.path.equals(path)) {
				ret = floor;
			}
			return ret;
		}

		public DiagramPath DiagramComparedPathSearch(DiagramCompared diagramCompared, String centerIdabs) {
			DiagramPath ret = null;
			DiagramPath key = new DiagramPath(centerIdabs);
			DiagramPath floor = diagramCompared.paths.floor(key);
			if (null != floor && floor.centerIdabs.equals(centerIdabs)) {
				ret = floor;
			}
			return ret;
		}

		/**
		 * Reads one row of cells. For row j and each classifier column i the key is "(j+1),(i+1)",
		 * so j = 2 and i = 1 read "3,2". The Value must hold a Boolean. A true cell adds the
		 * classifier with its tooltip, an empty tooltip becoming null. False and absent cells add
		 * nothing, and any other item kind is logged.
		 */
		private void ElementWithGroupClassifierLoad(Dataset dataset, int j, String[] aGroupClassifierIds,
				ElementWithGroupClassifier element) {
			for (int i = 0; i < aGroupClassifierIds.length; i++) {
				String key = (j + 1) + "," + (i + 1);
				Item item = dataset.getItem(key);
				if (null != item) {
					if (item instanceof Value) {
						Value value = (Value) item;
						if ((Boolean) (value.getValue())) {
							String tooltip = value.getItemRenderer().getParameter(DIM2_GROUPCLASSIFIERREF_PROP_TOOLTIP);
							if (null != tooltip && 0 == tooltip.length()) {
								tooltip = null;
							}
							element.groupClassifierAdd(aGroupClassifierIds[i], tooltip);
						} // else GroupClassifier not link to this diagram
					} else {
						logger.logMessage("Invalid Dataset Item: All Items from Dataset must be MegaObjectProperty");
					}
				}
			}
		}

		/**
		 * Walks the first dimension, keeping the latest level 0 diagram as current state. Each
		 * level 0 item starts a new DiagramCompared, and each deeper item is added to the current
		 * one as an element, link or path according to its type parameter. Items before any level
		 * 0 item, and items that are not MegaObjectProperty, are logged and skipped.
		 */
		private void DataSetProcess(MegaRoot p_root, Dataset dataset, Dimension dimDiagramCompared,
				String[] aGroupClassifierIds) {
			MegaCurrentEnvironment p_env = p_root.currentEnvironment();
			MegaToolkit p_toolkit = p_env.toolkit();

			DiagramCompared diagramCompared = null;
			for (int j = 0; j < dimDiagramCompared.getItemCount(); j++) {
				Item item = dimDiagramCompared.getItem(j);
				if (item instanceof MegaObjectProperty) {
					MegaObjectProperty megaObjectProperty = (MegaObjectProperty) item;
					if (0 == item.getLevel()) {
						// DiagramCompared item
						String sIdabs = p_toolkit.getString64FromID(megaObjectProperty.getObject());
						diagramCompared = new DiagramCompared(p_root, sIdabs);
						lstDiagramCompared.add(diagramCompared);
					} else {
						// DataSetItemDiagramElement
						if (null != diagramCompared) {
							DiagramElementType diagramElementType = DataSetItemDiagramElementTypeGet(item);
							switch (diagramElementType) {
							case Element: {
								String elementIdabs = p_toolkit.getString64FromID(megaObjectProperty.getObject());
								DiagramElement diagramElement = new DiagramElement(elementIdabs);
								// Classifiers are loaded before the add, so when the set already
								// holds an item with the same key the new item and its classifiers
								// are discarded.
								ElementWithGroupClassifierLoad(dataset, j, aGroupClassifierIds, diagramElement);
								diagramCompared.elements.add(diagramElement);
							}
								break;
							case Link: {
								// The link key is kept as the raw object string, not converted
								// with getString64FromID, because it is compared with the
								// repository path that PathBuild builds.
								String linkPath = megaObjectProperty.getObject();
								DiagramLink diagramLink = new DiagramLink(linkPath);
								ElementWithGroupClassifierLoad(dataset, j, aGroupClassifierIds, diagramLink);
								diagramCompared.links.add(diagramLink);
							}
								break;
							case Path: {
								String centerIdabs = p_toolkit.getString64FromID(megaObjectProperty.getObject());
								DiagramPath diagramPath = new DiagramPath(centerIdabs);
								ElementWithGroupClassifierLoad(dataset, j, aGroupClassifierIds, diagramPath);
								diagramCompared.paths.add(diagramPath);
							}
								break;
							default:
								logger.logMessage("Invalid Dataset Item property 'type'");
								break;
							}
						} else {
							logger.logMessage(
									"Invalid Dataset Item: Items from first dimension must start with a level 0 MegaObjectProperty");
						}
					}
				} else {
					logger.logMessage(
							"Invalid Dataset Item: All first dimension items must be MegaObjectProperties");
				}
			}
			p_toolkit.release();
			p_env.release();
		}

		/**
		 * Generates one fresh id per classifier item and returns them by position, so cell column
		 * i + 1 maps to array element i. Each item's name comes from GroupClassifierNameFromItem.
		 * Empty color or icon parameters become null so that they are left out of the JSON.
		 */
		private String[] DimGroupClassifierLoad(MegaRoot p_root, Dimension dimGroupClassification) {
			String[] aGroupClassifierIds = new String[dimGroupClassification.getItemCount()];
			MegaCurrentEnvironment p_env = p_root.currentEnvironment();
			MegaToolkit p_toolkit = p_env.toolkit();

			for (int i = 0; i < aGroupClassifierIds.length; i++) {
				Object lId = p_toolkit.generateID();
				aGroupClassifierIds[i] = p_toolkit.getString64FromID(lId);
			}
			for (int i = 0; i < dimGroupClassification.getItemCount(); i++) {
				Item item = dimGroupClassification.getItem(i);
				String sName = GroupClassifierNameFromItem(p_root, item);
				String sColor = item.getItemRenderer().getParameter(DIM2_GROUPCLASSIFICATION_PROP_COLOR);
				String sIcon = item.getItemRenderer().getParameter(DIM2_GROUPCLASSIFICATION_PROP_ICON);
				if (null != sColor && 0 == sColor.length()) {
					sColor = null;
				}
				if (null != sIcon && 0 == sIcon.length()) {
					sIcon = null;
				}
				treeGroupClassifier.add(new GroupClassifier(aGroupClassifierIds[i], sName, sColor, sIcon));
			}
			p_toolkit.release();
			p_env.release();
			return aGroupClassifierIds;
		}

		/**
		 * Reads the type parameter from the item's renderer and maps it with
		 * DiagramElementType.createInstance.
		 */
		private static DiagramElementType DataSetItemDiagramElementTypeGet(Item item) {
			DiagramElementType ret = DiagramElementType
					.createInstance(item.getItemRenderer().getParameter(DIM1_DIAGRAMELEMENT_PROP_TYPE));
			return ret;
		}

		/**
		 * Name from a MegaObjectProperty or a Text item; any other item kind gives an empty name.
		 */
		private String GroupClassifierNameFromItem(MegaRoot p_root, Item item) {
			String sName = "";
			if (item instanceof MegaObjectProperty) {
				sName = ((MegaObjectProperty) item).getName();
			} else if (item instanceof Text) {
				sName = AnalysisRenderingToolbox.getItemText(item, p_root);
			}
			return sName;
		}
	}

	/**
	 * ViewRenderer Overriden Method
	 */
	@Override
	public boolean Generate(Object output, ReportContent reportContent, Item item, MegaCOMObject objCtx, Object context,
			MegaRoot p_root) {
		boolean bSuccess = false;
		MegaCurrentEnvironment p_currentEnv = p_root.currentEnvironment();
		MegaToolkit p_toolkit = p_currentEnv.toolkit();
		// We have to check if the item 'item' is a object 'View'
		if (item instanceof View) {
			View view = (View) item;
			// Only a StringBuffer output is written; any other output, or a non-View item, leaves
			// the result false.
			if (output instanceof StringBuffer) {
				StringBuffer sb = (StringBuffer) output;
				Dataset dataset = reportContent.getDataset(view.getDatasetId());

				// The chart_ prefix plus a freshly generated id names both the visible container
				// and the hidden JSON container.
				String sUid = "chart_" + p_toolkit.getStringFromID(p_toolkit.generateID());
				DiagramComparisonContext context2 = new DiagramComparisonContext(p_root, sUid);
				// When the dataset shape is rejected, nothing is written and false is returned.
				if (context2.DataSetLoad(p_root, dataset)) {
					JsonNode json = GenerateJSONData(p_root, objCtx, view, context2);
					reportContent.setUsesFramework(0);
					AnalysisRenderingToolbox.getShowHideStart(p_root, sb, reportContent, view, dataset, objCtx);
					sb.append("<div style=\"padding:0px 5px; 0px 5px\" id=\"" + sUid + "\"></div>");
					sb.append("<div id=\"extjschartJSON_" + sUid + "\" style=\"visibility:hidden;display:none;\">");
					// The JSON text is escaped with Java string escapes, then encoded for an HTML
					// comment, and placed inside the hidden div as comment text.
					sb.append("<!--")
							.append(AnalysisRenderingToolbox
									.encodeHTMLComment(StringEscapeUtils.escapeJava(json.toString())))
							.append("-->");
					sb.append("</div>");
					AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) output, view);
					bSuccess = true;
				}
			}
		}
		// Released on every path, whether or not anything was written.
		p_toolkit.release();
		p_currentEnv.release();
		return bSuccess;
	}

	/**
	 * Builds the JSON data of the first two compared diagrams and of the
	 * group classifiers
	 * 
	 * @param p_root
	 * @param objCtx
	 * @param view
	 * @param context
	 * @return
	 */
	private ObjectNode GenerateJSONData(MegaRoot p_root, MegaCOMObject objCtx, View view,
			DiagramComparisonContext context) {
		ObjectNode jsonObj = CommonJson.getJSONObjectMapper().createObjectNode();
		MegaCurrentEnvironment p_currentEnv = p_root.currentEnvironment();
		MegaToolkit p_toolkit = p_currentEnv.toolkit();
		// Only the first two level 0 diagrams are used, in dataset order; further ones are
		// ignored. With fewer than two, the message is logged and an empty object is returned,
		// which Generate still embeds.
		Iterator<DiagramCompared> iterator = context.lstDiagramCompared.iterator();
		if (iterator.hasNext()) {
			DiagramCompared source = iterator.next();
			if (iterator.hasNext()) {
				DiagramCompared target = iterator.next();
				ObjectNode jsonSource = GenerateDiagram(p_root, p_toolkit, objCtx, view, context, source);
				jsonObj.put(JSONRoot.Source, jsonSource);

				ObjectNode jsonTarget = GenerateDiagram(p_root, p_toolkit, objCtx, view, context, target);
				jsonObj.put(JSONRoot.Target, jsonTarget);

				ArrayNode jsonGroupClassifierSet = CommonJson.getJSONObjectMapper().createArrayNode();
				// Every loaded classifier is listed, in generated-id order, whether or not any
				// item refers to it.
				for (GroupClassifier groupClassifier : context.treeGroupClassifier) {
					ObjectNode jsonGroupClassifier = CommonJson.getJSONObjectMapper().createObjectNode();
					jsonGroupClassifier.put(JSONRoot.GroupClassifier.Idabs, groupClassifier.idabs);
					jsonGroupClassifier.put(JSONRoot.GroupClassifier.Name, groupClassifier.name);
					if (null != groupClassifier.color) {
						jsonGroupClassifier.put(JSONRoot.GroupClassifier.Color, groupClassifier.color);
					}
					if (null != groupClassifier.icon) {
						jsonGroupClassifier.put(JSONRoot.GroupClassifier.Icon, groupClassifier.icon);
					}
					jsonGroupClassifierSet.add(jsonGroupClassifier);
				}
				if (0 < jsonGroupClassifierSet.size()) {
					jsonObj.put(JSONRoot.ArrayGroupClassifier, jsonGroupClassifierSet);
				}

				// type tags the JSON as a diagram comparison, and ElementID repeats the context's
				// uid so the JSON can be tied to its container.
				jsonObj.put(JSONRoot.Type, "diagramcomp");
				jsonObj.put(JSONRoot.ElementId, context.sUID);
			} else {
				context.logger.logMessage("Two diagram should be provided");
			}
		} else {
			context.logger.logMessage("Two diagram should be provided");
		}
		p_toolkit.release();
		p_currentEnv.release();
		return jsonObj;
	}

	private ObjectNode GenerateDiagram(MegaRoot p_root, MegaToolkit p_toolkit, MegaCOMObject objCtx, View view,
			DiagramComparisonContext context, DiagramCompared diagramCompared) {
		// Fetches the diagram by its id string, builds its JSON, then renders its picture. Height
		// and width are added only when both parsed as positive.
		MegaObject p_rootDrawing = p_root.getObjectFromID(diagramCompared.idabs);
		ObjectNode jsonObj = DrawingToJSON.Generate(p_rootDrawing, context, diagramCompared);
		// One-element arrays act as out parameters filled by GenerateDiagramImage.
		int[] heightResult = { 0 };
		int[] widthResult = { 0 };
		String diagramImagePath = GenerateDiagramImage(context, p_root, p_toolkit, objCtx, p_rootDrawing, view,
				heightResult, widthResult);
		jsonObj.put(JSONRoot.Diagram.ImagePath, diagramImagePath);
		if (0 < heightResult[0] && 0 < widthResult[0]) {
			jsonObj.put(JSONRoot.Diagram.ImageHeight, heightResult[0]);
			jsonObj.put(JSONRoot.Diagram.ImageWidth, widthResult[0]);
		}
		p_rootDrawing.release();

		return jsonObj;
	}

	/**
	 *
	 * @param objCtx
	 * @param p_root
	 * @param diagramObject
	 * @param view
	 * @return
	 */
	private String GenerateDiagramImage(DiagramComparisonContext context, MegaRoot p_root, MegaToolkit p_toolkit,
			MegaCOMObject objCtx, MegaObject diagramObject, View view, int[] heightResult, int[] widthResult) {

		StringBuilder sPicturePath = new StringBuilder();
		heightResult[0] = 0;
		widthResult[0] = 0;

		// The picture file name is a freshly generated id plus ".png". The file is written under
		// the write folder, and the same name is resolved under the read folder for the returned
		// path.
		String sPictureFolder = AnalysisRenderingToolbox.getGenerationFolderWrite(objCtx, p_root);
		Object lId = p_toolkit.generateID();
		String sPictureName = p_toolkit.getStringFromID(lId) + ".png";

		sPicturePath.append(sPictureFolder);
		sPicturePath.append(sPictureName);
		// The drawing obtained for the view is closed when the block ends, after the picture is
		// saved.
		try (MegaDrawing p_drawing = DiagramRendererUtils.getDrawing(diagramObject, view)) {

			// Generate in output folder. Query de la taille de l'image générée
			// (format "##:##")
			String sPictureSizeSqrt = AnalysisRenderingToolbox.SaveAsPictureEx(p_drawing, sPicturePath.toString());

			// Extract height and width from "##:##"
			Pattern regex = Pattern.compile("([0-9]*):([0-9]*)");
			// find takes the first "digits:digits" run anywhere in the returned text, reading
			// group 1 as height and group 2 as width. Both groups may be empty, so ":" alone
			// matches and Integer.valueOf("") then throws.
			Matcher m = regex.matcher(sPictureSizeSqrt);
			if (m.find()) {
				if (2 == m.groupCount()) {
					try {
						// extract from string representation
						String sPictureHeight = m.group(1);
						String sPictureWidth = m.group(2);
						int iPictureHeightPixels = Integer.valueOf(sPictureHeight);
						int iPictureWidthPixels = Integer.valueOf(sPictureWidth);

						// need to translate into pixel from tenth of
						// millimeters
						double dPictureHeightPixels;
						double dPictureWidthPixels;
						// Converts tenths of a millimetre to pixels at 96 per inch. 5080 gives
						// 5080 * 96 / 2540 = 192, and 1000 gives 37.8, rounded to 38.
						dPictureHeightPixels = (iPictureHeightPixels * 96) / 2540.0; // 2540
						// tenth
						// of
						// millimeter
						// per
						// inch
						dPictureWidthPixels = (iPictureWidthPixels * 96) / 2540.0; // 96
						// dpi
						// or
						// 96
						// pixels
						// per
						// inch

						heightResult[0] = (int) Math.round(dPictureHeightPixels);
						widthResult[0] = (int) Math.round(dPictureWidthPixels);
					} catch (Exception e) {
						// A failed parse is logged and leaves both sizes at 0, so GenerateDiagram
						// omits the size keys.
						context.logger.logError(e);
					}
				}
			}
		}

		// Generate in HTML folder.Return the path which is readable by the
		// client
		return AnalysisRenderingToolbox.getGenerationFolderRead(objCtx, p_root, sPictureName);
	}
}
