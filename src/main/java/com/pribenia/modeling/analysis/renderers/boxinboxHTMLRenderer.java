/*
 * Renders a dataset view as nested HTML cards ("box in box") with a grouped, collapsible legend,
 * and writes a JSON payload and CSS for the client-side script. Generate writes everything into
 * one StringBuffer. It writes placeholder tags such as EndOfGroup_, EndOFRow_ and EndOfLeafs_,
 * then inserts legend rows, nested cards and leaf rows just before them, so each row lands inside
 * the container of its parent row. The output buffer is also kept in mainDocument so the pictogram
 * helpers can insert SVG recolor filters into the empty defs element written before the legend.
 * The indexPicto counter pairs each filter id with the image that uses it. Rows must arrive in
 * depth-first order, because a child's container is only found once its parent has been written.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ItemRenderer;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;

import java.awt.Color;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The Class boxinboxHTMLRenderer.
 * this Class is to manage the item rendering of level = 1,
 * the rendering of the parents and sub items of item level=1 <br>
 */
public class boxinboxHTMLRenderer implements ViewRenderer {

	/**
	 * Set at the start of every Generate call; all helpers resolve objects, resources and
	 * identifiers through it.
	 */
	private MegaRoot mgRoot;

	/**
	 * Generated fresh on each rendering that has rows and appended to every element id and
	 * placeholder tag, so the ids of one rendering differ from those of another in the same
	 * buffer.
	 */
	private String idDataSet;

	/**
	 * Rendering context kept for the helpers that resolve resource URLs and object icons.
	 */
	private MegaCOMObject mgContext;

	/**
	 * Same buffer as Generate's output, so helpers can insert SVG filters into it while they build
	 * fragments in other buffers.
	 */
	private StringBuffer mainDocument;

	private static final String classSecondLevelCol = "col-xs-6 col-sm-4 col-md-3 col-lg-2 py-1 px-1";

	/**
	 * Column wrapper class for cards below level 2; see getCard.
	 */
	private static final String classChildrenCol = "py-1 px-1";

	/**
	 * Column wrapper class for level-2 cards, which take up the free width of their parent row.
	 */
	private static final String classExpandedCol = "flex-fill py-1 px-1";

	/**
	 * Running filter number: getFilterColorOfPicto names its filter
	 * recolor_<indexPicto><idDataSet>, the caller's img references the same name, and only then
	 * does the caller increment it. It is never reset, so filter ids stay unique for the life of
	 * this instance.
	 */
	private int indexPicto = 0;

	/**
	 * Maps a shape keyword to an icon resource name plus a flag; initializePictosMap sets the flag
	 * to true for every entry. When a pictogram parameter is empty, the first entry with a true
	 * flag in HashMap iteration order supplies the icon.
	 */
	private final HashMap<String,AbstractMap.SimpleEntry<String, Boolean> >pictosMap= new HashMap<>();

	/**
	 * Resolved anew in each Generate call; used for the expand buttons of legend items and leaf
	 * tables.
	 */
	private String plusIcon;
	/**
	 * Used for the buttons that start expanded: the legend panel, legend group headers and card
	 * collapse buttons.
	 */
	private String minusIcon;
	/**
	 * Leaf-count label; getCard replaces %i with the number of leaves. Generate loads the real
	 * template before any card is built.
	 */
	private String sItems= "%i";

	/**
	 * Builds the whole rendering into output, which must be a StringBuffer. Returns true when
	 * analysisDimCol is a View whose dataset has at least one dimension; in that case it writes
	 * either the full rendering or, when there are no row items, the empty-report message. Returns
	 * false otherwise and writes nothing.
	 */
	@Override
	public boolean Generate(Object output, ReportContent dataContent, Item analysisDimCol, MegaCOMObject context, Object data, MegaRoot mgRoot) {

		this.mgRoot=mgRoot;
		this.mgContext=context;
		idDataSet = "";
		// From here on, helpers that insert SVG filters write into this same buffer through
		// mainDocument.
		mainDocument = (StringBuffer) output;

		plusIcon=AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", context, mgRoot);
		minusIcon=AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", context, mgRoot);
		// Replaces the "%i" default, so card leaf counts use the localized label.
		sItems = AnalysisRenderingToolbox.getCodeTemplate("~lU5X6ueoTrCJ[ox items]", mgRoot);

		if (analysisDimCol instanceof View) {
			Dataset ds = dataContent.getDataset(((View) analysisDimCol).getDatasetId());
			if (ds.getDimensionCount() > 0) {
				// Dimension 0 holds the rows (cards and leaves); dimension 1 holds the legend
				// columns whose parameters say how a cell colors or decorates its row.
				Dimension rowsDim = ds.getDimension(0);
				if (rowsDim != null && rowsDim.getItemCount() > 0) {
				// May be null; every use below checks for null before reading it.
				Dimension legendDim = ds.getDimension(1);
				dataContent.setUsesFramework(3);
				dataContent.setUsesFramework(0);

				// Must be set before any markup or helper call, since all ids and placeholder tags
				// carry it.
				idDataSet = mgRoot.currentEnvironment().toolkit().getStringFromID(mgRoot.currentEnvironment().toolkit().generateID());

				// An empty or missing height leaves iHeight at 0; a non-numeric value makes
				// Integer.parseInt throw NumberFormatException out of Generate. The value becomes
				// the min-height of .boxCol and is also sent as iHeight in the JSON.
				String sHeight=((View) analysisDimCol).getParameterForRenderer("height", "~b0w37X1PSjER[boxinbox]");
				int iHeight=0;
				if(sHeight!=null && sHeight.length()>0)
					iHeight=Integer.parseInt(sHeight);
				// Must run before the legend and cards are built, because both translate pictogram
				// keywords through pictosMap.
				initializePictosMap();
				
				MegaResources mgRes = mgRoot.currentEnvironment().resources();
				String allLevels= mgRes.name("~ihmywJlkTvC7[All levels]", "GuiLocalName");
				String showLegendText= mgRes.name("~xE9J0sanVzsU[Show legend]", "GuiLocalName");
				String levelsText=mgRes.name("~QC9JesanVPwU[Levels]", "GuiLocalName");
				String displayText =mgRes.name("~HE9JhtanVfzU[Display]", "GuiLocalName");
				String viewText =mgRes.name("~YF9JFuanVL0V[View]", "GuiLocalName");
				String titleBtnText = mgRes.name("~ifmyINlkTHN7[Unfold all items]", "GuiLocalName");
				((StringBuffer)output).append("<div class='d-flex align-items-end' >");
				((StringBuffer)output).append("<div id='options_"+idDataSet+"' style=\"/* float: left; */width: 100%;\" >");
				//options de display :
				((StringBuffer)output).append("<div name='display' style='display:flex;float:left;'>");
				((StringBuffer)output).append("  <span style='font-size: "+AnalysisRenderingToolbox.getDefaultFontSize()+"px;font-family:"+AnalysisRenderingToolbox.getDefaultFont()+";font-weight:bold;margin-top:2px;padding-left:18px;'>"+displayText+"&nbsp;&nbsp;</span>");
				((StringBuffer)output).append("<div class='cc-selector'>");
				((StringBuffer)output).append("<input type='radio' name='displayradio"+idDataSet+"' id='responsiveButton"+idDataSet+"' />");
				((StringBuffer)output).append("<label class='drinkcard-cc visa' for='responsiveButton"+idDataSet+"' id='labelResponsiveButton"+idDataSet+"'></label>");
				((StringBuffer)output).append("<input type='radio' name='displayradio"+idDataSet+"'  id='unresponsiveButton"+idDataSet+"' checked='checked' />");
				((StringBuffer)output).append("<label class='drinkcard-cc mastercard' for='unresponsiveButton"+idDataSet+"' id='labelUnresponsiveButton"+idDataSet+"' ></label>");
				((StringBuffer)output).append("</div>");
				((StringBuffer)output).append("</div>");

				//options du level
				((StringBuffer)output).append("<div name='level' style='display:flex;float: left;'>");
				((StringBuffer)output).append("  <span style='font-size: "+AnalysisRenderingToolbox.getDefaultFontSize()+"px;font-family:"+AnalysisRenderingToolbox.getDefaultFont()+";font-weight:bold;margin-top:2px;padding-left:18px;'>"+levelsText+"&nbsp;&nbsp;</span>");
				((StringBuffer)output).append("  <select id='selectOptions"+idDataSet+"' style='width: auto;height:20px;font-size: "+AnalysisRenderingToolbox.getDefaultFontSize()+"px;font-family:"+AnalysisRenderingToolbox.getDefaultFont()+";'>");
				// Numbered options run from 1 to iMaxLevel-2, and the "All levels" option gets
				// value iMaxLevel-1. For a maximum level of 4 the list is 1, 2, then "All levels"
				// with value 3; for a maximum level of 1 it holds only "All levels" with value 0.
				int iMaxLevel=getMaxLevel(rowsDim);
				for(int i=1;i<iMaxLevel-1;i++) 
					((StringBuffer)output).append("  <option value='"+i+"'>"+i+"</option>");

				iMaxLevel=getMaxLevel(rowsDim);
				((StringBuffer)output).append("    <option value='"+(iMaxLevel-1)+"' selected='selected'>"+allLevels+"</option>");


				((StringBuffer)output).append("  </select>");
				((StringBuffer)output).append("</div>");

				//options de view:
				((StringBuffer)output).append("<div id='view"+idDataSet+"' style='display: none;float:left;'>");
				((StringBuffer)output).append("  <span style='font-size: "+AnalysisRenderingToolbox.getDefaultFontSize()+"px;font-family:"+AnalysisRenderingToolbox.getDefaultFont()+";font-weight:bold;margin-top:2px;padding-left:18px;'>"+viewText+"&nbsp;&nbsp;</span>");
				((StringBuffer)output).append("</div>");


				//options de display des items : 
				((StringBuffer)output).append("  <div  id='unfold"+idDataSet+"' style='float:left;margin-left: 20px;'>");
				((StringBuffer)output).append("    <input type='checkbox' id='checkboxItems"+idDataSet+"'>");
				((StringBuffer)output).append("    <label  style='font-size: "+AnalysisRenderingToolbox.getDefaultFontSize()+"px;font-family:"+AnalysisRenderingToolbox.getDefaultFont()+";font-weight:bold;margin-top:2px;' for='checkboxItems"+idDataSet+"'>"+titleBtnText+"</label>");
				((StringBuffer)output).append("  </div>");

				// The show-legend toggle is written only when there are legend items to show.
				if(legendDim!=null && legendDim.getItemCount()>0) {
					((StringBuffer)output).append("<div id='showlegend"+idDataSet+"' style='float:right;PADDING-RIGHT: 10%;'>");
					((StringBuffer)output).append("<input type='checkbox' id='showButton"+idDataSet+"' style='display:none' />");
					((StringBuffer)output).append("<label id='labelShowLegend"+idDataSet+"' for='showButton"+idDataSet+"'><img id ='imglegend"+idDataSet+"' height='20' width='20'  src='"+AnalysisRenderingToolbox.getResourceURL("view-legend-grey.png", context, mgRoot)+"' />");
					((StringBuffer)output).append("  <span id='txtlegend"+idDataSet+"' style='font-size: "+AnalysisRenderingToolbox.getDefaultFontSize()+"px;font-family:"+AnalysisRenderingToolbox.getDefaultFont()+";font-weight:bold;margin-top:2px;padding-left:1px;'>"+showLegendText+"</span>");
					((StringBuffer)output).append(" </label></div>");
				}
				((StringBuffer)output).append("</div>");

				//on creer le svg des filtres des images 
				((StringBuffer)output).append("<svg height='0px' width='0px'><defs></defs></svg>");

				//on ajoute la legende d'abord en responsive
				StringBuffer uResponsiveLegendForAutomatics = new StringBuffer("");
				// Legend layout: a collapsible panel holds a table whose body starts with group
				// header rows, each followed by an EndOfGroup_ placeholder, and ends with the
				// StartlegendsPanel_ placeholder. Each legend item's two rows are inserted before
				// its group's placeholder, so items stay in legend order under their group header.
				if(legendDim!=null && legendDim.getItemCount()>0){
					((StringBuffer)output).append("<div id='legends_"+idDataSet+"' style=\"width: 100%; max-width: fit-content;\" >");
					// The panel starts shown (class 'collapse show'), so its toggle uses the minus
					// icon.
					String legendsBtnTitle = "<input type='image' src='"+minusIcon+"' name='buttonLegendsPanel' id='buttonLegendsPanel_"+idDataSet+"' ";
					legendsBtnTitle+="data-toggle='collapse' data-target='#legendsPanel_"+idDataSet+"' ";
					legendsBtnTitle+="aria-expanded='false' aria-controls='legendsPanel_"+idDataSet+"'>&nbsp;";

					((StringBuffer)output).append(legendsBtnTitle);
					((StringBuffer)output).append("<span>"+AnalysisRenderingToolbox.getCodeTemplate("~1WHDZNJ75f30[Legend]", this.mgRoot)+"</span>");
					((StringBuffer)output).append("<div class='border pl-2 pt-2 pr-4 pb-2 collapse show' id='legendsPanel_"+idDataSet+"'>");

					((StringBuffer)output).append("<table><tbody><StartlegendsPanel_"+idDataSet+">");

					//on recupere la liste id des groupes
					ArrayList<String> listGroups= getlistLegendsGroups(legendDim);

					//pour chaque groupe on cree un div avec groupname_idDataSet le corps contient les donnees
					((StringBuffer)output).append(getLegendsGroups(idDataSet,listGroups));
					// Parallel legend for the unresponsive view. Each group gets an EndOfGroupU_
					// placeholder, and the per-item blocks built below are inserted before it.
					uResponsiveLegendForAutomatics = getULegendsGroups(listGroups);
					//dans cette partie on propose deux options soit on a des elements complexes (description,borderColor,backgroundColor) soit le pictogram 
					//on commence par le cas des pictogram
					for (int i = 0; i < legendDim.getItemCount(); i++) {
						ItemRenderer itemRenderer = legendDim.getItem(i).getItemRenderer();
						String pictoKind=""; //pictogram , backgroundColor, borderColor
						StringBuffer htmltr = new StringBuffer(""); //element qui contient  le header de la legende
						// The name is escaped exactly as in getlistLegendsGroups, so the
						// placeholder searched for below matches the one written by
						// getLegendsGroups; an item with no group uses "Others".
						String groupName=itemRenderer.getParameter("group");
						if(groupName==null ||groupName.length()==0)
							groupName="Others";
						else
							groupName=escapeText(groupName);

						// Both rows of this item carry the same data-group value, so a group
						// header can find all its rows.
						String grptags= "<tr data-group='"+groupName+idDataSet+"'>";
						htmltr.append(grptags);//on head
						// The id carries the legend index i, which ties the checkbox to legend
						// column i.
						String checkBoxInput="    <input type='checkbox' name='checkboxShowPicto"+idDataSet+"' id='checkboxShowPicto_"+i+"_"+idDataSet+"' checked='true' >";
						htmltr.append("<td>"+checkBoxInput+"</td>");

						//recuperation du nom de l'element
						String description = escapeText(itemRenderer.getParameter("description"));

						// Opened here and closed after the swatches are appended, giving one
						// description block per legend item in the unresponsive legend.
						StringBuffer uHeader = new StringBuffer();
						uHeader.append("<div name='PropertyDescription' class='PropertyDescription'>");
						uHeader.append("<div name='descriptionHeader' class='legendPictosTitles'>");
						uHeader.append("<div>");
						uHeader.append("    <input type='checkbox' name='UcheckboxShowPicto"+idDataSet+"' id='UcheckboxShowPicto_"+i+"_"+idDataSet+"' checked='true' >");
						uHeader.append("</div>");
						uHeader.append("<span> "+description+"</span>");
						uHeader.append("</div>");

						// The first parameter present decides pictoKind: pictogram, then
						// backgroundColor, then borderColor. A pictogram parameter with an empty
						// value leaves pictoKind empty and adds no icon cell.
						if(itemRenderer.getParameters().containsKey("pictogram")){
							String sPicto = itemRenderer.getParameter("pictogram");
							if(sPicto!=null && sPicto.length()>0){
								pictoKind="pictogram";
								// Shape keywords such as "circle" become their icon file; any
								// other value is used directly as a resource name.
								if(pictosMap.containsKey(sPicto))
									sPicto=pictosMap.get(sPicto).getKey();

								String imgTag = "<img src='"+AnalysisRenderingToolbox.getResourceURL(sPicto, context, mgRoot)+"' width='16' height='16'>";
								htmltr.append("<td>"+imgTag+"</td>");
							}
						}else  if(itemRenderer.getParameters().containsKey("backgroundColor")){
							// Color-fill items show a generic coloring icon in the icon cell.
							pictoKind="backgroundColor";
							String imgTag = "<img width='16' height'16' src='"+AnalysisRenderingToolbox.getResourceURL("Shapes_coloring.ico", context, mgRoot)+"'>";
							htmltr.append("<td>"+imgTag+"</td>");
						}else  if(itemRenderer.getParameters().containsKey("borderColor")){
							pictoKind="borderColor";
							// Border items get an empty cell, which keeps the description column
							// aligned with the other rows.
							String imgTag="";
							htmltr.append("<td>"+imgTag+"</td>");				
						}

						htmltr.append("<td>"+description+"</td>");
						// Toggles the hidden detail row collapseLegends_<i><idDataSet> written
						// below.
						String btnTitle = "<input type='image' src='"+plusIcon+"' name='buttonLegends' id='buttonLegends_"+i+idDataSet+"' ";
						btnTitle+="data-toggle='collapse' data-target='#collapseLegends_"+i+idDataSet+"' ";
						btnTitle+="aria-expanded='false' aria-controls='collapseLegends_"+i+idDataSet+"'>";
						htmltr.append("<td class='pl-1 pr-1'>"+btnTitle+"</td>");

						htmltr.append("<td>");
						// The compact swatch strip is shown by default next to the description.
						htmltr.append("<div name='collapseMinLegends' id='collapseMinLegends_"+i+idDataSet+"' class='collapse show'>");
						htmltr.append("<div class='d-flex align-items-center'>");

						// Receives the unresponsive-legend markup that the swatch helpers append
						// through their uLegend parameter; it is added to uHeader further down.
						StringBuffer tooltips = new StringBuffer("");
						// Pictogram items get recolored icons; every other kind gets plain color
						// squares with hover text (isTooltip true).
						if(itemRenderer.getParameters().containsKey("pictogram")){
							htmltr.append(getColorsOfLegendPictos(legendDim.getItem(i), i, ds,pictoKind,false,tooltips));

						}else 
							htmltr.append(getColorsOfLegend(legendDim.getItem(i),i,ds,pictoKind,true,tooltips));

						htmltr.append("</div>");
						htmltr.append("</div>");
						htmltr.append("</td>");//fin du td du header
						htmltr.append("</tr>");

						// Second row of the item: the detail list, collapsed until its button is
						// used.
						htmltr.append(grptags); 
						htmltr.append("<td colspan='3' class='pl-4'>");
						htmltr.append("<div name='collapseLegends' id='collapseLegends_"+i+idDataSet+"' class='collapse'>");
						if(itemRenderer.getParameters().containsKey("pictogram")){
							htmltr.append("  <table><tbody>"+getColorsOfLegendPictosList(legendDim.getItem(i), i, ds,pictoKind,false)+"</tbody></table>");
						}else {
							// A throwaway buffer is passed because the unresponsive copy of this
							// item was already collected into tooltips above.
							htmltr.append("  <table><tbody>"+getColorsOfLegend(legendDim.getItem(i),i,ds,pictoKind,false,new StringBuffer(""))+"</tbody></table>");
						}
						htmltr.append("</div>");
						htmltr.append("</td></tr>");
						//fin du td du contenu

						//contenu responsive
						uHeader.append(tooltips);
						// Closes the PropertyDescription div opened in uHeader.
						uHeader.append("</div>"); //fin du cunter des MAMs d'un MAV
						// When no group placeholder exists (no legend item names a group), the
						// block is appended after whatever the unresponsive legend already holds.
						int indexOfUGroupclosing = uResponsiveLegendForAutomatics.indexOf("<EndOfGroupU_"+groupName+idDataSet+">");
						if(indexOfUGroupclosing!=-1)
							uResponsiveLegendForAutomatics.insert(indexOfUGroupclosing,uHeader);
						else
							uResponsiveLegendForAutomatics.append(uHeader);
						//fin du contenu responsive

						int indexOfGroupclosing = ((StringBuffer)output).indexOf("<EndOfGroup_"+groupName+idDataSet+">");
						// Inserting before the placeholder, rather than after it, keeps the second
						// item of a group below the first.
						if(indexOfGroupclosing!=-1)
							((StringBuffer)output).insert( indexOfGroupclosing, htmltr );
						else{
							// Fallback for the case where no item names a group: rows are inserted
							// before the StartlegendsPanel_ placeholder, which ends the table
							// body, so they stay in legend order.
							int endOfLegendForGroups= ((StringBuffer)output).indexOf("<StartlegendsPanel_"+idDataSet+">");
							((StringBuffer)output).insert( endOfLegendForGroups, htmltr );
						}
					}

					((StringBuffer)output).append("</tbody></table>");
					((StringBuffer)output).append("</div>");
					((StringBuffer)output).append("</div>");
				}
				((StringBuffer)output).append("</div><br>");
				//fin de legend 

				//ajoute des deux div cote responsive et cote autmatique
				String tagunresponsive= "<div id='"+idDataSet+"'>";

				((StringBuffer)output).append("<div  id='unresponsive"+idDataSet+"'  class=\"hidden\"  style='display:flex;height: 100%'  >"); // ne pas toucher a cet element 
				((StringBuffer)output).append("<div id='uBoxContainer"+idDataSet+"' class='uBoxContainer';>"); //le conteneur g1 qui va contenir les elements boxinbox

				((StringBuffer)output).append("</div>");
				//ici on ajout la legende en mode automatic
				((StringBuffer)output).append("<div id='unresponsiveLegend_"+idDataSet+"' class='Ulegend'>");
				((StringBuffer)output).append(uResponsiveLegendForAutomatics);
				((StringBuffer)output).append("</div>");

				//OK et on insere notre tooltip dans ce div
				String tooltipdiv= "<div id='tooltip"+idDataSet+"'></div>";
				((StringBuffer)output).append(tooltipdiv);
				((StringBuffer)output).append("</div>");
				//cette balise contient tout se qu'il y a en responsive
				((StringBuffer)output).append("<div  id='responsive"+idDataSet+"' >");

				((StringBuffer)output).append(tagunresponsive);
				((StringBuffer)output).append("</div>");
				((StringBuffer)output).append("</div>");

				//ajout des items du premier ,deux , troisieme niveau    
				ArrayList<String> idMetaClasses = new ArrayList<>();
				// Places each row in the card tree. Parents must already be in the buffer: level-1
				// cards go into the responsive container, leaves into their parent's leaf table
				// and other rows into their parent's row container. Rows that are not
				// MegaObjectProperty items are skipped.
				for (int i = 0; i < rowsDim.getItemCount(); i++) {
					Item rowItem = rowsDim.getItem(i);
					if (rowItem instanceof MegaObjectProperty) {
						StringBuffer tmpHtml = null;
						String closingTag="";
						// Stays 0 when no container is found; nothing is inserted in that case
						// because tmpHtml is still null.
						int position = 0;
						// Level-1 cards are inserted just before the closing tag of the "<div
						// id='...'>" container inside the responsive block, which still ends the
						// output, so they keep dataset order.
						String stringToAppend = tagunresponsive;
						if (rowItem.getLevel() == 1) {
							tmpHtml = getCard(rowsDim,i,ds,idDataSet);
							position = ((StringBuffer) output).lastIndexOf("</div></div>");
						}else {
							
							// A row counts as a leaf only when its "leaf" parameter is present and
							// non-empty.
							boolean isLeaf = rowItem.getItemRenderer().getParameter("leaf")!=null && rowItem.getItemRenderer().getParameter("leaf").length()>0;
							if(isLeaf) {
								// The parent is the nearest earlier non-leaf row with a lower
								// level (see getIdParent); its card holds a leaf table with this
								// id only if countLeafsFromItem found leaves for it.
								stringToAppend="collapseTableLeaf_"+getIdParent(rowsDim,i)+idDataSet;
								// When the parent has no leaf table, this leaf is not rendered,
								// but its class is still collected below.
								if(((StringBuffer)output).indexOf(stringToAppend)!=-1) {
									closingTag="<EndOfLeafs_"+stringToAppend+"/>";
									tmpHtml = getLeaf(rowsDim, i,ds);
								}
								// The class of every leaf row goes once into idMetaClasses, in
								// first-seen order; the list becomes the combostore array of the
								// JSON.
								MegaObject megaobject = mgRoot.getObjectFromID(((MegaObjectProperty)rowItem).getObject());
								String IdMetaC= mgRoot.currentEnvironment().toolkit().getStringFromID(megaobject.getClassID());
								if(idMetaClasses.isEmpty() || !idMetaClasses.contains(IdMetaC))
									idMetaClasses.add(IdMetaC);
							}else {
								// Nested non-leaf cards go into the row container that getCard
								// writes for any card with children.
								stringToAppend = "row_"+getIdParent(rowsDim,i)+idDataSet;
								if(((StringBuffer)output).indexOf(stringToAppend)!=-1) {
									tmpHtml = getCard(rowsDim,i,ds,idDataSet);
									closingTag="<EndOFRow_"+stringToAppend+">";
								}
							}
							
							// The container check is repeated because closingTag is set only when
							// the container was found; when it is missing, position stays 0 and
							// tmpHtml is null.
							if(((StringBuffer)output).indexOf(stringToAppend)!=-1)
								position=((StringBuffer)output).indexOf(closingTag);
						}
						// Inserting before the closing placeholder keeps siblings in dataset
						// order.
						if (tmpHtml != null) {
							((StringBuffer) output).insert(position, tmpHtml);
						}
					}

				}
				((StringBuffer)output).append("\n<script id=\"extjs"+idDataSet+"\" type=\"text/javascript\">\n");

				// The client payload is {type, ElementID, data}. The data object combines the tree
				// from createDataJson with the class list, level and height settings, legend icons
				// and localized labels.
				ObjectMapper mapper = CommonJson.getJSONObjectMapper();			
				ObjectNode json= mapper.createObjectNode();
				json.put("type",  "boxinbox");
				json.put("ElementID",idDataSet);
				ObjectNode data2 = createDataJson(mgRoot,rowsDim,legendDim,ds,mapper,context,idDataSet);
				ArrayNode comboStore = createComboStore(mgRoot,idMetaClasses,mapper);
				data2.put("combostore", comboStore);
				// Same maximum level that produced the last option of the level select.
				data2.put("maxlevel", iMaxLevel);
				data2.put("iHeight", iHeight);
				data2.put("viewlegendgrey",AnalysisRenderingToolbox.getResourceURL("view-legend-grey.png", context, mgRoot));
				data2.put("viewlegendgreyText",showLegendText);
				data2.put("viewlegendgreen",AnalysisRenderingToolbox.getResourceURL("view-legend-green.png", context, mgRoot));
				data2.put("viewlegendgreenText",mgRes.name("~uF9J2IbnV9AV[Hide legend]", "GuiLocalName"));
				data2.put("colorRootSTD","rgb(227,227,227,0.73)");
				data2.put("textColorRootSTD","rgb(0,0,0)");

				data2.put("backImageMessage",mgRoot.currentEnvironment().resources().name("~(URMWtdkUvyQ[Go back]", "GuiLocalName"));
				data2.put("backImageMessage",mgRes.name("~(URMWtdkUvyQ[Go back]", "GuiLocalName"));
				data2.put("horizontalImageText",mgRes.name("~aC9JWCbnV53V[Horizontal]", "GuiLocalName"));
				data2.put("verticalImageText",mgRes.name("~kD9JsCbnVL6V[Vertical]", "GuiLocalName"));
				data2.put("tooltipDistance",40);

				json.put("data", data2);

				// The report data keeps the raw JSON, while the copy embedded in the script is
				// first escaped with Java string rules.
				String sData=json.toString(); 

				dataContent.setReportData(sData);
				sData = StringEscapeUtils.escapeJava(sData);	
				((StringBuffer)output).append(AnalysisRenderingToolbox.writeExtJsChartsJs(sData));
				((StringBuffer)output).append("</script>\n");
				((StringBuffer)output).append("<link rel='stylesheet' href='./script/bootstrap/bootstrap.min.css'>");
				//debut style 		
				((StringBuffer)output).append("<style>");	
				((StringBuffer)output).append(".tooltipImg .tooltiptext { visibility: hidden;  width: 120px;  background-color: #fff;  color: #7a919c;  text-align: center;  border-radius: 6px;");
				((StringBuffer)output).append(" padding: 5px 0;  position: absolute;  z-index: 1;  bottom: 125%;  left: 50%;  margin-left: -60px;  opacity: 0;  transition: opacity 0.3s;border-style:solid;border-width: 1px;border-color:#7a919c;font-weight: bold;font-family:"+AnalysisRenderingToolbox.getDefaultFont()+"; }");
				((StringBuffer)output).append(".tooltipImg .tooltiptext::after { content: '';  position: absolute;  top: 100%;  left: 50%;  margin-left: -5px;");
				((StringBuffer)output).append(" border-width: 5px;  border-style: solid;  border-color: #7a919c transparent transparent transparent; }");
				((StringBuffer)output).append(".tooltipImg:hover .tooltiptext { visibility: visible;  opacity: 1; }");
				((StringBuffer)output).append(".tooltipImg { position: relative;  display: inline-block; }");

				((StringBuffer)output).append("@media print { @page {size: auto !important}     }  \n");
				((StringBuffer)output).append("H2 { font-size: 14px;  font-family: Arial;  font-weight: normal;  color: #00457E;  margin:0px; }");
				((StringBuffer)output).append("H1 {\r\n" + 
						"    font-size: 16px;\r\n" + 
						"    font-family: Verdana;\r\n" + 
						"    font-weight: bold;\r\n" + 
						"    color: #22354B;\r\n" + 
						"    width: 100%;\r\n" + 
						"    padding-top: 10px;\r\n" + 
						"    margin-left: 30px;\r\n margin-bottom: 0px;  \r\n border-bottom: 1px solid #22354B;\r\n" + 
						"    padding-bottom: 10px;\r\n" + 
						"}");
				((StringBuffer)output).append(".colContainer {\n"
						+ "background-color: rgb(227, 227, 227, 0.73); \n"
						+ "  padding: 0px 5px 5px 5px;\n"
						+ "    display:flex;\n"
						+ "  height:100%;\n"
						+ "column-gap: 5px;\n"
						+ " }\n"
						+ "\n"
						+ "");
				((StringBuffer)output).append(".collevel1{\n"
						+ "  width:100%;\n"
						+ "  min-width: 196px;\n"
						+ "  text-align: center;\n"
						+ "  height: 100%;\n"
						+ "}\n");
				((StringBuffer)output).append(".boxPropsCSS{\n"
						+ " border-radius: 5px 5px 0px 0px; \n "
						+ "font-size: "+AnalysisRenderingToolbox.getDefaultFontSize()+"px;"
						+ "font-family:"+AnalysisRenderingToolbox.getDefaultFont()+";\n "
						+ "  padding-left: 14px; \n"
						+ " text-align: left;\n"
						+ "         padding-top: 9px;\n"
						+ "    padding-bottom: 7px; \n"
						+ " min-height: 50px; \n"
						+ " color:black;\n"
						+ ""
						+ "}\n");
				// Shared border declaration for .boxCol and .uBoxContainer.
				String boxInBoxBordreColor = "border: 1px solid rgb(80,95,112,0.17);";
				((StringBuffer)output).append(".boxCol{\n"
						+ "border-radius: 5px 5px 5px 5px;\n "
						+ "  background-color: rgb(255,255,255);\n "
						+ " height: 100%;\n "
						+ " min-height:"+iHeight+"px;\n"
						+ boxInBoxBordreColor+"\n"						
						+ "}\n");
				((StringBuffer)output).append(".level1{\n"
						+ "  display: inline-grid;\n"
						+ "  text-align: left;\n"
						+ "  color:white;\n"
						+ "  //height:100%;\n"
						+ "  width:100%;\n"
						+ "  border: 2px solid black;\n"
						+ "  overflow: auto;\n"
						+ "  \n"
						+ "}\n"
						+ ".insideCol{\n"
						+ "  text-align: center;\n"
						+ "  background: rgb(0, 255, 255);\n"
						+ "  margin: 5%;\n"
						+ "  display: block;\n"
						+ "}\n"
						+ "\n"
						+ ".spanname{\n"
						+ "  background: white;\n"
						+ "}\n"
						+ "\n"
						+ ".boxCSS{\n"
						+ "  margin:5px;\n"
						+ "}\n"
						+ ".RootboxProps{\n"
						+ "    height: fit-content;\n"
						+ "    }\n"
						+ "");
				((StringBuffer)output).append(".boxItemCSS{\n"
						+ "  padding:5px 5px 5px 14px ; "
						+ " text-align: left; color:black;\n"
						+ "}\n");
				((StringBuffer)output).append(".legendPictosTitles{\n"
						+ "  display:flex;\n"
						+ "  padding: 2PX; column-gap: 3px;\n"
						+ "}\n");
				((StringBuffer)output).append(".PropertyDescription{\n"
						+ " padding-bottom: 5PX;"
						+ "}\n");
				((StringBuffer)output).append(".groupPictos{\n"
						+ " padding-left: 15PX;\n"
						+ "}\n");
				((StringBuffer)output).append(".uBoxContainer{\n"
						+ "border-radius: 5px 5px 5px 5px; \n "
						+ " overflow: auto;\n "
						+ "   width: 100%;\n"
						+ "  height: 100%;\n\n"
						+boxInBoxBordreColor
						+ "      display: grid;\n"
						+ "    //height: fit-content;\n"
						+ "}\n");
				((StringBuffer)output).append(".boxContent{\n"
						+ " background-color: rgb(139,210,223,0.17); \n"
						+ " border-radius: 0px 0px 5px 5px;\n"
						+ " min-height: 10px;\n "
						+ "    border-bottom: 1px solid rgb(80,95,112,0.17);\n   "
						+ " border-top: 1px solid rgb(80,95,112,0.00001);\n"
						+ "    border-left: 1px solid rgb(80,95,112,0.17);\n"
						+ "    border-right: 1px solid rgb(80,95,112,0.17); \n"
						+ " }");
				((StringBuffer)output).append(".Ulegend{\n"
						+ "  OVERFLOW: hidden; \n"
						+ " width:100%;\n"
						+ "  max-width: fit-content;\n"
						+ "  padding-left:10px;\n"
						+ "font-family:"+"Verdana;"
						+ "\n "
						+ "font-size:"+"10.6667px;"
						+ "}\n");
				((StringBuffer)output).append(".Ulegend:hover {\n"
						+ "    overflow: auto;\n"
						+ "} \n");
				((StringBuffer)output).append(".headerGroup{ "
						+ " margin-bottom: 5PX; \n"
						+ " font-weight: bold; \n "
						+ "font-size:"+"px;"
						+ "font-family:"
						+ "\n "
						+ "\n"
						+ "}\n");
				((StringBuffer)output).append(".groupContent{ "
						+ "   margin-bottom: 15PX;\n"
						+ "}\n");
				//styler le tooltip_chord de nv:
				((StringBuffer)output).append(".tooltip-chord {      \n"
						+ "        position: absolute;\n"
						+ "        z-index: 10;\n"
						+ "        visibility: hidden;\n"
						+ "        white-space: nowrap;\n"
						+ "    padding: 10px;\n"
						+ "    font-family: "+AnalysisRenderingToolbox.getDefaultFont()+" ;\n"
						+ "    border: 1px solid;\n"
						
						+ "    color: #000;\n"
						+ "    background-color: #fff;\n"
						+ "      }\n");
				((StringBuffer)output).append(".Ulegend::-webkit-scrollbar {\n"
						+ "    width: 0.5em;\n"
						+ "}"
						+ "");
				((StringBuffer)output).append(".Ulegend::-webkit-scrollbar-button{visibility:hidden;}");

				((StringBuffer)output).append("@media print { @page {size: auto !important}     }  \n");
				//un autre style pour charger les images des options
				((StringBuffer)output).append(".cc-selector input{\n"
						+ "    margin:0;padding:0;\n"
						+ "    -webkit-appearance:none;\n"
						+ "       -moz-appearance:none;\n"
						+ "            appearance:none;\n"
						+ "}\n"
						+ "\n"
						+ "\n"
						+ ".visa{background-image:url("+AnalysisRenderingToolbox.getResourceURL("horizontal-green.png", context, mgRoot)+");}\n"
						+ ".mastercard{background-image:url("+AnalysisRenderingToolbox.getResourceURL("vertical-green.png", context, mgRoot)+");}\n"
						+ "\n"
						+ ".cc-selector input:active +.drinkcard-cc{opacity: .9;}\n"
						+ ".cc-selector input:checked +.drinkcard-cc{\n"
						+ "    -webkit-filter: none;\n"
						+ "       -moz-filter: none;\n"
						+ "            filter: none;\n"
						+ "}\n"
						+ "\n"
						+ ".drinkcard-cc{\n"
						+ "    cursor:pointer;\n"
						+ "    background-size:contain;\n"
						+ "    background-repeat:no-repeat;\n"
						+ "    display:inline-block;\n"
						+ "    width:20px;height:20px;\n"
						+ "    -webkit-transition: all 100ms ease-in;\n"
						+ "       -moz-transition: all 100ms ease-in;\n"
						+ "            transition: all 100ms ease-in;\n"
						+ "    -webkit-filter: brightness(1.8) grayscale(1) opacity(.7);\n"
						+ "       -moz-filter: brightness(1.8) grayscale(1) opacity(.7);\n"
						+ "            filter: brightness(1.8) grayscale(1) opacity(.7);\n"
						+ "}\n"
						+ ".drinkcard-cc:hover{\n"
						+ "    -webkit-filter: brightness(1.2) grayscale(.5) opacity(.9);\n"
						+ "       -moz-filter: brightness(1.2) grayscale(.5) opacity(.9);\n"
						+ "            filter: brightness(1.2) grayscale(.5) opacity(.9);\n"
						+ "}"
						+ "");

				//fin de style de l'option des images de boxinbox responsive
				((StringBuffer)output).append(".x-tagfield .x-tagfield-list li { margin: 0px 6px 2px 0px !important;}");
				((StringBuffer) output).append("</style>");
				}else {
					((StringBuffer)output).append(
							AnalysisRenderingToolbox.getEmptyReportMessage(mgRoot,context, null,
									mgRoot.currentEnvironment().resources().codeTemplate("~LshNx7Mw6zE0[No Data To Display]", "")));


				}

				// True even when only the empty-report message was written.
				return true;
			}
		}
		// Reached when analysisDimCol is not a View or its dataset has no dimensions.
		return false;

	}

	/**
	 * Builds a JSON array of {id, name} objects, one per collected class id, in list order. The
	 * name is the localized GuiLocalName found by converting the id with getString64FromID; the
	 * lookup uses the mgRoot field.
	 */
	private ArrayNode createComboStore(MegaRoot mgRoot2, ArrayList<String> idMetaClasses, ObjectMapper mapper) {
		ArrayNode res = mapper.createArrayNode();
		for(String classID:idMetaClasses) {
			ObjectNode elmeObjectNode = mapper.createObjectNode();
			elmeObjectNode.put("id", classID);
			elmeObjectNode.put("name", mgRoot.currentEnvironment().resources().name(mgRoot.currentEnvironment().toolkit().getString64FromID(classID),"GuiLocalName"));
			res.add(elmeObjectNode);
		}
		return res;
	}

	/**
	 * Collects the distinct colors for legend column index into a map keyed by RGB value, which
	 * keeps first-insertion order and collapses duplicates, and returns the matching markup. With
	 * isTooltip true each color becomes a 16px square with hover text; otherwise it becomes a
	 * table row with the description. The unresponsive copy of every color is appended to uLegend.
	 */
	private StringBuffer getColorsOfLegend(Item legendItem,int index,Dataset ds,String pictoKind,boolean isTooltip,StringBuffer uLegend){

		StringBuffer tooltipsdiv = new StringBuffer("");

		//on recupere toutes les couleurs dans un map
		LinkedHashMap<Integer, Object[]> colorsMap = new LinkedHashMap<>();
		Color rgbColor;
		String specificLegend = legendItem.getItemRenderer().getParameter("specificLegend");
		// The first non-empty source wins: a specificLegend JSON list, then the value list of a
		// property legend item, then a scan of the dataset cells in this legend column.
		if(!specificLegend.equalsIgnoreCase("")) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				// Expects a JSON array of objects with "color" and "description" keys;
				// Color.decode accepts forms such as "#FF0000". Any failure ends the loop and is
				// printed, and the colors read before it are kept.
				ObjectNode[] objectsSLegends =mapper.readValue(specificLegend, ObjectNode[].class);
				for(ObjectNode speciLegendObject:objectsSLegends) {
					Color c = Color.decode(speciLegendObject.get("color").asText());
					if(c!=null) {
						Object[] cObj = new Object[2];
						cObj[0]=c;
						cObj[1]=speciLegendObject.get("description").asText();
						// A repeated color replaces the earlier description but keeps its original
						// position in the map.
						colorsMap.put(c.getRGB(),cObj);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(legendItem instanceof MegaObjectProperty) {
			//il faut recuperer 
			MegaObjectProperty megapropertyObject = (MegaObjectProperty) legendItem;
			String idObject = megapropertyObject.getObject();
			MegaObject megaObject = mgRoot.getObjectFromID( idObject );
			// Used only when the object exists and its type either equals one fixed identifier or
			// is a subclass of another; otherwise the map stays empty.
			if(megaObject.exists() && ( megaObject.getType(null).getTypeObject().sameID("~O20000000Y10[X]") || (boolean)megaObject.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[] { "~HQTxP4GkETZT[Abstract Property]" } ) ) )
			{
				MegaObject propertyDesc = (MegaObject)megaObject.getRoot().invokeFunction("getPropertyDescription",new Object[]{megaObject.megaUnnamedField()});
				MegaCollection collection =propertyDesc.getCollection("Values",new Object[]{"order"});
				Iterator it = collection.iterator();		
				while(it.hasNext()) {
					MegaObject mObj = (MegaObject)it.next();
					// Each value is wrapped as a MegaObjectProperty so getRGBColor reads its color
					// through the getColorForMAV branch; values without a valid color are skipped.
					MegaObjectProperty mavField = new MegaObjectProperty(mObj.megaField(),"~Z20000000D60[Short Name]");
					rgbColor = getRGBColor(mavField);
					if(rgbColor!=null) {
						Object[] cObj = new Object[2];
						cObj[0]=rgbColor;
						cObj[1]=mObj.getProp("GuiName");
						colorsMap.put(rgbColor.getRGB(),cObj);
					}
				}
			}
		}else {
			// Cell coordinates are "row,column", counting from 1, so a cell at "3,2" belongs to
			// legend index 1.
			for(int row=0;row<ds.getItemCount();row++){
				Item item = ds.getItem(row);
				int col = Integer.parseInt(item.getCoords().split(",")[1])-1;
				int indexOfleg = index;
				if(indexOfleg==col){
					rgbColor = getRGBColor(item);
					// A color already collected is skipped, so each color is listed once, with the
					// description of its first cell.
					if(rgbColor!=null && !colorsMap.containsKey(rgbColor.getRGB())){
						//case of ItemRenderer
						if(item instanceof Value) {
							String descri = item.getItemRenderer().getParameter("description");
							Object[] cObj = new Object[2];
							cObj[0]=rgbColor;
							cObj[1]=descri;
							colorsMap.put(rgbColor.getRGB(),cObj);
						}else if(item instanceof MegaObjectProperty) {
							// Rebuilds the map so that the attribute's full value list comes
							// first, in value order. putAll then restores the earlier entries:
							// colors already in the value list keep their place but take the
							// earlier description, and other colors go to the end.
							LinkedHashMap<Integer, Object[]> tmpMap = new LinkedHashMap<Integer, Object[]>(colorsMap);
							colorsMap.clear();					
							MegaCollection valueColl = getColorsOfMetaAttribute(item);
							Iterator it = valueColl.iterator();
							while(it.hasNext()) {
								MegaObject mObj = (MegaObject)it.next();
								MegaObjectProperty nFiled = new MegaObjectProperty(mObj.megaField(),"~Z20000000D60[Short Name]");
								rgbColor = getRGBColor(nFiled);
								if(rgbColor!=null) {
									Object[] cObj = new Object[2];
									cObj[0]=rgbColor;
									cObj[1]=mObj.getProp("GuiName");
									colorsMap.put(rgbColor.getRGB(),cObj);
								}
							}
							colorsMap.putAll(tmpMap);
						}
					}
				}
			}
		}
		//apres on ajoute dans le code HTML
		uLegend.append("<div name ='groupPictos' class = 'groupPictos'>");
		Iterator<Object[]> it = colorsMap.values().iterator();
		while(it.hasNext()) {
			Object[] ColorKind = it.next();
			Color rgbC = (Color)ColorKind[0];
			String rgb = "rgb("+rgbC.getRed() + ", "+rgbC.getGreen() + ", "+rgbC.getBlue()+")";
			String backColor = "background-color: ";
			// Filled squares get a border class; for borderColor items the color becomes a 1px
			// outline instead of a fill.
			String sclass = "border";
			if(pictoKind.equals("borderColor")) {
				backColor="border: solid 1px ";
				sclass="";
			}
			if(isTooltip) {
				tooltipsdiv.append("<div style='width: 16px; height: 16px; "+backColor+""+rgb+";' class='tooltipImg "+sclass+"'>");
			}else {
				tooltipsdiv.append("<tr><td><div style='width: 16px; height: 16px; "+backColor+""+rgb+";' class='"+sclass+"'></div></td>");		
			}
			uLegend.append("<div name='MAV' class='legendPictosTitles' >");
			uLegend.append("<div style='width: 16px; height: 16px; "+backColor+""+rgb+";' class='"+sclass+"'>");
			uLegend.append("</div>");

			String description = escapeText((String) ColorKind[1]);
			// Colors without a description show only their square.
			if(description !=null && description.length()>0){
				if(isTooltip)
					tooltipsdiv.append("<span class='tooltiptext'>"+description+"</span>");
				else
					tooltipsdiv.append("<td><span>"+description+"</span></td>");
				uLegend.append("<span style='margin-left:3px'> "+description+"</span>");
			}
			if(isTooltip)
				tooltipsdiv.append("</div>&nbsp;");
			else
				tooltipsdiv.append("</tr>");
			uLegend.append("</div>");//fin du div 
		}
		uLegend.append("</div>");
		// The result holds only the tooltip or table markup; the unresponsive copy went into
		// uLegend.
		return tooltipsdiv;
	}
	/**
	 * Collects colors exactly as getColorsOfLegend does and lists them as table rows for the
	 * legend detail panel. Each row shows the legend item's pictogram recolored through an SVG
	 * filter, followed by the description. It writes nothing to the unresponsive legend.
	 */
	private StringBuffer getColorsOfLegendPictosList(Item legendItem,int index,Dataset ds,String pictoKind,boolean isTooltip){

		//on recupere toutes les couleurs dans un map
		LinkedHashMap<Integer, Object[]> colorsMap = new LinkedHashMap<>();
		Color rgbColor;
		String specificLegend = legendItem.getItemRenderer().getParameter("specificLegend");
		if(!specificLegend.equalsIgnoreCase("")) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				ObjectNode[] objectsSLegends =mapper.readValue(specificLegend, ObjectNode[].class);
				for(ObjectNode speciLegendObject:objectsSLegends) {
					Color c = Color.decode(speciLegendObject.get("color").asText());
					if(c!=null) {
						Object[] cObj = new Object[2];
						cObj[0]=c;
						cObj[1]=speciLegendObject.get("description").asText();
						colorsMap.put(c.getRGB(),cObj);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(legendItem instanceof MegaObjectProperty) {
			//il faut recuperer 
			MegaObjectProperty megapropertyObject = (MegaObjectProperty) legendItem;
			String idObject = megapropertyObject.getObject();
			MegaObject megaObject = mgRoot.getObjectFromID( idObject );
			if(megaObject.exists() && ( megaObject.getType(null).getTypeObject().sameID("~O20000000Y10[X]") || (boolean)megaObject.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[] { "~HQTxP4GkETZT[Abstract Property]" } ) ) )
			{
				MegaObject propertyDesc = (MegaObject)megaObject.getRoot().invokeFunction("getPropertyDescription",new Object[]{megaObject.megaUnnamedField()});
				MegaCollection collection =propertyDesc.getCollection("Values",new Object[]{"order"});
				Iterator it = collection.iterator();		
				while(it.hasNext()) {
					MegaObject mObj = (MegaObject)it.next();
					MegaObjectProperty mavField = new MegaObjectProperty(mObj.megaField(),"~Z20000000D60[Short Name]");
					rgbColor = getRGBColor(mavField);
					if(rgbColor!=null) {
						Object[] cObj = new Object[2];
						cObj[0]=rgbColor;
						cObj[1]=mObj.getProp("GuiName");
						colorsMap.put(rgbColor.getRGB(),cObj);
					}
				}
			}
		}else {
			for(int row=0;row<ds.getItemCount();row++){
				Item item = ds.getItem(row);
				int col = Integer.parseInt(item.getCoords().split(",")[1])-1;
				int indexOfleg = index;
				if(indexOfleg==col){
					rgbColor = getRGBColor(item);
					if(rgbColor!=null && !colorsMap.containsKey(rgbColor.getRGB())){
						//case of ItemRenderer
						if(item instanceof Value) {
							String descri = item.getItemRenderer().getParameter("description");
							Object[] cObj = new Object[2];
							cObj[0]=rgbColor;
							cObj[1]=descri;
							colorsMap.put(rgbColor.getRGB(),cObj);
						}else if(item instanceof MegaObjectProperty) {
							LinkedHashMap<Integer, Object[]> tmpMap = new LinkedHashMap<Integer, Object[]>(colorsMap);
							colorsMap.clear();					
							MegaCollection valueColl = getColorsOfMetaAttribute(item);
							Iterator it = valueColl.iterator();
							while(it.hasNext()) {
								MegaObject mObj = (MegaObject)it.next();
								MegaObjectProperty nFiled = new MegaObjectProperty(mObj.megaField(),"~Z20000000D60[Short Name]");
								rgbColor = getRGBColor(nFiled);
								if(rgbColor!=null) {
									Object[] cObj = new Object[2];
									cObj[0]=rgbColor;
									cObj[1]=mObj.getProp("GuiName");
									colorsMap.put(rgbColor.getRGB(),cObj);
								}
							}
							colorsMap.putAll(tmpMap);
						}
					} 	 
				}
			}
		}
		//apres on ajoute dans le code HTML
		StringBuffer tooltipsdiv = new StringBuffer("");
		//recuperation de la valeur provenant de l'icon
		String sIcon = legendItem.getItemRenderer().getParameter("pictogram");
		String imgTag =null;
		if(sIcon.length()>0){
			if(pictosMap.get(sIcon)!=null)
				sIcon=pictosMap.get(sIcon).getKey();
			imgTag = AnalysisRenderingToolbox.getResourceURL(sIcon , mgContext, mgRoot);
		}else {
			Iterator<AbstractMap.SimpleEntry<java.lang.String, Boolean>> it = pictosMap.values().iterator();
			while(it.hasNext()) {
				AbstractMap.SimpleEntry<java.lang.String, Boolean> set = it.next();
				if(set.getValue()) {
					sIcon = set.getKey();
					imgTag = AnalysisRenderingToolbox.getResourceURL(sIcon , mgContext, mgRoot);
					break;
				}
			}
		}

		Iterator<Object[]> it = colorsMap.values().iterator();
		while(it.hasNext()) {
			Object[] ColorKind = it.next();
			tooltipsdiv.append("<tr><td>");

			// Builds a filter for this color under the current indexPicto; a null color yields no
			// filter and a plain image.
			StringBuffer filtercolor = getFilterColorOfPicto((Color)ColorKind[0]);
			String imgTag2 ="";
			if(filtercolor!=null){
				//insert dans le mainDocument
				int positionfilter = indexOf(mainDocument, "<svg height='0px' width='0px'><defs>");
				mainDocument.insert(positionfilter, filtercolor);
				// References the filter written just above; the counter is incremented only after
				// the row is built.
				imgTag2="<img width='16' height='16'   src='"+imgTag+"' style='filter: url(#recolor_"+indexPicto+idDataSet+");'></img>&nbsp;";
			}else {
				imgTag2="<img width='16' height='16' src='"+imgTag+"'</img>&nbsp;";		
			}
			tooltipsdiv.append(imgTag2);
			tooltipsdiv.append("</td>");
			String description = escapeText((String) ColorKind[1]);
			if(description !=null && description.length()>0){
				tooltipsdiv.append("<td><span>"+description+"</span></td>");
			}
			tooltipsdiv.append("</tr>");
			// Advances even when no filter was written, so filter numbers can skip values.
			indexPicto=indexPicto+1;
		}
		return tooltipsdiv;
	}

	/**
	 * Finds the attribute behind a property cell: the item at position 1 of the object's
	 * _Attribute collection or, when that does not exist, of its Property collection. Returns that
	 * attribute's values, sorted by "order", whose colors define the legend.
	 */
	private MegaCollection getColorsOfMetaAttribute(Item item) {
		MegaObjectProperty mavField = (MegaObjectProperty) item;
		String idObject = mavField.getObject();
		MegaObject megaObject = mgRoot.getObjectFromID( idObject );
		MegaCollection metaattributesColl = megaObject.getCollection("~w00000008830[_Attribute]");
		MegaObject metaattribute = metaattributesColl.get(1);
		if(!metaattribute.exists())
			metaattribute=megaObject.getCollection("~KOTx87GkEfmT[Property]").get(1);

		MegaObject propertyDesc = (MegaObject)mgRoot.invokeFunction("getPropertyDescription",new Object[]{metaattribute.megaUnnamedField()});
		return propertyDesc.getCollection("Values",new Object[]{"order"});
	}

	/**
	 * Writes one header row per group, with a collapse button keyed by group and dataset, followed
	 * by that group's EndOfGroup_ placeholder. Generate inserts each legend item's rows before the
	 * placeholder of its group. Group names arrive already escaped from getlistLegendsGroups.
	 */
	private StringBuffer getLegendsGroups (String idDataSet ,ArrayList<String> listGroups) {
		StringBuffer result = new StringBuffer("");
		for (String group : listGroups) {
			result.append("<tr class='border-bottom'>");//header d'un groupe 
			String btnTitle = "<input type='image' src='"+minusIcon+"' name='buttonLegendsGroup' id='buttonLegendsGroup_"+group+idDataSet+"' ";
			btnTitle+= "data-buttonGroup='"+group+idDataSet+"' data-expanded='true'>";
			result.append("<td>"+btnTitle+"</td>");
			result.append("<th colspan='4'>"+group+"</th>");
			result.append("</tr>");
			result.append("<EndOfGroup_"+group+idDataSet+">");
		}
		return result;
	}
	/**
	 * Unresponsive counterpart of getLegendsGroups: one block per group whose content area holds
	 * StartOfGroupU_ and EndOfGroupU_ placeholders. It reads the idDataSet field, so it must run
	 * after Generate has set it.
	 */
	private StringBuffer getULegendsGroups (ArrayList<String> listGroups) {
		StringBuffer result = new StringBuffer("");
		for (String group : listGroups) {
			result.append("<div name='ugroupe' id='u"+group+idDataSet+"' >");
			result.append("<div class='headerGroup'>");
			result.append("<span>"+group+"</span>");
			result.append("</div>");
			result.append("<div class='groupContent'>");
			result.append("<StartOfGroupU_"+group+idDataSet+">");
			result.append("<EndOfGroupU_"+group+idDataSet+">");
			result.append("</div>");

			result.append("</div>");
		}
		return result;
	}
	/**
	 * Returns the distinct escaped group names in first-seen order and adds "Others" last only
	 * when some items lack a group and at least one named group exists. Groups A, none, B, A give
	 * [A, B, Others]; when no item names a group the list is empty, and Generate falls back to the
	 * StartlegendsPanel_ placeholder.
	 */
	private ArrayList<String> getlistLegendsGroups(Dimension legendDimension) {
		ArrayList<String> groupsname = new ArrayList<>();
		boolean hasOtherGroups = false;
		for(int i = 0; i < legendDimension.getItemCount(); i++){
			ItemRenderer itemRenderer = legendDimension.getItem(i).getItemRenderer();
			String group = itemRenderer.getParameter("group");
			if(group!=null && group.length()>0) {
				String groupText = escapeText(group);
				if(!groupsname.contains(groupText))
					groupsname.add(groupText);
			}else
				hasOtherGroups=true;
		}
		if(hasOtherGroups && !groupsname.isEmpty()) {
			groupsname.add("Others");
		}
		return groupsname;
	}

	/**
	 * HTML-escapes the text and also turns apostrophes into &#39;, because values are placed
	 * inside single-quoted attributes such as data-group. Null comes back as null.
	 */
	private static String escapeText(String text) {
		if(text==null)
			return null;
		// "O'Neil & Co" becomes "O&#39;Neil &amp; Co".
		return StringEscapeUtils.escapeHtml(text).replace("'", "&#39;");
	}

	/**
	 * Builds one card. It starts from a bare card div and inserts each piece just after an anchor
	 * tag, which indexOf locates. Pieces inserted later after the same anchor appear before the
	 * earlier ones. Level-1 cards are returned bare; deeper cards are wrapped in a column div,
	 * level 2 using classExpandedCol and deeper levels classChildrenCol.
	 */
	private StringBuffer getCard(Dimension rowsDim, int index, Dataset dataset,String dataSetId) {
		MegaObjectProperty rowitem = (MegaObjectProperty)rowsDim.getItem(index);

		//creation du card et d'un eventuel petite colonne s'il a un enfant
		StringBuffer htmlCode = new StringBuffer("");


		//on cree notre card
		//on determine tout d'abord la couleur du border
		Color c = getColorOfElement(dataset,index,"borderColor",false);
		// getColorOfElement returns the first borderColor cell of this row, or the default color
		// (white for rows with a "leaf" parameter).
		String borderColor = "rgb("+c.getRed() + ", "+c.getGreen() + ", "+c.getBlue()+")";
		
		if(rowitem.getLevel()==1){	
			htmlCode.append("<div class='card h-100' style='border-color: "+borderColor+";' id='card_"+index+dataSetId+"'>"+"</div>");
		}else{
			if(rowitem.getLevel()==2) 
				htmlCode.append("<div name='secondLevelCol' class='"+classExpandedCol+"' id='col_"+index+dataSetId+"'>");
			else htmlCode.append("<div name='col' class='"+classChildrenCol+"' id='col_"+index+dataSetId+"'>");
			
			htmlCode.append("<div class='card h-100' style='border-color: "+borderColor+";' id='card_"+index+dataSetId+"'>"+"</div>");
			htmlCode.append("</div>");
		}	

		MegaObject megaobject = mgRoot.getObjectFromID(rowitem.getObject());
		boolean hasChildrens =isItemHasChildren(rowsDim,index);

		// For cards with children, the body holds the expanded collapse div, the card-body div
		// inside it, and inside that the row container ending in an EndOFRow_ placeholder for
		// child cards. If there are leaves, it also holds a collapsed leaf table ending in
		// EndOfLeafs_, the leaf count and the table's toggle button. Since all of these are
		// inserted after the card-body tag, they end up in the order button, count, table, row.
		if(hasChildrens){
			String divCard = "<div name='collapseCard"+dataSetId+"' id='collapse_"+index+dataSetId+"' ";
			divCard+="class='collapse show' data-level='"+rowitem.getLevel()+"'>";
			// The collapse div goes right after the card's opening tag; the header inserted later
			// after the same tag ends up above it.
			htmlCode.insert(indexOf(htmlCode,"<div class='card h-100' style='border-color: "+borderColor+";' id='card_"+index+dataSetId+"'>"), divCard+"</div>");
			String headerCard = "<div class='card-body pb-2 pt-2'>";
			htmlCode.insert(indexOf(htmlCode,divCard), headerCard+"</div>");
			if(isItemHasChildren(rowsDim,index)){
				String rowid = "row_"+index+dataSetId;
				String rowTag="<div class='row' id='"+rowid+"'>";
				htmlCode.insert(indexOf(htmlCode,headerCard),rowTag+"<EndOFRow_"+rowid+">"+"</div>");//cette ligne contient les enfants
			}
			if(countLeafsFromItem(rowsDim,index)>0){
				String idTable = "collapseTableLeaf_"+index+dataSetId;
				String divTable = "<div name='collapseTableLeaf"+dataSetId+"' id='"+idTable+"' class='collapse mb-2 mt-1'>";
				htmlCode.insert(indexOf(htmlCode,headerCard),divTable+"</div>");
				String table = "<table width='100%'>"
						+ "<tbody>"
						+ "<EndOfLeafs_"+idTable+"/>"
						+ "</tbody></table>";
				htmlCode.insert(indexOf(htmlCode,divTable),table);

				// With 3 leaves, %i in the template becomes "3".
				String nbrNodes = "<i class='ml-1'>"+sItems.replace("%i", countLeafsFromItem(rowsDim,index)+"")+"</i>";//%i

				htmlCode.insert(indexOf(htmlCode,headerCard),nbrNodes);
				String btnTitle = "<input type='image' src='"+plusIcon+"' name='buttonTableLeaf' id='buttonTableLeaf_"+index+dataSetId+"' ";
				btnTitle+="data-toggle='collapse' data-target='#collapseTableLeaf_"+index+dataSetId+"' ";
				btnTitle+="aria-expanded='false' aria-controls='collapseTableLeaf_"+index+dataSetId+"'></input>";
				htmlCode.insert(indexOf(htmlCode,headerCard), btnTitle);
			}
		}
		//on determine la couleur du header
		Color fillColor =getColorOfElement(dataset, index, "backgroundColor", false);
		String fillColorRgbM = "rgb("+fillColor.getRed() + ", "+fillColor.getGreen() + ", "+fillColor.getBlue()+")";

		//choix de la couleur du texte
		String textColor = "rgb(0,0,0)";
		// Perceived brightness picks the text color: the default fill (201,218,225) gives
		// 60.1+128.0+25.7 = 213.7, which is above 186, so the text stays black; darker fills get
		// white text.
		if(0.299*fillColor.getRed() + 0.587*fillColor.getGreen() + 0.114*fillColor.getBlue() <= 186)
			textColor="rgb(255,255,255)";	
		//est ce qu'il ya un element qui va etre utile pour changer sa couleur 
		int elementColorIndex = getColorElementIndex(dataset,index,"backgroundColor");
		String parameters = "";
		if(elementColorIndex!=-1)
			parameters = " elementColorIndex='"+elementColorIndex+dataSetId+"' colorattribute='"+fillColorRgbM+"' colorstd='rgb(201, 218, 225)' "
					+ " textcolor='"+textColor+"' textcolorstd='rgb(0,0,0)' ";
		String divHeader = "<div class='card-header' style='background-color: "+fillColorRgbM+";"
				+ "color:"+textColor+"' id='cardHeader_"+index+dataSetId+"' "+parameters+" >";
		// Inserted after the card's opening tag, so the header sits above the collapse body.
		htmlCode.insert(indexOf(htmlCode,"<div class='card h-100' style='border-color: "+borderColor+";' id='card_"+index+dataSetId+"'>"), divHeader+"</div>");
		String itemcontent ="<div class='d-flex align-items-start'>";
		htmlCode.insert(indexOf(htmlCode,divHeader), itemcontent+"</div>");

		//a gauche de cette section on va inserer du nom 
		//on recupere les proprietes du lien
		String absoluteID = megaobject.getProp("~310000000D00[Absolute Identifier]");
		String classId = mgRoot.currentEnvironment().toolkit().getString64FromID(megaobject.getClassID());
		// Right-clicking passes "<absolute id>.<class id in 64 form>" to
		// openAnywhereContextualMenu; clicking runs the properties script for the absolute id.
		String contextualmenu = "openAnywhereContextualMenu(event, [\""+absoluteID+"."+classId+"\"]);";
		String proppage = AnalysisRenderingToolbox.buildCurrentPropertiesScript(absoluteID);
		//maintenant on ajoute le span a notre d1
		String colorMAV = "rgb(89,194,230)";
		//maintenant on va ajouter le cursor contextmenu
		//on ajoute notre attibute qui ouvre les proprietes au onclick
		String span ="<span style='cursor:pointer;color:"+textColor+"' class='pl-1'"
				+ " oncontextmenu='"+contextualmenu+"' onclick=\""+proppage+"\">"+AnalysisRenderingToolbox.getItemText(rowitem, mgRoot)+"</span>";

		htmlCode.insert(indexOf(htmlCode,itemcontent), span);


		//on recupere et on ajoute l'image
		String image = "<img width='16' height='16' style='object-fit: none;' src='"+getImage(rowsDim,index)+"'></img>";
		// Inserted after the same anchor as the name span, so the icon comes before the name.
		htmlCode.insert(indexOf(htmlCode,itemcontent), image);


		StringBuffer asociatedValue = null;
		String inseretPosition,rightdiv = "";
		inseretPosition = divHeader;
		// Null when no cell of this row has a pictogram legend item. Calling it also inserts
		// filters into the main output and advances indexPicto.
		asociatedValue = getPictograms(dataset,index);
		if(asociatedValue!=null){
			// Both wrappers are flex rows; justify-content-between is used when a collapse button
			// will join the pictograms, justify-content-end when the pictograms are alone.
			if(hasChildrens)
				rightdiv = "<div class='d-flex justify-content-between'>";
			else 
				rightdiv = "<div class='d-flex justify-content-end'>";
			htmlCode.insert(indexOf(htmlCode,divHeader), rightdiv+"</div>");
			inseretPosition = rightdiv;
			//pictogram
			rightdiv="<div class='position-relative' style='left: 15px; bottom: 8px;'>"+asociatedValue+"</div>";
			htmlCode.insert(indexOf(htmlCode,inseretPosition), rightdiv);
		}
		

		//si cette card a des enfants alors on va creer le collapse
		if(hasChildrens ){
			String collapse = "<input type='image' class='position-relative align-top' style='object-fit: none; right: 15px; bottom: 8px;' ";
			collapse+="src='"+minusIcon+"' name='buttonCollapse' id='buttonCollapse_"+index+dataSetId+"' ";
			collapse+="data-toggle='collapse' data-target='#collapse_"+index+dataSetId+"' ";
			collapse+="aria-expanded='true' aria-controls='collapse_"+index+dataSetId+"'></input>";
		
			// Placed right after the pictogram wrapper's opening tag when pictograms exist, so it
			// comes before them; otherwise right after the header's opening tag, before the icon
			// and name.
			htmlCode.insert(indexOf(htmlCode,inseretPosition), collapse);
		}

		return htmlCode;
	}

	/**
	 * Returns the legend item for a cell's column when the cell lies in row index, otherwise null.
	 * Coordinates count from 1: a cell at "4,2" with index 3 returns legend item 1.
	 */
	private Item getItemDim2(Dataset ds, Item dataset, int index) {
		Item itemDim2=null;
		String[] coords = dataset.getCoords().split(",");
		int dim1 = Integer.parseInt(coords[0])-1;
		int dim2 = Integer.parseInt(coords[1])-1;

		if(dim1==index){
			Dimension legend_dim = ds.getDimension(1);
			if(legend_dim!=null)
				itemDim2 = legend_dim.getItem(dim2);
		}
		return itemDim2;
	}

	/**
	 * For row index, scans every cell and adds an image for each cell whose legend item has a
	 * pictogram parameter. The image is recolored to the cell's color through a new SVG filter in
	 * the main output. Returns null when the row has none, so callers can skip the wrapper.
	 */
	private StringBuffer getPictograms(Dataset ds, int index) {
		StringBuffer pictograms = new StringBuffer("");
		boolean hasPictograms = false;
		pictograms.append("<div name='pictosDiv'>");
		for (int i = 0; i < ds.getItemCount(); i++) {
			Item dataset = ds.getItem(i);

			Item colItem = getItemDim2(ds,dataset, index);

			if(colItem!=null &&  colItem.getItemRenderer().getParameters().containsKey("pictogram") ){
				String logo = colItem.getItemRenderer().getParameter("pictogram");
				hasPictograms=true;
				String imgTag = null;
				if(logo.length()>0){
					if(pictosMap.get(logo)!=null)
						logo=pictosMap.get(logo).getKey();
					imgTag = AnalysisRenderingToolbox.getResourceURL(logo , mgContext, mgRoot);
				}else {
					Iterator<AbstractMap.SimpleEntry<java.lang.String, Boolean>> it = pictosMap.values().iterator();
					while(it.hasNext()) {
						AbstractMap.SimpleEntry<java.lang.String, Boolean> set = it.next();
						if(set.getValue()) {
							logo = set.getKey();
							imgTag = AnalysisRenderingToolbox.getResourceURL(logo , mgContext, mgRoot);
							break;
						}
					}
				}

				//code de picto des filtres :

				StringBuffer filtercolor = getFilterColorOfPicto(getRGBColor(dataset));
				// Zero-based legend column of the cell, written (suffixed with the dataset id) as
				// datasetItemIndex on the image.
				int datasetitemindex = Integer.parseInt(dataset.getCoords().split(",")[1])-1;
				String imgTag2 ="";
				if(filtercolor!=null){
					//insert dans le mainDocument
					int positionfilter = indexOf(mainDocument, "<svg height='0px' width='0px'><defs>");
					mainDocument.insert(positionfilter, filtercolor);
					imgTag2="<img width='16' height='16'  datasetItemIndex='"+datasetitemindex+idDataSet+"' src='"+imgTag+"' style='filter: url(#recolor_"+indexPicto+idDataSet+");'></img>&nbsp;";
				}else {
					imgTag2="<img width='16' height='16' datasetItemIndex='"+datasetitemindex+idDataSet+"'  src='"+imgTag+"'</img>&nbsp;";		
				}

				pictograms.append(imgTag2);

				// Counts every pictogram, filtered or not, so repeated calls for the same row
				// produce new filter ids each time.
				indexPicto=indexPicto+1;
			}
		}
		pictograms.append("</div>");
		if(!hasPictograms)
			return null;
		return pictograms;
	}

	/**
	 * put replaces existing keys, so calling this on every Generate keeps the same seven entries.
	 */
	private void initializePictosMap() {
		pictosMap.put("circle",new AbstractMap.SimpleEntry<String, Boolean>("boxinbox_circle.ico", true));
		pictosMap.put("diamond",new AbstractMap.SimpleEntry<String, Boolean>("boxinbox_diamond.ico", true));
		pictosMap.put("hexagone",new AbstractMap.SimpleEntry<String, Boolean>("boxinbox_hexagone.ico", true));
		pictosMap.put("pentagone",new AbstractMap.SimpleEntry<String, Boolean>("boxinbox_pentagone.ico", true));
		pictosMap.put("square",new AbstractMap.SimpleEntry<String, Boolean>("boxinbox_square.ico", true));
		pictosMap.put("star",new AbstractMap.SimpleEntry<String, Boolean>("boxinbox_star.ico", true));
		pictosMap.put("triangle",new AbstractMap.SimpleEntry<String, Boolean>("boxinbox_triangle.ico", true));
	}

	/**
	 * A Value cell holds a short[] of red, green and blue, each of which must lie in 0–255 or the
	 * Color constructor throws. A property cell takes the hex color found by getColorForMAV; a
	 * decode failure is logged through an ErrorLogFormater session and gives null, as does any
	 * other item type.
	 */
	private Color getRGBColor(Item ColorItem) {
		Color rgbColor = null;
		//case of ItemRenderer
		if(ColorItem instanceof Value) {
			short[] RGB = (short[])((Value) ColorItem).getValue();
			rgbColor = new Color(RGB[0], RGB[1], RGB[2]);
		}else if(ColorItem instanceof MegaObjectProperty){
			MegaObjectProperty mavField = (MegaObjectProperty) ColorItem;
			String idObject = mavField.getObject();
			MegaObject megaObject = mgRoot.getObjectFromID( idObject );
			String hexaColor = AnalysisRenderingToolbox.getColorForMAV(megaObject);
			try {
				rgbColor = Color.decode(hexaColor);
			}catch(Exception e) {
				ErrorLogFormater el = new ErrorLogFormater();
				el.openSession(mgRoot);
				el.addSessionInfo("Component", "(Java) Report Engine: boxinboxHTMLRenderer: getRGBColor");
				el.logMessage("Error: MetaAttributeValue '"+megaObject.megaField()+"' does not have a valid RGB color value or doesn't exist");
				el.closeSession();
			}
		}
		return rgbColor;
	}

	/**
	 * Returns the color of the first cell in row index whose legend item has a non-empty stylekind
	 * parameter and a resolvable color. Otherwise it returns (201,218,225), or (6,98,114) when
	 * isBDefault is true. Rows that merely have a "leaf" key, even with an empty value, default to
	 * white.
	 */
	private Color getColorOfElement(Dataset ds,int index,String stylekind,Boolean isBDefault) {
		for(int j=0;j<ds.getItemCount();j++) {
			Item dataset = ds.getItem(j);
			Item rowitem = getItemDim2(ds,dataset, index);//legend item
			if(rowitem == null)
				continue;

			String backgroundC = rowitem.getItemRenderer().getParameter(stylekind);
			if(backgroundC==null || !( backgroundC.length()>0))
				continue;

			Color backgroundColor = getRGBColor(dataset);
			if(backgroundColor!=null)
				return backgroundColor;
		}
		Color c =new Color(201, 218, 225);
		if(isBDefault)
			c = new Color(6, 98, 114);
		Item rowItem = ds.getDimension(0).getItem(index);
		if(rowItem.getItemRenderer().getParameters().containsKey("leaf"))
			c = new Color(255,255,255);

		return c;
	}

	/**
	 * Builds one table row for a leaf: icon, name span, and pictograms when present. The span
	 * carries the row's fill color as a rounded background and, when a legend column supplies that
	 * fill, the same color attributes as a card header, with white as the standard color.
	 */
	private StringBuffer getLeaf(Dimension rowsDim, int index,Dataset dataset) {
		StringBuffer codeleaf = new StringBuffer("");
		codeleaf.append("<tr>");
		codeleaf.append("<td>");
		codeleaf.append("<div class='row'>");
		Color backColor = getColorOfElement(dataset, index, "backgroundColor", false);

		String fillColorRgb = "rgb("+backColor.getRed() + ", "+backColor.getGreen() + ", "+backColor.getBlue()+")";

		String textColor = "rgb(0,0,0)";
		// Same brightness threshold as in getCard; the white leaf default (255 on every channel)
		// gives 255, which keeps the text black.
		if(0.299*backColor.getRed() + 0.587*backColor.getGreen() + 0.114*backColor.getBlue() <= 186)
			textColor="rgb(255,255,255)";	

		int elementColorIndex = getColorElementIndex(dataset,index,"backgroundColor");
		String parameters = "";
		if(elementColorIndex!=-1)
			parameters = " elementColorIndex='"+elementColorIndex+idDataSet+"' colorattribute='"+fillColorRgb+"' colorstd='rgb(255,255,255)' "
					+ " textcolor='"+textColor+"' textcolorstd='rgb(0,0,0)' ";

		//maintenant on ajout l'image
		codeleaf.append("<div><img width='16' height='16' src='"+getImage(rowsDim,index)+"'></img></div>&nbsp;");

		codeleaf.append("<div style='width:120px;'>");
		//on recupere les proprietes du lien
		MegaObjectProperty rowitem = (MegaObjectProperty)rowsDim.getItem(index);
		MegaObject megaobject = mgRoot.getObjectFromID(rowitem.getObject());

		String absoluteID = megaobject.getProp("~310000000D00[Absolute Identifier]");
		String classId = mgRoot.currentEnvironment().toolkit().getString64FromID(megaobject.getClassID());
		String contextualmenu = "openAnywhereContextualMenu(event, [\""+absoluteID+"."+classId+"\"]);";
		String proppage = AnalysisRenderingToolbox.buildCurrentPropertiesScript(absoluteID);
		//maintenant on ajoute le span a notre d1

		String colorMAV = "rgb(89,194,230)";
		//maintenant on va ajouter le cursor contextmenu
		//on ajoute notre attibute qui ouvre les proprietes au onclick

		String span ="<span "+parameters+"  style='cursor:pointer;color:"+textColor+";background-color:"+fillColorRgb+";border-radius:5px;padding:2px;'  " + 
				" oncontextmenu='"+contextualmenu+"' onclick=\""+proppage+"\">"+AnalysisRenderingToolbox.getItemText(rowitem, mgRoot)+"</span>";
		codeleaf.append(span);
		codeleaf.append("</div>");
		//implementation des picto a leaf
		StringBuffer asociatedValue = null;
		asociatedValue = getPictograms(dataset,index);
		if(asociatedValue!=null){
			codeleaf.append("<div  style='padding-left:20px;'>");
			codeleaf.append(asociatedValue);
			codeleaf.append("</div>");
		}
		codeleaf.append("</div>");
		codeleaf.append("</td>");
		codeleaf.append("</tr>");

		return codeleaf;
	}

	/**
	 * Same search as getColorOfElement, but returns the zero-based legend column of the first
	 * matching cell, or -1. A color cell at "3,2" makes index 2 return 1.
	 */
	private int getColorElementIndex(Dataset ds, int index,String stylekind) {
		for(int j=0;j<ds.getItemCount();j++){
			Item dataset = ds.getItem(j);
			String[] coords = dataset.getCoords().split(",");
			int dim1 = Integer.parseInt(coords[0])-1;
			int dim2 = Integer.parseInt(coords[1])-1;
			Item colItem = null;
			if(dim1==index){
				Dimension legend_dim = ds.getDimension(1);
				if(legend_dim!=null)
					colItem = legend_dim.getItem(dim2);
			}
			if(colItem==null ){
				continue;
			}
			String backgroundC = colItem.getItemRenderer().getParameter(stylekind);
			if(backgroundC==null || !( backgroundC.length()>0)) {
				continue;
			}
			Color backgroundColor = getRGBColor(dataset);
			if(backgroundColor!=null)
				return dim2;
		}
		return -1;
	}

	/**
	 * An "overloadedImage" parameter names a resource to use; otherwise the object's own icon URL
	 * is used.
	 */
	private String getImage(Dimension rowsDim, int index) {
		MegaObjectProperty rowitem = (MegaObjectProperty)rowsDim.getItem(index);
		String image = "";
		MegaObject megaobject = mgRoot.getObjectFromID(rowitem.getObject());
		String custumimage = rowitem.getItemRenderer().getParameter("overloadedImage");
		if(custumimage!=null && custumimage.length()>0){
			image = AnalysisRenderingToolbox.getResourceURL(custumimage, mgContext, mgRoot);
		}else{
			image = AnalysisRenderingToolbox.getObjectIconURL(megaobject, mgContext);
		}
		return image;
	}

	/**
	 * Returns the position just after str, which is where the callers insert. If str is absent the
	 * result is str.length()-1, so every anchor passed in must already be in the buffer.
	 */
	private int indexOf(StringBuffer htmlCode,String str){
		return htmlCode.indexOf(str)+str.length();
	}

	/**
	 * Never below 1, even for an empty dimension.
	 */
	private int getMaxLevel(Dimension rowsDim) {
		int m=1;
		for(int i=0;i<rowsDim.getItemCount();i++) {
			int level = rowsDim.getItem(i).getLevel();
			if(level>m)
				m=level;
		}
		return m;
	}

	/**
	 * Walks backwards to the nearest row with a lower level that is not a leaf, and returns 0 when
	 * there is none. Levels [1,2,3 leaf,3] with index 3 skip row 2 (same level) and return 1.
	 */
	private int getIdParent(Dimension rowsDim, int index ){
		int j = 0;
		for(int i=index-1;i>=0;i--){
			if(rowsDim.getItem(i).getLevel()<rowsDim.getItem(index).getLevel()){
				String isLeaf = rowsDim.getItem(i).getItemRenderer().getParameter("leaf");
				if(!(isLeaf!=null && isLeaf.length()>0)){
					return i;
				}
			}
		}
		return j;
	}

	/**
	 * Counts the rows after index, up to the end of the dimension, that are one level deeper,
	 * carry a non-empty "leaf" parameter, and have index as their parent according to getIdParent.
	 */
	private int countLeafsFromItem(Dimension rowsDim, int index ){
		int count = 0;
		for( int i=index ;i+1<rowsDim.getItemCount() ;i++){	
			Item item = rowsDim.getItem(i+1);		
			if(item.getLevel()==rowsDim.getItem(index).getLevel()+1){
				String isLeaf = item.getItemRenderer().getParameter("leaf");
				if((isLeaf!=null && isLeaf.length()>0) && (getIdParent(rowsDim,i+1)==index)){
					count = count+1;
				}
			}
		}
		return count;
	}

	/**
	 * Only the next row is checked: a deeper next row means children.
	 */
	private boolean isItemHasChildren(Dimension rowsDim, int index){
		if(index+1<rowsDim.getItemCount() && rowsDim.getItem(index+1).getLevel()>rowsDim.getItem(index).getLevel())
			return true;
		return false;
	}

	/**
	 * Collects colors exactly as getColorsOfLegend does and renders the compact pictogram strip:
	 * one recolored icon per color with a hover tooltip. The same image tag, with the same filter
	 * reference, goes into the unresponsive legend through uLegend.
	 */
	private StringBuffer getColorsOfLegendPictos(Item legendItem,int index,Dataset ds,String pictoKind,boolean isTooltip,StringBuffer uLegend){

		//on recupere toutes les couleurs dans un map
		LinkedHashMap<Integer, Object[]> colorsMap = new LinkedHashMap<>();
		Color rgbColor;
		String specificLegend = legendItem.getItemRenderer().getParameter("specificLegend");
		if(!specificLegend.equalsIgnoreCase("")) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				ObjectNode[] objectsSLegends =mapper.readValue(specificLegend, ObjectNode[].class);
				for(ObjectNode speciLegendObject:objectsSLegends) {
					Color c = Color.decode(speciLegendObject.get("color").asText());
					if(c!=null) {
						Object[] cObj = new Object[2];
						cObj[0]=c;
						cObj[1]=speciLegendObject.get("description").asText();
						colorsMap.put(c.getRGB(),cObj);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(legendItem instanceof MegaObjectProperty) {
			//il faut recuperer 
			MegaObjectProperty megapropertyObject = (MegaObjectProperty) legendItem;
			String idObject = megapropertyObject.getObject();
			MegaObject megaObject = mgRoot.getObjectFromID( idObject );
			if(megaObject.exists() && ( megaObject.getType(null).getTypeObject().sameID("~O20000000Y10[X]") || (boolean)megaObject.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[] { "~HQTxP4GkETZT[Abstract Property]" } ) ) )
			{
				MegaObject propertyDesc = (MegaObject)megaObject.getRoot().invokeFunction("getPropertyDescription",new Object[]{megaObject.megaUnnamedField()});
				MegaCollection collection =propertyDesc.getCollection("Values",new Object[]{"order"});
				Iterator it = collection.iterator();		
				while(it.hasNext()) {
					MegaObject mObj = (MegaObject)it.next();
					MegaObjectProperty mavField = new MegaObjectProperty(mObj.megaField(),"~Z20000000D60[Short Name]");
					rgbColor = getRGBColor(mavField);
					if(rgbColor!=null) {
						Object[] cObj = new Object[2];
						cObj[0]=rgbColor;
						cObj[1]=mObj.getProp("GuiName");
						colorsMap.put(rgbColor.getRGB(),cObj);
					}
				}
			}
		}else {
			for(int row=0;row<ds.getItemCount();row++){
				Item item = ds.getItem(row);
				int col = Integer.parseInt(item.getCoords().split(",")[1])-1;
				int indexOfleg = index;
				if(indexOfleg==col){
					rgbColor = getRGBColor(item);
					if(rgbColor!=null && !colorsMap.containsKey(rgbColor.getRGB())){
						//case of ItemRenderer
						if(item instanceof Value) {
							String descri = item.getItemRenderer().getParameter("description");
							Object[] cObj = new Object[2];
							cObj[0]=rgbColor;
							cObj[1]=descri;
							colorsMap.put(rgbColor.getRGB(),cObj);
						}else if(item instanceof MegaObjectProperty) {
							LinkedHashMap<Integer, Object[]> tmpMap = new LinkedHashMap<Integer, Object[]>(colorsMap);
							colorsMap.clear();					
							MegaCollection valueColl = getColorsOfMetaAttribute(item);
							Iterator it = valueColl.iterator();
							while(it.hasNext()) {
								MegaObject mObj = (MegaObject)it.next();
								MegaObjectProperty nFiled = new MegaObjectProperty(mObj.megaField(),"~Z20000000D60[Short Name]");
								rgbColor = getRGBColor(nFiled);
								if(rgbColor!=null) {
									Object[] cObj = new Object[2];
									cObj[0]=rgbColor;
									cObj[1]=mObj.getProp("GuiName");
									colorsMap.put(rgbColor.getRGB(),cObj);
								}
							}
							colorsMap.putAll(tmpMap);
						}
					}
				}
			}
		}
		//apres on ajoute dans le code HTML
		StringBuffer tooltipsdiv = new StringBuffer("");
		tooltipsdiv.append("<div name='pictosDivLegend' >");
		uLegend.append("<div name ='groupPictos' class = 'groupPictos'>");
		//recuperation de la valeur provenant de l'icon
		String sIcon = legendItem.getItemRenderer().getParameter("pictogram");
		String imgTag =null;
		if(sIcon.length()>0){
			if(pictosMap.get(sIcon)!=null)
				sIcon=pictosMap.get(sIcon).getKey();
			imgTag = AnalysisRenderingToolbox.getResourceURL(sIcon , mgContext, mgRoot);
		}else {
			Iterator<AbstractMap.SimpleEntry<java.lang.String, Boolean>> it = pictosMap.values().iterator();
			while(it.hasNext()) {
				AbstractMap.SimpleEntry<java.lang.String, Boolean> set = it.next();
				if(set.getValue()) {
					sIcon = set.getKey();
					imgTag = AnalysisRenderingToolbox.getResourceURL(sIcon , mgContext, mgRoot);
					break;
				}
			}
		}

		Iterator<Object[]> it = colorsMap.values().iterator();
		while(it.hasNext()) {
			Object[] ColorKind = it.next();
			tooltipsdiv.append("<div name='pictodiv' class='tooltipImg'>");
			uLegend.append("<div name='MAV' class='legendPictosTitles' >");

			StringBuffer filtercolor = getFilterColorOfPicto((Color)ColorKind[0]);


			String imgTag2 ="";
			if(filtercolor!=null){
				//insert dans le mainDocument
				int positionfilter = indexOf(mainDocument, "<svg height='0px' width='0px'><defs>");
				mainDocument.insert(positionfilter, filtercolor);
				imgTag2="<img width='16' height='16' src='"+imgTag+"' style='filter: url(#recolor_"+indexPicto+idDataSet+");'></img>&nbsp;";
			}else {
				imgTag2="<img  width='16' height='16' src='"+imgTag+"'</img>&nbsp;";		
			}
			tooltipsdiv.append(imgTag2);
			// Both copies use the one filter id, so a single filter serves both legends.
			uLegend.append("<div>"+imgTag2+"</div>");
			String description = escapeText((String) ColorKind[1]);
			if(description !=null && description.length()>0){
				tooltipsdiv.append("<span class='tooltiptext'>"+description+"</span>");
				uLegend.append("<span>"+description+"</span>");
			}
			tooltipsdiv.append("</div>");
			uLegend.append("</div>");
			indexPicto=indexPicto+1;
		}
		tooltipsdiv.append("</div>");
		uLegend.append("</div>");

		return tooltipsdiv;
	}
	/**
	 * Builds an feColorMatrix that multiplies each source channel by the target color's channel
	 * and keeps alpha, rounding each factor to two decimals. For (255,128,0) the factors are 1.0,
	 * 0.5 and 0.0, giving values "1.0 0 0 0 0 0 0.5 0 0 0 0 0 0.0 0 0 0 0 0 1 0", so white pixels
	 * take the target color. Returns null for a null color.
	 */
	private StringBuffer getFilterColorOfPicto(Color c) {
		if(c!=null){
			float r = ((float)c.getRed())/255;
			float g = ((float)c.getGreen())/255;
			float b = ((float)c.getBlue())/255;

			String RModifier = (Math.round(r*100.0f)/100.0)+" 0 0 0 0";
			String GModifier = " 0 "+(Math.round(g*100.0f)/100.0)+" 0 0 0";
			String BModifier = " 0 0 "+(Math.round(b*100.0f)/100.0)+" 0 0";
			String AModifier = " 0 0 0 1 0";
			StringBuffer filter = new StringBuffer("");
			// Uses the current indexPicto; the caller increments it after writing the image that
			// references this id.
			filter.append("<filter id='recolor_"+indexPicto+idDataSet+"'>");
			filter.append("  <feColorMatrix color-interpolation-filters='sRGB' in='SourceGraphic' type='matrix' values='"+RModifier+GModifier+BModifier+AModifier+"'/>");
			filter.append("</filter>");
			return filter;
		}
		return null;
	}
	/**
	 * Reads the first seven characters from the first '#' as a hex color and returns black when
	 * its brightness is above 186, white otherwise. "#336699" gives 15.2+59.9+17.4 = 92.6, so the
	 * result is "#FFFFFF". An empty input or a shorter code yields black.
	 */
	private String getAutomaticTextColor(String attrTextColor) {
		String attrXTextColor = "#000000";
		if(!attrTextColor.equals("")){
			String colorCode = "";
			int indexof = attrTextColor.indexOf("#");
			if(indexof>-1){
				colorCode = attrTextColor.substring(indexof);
				if(colorCode.length()>=7) {
					int colord=Integer.parseInt(colorCode.substring(0, 7).replaceFirst("#", ""),16);
					Color c = new Color(colord);
					double perceiv = 0.299*(double)c.getRed() + 0.587*(double)c.getGreen() + 0.114*(double)c.getBlue();
					if(perceiv>186){
						attrXTextColor="#000000";
					}else {
						attrXTextColor="#FFFFFF";
					}
				}
			}
		}
		return attrXTextColor;
	}

	/**
	 * Builds the tree and per-row data for the client. Every row becomes a node through
	 * createNode; level-1 nodes are listed in dim1, and deeper ones are attached to their parent's
	 * childrens array. dataset holds one array per row with one entry per legend column.
	 */
	private ObjectNode createDataJson(MegaRoot mgRoot2, Dimension rowsDim, Dimension legendDim, Dataset ds, ObjectMapper mapper,MegaCOMObject context,String idDataSet){
		ArrayNode df1Elements = mapper.createArrayNode();
		ArrayNode datasetElements = mapper.createArrayNode();
		HashMap<Integer, ObjectNode> dim1Map = new HashMap<>();
		for (int rowindex=0;rowindex<rowsDim.getItemCount();rowindex++) {
			if(rowsDim.getItem(rowindex).getLevel()==1) {
				ObjectNode newDF1Element=createNode(ds,rowsDim,mapper,mgRoot,rowindex,dim1Map);
				df1Elements.add(newDF1Element);
			}else {
				createNode(ds,rowsDim,mapper,mgRoot,rowindex,dim1Map);
			}
			// The same lastBoxColId node is added once per legend column, so every entry of a
			// row's array is one object holding that row's pictogram markup.
			ArrayNode colIndexes = mapper.createArrayNode();//liste des indexs des boites
			ObjectNode lastBoxColId= mapper.createObjectNode();//pour enregistre l'ande adresse de la derniere box cree pour d2
			lastBoxColId.put("html", "");
			lastBoxColId.put("pictos", "");
			if(legendDim!=null) {
				for(int legendItemindex=0;legendItemindex<legendDim.getItemCount();legendItemindex++) {
					//recuperer la ligne et la colonne
					int boxIndex = rowindex+1;
					int legItemIndex = legendItemindex+1;
					// Coordinates are the 1-based "row,column" string of the cell.
					Item dsitem = ds.getItem(boxIndex+","+legItemIndex);
					if(dsitem!=null){	
						// Calling this again inserts a fresh set of filters into the main output
						// for this row.
						StringBuffer pictos= getPictograms(ds, rowindex);
						if(pictos!=null){
							lastBoxColId.put("pictos", pictos.toString());
						}
					}//end of "if"
					colIndexes.add(lastBoxColId);
				}
			}
			datasetElements.add(colIndexes);
		}
		String backimage = "<img id='backImg"+idDataSet+"'  height='20' width='20' style='margin-left:5PX' src='"+AnalysisRenderingToolbox.getResourceURL("back.ico", context, mgRoot)+"'/>";
		ObjectNode res = mapper.createObjectNode();
		res.put("dim1",df1Elements);
		int dim2= 0;
		if(legendDim!=null)
			dim2 = legendDim.getItemCount();
		res.put("dim2Count",dim2);
		res.put("dataset",datasetElements);
		res.put("backImage", backimage);
		return res;
	}

	/**
	 * Creates the JSON node for row index and registers it in dim1Map. hexaIdabs starts as the
	 * item text, and property items replace it with the object's _HexaIdAbs; name keeps the item
	 * text. Non-level-1 nodes attach to the parent node already registered, which requires the
	 * parent row to come earlier.
	 */
	private ObjectNode createNode(Dataset ds,Dimension rowsDim,ObjectMapper mapper,MegaRoot mgRoot,int index,Map<Integer,ObjectNode> dim1Map) {
		ObjectNode newDF1Element=mapper.createObjectNode();
		Item dim1Item = rowsDim.getItem(index);
		String hexaIdabs =AnalysisRenderingToolbox.getItemText(dim1Item, mgRoot);
		newDF1Element.put("lineIndex", index);
		newDF1Element.put("hexaIdabs", hexaIdabs);
		newDF1Element.put("contextualmenu","");
		newDF1Element.put("proppage", "");
		newDF1Element.put("level", dim1Item.getLevel());

		newDF1Element.put("name", hexaIdabs);
		ArrayNode childrens = mapper.createArrayNode();
		newDF1Element.put("childrens",childrens);
		if(dim1Item.getLevel()!=1)
			setParent(rowsDim, index, dim1Map, newDF1Element);
		String isLeafValue=dim1Item.getItemRenderer().getParameter("leaf");
		newDF1Element.put("isLeaf",isLeafValue!=null && isLeafValue.length()>0 );

		// getBoxHtmlProps casts the row item to MegaObjectProperty, so rows are expected to be of
		// that type.
		ObjectNode boxProps = getBoxHtmlProps(ds, index,dim1Item,mapper);
		newDF1Element.put("htmlbox", boxProps);
		if (dim1Item instanceof MegaObjectProperty){
			MegaObjectProperty rowMavItem = (MegaObjectProperty) dim1Item;
			MegaObject megaobject = mgRoot.getObjectFromID(rowMavItem.getObject());
			newDF1Element.put("hexaIdabs", megaobject.getProp("~H20000000550[_HexaIdAbs]"));


			String contextualmenu = "";
			String proppage = "";
			String absoluteID = megaobject.getProp("~310000000D00[Absolute Identifier]");
			newDF1Element.put("metaClassID", mgRoot.currentEnvironment().toolkit().getStringFromID( megaobject.getClassID()));
			String classId = mgRoot.currentEnvironment().toolkit().getString64FromID(megaobject.getClassID());
			// Unlike the card markup, this script takes its event from d3.event, for use inside
			// the client's handlers.
			contextualmenu = "var event = d3.event; openAnywhereContextualMenu(event, [\""+absoluteID+"."+classId+"\"]);";
			newDF1Element.put("contextualmenu",contextualmenu);
			proppage = AnalysisRenderingToolbox.buildCurrentPropertiesScript(absoluteID);
			newDF1Element.put("proppage", proppage);

			newDF1Element.put("subtituteName",rowMavItem.getName());
		}
		// Registered after creation so that later child rows can find this node as their parent.
		dim1Map.put(index,newDF1Element);
		return newDF1Element;
	}

	/**
	 * When the parent index has no registered node, the child is left out of every childrens
	 * array.
	 */
	private void setParent(Dimension rowsDim, int index, Map<Integer,ObjectNode> dim1Map, ObjectNode newDF1Element) {
		int indexOfParent = getIdParent(rowsDim, index);
		if(dim1Map.containsKey(indexOfParent)) {
			ArrayNode aNode =(ArrayNode) dim1Map.get(indexOfParent).get("childrens");
			aNode.add(newDF1Element);
		}
	}

	/**
	 * Returns the header data for a row's box: pictogram markup, fill color (dark teal by
	 * default), text color, and the name span with its menu and click handlers. When a legend
	 * column supplies the fill, the color attributes go onto the span for leaves and into a
	 * colorIndexAttribute object for other boxes.
	 */
	private ObjectNode getBoxHtmlProps(Dataset ds, int index, Item dim1Item,ObjectMapper mapper) {
		ObjectNode json = mapper.createObjectNode();
		json.put("pictos","");
		StringBuffer asociatedValue = null; 
		asociatedValue = getPictograms(ds,index);
		if(asociatedValue !=null) {
			json.put("pictos",asociatedValue.toString());
		}
		MegaObjectProperty rowitem = (MegaObjectProperty)dim1Item;
		MegaObject megaobject = mgRoot.getObjectFromID(rowitem.getObject());
		//on determine la couleur du header
		Color headerColor = getColorOfElement(ds,index,"backgroundColor",true);
		String fillColorRgbM = "rgb("+headerColor.getRed() + ", "+headerColor.getGreen() + ", "+headerColor.getBlue()+")";
		json.put("backgroundColorRGB",fillColorRgbM);
		//choix de la couleur du texte
		String textColor = "rgb(0,0,0)";
		if(0.299*headerColor.getRed() + 0.587*headerColor.getGreen() + 0.114*headerColor.getBlue() <= 186)
			textColor="rgb(255,255,255)";	
		json.put("headerNameTextColor",textColor);
		//est ce qu'il ya un element qui va etre utile pour changer sa couleur 
		int elementColorIndex = getColorElementIndex(ds,index,"backgroundColor");
		String parameters = "";


		String isLeafValue=dim1Item.getItemRenderer().getParameter("leaf");
		boolean isLeaf=isLeafValue!=null && isLeafValue.length()>0 ;
		// For non-leaf boxes the colors are moved into colorIndexAttribute and the span's color
		// strings are emptied, so the span carries no color of its own.
		if(elementColorIndex!=-1) {
			json.put("hasColor", true);
			if(isLeaf)
				parameters = " elementColorIndex='"+elementColorIndex+idDataSet+"' colorattribute='"+fillColorRgbM+"' colorstd='' "
					+ " textcolor='"+textColor+"' textcolorstd='' ";
			else {
				ObjectNode colorIndexAttr = mapper.createObjectNode();
				colorIndexAttr.put("elementColorIndex", elementColorIndex+idDataSet);
				colorIndexAttr.put("colorattribute", fillColorRgbM);
				colorIndexAttr.put("colorstd", "rgb(6,98,114)");
				colorIndexAttr.put("textcolor", textColor);
				colorIndexAttr.put("textcolorstd", "rgb(255,255,255)");
				json.put("colorIndexAttribute", colorIndexAttr);
				parameters = "";
				fillColorRgbM = "";
				textColor="";
			}
		}
		//on recupere les proprietes du lien
		String absoluteID = megaobject.getProp("~310000000D00[Absolute Identifier]");
		String classId = mgRoot.currentEnvironment().toolkit().getString64FromID(megaobject.getClassID());
		String contextualmenu = "openAnywhereContextualMenu(event, [\""+absoluteID+"."+classId+"\"]);";
		String proppage = AnalysisRenderingToolbox.buildCurrentPropertiesScript(absoluteID);
		//maintenant on ajoute le span a notre d1

		String colorMAV = "rgb(89,194,230)";
		String colorUtilisedForSpanText = "";
		String colorUtilisedForSpan = "";

		// Only colored leaves give the span its own fill and text color; all other spans have
		// empty color values.
		if(isLeaf && elementColorIndex!=-1) {
			colorUtilisedForSpan=fillColorRgbM;
			colorUtilisedForSpanText=textColor;
		}
		String spanStyle = " oncontextmenu='"+contextualmenu+"' onclick=\""+proppage+"\">";
		// on enregistre ces attribut
		String span ="<span "+parameters+"   style='cursor:pointer;color:"+colorUtilisedForSpanText+";background-color:"+colorUtilisedForSpan+";border-radius:5px;padding:2px;'  " + 
				spanStyle +AnalysisRenderingToolbox.getItemText(rowitem, mgRoot)+"</span>";
		json.put("headerName", span);
		// Holds only the handler attributes and the text, without the span's opening tag and
		// style.
		json.put("headerNameSpanStyle", spanStyle+AnalysisRenderingToolbox.getItemText(rowitem, mgRoot));
		return json;
	}
	/**
	 * Looks for a registered node whose hexaIdabs matches that of dim2Item, ignoring case; when
	 * found, sets its colIndex to datIndex and returns it. Otherwise it returns a new node holding
	 * only hexaIdabs and colIndex, which is not added to dim1Map.
	 */
	private ObjectNode createDim2Elements(int datIndex,ObjectMapper mapper,MegaRoot mgRoot,Item dim2Item,Map<Integer,ObjectNode> dim1Map) {
		//on verifie si le meme element n'existe pas deja pour ajouter les index
		String hexaIdabs =AnalysisRenderingToolbox.getItemText(dim2Item, mgRoot);
		if(dim2Item instanceof MegaObjectProperty) {
			MegaObjectProperty rowitem = (MegaObjectProperty)dim2Item;
			MegaObject megaobject = mgRoot.getObjectFromID(rowitem.getObject());
			hexaIdabs=megaobject.getProp("~H20000000550[_HexaIdAbs]");
		}
		for(Map.Entry<Integer, ObjectNode>entry : dim1Map.entrySet()){
			if(entry.getValue().get("hexaIdabs").asText().equalsIgnoreCase(hexaIdabs)){
				entry.getValue().put("colIndex", datIndex);
				return entry.getValue();
			}
		}		
		//si l'element n'existe pas on va le creer et on enregitse l'index 
		ObjectNode newObj= mapper.createObjectNode();
		newObj.put("hexaIdabs", hexaIdabs);	
		newObj.put("colIndex", datIndex);	
		return newObj;
	}	
}
