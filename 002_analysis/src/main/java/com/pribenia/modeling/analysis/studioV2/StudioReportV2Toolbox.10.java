package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.ReportContainerSimpleOrGroup;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportMatrixView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportTableView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Graph.ReportGraphView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Tree.ReportTreeView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Tree.TreeSetNode;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2TreeUtilities.TreeNode;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Static helpers that build report items for filters and look up attribute values, plus instance
 * entry points that rebuild a single view or filter for a refresh.
 */
public class StudioReportV2Toolbox {
	/* FOR THE FILTER */
		public static Item getFilterViewExtJS(MegaCOMObject currentObj,ReportContent reportcontent,ReportFilter reportfilter,String filterlabel,boolean contentOnly, List<MegaObject> listLayers, List<MegaObject> listfields, TreeNode<TreeSetNode> rootnode)
		{
			// Builds a one-cell, non-editable table holding the filter icon, its label and a
			// pop-up icon, all opening the same ExtJS script. The first icon gets a src only once
			// the filter is initialized.
			String site="<img id=\"FilterClickImage"+reportfilter.getReportFilterID()+ "\" style=\"cursor:pointer; vertical-align:middle;\" ";
			if(reportfilter.isFilterInitialized())
			{
				String urlImage=AnalysisRenderingToolbox.getResourceURL("report_filter_white.png", currentObj, reportfilter.getRoot());
				site+=" src=\""+urlImage+"\"";
			}
			String javascript=reportfilter.getExtJSScript(currentObj,listLayers,listfields,rootnode,false);
			// The script sits inside single-quoted onClick attributes, so each apostrophe becomes
			// &apos;, since a raw one would end the attribute early. The browser decodes the
			// entity back before running the script.
			javascript=javascript.replace("'", "&apos;");
			site += " onClick='" + javascript + "' ></img>";
			site+="<span "
					+ "     id=\"FilterClick"+reportfilter.getReportFilterID()+ "\""
					+ " style=\"cursor:pointer; vertical-align:middle; font-family:"+AnalysisRenderingToolbox.getDefaultFont()+"; font-size:"+AnalysisRenderingToolbox.getDefaultFontSize()+"px; font-weight:normal;  \""
					+ " onClick='"+javascript+"'>"
			+ "&nbsp;&nbsp;&nbsp;"+StringEscapeUtils.escapeHtml(filterlabel)+"&nbsp;&nbsp;&nbsp;" + "</span>";
			// The pop-up icon always has a src, whatever the filter state.
			String site2="<img id=\"FilterClickHDPOD"+reportfilter.getReportFilterID()+ "\" style=\"cursor:pointer; vertical-align:middle;\"" ;
			String urlImage=AnalysisRenderingToolbox.getResourceURL("report_filter_hd_pop.png", currentObj, reportfilter.getRoot());
			site2+=" src=\""+urlImage+"\"";
			site2+=" onClick='" + javascript + "' ></img>";
			Text hd2itemhtml = new Text(site+site2,false);
			hd2itemhtml.isHtml(true);
			
			Item it=null;
			Dataset dataset = new Dataset("");
			
			// Two dimensions of size 1 give a single cell addressed "1,1" (row, column, counted
			// from 1).
			Dimension dim = new Dimension("");
			dim.setSize(1);
			dataset.addDimension(dim);
			Dimension dim2 = new Dimension("");
			dim2.setSize(1);
			dataset.addDimension(dim2);
			
			it=new View(reportcontent.addDataset(dataset));
			((View)it).setEditable(false);
			
			((View)it).addRenderer("~WCgdfMQqBzc1[table]");
			((View)it).addParameter("borderWidth", "1");
			((View)it).addParameter("bordercolor", "DCDCDC");
			((View)it).addParameter("backgroundcolor", "FFFFFF");
			((View)it).addParameter("invisible", "yes");
			
			dataset.addItem(hd2itemhtml,"1,1");
			return it;	
		}
		
		public static View getFilterHTML(MegaRoot root,MegaCOMObject mgobj,ReportContent reportcontent,List<ReportFilter> listfilter,String refresflag,ReportContainerSimpleOrGroup group,List<MegaObject> listLayers)
		{	
			View it=null;
			// An empty filter list produces no view and returns null.
			if(listfilter.size()>0)
			{
				Dataset dataset = new Dataset("");
				int nb=listfilter.size();
				int maxfilperligne=0;
				int vspace=0;
				// Without a group both stay 0, which puts all filters in a single row with no gap
				// columns.
				if(group!=null)
				{
					// When the group has reusable content, the per-line limit is the filter count
					// itself, so every filter fits on one row.
					if(group.getReportReusableContent().size()==0) maxfilperligne =group.getMaxNumberOfElemPerLine();
					else maxfilperligne=nb;
					vspace =group.getElementSpacing();
				}
				// Column widths: spaceitem is the gap of vspace pixels, nullitem a zero-width
				// separator, colitem the default for filter and refresh columns.
				BlankItem spaceitem=new BlankItem();
				spaceitem.getItemRenderer().addParameter("columnwidth", vspace+"px");
				
				BlankItem nullitem=new BlankItem();
				nullitem.getItemRenderer().addParameter("columnwidth", "0px");
				
				BlankItem colitem=new BlankItem();
				Item sepitem=new Text("&nbsp;",false);
				((Text)sepitem).isHtml(true);
			
				it=new View(reportcontent.addDataset(dataset));
				((View)it).setEditable(false);
				
				((View)it).addRenderer("~WCgdfMQqBzc1[table]");
				((View)it).addParameter("borderWidth", "0");
			
				Dimension dim1 = new Dimension("");
				dataset.addDimension(dim1);
				Dimension dim2 = new Dimension("");
				dataset.addDimension(dim2);
				
				int k=0;
				// Single row when there is no limit or fewer filters than the limit (integer
				// division gives 0). Exactly as many filters as the limit takes the other branch,
				// which then yields one row.
				if((maxfilperligne==0)||(nb/maxfilperligne==0)) 
				{
					dim1.setSize(1);
					int ttlravancement=0,nbmaxperligne=0;
					if(vspace!=0)
					{
						// Each filter uses three columns (filter, refresh icon or separator, gap),
						// but the last has no gap: 3 filters give 8 columns.
						ttlravancement = nb*3-1;
						nbmaxperligne=ttlravancement;
						dim2.setSize(ttlravancement);
					}
					else
					{
						// Without spacing each filter uses two columns: 3 filters give 6.
						ttlravancement = 2*nb;
						nbmaxperligne=ttlravancement;
						dim2.setSize(ttlravancement);
					}	
					for(ReportFilter reportfilt:listfilter)
					{
						String nom=reportfilt.getReportFilterName();
						Item htmlitem=getFilterViewHTML(reportcontent,reportfilt,nom,listLayers);
						// k counts the columns already filled, so the next cell is column k+1.
						dataset.addItem(htmlitem,"1,"+(k+1));
						dim2.addItem(colitem);
						k++;
						if(reportfilt.isNonImmediateRefresh())
						{
							String contentnadataset=reportfilt.computeBindedContentsAndDataSets();
							// Each argument is escaped as a quoted JavaScript string first, then
							// the whole list is HTML-escaped, because the double-quoted onClick
							// attribute is entity-decoded before the script is parsed. Swapping
							// the order would break quotes in ids or content strings.
							String datastring=jsArg(reportfilt.getReportFilterID())+","+jsArg(contentnadataset)+","+jsArg(refresflag);
							String site="&nbsp;&nbsp;&nbsp;"+"<img style=\"cursor:pointer\" onClick=\"studioreport_ComputeFilter_NonImmediateRefresh("+StringEscapeUtils.escapeHtml(datastring)+")\" src=\""+AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", mgobj, root)+"\"/>";
							Text htmlitem2=new Text(site,false);
							htmlitem2.isHtml(true);
							dataset.addItem(htmlitem2,"1,"+(k+1));
							dim2.addItem(colitem);	
							k++;
						}
						else
						{
							dataset.addItem(sepitem,"1,"+(k+1));
							dim2.addItem(nullitem);
							k++;
						}
						// The gap column is added only while the row still has room, so the last
						// filter on the row gets none.
						if((vspace!=0)&&(k+1<=nbmaxperligne))
						{
							dataset.addItem(sepitem,"1,"+(k+1));
							dim2.addItem(spaceitem);
							k++;
						}
					}
				}
				else
				{
					// Rows are the filter count divided by the limit, rounded up: 7 filters at 3
					// per line give 3 rows.
					dim1.setSize(nb/maxfilperligne+(nb%maxfilperligne!=0?1:0));
					int ttlravancement=0,nbmaxperligne=0;
					if(vspace!=0)
					{
						// Same column layout as the single-row case, sized for a full line: a
						// limit of 3 with spacing gives 8 columns.
						ttlravancement = 3*maxfilperligne-1;
						dim2.setSize(ttlravancement);
						nbmaxperligne=ttlravancement;
					}
					else
					{
						ttlravancement = 2*maxfilperligne;
						dim2.setSize(ttlravancement);
						nbmaxperligne=ttlravancement;
					}
					int r=1;
					for(ReportFilter reportfilt:listfilter)
					{
						String nom=reportfilt.getReportFilterName();
						Item htmlitem=getFilterViewHTML(reportcontent,reportfilt,nom,listLayers);
						dataset.addItem(htmlitem,r+","+(k+1));
						dim2.addItem(colitem);
						k++;
						if(reportfilt.isNonImmediateRefresh())
						{
							String contentnadataset=reportfilt.computeBindedContentsAndDataSets();
							String datastring=jsArg(reportfilt.getReportFilterID())+","+jsArg(contentnadataset)+","+jsArg(refresflag);
							String site="&nbsp;&nbsp;&nbsp;"+"<img style=\"cursor:pointer\" onClick=\"studioreport_ComputeFilter_NonImmediateRefresh("+StringEscapeUtils.escapeHtml(datastring)+")\" src=\""+AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", mgobj, root)+"\"/>";
							Text htmlitem2=new Text(site,false);
							htmlitem2.isHtml(true);
							dataset.addItem(htmlitem2,r+","+(k+1));
							dim2.addItem(colitem);	
							k++;
						}
						else
						{
							dataset.addItem(sepitem,r+","+(k+1));
							dim2.addItem(nullitem);	
							k++;
						}
						if((vspace!=0)&&(k+1<=nbmaxperligne))
						{
							dataset.addItem(sepitem,r+","+(k+1));
							dim2.addItem(spaceitem);
							k++;
						}
						// Once a row's columns are all used, filling continues at column 1 of the
						// next row. Without spacing this happens after 2*limit columns, with
						// spacing after 3*limit-1 because the last gap is skipped.
						if(k==ttlravancement)
						{
							r++;
							k=0;	
						}
					}
				}
			}
			return it;
		}
		
		public static View getFilterViewHTML(ReportContent reportcontent,ReportFilter reportfilter,String filterlabel,List<MegaObject> listLayers)
		{
			// Nested table whose single cell holds the filter's own HTML. The dataset is titled
			// with the gray-backed, escaped label.
			View htmlitem=null;
			String label="<span style=\"background-color:#DCDCDC;\">"+StringEscapeUtils.escapeHtml(filterlabel)+"</span>";
			Text htmlitem2=new Text(label,false);
			htmlitem2.isHtml(true); 
			Dataset dataset = new Dataset(htmlitem2);
			Dimension dim = new Dimension("");
			dim.setSize(1);
			dataset.addDimension(dim);
			Dimension dim2 = new Dimension("");
			dim2.setSize(1);
			dataset.addDimension(dim2);
			
			htmlitem=new View(reportcontent.addDataset(dataset),true,false);
			((View)htmlitem).setEditable(false);
			
			((View)htmlitem).addRenderer("~WCgdfMQqBzc1[table]");
			((View)htmlitem).addParameter("borderWidth", "0");
			
			Item t=new Text(reportfilter.getFilterHTML(listLayers),false);
			((Text)t).isHtml(true);
			// The cell's div id comes from the filter ID so a refresh can find and replace this
			// filter's table.
			String nameresfilter="Refresh_Filter_"+reportfilter.getReportFilterID();
			t.getItemRenderer().addParameter("tabledivid", nameresfilter);
			dataset.addItem(t,"1,1");
			return htmlitem;
		}
		
		public static String getValueNameFromInternalValue(MegaObject mgobj_ds,String internalValue)
		{
			// Returns the short name of the first value whose Internal Value equals internalValue,
			// or "" when none matches.
			String theValue = "";
			int flagfound=0;
			MegaRoot r=mgobj_ds.getRoot();
			 MegaCollection colfield = null;
			 MegaObject datasrc=null;
			 // Values come from the first MetaAttribute of a GraphSet field definition. Otherwise
			 // they come from the first MetaAttribute, then from the literal values of the first
			 // TaggedValue.
			 if (mgobj_ds.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
					colfield = mgobj_ds.getCollection("~3V0JjtahRP)D[MetaAttribute]");
					datasrc = colfield.get(1);
					if (datasrc.exists()) {
						colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
					}
			 } else {
				 colfield = mgobj_ds.getCollection("~DesjBwSxK5HG[MetaAttribute]");
				 
				datasrc = colfield.get(1);
				if (datasrc.exists()) {
					colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
				} else {
					colfield = mgobj_ds.getCollection("~ntVivNBKLzQG[TaggedValue]");
				
					datasrc = colfield.get(1);
					if (datasrc.exists()) {
						colfield = datasrc.getCollection("~LOTx87GkEjmT[Property Literal Value]");
					}
				}
			}
			// When no such source exists, the object's own literal values are searched.
			if (!datasrc.exists()) {
				colfield = mgobj_ds.getCollection("~LOTx87GkEjmT[Property Literal Value]");
			}
			if (colfield != null) {
				int cpt = colfield.size();
				// MegaCollection indexes from 1, and the loop stops at the first match.
				for(int f=1;(f<=cpt)&&(flagfound==0);f++) {
					if (((MegaObject)colfield.get(f)).getType(null).getProp("~L20000000L50[Internal Value]").equals(internalValue)) {
						flagfound = 1;
						theValue = 
						r.currentEnvironment().resources()
						.name(((MegaObject)colfield.get(f)).getType(null), 
						"ShortName");
					}
				}
			}
			return theValue;
		}
		
		public static String getColorFromInternalValue(MegaObject mgobj_ds, String internalValue)
		{
			// Returns the color of the value whose Internal Value matches, without a leading '#',
			// or "" when none matches. Unlike the name lookup, there is no TaggedValue fallback
			// here.
			String theColor = "";
			int flagfound=0;
			MegaObject datasrc=null;
			MegaCollection colfield = null;
			if (mgobj_ds.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
				colfield = mgobj_ds.getCollection("~3V0JjtahRP)D[MetaAttribute]");
				datasrc = colfield.get(1);
			} else {
				colfield = mgobj_ds.getCollection("~DesjBwSxK5HG[MetaAttribute]");
				datasrc = colfield.get(1);
			}
			if (datasrc.exists()) {
				colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
			} else {
				colfield = mgobj_ds.getCollection("~LOTx87GkEjmT[Property Literal Value]");
			}
			int cpt = colfield.size();
			for(int f=1;(f<=cpt)&&(flagfound==0);f++) {
				if (((MegaObject)colfield.get(f)).getType(null).getProp("~L20000000L50[Internal Value]").equals(internalValue)) {
					flagfound = 1;
					theColor = AnalysisRenderingToolbox.getColorForMAV(((MegaObject)colfield.get(f)).getType(null));
					// "#1E90FF" becomes "1E90FF", the bare hex form the table color parameters
					// use.
					if (theColor.startsWith("#"))
					{
						theColor = theColor.substring(1);			
					}
				}
			}
			return theColor;
		}
		
		public static String getInternalValueFromValueName(MegaObject mgobj_ds, String valueName)
		{
			// Reverse of getValueNameFromInternalValue, using the same source order. It returns
			// the Internal Value of the first value whose short name equals valueName, or "" when
			// none matches.
			String theValue = "";
			int flagfound=0;
			MegaRoot r=mgobj_ds.getRoot();
			MegaCollection colfield=null;
			MegaObject datasrc=null;
			if (mgobj_ds.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
				colfield = mgobj_ds.getCollection("~3V0JjtahRP)D[MetaAttribute]");
				datasrc = colfield.get(1);
				if (datasrc.exists()) {
					colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
				}
			} else {
				colfield = mgobj_ds.getCollection("~DesjBwSxK5HG[MetaAttribute]");
				datasrc = colfield.get(1);
				if (datasrc.exists()) {
					colfield = datasrc.getCollection("~(0000000C830[MetaAttributeValue]");
				} else {
					colfield = mgobj_ds.getCollection("~ntVivNBKLzQG[TaggedValue]");
					
					datasrc = colfield.get(1);
					if (datasrc.exists()) {
						colfield = datasrc.getCollection("~LOTx87GkEjmT[Property Literal Value]");
					}
				}
			}
			if (!datasrc.exists()) {
				colfield = mgobj_ds.getCollection("~LOTx87GkEjmT[Property Literal Value]");
			}
			if (colfield != null) {
				int cpt = colfield.size();
				for(int f=1;(f<=cpt)&&(flagfound==0);f++) {
					String mavname=r.currentEnvironment().resources().name(((MegaObject)colfield.get(f)).getType(null), "ShortName");
					if(mavname.equals(valueName))
					{
						flagfound=1;
						theValue=((MegaObject)(colfield.get(f))).getType(null).getProp("~L20000000L50[Internal Value]");
					}
				}
			}
			return theValue;
		}
		
		public static String getMegaObjectText(MegaObject mgo)
		{
				// Confidentiality is checked before availability, so a confidential object is
				// masked as "xxxxxx" even when unavailable. An unavailable object gives eight
				// spaces instead of a name. The Boolean results are unboxed, so a null return
				// would throw.
				boolean isconf=(Boolean) mgo.invokeFunction("isConfidential", new Object[] { "USERLEVEL" });
				if(isconf)
				{
					return "xxxxxx";
				}
				else
				{
				if(!(Boolean)mgo.invokePropertyGet("isAvailable", new Object[0]))
				{
						return "        ";
				}
				String prop=mgo.getProp("~Z20000000D60[Short Name]");
				return prop;
				}
		}
		
		private static String jsArg(Object value)
		{
			// String.valueOf turns null into "null". Example: O'Neil becomes 'O\'Neil'.
			return "'"+StringEscapeUtils.escapeJavaScript(String.valueOf(value))+"'";
		}
		
		public static boolean isExtJSDisplay(MegaRoot root)
		{
			// ExtJS rendering is used whenever the environment is not in Windows mode.
			if(root.currentEnvironment().isWindowsMode())
				return false;
			else return true;
		}
		
	/*==============================================*/	
	
	/* FUNCTION TO WRITE FOR REFRESH*/	
		public String getReportDataViewCode(MegaRoot root,MegaCOMObject mgobj,String viewPart,String entityID) throws Exception 
		{
			// entityID holds the view id, "##", then records joined by "%%_%%", and an id without
			// "##" throws on the split. The result is "" when the object does not exist or is none
			// of the four view types.
			String result="";
			MegaObject rmgo=root.getObjectFromID(entityID.split("##")[0]);
			ReportContent rc=new ReportContent("");
			View it=null;
			String type="";
			// viewPart arrives XML-escaped and is unescaped before it reaches the builders and
			// getViewString.
			viewPart=StringEscapeUtils.unescapeXml(viewPart);
			if(rmgo.exists())
	        	{
	        		ReportContainerSimpleOrGroup rcg=null;
	        		String replinecode=null;
	        		replinecode=entityID.split("##")[1];
	        		String[] r=replinecode.split("%%_%%");
	        		int flag=0;
	        		// Records have six fields: the first is the view id and the sixth the
	        		// container object used for the refresh. rcg stays null when no record
	        		// matches.
	        		for(int u=0;(u<r.length)&&(flag==0);u+=6)
	        		{
	        			String idrep=entityID.split("##")[0];
	        			if(idrep.equals(r[u]))
	        			{
	        				MegaObject rsoord=root.getObjectFromID(r[u+5]);
	        				rcg=new ReportContainerSimpleOrGroup(rc,rsoord,true,0);
	        				rcg.setIsForRefresh(true);
	        				flag=1;
	        			}
	        		} 
	        		if(rmgo.getType("~nPEETn7wLzhV[Report Table View]").exists())
	        		{
	        				ReportTableView rtw=new ReportTableView(rmgo);
	        				it=StudioReportV2Data.buildReportTableView(root,rc, null, null, rcg,"",rtw, null,null, entityID,viewPart,mgobj, "");
	        				// The prefix (T_, M_, G_, R_) tells getViewString which kind of view
	        				// it renders.
	        				type="T_";
	        		}
	        		else if(rmgo.getType("~yREEik4wLLJT[Report Matrix View] ").exists())
	        		{
	        				ReportMatrixView rmw=new ReportMatrixView(rmgo);
							it=StudioReportV2Data.buildReportMatrixView(root,rc, null, null, rcg,"",rmw, null,null, entityID,viewPart,mgobj, "");
							type="M_";
	        		}
	        		else if(rmgo.getType("~9vSVYbucRzjF[Report Graph View]").exists())
	        		{
	        						ReportGraphView rgw=new ReportGraphView(rmgo);
	        						it=StudioReportV2Graph.buildReportGraphView(root,rc, null, null, rcg,"",rgw, null,null, entityID,viewPart,mgobj, "");
	        						type="G_";
	        		}
	        		else if(rmgo.getType("~S8Qdd6AfT9bG[Report TreeView]").exists())
	        		{
	        						ReportTreeView rtw=new ReportTreeView(rmgo);
	        						it=StudioReportV2Tree.buildReportTreeView(root,rc,null, null, rcg,"",rtw, null,null, entityID,viewPart,mgobj, "");
	        						type="R_";
	        		}
	        	}
			if (it!=null)
				result = getViewString(type, it, rc, root, mgobj, viewPart);
			return result;
		}

		/**
		 * Rebuilds one filter for a refresh. It returns the filter's HTML in Windows mode and its
		 * ExtJS script otherwise.
		 */
		public String getReportFilterCode(MegaRoot root,MegaCOMObject mcmgobj,String tab,String immref,String reportfilid,String dio,String rsoid,String conts,String dupflags) throws Exception 
		{
			//rsoid: id of the RSO layer or VIRTUAL
			String result = "";
			boolean flagispartoflayer=false;
			ReportFilter objfilter=null;
			if(!rsoid.startsWith("VIRTUAL"))
			{
				MegaObject layerobj=root.getObjectFromID(rsoid);
				objfilter = new ReportFilter(layerobj,reportfilid);
			}
			else
			{
				flagispartoflayer=true;
				objfilter=new ReportFilter(root,reportfilid,rsoid,"");
			}
			// immref must contain "##", and the part after it holds the content and data source
			// records.
			String tabvalue=immref.split("##")[1];
			MegaObject filod=root.getObjectFromID(dio);
			// A data source that no longer exists is rebuilt as a virtual one from the matching
			// record.
			if(!filod.exists())
			{
				// Only the text before the first "Y_Y" is read. It holds five-field records:
				// filter id, dataset id, object to rebuild from, report name id, folder id.
				String[] contentandsourcesplit=tabvalue.split("Y_Y");
				int flag=0;
				if((contentandsourcesplit.length>0)&&(contentandsourcesplit[0].length()>1))
				{
					String threestring=contentandsourcesplit[0];
					String[] r2=threestring.split("%%_%%");
					for(int u=0;(u<r2.length)&&(flag==0);u+=5)
					{
						String idrep=reportfilid;
						if(idrep.equals(r2[u]))
						{
							String id_reset=r2[u+2];//in table, graph or tree
							String repnameid=r2[u+3];
							String folderid=r2[u+4];
							String idnumberforvirtualdataset="";
							if(r2[u+1].startsWith("VIRTUAL"))//index taken from the virtual dataset id
								idnumberforvirtualdataset=r2[u+1].substring(7);
							MegaObject reportobj=root.getObjectFromID(root.currentEnvironment().toolkit().getIDFromString(id_reset));
							if(reportobj.getType("~1LU9GTYtKP76[Report DataSet Definition]").exists())
							{
								filod=buildVirtualReportDataSet(root,id_reset,idnumberforvirtualdataset,repnameid,folderid);
							}
							else if(reportobj.getType("~ZHniVIROR9u2[GraphSet Blueprint]").exists())
							{
								filod=StudioReportV2Graph.buildVirtualReportGraphSet(root,id_reset,repnameid,folderid);
							}
							else if(reportobj.getType("~wAyPnvs7T5ST[TreeSet Definition]").exists())
							{
								filod=StudioReportV2Tree.buildVirtualReportTreeSet(root,id_reset,repnameid,folderid);
							}
							flag=1;
						}
					} 
				}
			}
			// filod is set even when no record matched and it still does not exist.
			objfilter.setDataSource(filod);
			objfilter.setContentAndDataSource(tabvalue);
			objfilter.setBindedContentsAndDataSets(conts);
			if (!dupflags.equals("")) 
			{
				// Duplicate ids are separated by "#D#", and ids of objects that do not exist are
				// skipped.
				String[] dupid=dupflags.split("#D#");
				for(int dup=0;dup<dupid.length;dup++)
				{
					MegaObject dupfiloblo=root.getObjectFromID(dupid[dup]);
					if(dupfiloblo.exists())
					{
						ReportFilter dupfil = new ReportFilter(dupfiloblo,reportfilid); 
						dupfil.setDuplicate(true);
						objfilter.addDuplicateFilter(dupfil);			
					}
				}
			}
			if (!immref.equals(""))
				objfilter.setImmediateRefreshValue(immref);
			// Only a virtual-layer filter gets graph-set layer data.
			if(flagispartoflayer)
			{
				StudioReportV2Graph.buildVirtualReportGraphSetLayerFilter(objfilter,new ReportGraphView(root.getObjectFromID(root.currentEnvironment().toolkit().getIDFromString(reportfilid))),mcmgobj,root,true);
			}
		
			if(!StudioReportV2Toolbox.isExtJSDisplay(root))
			{
				result=objfilter.getFilterHTML(null);
			}
			else
			{
				result=objfilter.getExtJSScript(mcmgobj,null,null,null,true);
			}
			return result;
		}
}
