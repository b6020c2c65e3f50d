/*
 * Renders a two-dimension analysis view as HTML: the first dimension's items become nested
 * Bootstrap cards, except items flagged as leaf, which become table rows inside their parent card.
 * The second dimension's items become a grouped legend of colors and pictograms. Generate drives
 * everything and writes into the caller's StringBuffer, which it also keeps in mainDocument so
 * that getPictograms can insert SVG filter definitions into the defs block while a card is still
 * being built. Child markup is placed by searching the growing buffer for its parent's marker tag
 * and inserting just after it, so a parent must be written before its children. Generate ends by
 * appending the jQuery script for collapsing, level selection and resizing, then the stylesheet
 * link and tooltip styles.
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
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.awt.Color;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class boxinboxHTMLRenderer implements ViewRenderer
{

	/**
	 * The session root, set at the start of each Generate call. Every helper that looks up objects
	 * by id or resolves resource URLs reads it.
	 */
	private MegaRoot mgRoot;
	private MegaCOMObject mgContext;
	/**
	 * This is the same object as Generate's document argument. getPictograms writes filter
	 * definitions into it while getCard is still assembling a card in a separate buffer.
	 */
	private StringBuffer mainDocument;
	
	/**
	 * Breakpoint classes for second-level card columns. They are also written into the generated
	 * script: resizeCol restores them when a card collapses, and the col_ref probe column uses
	 * them so its width can be measured.
	 */
	private static final String classSecondLevelCol = "col-xs-6 col-sm-4 col-md-3 col-lg-2 py-1 px-1";
	/**
	 * Class for columns of cards below level 2. The script sets the width of these columns from
	 * the probe column instead of from breakpoints.
	 */
	private static final String classChildrenCol = "py-1 px-1";
	/**
	 * The script gives a column this class while its card is expanded, so the column stretches
	 * over the free width of the row.
	 */
	private static final String classExpandedCol = "flex-fill py-1 px-1";

	/**
	 * Counter that names the recolor_N SVG filters. It grows by one for each pictogram drawn,
	 * including pictograms drawn without a filter, so each filter id differs from every other.
	 */
	private int indexPicto = 0;
	/**
	 * Maps a pictogram name from a legend item's parameters to its icon resource and a flag.
	 * getPictograms falls back to the first flagged entry when the name is empty.
	 */
	private final HashMap<String, AbstractMap.SimpleEntry<String, Boolean>> pictosMap = new HashMap<>();
	
	/**
	 * Icon URLs resolved on each Generate call. Plus marks a collapsed toggle and minus an
	 * expanded one, both in the HTML and in the script's toggleButton.
	 */
	private String plusIcon;
	private String minusIcon;
	
	/*
	 * Renders a box-in-box view as nested Bootstrap cards,
	 * with jQuery scripts for collapsing and resizing.
	 */
	@Override
	public boolean Generate(	Object document,
								ReportContent content,
								Item item,
								MegaCOMObject mgContext,
								Object extra,
								MegaRoot rootHelper)
	{
		// These fields must be set before any helper runs, because getCard, getLeaf and
		// getPictograms read them rather than taking parameters.
		mgRoot = rootHelper;
		this.mgContext = mgContext;
		// The cast requires the caller to pass a StringBuffer. All later appends and inserts go to
		// this same object.
		mainDocument = (StringBuffer) document;
		
		// The icons are resolved before the type checks below, so they are set even on a call that
		// returns false.
		plusIcon = AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", mgContext, mgRoot);
		minusIcon = AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", mgContext,mgRoot);
		
		// Only a View carries a dataset id. Any other item is declined with false, and nothing is
		// written.
		if (!(item instanceof View)) return false;
		
		Dataset dataset = content.getDataset(((View)item).getDatasetId());
		// A dataset with no dimension is declined before anything is appended.
		if (dataset.getDimensionCount() <= 0) return false;
		
		/* Use framework */
		content.setUsesFramework(3);
		
		// This fresh id suffixes the options, legends and container divs. Ids inside them, such as
		// row_N, card_N and collapse_N, use the dim1 index and carry no suffix.
		String uniqueId = rootHelper.currentEnvironment().toolkit().getStringFromID(rootHelper.currentEnvironment().toolkit().generateID());
		
		// Fills pictosMap before any legend or card lookup uses it.
		initializePictosMap();

		Dimension dim1 = dataset.getDimension(0);
		// dim2 can be null when the dataset has a single dimension. The legend block tests it for
		// null, and getItemDim2 does the same.
		Dimension dim2 = dataset.getDimension(1);
		
		/* Divs principal */
		((StringBuffer) document).append("<div class='d-flex justify-content-between align-items-end'>");
		
		/* Options */
		((StringBuffer) document).append("<div id='options_" + uniqueId + "'>");
		((StringBuffer) document).append("  <span>Show Levels&nbsp;&nbsp;</span>");
		((StringBuffer) document).append("  <select " + "class='form-control form-control-sm d-inline' "
                + "id='selectOptions' " + "style='width: 200px;'>");
		((StringBuffer) document).append("    <option value='" + (getMaxLevel(dim1) - 1) + "'>All Levels</option>");
        ((StringBuffer) document).append("    <option value='optionCollapseAll'>None</option>");
        // The option values are level numbers that the script compares with each collapse's
        // data-level. With a max level of 4, the options are All Levels (3), None, Level 1, Level
        // 2 and Level 3. Choosing 2 opens every collapse whose data-level is at most 2, so cards
        // down to level 3 become visible.
        for (int i = 1; i < getMaxLevel(dim1); ++i)
        {
           ((StringBuffer) document).append("  <option value='" + i + "'>Level " + i + "</option>");
        }
        ((StringBuffer) document).append("  </select>");
        ((StringBuffer) document).append("  <div class='form-check pt-2'>");
		((StringBuffer) document).append("    <input class='form-check-input' type='checkbox' id='checkboxItems'>");
		((StringBuffer) document).append("    <label class='form-check-label pt-1' for='checkboxItems'>Unfold all items</label>");
		((StringBuffer) document).append("  </div>");
		((StringBuffer) document).append("</div>");
		
		/* Legendas */
		if (dim2 != null && dim2.getItemCount() > 0)
		{
			((StringBuffer) document).append("<div id='legends_" + uniqueId + "'>");
			
			/* Toggle button */
    		String inputLegends = "<input type='image' " + 
								  "src='" + minusIcon + "'" +
								  " name='buttonLegendsPanel' id='buttonLegendsPanel' ";
        	
			inputLegends += "data-toggle='collapse' " +
	                        "data-target='#legendsPanel' ";
			inputLegends += "aria-expanded='false' " +
                            "aria-controls='legendsPanel'></input>&nbsp;";
			
			((StringBuffer) document).append(inputLegends);
			((StringBuffer) document).append("<span>Legends</span>");
			
			((StringBuffer) document).append("<div " +
					                         "class='border pl-2 pt-2 pr-4 pb-2 " +
					                         "collapse show' " +
					                         "id='legendsPanel'>");
			
			/* Create table legends */
			((StringBuffer) document).append("<table><tbody>");
			
			/* Header legend's table */
			((StringBuffer) document).append(getLegendsGroups(dim2));

			// Each dim2 item yields two rows with the same data-group. The first is a summary row
			// with icon, description, toggle and small swatches; the second is a hidden row
			// holding the full swatch table. The shared tag lets the group header button hide both
			// rows together.
			for (int i = 0; i < dim2.getItemCount(); ++i)
			{
				Item dim2Item = dim2.getItem(i);
				ItemRenderer ir = dim2Item.getItemRenderer();
				
				String pictoOrColor = "";
				StringBuffer line = new StringBuffer("");
				String elementGroup;

				/* Write legend's group attribute */
				elementGroup = ir.getParameter("group");
				// Items with no group fall into Others. This matches the header row
				// getLegendsGroups adds when some other items do name a group.
				if (elementGroup == null || elementGroup.length() == 0)
				{
					elementGroup = "Others";
				}
				// Escaped once here so the same text serves both the data-group attribute and the
				// header search below. getLegendsGroups escapes the header the same way.
				elementGroup = escapeHtml(elementGroup);
				line.append("<tr " +
						    "data-group='" + elementGroup + "'>");
				
				/* Icon: pictogram or color */
				if (ir.getParameters().containsKey("pictogram"))
				{
					// A pictogram key whose value is empty writes no icon cell. pictoOrColor then
					// stays empty, so the swatches are drawn in fill style.
					String pictoIcon = ir.getParameter("pictogram");
					if (pictoIcon != null && pictoIcon.length() > 0)
					{
						pictoOrColor = "pictogram";
						// Known shape names map to their .ico resource. Any other value is used as
						// a resource name as it stands.
						if (pictosMap.containsKey(pictoIcon))
						{
							pictoIcon = pictosMap.get(pictoIcon).getKey();
						}
						line.append("<td>" +
								    "<img src='" + AnalysisRenderingToolbox.getResourceURL(pictoIcon, mgContext, mgRoot) + "'</img>" +
								    "</td>");
					}
				}
				else if (ir.getParameters().containsKey("backgroundColor"))
				{
					// The color modes write an empty icon cell so the columns stay aligned. The
					// mode only changes how getColorsOfLegend draws swatches: an outline for
					// borderColor, a fill otherwise.
					pictoOrColor = "backgroundColor";
					line.append("<td></td>");
				}
				else if (ir.getParameters().containsKey("borderColor"))
				{
					pictoOrColor = "borderColor";
					line.append("<td></td>");
				}
				
				/* Description */
				line.append("<td>" +
						    escapeHtml(ir.getParameter("description")) +
						    "</td>");
				
				// The i suffix ties this button to collapseLegends_i. The click handler splits the
				// id on the underscore to get i back, then also toggles collapseMinLegends_i, so
				// the summary swatches hide while the full table shows.
				String inputLegend = "<input type='image' " + 
						             "src='" + plusIcon + "'" +
						             " name='buttonLegends' id='buttonLegends_" + i + "' ";
				inputLegend += "data-toggle='collapse' " +
		                       "data-target='#collapseLegends_" + i + "' ";
				inputLegend += "aria-expanded='false' " +
	                           "aria-controls='collapseLegends_" + i + "'></input>";
				line.append("<td class='pl-1 pr-1'>" + 
						     inputLegend +
						    "</td>");
				
				/* Collapsed minimized legends */
				line.append("<td>");
				line.append("<div name='collapseMinLegends' id='collapseMinLegends_" + i + "' class='collapse show'>");
				line.append("<div class='d-flex align-items-center'>");
				// Both calls build the same colors for legend i. Minimized gives inline swatches
				// with hover tooltips; the other call gives one table row per color with its
				// description.
				line.append(getColorsOfLegend(i, dataset, pictoOrColor, true));
				line.append("</div>");
				line.append("</div>");
				line.append("</td>");
				
				line.append("</tr>");
				
				/* Collapsed extended legends */
				line.append("<tr " +
						    "data-group='" + elementGroup + "'>");
				// colspan 3 spans the icon, description and button cells, so the expanded table
				// sits under all three.
				line.append("<td colspan='3' class='pl-4'>");
				line.append("<div name='collapseLegends' id='collapseLegends_" + i + "' class='collapse'>");
				line.append("  <table><tbody>" +
						    getColorsOfLegend(i, dataset, pictoOrColor, false) +
						    "</tbody></table>");
				line.append("</div>");
				line.append("</td></tr>");
				
				/* Insert lines */
				int idxGroup = ((StringBuffer) document).indexOf("data-buttonGroup='" + elementGroup + "'",
						((StringBuffer) document).indexOf("<div id='legends_" + uniqueId + "'>"));
				// The search starts at this call's legends div, so headers from an earlier view in
				// the same buffer are not matched. When the group has no header, as happens when
				// no item names a group, the rows are appended at the end of the table.
				if (idxGroup == -1)
				{
					((StringBuffer) document).append(line);
				}
				else
				{
					// Rows go right after the group's header row. Within a group, each later item
					// therefore lands above the items before it.
					int idxEndBlock = ((StringBuffer) document).indexOf("</tr>", idxGroup);
					idxEndBlock += "</tr>".length();
					
					((StringBuffer) document).insert(idxEndBlock, line);
				}
			}
			
			((StringBuffer) document).append("</tbody></table>");
			((StringBuffer) document).append("</div>");
			((StringBuffer) document).append("</div>");
		}
		
		((StringBuffer) document).append("</div><br>");
		
		/* Container */
		String strContainer = "<div id='container_" + uniqueId +"'>";
		((StringBuffer) document).append(strContainer);
		
		/* Create defs */
		((StringBuffer) document).append("<svg height='0px' width='0px'><defs></defs></svg>");
		
		((StringBuffer) document).append("</div>");
		
		/* Add children in cards */
		for (int i = 0; i < dim1.getItemCount(); ++i)
		{
			Item dim1Item = dim1.getItem(i);
			// Items that are not object properties get no card. Their descendants then find no
			// parent marker and are skipped too.
			if (!(dim1Item instanceof MegaObjectProperty)) continue;
			
			int idxInsert = 0;
			StringBuffer fillItem = null;
			if (dim1Item.getLevel() == 1) /* Root element */
			{
				// Root cards go in front of the container's defs block, after the earlier root
				// cards, so they keep dataset order. The index is taken after getCard, whose SVG
				// filters may shift it.
				fillItem = getCard(dim1, i, dataset);
				idxInsert = ((StringBuffer) document).indexOf("<svg height='0px' width='0px'><defs>", indexOf((StringBuffer) document, strContainer));
			}
			else
			{
				ItemRenderer ir = dim1Item.getItemRenderer();
				// An item counts as a leaf when its leaf parameter is non-empty. Leaves become
				// rows in the parent's leaf table instead of cards.
				String leaf = ir.getParameter("leaf");
				boolean isLeaf = (leaf != null && leaf.length() > 0) ? true : false;
				
				boolean foundIdx = false;
				String strIdxSearch = "";
				if (isLeaf) /* Create a table */
				{
					// The quotes around the id stop collapseTableLeaf_1 from matching
					// collapseTableLeaf_12. The parent's card, written earlier in this loop, must
					// already hold this table; otherwise the leaf is dropped.
					String strParentSearch = "'collapseTableLeaf_" + getIdParent(dim1, i) + "'";
					if ((((StringBuffer) document)).indexOf(strParentSearch) != -1)
					{
						fillItem = getLeaf(dim1, i, dataset);
						foundIdx = true;
						// This string must equal the opening markup getCard writes for the leaf
						// table, including the table and tbody tags that follow the div, so the
						// new row lands inside tbody.
						strIdxSearch = "<div " +
								       "name='collapseTableLeaf' " +
								       "id='collapseTableLeaf_" + getIdParent(dim1, i) + "' " +
								       "class='collapse mb-2 mt-1'>" +
								       "<table>" +
								       "<tbody>";
					}
				}
				else
				{
					// Non-leaf children need the parent's row_ div, which getCard writes only for
					// items that have children.
					String strParentSearch = "'row_" + getIdParent(dim1, i) + "'";
					if ((((StringBuffer) document)).indexOf(strParentSearch) != -1)
					{
						fillItem = getCard(dim1, i, dataset);
						foundIdx = true;
						strIdxSearch = "<div class='row' id='row_" + getIdParent(dim1, i) + "'>";
					}
				}
				
				if (foundIdx)
				{
					// indexOf gives the position just past the marker, so the new markup becomes
					// the first content of the parent's row or tbody. A later sibling therefore
					// ends up ahead of the earlier ones.
					idxInsert = indexOf((StringBuffer) document, strIdxSearch);
				}
			}
			
			// fillItem stays null when the parent marker was missing, and then nothing is
			// inserted.
			if (fillItem != null)
			{
				((StringBuffer) document).insert(idxInsert, fillItem);
			}
		}
		
		((StringBuffer) document).append("<script>");
		
		/* Report columns size */
		((StringBuffer) document).append("var refColSize = 0;");
		/* Max card header size */
		((StringBuffer) document).append("var maxCardHeaderHeight = 0;");
		((StringBuffer) document).append("  $('<div class=\"" + classSecondLevelCol + "\" id=\"col_ref\"></div>').appendTo('#row_0');");
		
		/* Unfold all items */
		((StringBuffer) document).append("  $('#checkboxItems').change(function() {");
		((StringBuffer) document).append("    let action = (this.checked) ? 'show' : 'hide';");
		((StringBuffer) document).append("    let isExpanded = (this.checked) ? true : false;");
		((StringBuffer) document).append("    $('[name=collapseTableLeaf]').each(function() {");
		((StringBuffer) document).append("      let elementId = $(this).attr('id').split('_')[1];");
		((StringBuffer) document).append("      $(this).collapse(action);");
		((StringBuffer) document).append("        toggleButton('buttonTableLeaf', elementId, isExpanded);");
		((StringBuffer) document).append("    });");		
		((StringBuffer) document).append("    resizeReportWhenCollapse('[name=collapseTableLeaf]');");
		((StringBuffer) document).append("  });");
		
		/* Show levels */
		((StringBuffer) document).append("  $('#selectOptions').change(function() {");
		((StringBuffer) document).append("    if (this.value === 'optionCollapseAll') {");
		((StringBuffer) document).append("      selectOptionsAction('hide', 0);");
		((StringBuffer) document).append("    } else {");
        ((StringBuffer) document).append("      selectOptionsAction('show', this.value);");
        ((StringBuffer) document).append("      selectOptionsAction('hide', this.value);");
        ((StringBuffer) document).append("      resizeColWidth();");
        ((StringBuffer) document).append("      resizeCollapsedCardsHeight(true);");
        ((StringBuffer) document).append("      resizeReportWhenCollapse('[name=collapseCard]');");
        ((StringBuffer) document).append("    }");
        ((StringBuffer) document).append("  });");
		
		/* selectOptionsAction function */
		((StringBuffer) document).append("function selectOptionsAction(action, levelValue) {");
		((StringBuffer) document).append("  let actionExpand = (action === 'show') ? true : false;");
		((StringBuffer) document).append("  $('[name=collapseCard]').each(function() {");
		((StringBuffer) document).append("    let collapseLevel = $(this).attr('data-level');");
		((StringBuffer) document).append("    let collapseShown = $(this).hasClass('show');");
		((StringBuffer) document).append("    let showAction = " +
		                                 "(actionExpand && collapseLevel <= levelValue && !collapseShown);");
		((StringBuffer) document).append("    let hideAction = " +
                                         "(!actionExpand && collapseLevel > levelValue && collapseShown);");
		((StringBuffer) document).append("    if (showAction || hideAction) {"); 
		((StringBuffer) document).append("      $(this).collapse(action);");
		((StringBuffer) document).append("      let elementId = $(this).attr('id').split('_')[1];");
		((StringBuffer) document).append("      toggleButton('buttonCollapse', elementId, actionExpand);");
		((StringBuffer) document).append("      resizeCol(elementId, actionExpand);");
		((StringBuffer) document).append("      if (elementId != 0) {");
		((StringBuffer) document).append("        if (actionExpand) {");
		((StringBuffer) document).append("          $('#card_' + elementId).css('max-height', '');");
		((StringBuffer) document).append("          $('#cardHeader_' + elementId).removeClass('h-100');");
		((StringBuffer) document).append("        } else {");
        ((StringBuffer) document).append("          $('#card_' + elementId).css('max-height', maxCardHeaderHeight);");
        ((StringBuffer) document).append("          $('#cardHeader_' + elementId).addClass('h-100');");
        ((StringBuffer) document).append("        }");
        ((StringBuffer) document).append("      }");
		((StringBuffer) document).append("    }");
		((StringBuffer) document).append("  });");
		((StringBuffer) document).append("}");
		
		/* Resize window*/
		((StringBuffer) document).append("window.onresize = () => {");
		((StringBuffer) document).append("  if ($('#collapse_0').hasClass('show')) {");
		((StringBuffer) document).append("    resizeColWidth();");
		((StringBuffer) document).append("    resizeCollapsedCardsHeight(true);");
		((StringBuffer) document).append("  }");
		((StringBuffer) document).append("};");
		
		/* On click action */
		((StringBuffer) document).append("window.onclick = event => {");
		
		/* Collapse card */
		((StringBuffer) document).append("  if (event.target.name === 'buttonCollapse') {");
		((StringBuffer) document).append("    let elementId = event.target.id.split('_')[1];");
		((StringBuffer) document).append("    let isExpanded = event.target.getAttribute('aria-expanded') === 'true';");
		((StringBuffer) document).append("    toggleButton(event.target.name, elementId, isExpanded);");
		((StringBuffer) document).append("    resizeCol(elementId, isExpanded);");
		((StringBuffer) document).append("    if (elementId != 0) {");
		((StringBuffer) document).append("      if (isExpanded) {");
		((StringBuffer) document).append("        $('#card_' + elementId).css('max-height', '');");
		((StringBuffer) document).append("        $('#cardHeader_' + elementId).removeClass('h-100');");
		((StringBuffer) document).append("      } else {");
        ((StringBuffer) document).append("        $('#card_' + elementId).css('max-height', maxCardHeaderHeight);");
        ((StringBuffer) document).append("        $('#cardHeader_' + elementId).addClass('h-100');");
        ((StringBuffer) document).append("      }");
        ((StringBuffer) document).append("    }");
		((StringBuffer) document).append("    resizeColWidth();");
		((StringBuffer) document).append("    resizeCollapsedCardsHeight(false, elementId, isExpanded);");
		((StringBuffer) document).append("    resizeReportWhenCollapse('#collapse_' + elementId);");
		((StringBuffer) document).append("  }");
		
		/* Collapse leaf */
		((StringBuffer) document).append("  else if (event.target.name === 'buttonTableLeaf') {");
		((StringBuffer) document).append("    let elementId = event.target.id.split('_')[1];");
		((StringBuffer) document).append("    let isExpanded = event.target.getAttribute('aria-expanded') === 'true';");
		((StringBuffer) document).append("    toggleButton(event.target.name, elementId, isExpanded);");
		((StringBuffer) document).append("    resizeReportWhenCollapse('#collapseTableLeaf_' + elementId);");
		((StringBuffer) document).append("  }");
		
		/* Legends buttons */
		((StringBuffer) document).append("  else if (event.target.name === 'buttonLegends') {");
		((StringBuffer) document).append("    let elementId = event.target.id.split('_')[1];");
		((StringBuffer) document).append("    let isExpanded = event.target.getAttribute('aria-expanded') === 'true';");
		((StringBuffer) document).append("    toggleButton(event.target.name, elementId, isExpanded);");
		((StringBuffer) document).append("    $('#collapseMinLegends_' + elementId).collapse('toggle');");
		((StringBuffer) document).append("    resizeReportWhenCollapse('#collapseLegends_' + elementId);");
		((StringBuffer) document).append("  }");
		
		/* Legends panel button */
		((StringBuffer) document).append("  else if (event.target.name === 'buttonLegendsPanel') {");
		((StringBuffer) document).append("    let isExpanded = event.target.getAttribute('aria-expanded') === 'true';");
		((StringBuffer) document).append("    toggleButton(event.target.name, undefined, isExpanded);");
		((StringBuffer) document).append("  }");
		
		/* Legends group button */
		((StringBuffer) document).append("  else if (event.target.name === 'buttonLegendsGroup') {");
		((StringBuffer) document).append("    let isExpanded = $(event.target).attr('data-expanded') === 'true';");
		((StringBuffer) document).append("    let buttonGroup = $(event.target).attr('data-buttonGroup');");
		((StringBuffer) document).append("    let selectorGroup = \"[data-group='\" + buttonGroup + \"']\";");
		((StringBuffer) document).append("    if (!isExpanded) {");
		((StringBuffer) document).append("      $(selectorGroup).each(function() { $(this).removeClass('d-none'); });");
		((StringBuffer) document).append("      $(event.target).attr('data-expanded', 'true');");
		((StringBuffer) document).append("    } else {");
		((StringBuffer) document).append("      $(selectorGroup).each(function() { $(this).addClass('d-none'); });");
		((StringBuffer) document).append("      $(event.target).attr('data-expanded', 'false');");
		((StringBuffer) document).append("    }");
		((StringBuffer) document).append("    toggleButton(event.target.name, buttonGroup, !isExpanded);");
		((StringBuffer) document).append("  }");
		
		((StringBuffer) document).append("};");
		
		/* toggleButton function */
		((StringBuffer) document).append("function toggleButton(type, elementId, isExpanded) {");
		((StringBuffer) document).append("  let buttonId = (elementId === undefined) ? type : type + '_' + elementId;");
		((StringBuffer) document).append("  let button = document.getElementById(buttonId);");
		((StringBuffer) document).append("  button.src = (isExpanded) ? '" + minusIcon + "' : '" + plusIcon + "';");
		((StringBuffer) document).append("}");

		/* Resize column width */
		((StringBuffer) document).append("function resizeColWidth() {");
		((StringBuffer) document).append("  let currentRefColSize = $('#col_ref').width();");
		((StringBuffer) document).append("  if (currentRefColSize !== refColSize) {");
		((StringBuffer) document).append("    refColSize = currentRefColSize;");
		((StringBuffer) document).append("    Array.from(document.getElementsByName('col'))" +
                                         ".forEach(col => $(col).width(refColSize));");
		((StringBuffer) document).append("  }");
		((StringBuffer) document).append("}");
		
		/* Resize height of collapsed cards */
		((StringBuffer) document).append("function resizeCollapsedCardsHeight(windowResizing, elementId, expand) {");
		((StringBuffer) document).append("  let colCardHeader;");
		((StringBuffer) document).append("  if (windowResizing) {");
		((StringBuffer) document).append("    maxCardHeaderHeight = 0;");
		((StringBuffer) document).append("    colCardHeader = $('.card-header');");
		((StringBuffer) document).append("  } else {");
		((StringBuffer) document).append("    if (expand) {");
		((StringBuffer) document).append("      colCardHeader = $('#row_' + elementId)" +
		                                 ".children().children().children().not('.collapse');");
		((StringBuffer) document).append("    } else {");
		((StringBuffer) document).append("      colCardHeader = $('#cardHeader_' + elementId);");
		((StringBuffer) document).append("    }");
		((StringBuffer) document).append("  }");
		
		((StringBuffer) document).append("  let tmpMaxCardHeaderHeight = maxCardHeaderHeight;");
		((StringBuffer) document).append("  colCardHeader.each(function() {");
		((StringBuffer) document).append("    let elementId = $(this).attr('id').split('_')[1];");
		((StringBuffer) document).append("    let isExpanded = $('#buttonCollapse_' + elementId).attr('aria-expanded') === 'true';");
		((StringBuffer) document).append("    if (elementId != 0 && !isExpanded) {");
		((StringBuffer) document).append("      $(this).removeClass('h-100');");
		((StringBuffer) document).append("      if ($(this).outerHeight() > tmpMaxCardHeaderHeight) {");
		((StringBuffer) document).append("        tmpMaxCardHeaderHeight = $(this).outerHeight();");
		((StringBuffer) document).append("      }");
		((StringBuffer) document).append("      $(this).addClass('h-100');");
		((StringBuffer) document).append("    }");
		((StringBuffer) document).append("  });");
		
		((StringBuffer) document).append("  if (tmpMaxCardHeaderHeight > maxCardHeaderHeight) {");
        ((StringBuffer) document).append("    maxCardHeaderHeight = tmpMaxCardHeaderHeight;");
        ((StringBuffer) document).append("    $('.card').each(function() {");
        ((StringBuffer) document).append("      let elementId = $(this).attr('id').split('_')[1];");
        ((StringBuffer) document).append("      let isExpanded = $('#buttonCollapse_' + elementId).attr('aria-expanded') === 'true';");
        ((StringBuffer) document).append("      if (elementId != 0 && !isExpanded) {");
        ((StringBuffer) document).append("        $(this).css('max-height', maxCardHeaderHeight + 2);");
        ((StringBuffer) document).append("      }");
        ((StringBuffer) document).append("    });");
        ((StringBuffer) document).append("  }");
		((StringBuffer) document).append("}");
		
		/* Resize width of the collapsing column */
		((StringBuffer) document).append("function resizeCol(elementId, isExpanded) {");
		((StringBuffer) document).append("  let col = document.getElementById('col_' + elementId);");
		((StringBuffer) document).append("  if (col !== null) {");
		((StringBuffer) document).append("    if (isExpanded) {");
		((StringBuffer) document).append("      col.className = '" + classExpandedCol + "';");
		((StringBuffer) document).append("    } else {");
		((StringBuffer) document).append("      if (col.getAttribute('name') === 'secondLevelCol') col.className = '" + classSecondLevelCol + "';");
		((StringBuffer) document).append("      else col.className = '" + classChildrenCol + "';");
		((StringBuffer) document).append("    }");
		((StringBuffer) document).append("  }");
		((StringBuffer) document).append("}");
		
		/* Resize report when collapse (async) */
		((StringBuffer) document).append("function resizeReportWhenCollapse(element) {");
		((StringBuffer) document).append("  $(element).off('shown.bs.collapse.resizeReport').on('shown.bs.collapse.resizeReport', () => resizeReport());");
		((StringBuffer) document).append("}");
		
		((StringBuffer) document).append("</script>");		
		
		/* References */
		((StringBuffer) document).append("<link rel='stylesheet' href='./script/bootstrap/bootstrap.min.css'>");
		
		((StringBuffer) document).append("<style>");
		((StringBuffer) document).append(".tooltipImg .tooltiptext { visibility: hidden;  width: 120px;  background-color: #555;  color: #fff;  text-align: center;  border-radius: 6px;" +
				                         " padding: 5px 0;  position: absolute;  z-index: 1;  bottom: 125%;  left: 50%;  margin-left: -60px;  opacity: 0;  transition: opacity 0.3s; }");
		((StringBuffer) document).append(".tooltipImg .tooltiptext::after { content: '';  position: absolute;  top: 100%;  left: 50%;  margin-left: -5px;" +
				                         " border-width: 5px;  border-style: solid;  border-color: #555 transparent transparent transparent; }");
		((StringBuffer) document).append(".tooltipImg:hover .tooltiptext { visibility: visible;  opacity: 1; }");
		((StringBuffer) document).append(".tooltipImg { position: relative;  display: inline-block; }");
		
		((StringBuffer) document).append("H2 { font-size: 14px;  font-family: Arial;  font-weight: normal;  color: #00457E;  margin:0px; }");
		((StringBuffer) document).append("</style>");
		
		// Reaching this line means the whole view, script and styles are in the buffer. The script
		// finds elements through the ids written above (collapse_N, buttonCollapse_N, col_N,
		// cardHeader_N and row_0 for the probe column), so renaming an id needs both the HTML and
		// the script to change.
		return true;
	}
	
	/**
	 * Gathers the distinct colors of the dataset cells in dim2 column idxLegend and draws them as
	 * swatches. Colors are keyed by their RGB int, so a repeated color appears only once.
	 */
	private StringBuffer getColorsOfLegend(int idxLegend, Dataset dataset, String pictoOrColor, boolean minimized)
	{
	    StringBuffer colors = new StringBuffer("");
	    LinkedHashMap<Integer, Object[]> mapColors = new LinkedHashMap<>();
	    
        for (int i = 0; i < dataset.getItemCount(); ++i)
        {
            Item item = dataset.getItem(i);
            // Coords are 1-based "dim1,dim2" pairs. For example, "3,2" means dim1 index 2 and
            // legend index 1.
            String[] elementCoords = item.getCoords().split(",");
            int idxDim2 = Integer.parseInt(elementCoords[1]) - 1;
            if (idxLegend != idxDim2) continue;
            
            Color RGBColor= getRGBColor(item);
            // A cell whose own color cannot be read, or whose color is already listed, adds
            // nothing.
            if (RGBColor != null && !mapColors.containsKey(RGBColor.getRGB()))
            {
            	// A Value cell contributes one color, labelled with its renderer's description.
            	if (item instanceof Value)
            	{
					String description = item.getItemRenderer().getParameter("description");
					Object[] itemColor = new Object[] {RGBColor, description};
					mapColors.put(RGBColor.getRGB(), itemColor);
            	}
            	else if (item instanceof MegaObjectProperty)
            	{
            		// An object-property cell lists every value of its attribute collection ahead
            		// of what was already gathered: the map is emptied, refilled from the
            		// collection, then the saved entries are added back. When a saved color
            		// repeats one from the collection, the entry keeps the collection's position
            		// but takes the saved description.
            		LinkedHashMap<Integer, Object[]> tmpMapColors = new LinkedHashMap<>(mapColors);
            		mapColors.clear();
            		MegaCollection colorsOfMetaAttribute = getColorsOfMetaAttribute(item);
            		for (Iterator<?> itValues = colorsOfMetaAttribute.iterator(); itValues.hasNext();)
            		{
            			MegaObject value = (MegaObject) itValues.next();
            			// Each value's color is read through a property item built on its field,
            			// which reuses getRGBColor's decoding and error logging. Values without a
            			// readable color are left out.
            			Color color = getRGBColor(new MegaObjectProperty(value.megaField(), "~Z20000000D60[Short Name]"));
            			if (color != null)
            			{
	            			Object[] itemColor = new Object[] {color, value.getProp("~H3l5fU1F3n80[Value Name]")};
	            			mapColors.put(color.getRGB(), itemColor);
            			}
            		}
            		mapColors.putAll(tmpMapColors);
            	}
            }
        }

	    // The LinkedHashMap returns entries in insertion order, so swatches appear in the order
	    // built above.
	    for (Object[] valueColor : mapColors.values())
	    {
            Color color = (Color) valueColor[0];
            String rgbCol = "rgb(" + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + ")";

            String backgroundType = "background-color: ";
            String borderColor = "border";
            // Border mode draws an outline in the color and drops the border class. The other
            // modes fill the swatch and keep the class.
            if (pictoOrColor.equals("borderColor"))
            {
            	backgroundType = "border: solid 1px ";
            	borderColor = "";
            }

            if (minimized)
            {
            	colors.append("<div " +
            			      "style='width: 16px; height: 16px; " + backgroundType + rgbCol + ";' " +
            				  "class='tooltipImg " + borderColor + "'>");
            }
            else
            {
            	colors.append("<tr><td>" +
            	              "<div style='width: 16px; height: 16px; " + backgroundType + rgbCol + ";' class='" + borderColor + "'>" +
            				  "</div></td>");
            }
            
            String description = (String)valueColor[1];
            // A null or empty description gives a swatch with no tooltip and no text cell.
            if (description != null && description.length() > 0)
            {
					description = escapeHtml(description);
					if (minimized)
						colors.append("<span class='tooltiptext'>" +
								      description +
								      "</span>");
					else
						colors.append("<td>" +
								      "<span>" + description + "</span>" +
								      "</td>");
            }
            
            // The minimized swatch div is closed only here, after its optional tooltip span has
            // been placed inside it.
            if (minimized)
            	colors.append("</div>&nbsp;");
            else
            	colors.append("</tr>");
        }

        return colors;
	}
	
	/**
	 * Looks up the object named by the property item and takes the element at index 1 of one of
	 * its collections. It then returns a collection read from that element with an ordering
	 * argument. Both lookups are expected to yield an element.
	 */
	private MegaCollection getColorsOfMetaAttribute(Item metaAttributeItem)
	{
		String metaAttributeId = ((MegaObjectProperty) metaAttributeItem).getObject();
		MegaObject metaAttrObj = mgRoot.getObjectFromID(metaAttributeId);
		MegaCollection colCenti = metaAttrObj.getCollection("~w00000008830[_Attribute]");
		MegaObject firstObjColCenti = colCenti.get(1);
		return firstObjColCenti.getCollection("~(0000000C830[MetaAttributeValue]", new Object[]{1, "~410000000H00[Order]"});
	}
	
	/**
	 * Builds one header row per distinct group name, in the order the names are first seen among
	 * the dimension's items.
	 */
	private StringBuffer getLegendsGroups(Dimension dimension)
	{
		StringBuffer legendsGroups = new StringBuffer("");
		
		/* Get group attribute of legends */
		ArrayList<String> groups = new ArrayList<>();
		boolean unspecificedGroups = false;
		for (int i = 0; i < dimension.getItemCount(); ++i)
		{
			Item item = dimension.getItem(i);
			ItemRenderer ir = item.getItemRenderer();
			String group = ir.getParameter("group");
			if (group == null || group.length() == 0) unspecificedGroups = true;
			else if (!groups.contains(group)) groups.add(group);
		}
		// Others is added only when some items lack a group and at least one item has one. With no
		// named groups at all there are no header rows, and Generate simply appends the legend
		// rows.
		if (unspecificedGroups && !groups.isEmpty()) groups.add("Others");

		for (String groupName : groups)
		{
			String group = escapeHtml(groupName);
			legendsGroups.append("<tr class='border-bottom'>");
			
			/* Toggle button */
			String input = "<input type='image' " + 
		                   "src='" + minusIcon + "'" +
		                   " name='buttonLegendsGroup' id='buttonLegendsGroup_" + group + "' ";
			
			// data-buttonGroup does two jobs. Generate searches for it to place the group's rows
			// under this header, and the click handler reads it to build the data-group selector
			// that shows or hides those rows.
			input += "data-buttonGroup='" + group + "' ";
			// data-expanded starts as true, matching the visible rows and the minus icon. The
			// click handler flips it on each click.
			input += "data-expanded='true'>";
			
			legendsGroups.append("<td>" +
								 input +
								 "</td>");
			
			/* Description */
			legendsGroups.append("<th colspan='4'>" +
					             group +
					             "</th>");
			
			legendsGroups.append("</tr>");
		}
		
		return legendsGroups;
	}

	/**
	 * Builds the markup of card i in its own buffer. An empty shell is written first, then each
	 * part is inserted just past a marker tag already in the buffer. Each marker must therefore
	 * occur once in the buffer and be present before anything searches for it.
	 */
	private StringBuffer getCard(Dimension dim1, int i, Dataset dataset)
	{
		MegaObjectProperty metaDimItem = (MegaObjectProperty) dim1.getItem(i);
		StringBuffer tableValues = new StringBuffer("");
		
		String strCard = "<div class='card h-100' " +
		                 "style='border-color: " + getColorOfElement(dataset, i, "borderColor") + ";' " +
				         "id='card_" + i + "'>";

		// Level 1 cards sit directly in the container. Deeper cards are wrapped in a column div
		// whose id, col_i, the script resizes.
		if (metaDimItem.getLevel() == 1)
		{
			tableValues.append(strCard +
					           "</div>");
		}
		else
		{
			// Level 2 columns use breakpoint classes and the name secondLevelCol, so resizeCol can
			// restore them. Deeper columns are named col, so resizeColWidth sets their width from
			// the probe column.
			if (metaDimItem.getLevel() == 2)
				tableValues.append("<div " +
						           "name='secondLevelCol' class='" + classSecondLevelCol + "' " +
					               "id='col_" + i + "'>");
			else
				tableValues.append("<div " +
						           "name='col' class='" + classChildrenCol + "' " +
						           "id='col_" + i + "'>");
			tableValues.append(strCard +
					           "</div>");
			tableValues.append("</div>");
		}
		
		MegaObject obj = mgRoot.getObjectFromID(metaDimItem.getObject());
		boolean hasChildren = isItemHasChildren(dim1, i);
		
		// Parts inserted at the same marker stack up in reverse. The card body ends up as leaf
		// toggle, item count, leaf table, then child row, even though the row is inserted first.
		if (hasChildren)
		{
			// data-level carries the card's level for the Show Levels select. The select opens
			// this collapse when the value is at most the chosen level.
			String strCollapse = "<div " +
					            "name='collapseCard' " +
				                "id='collapse_" + i + "' " +
					            "class='collapse' " +
					            "data-level='" + metaDimItem.getLevel() + "'>";
			
			tableValues.insert(indexOf(tableValues, strCard),
					           strCollapse +
					           "</div>");
			
			String strCardBody = "<div class='card-body pb-2 pt-2'>";
			
			tableValues.insert(indexOf(tableValues, strCollapse),
					           strCardBody +
					           "</div>");
	
			// The row_i div is where Generate inserts child cards. Generate also looks for this id
			// before placing a non-leaf child.
			if (isItemHasChildren(dim1, i))
			{
				String strRow = "<div class='row' " +
			    			    "id='row_" + i + "'>";
		
                tableValues.insert(indexOf(tableValues, strCardBody),
                                   strRow +
                                   "</div>");
			}
			
			// countLeafsFromItem only looks at the run of items directly one level below. For a
			// level-1 item followed by items at levels 2 (leaf), 3 and 2 (leaf), it counts 1,
			// because it stops at the level-3 item.
			if (countLeafsFromItem(dim1, i) > 0)
			{
				String strTable = "<div " +
		                          "name='collapseTableLeaf' " +
				                  "id='collapseTableLeaf_" + i + "' " +
				                  "class='collapse mb-2 mt-1'>";
				
				tableValues.insert(indexOf(tableValues, strCardBody),
						           strTable +
						           "</div>");
				// The table markup goes directly after the collapse div's opening tag. This
				// matches the search string Generate uses to place leaf rows.
				tableValues.insert(indexOf(tableValues, strTable),
								   "<table>" +
								   "<tbody>" +
								   "</table>" +
								   "</tbody>");
		
				/* Number of leafs */
				tableValues.insert(indexOf(tableValues, strCardBody),
						          "<i class='ml-1'>" + countLeafsFromItem(dim1, i)  + " items" + "</i>");
				
				/* Toggle button */
				String inputLeaf = "<input type='image' " + 
						           "src='" + plusIcon + "'" +
						           " name='buttonTableLeaf' id='buttonTableLeaf_" + i + "' ";
				
				// aria-expanded starts as false, matching the plus icon. The click handler reads
				// it to choose which icon to show.
				inputLeaf += "data-toggle='collapse' " +
						     "data-target='#collapseTableLeaf_" + i + "' ";
				inputLeaf += "aria-expanded='false' " +
						     "aria-controls='collapseTableLeaf_" + i + "'></input>";
				
				tableValues.insert(indexOf(tableValues, strCardBody),
						           inputLeaf);
			}
		}

		/* Header card */
		String cardHeader = "<div class='card-header text-white h-100' " +
		                    "style='background-color: " + getColorOfElement(dataset, i, "backgroundColor") + ";' " +
				            "id='cardHeader_" + i + "'>";
		// The header goes right after the card's opening tag, so it precedes the collapse. With
		// h-100 it fills the card's height, which the script relies on when evening out collapsed
		// cards.
		tableValues.insert(indexOf(tableValues, strCard),
				           cardHeader + 
				           "</div>");
		
		/* Div content */
		String divContent = "<div class='d-flex align-items-start'>";
		tableValues.insert(indexOf(tableValues, cardHeader),
				           divContent + 
				           "</div>");
		
		/* Item name and hyperlinks */
		String idObject = obj.getProp("~310000000D00[Absolute Identifier]");
	    // The right-click call passes the absolute identifier, a dot, and the class id string from
	    // getString64FromID. A left click runs the properties script built from the same
	    // identifier.
	    String classRefSys64 = mgRoot.currentEnvironment().toolkit().getString64FromID(obj.getClassID());
		String contextualScript = "openAnywhereContextualMenu(event, [\"" + idObject + "." + classRefSys64 + "\"])";
		contextualScript += ";";
		
		String currentPropScript = AnalysisRenderingToolbox.buildCurrentPropertiesScript(idObject);
	
		String directories  = "onmouseover=\"style.color='skyblue'; " +
	                          "style.backgroundColor='steelblue';\" " +
	                          "onmouseout=\"style.color=''; " +
		                      "style.backgroundColor='';\" " +
	                          "oncontextmenu='" + contextualScript + "' " +
		                      "onclick=\"" + currentPropScript + "\">";
		
	    String str = "<span " +
		             "style='cursor:pointer;' " +
		             "class='pl-1'" +
		             directories +
	                 AnalysisRenderingToolbox.getItemText(metaDimItem, mgRoot) +
		             "</span>";
	    tableValues.insert(indexOf(tableValues, divContent),
				           str);  
			
		/* Item icon */
	    String strImage = "<img " +
	                      "style='object-fit: none;' " +
	                      "src='" + getImage(dim1, i) + "'></img>";
		// The icon is inserted at the same spot after the name, so it ends up before the name.
		tableValues.insert(indexOf(tableValues, divContent),
				           strImage);
		
		// strPictos is the marker after which the collapse button goes: the header itself when
		// there are no pictograms, otherwise the pictogram flex div.
		String strPictos = cardHeader;
		
		/* Pictograms div */
	    StringBuffer pictos = getPictograms(dataset, i);
	    
	    // getPictograms returns null when no cell of row i carries a pictogram, and only then is
	    // the pictogram div left out. Calling it may also insert filter definitions into
	    // mainDocument.
	    if (pictos != null)
	    {
		    String strPictosDiv;
		    if (hasChildren)
		    {
		    	// With a collapse button, space-between pushes the button and the pictograms to
		    	// opposite sides. Without a button, justify-end keeps the pictograms on the right.
		    	strPictosDiv = "<div class='d-flex justify-content-between'>";
		    }
		    else
		    {
		        strPictosDiv = "<div class='d-flex justify-content-end'>";
		    }
			
		    tableValues.insert(indexOf(tableValues, cardHeader),
                               strPictosDiv + 
                               "</div>");
		    strPictos = strPictosDiv;
			
		    String divPictos = "<div class='position-relative' style='left: 15px; bottom: 8px;'>" +
		            		   pictos +
					           "</div>";
		    tableValues.insert(indexOf(tableValues, strPictos),
					           divPictos);
	    }
	    
		// The button goes first inside the marker div, ahead of the pictograms, and targets
		// collapse_i. The script uses its id suffix i to find col_i, card_i and cardHeader_i.
		if (hasChildren)
		{
			/* Toggle button */
			String inputCollapse = "<input type='image' " +
					               "class='position-relative align-top' " + 
					               "style='object-fit: none; right: 15px; bottom: 8px;' " +
					               "src='" + plusIcon + "'" +
					               " name='buttonCollapse' id='buttonCollapse_" + i + "' ";
			
			inputCollapse += "data-toggle='collapse' " +
			                 "data-target='#collapse_" + i + "' ";
			inputCollapse += "aria-expanded='false' " +
			                 "aria-controls='collapse_" + i + "'></input>";
			tableValues.insert(indexOf(tableValues, strPictos),
					           inputCollapse);
		}
		
		return tableValues;
	}
	
	/* Returns the dim2 item of a dataset cell whose dim1 index is y, otherwise null */
	private Item getItemDim2(Dataset dataset, Item item, int y)
	{
		Item item_dim2 = null;
		String[] elementCoords = item.getCoords().split(",");
		// Coords are 1-based. For coords "3,2", a y of 2 returns dim2 item 1, while a y of 0
		// returns null.
		int idxDim1 = Integer.parseInt(elementCoords[0]) - 1;
		int idxDim2 = Integer.parseInt(elementCoords[1]) - 1;
		
		if (idxDim1 == y)
		{
			Dimension dim2 = dataset.getDimension(1);
			if (dim2 != null)
			{
				item_dim2 = dim2.getItem(idxDim2);
			}
		}
		
		return item_dim2;
	}
	
	/* Draw the pictograms associated to the card */
	private StringBuffer getPictograms(Dataset dataset, int i)
	{
		StringBuffer pictos = new StringBuffer("");
		boolean foundOnePicto = false;
		
		pictos.append("<div " +
                      "name='pictosDiv'" +
                      ">");
		
		for (int j = 0; j < dataset.getItemCount(); ++j)
		{
			Item item = dataset.getItem(j);
			// Only cells of dim1 row i pass this filter, because getItemDim2 returns null for
			// every other row.
			Item item_dim2 = getItemDim2(dataset, item, i);
			
			if (item_dim2 != null && item_dim2.getItemRenderer().getParameters().containsKey("pictogram"))
			{
				String icon = item_dim2.getItemRenderer().getParameter("pictogram");
				String img = null;
				
				// A known shape name maps to its icon resource. An unknown name is used directly
				// as a resource name.
				if (icon.length() > 0)
				{
					if (pictosMap.get(icon) != null)
					{
						icon = pictosMap.get(icon).getKey();
					}
					img = AnalysisRenderingToolbox.getResourceURL(icon, mgContext, mgRoot);
				}
				else
				{
					// An empty name takes the first entry flagged true. Every entry is flagged
					// true, so this is whichever entry the HashMap iterates first, an order
					// HashMap does not define.
					Iterator<AbstractMap.SimpleEntry<String, Boolean>> itPictos = pictosMap.values().iterator();
					while (itPictos.hasNext())
					{
						AbstractMap.SimpleEntry<String, Boolean> e = itPictos.next();
						if (e.getValue())
						{
							img = AnalysisRenderingToolbox.getResourceURL(e.getKey(), mgContext, mgRoot);
							break;
						}
					}
				}
				
				// The tint comes from the cell's color, not the legend item's, so one shape can be
				// colored differently on each card.
				StringBuffer filterDef = getFilterColorOfPicto(item);
				
				if (filterDef != null)
				{
					// Filters go just inside the container's defs element. They are inserted into
					// the shared document while the card is still in its own buffer, which is why
					// Generate computes the root insertion index only after getCard returns.
					int idx = indexOf(mainDocument, "<svg height='0px' width='0px'><defs>");
					mainDocument.insert(idx, filterDef);
					pictos.append("<img src='" + img + "' style='filter: url(#recolor_" + indexPicto + ");'></img>&nbsp;");
				}
				else
				{
					pictos.append("<img src='" + img +"'</img>&nbsp;");
				}
				
				foundOnePicto = true;
				
				// The counter moves on for every pictogram, so the filter id that
				// getFilterColorOfPicto built from the same counter matches the img reference just
				// written.
				indexPicto++;
			}
		}
		pictos.append("</div>");
		
		// The wrapper div is built before it is known whether any pictogram exists, so the
		// no-pictogram case is signalled by returning null.
		if (!foundOnePicto)
		{
			return null;
		}
		
		return pictos;
	}
	
	/* Map pictogram names to their icon resource and availability flag */
	private void initializePictosMap()
	{
		// This runs on each Generate call. put replaces the same seven keys each time, so the map
		// never grows.
		this.pictosMap.put("circle", new AbstractMap.SimpleEntry<>("boxinbox_circle.ico", true));
		this.pictosMap.put("diamond", new AbstractMap.SimpleEntry<>("boxinbox_diamond.ico", true));
		this.pictosMap.put("hexagone", new AbstractMap.SimpleEntry<>("boxinbox_hexagone.ico", true));
		this.pictosMap.put("pentagone", new AbstractMap.SimpleEntry<>("boxinbox_pentagone.ico", true));
		this.pictosMap.put("square", new AbstractMap.SimpleEntry<>("boxinbox_square.ico", true));
		this.pictosMap.put("star", new AbstractMap.SimpleEntry<>("boxinbox_star.ico", true));
		this.pictosMap.put("triangle", new AbstractMap.SimpleEntry<>("boxinbox_triangle.ico", true));
	}
	
	/* Get the RGB color of a value or meta attribute item */
	private Color getRGBColor(Item item)
	{
		Color RGBColor = null;
		
		// Value cells hold a short array whose first three entries are red, green and blue.
		// java.awt.Color rejects a component outside 0 to 255 with an IllegalArgumentException,
		// which this branch does not catch.
		if (item instanceof Value)
		{
			short[] itemValue = (short[]) ((Value) item).getValue();
			RGBColor = new Color(itemValue[0], itemValue[1], itemValue[2]);
		}
		else if (item instanceof MegaObjectProperty)
		{
			// Property cells name an object whose color property is read as text and decoded by
			// Color.decode, which accepts forms such as #FF8000 or 0xFF8000. A null or malformed
			// value is logged through ErrorLogFormater and yields null, which callers treat as no
			// color.
			String idProp = ((MegaObjectProperty) item).getObject();
			MegaObject obj = mgRoot.getObjectFromID(idProp);
			Object prop = obj.getProp("~i30000000nA0[RGBColor]", "External");
		
			try {
				RGBColor = Color.decode((String) prop);
			} catch(Exception e) {
				ErrorLogFormater errorLog = new ErrorLogFormater();
				errorLog.openSession(mgRoot);
				errorLog.addSessionInfo("Component", "(Java) Report Engine: boxinboxHTMLRenderer: getRGBColor");
				errorLog.logMessage("Error: MetaAttributeValue '" + obj.megaField() + "' does not have a valid RGB color value");
				errorLog.closeSession();
			}
		}
		
		// Any other item type also yields null.
		return RGBColor;
	}
	
	/* Get the RGB color of an element */
	private String getColorOfElement(Dataset dataset, int i, String colorOptions)
	{
		// Returns the color of the first cell in row i whose dim2 item has a non-empty
		// colorOptions parameter. The parameter only selects the cell; the color itself comes from
		// the cell.
		for (int j = 0; j < dataset.getItemCount(); ++j)
		{
			Item item = dataset.getItem(j);
			Item item_dim2 = getItemDim2(dataset, item, i);
			if (item_dim2 != null)
			{
				String paramValue = item_dim2.getItemRenderer().getParameter(colorOptions);
				if (paramValue != null && paramValue.length() > 0)
				{
					Color color = getRGBColor(item);
					if (color != null) return "rgb(" + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + ")";
				}
			}
		}
		
		// When no such cell exists, items without a leaf key get the default card color and leaf
		// items get white. Only the key's presence is tested here, so a leaf parameter with an
		// empty value still gives white.
		Dimension dim = dataset.getDimension(0);
		Item dimItem = dim.getItem(i);
		ItemRenderer ir = dimItem.getItemRenderer();
		
		if (!ir.getParameters().containsKey("leaf")) return "rgb(65, 147, 171)"; /* Non-leaf cards */
		return "rgb(255, 255, 255)";
	}

	/* Build an SVG filter that recolors a pictogram with the item's color */
	private StringBuffer getFilterColorOfPicto(Item item)
	{
		StringBuffer filterVector = null;
		
		Color RGBColor = getRGBColor(item);
		if (RGBColor != null)
		{
			// Each channel is scaled by its ratio and alpha passes through, so white pixels take
			// the item's color and black pixels stay black. For rgb(255, 128, 0), the matrix rows
			// are 1.0 0 0 0 0, 0 0.5019608 0 0 0, 0 0 0.0 0 0 and 0 0 0 1 0.
			float RatioR = (float) RGBColor.getRed() / 255;
			float RatioG = (float) RGBColor.getGreen() / 255;
			float RatioB = (float) RGBColor.getBlue() / 255;
			
		    String stringR = RatioR + " 0 0 0 0";
		    String stringG = " 0 " + RatioG + " 0 0 0";
		    String stringB = " 0 0 " + RatioB + " 0 0";
		    String stringW = " 0 0 0 1 0";
		    
		    filterVector = new StringBuffer("");
		    // Uses the current indexPicto. getPictograms increments it only after writing the img
		    // that refers to this filter.
		    filterVector.append("<filter id='recolor_" + indexPicto + "'>");
			filterVector.append("  <feColorMatrix type='matrix' " +
					            "values='" + stringR + stringG + stringB + stringW + "'/>");
			filterVector.append("</filter>");
		}
		
		// Returns null when the cell has no readable color, and the pictogram is then drawn
		// untinted.
		return filterVector;
	}
	
	/**
	 * Builds one table row for leaf item i. The first cell, tinted with the item's background
	 * color, holds the icon and the clickable name; an optional second cell holds the pictograms.
	 */
	private StringBuffer getLeaf(Dimension dimension, int i, Dataset dataset)
	{
		StringBuffer leaf = new StringBuffer("");
		leaf.append("<tr>");
		
		leaf.append("<td " +
				    "style='background-color: " + getColorOfElement(dataset, i, "backgroundColor") + ";" +
				    "'>");
		leaf.append("<img src='" + getImage(dimension, i) + "'></img>&nbsp;");
		
		/* Item name and hyperlinks */
		MegaObjectProperty metaDimItem = (MegaObjectProperty) dimension.getItem(i);
		MegaObject obj = mgRoot.getObjectFromID(metaDimItem.getObject());
		String idObject = obj.getProp("~310000000D00[Absolute Identifier]");
	    String classRefSys64 = mgRoot.currentEnvironment().toolkit().getString64FromID(obj.getClassID());
		String contextualScript = "openAnywhereContextualMenu(event, [\"" + idObject + "." + classRefSys64 + "\"])";
		contextualScript += ";";
		
		String currentPropScript = AnalysisRenderingToolbox.buildCurrentPropertiesScript(idObject);
	
		String directories  = "onmouseover=\"style.color='skyblue'; " +
	                          "style.backgroundColor='steelblue';\" " +
	                          "onmouseout=\"style.color=''; " +
		                      "style.backgroundColor='';\" " +
	                          "oncontextmenu='" + contextualScript + "' " +
		                      "onclick=\"" + currentPropScript + "\">";
		
		leaf.append("<span " +
	                "style='cursor:pointer;' " +
	                "class='pl-1' " +
	                directories +
                    AnalysisRenderingToolbox.getItemText(metaDimItem, mgRoot) +
                    "</span>");
	    
		leaf.append("</td>");
		
	    /* Pictograms div */
		StringBuffer pictos = getPictograms(dataset, i);
	    
	    // The pictogram cell is left out when row i has none, so rows in one leaf table may have
	    // one or two cells.
	    if (pictos != null)
	    {
	    	leaf.append("<td class='pl-1'>");
	    	leaf.append(pictos);
	    	leaf.append("</td>");
	    }
		
		leaf.append("</tr>");
		return leaf;
	}
	
	/* Get the image of a item */
	private String getImage(Dimension dimension, int i)
	{
		String srcImage = "";
		MegaObjectProperty metaDimItem = (MegaObjectProperty) dimension.getItem(i);
		MegaObject obj = mgRoot.getObjectFromID(metaDimItem.getObject());
		ItemRenderer ir = metaDimItem.getItemRenderer();
		// A non-empty overloadedImage parameter names a resource that replaces the object's own
		// icon.
		String overloadedImage = ir.getParameter("overloadedImage");

		if (overloadedImage != null && overloadedImage.length() > 0)
		    srcImage = AnalysisRenderingToolbox.getResourceURL(overloadedImage, mgContext,mgRoot);
		else {
		    srcImage = AnalysisRenderingToolbox.getObjectIconURL(obj, mgContext);
		}
		
		return srcImage;
	}
	
	/* Get index to insert if buffer contains word */
	private int indexOf(StringBuffer buffer, String word)
	{
		// Returns the position just past the first match, so callers must pass a marker that is
		// present. With no match, the result is word.length() - 1, and an insert there lands at an
		// unrelated spot.
		return buffer.indexOf(word) + word.length();
	}
	
	/* Encode text for use in HTML content and attributes */
	private static String escapeHtml(String text)
	{
		// Null passes through as null. Escaping both quote kinds lets the result go inside single-
		// or double-quoted attributes. Example: "Tom's <b>" becomes "Tom&#39;s &lt;b&gt;".
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int k = 0; k < text.length(); ++k)
		{
			char c = text.charAt(k);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/* Get the number of levels in the dimension */
	private int getMaxLevel(Dimension dim)
	{
	    // Starts at 1, so an empty dimension, or one with only level-1 items, gives 1. The select
	    // then lists no Level n option, and All Levels has the value 0.
	    int maxLevel = 1;
	    for (int i = 0; i < dim.getItemCount(); ++i)
	    {
	        Item item = dim.getItem(i);
	        int itemLevel = item.getLevel();
	        if (itemLevel > maxLevel) maxLevel = itemLevel;
	    }
	    return maxLevel;
	}
	
	private int getIdParent(Dimension dim1, int i)
	{
		int idParent = 0;
		Item item;
		// Scans backward for the nearest earlier item that sits at a lower level and is not a
		// leaf. For levels 1, 2, 3 (leaf), 3 at indexes 0 to 3, item 3 gets parent 1. When none is
		// found, the result is 0.
		for (int j = i - 1; j >= 0; --j)
		{
			item = dim1.getItem(j);
			if (item.getLevel() < dim1.getItem(i).getLevel())
			{
				ItemRenderer ir = item.getItemRenderer();
				String leaf = ir.getParameter("leaf");
				boolean isLeaf = (leaf != null && leaf.length() > 0) ? true : false;
				
				if (!isLeaf)
				{
					idParent = j;
					break;
				}
			}
		}
		return idParent;
	}
	
	private int countLeafsFromItem(Dimension dimension, int itemId)
	{
		int numLeafs = 0;
		ItemRenderer ir;
		// Walks the items after itemId while they sit exactly one level below it, and counts those
		// flagged as leaf. The first item at any other level, deeper ones included, ends the walk.
		for (int k = itemId; k + 1 < dimension.getItemCount(); k++)
		{
			Item item = dimension.getItem(k + 1);
			if (item.getLevel() == dimension.getItem(itemId).getLevel() + 1)
			{
				ir = item.getItemRenderer();
				String leaf = ir.getParameter("leaf");
				boolean isLeaf = (leaf != null && leaf.length() > 0) ? true : false;
				if (isLeaf) ++numLeafs;
			}
			else
				break;
		}
		return numLeafs;
	}
	
	private boolean isItemHasChildren(Dimension dimension, int i)
	{
		// Only the next item is checked: it is a child when its level is higher. The last item
		// never has children.
		if (i + 1 < dimension.getItemCount())
		{
			Item item = dimension.getItem(i + 1);
			if (item.getLevel() > dimension.getItem(i).getLevel())
			{
				return true;
			}
		}
		
		return false;
	}
	
}
