/*
 * Renders a two-dimensional dataset view as an HTML table whose row headers form a collapsible
 * tree. Generate reads the renderer parameters, writes a header row from the column dimension
 * (dimension 1), then walks the row dimension (dimension 0). Each row's level sets its
 * indentation, and a list of per-depth counters builds a hierarchical row id used by the show/hide
 * toggles. Whether a row needs a toggle is known only when the next row's level is seen, so each
 * row's tail markup is held back and written one iteration later, with a final flush after the
 * loop. Row headers and cells go through generateSubView, which renders a nested View with the
 * first renderer that accepts it and plain items as item HTML.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Has no fields; all rendering state lives in locals of Generate, so nothing carries over between
 * calls on the same instance.
 */
public class treeHTMLRenderer implements ViewRenderer {
	
	/**
	 * Casts output to StringBuffer throughout, so any other output type fails with a
	 * ClassCastException. Returns false without writing anything for a non-View item or a dataset
	 * without exactly two dimensions, and true once the table has been written.
	 */
	@Override
	public boolean Generate(Object output, ReportContent content, Item item, MegaCOMObject userObject, Object context, MegaRoot root) {
		if(item instanceof View) {
            // --------------
            // Prepare Data
            // --------------
            Dataset ds = content.getDataset(((View)item).getDatasetId());

            // Sanity check
            if(ds.getDimensionCount()!=2) { return false; }

            // Get the user mode
            short generationMode = AnalysisRenderingToolbox.getGenerationMode(userObject);

            // -----------------------
			// Get parameters
            // -----------------------
			String backgroundcolor = ((View)item).getParameterForRenderer("backgroundcolor", "~IFgdENQqBnl1[tree]");
			// Every renderer parameter below is read with the same renderer key, and an absent or
			// empty value leaves its style fragment out.
			String borderWidth = ((View)item).getParameterForRenderer("borderWidth", "~IFgdENQqBnl1[tree]");
			String tablewidth = ((View)item).getParameterForRenderer("tablewidth", "~IFgdENQqBnl1[tree]");
			String align = ((View)item).getParameterForRenderer("align", "~IFgdENQqBnl1[tree]");

			// The string opens with style=" and is closed at the quote appended further down, so
			// only CSS declarations may be added in between; backgroundcolor "ffcc00" and
			// tablewidth "100%" give style=" background-color:#ffcc00;  width:100%; ".
			String tableStylePropertiesInline = "style=\"";
			if(backgroundcolor != null && backgroundcolor.length() > 0) tableStylePropertiesInline += " background-color:#" + backgroundcolor + "; ";
			if(tablewidth != null && tablewidth.length() > 0) tableStylePropertiesInline += " width:" + tablewidth + "; ";

            // Holds only the border width and is reused on every row header cell, so row headers
            // get the same border as the table.
            String tableStylePropertiesStyleSheet = "";
            if((borderWidth !=null)&&(!borderWidth.equals(""))) {
                tableStylePropertiesInline += " border-width:" + borderWidth + "px; ";
                tableStylePropertiesStyleSheet = " border-width:" + borderWidth + "px; ";
            }

			tableStylePropertiesInline += "\"";

			String alignInline = "";
			// The value is inserted unquoted, so "center" yields " align=center ".
			if(align != null && align.length() > 0) alignInline = " align=" + align + " ";
			
			String ViewVerticalText = ((View)item).getParameterForRenderer("verticaltext", "~IFgdENQqBnl1[tree]");
			// The icon-before-text flag is read only when verticaltext is exactly "true";
			// otherwise it stays false whatever its parameter says.
			boolean bVerticalText = false;
			boolean bIsIconBeforeText =false;
			if (ViewVerticalText != null && ViewVerticalText.equals("true") ) {
				bVerticalText = true;
				String titleParam= ((View)item).getParameterForRenderer("Icon before Text", "~IFgdENQqBnl1[tree]");
				if (titleParam != null) {
					if (titleParam.equals("Yes"))bIsIconBeforeText = true;
				}
			}

			// Both values are used only to build drilldown scripts in generation mode 4.
			String drillDownAction    = ((View)item).getParameterForRenderer("drilldownaction","~IFgdENQqBnl1[tree]");
			String drillDownBehavior = ((View)item).getParameterForRenderer("drilldownbehavior","~IFgdENQqBnl1[tree]");

            // ---------------
            // ------ Output
            // ---------------

            // Add start of show/hide block
            AnalysisRenderingToolbox.getShowHideStart(root, ((StringBuffer)output), content, (View)item, ds, userObject);

            // New ID for this table
           	String strTableId = root.currentEnvironment().toolkit().getStringFromID( root.currentEnvironment().toolkit().generateID());
            ((StringBuffer)output).append("<table class=\"nae nae-table-visible\"" + tableStylePropertiesInline + " " + alignInline + ">");

            // Get dimensions (row, column)
            Dimension rowDim = ds.getDimension(0);
            // The two-dimension check above guarantees both dimensions exist.
            Dimension colDim = ds.getDimension(1);

            // ----------------
            // Table header
            // ----------------
            ((StringBuffer)output).append("<thead class=\"nae\">");

            // User-defined title
            String strTitle = ((View)item).getParameterForRenderer("tabletitle","~IFgdENQqBnl1[tree]");
            // The title spans one column per column item; the empty first cell sits above the
            // row-header column.
            if(strTitle != null && strTitle.length() > 0)
                ((StringBuffer)output).append("<tr><th class=\"empty\"></th><th class=\"naetitle\" colspan=\""+colDim.getItemCount()+"\"><b>"+strTitle+"</b></th></tr>");

            // Column items
            ((StringBuffer)output).append("<tr class=\"nae\">");

            // Empty cell for top left corner
            ((StringBuffer)output).append("<th class=\"empty\"></th>");

            // Column items
            for(int col=0; col<colDim.getItemCount(); col++) {
                // The column item may be null; the width and color lookups below guard against it,
                // but the HTML helpers receive it as is.
                Item c = colDim.getItem(col);

                // Render item
                String contents="";
                String contentsStyle="";
                // Only vertical text with the icon first adds bottom alignment to the header cell.
                if(bVerticalText) {
                    if(bIsIconBeforeText) {
            	        contents = AnalysisRenderingToolbox.getVerticalItemHTML(c, root, userObject, true);
                        contentsStyle=" vertical-align:bottom; ";
                    } else {
            	        contents = AnalysisRenderingToolbox.getVerticalItemHTML(c, root, userObject, false);
                    }
                    
                } else {
            	    contents = AnalysisRenderingToolbox.getItemHTML(c, root, userObject);
                }

                // Column width
                String colwidthParam = "";
                if((c!=null)) {
                    // A width value such as "120" becomes width="120" on the header cell.
                    colwidthParam = (c.getItemRenderer()).getParameter("columnwidth");
                    if(colwidthParam!=null && colwidthParam.length()>0) { colwidthParam=" width=\""+colwidthParam+"\""; }
                    else { colwidthParam=""; }
                }

                // Color
                String color = "";
                if(c!=null) {
                    String colHeaderColor = (c.getItemRenderer()).getParameter("colheadercolor");
                    if(colHeaderColor != null && colHeaderColor.length() > 0) { color = " background-color:#" + colHeaderColor + "; "; }
                }

                // Render the item
                if(contents.length()>=1) {
                    ((StringBuffer)output).append("<th class=\"nae\""+colwidthParam+" align=\"left\" style=\"" + color + contentsStyle + "\">"+contents+"</th>");
                } else {
                    ((StringBuffer)output).append("<th class=\"empty\" style=\"" + color + "\"></th>");
                }
            }

            ((StringBuffer)output).append("</tr></thead><tbody class=\"nae\">");

            // -------------------
            // Process row items
            // -------------------

            // Level, for level counting
            ArrayList lvlst = new ArrayList();
            // last, indent and toggleSpacer carry over between rows, because a row's closing markup is
            // written only once the next row's level is known.
            int prevlevel=0;
            // last holds the previous row's remaining markup, indent its show toggle cell, and
            // toggleSpacer an empty cell of the same width; at the start of each row one of indent
            // or toggleSpacer is written, then last.
            String last="";
            String indent="";
            String toggleSpacer="";
            // A non-empty callback id switches cells to callback mode further down.
            String datasetCallbackID = ds.getCallbackID();

            boolean bUnfolding = false;
            String ViewUnfold = ((View)item).getParameterForRenderer("unfold", "~IFgdENQqBnl1[tree]");
            // Unfolding shows every row from the start and flips the toggles to hide actions.
            if (ViewUnfold != null && ViewUnfold.equals("true")) bUnfolding = true;
            
            // An empty placeholder stands in for a null row item, so r is never null below.
            for(int row=0; row<rowDim.getItemCount(); row++) {
                // A row sized but given no header item has an empty top-level header (the table renderer allows it too).
                Item r = rowDim.getItem(row) != null ? rowDim.getItem(row) : new com.pribenia.modeling.analysis.content.Text("", false, 1);

                // Get row level
                int level = r.getLevel();

                // Row color
                String color = "";
                String rowHeaderColor = (r.getItemRenderer()).getParameter("rowheadercolor");
                if(rowHeaderColor != null && rowHeaderColor.length() > 0) { color = " background-color:#" + rowHeaderColor + "; "; }

                // Drilldown (by using the "drilldown" parameter, or by detecting whether the item is a MegaObjectProperty)
                String drilldown = "";
                String dd = "";
                // Row drilldown scripts are built only in generation mode 4.
                if(generationMode==4) {
                    String dz = (r.getItemRenderer()).getParameter("drilldown");
                    // A drilldown value of eight characters or fewer is ignored and falls through
                    // to the object check.
                    if(dz!=null && dz.length()>8) {
                        drilldown = " onClick=\"" + AnalysisRenderingToolbox.buildDrillDownJavascript(root, dz, drillDownAction, drillDownBehavior) + "\"";
                        dd = "cursor:pointer; ";
                    } else if(r instanceof MegaObjectProperty) {
                        // The object's identifier property feeds the properties script; if the
                        // object does not exist jdz stays empty and no click handler is added.
                        MegaObject mob = root.getObjectFromID(((MegaObjectProperty)r).getObject());
                        String jdz="";
                        if(mob.exists()) {
                            String ID = mob.getProp("~310000000D00[Absolute Identifier]");
                            jdz = AnalysisRenderingToolbox.buildCurrentPropertiesScript(ID);
                        }
                        if(!jdz.equals("")) {
                            drilldown = " onClick=\"" + jdz + "\"";
                            dd = "cursor:pointer; ";
                        }
                    }
                }

                // Adjust level + count for current item, and close the previous row
                // (it gets the show/hide toggle only when this row is one of its children)
                if(level>prevlevel) { for(int n = prevlevel; n < level; n++) { lvlst.add(new Integer(1)); } ((StringBuffer)output).append(indent+last); }
                else if(level<prevlevel) {
                	// Drops one counter per level climbed back up; the next line then counts this
                	// row as the next sibling at the remaining depth.
                	for(int n = 0; n < (prevlevel-level); n++) { lvlst.remove( lvlst.size()-1 ); }
                    lvlst.set( lvlst.size()-1 , ((Integer)lvlst.get( lvlst.size()-1 )).intValue()+1);
                    ((StringBuffer)output).append(toggleSpacer+last);
                } else {
                    lvlst.set( lvlst.size()-1 , ((Integer)lvlst.get( lvlst.size()-1 )).intValue()+1);
                    ((StringBuffer)output).append(toggleSpacer+last);
                }

                // The row id is the table id plus one counter per depth; levels 1,2,2,1 give
                // counters [1], [1,1], [1,2], [2], so ids end in _1, _1_1, _1_2 and _2. A jump of
                // two levels adds two counters of 1.
                StringBuffer SB = new StringBuffer(strTableId);
                for(Iterator ee = lvlst.iterator(); ee.hasNext(); ) { int t = ((Integer)ee.next()).intValue(); SB.append("_"+t); }
                String ID = SB.toString();

                // Rows at level 1 or less, and all rows in mode 2 or when unfolding, start
                // visible; deeper rows start hidden and carry the ST_ id matching their position
                // in the tree.
                if((level <= 1)||(generationMode==2)||(bUnfolding)) {
                  	  ((StringBuffer)output).append("<tr class=\"nae\" id=\"ST_" + ID + "\" ><th class=\"nae\" align=\"left\" style=\"" + tableStylePropertiesStyleSheet + color + "\">");
                } else { ((StringBuffer)output).append("<tr class=\"nae\" id=\"ST_" + ID + "\" style=\"visibility:hidden;display:none;\"><th class=\"nae\" align=\"left\" style=\"" + tableStylePropertiesStyleSheet + color + "\">"); }

                ((StringBuffer)output).append("<table><tr><td>");
                // Indentation for level n above 1 is one 5px cell, n-2 cells of 9px and the tree
                // image, so level 3 has 14px of spacers before the image. The nested tt and table
                // opened here are closed by the last value set below, which heads the row markup.
                if(level>0) {
                    ((StringBuffer)output).append("<tt><table><tr>");
                    if(level>1) ((StringBuffer)output).append("<td width=\"5px\"></td>");
                    for(int i=2; i<level; i++) { ((StringBuffer)output).append("<td width=\"9px\"></td>"); }
                    if(level>1) {
                        ((StringBuffer)output).append("<td><img src=\"" + AnalysisRenderingToolbox.getResourceURL("treeelem.gif", userObject, root)+"\"/></td>");
                    }

                    // No show/hide toggle in export mode
                    if(generationMode!=2) {
                        // indent is built with this row's id but is written only if the next row
                        // is deeper, giving the parent row its toggle. Unfolded trees start with
                        // visible children and so get the hide action and close icon; otherwise
                        // the show action and open icon.
                        if(bUnfolding) {
                            indent = "<td><span id=\"SH_" + ID + "\" style=\"cursor:pointer\" onClick=\"NAEHideSubTree('" + ID + "')\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", userObject, root)+"\"/></span></td>";
                        } else {
                            indent = "<td><span id=\"SH_" + ID + "\" style=\"cursor:pointer\" onClick=\"NAEShowSubTree('" + ID + "')\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", userObject, root)+"\"/></span></td>";
                        }
                        toggleSpacer = "<td width=\"9px\"></td>";
                    }
                    // last is reassigned only when level is above 0, so at level 0 rowItem begins
                    // with whatever last already holds.
                    last = " </tr></table></tt>";
                }

                // rowItem begins with the row header cell; the column loop extends it with one
                // cell per column.
                String rowItem = last+"</td><td style=\"" + dd + "\"" + drilldown + ">"+generateSubView(content, r, userObject, context, root, generationMode)+"</td></tr></table></th>";
                // Saved so that each cell starts from the row's drilldown and only a cell's own
                // drilldown parameter or object overrides it.
                String rowDrilldown = drilldown;
                String rowDd = dd;
                ///////////////
                // Columns
                ///////////////
                for(int col=0; col<colDim.getItemCount(); col++) {

                    // Item properties
                    String cellBackColor = "";
                    String cdata = "";
                    drilldown = rowDrilldown;
                    dd = rowDd;

                    // Get item
                    Item z = ds.getItem((row+1)+","+(col+1));

                    // Get item properties
                    if(z!=null) {
                        // callbackdata is read only for an existing cell item; for a null item it
                        // stays empty.
                        cdata = (z.getItemRenderer()).getParameter("callbackdata");
                        String cellColor = (z.getItemRenderer()).getParameter("color");
                        if(cellColor!=null && cellColor.length()>0) { cellBackColor = " background-color:#"+cellColor+"; "; }

                        // Drilldown (by using the "drilldown" parameter, or by detecting whether the item is a MegaObjectProperty)
                        if(generationMode==4) {
                            // Same rule as for rows: drilldown values of eight characters or fewer
                            // fall through to the object check.
                            String dz = (z.getItemRenderer()).getParameter("drilldown");
                            if(dz!=null && dz.length()>8) {
                                drilldown = " onClick=\"" + AnalysisRenderingToolbox.buildDrillDownJavascript(root, dz, drillDownAction, drillDownBehavior) + "\"";
                                dd = "cursor:pointer; ";
                            } else if(z instanceof MegaObjectProperty) {
                                MegaObject mob = root.getObjectFromID(((MegaObjectProperty)z).getObject());
                                String jdz="";
                                if(mob.exists()) {
                                    String objectID = mob.getProp("~310000000D00[Absolute Identifier]");
                                    jdz = AnalysisRenderingToolbox.buildCurrentPropertiesScript(objectID);
                                }
                                if(!jdz.equals("")) {
                                    drilldown = " onClick=\"" + jdz + "\"";
                                    dd = "cursor:pointer; ";
                                }
                            }
                        }

                    }

                    // Add column
                    String subformat = "";
                    // Callback cells are used only with a non-empty callback id and a mode other
                    // than 0, 1 and 2; they ignore drilldown.
                    if(datasetCallbackID.length()>0 && generationMode!=1 && generationMode!=0 && generationMode!=2) {

                        // Get object
                        String compID="";
                        String rowID="";
                        Item c = colDim.getItem(col);
                        // Row and column object ids stay empty unless the item is a
                        // MegaObjectProperty.
                        if(r instanceof MegaObjectProperty) { rowID   = ((MegaObjectProperty)r).getObject(); }
                        if(c instanceof MegaObjectProperty) { compID  = ((MegaObjectProperty)c).getObject(); }

                        // The cell id uses 0-based row and column numbers, unlike the 1-based
                        // dataset key, and is passed to NAECallback along with both object ids and
                        // the cell's callbackdata.
                        subformat += rowItem+"<td class=\"nae\" id=\"C_"+strTableId+"_"+row+"_"+col+"\" style=\"cursor:pointer;" + cellBackColor + "\" onClick=\"NAECallback('"+datasetCallbackID+"', 'C_"+strTableId+"_"+row+"_"+col+"','"+compID+"','"+rowID+"','"+cdata+"')\"><span style=\"" + cellBackColor + "\">";
                    } else {
                        // A cell holding a nested View gets no drilldown handler or pointer
                        // cursor.
                        if(z instanceof View) {
                            subformat += rowItem + "<td class=\"nae\" style=\""+cellBackColor+"\"" + "><span style=\""+cellBackColor+"\">";
                        } else {
                            subformat += rowItem + "<td class=\"nae\" style=\"" + dd + cellBackColor + "\"" + drilldown + "><span style=\"" + cellBackColor + "\">";
                        }
                    }

                    String chartidentifier = "";
                    // A non-empty chart identifier wraps the nested view's content in a span with
                    // that id, closed right after the content.
                    if(z instanceof View) {
                           chartidentifier = ((View)z).getChartdentifier();
                           if(!chartidentifier.equals("")) { subformat += "<span id=\""+chartidentifier+"\">"; }
                    }
 

                    // Generate the content
                    subformat += generateSubView(content, z, userObject, context, root, generationMode);

                    if(z instanceof View && !chartidentifier.equals("")) { subformat += "</span>"; }


                    // Close td tag
                    rowItem = subformat + "</span></td>";
                }

                // Written at the start of the next row, or after the loop for the final row,
                // preceded by the toggle or spacer chosen there.
                last = rowItem + "</tr>";
                prevlevel=level;
            }

            ((StringBuffer)output).append(toggleSpacer+last);
            ((StringBuffer)output).append("<tr></tr></tbody></table>");
            
            // Add end of show/hide block
            AnalysisRenderingToolbox.getShowHideEnd(((StringBuffer)output), (View)item);
			
            
		} else {
			// Non-View items are left to other renderers; nothing has been written at this point.
			return false;
		}
		return true;
	}

    /**
     * Returns HTML for one row header or cell. A View is passed to its renderers in the order
     * given for this generation mode, each looked up through a new HTML document renderer, and the
     * first whose Generate returns true supplies the text. Any other item, including a null cell,
     * goes to the item HTML helper.
     */
    private String generateSubView(ReportContent content, Item item, MegaCOMObject userObject, Object context, MegaRoot root, short generationMode) {
        String result = "";
        if(item instanceof View) { 
            boolean valid = false;
            ArrayList processes = ((View)item).getOrderedRenderers(generationMode); 
            int index = 0;
            StringBuffer SB = new StringBuffer("");
            try{ 
            		DocumentRenderer dr_engine;
            		dr_engine = (DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer").newInstance();
                    // Stops at the first renderer that accepts the view; renderers the lookup
                    // cannot resolve are skipped.
                    while(!valid && index < processes.size()) {
                        ViewRenderer viewRenderImpl = dr_engine.getRenderer(((String)processes.get(index)), root);
                        if(viewRenderImpl!=null) {
                            valid = viewRenderImpl.Generate(SB, content, item, userObject, context, root);
                            if(valid) { result += SB.toString(); }
                        }
                        index++;
                    }
                } catch(Exception e) { 
                	ErrorLogFormater log = new ErrorLogFormater(); 
                	log.openSession(root); 
                	log.addSessionInfo("Component", "Report Engine: treeHTMLRenderer"); 
                	log.logError(e); 
                	log.closeSession(); 
                }

            // A view no renderer accepts becomes an inline error marker in the cell instead of
            // failing the whole table.
            if(!valid) { result +="[ERROR: No renderer for this view in a view!]"; } 
        } else { 
              String res = AnalysisRenderingToolbox.getItemHTML(item, root, userObject);
            result += res;
        }
       
        return result;
    }

}
