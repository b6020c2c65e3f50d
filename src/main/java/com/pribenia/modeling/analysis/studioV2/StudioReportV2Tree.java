/*
 * Turns a configured report tree view into report content. It generates a TreeSet in the
 * repository, builds an in-memory tree of TreeSetNode objects from it, and lays that tree out as a
 * View for the dendrogram, treemap or tree renderers, with optional columns, tooltips, filters and
 * status messages. buildReportTreeView is the entry point; it stores the COM context in the static
 * m_context, which TreeSetNode reads for icons, so that assignment has to come before any node is
 * created. TreeSetComputer resolves the set and its filters, getTreeSetValues and
 * getAllTreeSetNodes build the tree and file column cells, and buildTreeSetView emits rows and
 * columns.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.ReportContainerSimpleOrGroup;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.ReportReusableContent;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfCondition;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfContainerWithoutView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfItem;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfReusableContent;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Style.ReportStyleCondition;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox.ReportFilter;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTreeViewXML;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class StudioReportV2Tree {

	// MEGA Attributes
	final public static String strMAttShortName ="~Z20000000D60[Short Name]";
	/**
	 * Attributes read on generated TreeSet nodes. TreeSetNode compares IsFolder and IsVisible with
	 * "Y", so any other value, an empty one included, means not a folder or not visible.
	 */
	final public static String strMAttIsFolder ="~qD3ZFnR7UfSP[IsFolder]";
	final public static String strMAttTypeOfRenderer ="~2(ZAOmo9UjUP[Type of renderer]";
	final public static String strMAttTreeSetCollIsVisible ="~P4sRARNETvM1[IsVisible]";
	/**
	 * Identifies the collection a generated node came from. TreeSetNode keeps this value, and it
	 * is compared with column contents, column headers and report tree node collections to decide
	 * where the node is shown.
	 */
	final public static String strMAttTreeSetCollSource ="~Zj)04HmCULu1[TreeSet Collection]";
	final public static String strMAttNodeCount ="~8eFBN6YNUrK8[Node count]";
	/**
	 * getTreeSetValues reads this on the generated set only when Is truncated equals "1". The
	 * number becomes the #NUM# value of the node count limit message.
	 */
	final public static String strMAttNodeCountLimit ="~eeFBT6YNUTM8[Node count limit]";
	final public static String strMAttIsTruncated ="~0GD95LYNUjy5[Is truncated]";

	// Meta Classes
	final public static String strMCReportTreeSetDefinition ="~wAyPnvs7T5ST[TreeSet Definition]";
	final public static String strMCReportTreeSet ="~L9yPyws7T1XT[TreeSet]";
	final public static String strMCTreeSetAbstractProperty ="~I0eUUCSBTTdD[TreeSet Abstract Property]";
	final public static String strMCTreeSetCollection ="~m9yPO1t7TnuT[TreeSet Collection]";
	final public static String strMCTreeSetCollectionProvider ="~szd0VNW9TjpK[TreeSet Collection Provider]";
	final public static String strMCTreeSetDefinition ="~wAyPnvs7T5ST[TreeSet Definition]";
	final public static String strMCTreeSetItem ="~FsvBSBJPT5fO[TreeSet Item]";
	final public static String strMCTreeSetProperty ="~rAyPc1t7TDyT[TreeSet Property]";
	
	// MEGA Associations
	final public static String strMAReportTreeViewTreeTable ="XXX";
	final public static String strMAETreeSetResultTreeSet ="~iKUkFByKTv(N[TreeSet]";
	final public static String strMAETreeSetResultTreeSetDefinition ="~IKUkFByKTHzN[TreeSet Definition]";
	final public static String strMAETreeSetResultNode ="~8LUkGByKTX0O[TreeSet Node]";
	final public static String strMAETreeSetResultTreeSetNodeChild ="~YLUkGByKT92O[TreeSet Node Child]";
	final public static String strMATreeSetResultAbsoluteIdentifier ="~310000000D00[Absolute Identifier]";
	/**
	 * Associations read by ReportTreeView and ReportTreeNode to collect the report tree nodes of a
	 * view, the properties of each node and the TreeSet Collection each node is bound to.
	 */
	final public static String strMAEReportTreeViewReportTreeNode ="~PAQdpNAfTjdH[Report TreeNode]";
	final public static String strMAEReportTreeNodeReportTreeProperty ="~i9QdmEAfTPvG[Report Tree Property]";
	final public static String strMAEReportTreeNodeTreeSetCollection ="~90oCiL3DUHpJ[TreeSet Collection]";
	final public static String strMAEReportTreePropertyTreeSetItem ="~Jsb6PynVVD(8[TreeSet Item From Property]";
	final public static String strMAEReportTreePropertyTreeSetPropertyDeprecated ="~)1oCSM3DUftJ[TreeSet Property]";
	/**
	 * Column associations. A column linked to no TreeSet Collection becomes a property column; one
	 * linked to a collection becomes a collection column whose first linked collection is the
	 * header, and whose Collection For Column Id link gives the cell id collection.
	 */
	final public static String strMAEReportTreeViewTreeReportColumn ="~2Jl93jpTVvgf[Tree Report Column]";
	final public static String strMCTreeReportColumn ="~IHl9mboTVb4W[Tree Report Column]";
	final public static String strMAETreeReportColumnTreeSetCollection ="~BIl9xpoTVHFW[TreeSet Collection]";
	final public static String strMAETreeReportColumnReportTreeSetProperty ="~lrb6urnVV9s8[Column Contents]";
	final public static String strMAETreeReportColumnTreeSetProperty ="~EHl9quoTVjNW[TreeSet Property]";
	final public static String strMAETreeReportColumnCellId ="~rfSAZqoVVrp5[Collection For Column Id]";
	/**
	 * An empty header type is read as "A". Only "A" lets getSingleColumnName take the short name
	 * of the first cell content; any other value yields an empty column name.
	 */
	final public static String strMAttHeaderType = "~MJl943pTV1dW[Header Type]";
	final public static String strMAReportPropertyDisplayPictureTreeSet="~8Bp7R)HkU1b5[Display Picture / TreeSet]";
	
	// Services
	final public static String strTreeSetCreate="~yKUkJpxKT1mN[TreeSetCreate]";
	
	public enum TypeOfTreeDisplay {
		DENDROGRAM, TREEMAP, TREETABLE
	};
	
	/**
	 * ReportTreeView assigns PROPERTYCOLUMN and COLLCOLUMN, and the column code in
	 * buildTreeSetView and getAllTreeSetNodes branches on those two values.
	 */
	public enum TypeOfProperty {
		TREESETPROPERTY,PROPERTYCOLUMN,COLLCOLUMN
	};
	
	/**
	 * Tells whether a cell content shows the objects of a TreeSet Collection or the value of one
	 * TreeSet Property read on the nodes of its collection.
	 */
	public enum TypeOfContent {
		COLLECTION,PROPERTY
	};
	
	/**
	 * Static, so every render in the process shares it. buildReportTreeView assigns it before any
	 * TreeSetNode is built, because computeNodeProperties passes it to the picture and icon
	 * helpers.
	 */
	public static MegaCOMObject m_context = null;
	
	/**
	 * One entry of a column. cellId is part of the keys under which getAllTreeSetNodes files
	 * matching nodes and from which buildTreeSetView reads them back, so it must stay the same for
	 * the life of the column.
	 */
	private static class CellContent {
		private TypeOfContent type;
		public String cellId;
		private MegaObject mgobjCollection, mgobjProperty;
		
		public CellContent(MegaRoot root, TypeOfContent type){
			setType(type);
			// The id is a freshly generated repository identifier converted to a string, which
			// keeps it apart from every other cell content and column id built the same way.
			cellId=root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
			
		}
		
		public MegaObject getCollection(){
			return  mgobjCollection;
		}
		
		public void setCollection(MegaObject mgobjCollection){
			this.mgobjCollection= mgobjCollection;
		}
		
		public MegaObject getProperty(){
			return mgobjProperty;
		}
		
		public void setProperty(MegaObject mgobjProperty){
			this.mgobjProperty= mgobjProperty;
			// The collection is taken from the property's first TreeSet Collection link. A
			// PROPERTY content is therefore matched to nodes through that collection, exactly like
			// a COLLECTION content.
			mgobjCollection=this.mgobjProperty.getCollection("~cNd()6m8TjBV[TreeSet Collection]", new Object[] {}).get(1);
		}
		
		public TypeOfContent getType(){
			return type;
		}
	
		public void setType(TypeOfContent type){
			this.type=type;
		}

		public String getCellId(){
			return cellId;
		}
	}
	
	/**
	 * Display column of a tree table. columnId prefixes the cell keys. mHeaderObjects is filled
	 * during node retrieval, so getHeaderObjects returns nothing until getAllTreeSetNodes has run
	 * over the tree.
	 */
	private static class Column {
		private TypeOfProperty type;
		private String columnId;
		/**
		 * The header type is "A" until ReportTreeView sets the value read from the repository.
		 * strSingleColumnName stays null until the first call of getSingleColumnName computes it.
		 */
		private String strColumnHeaderType = "A", strSingleColumnName = null;
		private MegaObject mgobjColumnHeader;
		/**
		 * Both are set by setCellIdCollObject: the cell id collection and the metaclass resolved
		 * from it, which stays null when no class can be resolved.
		 */
		private MegaObject mgobjCellIdCollObject = null, mgobjCellIdCollObjectMC = null;
		private List<CellContent> lCellContents = new ArrayList<CellContent>();
		/**
		 * Keyed by the _HexaIdAbs of the header object. It is a HashMap, so getHeaderObjects
		 * returns the objects in no defined order, and a second object with the same id replaces
		 * the first.
		 */
		private Map<String, HeaderObject> mHeaderObjects = new HashMap<String, HeaderObject>();
		
		public Column(MegaRoot root) {
			columnId=root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
		}
		
		
		public MegaObject getColumnHeader(){
			return mgobjColumnHeader;
		}
		
		public void setColumnHeader(MegaObject mgobjColumnHeader){
			this.mgobjColumnHeader=mgobjColumnHeader;
		}
		
		/**
		 * The name is computed once and cached, so contents added afterwards do not change it.
		 * Example: header type "A" with a first content of type PROPERTY gives that property's
		 * short name; header type "B", or "A" with no content, gives "".
		 */
		public String getSingleColumnName(){
			if (strSingleColumnName==null){
				
				if (strColumnHeaderType.equals("A")){
					if (lCellContents.size()>0){
						CellContent content = lCellContents.get(0);
						if (content.getType().equals(TypeOfContent.COLLECTION)){
							strSingleColumnName=content.getCollection().getProp(strMAttShortName);
						}
						else if (content.getType().equals(TypeOfContent.PROPERTY)){
							strSingleColumnName=content.getProperty().getProp(strMAttShortName);
						}
					}else {
						strSingleColumnName="";
					}
				}else {
					strSingleColumnName="";
				}
			
			}
			return strSingleColumnName;
		}
	
		public String getColumnId(){
			return columnId;
		}
		
		/**
		 * A second put under the same header id replaces the earlier HeaderObject, together with
		 * the cell id objects it had collected.
		 */
		public void addHeaderObject(String headerId,HeaderObject headerObject){
			mHeaderObjects.put(headerId, headerObject);
		}
		
		public Collection<HeaderObject> getHeaderObjects(){
			return mHeaderObjects.values();
		}
		
		/**
		 * Returns null for an unknown id. The callers in this class only ask for ids that were
		 * stored through addHeaderObject.
		 */
		public HeaderObject getHeaderObject(String headerId){
			if (mHeaderObjects.containsKey(headerId))
				return mHeaderObjects.get(headerId);
			else
				return null;
		}
		
		
		public TypeOfProperty getType(){
			return type;
		}

		public void setType(TypeOfProperty type){
			this.type=type;
		}

		public void setColumnHeaderType(String strColumnHeaderType){
			this.strColumnHeaderType=strColumnHeaderType;
		}
		
		public List<CellContent> getCellContents(){
			return lCellContents;
		}
		
		public void addCellContent(CellContent cellContent){
			lCellContents.add(cellContent);
		}
	
		public MegaObject getCellIdCollObject(){
			return  mgobjCellIdCollObject;
		}
		
		/**
		 * The metaclass is resolved right away, so getCellIdCollObjectMC always matches the last
		 * object passed through this setter.
		 */
		public void setCellIdCollObject(MegaObject mgobjCellIdCollObject){
			this.mgobjCellIdCollObject=mgobjCellIdCollObject;
			mgobjCellIdCollObjectMC=getMetaClassFromTreeSetColl(mgobjCellIdCollObject) ;
		}
		
		public MegaObject getCellIdCollObjectMC(){
			return  mgobjCellIdCollObjectMC;
		}
	}
	
	/**
	 * Object of a column header node, together with the cell id objects met below it during
	 * traversal.
	 */
	private static class HeaderObject {
		private MegaObject mgobjHeaderObject;
		private MegaCollection mgcolCellIdObjects=null;
		
		public HeaderObject(MegaObject mgobjHeaderObject){
			this.mgobjHeaderObject=mgobjHeaderObject;
		}
					
		public MegaObject getHeaderObject(){
			return mgobjHeaderObject;
		}
		
		public void addCellIdObject(MegaObject mgobjCellIdObject){
			if (mgcolCellIdObjects==null){
				// The selection is created on first use. getCellIdObjects therefore returns null
				// for a header that never received a cell id object, and callers skip such
				// headers.
				mgcolCellIdObjects=mgobjHeaderObject.getRoot().getSelection("", new Object[]{});
			}
			mgcolCellIdObjects.insert(mgobjCellIdObject);			
		}	
	
		public MegaCollection getCellIdObjects(){
			return mgcolCellIdObjects;
		}
	}
	
	/**
	 * Builds the view for one report tree view and either returns it or hands it to the container.
	 * It returns null when the view was registered with a container, when the tree is empty, or
	 * when the feature is unavailable. Only a null container or a refresh container gets the view
	 * back as the return value.
	 */
	final static View buildReportTreeView(MegaRoot mgroot, ReportContent reportContent, TypeOfContainerWithoutView[] lContainerWithoutView, StringBuffer sbView, ReportContainerSimpleOrGroup container, String strTreeViewId, ReportTreeView reportTreeView, MegaObject mgobjTree, MegaObject mgobjTemplateDefinition, String strTreeViewXML, String strImmediateRefreshValue, MegaCOMObject context, String strGroupStyle) throws Exception {
		short shGenerationMode = AnalysisRenderingToolbox.getGenerationMode(context);
		// Rendering is skipped in windows mode unless the generation mode is 0; in that case only
		// a message text is added.
		if (!(mgroot.currentEnvironment().isWindowsMode() && shGenerationMode!=0)) {
		
			// This must come before the TreeSetComputer is constructed and before getTreeSetValues
			// runs, because both build TreeSetNode objects that read this field.
			m_context=context;

			// A refresh container is only asked for the view, so nothing is registered with it
			// here or below.
			if (container != null && !container.getIsForRefresh())
				container.addViewObjectForContainerSimple(reportTreeView);
			String strXML="";
			// Separator between the data source part and the filter part; TreeSetComputer splits
			// strXML on the same value.
			String REPORTDEFINITION = "Y_Y";
			if (strTreeViewXML.equals("")){
				// Without XML, the content string is the tree view id, then the separator and, for
				// a non-refresh container, the displayed container filters.
				strXML = strTreeViewId + REPORTDEFINITION;
				if (container != null && !container.getIsForRefresh())
					strXML = strXML + container.getDisplayedContainerFilters(lContainerWithoutView,sbView);
			}
			else
				strXML = strTreeViewXML.split("##",-1)[1];
			// The constructor may add a warning text and return early, leaving the computer
			// without a tree set; getTreeSetValues then returns null.
			TreeSetComputer treeSetComputer= new TreeSetComputer(mgroot, reportTreeView, strXML, reportContent,mgobjTree, mgobjTemplateDefinition, strImmediateRefreshValue, strTreeViewXML, context);
			
			
			// Filled during traversal. The key is a TreeSet property field and the value is the
			// metaclasses of the visible nodes that carry it.
			HashMap<String, MegaCollection> mPropertiesMetaclasses = new HashMap<String, MegaCollection>();
			// One-element arrays act as output parameters. iState starts at 1, meaning nothing
			// displayable. getTreeSetValues sets 0 when a visible unfiltered node exists and adds
			// 2 when the set was truncated, giving 0, 1, 2 or 3.
			int[] iState=new int[1];
			iState[0]=1;
			// getTreeSetValues sets this to 1 when at least one filter is initialized.
			// buildTreeSetView then hides the filtered nodes that no path needs.
			int[] iStateFiltered=new int[1];
			iStateFiltered[0]=0;
			// Receives the node count limit of a truncated set, for the limit message.
			int[] iNumberOfNodes=new int[1];
			iNumberOfNodes[0]=0;
			StudioReportV2TreeUtilities.TreeNode<TreeSetNode> root = treeSetComputer.getTreeSetValues(context, mPropertiesMetaclasses, iState,iStateFiltered, iNumberOfNodes);
			// A null tree means no set or no generated node; the empty report message replaces the
			// whole view.
			if (root==null|| root.isEmpty()){
				AnalysisRenderingToolbox.addEmptyReportMessage(mgroot, context, reportContent, null, null);
				return null;
			}

			View filterContainer = null;
			// A filter pane is built only on the first render (no XML) and only for generation
			// modes other than 0 and 2.
			if (strTreeViewXML.equals("") && shGenerationMode!=2 && shGenerationMode!=0){
				// Check if view has to be rendered with ExtJS 
				if (!StudioReportV2Toolbox.isExtJSDisplay(mgroot))
					
					filterContainer = StudioReportV2Toolbox.getFilterHTML(	mgroot, context,
																			reportContent,
																			treeSetComputer.getReportFilters(),
																			strXML, container, null);
				else {
					filterContainer = StudioReportV2Toolbox.getExtJSHTML(	mgroot,
																			context,
																			reportTreeView,
																			reportContent,
																			!(strTreeViewXML.equals("")),
																			treeSetComputer.getReportFilters(),
																			strXML,
																			container,null, null,root);
				}
			}
			// The tree set was truncated: the node count limit message is displayed
			if (iState[0]==2 || iState[0]==3){
				// States 2 and 3 both come from truncation, so the limit message is added whether
				// or not a tree follows.
				String strNodeCountLimit = buildNodeCountLimitMessage(mgroot, iNumberOfNodes[0]);
				Text txtNodeCountLimit = new Text(strNodeCountLimit,false);
				txtNodeCountLimit.isHtml(true);
				reportContent.addText(txtNodeCountLimit);
			}

			View viewTree = null;
			// State 1 (nothing displayable) and state 3 (nothing displayable, truncated) produce a
			// one-cell table holding the empty report message; states 0 and 2 go to
			// buildTreeSetView. Example: visible unfiltered nodes plus truncation give 0 + 2 = 2,
			// so the limit message is followed by the tree.
			if (iState[0]==1 || iState[0]==3){

				Dataset dataset = new Dataset("");
				Dimension dim1 = new Dimension("");
				Dimension dim2 = new Dimension("");
				dim1.setSize(1);
				dim2.setSize(1);
				dataset.addDimension(dim1);
				dataset.addDimension(dim2);
			    int ds_id = reportContent.addDataset(dataset);
			    viewTree = new View(ds_id);
			    viewTree.addRenderer("~WCgdfMQqBzc1[table]");
			    viewTree.addParameter("borderWidth","0");
			    // The message table gets the same reusable content id that buildTreeSetView gives
			    // the tree view.
			    viewTree.addParameter("id", reportTreeView.getReportReusableContentId());
			    String strEmptyReportMessage = AnalysisRenderingToolbox.getEmptyReportMessage(mgroot, context, null, null);
				Text text = new Text(strEmptyReportMessage, false);
				text.isHtml(true);
				dataset.addItem(text, "1,1");
			}
			else{
				viewTree= buildTreeSetView(	mgroot, context, reportContent, reportTreeView, root,mPropertiesMetaclasses,iStateFiltered,strImmediateRefreshValue) ;
			}

			// Max width is defined in the reportContainer
			int iMaxWidth=0;
			// Zero means no width. A non-zero value is applied as the width parameter, and only in
			// the presentation table branch.
			if (null != container){
				iMaxWidth=container.getMaxWidthOfEachElement();
			}
			
			// In a presentation table, the tree is wrapped in a one-cell table that carries the
			// padding, the width and the div id shared with the filter pane.
			if (StudioReportV2.putInPresentationTable(strGroupStyle)){
			
				if (iMaxWidth!=0){
					viewTree.addParameter("width",""+iMaxWidth);
				}
				
				// With no renderer (all three offered), padding ignores the filter pane. With a
				// chosen renderer and no filter pane, the padding call gets true as its first
				// flag.
				if (reportTreeView.getRendererToDisplay().equals("")){
					StudioReportV2.setPadding(container, viewTree,false,false);	
				}
				else {
					
					if (filterContainer == null){
						StudioReportV2.setPadding(container, viewTree,true,false);	
					}else {
						StudioReportV2.setPadding(container, viewTree,false,false);	
						// A filter pane is displayed above the treemap: add space between the two
						if (reportTreeView.getRendererToDisplay().equals("~fB0Rto6YTD4C[treemap]")){
							filterContainer.addParameter("addSpaceBelow","true");
						}
					}
				}
				
				// Two dimensions of size 1 make a single cell, which is filled at "1,1" with the
				// tree view.
				Dataset rdataset = new Dataset("");

				Dimension rcol_1 = new Dimension("");
				rcol_1.setSize(1);
				rdataset.addDimension(rcol_1);
	
				Dimension rcol_2 = new Dimension("");
				rcol_2.setSize(1);
				rdataset.addDimension(rcol_2);	   
		
			 
					int rn_ds_id = reportContent.addDataset(rdataset);

				
				View rview = new View(rn_ds_id);
				rview.setEditable(false);
				rview.addRenderer("~WCgdfMQqBzc1[table]");
				rview.addParameter("borderWidth","0");
				// Setting the same div as for the HTML filter for the treemap, dendogram and treetable
				rview.addParameter(
								"tabledivid",
								StudioReportV2.getDivID(reportTreeView));
				// The empty div style is set only on the first render, not when the view is
				// rebuilt from XML.
				if (strTreeViewXML.equals(""))
				
				rview.addParameter("tabledivstyle","");
					
				rdataset.addItem(viewTree,"1,1");
				
				// For a null or refresh container, the wrapper is returned directly and no filter
				// is registered.
				if (container == null|| container.getIsForRefresh()) { return rview;}
				container.addViewForContainerSimple(rview);
			
				// The filter registered here is the pane built above, which is null when it was
				// not built. Modes 0 and 2 register null explicitly.
				if (shGenerationMode!=2 && shGenerationMode!=0) {
					//Addition of the filter if necessary:
					container.addHTMLFilterForView(filterContainer);
	
				} else {
					
					container.addHTMLFilterForView(null);
				}
	
			} else {

				// Outside a presentation table, the tree view itself is returned or registered,
				// always without a filter pane.
				if (container == null|| container.getIsForRefresh()) {return viewTree;}
				container.addViewForContainerSimple(viewTree);
				container.addHTMLFilterForView(null);
				
			}
		}
		else {
			reportContent.addText(new Text("~BjECj9JzRnH9[This feature is not available in windows frontend]", true));
		}
		// Reached after registering with a container, and after the windows message.
		return null;
	}

	/**
	 * Lays the tree out as a dataset with one dimension for nodes and one for property columns.
	 * Columns are numbered from 1: first one per property group in short-name order, then one per
	 * distinct header object of collection columns. Each displayed node takes the next row, and
	 * its cells are placed at "row,column".
	 */
	final static private View buildTreeSetView(MegaRoot mgroot, MegaCOMObject context, ReportContent reportContent, ReportTreeView treeView, StudioReportV2TreeUtilities.TreeNode<TreeSetNode> root, Map<String, MegaCollection> mPropertiesMetaclasses, int[] iStateFiltered, String strImmediateRefreshValue) {

		Dataset dataset = new Dataset("");
		Dimension dimNodes = new Dimension("");
		Dimension dimProperties = new Dimension("");
		dataset.addDimension (dimNodes);
		dataset.addDimension (dimProperties);
		
	    int ds_id = reportContent.addDataset(dataset);
	    View view = new View(ds_id);
		view.addParameter("id", treeView.getReportReusableContentId());
		view.addParameter("criterion", "num");
		String strRenderer = treeView.getRendererToDisplay();
		// An empty renderer registers dendrogram, treemap and tree; otherwise only the chosen
		// renderer is registered.
		if (strRenderer.equals("")){
			view.addRenderer("~FsQuNJUXOXHK[dendrogram]");
			view.addRenderer("~fB0Rto6YTD4C[treemap]");
			view.addRenderer("~IFgdENQqBnl1[tree]");
		}
		else{
			view.addRenderer(strRenderer);
		}
		
		// Next free column number. It runs on from the property groups to the header objects.
		int iDim=1;
		// Maps a property field, a property column id or a header object field to its column
		// number. Every key looked up later for a cell must have been registered here.
		HashMap<String, Integer> mObjectColumns = new HashMap<String, Integer>();
		// A TreeMap, so groups, and therefore columns, come in ascending short-name order.
		Map<String, List<String>> mViewProperties = new TreeMap<String, List<String>>();
		// Maps a property field to its group name, which serves as the tooltip heading for
		// properties without a report tree property.
		Map<String, String> mGroupInfos = new TreeMap<String, String>();
		
		boolean bIsTreeRenderer = false;
		// A tree table counts as such only with the tree renderer and at least one column. In that
		// mode, node properties get no cells of their own and column cells show lists.
		if (strRenderer.equals("~IFgdENQqBnl1[tree]") && treeView.getColumns().size()>0){
			bIsTreeRenderer=true;
		}
		
		// Unless a tree table with columns is displayed, the tree set properties are grouped by short name
		if (!bIsTreeRenderer){
			
			// Groups properties by short name, so two properties with the same name share one
			// column. Example: A and B named "Cost" and C named "Owner" give "Cost" -> [A, B] and
			// "Owner" -> [C]; the columns then are A=1, B=1, C=2.
			MegaCollection mgcolTreeSetProperties = mgroot.getCollection(strMCTreeSetProperty, new Object[] {});
			for (Entry<String, MegaCollection> entry : mPropertiesMetaclasses.entrySet()) {
				String strTreeSetProperty = entry.getKey();
				MegaObject mgobjTreeSetProperty = mgcolTreeSetProperties.get(strTreeSetProperty);
				
				String strShortName = mgobjTreeSetProperty.getProp(strMAttShortName);
				
					if (!mViewProperties.containsKey(strShortName)){
						List<String> lPropertiesWithShortName = new ArrayList<String>();
						lPropertiesWithShortName.add(strTreeSetProperty);
						mViewProperties.put(strShortName, lPropertiesWithShortName);
					}else{
						mViewProperties.get(strShortName).add(strTreeSetProperty);
					}
					mGroupInfos.put(strTreeSetProperty, strShortName);
				// Each looked-up property and the property collection are released once their
				// names have been read.
				mgobjTreeSetProperty.release();
			}
			mgcolTreeSetProperties.release();
		}
		
		// Columns with property : a column can contain several properties, so a group is added for each column name
		for (Column column : treeView.getColumns()) {
			if (column.getType().equals(TypeOfProperty.PROPERTYCOLUMN)) {
				// A property column whose name equals a property short name joins that group's
				// column, because the map is keyed by name.
				if (!mViewProperties.containsKey(column.getSingleColumnName())) {
					List<String> lPropertiesWithShortName = new ArrayList<String>();
					lPropertiesWithShortName.add(column.getColumnId());
					mViewProperties.put(column.getSingleColumnName(), lPropertiesWithShortName);
				} else {
					mViewProperties.get(column.getSingleColumnName()).add(column.getColumnId());
				}
			}
		}

		// We add the unique properties
		for (Entry<String, List<String>> properties : mViewProperties.entrySet()) {
			// One header cell per group, named by the short name; all members of the group map to
			// the same column number.
			Text text=new Text(properties.getKey(),false);
			dimProperties.addItem(text);
			for (String strProperty : properties.getValue()) {
				mObjectColumns.put(strProperty, iDim);	
			}
			
			iDim++;
		}

		// Columns linked to MegaObjects
		for (Column column : treeView.getColumns()) {
			// Each collection column adds one header column per distinct header object, showing
			// its short name. mgcolObjects is new for each column, so duplicates are skipped only
			// within one column.
			if (column.getType().equals(TypeOfProperty.COLLCOLUMN)) {
				
				MegaCollection mgcolObjects = mgroot.getSelection("", new Object[] {});
				
				
				for (HeaderObject headerObject : column.getHeaderObjects()) {
					 MegaObject mgObject = headerObject.getHeaderObject();
					 // A header object already inserted for this column does not get a second
					 // column.
					 if (!mgcolObjects.get(mgObject.getID()).exists()){
						 mgcolObjects.insert(mgObject);
						 dimProperties.addItem(new MegaObjectProperty(mgObject.megaField(),strMAttShortName));
						 mObjectColumns.put(mgObject.megaField(), iDim);
						 iDim++;
					 }
				}
			}
		}

		// Nodes
		int iRow=1;
		// Shared boxed zero for empty numeric values.
		Double zeroValue = new Double(0);
		// Visits every tree node in the order the tree's iterator yields them, and rows are
		// numbered in that order.
		for (StudioReportV2TreeUtilities.TreeNode<TreeSetNode> treeSetNode  : root) {
			TreeSetNode ts=treeSetNode.getData();
			// Applies only when a filter is active. A filtered node is skipped unless
			// setTreeNodeAsNotFilteredRec marked it as needed on the path to an unfiltered node.
			if(treeSetNode.getData().isFiltered() && !treeSetNode.getData().shouldBeDisplayedForAPath() &&iStateFiltered[0] != 0)
				continue;
			
			// Virtual roots and visible folders get a text row with their picture; invisible
			// folders take no row.
			if (ts.isVirtual() || ts.isFolder()){
				if (ts.isVirtual() || ts.isVisible()){
					Text txt = new Text(	ts.getTreeSetNodeName(),
							false);
					txt.getItemRenderer().addParameter(	"overloadedImage",
							ts.getPicture());
	
					// The node's level is passed along with the item.
					dimNodes.addItem(	txt,
							treeSetNode.getData().getLevel());
					iRow++;
				}
			}
			else {
				// Invisible object nodes take no row, and their properties are not shown.
				if (!ts.isVisible()){
					continue;
				}
				// These locals are rebuilt for every node. The three maps are TreeMaps keyed by
				// "sortKey#_#name", so joined values follow the lexical order of the keys.
				int iLevel=treeSetNode.getData().getLevel();
				String strOverloadedName="";
				String strTooltipData="";
				String strTooltipTitle="";
				String strPathToPic="";
				String strReplaceNodeObject="";
				Map<String, String> mOverloadedName=new TreeMap<String, String>();
				Map<String, String> mTooltipData=new TreeMap<String, String>();
				Map<String, String> mTooltipTitle=new TreeMap<String, String>();
				//Basically, display all the properties of the nodes that need to be displayed
				if (!bIsTreeRenderer){
					// Node properties get their own cells, except in a tree table with columns.
					for (Entry<String, String> entryNodeProperty : ts.getNodeProperties().entrySet()) {
						//insertion of the item to the corresponding column :
						TypeOfItem tItem = ts.getNodeTypeOfItem().get(entryNodeProperty.getKey());
						// Column number of the property. Every property of a visible node was
						// registered through mPropertiesMetaclasses during traversal, and the
						// grouping above gave it a key.
						int iColumn=mObjectColumns.get(entryNodeProperty.getKey());
						String strData=entryNodeProperty.getValue();
						boolean bAddItemInTooltip=true;
		
						//Initialize properly numeric data in order to get coloring
						if (tItem.equals(StudioReportV2.TypeOfItem.NUMINT)){
							// Empty integers and floats become "0" and "0.0", so they turn into
							// numeric Values below instead of empty ones.
							if (strData.equals("")){
								strData="0";
							}
						}
						else if (tItem.equals(StudioReportV2.TypeOfItem.FLOAT)){
							if (strData.equals("")){
								strData="0.0";
							}
						}
						
						// Built from the adjusted data, so an empty integer shows as "0" in the
						// tooltip. Enums and objects can get an icon or colour-box prefix.
						String strTooltipString=getTooltipString(tItem, ts.getNodePropertiesInternal(), strData, entryNodeProperty.getKey());
						String strKeyWithoutSortCar ="";
						
						// get the information to check if the property has a property 'over level' and if the value of the properties should be displayed
						
						if (ts.getPropertyInfos(entryNodeProperty.getKey())!=null){
							// if the string is not empty, we keep the data for the value
							if (!strData.equals("")) {
								// The info string is "reportTreeProperty##settings##order", and
								// settings is "replaceNode&&tooltip&&replaceName&&picture&&L".
								// Example: "X##Y&&TI&&N&&R&&L##3" gives strInfos [Y, TI, N, R, L]
								// and sort key "3". strInfos[0], held in strDisplayInText, is the
								// Replace Node Object value.
								String strPropertyInfo=ts.getPropertyInfos(entryNodeProperty.getKey()).split("##",-1)[1];
								String[] strInfos=strPropertyInfo.split("&&",-1);
								String strDisplayInText=strInfos[0];
								String strDisplayInTooltips=strInfos[1];
								String strReplaceName=strInfos[2];
								String strPathToDisplayPic= strInfos[3];
								strKeyWithoutSortCar= ts.getPropertyInfos(entryNodeProperty.getKey()).split("##",-1)[2];
								// Reads the report tree property itself to name the tooltip line,
								// falling back to its short name when the GUI name is empty.
								MegaObject mgobjReportTreeProperty=mgroot.getObjectFromID(ts.getPropertyInfos(entryNodeProperty.getKey()).split("##",-1)[0]);
								String strPropertyName=mgobjReportTreeProperty.getProp("~hXFYOdOKsC00[_GUIName]");
								if (strPropertyName.equals("")){
									strPropertyName=mgobjReportTreeProperty.getProp(strMAttShortName);
								}
								//An object property can replace the node object
								if (strDisplayInText.equals("Y") && tItem.equals(StudioReportV2.TypeOfItem.OBJECT)) {
									// Holds the internal value of the object property, which later
									// becomes the node item's "replace" parameter.
									strReplaceNodeObject=ts.getNodePropertiesInternal().get(entryNodeProperty.getKey());
								}
								
								// Tooltip routing: "TI" puts the value in the title and keeps it
								// out of the data; "N" hides it; "" or "TO" add the formatted
								// string to the tooltip data. Any other value adds nothing to
								// either map.
								if (!strDisplayInTooltips.equals("") && !strDisplayInTooltips.equals("TO")){
									
									if (strDisplayInTooltips.equals("TI")){
										mTooltipTitle.put(strKeyWithoutSortCar + "#_#" + strPropertyName, strData);
										bAddItemInTooltip=false;
									}
									else if (strDisplayInTooltips.equals("N")){
										bAddItemInTooltip=false;
									}
								}
								//Otherwise the tooltip string is written in the tooltip data
								else{
									mTooltipData.put(strKeyWithoutSortCar + "#_#" + strPropertyName, strTooltipString);
								}
								
								// With Replace Name "Y", the value takes part in the node label;
								// the picture branch below may replace that entry under the same
								// key.
								if (strReplaceName.equals("Y")){
									mOverloadedName.put(strKeyWithoutSortCar + "#_#" + strPropertyName, strData);
									
								}
								//If instead of the name of the object, we display "something else"
								//stored in the PIC_ if picture
								//stored in the COLOR_ if color
								if (tItem.equals(StudioReportV2.TypeOfItem.OBJECT)|| tItem.equals(StudioReportV2.TypeOfItem.ENUM)){
									// Picture setting "R" uses the stored icon URL, or else the
									// colour, as the node's image. "D" overwrites the name entry
									// with an icon string, followed by the value only when Replace
									// Name is "Y".
									if (!strData.equals("")){
										
										//if r, we use the picture of the item
										if (strPathToDisplayPic.equals("R")){
											if (ts.getNodePropertiesInternal().containsKey("PIC_"+ entryNodeProperty.getKey())){
												strPathToPic=ts.getNodePropertiesInternal().get("PIC_" + entryNodeProperty.getKey());
											}
											else if (ts.getNodePropertiesInternal().containsKey("COLOR_"+ entryNodeProperty.getKey())){
												strPathToPic=ts.getNodePropertiesInternal().get("COLOR_" + entryNodeProperty.getKey());
											}
										}
										else if (strPathToDisplayPic.equals("D")){
											if (strReplaceName.equals("Y")){
												
												mOverloadedName.put(strKeyWithoutSortCar + "#_#" + strPropertyName, getNameString(tItem, ts, strData, entryNodeProperty.getKey(),true));
												
											}
											else{
												mOverloadedName.put(strKeyWithoutSortCar + "#_#" + strPropertyName, getNameString(tItem, ts, strData, entryNodeProperty.getKey(),false));
											}
										}
									}
								}
								// Released here, inside the non-empty branch that obtained it.
								mgobjReportTreeProperty.release();
							}
						}
						//for the other properties (that are not associated to a report tree property) 
						else{
							// Properties not tied to a report tree property go to the tooltip data
							// under the prefix "9999", headed by their group name. In the TreeMap
							// they come after an entry such as "3#_#Cost", since "3" sorts before
							// "9999".
							if (!strData.equals("")){
								mTooltipData.put("9999#_#" + mGroupInfos.get(entryNodeProperty.getKey()), strTooltipString);
							}
						}
						
						Item item;
						// Builds the cell item by type. Percent data becomes a Value with flags
						// (true, false) and currency data one with (false, true). Integers and
						// floats become plain Values, and numeric-looking PROPERTY or STRING data
						// a double Value. Enums, objects and text have their own branches.
						if (tItem.equals(StudioReportV2.TypeOfItem.PERCENTILE)){
							if (!strData.equals("")) {
								item=new Value(Double.valueOf(strData),true,false);
							}
							else{
								item=new Value(zeroValue,true,false);
							}
						}
						else if (tItem.equals(StudioReportV2.TypeOfItem.CURRENCY) || tItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)){
							if (!strData.equals("")) {
								item=new Value(Double.valueOf(strData),false,true);
							}else{
								item=new Value(zeroValue,false,true);
							}
						}
						else if (tItem.equals(StudioReportV2.TypeOfItem.NUMINT)){
		
							if (!strData.equals("")) {
								item=new Value(Integer.valueOf(strData));
							}else{
								item=new Value(zeroValue);
							}
						}
						else if (tItem.equals(StudioReportV2.TypeOfItem.FLOAT)){
							if (!strData.equals("")) {
								item=new Value(Double.valueOf(strData));
							}else{
								item=new Value(zeroValue);
							}
						}
						//Check strData if it has to be transformed into a value
						else if ((tItem.equals(StudioReportV2.TypeOfItem.PROPERTY) || tItem.equals(StudioReportV2.TypeOfItem.STRING)) && StudioReportV2Data.isDoubleValue(strData)){
		
							if (!strData.equals("")) {
								item=new Value(Double.valueOf(strData));
							}else{
								item=new Value(zeroValue);
							}
						}
						else if (tItem.equals(StudioReportV2.TypeOfItem.ENUM)){

							// Uses the internal enum value. An empty one gives an empty text cell,
							// which is kept out of the tooltip when the tooltip setting hides the
							// property.
							String strMetaAttributeData = ts.getNodePropertiesInternal().get(entryNodeProperty.getKey());
 								if (!strMetaAttributeData.equals("")){
								// A non-empty icon or colour string overrides the node's display.
								// Otherwise, the enum's MetaAttribute found while the node was
								// built, or else the TreeSet property itself, is shown as an
								// object property.
								String strEnumText = getNameString(tItem, ts, strData, entryNodeProperty.getKey(), true);
									if (!strEnumText.equals("")){
									MegaObjectProperty megaObjectProperty=new MegaObjectProperty(ts.getTreeSetNode().megaField(),"",
																																				false,
																																				strEnumText);
									item=megaObjectProperty;
								}
									
									else if (ts.hasAttFromProperty(entryNodeProperty.getKey())){
										MegaObjectProperty megaObjectProperty=new MegaObjectProperty(ts.getTreeSetNodeObjectFromRef().megaField(),ts.getAttFromProperty(entryNodeProperty.getKey()));
										item=megaObjectProperty;
									}else {
									MegaObjectProperty megaObjectProperty=new MegaObjectProperty(ts.getTreeSetNode().megaField(),entryNodeProperty.getKey());
									item=megaObjectProperty;
								}
							
								//If the string value is a valid double, adding the data 'value' to the item for proper sorting
								if (StudioReportV2Data.isDoubleValue(strMetaAttributeData)) {
									// A numeric internal value is passed as "value" for sorting,
									// along with the tooltip string; non-numeric enums get neither
									// parameter.
									item.getItemRenderer().addParameter("value", strMetaAttributeData);
									item.getItemRenderer().addParameter("tooltipExtra", strTooltipString);
								}

							} else {
								Text text = new Text("",false);
								text.getItemRenderer().addParameter("tooltipExtra",   "");
								if (!bAddItemInTooltip){
									text.getItemRenderer().addParameter("inTooltip", "no");
								}
								item=text;
							}
						}
						//Object is displayed with the mention of its type for consistency reasons
						else if (tItem.equals(StudioReportV2.TypeOfItem.OBJECT)){
		
							// The internal value of an object property is the referenced object's
							// id. Wrapping it as "~" + id + "[]" makes the cell show that object's
							// short name.
							String strClassName = ts.getNodePropertiesInternal().get(entryNodeProperty.getKey());
							//For consistent display and sorting
								MegaObjectProperty megaObProp =   new MegaObjectProperty("~" +strClassName +"[]", strMAttShortName);
								
								item = megaObProp;
						
							item.getItemRenderer().addParameter("tooltipExtra", strTooltipString);
							if (!bAddItemInTooltip) {
								item.getItemRenderer().addParameter("inTooltip", "no");
							}
						}
						else 
						{
							// VARCHAR data may be HTML, for example RTF converted by getValue, so
							// it is rendered as HTML.
							if (tItem.equals(StudioReportV2.TypeOfItem.VARCHAR)){
								item = new Text(strData,false);	
								((Text) item).isHtml(true);	
							}
							else {
								item = new Text(strData,false);	
							}
							item.getItemRenderer().addParameter("tooltipExtra",   strTooltipString);
							if (bAddItemInTooltip==false){
								item.getItemRenderer().addParameter("inTooltip", "no");
							}
						}
						
						// Each property lands on the node's row and its group's column. A later
						// property of the same group on the same node targets the same cell.
						dataset.addItem(item, iRow + "," + iColumn);
					}
				}
				
				// Builds this node's column cells. They read the nodes that getAllTreeSetNodes
				// filed under column keys on this node, which is the first visible parent of those
				// nodes.
				for (Column column : treeView.getColumns()) {
					if (column.getCellContents().size()>0){
						if (column.getType().equals(TypeOfProperty.PROPERTYCOLUMN)){
							boolean bAtLeastOneProperty=false;			
							List<Item> lContent = new ArrayList<Item>();
							// Empty selection used to keep each target object only once per cell.
							MegaCollection mgcolTS= mgroot.getSelection("", new Object[] {});
							StringBuffer sbTextToDisplay = new StringBuffer(); 
							StringBuffer sbTextInTooltip = new StringBuffer();
							StringBuffer sbSortKey = new StringBuffer();
							
							for (CellContent content : column.getCellContents()) {
								TypeOfContent type = content.getType();
								String strMegaField="";
								if (type.equals(TypeOfContent.PROPERTY)){
									//White space issue: use the substring   
									strMegaField=content.getProperty().megaUnnamedField().substring(1, 13);
								}
								// Reads the nodes filed under "columnId_cellId". When no node was
								// filed, the loop body never runs and the cell stays empty.
								for (StudioReportV2TreeUtilities.TreeNode<TreeSetNode> propertyNode :treeSetNode.getColumnTreeNodes(column.getColumnId()+"_"+content.getCellId())){
										bAtLeastOneProperty=true;
									
									// Extract the TreeSet structure of the property node
									TreeSetNode property = propertyNode.getData();
									if (type.equals(TypeOfContent.COLLECTION)){
										// Each distinct object adds a sortable short-name item.
										// The tooltip setting of its data source collection
										// decides whether its name goes to the title (separated by
										// commas) or to the displayed text (separated by <br/>).
										MegaObject target=property.getTreeSetNodeObjectFromRef();
										// check if the property isn't already inserted
										if (!mgcolTS.get( target.getID()).exists()){
											
											//Addition of the node to prevent adding it twice
											mgcolTS.insert(target);
											
											// Insertion of an object property to be able to easily sort the column
											MegaObjectProperty mgoProp=new MegaObjectProperty(target.megaField(),strMAttShortName);
											lContent.add(mgoProp);
											
											// Retrieve the data source collection 
											MegaObject mgoDataSourceCollection = mgroot.getObjectFromID(property.getTreeSetCollection());
											String strDataSourceCollection = mgoDataSourceCollection.megaField();
											if (property.getPropertyInfos(strDataSourceCollection)!=null){
												// get the information to check if the collection should be added to the tooltip
												String strPropertyInfo=property.getPropertyInfos(strDataSourceCollection).split("##",-1)[1];
												String[] strInfos=strPropertyInfo.split("&&",-1);
												String strDisplayInTooltips=strInfos[1];

												//set the key
												if (sbSortKey.length()==0){
													// Only the first sort key found is kept, for the
													// whole cell.
													sbSortKey.append(property.getPropertyInfos(strDataSourceCollection).split("##",-1)[2]);
												}
												
												if (!strDisplayInTooltips.equals("") && !strDisplayInTooltips.equals("TO")){
													if (strDisplayInTooltips.equals("TI")){
														if (sbTextInTooltip.length() > 0){
														sbTextInTooltip.append(",");
														}
														sbTextInTooltip.append(target.getProp(strMAttShortName));
													}
												}
												else {
													if (sbTextToDisplay.length() > 0){
													sbTextToDisplay.append("<br/>");
													}
													sbTextToDisplay.append(target.getProp(strMAttShortName));
												}
												
											}
										}
									}else if (type.equals(TypeOfContent.PROPERTY)){
										// retrieve the value of the property object.
										
										MegaObject target=property.getTreeSetNodeObjectFromRef();
										if (!mgcolTS.get(target.getID()).exists()){
											mgcolTS.insert(target);
											for (Entry<String, String> propertiesFromTreeSet : property.getNodeProperties().entrySet()) {
												// Compares the twelve characters after the leading
												// "~" of each field, so "~rAyPc1t7TDyT[TreeSet
												// Property]" and "~rAyPc1t7TDyT[]" match despite
												// their different bracketed names. Only the first
												// matching property of a node is formatted.
												String strMegaFieldTreeSet=propertiesFromTreeSet.getKey().substring(1, 13);
												if (strMegaFieldTreeSet.equals(strMegaField)){
													lContent.add(getFormattedItemForColumn(mgroot, context, property, propertiesFromTreeSet,sbTextToDisplay,sbTextInTooltip,sbSortKey));
													break;
												}
											}
										}
									}
								}
							}
							
							if (bAtLeastOneProperty){
								// The cell's text also feeds the node tooltip, under the column
								// name.
								if (sbTextToDisplay.length()>0){
									mTooltipData.put(sbSortKey.toString() + "#_#" + column.getSingleColumnName(), sbTextToDisplay.toString());
								}
								
								if (sbTextInTooltip.length()>0){
									mTooltipTitle.put(sbSortKey.toString() + "#_#" + column.getSingleColumnName(), sbTextInTooltip.toString());
								}
								
								//Insertion of the text in the cell
								int iColumn=mObjectColumns.get(column.getColumnId());
								// Outside a tree table, the cell holds one text. In a tree table,
								// the collected items become a list view nested in the cell.
								if (!bIsTreeRenderer){
									Text text =new Text(sbTextToDisplay.toString(),false);
									text.getItemRenderer().addParameter("inTooltip", "yes");
									text.getItemRenderer().addParameter("tooltipExtra", sbTextToDisplay.toString());
									dataset.addItem(text, iRow + "," + iColumn);
								}
								else {
									// One-dimensional dataset sized to the item count, filled at
									// "1", "2" and so on.
									Dataset dsListTreeSetProperties = new Dataset("");
									Dimension dim = new Dimension("");
									dim.setSize(lContent.size());
									dsListTreeSetProperties.addDimension (dim);	  
									int iDsListOfTreeSetProperties_id = reportContent.addDataset(dsListTreeSetProperties);		  	
									View viewdsListOfTreeSetProperties = new View(iDsListOfTreeSetProperties_id);
									viewdsListOfTreeSetProperties.addParameter("padding", "0px 0px 2px 0px");
									viewdsListOfTreeSetProperties.addRenderer("~YEgdzIQqB1E1[list]");
									int index=1;
									for (Item item : lContent) {
										dsListTreeSetProperties.addItem(item,""+index);
										index++;
									}					
									dataset.addItem(viewdsListOfTreeSetProperties, iRow + "," + iColumn);
								}
							}
						}
						else if (column.getType().equals(TypeOfProperty.COLLCOLUMN)){
							// Collection column. Each header object has its own column. Its cells
							// come from the cell id objects recorded under it or, without a cell
							// id metaclass, from the nodes filed under "columnId_cellId".
							boolean bAtLeastOneProperty=false;
							StringBuffer sbTextToDisplay = new StringBuffer(); 
							StringBuffer sbTextInTooltip = new StringBuffer();
							StringBuffer sbSortKey = new StringBuffer();
							for (HeaderObject headerObject : column.getHeaderObjects()) {
								
								MegaObject mgoHeaderObject = headerObject.getHeaderObject();
								// Reset for each header object, while the title text and the sort
								// key carry over from one header to the next.
								bAtLeastOneProperty=false;
								sbTextToDisplay.setLength(0);
								String strMegaField=mgoHeaderObject.megaField();
								
								// A header object without a column number is skipped.
								if (!mObjectColumns.containsKey(strMegaField)) {
									continue;
								}
				
								List<Item> lContent = new ArrayList<Item>();
								// A new deduplication selection for each header object.
								MegaCollection mgcolTS= mgroot.getSelection("", new Object[] {});
								for (CellContent content : column.getCellContents()) {
									TypeOfContent type = content.getType();
									String strMegaFieldProperty="";
									if (type.equals(TypeOfContent.PROPERTY)){
										//White space issue: use the substring   
										strMegaFieldProperty=content.getProperty().megaUnnamedField().substring(1, 13);
									}
									
									// With a resolved cell id metaclass, nodes are read under
									// "columnId_hexaId_cellId", one key per recorded cell id
									// object. This matches the key getAllTreeSetNodes builds from
									// a cell id parent node that refers to the same object.
									if (column.getCellIdCollObjectMC()!=null){
										MegaCollection mgcolCellIdObjects = headerObject.getCellIdObjects();
										// A header that never received a cell id object has no
										// selection and gets nothing from this content.
										if (mgcolCellIdObjects==null)
											continue;
										for (MegaObject mgObject : mgcolCellIdObjects) {
											for (StudioReportV2TreeUtilities.TreeNode<TreeSetNode> propertyNode :treeSetNode.getColumnTreeNodes(column.getColumnId()+"_"+mgObject.getProp("~H20000000550[_HexaIdAbs]")+"_"+content.getCellId())){
													bAtLeastOneProperty=true;
												
												// Extract the TreeSet structure of the property node
												TreeSetNode property = propertyNode.getData();
												if (type.equals(TypeOfContent.COLLECTION)){
													MegaObject target=property.getTreeSetNodeObjectFromRef();
													// check if the property isn't already inserted
													if (!mgcolTS.get(target.getID()).exists()){
														
														//Addition of the node to prevent adding it twice
														mgcolTS.insert(target);
														
														// Insertion of an object property to be able to easily sort the column
														MegaObjectProperty mgoProp=new MegaObjectProperty(target.megaField(),strMAttShortName);
														lContent.add(mgoProp);
														
														// Retrieve the data source collection 
														MegaObject mgoDataSourceCollection = mgroot.getObjectFromID(property.getTreeSetCollection());
														String strDataSourceCollection = mgoDataSourceCollection.megaField();
														if (property.getPropertyInfos(strDataSourceCollection)!=null){
															// get the information to check if the collection should be added to the tooltip
															String strPropertyInfo=property.getPropertyInfos(strDataSourceCollection).split("##",-1)[1];
															String[] strInfos=strPropertyInfo.split("&&",-1);
															String strDisplayInTooltips=strInfos[1];

															//set the key
															if (sbSortKey.length()==0){
																sbSortKey.append(property.getPropertyInfos(strDataSourceCollection).split("##",-1)[2]);
															}
															if (!strDisplayInTooltips.equals("") && !strDisplayInTooltips.equals("TO")){
																if (strDisplayInTooltips.equals("TI")){
																		
																		if (sbTextInTooltip.length() > 0){
																			sbTextInTooltip.append(",");
																		}
																		sbTextInTooltip.append(target.getProp(strMAttShortName));
																	}
																	
															} 
															else {
																if (sbTextToDisplay.length() > 0){
																	sbTextToDisplay.append("<br/>");
																}
																sbTextToDisplay.append(target.getProp(strMAttShortName));
															}
														}
													}
												}
												else if (type.equals(TypeOfContent.PROPERTY)){
													// retrieve the value of the property object.
													
													MegaObject target=property.getTreeSetNodeObjectFromRef();
													if (!mgcolTS.get(target.getID()).exists()){
														mgcolTS.insert(target);
														for (Entry<String, String> propertiesFromTreeSet : property.getNodeProperties().entrySet()) {
															String strMegaFieldTreeSet=propertiesFromTreeSet.getKey().substring(1, 13);
															if (strMegaFieldTreeSet.equals(strMegaFieldProperty)){
																lContent.add(getFormattedItemForColumn(mgroot, context, property, propertiesFromTreeSet,sbTextToDisplay,sbTextInTooltip,sbSortKey));
																break;
															}
														}
													}
												}
											}
										}
										
										
									}else{
																					
										// Browse the TreeNodes corresponding to the property
										for (StudioReportV2TreeUtilities.TreeNode<TreeSetNode> propertyNode :treeSetNode.getColumnTreeNodes(column.getColumnId()+"_"+content.getCellId())){
											// Without a cell id metaclass, every filed node is
											// added to the list, with no deduplication and no
											// tooltip text.
											if (type.equals(TypeOfContent.COLLECTION)){
												lContent.add(new MegaObjectProperty(propertyNode.getData().getTreeSetNodeObjectFromRef().megaField(),strMAttShortName));
											}
											else if (type.equals(TypeOfContent.PROPERTY)){
												// retrieve the value of the property object.
												for (Entry<String, String> propertiesFromTreeSet : propertyNode.getData().getNodeProperties().entrySet()) {
													String strMegaFieldTreeSet=propertiesFromTreeSet.getKey().substring(1, 13);
													if (strMegaFieldTreeSet.equals(strMegaFieldProperty)){
														lContent.add(getFormattedItemForColumn(mgroot, context, propertyNode.getData(), propertiesFromTreeSet,sbTextToDisplay,sbTextInTooltip,sbSortKey));
														break;
													}
												}
											}
										}
									}
								}
								if (bAtLeastOneProperty){
									if (sbTextToDisplay.length()>0){
										String strTooltipKey=sbSortKey.toString() + "#_#" + column.getSingleColumnName();
										// Several header objects of one column share a tooltip
										// key, so their texts are joined with <br/> rather than
										// replacing each other.
										mTooltipData.put(strTooltipKey, mTooltipData.containsKey(strTooltipKey) ? mTooltipData.get(strTooltipKey) + "<br/>" + sbTextToDisplay.toString() : sbTextToDisplay.toString());
									}
									
									if (sbTextInTooltip.length()>0){
										mTooltipTitle.put(sbSortKey.toString() + "#_#" + column.getSingleColumnName(), sbTextInTooltip.toString());
									}
									
									//Insertion of the text in the cell
									int iColumn=mObjectColumns.get(mgoHeaderObject.megaField());
									if (!bIsTreeRenderer){
										Text text =new Text(sbTextToDisplay.toString(),false);
										text.getItemRenderer().addParameter("inTooltip", "yes");
										text.getItemRenderer().addParameter("tooltipExtra", sbTextToDisplay.toString());
										dataset.addItem(text, iRow + "," + iColumn);
									}
									else {
										Dataset dsListTreeSetProperties = new Dataset("");
										Dimension dim = new Dimension("");
										dim.setSize(lContent.size());
										dsListTreeSetProperties.addDimension (dim);	  
										int iDsListOfTreeSetProperties_id = reportContent.addDataset(dsListTreeSetProperties);		  	
										View viewdsListOfTreeSetProperties = new View(iDsListOfTreeSetProperties_id);
										viewdsListOfTreeSetProperties.addParameter("padding", "0px 0px 2px 0px");
										viewdsListOfTreeSetProperties.addRenderer("~YEgdzIQqB1E1[list]");
										int index=1;
										for (Item item : lContent) {
											dsListTreeSetProperties.addItem(item,""+index);
											index++;
										}
										dataset.addItem(viewdsListOfTreeSetProperties, iRow + "," + iColumn);
									}
								}
							}
						}
					}
				}
	
				//Insertion of the item	
				
				if (mOverloadedName.size()!=0){
					// Values are joined with "##" in key order. Example: keys "1#_#A" -> "x" and
					// "2#_#B" -> "y" give "x##y".
					Iterator<Entry<String, String>> it = mOverloadedName.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> pairs = it.next();
						if (!strOverloadedName.equals("")){
							strOverloadedName= strOverloadedName + "##";
						}
						strOverloadedName=strOverloadedName+pairs.getValue();
					}
				}
				if (mTooltipTitle.size()!=0){
					// Title parts are joined with ",", in key order.
					Iterator<Entry<String, String>> it = mTooltipTitle.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> pairs = it.next();
						if (!strTooltipTitle.equals("")){
							strTooltipTitle= strTooltipTitle + ",";
						}
						strTooltipTitle=strTooltipTitle+pairs.getValue();
					}
				}
				if (mTooltipData.size()!=0){
					// Each entry becomes "<b>group</b>&&value", with the group taken from
					// removeSortCharacters applied to the key, and entries are joined with "##".
					Iterator<Entry<String, String>> it = mTooltipData.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> pairs = it.next();
						if (!strTooltipData.equals("")){
							strTooltipData= strTooltipData + "##";
						}
						String strGroupName=StudioReportV2Graph.removeSortCharacters(pairs.getKey());
						strTooltipData=strTooltipData+"<b>"+strGroupName+"</b>" +"&&"+pairs.getValue();
					}
				}
				MegaObjectProperty megaObjectProperty=null;
				// The object's text is the fallback tooltip title when no property went to the
				// title.
				String strObjectText=StudioReportV2Toolbox.getMegaObjectText(ts.getTreeSetNodeObjectFromRef());
				// Without an overloaded name, the node shows its short name; otherwise the joined
				// string replaces it.
				if (strOverloadedName.equals("")){
					megaObjectProperty=new MegaObjectProperty(ts.getTreeSetNode().megaField(),strMAttShortName);
				}
				else {
					megaObjectProperty=new MegaObjectProperty(ts.getTreeSetNode().megaField(),"",true,strOverloadedName);
				}
				// Added to the node dimension with the node's level, after its cells were placed
				// on this row.
				dimNodes.addItem (megaObjectProperty, iLevel);
				if  (!strTooltipTitle.equals("")){
					megaObjectProperty.getItemRenderer().addParameter("tooltipTitle",strTooltipTitle);
				}
				else if (!strObjectText.equals("")){
					megaObjectProperty.getItemRenderer().addParameter("tooltipTitle",strObjectText);
				}
				
				if (!strTooltipData.equals("")){
					megaObjectProperty.getItemRenderer().addParameter("tooltipData",strTooltipData);
				}
				
				if (!strPathToPic.equals("")){
					megaObjectProperty.getItemRenderer().addParameter("overloadedImage",strPathToPic);
				}
				// Set when an object property with Replace Node Object "Y" carried a value.
				if (!strReplaceNodeObject.equals("")){
					megaObjectProperty.getItemRenderer().addParameter("replace",strReplaceNodeObject);
				}
				
				// Only displayed folders, virtual nodes and object nodes that reach this point
				// consume a row, which keeps row numbers aligned with the items of dimNodes.
				iRow++;
			}
			
		}
	
		return view;
	}


	/**
	 * Formats one property value of a column node as an item and appends its tooltip text to the
	 * buffers passed in, which the caller shares across the whole cell. It follows the same type
	 * rules as the node property cells of buildTreeSetView.
	 */
	public static Item getFormattedItemForColumn(MegaRoot mgroot, MegaCOMObject comObject, TreeSetNode property, Entry<String, String> propertiesFromTreeSet, StringBuffer sbTextToDisplay, StringBuffer sbTextInTooltip, StringBuffer sbSortKey ){
		Item megaObjProp=null;
		TypeOfItem tItem = property.getNodeTypeOfItem().get(propertiesFromTreeSet.getKey());
		String strData=propertiesFromTreeSet.getValue();
		
		Double dZeroValue=Double.valueOf(0.0);

		//Initialize properly numeric data in order to get coloring
		if (tItem.equals(StudioReportV2.TypeOfItem.NUMINT)){
			// An empty value becomes "0" or "0.0" for these two types, so a numeric Value is built
			// below.
			if (strData.equals(""))
				strData="0";
		}
		else if (tItem.equals(StudioReportV2.TypeOfItem.FLOAT)){
			if (strData.equals(""))
				strData="0.0";
		}
		//Get the strings of the cells
		boolean bIsCurrency = tItem.equals(StudioReportV2.TypeOfItem.CURRENCY) || tItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY);
		if (tItem.equals(StudioReportV2.TypeOfItem.PERCENTILE)){
			if (!strData.equals(""))
				megaObjProp=new Value(Double.valueOf(strData),true,false);
			else
				megaObjProp=new Value(dZeroValue.doubleValue(),true,false);
		}
		else if (bIsCurrency){
			if (!strData.equals(""))
				megaObjProp=new Value(Double.valueOf(strData),false,true);
			else
				megaObjProp=new Value(dZeroValue.doubleValue(),false,true);
		}
		else if (tItem.equals(StudioReportV2.TypeOfItem.NUMINT)){
			
			if (!strData.equals(""))
				megaObjProp=new Value(Integer.valueOf(strData).intValue());
			else
				megaObjProp=new Value(dZeroValue.doubleValue());
		}
		else if (tItem.equals(StudioReportV2.TypeOfItem.FLOAT)){
			if (!strData.equals(""))
				megaObjProp=new Value(Double.valueOf(strData).doubleValue());
			else
				megaObjProp=new Value(dZeroValue.doubleValue());
		}
		else if ((tItem.equals(StudioReportV2.TypeOfItem.PROPERTY) || tItem.equals(StudioReportV2.TypeOfItem.STRING)) && StudioReportV2Data.isDoubleValue(strData)){
			if (!strData.equals(""))
				megaObjProp=new Value(Double.valueOf(strData));
			else
				megaObjProp=new Value(dZeroValue.doubleValue());
		}
		else if (tItem.equals(StudioReportV2.TypeOfItem.ENUM)){
			// An empty internal enum value yields an empty text item.
			String strMetaAttributeData = property.getNodePropertiesInternal().get(propertiesFromTreeSet.getKey());
			if (!strMetaAttributeData.equals("")){
			String strEnumText = getNameString(tItem, property, strData, propertiesFromTreeSet.getKey(), true);
				if (!strEnumText.equals("")){
				MegaObjectProperty megaObjectProperty=new MegaObjectProperty(property.getTreeSetNode().megaField(),"",
																																			false,
																																			strEnumText);
				megaObjProp=megaObjectProperty;
			}
				
				else if (property.hasAttFromProperty(propertiesFromTreeSet.getKey())){
					MegaObjectProperty megaObjectProperty=new MegaObjectProperty(property.getTreeSetNodeObjectFromRef().megaField(),property.getAttFromProperty(propertiesFromTreeSet.getKey()));
					megaObjProp=megaObjectProperty;
				}else {
				MegaObjectProperty megaObjectProperty=new MegaObjectProperty(property.getTreeSetNode().megaField(),propertiesFromTreeSet.getKey());
				megaObjProp=megaObjectProperty;
			}
			}else{
				megaObjProp=new Text("",false);
				
			}
		}
		else if (tItem.equals(StudioReportV2.TypeOfItem.OBJECT)){
			// Wraps the referenced object's id, so the item shows that object's short name.
			String strClassName = property.getNodePropertiesInternal().get(propertiesFromTreeSet.getKey());
			//For consistent display and sorting
				MegaObjectProperty megaObProp =   new MegaObjectProperty("~" +strClassName +"[]", strMAttShortName);

				megaObjProp = megaObProp;

		}
		else{
			megaObjProp=new Text(strData,false);		
			if (tItem.equals(StudioReportV2.TypeOfItem.VARCHAR)){
				((Text) megaObjProp).isHtml(true);	
			}
		}
		//Get the key and text value of the property for the tooltip if necessary
		if (property.getPropertyInfos(propertiesFromTreeSet.getKey())!=null){
			// if the string is not empty, we keep the data for the value
			if (!strData.equals("")) {
				// Tooltip text is produced only when the property has report tree property infos
				// and a non-empty value.
				String strPropertyInfo=property.getPropertyInfos(propertiesFromTreeSet.getKey()).split("##",-1)[1];
				
				//set the key
				if (sbSortKey.length()==0){
					// The order of the first info becomes the sort key of the whole cell.
					sbSortKey.append(property.getPropertyInfos(propertiesFromTreeSet.getKey()).split("##",-1)[2]);
				}
				
				String[] strInfos=strPropertyInfo.split("&&",-1);
				String strDisplayInTooltips=strInfos[1];
				// The item's HTML is what goes into the tooltip, so an enum with an icon shows
				// that icon.
				String strTextToTooltip=AnalysisRenderingToolbox.getItemHTML(megaObjProp, mgroot, comObject);
				
				// "TI" appends to the title list with commas; "" or "TO" append to the displayed
				// text with <br/>; other values add nothing.
				if (!strDisplayInTooltips.equals("") && !strDisplayInTooltips.equals("TO")){
					if (strDisplayInTooltips.equals("TI")){
						if (sbTextInTooltip.length() > 0){
						sbTextInTooltip.append(",");
						}
						sbTextInTooltip.append(strTextToTooltip);
					}
					
				}else {
					
					if (sbTextToDisplay.length() > 0){
					sbTextToDisplay.append("<br/>");
					}
					sbTextToDisplay.append(strTextToTooltip);
				}
			}
	
		}
		
		
		return megaObjProp;	
	}


	/**
	 * Builds an in-memory tree set from encoded strings. A template instance of the definition's
	 * TreeSet is created and linked to the definition, then filled with collection members and
	 * property values.
	 */
	final static public MegaObject buildVirtualReportTreeSet(MegaRoot mgroot, String strReportDataSourceDefinitionIds, String strTreeSetCollValues, String strTreeSetPropValues){
		MegaObject mgobjRDSDs=mgroot.getCollection(strMCReportTreeSetDefinition, new Object[]{}).get(mgroot.currentEnvironment().toolkit().getIDFromString(strReportDataSourceDefinitionIds));
		// The definition is looked up by the given id string, and the template instance is created
		// through its TreeSet collection.
		MegaObject mgobjInformalInstance=(MegaObject)mgobjRDSDs.getCollection("~i9yPLys7TriT[TreeSet]", new Object[]{}).invokeFunction("createTemplate", new Object[]{});
	
		MegaObject mgobjTreeSetDefinition=mgobjInformalInstance.getType(strMCReportTreeSet);
		mgobjTreeSetDefinition.getCollection("~j9yPLys7TviT[TreeSet Definition]", new Object[]{}).add(mgobjRDSDs);

		//Add the collection values
		if (!strTreeSetCollValues.equals("empty")){
			// Format "paramId_Val_id1:id2_End_paramId2_Val_id3_End_". Each record adds the listed
			// objects to the collection named by the parameter. Records without exactly one
			// "_Val_", and ids of objects that do not exist, are skipped.
			String[] strCollections=strTreeSetCollValues.split("_End_");
			for (String strLine : strCollections) {
				if (!strLine.equals("")) {
					String[] fields = strLine.split("_Val_");
					if (fields.length == 2) {
						MegaObject mgobj = mgroot.getObjectFromID(mgroot.currentEnvironment()
																										.toolkit()
																										.getIDFromString(fields[0]));
						if (mgobj.exists()) {
							String[] strObjs = fields[1].split(":");
							for (String strObj : strObjs) {
								MegaObject mgpointObj = mgroot.getObjectFromID(mgroot.currentEnvironment()
																										.toolkit()
																										.getIDFromString(strObj));
								if (mgpointObj.exists()) {
									// A failed insert is ignored, so the remaining objects are
									// still processed.
									try {
										mgobjTreeSetDefinition.getCollection(	mgobj.megaField(),
																					new Object[] {})
																.add(mgpointObj);
									} catch (Exception e) {}
								}
							}
						}
						mgobj.release();
					}
				}
			}
		}


		//Add the property values
		if (!strTreeSetPropValues.equals("empty")) {
			// Format "paramId_Val_value_End_". The value is stored as the property named by the
			// parameter, and a failed set is ignored.
			String[] strProperties = strTreeSetPropValues.split("_End_");
			for (String strLine : strProperties) {
				if (!strLine.equals("")) {
					String[] fields = strLine.split("_Val_");
					if (fields.length == 2) {
						MegaObject mgobj = mgroot.getObjectFromID(mgroot.currentEnvironment()
																										.toolkit()
																										.getIDFromString(fields[0]));
						if (mgobj.exists()) {
							String strObj = fields[1];
							try {
								mgobjTreeSetDefinition.setProp(mgobj.megaField(), strObj);
							} catch (Exception e) {}
						}
						mgobj.release();
					}
				}
			}
		}
		
		return mgobjTreeSetDefinition;
	}
	
	/**
	 * Resolves the tree set of a report tree view, prepares its filters and builds the tree. The
	 * constructor must complete before getTreeSetValues. When no matching data source is found,
	 * the constructor returns early and the set stays null.
	 */
	static public class TreeSetComputer {
		
	
		private MegaRoot m_mgRoot=null;
		private ReportTreeView m_jvobjReportTreeView;
		private MegaObject m_mgobjTreeSet;
		private String m_strMegaField = "";
		/**
		 * True when the set was built from encoded strings rather than read from the repository.
		 */
		private boolean m_bIsVirtual = false;

		//Dispatcher between the different instances
		private List<ReportFilter> m_lReportFilter = new ArrayList<ReportFilter>();

		
	   
	    /**
	     * Parses the content string, merges report parameters into the set, groups filters to mark
	     * duplicates, and initializes the filters that the filter part selects.
	     */
	    public TreeSetComputer(MegaRoot 									mgroot
						 				,ReportTreeView 						reportTreeView
						 				,String 												strContentsAndInputs
						 				,ReportContent											reportContent
						 				,MegaObject 											mgobjTreeSet
						 				,MegaObject             					mgobjTemplate
						 				,String													strAnalysisXML
						 				,String 												strImmediateRefreshValue
						 				,MegaCOMObject 												analysisCellContext)throws Exception {
	    	
	    	m_mgRoot=mgroot;
	    	m_jvobjReportTreeView=reportTreeView;
	    
	    	
	    	boolean bIsGraphFound = false;
	    	// Part 0 holds the data sources; part 1, when present, holds the filter inputs.
	    	String[] strContentsAndInputsSplit = strContentsAndInputs.split("Y_Y");
	    	
			
	    	// A data source part of at most one character is treated as absent.
	    	if (strContentsAndInputsSplit.length > 0 && strContentsAndInputsSplit[0].length()>1) {
		    	
				String[] strDataSourceArray = strContentsAndInputsSplit[0].split("%%_%%");
				// Records are six fields long: tree view id, tree set id or a value starting with
				// "VIRTUAL", definition id, collection values, property values and a sixth field.
				// The loop stops at the first record whose id matches the view.
				for (int i = 0; i < strDataSourceArray.length && bIsGraphFound==false; i=i+6) {
					//Assumption : the reportTreeView Ids are unique: the first one found is instanciated
					if (strDataSourceArray[i].equals(reportTreeView.getReportReusableContentId())) {
						String strTreeSetId = strDataSourceArray[i + 1];
						if (!strTreeSetId .startsWith("VIRTUAL")) {
							// megaUnnamedField is kept only for repository sets; virtual sets keep
							// "".
							m_mgobjTreeSet = mgroot.getCollection(strMCReportTreeSet, new Object[]{}).get(mgroot.currentEnvironment().toolkit().getIDFromString(strTreeSetId));
							m_strMegaField=m_mgobjTreeSet.megaUnnamedField();
						}
						else {
							m_bIsVirtual = true;
							m_mgobjTreeSet = buildVirtualReportTreeSet(	mgroot
																						 									,strDataSourceArray[i+2]
																						 									,strDataSourceArray[i+3] 
																						 									,strDataSourceArray[i+4]);
						}
						bIsGraphFound = true;
					}
				}
	    	}
	    	
			if (bIsGraphFound==false){
				reportContent.addText(new Text("~JxoYGEC1O1qA[Warning : inconsistency]", true));
				return;
			}
			
			// The report and the template are read from the analysis XML when they are not available
			boolean bCheckReportRDSConsistency = false;
			boolean bDataSourceParameterIssue = false;
			MegaObject mgobjGraphTemplate = mgobjTemplate;
			MegaObject mgobjReport = mgobjTreeSet;
			// Consistency is checked through the analysis XML when XML exists and either the
			// template is missing, or the template exists but the report is missing. Example:
			// template present, report null, XML non-empty gives a check; template and report both
			// present give none.
			if ((mgobjGraphTemplate!=null && mgobjGraphTemplate.exists()) || strAnalysisXML.equals("")){
				if ((mgobjReport==null || !mgobjReport.exists()) && !strAnalysisXML.equals("")){
					bCheckReportRDSConsistency=true;
				}
			}else{
				bCheckReportRDSConsistency=true;
			}
			if (bCheckReportRDSConsistency) {
				// The XML supplies the template and the first chapter whose class is Report.
				Analysis analysis=(new AnalysisPlugin()).newAnalysisFromXMLString(mgroot, strAnalysisXML);
				mgobjGraphTemplate=analysis.getAnalysisTemplateObject();
				List<MegaObject> lAnalysisChapter = analysis.getChapters();
				if (lAnalysisChapter!=null &&lAnalysisChapter.size()!=0){
					for (MegaObject mgChapter: lAnalysisChapter) {
						if (mgChapter.getClassObject().sameID("~ezHXsMuE3fG0[Report]")){
							mgobjReport=mgChapter;
							break;
						}
					}
				}
			}
			
			// Parameters are merged only for a Report that has an existing template.
			if (mgobjReport!=null && mgobjReport.exists() && mgobjReport.getClassObject().sameID("~ezHXsMuE3fG0[Report]")){
				if (mgobjGraphTemplate!= null && mgobjGraphTemplate.exists()) {
					MegaObject mgobjReportRDSDefinition = null;
					try{
						// A set without a definition is reported, and the render stops with an
						// exception.
						mgobjReportRDSDefinition =  m_mgobjTreeSet.getCollection("~j9yPLys7TviT[TreeSet Definition]", new Object[]{}).get(1).getType(null);
					}
					catch (Exception cause){
						String strErrorMsg="TreeSet '"+m_mgobjTreeSet.megaField()+"' has no TreeSet Definition.";
						MegaException e = new MegaException(strErrorMsg, MegaException.Mode.APPLICATIF);
						e.setStackTrace(cause.getStackTrace());
						MegaErrorManager.getErrorManager(mgroot).exceptionReport(e);
					
						throw new Exception(strErrorMsg);
					}
				
					MegaObject mgobjRTV=reportTreeView.getReportTreeViewMegaObject();
	
					if (mgobjRTV!=null && mgobjReportRDSDefinition!=null){
						// For each collection parameter presented on the report, the set's
						// collection is made equal to the report's: missing members are added and
						// extra ones removed.
						MegaCollection mgColDefiningCollParameters= mgobjReportRDSDefinition.getCollection("~tqdgQpxbRn73[Defining Collection Parameter]", new Object[]{});
						for (MegaObject mgobjDCP : mgColDefiningCollParameters) {
							MegaCollection colRPP= mgobjDCP.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]", new Object[]{});
							for (MegaObject mgobjRPP : colRPP) {
								MegaCollection colRC=mgobjRPP.getCollection("~1j38zGZXOLbG[Report Content]", new Object[]{});
							    if ((colRC.size() == 0)|| colRC.get(mgobjRTV.getID()).exists()) { // Get params only in analysis level or in referenced report tree views
									MegaCollection mgcolEwP=mgobjRPP.getCollection("~46WHcebpEHMF[Element with Property]", new Object[]{});
									for (MegaObject mgobjEwP : mgcolEwP) {
										MegaObject ldc = mgobjEwP.getType(null);
										if (ldc.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && ldc.sameID(mgobjReport.getID())){
											MegaCollection mgcolDSP = mgobjRPP.getCollection("~oDMr2TWnMb6R[Data Source Parameter]", new Object[]{});
											MegaObject mgobjDSP = mgcolDSP.get(mgobjDCP.getID());
											if (mgobjDSP.exists()){
							
												MegaCollection mgcolCollectionType = mgobjRPP.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[]{});
												if (mgcolCollectionType.size()>0){

													MegaCollection mgcolRClect =mgobjReport.getCollection(mgobjRPP.megaField(), new Object[]{});
													MegaCollection mgcolIClect =m_mgobjTreeSet.getCollection(mgobjDCP.megaField(), new Object[]{});
													try {
														for (MegaObject mgobjRChildClect : mgcolRClect) {
															if (!mgcolIClect.get(mgobjRChildClect.getID()).exists()){
																m_mgobjTreeSet.getCollection(mgobjDCP.megaField(), new Object[]{}).add(mgobjRChildClect);
															}
														}
														// Extra members are collected first and removed
														// after the loop, so the collection is not changed
														// while it is being iterated.
														List<MegaObject> lChildToRemove = new ArrayList<MegaObject>();
														for (MegaObject mgobjChildClect : mgcolIClect) {
															if (!mgcolRClect.get(mgobjChildClect.getID()).exists()){
																lChildToRemove.add(mgobjChildClect);															
															}
														}
														//The removal is done outside the iteration on the collection
														for (int i=0;i<lChildToRemove.size();i++){															
															lChildToRemove.get(i).remove();
														}
													} catch (Exception e) {
														// A failure marks the merge and leads to the warning
														// text below, without stopping the render.
														bDataSourceParameterIssue = true;
													} 
												}
											}
										}
									}
								}
								colRC.release();
							}
						}
		
						// For property parameters, the report's internal value is copied to the
						// set when the two differ.
						MegaCollection mgColDefiningProperties= mgobjReportRDSDefinition.getCollection("~IB(iFSBcRvc5[Defining Property Parameter]", new Object[]{});
						for (MegaObject mgobjDPP : mgColDefiningProperties) {
							MegaCollection colRPP= mgobjDPP.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]", new Object[]{});
							for (MegaObject mgobjRPP : colRPP) {
								MegaCollection colRC=mgobjRPP.getCollection("~1j38zGZXOLbG[Report Content]", new Object[]{});
							    if ((colRC.size() == 0)|| colRC.get(mgobjRTV.getID()).exists())  // Get params only in analysis level or in referenced report tree views
								{
									MegaCollection mgcolEwP=mgobjRPP.getCollection("~46WHcebpEHMF[Element with Property]", new Object[]{});
									for (MegaObject mgobjEwP : mgcolEwP) {
										MegaObject ldp = mgobjEwP.getType(null);
										if (ldp.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && ldp.sameID(mgobjReport.getID())){
											MegaCollection mgcolDSP = mgobjRPP.getCollection("~oDMr2TWnMb6R[Data Source Parameter]", new Object[]{});
											MegaObject mgobjDSP = mgcolDSP.get(mgobjDPP.getID());
											if (mgobjDSP.exists()){
												Object oProperty = mgobjReport.getProp(mgobjRPP.megaField() , "internal");
												Object oReportProperty = m_mgobjTreeSet.getProp(mgobjDPP.megaField(),"internal");
												try {
													if (!oProperty.equals(oReportProperty))
													m_mgobjTreeSet.setProp(mgobjDPP.megaField(), oProperty, "internal");
												} 
												catch (Exception e) {
													bDataSourceParameterIssue = true;
												}
											}
										}
									}
								}
								colRC.release();
							}
						}
					}
				}
				
				if (bDataSourceParameterIssue){
					reportContent.addText(new Text("~iWG)JpX3N1x8[Report Parameter Merge Problem]", true));
				}
			}
				
			// Filters grouped by filtering group id
			HashMap<String, List<ReportFilter>> mFilteringGroup = new HashMap<String, List<ReportFilter>>();
			// Counts every filter, grouped or not, so each ungrouped filter gets a unique
			// "no_group_N" key.
			int iFilterCounter = 0;
			// Initial creation of the groups
			for (ReportFilter reportFilter : m_jvobjReportTreeView.getReportFilters()) {
				// Only filters whose data source item is a TreeSet Collection are grouped.
				if (reportFilter.getReportDataSourceItem() != null && reportFilter.getReportDataSourceItem().getType(StudioReportV2Tree.strMCTreeSetCollection).exists()) {
				String strFilteringGroupId = reportFilter.getFilteringGroupId();
				   // check if there is a group for this element
				if (strFilteringGroupId.equals("")) {
					   // we fake a innerId
					    List<ReportFilter> list = new ArrayList<ReportFilter>();
						list.add(reportFilter);
						mFilteringGroup.put(
											"no_group_"	+ iFilterCounter,
											list);
				} else if (!mFilteringGroup.containsKey(strFilteringGroupId)) {
				    List<ReportFilter> list = new ArrayList<ReportFilter>();
					list.add(reportFilter);
					mFilteringGroup.put(strFilteringGroupId, list);
				} else{
					mFilteringGroup.get(strFilteringGroupId).add(reportFilter);
					}
				}
				iFilterCounter = iFilterCounter + 1;
			}

			// FOR EACH FILTERING GROUP HAVING MORE THAN ONE ELEMENT, CHECK for duplicates
			Set<Entry<String, List<ReportFilter>>> setFilteringGroups = mFilteringGroup.entrySet();
			for (Entry<String, List<ReportFilter>> entry : setFilteringGroups) {
				// CHECK POTENTIAL DOUBLES IN THE FILTERING GROUP
				HashMap<String, List<ReportFilter>> mcolClassNameReportFilter = new HashMap<String, List<ReportFilter>>();
				// Within a group of several filters, each filter is listed under every concrete
				// metaclass its provider can yield. A metaclass reached by more than one filter
				// reveals duplicates.
				if (entry.getValue().size() > 1) {
					for (ReportFilter reportFilter : entry.getValue()) {
						mgroot.getSelection("", new Object[] {});
						MegaObject mgDataSourceItem = reportFilter.getReportDataSourceItem();

						     // Check the collection provider
						MegaObject mgobjProvider=  mgDataSourceItem.getCollection("~qyd0fOW9TvwK[TreeSet Collection Provider]", new Object[]{}).get(1);
						if (mgobjProvider.exists()) {			    
						//case Meta Collection Parameter is the collection provider 
						MegaObject mgobjPropType= mgobjProvider.getType( "~ItdgOnxbRfv2[Meta Collection Parameter]");
						if(mgobjPropType.exists()){
							MegaObject mgobjMDCP = mgobjPropType.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[]{}).get(1);
							
							if  (mgobjMDCP.exists()){

								// The collection type and its concrete specializations in all successive levels are collected
								MegaCollection col = mgroot.getSelection("", new Object[] {});
								// A class whose _AbstractionLevel equals "30" is used itself.
								// Otherwise the query collects its sub-metaclasses at any depth
								// whose level equals "30".
								String strAbstractionLevel="30";
								if (mgobjMDCP.getProp("~I10000000910[_AbstractionLevel]").equals(strAbstractionLevel))
								{
									col.insert(mgobjMDCP);
								}
								else{
									String strquery="Select ~P20000000c10[MetaClass] Into @SUBMC1 Where ~F1000000CC40[SuperMetaClass] ="+ mgobjMDCP.megaField();
									strquery=strquery+"\nSelect ~P20000000c10[MetaClass] Into @SUBMC2 Where  ~F1000000CC40[SuperMetaClass] Deeply in @SUBMC1";
									strquery=strquery+"\nSelect ~P20000000c10[MetaClass] From @SUBMC1 Or @SUBMC2 Where ~I10000000910[_AbstractionLevel] = \""+strAbstractionLevel+"\"";
									MegaCollection selectedCollection=mgroot.getSelection(strquery, new Object[] {});
									col.insert(selectedCollection);
								}
								// Filters are listed under the _HexaIdAbs of each collected
								// metaclass.
								for (MegaObject megaobject : col) {
									String strMetaClassHexaId = megaobject.getProp("~H20000000550[_HexaIdAbs]");
									if (mcolClassNameReportFilter.containsKey(strMetaClassHexaId))
									{
										mcolClassNameReportFilter.get(strMetaClassHexaId).add(reportFilter);
									}
									else{
										List<ReportFilter> lReportFilter = new ArrayList<ReportFilter>();
										lReportFilter.add(reportFilter);
										mcolClassNameReportFilter.put(strMetaClassHexaId, lReportFilter);
									}
								}
							}  
						} 
						//The collection provider can also be a meta association end or a query
						else{
							// Check the collection provider
							MegaObject mgobjProvider1=  mgDataSourceItem.getCollection("~qyd0fOW9TvwK[TreeSet Collection Provider]", new Object[]{}).get(1);
							//The filtered class is the class of the association end
							MegaObject mgobjAssociationEnd= mgobjProvider1.getType("~R20000000k10[MetaAssociationEnd]");
							if (mgobjAssociationEnd.exists()){
								MegaObject mgobjMetaClassRef = mgobjAssociationEnd.getCollection("~j0000000C420[MetaClass]", new Object[]{}).get(1);
								if (mgobjMetaClassRef.exists() )
								{
									MegaCollection col = mgroot.getSelection("", new Object[] {});
									String strAbstractionLevel = "30";
									if (mgobjMetaClassRef.getProp("~I10000000910[_AbstractionLevel]").equals(strAbstractionLevel))
									{
										col.insert(mgobjMetaClassRef);
									}
									else{
										String strquery="Select ~P20000000c10[MetaClass] Into @SUBMC1 Where ~F1000000CC40[SuperMetaClass] ="+ mgobjMetaClassRef.megaField();
										strquery=strquery+"\nSelect ~P20000000c10[MetaClass] Into @SUBMC2 Where  ~F1000000CC40[SuperMetaClass] Deeply in @SUBMC1";
										strquery=strquery+"\nSelect ~P20000000c10[MetaClass] From @SUBMC1 Or @SUBMC2 Where ~I10000000910[_AbstractionLevel] = \""+strAbstractionLevel+"\"";
										MegaCollection selectedCollection=mgroot.getSelection(strquery, new Object[] {});
										col.insert(selectedCollection);
									}
									for (MegaObject megaobject : col) {
										String strMetaClassHexaId = megaobject.getProp("~H20000000550[_HexaIdAbs]");
										if (mcolClassNameReportFilter.containsKey(strMetaClassHexaId))
										{
											mcolClassNameReportFilter.get(strMetaClassHexaId).add(reportFilter);
										}
										else{
											List<ReportFilter> lReportFilter = new ArrayList<ReportFilter>();
											lReportFilter.add(reportFilter);
											mcolClassNameReportFilter.put(strMetaClassHexaId, lReportFilter);
										}
									}
								}
							}else{
								// Check the collection provider
								MegaObject mgobjProvider2=  mgDataSourceItem.getCollection("~qyd0fOW9TvwK[TreeSet Collection Provider]", new Object[]{}).get(1);
								//The filtered class is the collection type of the query
								MegaObject mgobjQuery= mgobjProvider2.getType("~aHXaGCfyhuF0[Query]");
								if (mgobjQuery.exists()){
                                    MegaObject mgobjMDCP = mgobjQuery.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[]{}).get(1);
									if  (mgobjMDCP.exists()){
										MegaCollection col = mgroot.getSelection("", new Object[] {});
										String strAbstractionLevel="30";
										if (mgobjMDCP.getProp("~I10000000910[_AbstractionLevel]").equals(strAbstractionLevel))
										{
											col.insert(mgobjMDCP);
										}
										else{
											String strquery="Select ~P20000000c10[MetaClass] Into @SUBMC1 Where ~F1000000CC40[SuperMetaClass] ="+ mgobjMDCP.megaField();
											strquery=strquery+"\nSelect ~P20000000c10[MetaClass] Into @SUBMC2 Where  ~F1000000CC40[SuperMetaClass] Deeply in @SUBMC1";
											strquery=strquery+"\nSelect ~P20000000c10[MetaClass] From @SUBMC1 Or @SUBMC2 Where ~I10000000910[_AbstractionLevel] = \""+strAbstractionLevel+"\"";
											MegaCollection selectedCollection=mgroot.getSelection(strquery, new Object[] {});
											col.insert(selectedCollection);
										}
										for (MegaObject megaobject : col) {
											String strMetaClassHexaId = megaobject.getProp("~H20000000550[_HexaIdAbs]");
											if (mcolClassNameReportFilter.containsKey(strMetaClassHexaId))
											{
												mcolClassNameReportFilter.get(strMetaClassHexaId).add(reportFilter);
											}
											else{
												List<ReportFilter> lReportFilter = new ArrayList<ReportFilter>();
												lReportFilter.add(reportFilter);
												mcolClassNameReportFilter.put(strMetaClassHexaId, lReportFilter);
											}
										}
									}
								}
							}
						}
						}
					}
				    // for all keys, check the size of the table
					Set<Entry<String, List<ReportFilter>>> setClassObject = mcolClassNameReportFilter.entrySet();
					for (Entry<String, List<ReportFilter>> entrySetClassObject : setClassObject) {
						if (entrySetClassObject.getValue().size() > 1) {
							// get the table
							List<ReportFilter> filterContainer =  entry.getValue();
							// set the first element as a reference (only if this element isn't
							// already considered as a duplicate)
							ReportFilter mainElement = filterContainer.get(0);
							// The group's first filter becomes the reference unless it is already
							// a duplicate. The group's filters at positions 1 to n-1 are then
							// marked duplicate and attached to it, n being the number of filters
							// sharing the metaclass.
							if (mainElement.isDuplicate() == false) {
								// All the other elements in the list are duplicates, so we hide them
								for (int i = 1; i < entrySetClassObject.getValue().size(); i++) {
									ReportFilter duplicateElement = filterContainer.get(i);
									duplicateElement.setDuplicate(true);
									mainElement.addDuplicateFilter(duplicateElement);
								}
							}
						}
					}
				}
			}	    
			
			List<ReportFilter> lReportFilterForInitialization = m_jvobjReportTreeView.getReportFilters();
			for (ReportFilter reportFilter :lReportFilterForInitialization){
				boolean bComputeFilter = true;
				// A filter is computed unless part 1 exists, mentions "FILTERS", and contains
				// neither the filter id nor the _HexaIdAbs of the filter's source. Example: part 1
				// "FILTERS:F1" computes F1 and skips F2, unless F2's source id appears in it.
				if (!((strContentsAndInputsSplit.length==2) && strContentsAndInputsSplit[1].contains("FILTERS"))){
					bComputeFilter = true;
				}
				else if (strContentsAndInputsSplit[1].contains(reportFilter.getReportFilterID())){
					bComputeFilter = true;
				}
				else{
					bComputeFilter = false;
					//Check if the filter source ID is found
					if (reportFilter.getReportFilterSource()!=null && strContentsAndInputsSplit[1].contains(reportFilter.getReportFilterSource().getProp("~H20000000550[_HexaIdAbs]"))){
						bComputeFilter = true;
					}
				}
				if (bComputeFilter){

					// The set and the full content string must be given before the initial values
					// are built.
					reportFilter.setDataSource(m_mgobjTreeSet);
					//Concatenation of the content and the data source: need to have them to compute the filter
					reportFilter.setContentAndDataSource(strContentsAndInputs);
					if(reportFilter.isXMLReportFilter()){
						reportFilter.buildInitialValues_XML();
					}
					else{
						
						reportFilter.buildInitialValues_MegaObject(strAnalysisXML);
					}

					// Only reference filters receive the immediate refresh value; duplicates are
					// hidden instead.
					if (!reportFilter.isDuplicate()) {
						
						if (!strImmediateRefreshValue.equals("")) {
							//The immediate value is not set for the duplicates
							reportFilter.setImmediateRefreshValue(strImmediateRefreshValue);
						}
					}
					if (reportFilter.isDuplicate()){
						reportFilter.hideFilter();
					}
					
					// Only computed filters are kept, and only these take part in node filtering
					// and in the filter pane.
					m_lReportFilter.add(reportFilter);
				}
			}
	    }
		
		
		public MegaRoot getRoot() {
			return m_mgRoot;
		}
		
		public boolean isVirtual() {
			return m_bIsVirtual;
		}
		
		public String getTreeSetField(){
			return m_strMegaField;
		}
		
		public List<ReportFilter> getReportFilters(){
			return m_lReportFilter;
		}
				
		/**
		 * Records the node's metaclass under each of its TreeSet properties, creating the
		 * metaclass collection the first time a property is seen; each metaclass is inserted once
		 * per property.
		 */
		public void getPropertiesForMetaclasses(MegaRoot mgroot, TreeSetNode tsNode, Map<String, MegaCollection> mPropertiesMetaclasses){
			MegaCollection mgcolTreeSetProperties=getPropertiesFromNode(tsNode.getTreeSetNode());
	
			for (Iterator iterTreeSetProperties = mgcolTreeSetProperties.iterator(); iterTreeSetProperties.hasNext();) {
				MegaObject mgobjTreeSetProperty = (MegaObject)iterTreeSetProperties.next();
				String strField=mgobjTreeSetProperty.megaField();
				if (mPropertiesMetaclasses.containsKey(strField)){
					if (!mPropertiesMetaclasses.get(strField).get(tsNode.getTreeSetNodeObjectType().getID()).exists()){
						mPropertiesMetaclasses.get(strField).insert(tsNode.getTreeSetNodeObjectType());
					}
				}
				else{
					MegaCollection mgcolMetaclass = mgroot.getSelection("~P20000000c10[MetaClass]", new Object[]{strMAttShortName});
					mgcolMetaclass.insert(tsNode.getTreeSetNodeObjectType());
					mPropertiesMetaclasses.put(strField, mgcolMetaclass);
				}
			}
			mgcolTreeSetProperties.release();				
		}
		
		
		// bIsFilteredRepart: [0] filtered, [1] filter coming from a loop, [2] last node linked to the filter
		public void isNodeFiltered(MegaObject mgobjTree, boolean bHasFilter, boolean[] bIsFilteredRepart){
			// Without an active filter, the node is not filtered. With filters, each initialized
			// filter fills the three flags, and one filter reporting the first two as true filters
			// the node at once. If none did, the node is still filtered unless some filter
			// reported the first flag false and the second true.
			bIsFilteredRepart[0]=false;
			if (bHasFilter){
				boolean bIsGoodForNotCurrentSelectionLevel=false;
				boolean[] bIsFiltered = new boolean[]{false,false, false};
				for (ReportFilter reportFilter :m_lReportFilter){
					if (!reportFilter.isFilterInitialized()){
						continue;
					}
					if (reportFilter.isFromLoop()){
						// Set as soon as any initialized filter comes from a loop, whatever that
						// filter's result.
						bIsFilteredRepart[1]=true;
					}
					reportFilter.isFilteredForTreeSet(mgobjTree,bIsFiltered);
					if (bIsFiltered[0]&& bIsFiltered[1]){
						if (bIsFiltered[2]){
							bIsFilteredRepart[2]=true;
						}
						bIsFilteredRepart[0]=true;
						break;
					}
					else if ((!bIsFiltered[0]) && bIsFiltered[1]){
						bIsGoodForNotCurrentSelectionLevel=true;
					}
				}
				if(!bIsFilteredRepart[0] && !bIsGoodForNotCurrentSelectionLevel){
					bIsFilteredRepart[0]=true;
				}
			}
			
			
		}

		 /**
		  * Walks from a node up to the root, setting every ancestor's filtered flag to the given
		  * value. Ancestors reached with false, or not filtered before the call, are marked as
		  * needed for a path, so buildTreeSetView keeps them.
		  */
		 public void setTreeNodeAsNotFilteredRec(StudioReportV2TreeUtilities.TreeNode<TreeSetNode> tnNode, boolean bIsFiltered){
			
			if (!bIsFiltered || !tnNode.getData().isFiltered()){
				tnNode.getData().setShouldBeDisplayedForAPath(true);
			}

			tnNode.getData().setIsFiltered(bIsFiltered);

			if (tnNode.getParent()!=null){
				setTreeNodeAsNotFilteredRec(tnNode.getParent(), bIsFiltered);
			}

		}
		
		
		/**
		 * Recursively adds the children of a generated node below treeSetNode, applies the report
		 * tree node settings, files the children for columns, collects property metaclasses and
		 * computes filtering. mColumnHeaderId and mCellIdCollObjParentNode are shared by the whole
		 * recursion from one top node, so a header or cell id parent must be visited before the
		 * content nodes it applies to.
		 */
		public void getAllTreeSetNodes(MegaRoot mgroot, StudioReportV2TreeUtilities.TreeNode<TreeSetNode> treeSetNode, MegaObject   mgobjTreeSetNode, Map<String, MegaCollection> mPropertiesMetaclasses, int[] iStateFiltered, boolean bHasFilter, int iGroupNb, int iDepth, Map<String, String> mColumnHeaderId, Map<String, StudioReportV2TreeUtilities.TreeNode<TreeSetNode>> mCellIdCollObjParentNode){
			// When iGroupNb is 0, all the nodes are retrieved; otherwise the depth of the tree is limited
			if (iGroupNb==0 || iGroupNb-iDepth>=0){
				// Children are added in Order, then short-name order.
				MegaCollection mgcolMPathChild = mgobjTreeSetNode.getCollection(strMAETreeSetResultTreeSetNodeChild, new Object[]{"~410000000H00[Order]", strMAttShortName});
				if (mgcolMPathChild.size()>0) {
					for (Iterator iterMPathChild = mgcolMPathChild.iterator(); iterMPathChild.hasNext();) {
						MegaObject mgobjTreeSetNodeChild = (MegaObject)iterMPathChild.next();
						// The child sits one level below iDepth, which counts only visible
						// ancestors.
						TreeSetNode tsNodeChild= new TreeSetNode(mgobjTreeSetNodeChild, iDepth+1);
						// Each report tree node attaches its property settings, but only to nodes
						// from its own TreeSet Collection.
						for (ReportTreeNode reportTreeNode :m_jvobjReportTreeView.getReportTreeNodes()){
							reportTreeNode.setReportTreeNodeAttributes(tsNodeChild);
						}
						StudioReportV2TreeUtilities.TreeNode<TreeSetNode> tsnNode = treeSetNode.addChild(tsNodeChild);
						
						for (Column column :m_jvobjReportTreeView.getColumns()){
							if (column.getType().equals(TypeOfProperty.PROPERTYCOLUMN)){
									for (CellContent content :column.getCellContents()){
									
									// Property column: a node from a content's collection is filed
									// on its first visible parent, so a node's value appears on
									// the row of that parent.
									if (content.getCollection().sameID(tsNodeChild.getTreeSetCollection())) {
								if (!tsnNode.isRoot() && tsnNode.getParent()!=null){
											tsnNode.getFirstVisibleParent().addChildForColumn(column.getColumnId()+"_"+content.getCellId(),tsnNode);
										}
									}
								}
							}
							else if (column.getType().equals(TypeOfProperty.COLLCOLUMN)){
								MegaObject mgobjColumnHeader = column.getColumnHeader();
								MegaObject mgobjTreeSetNodeObject = tsNodeChild.getTreeSetNodeObjectFromRef();
								// A node from the header collection becomes a header object of the
								// column, and the current header for the cell id objects that
								// follow.
								if (mgobjColumnHeader.sameID(tsNodeChild.getTreeSetCollection())) {
									HeaderObject headerObject= new HeaderObject(mgobjTreeSetNodeObject);
									
									column.addHeaderObject(mgobjTreeSetNodeObject.getProp("~H20000000550[_HexaIdAbs]"), headerObject);
									mColumnHeaderId.put(column.getColumnId(), mgobjTreeSetNodeObject.getProp("~H20000000550[_HexaIdAbs]"));
								}
								
								MegaObject mgobjColumnCellIdObject = column.getCellIdCollObject();
								// Cell id objects are added to the current header; one met before
								// any header is dropped.
								if (mgobjColumnCellIdObject!=null && mgobjColumnCellIdObject.sameID(tsNodeChild.getTreeSetCollection())){
									String strColumnHeaderID=mColumnHeaderId.get(column.getColumnId());
									if (strColumnHeaderID!=null){
										HeaderObject headerObject=column.getHeaderObject(strColumnHeaderID);
										headerObject.addCellIdObject(mgobjTreeSetNodeObject);
									}
								}
								
								if (mgobjColumnCellIdObject!=null && !mgobjColumnCellIdObject.sameID(tsNodeChild.getTreeSetCollection())){
									MegaObject mgobjColumnCellIdObjectMC = column.getCellIdCollObjectMC();
									// A node from another collection whose object's class is a
									// subclass of the cell id metaclass becomes the column's
									// current cell id parent.
									if (mgobjColumnCellIdObjectMC!=null && (Boolean)(mgobjTreeSetNodeObject.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[] {mgobjColumnCellIdObjectMC.megaField()}))){
										mCellIdCollObjParentNode.put(column.getColumnId(), tsnNode);
									}
								}
								for (CellContent content :column.getCellContents()){
									if (content.getCollection().sameID(tsNodeChild.getTreeSetCollection())){
										StudioReportV2TreeUtilities.TreeNode<TreeSetNode> tsnCellIdParent=mCellIdCollObjParentNode.get(column.getColumnId());
										String strCellIdParentId=tsnCellIdParent==null ? null : (tsnCellIdParent.getData().getTreeSetNodeObjectFromRef()).getProp("~H20000000550[_HexaIdAbs]");
										// Chooses the key and the target row. Example: column
										// "C1", a cell id parent object with _HexaIdAbs "H1" and
										// content "K1" give key "C1_H1_K1", filed on the parent's
										// first visible parent. With no parent yet, the key is
										// "C1_K1", filed on the node's own first visible parent.
										StudioReportV2TreeUtilities.TreeNode<TreeSetNode> tsnCellIdParentVisibleFirst= tsnCellIdParent==null ? tsnNode.getFirstVisibleParent() : tsnCellIdParent.getFirstVisibleParent();
										String strColumnIdCellId;
										if (strCellIdParentId!=null){
											strColumnIdCellId=column.getColumnId()+"_"+strCellIdParentId+"_"+content.getCellId();
										}
										else{
											strColumnIdCellId=column.getColumnId()+"_"+content.getCellId();
										}
										tsnCellIdParentVisibleFirst.addChildForColumn(strColumnIdCellId,tsnNode);
									}
								}
							}
						}
						// Flags filled by isNodeFiltered: filtered, from a loop, and last node
						// linked to the filter.
						boolean[] bIsFiltered = new boolean[]{false,false, false};
						if (!tsNodeChild.isFolder()){
							if (mPropertiesMetaclasses!=null && tsNodeChild.isVisible()){			
								getPropertiesForMetaclasses(mgroot, tsNodeChild, mPropertiesMetaclasses);
							} 
							isNodeFiltered(mgobjTreeSetNodeChild, bHasFilter, bIsFiltered);
						}
						else{
							// A folder inherits its parent's filtered flag and is not tested
							// itself.
							bIsFiltered[0]=treeSetNode.getData().isFiltered();
						}
						tsNodeChild.setIsFiltered(bIsFiltered[0]);
						if (bIsFiltered[1]){
							if (bIsFiltered[0]){
							MegaCollection mgcoChildChild = mgobjTreeSetNodeChild.getCollection(strMAETreeSetResultTreeSetNodeChild, new Object[]{});
							if (mgcoChildChild.size()>0 && mgobjTreeSetNodeChild.getProp(strMAttTreeSetCollSource).equals((mgcoChildChild.get(1)).getProp(strMAttTreeSetCollSource)))
									bIsFiltered[0]=false;
							}
						}
						// The children are not browsed below the last node linked to the filter
						if (!bIsFiltered[2]){
							// Invisible nodes pass the same depth to their children and visible
							// nodes one more, so any depth limit counts only visible levels.
							int iDepthChild=iDepth;
							if (!tsNodeChild.isVisible()){
								iDepthChild=iDepth+0;}
							else{
								iDepthChild=iDepth+1;
							}
									getAllTreeSetNodes(mgroot, tsnNode, mgobjTreeSetNodeChild, mPropertiesMetaclasses, iStateFiltered, bHasFilter, iGroupNb,iDepthChild,mColumnHeaderId, mCellIdCollObjParentNode);
						}
					}
				}
			}
		}
		
		
		/**
		 * Generates the set, builds the tree and reports its state through the arrays. Returns
		 * null when no set was resolved, and also when the generated set has no node.
		 */
		public StudioReportV2TreeUtilities.TreeNode<TreeSetNode> getTreeSetValues(MegaCOMObject context, Map<String, MegaCollection> mPropertiesMetaclasses, int[] iState, int[] iStateFiltered, int[] iNumberOfNodes) throws Exception{
			if (m_mgobjTreeSet!=null){
				MegaRoot mgroot = m_mgobjTreeSet.getRoot();
				boolean bHasFilter=false;
				// Filtering is active as soon as one filter is initialized.
				for (ReportFilter reportFilter :m_lReportFilter){
					if (reportFilter.isFilterInitialized()){
						bHasFilter=true;
						break;}
				}
				
				// Zero, so getAllTreeSetNodes never limits the depth.
				int iGroupNb = 0;
				int iDepth;
				StudioReportV2TreeUtilities.TreeNode<TreeSetNode> tsnRoot = null;
				MegaObject mgobjTreeSet = null;
					try{
				// Generation failures are reported and rethrown, with the set's field in the
				// message.
				mgobjTreeSet = m_mgobjTreeSet.getCollection(strTreeSetCreate, new Object[]{}).get(1);
				mgobjTreeSet.callMethod("~OlZasAvQUXeS[LoadNodes]", new Object[]{});
				} catch  (Exception cause)  {
					String strErrorMsg="TreeSet '"+m_mgobjTreeSet.megaField()+"' generation failed.";
					MegaException e = new MegaException(strErrorMsg, MegaException.Mode.APPLICATIF);
					e.setStackTrace(cause.getStackTrace());
					MegaErrorManager.getErrorManager(mgroot).exceptionReport(e);
				
					throw new Exception(strErrorMsg);
				}
				
				// Only the exact value "1" means truncated.
				boolean bIsTruncated =mgobjTreeSet.getProp(strMAttIsTruncated).equals("1");
				MegaCollection mgcolMPath = mgobjTreeSet.getCollection(strMAETreeSetResultNode, new Object[]{"~410000000H00[Order]"});
				int iNumberOfMAP = mgcolMPath.size();
				// A single top node becomes the root. Several top nodes are placed under a virtual
				// folder root at level 1, each of them at level 2.
				if (iNumberOfMAP==1){
					MegaObject mgobjTreeSetNodeInformal = mgcolMPath.get(1);
					TreeSetNode tsNode = new TreeSetNode(mgobjTreeSetNodeInformal, 1);
					for (ReportTreeNode reportTreeNode :m_jvobjReportTreeView.getReportTreeNodes()){
						reportTreeNode.setReportTreeNodeAttributes(tsNode);
					}
					tsnRoot = new StudioReportV2TreeUtilities.TreeNode<TreeSetNode>(tsNode);
					boolean[] bIsFiltered = new boolean[]{false, false, false};
					if (!tsNode.isFolder()){
						if (mPropertiesMetaclasses!=null && tsNode.isVisible()){			
							getPropertiesForMetaclasses(mgroot, tsNode, mPropertiesMetaclasses);
						} 
						isNodeFiltered(mgobjTreeSetNodeInformal, bHasFilter, bIsFiltered);
					}
					else{
						//A root folder with several children is displayed
						if (mgobjTreeSetNodeInformal.getCollection(strMAETreeSetResultTreeSetNodeChild, new Object[]{}).size()>1){
							tsNode.setIsVisible(true);
						}
						bIsFiltered[0]=false;
					}
					if (!bIsFiltered[0]){
						// only one non-filtered is needed to display the whole treeset
						iState[0]=0;
						
					}
					tsNode.setIsFiltered(bIsFiltered[0]);
					 iDepth=1;
					 // An invisible root starts its children at depth 0 and resets the state to 1,
					 // so an unfiltered hidden root does not by itself make the tree displayable;
					 // the checks after traversal decide.
					 if (!tsNode.isVisible()) {
						 iDepth=0;
						 iState[0]=1;
					 }
					 
					 getAllTreeSetNodes(mgroot, tsnRoot, mgobjTreeSetNodeInformal, mPropertiesMetaclasses, iState, bHasFilter, iGroupNb,iDepth, new HashMap<String, String>(), new HashMap<String, StudioReportV2TreeUtilities.TreeNode<TreeSetNode>>());
				}
				else if (iNumberOfMAP>1){
					
					// Named "" and given the folder picture. It stays filtered until
					// setTreeNodeAsNotFilteredRec clears it from one of its children.
					TreeSetNode tsNode = new TreeSetNode("", 1);
					tsNode.addPicture("report_folder.png");
					tsnRoot = new StudioReportV2TreeUtilities.TreeNode<TreeSetNode>(tsNode);
					
					boolean[] bIsFiltered = new boolean[]{false,false, false};
					for (Iterator iterMPath = mgcolMPath.iterator(); iterMPath.hasNext();) {
						MegaObject mgobjTreeSetNodeInformal = (MegaObject)iterMPath.next();
						tsNode = new TreeSetNode(mgobjTreeSetNodeInformal, 2);
						for (ReportTreeNode reportTreeNode :m_jvobjReportTreeView.getReportTreeNodes()){
							reportTreeNode.setReportTreeNodeAttributes(tsNode);
						}
						StudioReportV2TreeUtilities.TreeNode<TreeSetNode> tsn = tsnRoot.addChild(tsNode);

						bIsFiltered = new boolean[]{false,false, false};
						if (!tsNode.isFolder()){
							if (mPropertiesMetaclasses!=null && tsNode.isVisible()){			
								getPropertiesForMetaclasses(mgroot, tsNode, mPropertiesMetaclasses);
							} 
							isNodeFiltered(mgobjTreeSetNodeInformal, bHasFilter, bIsFiltered);
						}
						else{
							bIsFiltered[0]=false;
						}
						if (!bIsFiltered[0]){
							iState[0]=0;
						}
						tsNode.setIsFiltered(bIsFiltered[0]);
						iDepth=2;
						if (!tsNode.isVisible())
							iDepth=1;
						getAllTreeSetNodes(mgroot, tsn,mgobjTreeSetNodeInformal, mPropertiesMetaclasses,iState, bHasFilter, iGroupNb,iDepth, new HashMap<String, String>(),new HashMap<String, StudioReportV2TreeUtilities.TreeNode<TreeSetNode>>());
					}
				}
				
				// Marks filtering as active for buildTreeSetView whenever any filter is
				// initialized.
				boolean bHasInitializedFilter=false;
				for (ReportFilter reportTreeViewFilter :m_lReportFilter){
					if (reportTreeViewFilter.isFilterInitialized()){
						bHasInitializedFilter=true;
						iStateFiltered[0]=1;
					}
				}
				// Without filter, the tree is displayed if one visible node is not filtered
				if (tsnRoot!=null && bHasInitializedFilter!=true) {
					// Without a filter, the tree is displayable as soon as one visible node is
					// unfiltered.
					boolean bIsDisplayAllowed = false;
					Iterator<StudioReportV2TreeUtilities.TreeNode<TreeSetNode>> iteTree = tsnRoot.iterator();
					while (iteTree.hasNext() && !bIsDisplayAllowed) {
						StudioReportV2TreeUtilities.TreeNode<TreeSetNode> tsn = iteTree.next();
						if (((tsn.getData().isFiltered()==false)) && ((tsn.getData().isVisible()))) {
							bIsDisplayAllowed = true;
							iState[0]=0;
						}
					}
				}else if (tsnRoot!=null){
					// With filters, each unfiltered node marks its ancestors as unfiltered and
					// needed. Each filtered node marks its ancestors as filtered, though those not
					// filtered before still become needed. A later call overwrites an earlier
					// flag, so an ancestor's final flag follows its last descendant in iteration
					// order.
					for (StudioReportV2TreeUtilities.TreeNode<TreeSetNode> tsn : tsnRoot){
						if (tsn.getData().isFiltered()==false){
							if ((tsn.getData()).isVisible()) iState[0]=0;
							if (tsn.getParent()!=null){
								setTreeNodeAsNotFilteredRec(tsn.getParent(),false);
							}
						} else if (tsn.getData().isFiltered()==true&& tsn.getParent()!=null){
									setTreeNodeAsNotFilteredRec(tsn.getParent(),true);
						}
					}						
				}
					
				//Data explosion management
				if (bIsTruncated){
					// Truncation adds 2 to the state. Example: 0 becomes 2 (limit message and
					// tree), and 1 becomes 3 (limit message and empty table).
					iState[0]=iState[0]+2;
					iNumberOfNodes[0]=new Integer(mgobjTreeSet.getProp(StudioReportV2Tree.strMAttNodeCountLimit)).intValue();
				}
				return tsnRoot;			
			}
		    
			return null;
		}
		
	}
	
	/**
	 * In-memory data of one generated node: the node, the referenced object and its metaclass, the
	 * source collection, level, flags, and property values keyed by TreeSet property field.
	 * Virtual nodes built from a name have none of the repository data.
	 */
	static public class TreeSetNode{
		private MegaObject m_mgobjTreeSetNodeInformal  = null;
		private MegaObject m_mgobjTreeSetNodeObjectFromRef  = null;
		private MegaObject m_mgobjTreeSetNodeObjectType  = null;
		private String m_strTreeSetCollection="";
		private String m_strTreeSetNodeName = "";
		private String m_strPicture="";
		private int m_iLevel;
		private boolean m_bIsVirtual=false;
		private boolean m_bIsFolder=false;
		private boolean m_bIsVisible=true;
		/**
		 * Starts as true. Traversal sets it for real nodes, so a node that traversal never reaches
		 * counts as filtered.
		 */
		private boolean m_bIsFiltered=true;
		private boolean m_bShouldBeDisplayedForAPath=false;
		
		/**
		 * Display values by property field. The internal map holds the internal values of enum,
		 * date, collection and object properties, plus "PIC_" and "COLOR_" entries by field.
		 */
		private Map<String, String> m_mNodeProperties = new HashMap<String, String>();
		private Map<String, String> m_mNodePropertiesInternal = new HashMap<String, String>();

		private Map<String, TypeOfItem> m_mNodePropertiesTypeOfItem = new HashMap<String, TypeOfItem>();
		/**
		 * Maps an enum property field to the field of its MetaAttribute.
		 */
		private Map<String, String> m_mNodePropertiesMetaAttributes = new HashMap<String, String>();
		/**
		 * Maps an item field to "reportTreeProperty##settings##order"; filled by
		 * ReportTreeNode.setReportTreeNodeAttributes.
		 */
		private Map<String, String> m_mNodeInfos = new HashMap<String, String>();
	

		public TreeSetNode(MegaObject mgobjTreeSetNode, int iLevel){
			m_mgobjTreeSetNodeInformal = mgobjTreeSetNode;
			// The object behind the generated node is looked up by the node's id, and its class
			// gives the metaclass used by getPropertiesForMetaclasses.
			m_mgobjTreeSetNodeObjectFromRef = mgobjTreeSetNode.getRoot().getObjectFromID(mgobjTreeSetNode.getID());
			m_mgobjTreeSetNodeObjectType =  mgobjTreeSetNode.getRoot().getCollection("~P20000000c10[MetaClass]", new Object[]{}).get(m_mgobjTreeSetNodeObjectFromRef.getClassID());
			m_strTreeSetCollection = m_mgobjTreeSetNodeInformal.getProp(strMAttTreeSetCollSource);	
			m_iLevel=iLevel;
			m_bIsFolder=m_mgobjTreeSetNodeInformal.getProp(StudioReportV2Tree.strMAttIsFolder).equals("Y");
			m_bIsVisible=m_mgobjTreeSetNodeInformal.getProp(strMAttTreeSetCollIsVisible).equals("Y");
			
			// Folders read no properties; they show their short name with the folder picture.
			if (!m_bIsFolder){
				computeNodeProperties();
			}
			else{
				m_strTreeSetNodeName=m_mgobjTreeSetNodeInformal.getProp(strMAttShortName);
				m_strPicture="report_folder.png";
			}
		}
		
		/**
		 * Virtual nodes have no repository objects; only their name, level and picture are used.
		 */
		public TreeSetNode(String strTreeSetNodeName, int iLevel){
			m_bIsVirtual=true;
			m_strTreeSetNodeName=strTreeSetNodeName;
			m_iLevel=iLevel;
		}
		
		/**
		 * For each node property, stores the type and display value. Enum, date, collection and
		 * object types also store the internal value; enums add a picture or colour and their
		 * MetaAttribute, and objects add the icon URL of the referenced object.
		 */
		private void computeNodeProperties(){
			MegaCollection mgcolTreeSetProperties=getPropertiesFromNode(m_mgobjTreeSetNodeInformal);

			for (Iterator iterTreeSetProperties = mgcolTreeSetProperties.iterator(); iterTreeSetProperties.hasNext();) {
				MegaObject mgobjTreeSetProperty = (MegaObject)iterTreeSetProperties.next();
				MegaObject[] metaAttribute= new MegaObject[1];
				TypeOfItem tItem = getTreeSetItemType(mgobjTreeSetProperty, metaAttribute);
				if (tItem.equals(TypeOfItem.OBJECT)){
					
					// Object properties keep the display value rather than the internal id.
					m_mNodeProperties.put(mgobjTreeSetProperty.megaField(), (String)m_mgobjTreeSetNodeInformal.getProp(mgobjTreeSetProperty.megaField(),"display"));
				}else{
					if (tItem.equals(TypeOfItem.NUMINT))	{
						m_mgobjTreeSetNodeInformal.getProp(mgobjTreeSetProperty.megaField());
					}
					m_mNodeProperties.put(mgobjTreeSetProperty.megaField(), getValue(m_mgobjTreeSetNodeInformal, mgobjTreeSetProperty, tItem));
				}
				m_mNodePropertiesTypeOfItem.put(mgobjTreeSetProperty.megaField(), tItem);

				if (tItem.equals(TypeOfItem.ENUM) || tItem.equals(TypeOfItem.DATE)|| tItem.equals(TypeOfItem.COLLECTION)|| tItem.equals(TypeOfItem.OBJECT)){
					String strInternal=m_mgobjTreeSetNodeInformal.getProp(mgobjTreeSetProperty.megaField());
					m_mNodePropertiesInternal.put(mgobjTreeSetProperty.megaField(),strInternal);
					if (tItem.equals(TypeOfItem.ENUM)){
						String[] strPictureAndColor=new String[]{"",""};
						// Picture and colour are stored as "PIC_" and "COLOR_" entries through
						// fillMapWithPicAndColor, using the context held in the static m_context.
						StudioReportV2Graph.getPicture(m_context, strPictureAndColor, m_mgobjTreeSetNodeInformal, mgobjTreeSetProperty);
						StudioReportV2Graph.fillMapWithPicAndColor(strPictureAndColor, m_mNodePropertiesInternal, mgobjTreeSetProperty);
					}
					else if (tItem.equals(TypeOfItem.OBJECT)){
						MegaObject mgobj= m_mgobjTreeSetNodeInformal.getRoot().getObjectFromID(strInternal);
						if (mgobj.exists()){
							String strPictureURL = AnalysisRenderingToolbox.getObjectIconURL(mgobj, m_context);
							if (!strPictureURL.equals("")){
								// Only a non-empty icon URL of an existing object is stored.
								m_mNodePropertiesInternal.put("PIC_" + mgobjTreeSetProperty.megaField(), strPictureURL);
							}
						}
						mgobj.release();
					
					}


						if (tItem.equals(TypeOfItem.ENUM)){
							// Store the MegaAttribute of the enumeration for further access
							if (metaAttribute[0]!=null)
								m_mNodePropertiesMetaAttributes.put(mgobjTreeSetProperty.megaField(),metaAttribute[0].megaField());
						}
					// The MetaAttribute found by getTreeSetItemType is released after use; only
					// its field string is kept.
					if (metaAttribute[0]!=null)
						metaAttribute[0].release();

				}
				
				
			}
			mgcolTreeSetProperties.release();

				}
		
		public MegaObject getTreeSetNode(){
			return m_mgobjTreeSetNodeInformal;
		}
		
		public MegaObject getTreeSetNodeObjectFromRef(){
			return m_mgobjTreeSetNodeObjectFromRef;
		}
		
		public MegaObject getTreeSetNodeObjectType(){
			return m_mgobjTreeSetNodeObjectType;
		}
		
		public String getTreeSetCollection(){
			return m_strTreeSetCollection;
		}
		
		public int getLevel(){
			return m_iLevel;
		}
		
		public Map<String, String> getNodeProperties(){
			return m_mNodeProperties;
		}
		
		public Map<String, String> getNodePropertiesInternal(){
			return m_mNodePropertiesInternal;
		}

		public boolean hasAttFromProperty(String strIdProperty){
			return m_mNodePropertiesMetaAttributes.containsKey(strIdProperty);
		}
		
		public String getAttFromProperty(String strIdProperty){
			return m_mNodePropertiesMetaAttributes.get(strIdProperty);
		}

		public Map<String, TypeOfItem> getNodeTypeOfItem(){
			return m_mNodePropertiesTypeOfItem;
		}
		
		public boolean isVirtual() {
			return m_bIsVirtual;
		}
		
		public void setIsVirtual(boolean bIsVirtual){
			m_bIsVirtual=bIsVirtual;
		}
		
		public boolean isFolder() {
			return m_bIsFolder;
		}
		
		public void setIsVisible(boolean bIsVisible){
			m_bIsVisible=bIsVisible;
		}
		
		public boolean isVisible(){
			return m_bIsVisible;
		}
		
		public void setTreeSetNodeName(String strTreeSetNodeName){
			m_strTreeSetNodeName=strTreeSetNodeName;
		}
		
		public String getTreeSetNodeName(){
			return m_strTreeSetNodeName;
		}
		
		public void addPicture(String strPath){
			m_strPicture=strPath;
		}
		
		public String getPicture(){
			return m_strPicture;
		}
		
		public void  setIsFiltered(boolean bIsFilterd){
			m_bIsFiltered=bIsFilterd;
		}
		
		public boolean isFiltered(){
			return m_bIsFiltered;
		}
		
		public void setShouldBeDisplayedForAPath(boolean bShouldBeDisplayedForAPath){
			m_bShouldBeDisplayedForAPath=bShouldBeDisplayedForAPath;
		}
		
		public boolean shouldBeDisplayedForAPath(){
			return m_bShouldBeDisplayedForAPath;
		}
		
		/**
		 * Stores "reportTreeProperty##settings##order" under the item field, and readers split it
		 * on "##" and take parts 0, 1 and 2. The settings use "&&", so they do not break this
		 * split.
		 */
		public void setPropertyInfos(String strReportTreeProperty, String strPropertyShortName,String strDisplayInTooltips,String strOrder){
			m_mNodeInfos.put(strReportTreeProperty, strPropertyShortName.concat("##").concat(strDisplayInTooltips).concat("##").concat(strOrder));
		}
		
		public String getPropertyInfos(String strReportTreeProperty){
			return m_mNodeInfos.get(strReportTreeProperty);
		}
		
	}
	
	/**
	 * Configuration of one report tree view, read once from the repository or from XML: renderer,
	 * columns, report tree nodes, filters and style conditions.
	 */
	static public class ReportTreeView extends ReportReusableContent{
		private MegaObject m_mgobjReportTreeView = null;
		private MegaObject m_mgobjReportTreeSetDefinition = null;
		private MegaObject m_mgobjReportTreeSet = null;
		private boolean m_bIsVirtualTreeSet = false;
		private String m_sCollections = "", m_sProperties = "";
		private List<ReportTreeNode> m_lReportTreeNode = new ArrayList<ReportTreeNode>();
		private List<ReportStyleCondition> m_lReportStyleConditionsTree = new ArrayList<ReportStyleCondition>();
		private String m_strRendererToDisplay="";
		private List<Column> lColumns = new ArrayList<Column>();
		
		
		/**
		 * Reads the view from the repository. A view without a Report Data Source is reported and
		 * throws.
		 */
		public ReportTreeView(MegaObject mgobjReportTreeView) throws Exception {
			m_tContent=TypeOfReusableContent.TREE;
			m_strReportReusableContentId=mgobjReportTreeView.getProp("~H20000000550[_HexaIdAbs]");
			m_strReportReusableContentName=mgobjReportTreeView.getProp("~hXFYOdOKsC00[_GUIName]");
			m_mgobjReportTreeView = mgobjReportTreeView;
			MegaRoot mgroot = m_mgobjReportTreeView.getRoot();
			MegaObject mgobjReportRDSInf=null;
			try {
			  mgobjReportRDSInf =  mgobjReportTreeView.getCollection("~SIR8cLpEMD6E[Report Data Source]", new Object[]{}).get(1).getType(null);
			}
			catch (Exception cause){
				String strErrorMsg="Report Tree View  "+mgobjReportTreeView.megaField()+"  has no Report DataSource.";
				MegaException e = new MegaException(strErrorMsg, MegaException.Mode.APPLICATIF);
				e.setStackTrace(cause.getStackTrace());
				MegaErrorManager.getErrorManager(mgobjReportTreeView.getRoot()).exceptionReport(e);
			
				throw new Exception(strErrorMsg);
			}
			
			//Get the renderer of the reportTreeView
			String strTypeOfRenderer=(String)mgobjReportTreeView.getProp(strMAttTypeOfRenderer, "internal");
			// Renderer codes "T", "M" and "D" give tree, treemap and dendrogram. Any other value
			// leaves "", which offers all three renderers.
			switch (strTypeOfRenderer) {
			case "T":
				m_strRendererToDisplay="~IFgdENQqBnl1[tree]";
				break;
			case "M":
				m_strRendererToDisplay="~fB0Rto6YTD4C[treemap]";
				break;
			case "D":
				m_strRendererToDisplay="~FsQuNJUXOXHK[dendrogram]";
				break;
			default:
				break;
			}
			
			//Collect the properties corresponding to the columns
			MegaCollection mgcolColumns = mgobjReportTreeView.getCollection(strMAEReportTreeViewTreeReportColumn, new Object[] {"~410000000H00[Order]",strMAttShortName});
			// Columns are read in Order, then short-name order. Their position in lColumns is the
			// order in which cells and header columns are built.
			for (MegaObject mgobjColumn : mgcolColumns) {
				MegaCollection mgcolCollection = mgobjColumn.getCollection(strMAETreeReportColumnTreeSetCollection, new Object[] {});
				MegaCollection mgcolpropertiesId = mgobjColumn.getCollection( strMAETreeReportColumnCellId, new Object[]{});
				MegaCollection mgcolColumnContent =mgobjColumn.getCollection(strMAETreeReportColumnReportTreeSetProperty,new Object[] {});
				String strHeaderType=mgobjColumn.getProp(strMAttHeaderType);
				if (strHeaderType.equals("")){
					strHeaderType="A";
				}
				// A column with no TreeSet Collection becomes a property column; otherwise the
				// first linked collection is its header.
				if (mgcolCollection.size() == 0){
					Column column=new Column(mgroot);
					column.setType(TypeOfProperty.PROPERTYCOLUMN);
					column.setColumnHeaderType(strHeaderType);
					for (MegaObject mgobjContent : mgcolColumnContent) {
						MegaObject mgobjPropFromPoperty=mgobjContent.getCollection(strMAEReportTreePropertyTreeSetItem, new Object[]{}).get(1);
					if (mgobjPropFromPoperty.exists()){
						MegaObject mgobjPropFromPropInformal = mgobjPropFromPoperty.getType(null);
						CellContent content=null;
							// Contents linked to a TreeSet Collection become COLLECTION contents,
							// and those linked to a TreeSet Property become PROPERTY contents;
							// items of any other kind are dropped.
							if (mgobjPropFromPropInformal.getType(StudioReportV2Tree.strMCTreeSetCollection).exists()){
								content = new CellContent(mgroot,TypeOfContent.COLLECTION);
								content.setCollection(mgobjPropFromPropInformal);
							}
							else if (mgobjPropFromPropInformal.getType(StudioReportV2Tree.strMCTreeSetProperty).exists()){
								content = new CellContent(mgroot,TypeOfContent.PROPERTY);
								content.setProperty(mgobjPropFromPropInformal);
							}
							
							
							if (content!=null){
								column.addCellContent(content);
							}
						}
					}
					
					getColumns().add(column);
				}
				else {
					Column column=new Column(mgroot);
					column.setType(TypeOfProperty.COLLCOLUMN);
					column.setColumnHeaderType(strHeaderType);
					column.setColumnHeader(mgcolCollection.get(1));
					

					// The cell id collection is set only when linked; without it,
					// getCellIdCollObjectMC stays null.
					MegaObject mgobjProperty = mgcolpropertiesId.get(1);
					if (mgobjProperty.exists()){
						column.setCellIdCollObject(mgobjProperty);
					}
					for (MegaObject mgobjContent : mgcolColumnContent) {
						MegaObject mgobjPropFromPoperty=mgobjContent.getCollection(strMAEReportTreePropertyTreeSetItem, new Object[]{}).get(1);
						if (mgobjPropFromPoperty.exists()){
							MegaObject mgobjPropFromPropInformal = mgobjPropFromPoperty.getType(null);
							CellContent content=null; 
							
							if (mgobjPropFromPropInformal.getType(StudioReportV2Tree.strMCTreeSetCollection).exists()){
								content = new CellContent(mgroot,TypeOfContent.COLLECTION);
								content.setCollection(mgobjPropFromPropInformal);
							}
							else if (mgobjPropFromPropInformal.getType(StudioReportV2Tree.strMCTreeSetProperty).exists()){
								content = new CellContent(mgroot,TypeOfContent.PROPERTY);
								content.setProperty(mgobjPropFromPropInformal);
							}
							
							if (content!=null){
								column.addCellContent(content);
							}
						}
					}
					getColumns().add(column);

				}
			}
			
			// The definition is kept only when the data source is a Report TreeSet Definition.
			if (mgobjReportRDSInf!=null && mgobjReportRDSInf.getType(StudioReportV2Tree.strMCReportTreeSetDefinition).exists()){
				m_mgobjReportTreeSetDefinition = mgobjReportRDSInf.getType(StudioReportV2Tree.strMCReportTreeSetDefinition);
			
			}
						
			MegaCollection mgcolReportTreeNodes = mgobjReportTreeView.getCollection(strMAEReportTreeViewReportTreeNode, new Object[]{});
			for (MegaObject mgobjReportTreeNode : mgcolReportTreeNodes) {
				m_lReportTreeNode.add(new ReportTreeNode(mgobjReportTreeNode));
			}
		
			// Filters are read in Order, then short-name order; TreeSetComputer groups and
			// initializes them later.
			MegaCollection mgcolReportFilters = m_mgobjReportTreeView.getCollection("~MbJXmSx5M5)K[Report Element Filter]", new Object[]{"~410000000H00[Order]",strMAttShortName});
			for (MegaObject mgobjReportFilter : mgcolReportFilters) {
				ReportFilter filter = new ReportFilter(mgobjReportFilter,m_strReportReusableContentId);
				m_lReportFilters.add(filter);
			}

			// Retrieve the element dependant style
			MegaCollection	mgcolStyleSimpleIndicator=m_mgobjReportTreeView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[]{"~410000000H00[Order]",strMAttShortName});
			// Conditional styles come first and general styles after, in one list.
			for (MegaObject mgobjStyle : mgcolStyleSimpleIndicator) {
				ReportStyleCondition style= new ReportStyleCondition(mgobjStyle,m_mgobjReportTreeView, TypeOfCondition.TREE);
				m_lReportStyleConditionsTree.add(style);
			}
			
			// Retrieve the generic style
			MegaCollection	mgcolStyleGeneric=m_mgobjReportTreeView.getCollection("~L5LaknfZMTYN[General Style]", new Object[]{"~410000000H00[Order]",strMAttShortName});
			for (MegaObject mgobjStyle : mgcolStyleGeneric) {
				ReportStyleCondition style= new ReportStyleCondition(mgobjStyle,m_mgobjReportTreeView, TypeOfCondition.TREE);
				m_lReportStyleConditionsTree.add(style);
			}

			
		}
		
		/**
		 * XML variant. Only the ids, name, set, definition and the encoded collection and property
		 * strings are taken; no columns, nodes, filters or styles are read, and no renderer is
		 * chosen.
		 */
		public ReportTreeView(ReportTreeViewXML reportTreeViewXML){
			m_tContent=TypeOfReusableContent.TREE;
			m_strReportReusableContentId=reportTreeViewXML.m_strTreeViewId;
			m_strReportReusableContentName=reportTreeViewXML.m_strTreeViewName;
			
			m_mgobjReportTreeSet = reportTreeViewXML.m_mgobjReportDataSourceInstance;
			m_mgobjReportTreeSetDefinition = reportTreeViewXML.m_mgobjReportDataSourceDefinition;
			m_bIsVirtualTreeSet = reportTreeViewXML.m_bIsVirtualTreeSet;
			m_sCollections = reportTreeViewXML.m_sCollections;
			m_sProperties = reportTreeViewXML.m_sProperties;
		}
		
		public MegaObject getReportTreeViewMegaObject(){
			return m_mgobjReportTreeView;
		}
		
		public MegaObject getTreeSetDefinition(){
			return m_mgobjReportTreeSetDefinition;
		}
		
		public MegaObject getTreeSet(){
			return m_mgobjReportTreeSet;
		}
		
		public boolean isVirtualTreeSet(){
			return m_bIsVirtualTreeSet;
		}
		
		/**
		 * "" is returned as "empty", which buildVirtualReportTreeSet reads as no entries.
		 */
		public String getCollections(){
			String sCollections = m_sCollections;
			if (sCollections.equals("")) {
				sCollections = "empty";
			}
			return sCollections;
		}
		
		public String getProperties(){
			String sProperties = m_sProperties;
			if (sProperties.equals("")) {
				sProperties = "empty"; 
			}
			return sProperties;
		}
		
		public List<ReportStyleCondition> getReportStyleConditionsTree(){
			return m_lReportStyleConditionsTree;
		}

		public String getRendererToDisplay(){
			return m_strRendererToDisplay;
		}

		public List<ReportTreeNode> getReportTreeNodes(){
			return m_lReportTreeNode;
		}
		
		public List<Column> getColumns(){
			return lColumns;
		}
		
	}
	
	/**
	 * Settings of one report tree node: its TreeSet Collection, its ordered properties with their
	 * display settings, and its style conditions.
	 */
	static public class ReportTreeNode{
		private MegaObject m_mgobjReportTreeNode = null;
		private MegaObject m_mgobjTreeSetCollection = null;
		private Map<String, String> m_mTreeSetPropertyFromReportTreeProperty = new HashMap<String, String>();
		private Map<String, String> m_mReportTreePropertyProperties = new HashMap<String, String>();
		private List<ReportStyleCondition> m_lReportStyleConditionsNode = new ArrayList<ReportStyleCondition>();
		private List<ReportStyleCondition> m_lReportStyleConditionsProperty = new ArrayList<ReportStyleCondition>();
		
		  
		 
		public ReportTreeNode(MegaObject mgobjReportTreeNode){
			m_mgobjReportTreeNode = mgobjReportTreeNode;
			// The node is bound to the first linked TreeSet Collection.
			m_mgobjTreeSetCollection = mgobjReportTreeNode.getCollection(StudioReportV2Tree.strMAEReportTreeNodeTreeSetCollection, new Object[]{}).get(1);
			
			// Retrieve the element dependant style
			MegaCollection mgcolStyleSimpleIndicator=mgobjReportTreeNode.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[]{"~410000000H00[Order]",strMAttShortName});
			for (MegaObject mgobjStyle : mgcolStyleSimpleIndicator) {
				ReportStyleCondition style= new ReportStyleCondition(mgobjStyle,m_mgobjReportTreeNode, TypeOfCondition.NODE);
				m_lReportStyleConditionsNode.add(style);
			}

			//Retrieve the report tree properties of the node
			int iOrder=1;
			// Properties are numbered from 1 in Order, then short-name order, and the number
			// becomes the sort key of their tooltip entries.
			MegaCollection mgcolReportTreeProperties = m_mgobjReportTreeNode.getCollection(StudioReportV2Tree.strMAEReportTreeNodeReportTreeProperty, new Object[]{"~410000000H00[Order]",strMAttShortName});
		
			for (MegaObject mgobjReportTreeProperty : mgcolReportTreeProperties) {
				
				
			// Retrieve the element dependant style
			mgcolStyleSimpleIndicator=mgobjReportTreeProperty.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[]{"~410000000H00[Order]",strMAttShortName});
			for (MegaObject mgobjStyle : mgcolStyleSimpleIndicator) {
				ReportStyleCondition style= new ReportStyleCondition(mgobjStyle,mgobjReportTreeProperty, TypeOfCondition.PROPERTY);
				style.setReportReferenceElement(m_mgobjReportTreeNode);
				m_lReportStyleConditionsProperty.add(style);
			}
				
				MegaObject mgobjTreeSetItemFromRTP1 = mgobjReportTreeProperty.getCollection(StudioReportV2Tree.strMAEReportTreePropertyTreeSetItem, new Object[]{}).get(1);
				// Maps a report tree property field to "treeSetItemField##order".
				m_mTreeSetPropertyFromReportTreeProperty.put(mgobjReportTreeProperty.megaField(), mgobjTreeSetItemFromRTP1.megaField()+"##"+Integer.toString(iOrder));
				iOrder = iOrder+1;
				
				
				String strReplaceNodeObject = mgobjReportTreeProperty.getProp("~mLy5jXJxSXe7[Replace Node Object]");
				String strDisplayInTooltips = mgobjReportTreeProperty.getProp("~wMy56YJxSbh7[Display in Tooltips]");
				String strReplaceName = mgobjReportTreeProperty.getProp("~yNy5QYJxSTk7[Replace Name]");
				String strPathToDisplayPic = mgobjReportTreeProperty.getProp(strMAReportPropertyDisplayPictureTreeSet);
				// Settings string "replaceNode&&tooltip&&replaceName&&picture&&L", stored under
				// the node's collection _idAbs concatenated with the item field.
				String strPropertyProperties = strReplaceNodeObject.concat("&&").concat(strDisplayInTooltips).concat("&&").concat(strReplaceName).concat("&&").concat(strPathToDisplayPic).concat("&&").concat("L");
				m_mReportTreePropertyProperties.put((m_mgobjTreeSetCollection.getProp("~310000000D00[_idAbs]")).concat(mgobjTreeSetItemFromRTP1.megaField()), strPropertyProperties);
				
			}
		}
		
		public Map<String, String> getTreeSetPropertyFromReportTreeProperty(){
			return m_mTreeSetPropertyFromReportTreeProperty;
		}
		
		/**
		 * Returns "" when this node's collection does not have the item.
		 */
		public  String getReportTreePropertyProperties(String strTreeSetCollection,String strTreeSetItem){
			String strResult="";
			if (m_mReportTreePropertyProperties.containsKey( strTreeSetCollection.concat(strTreeSetItem))){
				strResult = m_mReportTreePropertyProperties.get( strTreeSetCollection.concat(strTreeSetItem)); 
			}
			return strResult;
		}
		

		public void setReportTreeNodeAttributes(TreeSetNode tsNode){
			String strTreeSetCollectionFromTreeSet = tsNode.getTreeSetCollection();
			
			for (Entry<String, String> entryTreeSetPropertyRTProperty : getTreeSetPropertyFromReportTreeProperty().entrySet()) {
				// Lookups use the node's source collection, so settings apply only to nodes from
				// this report tree node's collection. A later report tree node with the same item
				// overwrites the entry.
				String strPropertyProperties=getReportTreePropertyProperties(strTreeSetCollectionFromTreeSet, entryTreeSetPropertyRTProperty.getValue().split("##",-1)[0]);
				if (!strPropertyProperties.equals("")){
					tsNode.setPropertyInfos(entryTreeSetPropertyRTProperty.getValue().split("##",-1)[0], entryTreeSetPropertyRTProperty.getKey(), strPropertyProperties, entryTreeSetPropertyRTProperty.getValue().split("##",-1)[1]);
				}
			}
		}
	}
	
	/**
	 * Depth-first listing of all nodes below a node, each one before its descendants.
	 */
	static public void getAllTreeSetNodesForFiltersRec(MegaObject mgobjTreeSetNode, List<MegaObject> lTreeSetMPath, MegaObject opClass)
	{
		MegaCollection mgcolMPathChild = mgobjTreeSetNode.getCollection(strMAETreeSetResultTreeSetNodeChild, new Object[]{});
		for (Iterator iterMPathChild = mgcolMPathChild.iterator(); iterMPathChild.hasNext();) {
			MegaObject mgobjTreeSetNodeChild = (MegaObject)iterMPathChild.next();
			
			// When a class is given, only the nodes having it in their properties are kept
			if  (opClass!=null){
				// With a class, only nodes whose type lists it among its Properties are kept, but
				// the children of skipped nodes are still visited.
				MegaCollection mgcolClassObjProperties = mgobjTreeSetNodeChild.getTypeObject().getCollection("~7fs9P58ig1fC[Properties]", new Object[]{});
				if (mgcolClassObjProperties.get(opClass.getID()).exists()){
					lTreeSetMPath.add(mgobjTreeSetNodeChild);	
				}
			}
			else{
				lTreeSetMPath.add(mgobjTreeSetNodeChild);	
			}
			
			getAllTreeSetNodesForFiltersRec(mgobjTreeSetNodeChild,lTreeSetMPath, opClass);
		}
	}
	
	static public List<MegaObject> getAllTreeSetNodesForFilters(MegaObject mgobjTreeSet, MegaObject opClass){
		List<MegaObject> lTreeSetMPath = new ArrayList<MegaObject>();
		
		// Reads the set that has already been generated, without loading its nodes.
		MegaCollection mgcolMPath = mgobjTreeSet.getCollection(strTreeSetCreate, new Object[]{}).get(1).getCollection(strMAETreeSetResultNode, new Object[]{});
		
		if (mgcolMPath.size()>0){
			for (Iterator iterMPath = mgcolMPath.iterator(); iterMPath.hasNext();) {
				MegaObject mgobjTreeSetNode = (MegaObject)iterMPath.next();
				
				// When a class is given, only the nodes having it in their properties are kept
				if  (opClass!=null){
					MegaCollection mgcolClassObjProperties = mgobjTreeSetNode.getTypeObject().getCollection("~7fs9P58ig1fC[Properties]", new Object[]{});
					if (mgcolClassObjProperties.get(opClass.getID()).exists()){
						lTreeSetMPath.add(mgobjTreeSetNode);
					}
				}
				else{
					lTreeSetMPath.add(mgobjTreeSetNode);
				}
				
				getAllTreeSetNodesForFiltersRec(mgobjTreeSetNode, lTreeSetMPath,opClass);
				}
			
			}
		return lTreeSetMPath;
		
	}
	
	
	
	
	/**
	 * Returns every Property of the node's type except TreeSet Collection, IsVisible, IsFolder,
	 * Absolute Identifier, Name and Order.
	 */
	static public MegaCollection getPropertiesFromNode(MegaObject mgobjNode) {
		final String MC_OBJECT="";
		// Starts from an empty selection; the callers in this class release the returned
		// collection.
		MegaCollection mgcolTreeSetProperties =mgobjNode.getRoot().getSelection(MC_OBJECT, new Object[]{""});
		MegaCollection mgcolTreeSetProp = mgobjNode.getTypeObject().getCollection("~7fs9P58ig1fC[Properties]", new Object[]{});
		Iterator iterTreeSetProp = mgcolTreeSetProp.iterator( );
		while (iterTreeSetProp.hasNext( ))
		{
			MegaObject mgobjTreeSetProp = (MegaObject)iterTreeSetProp.next();
			if (!(mgobjTreeSetProp.sameID("~Zj)04HmCULu1[TreeSet Collection]") || mgobjTreeSetProp.sameID("~P4sRARNETvM1[IsVisible]")||mgobjTreeSetProp.sameID("~qD3ZFnR7UfSP[IsFolder]")||mgobjTreeSetProp.sameID("~310000000D00[Absolute Identifier]")|| mgobjTreeSetProp.sameID("~210000000900[Name]")||mgobjTreeSetProp.sameID("~410000000H00[Order]"))){
				mgcolTreeSetProperties.insert(mgobjTreeSetProp);
		}
		}
		mgcolTreeSetProp.release();
		return mgcolTreeSetProperties;
	}

	
	static public String getValue(MegaObject mgobjNodeInformal, MegaObject mgobjProperty, TypeOfItem tItem){
		String strData = "";
		String strIdProperty = mgobjProperty.megaField();
		// Collection, object, property, percent, currency and varchar types read the raw value.
		// Currency with currency type reads the display value stripped down to a number, integers
		// read the raw value, and every other type reads the display value.
		if (tItem.equals(StudioReportV2.TypeOfItem.COLLECTION) || tItem.equals(StudioReportV2.TypeOfItem.OBJECT) || tItem.equals(StudioReportV2.TypeOfItem.PROPERTY) || tItem.equals(StudioReportV2.TypeOfItem.PERCENTILE) || tItem.equals(StudioReportV2.TypeOfItem.CURRENCY) || tItem.equals(StudioReportV2.TypeOfItem.VARCHAR)){
			strData = mgobjNodeInformal.getProp(strIdProperty);
			// A varchar value containing "\rtf1" is converted to HTML in the current language.
			if (tItem.equals(StudioReportV2.TypeOfItem.VARCHAR)  && strData.contains("\\rtf1")){
					strData= mgobjNodeInformal.getRoot().currentEnvironment().toolkit().convertRTFToHTML(mgobjNodeInformal.getRoot().currentEnvironment().getCurrentLanguage(), strData);
			}
		}else if (tItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)){
			strData = (String)mgobjNodeInformal.getProp(strIdProperty, "display");
			// The character class keeps digits, dots, spaces, parentheses and the bar, and spaces
			// are removed afterwards. Example: "$1,234.50" gives "1234.50".
			Pattern pRemoveAll = Pattern.compile("[^(\\d | \\.)]");
			if (strData.length() !=0){strData = (pRemoveAll.matcher(strData).replaceAll("").replaceAll(" ", ""));}

		}else if (tItem.equals(StudioReportV2.TypeOfItem.NUMINT)){
					// Concatenation turns the value into a string.
					strData =  "" + mgobjNodeInformal.getProp(strIdProperty);
		}
		else
		strData = (String)mgobjNodeInformal.getProp(strIdProperty, "display");

		return strData;
	}

	/**
	 * For enums with an icon or colour, and for objects with an icon, returns HTML that puts the
	 * icon before the value. An enum colour box replaces the value text. Example: colour only with
	 * data "High" gives just the coloured box and a space.
	 */
	public static String getTooltipString(StudioReportV2.TypeOfItem tItem, Map<String, String> mNodePropertiesInternal, String strData, String strMegaFieldItem ){
		String strTooltipString = strData;
		if (tItem.equals(StudioReportV2.TypeOfItem.ENUM)){
			if (mNodePropertiesInternal.containsKey("PIC_" + strMegaFieldItem)){
				strTooltipString = "<img src=\"" + mNodePropertiesInternal.get("PIC_" + strMegaFieldItem) + "\" width=\"16\" height=\"16\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;";
				strTooltipString = strTooltipString.concat(strData).concat("</span>");
			}else if (mNodePropertiesInternal.containsKey("COLOR_" + strMegaFieldItem)){
				strTooltipString = "<div style=\"background-color:" + mNodePropertiesInternal.get("COLOR_" + strMegaFieldItem) + ";width:16px;height:16px;float:left;\"></div>&nbsp;";
			}
		}else if (tItem.equals(StudioReportV2.TypeOfItem.OBJECT) ){
			if (mNodePropertiesInternal.containsKey("PIC_" + strMegaFieldItem)){
				strTooltipString = "<img src=\"" + mNodePropertiesInternal.get("PIC_" + strMegaFieldItem) + "\" width=\"16\" height=\"16\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;";
				strTooltipString = strTooltipString.concat(strData).concat("</span>");
				}
		}
		return strTooltipString;
	} 
	
	/**
	 * Works like getTooltipString, but bIsText decides whether the value follows the picture or
	 * colour; with false, only the image or box is returned.
	 */
	public static String getNameString(StudioReportV2.TypeOfItem tItem, TreeSetNode tsNode, String strData, String strMegaFieldItem, boolean bIsText ){
		String strOverloadedString= strData;
		//  If it is an enumeration with a picture or a color => return the picture or the color and the data	
		if (tItem.equals(StudioReportV2.TypeOfItem.ENUM)){
			if (tsNode.getNodePropertiesInternal().containsKey("PIC_" + strMegaFieldItem)){
				strOverloadedString = "<img src=\"" + tsNode.getNodePropertiesInternal().get("PIC_" + strMegaFieldItem) + "\" width=\"16\" height=\"16\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"+ (bIsText?strData:"");
			}else if (tsNode.getNodePropertiesInternal().containsKey("COLOR_" + strMegaFieldItem)){
				strOverloadedString = "<div style=\"background-color:" + tsNode.getNodePropertiesInternal().get("COLOR_" + strMegaFieldItem) + ";width:16px;height:16px;float:left;\"></div>&nbsp;"+ (bIsText?strData:"");
			}
		}else if (tItem.equals(StudioReportV2.TypeOfItem.OBJECT) ){
			if (tsNode.getNodePropertiesInternal().containsKey("PIC_" + strMegaFieldItem)){
				strOverloadedString = "<img src=\"" + tsNode.getNodePropertiesInternal().get("PIC_" + strMegaFieldItem) + "\" width=\"16\" height=\"16\"  style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"+ (bIsText?strData:"");
			}
		}
		return strOverloadedString;
		
	}

	/**
	 * Defaults to PROPERTY, and only Abstract Property subclasses are typed further. The format is
	 * checked first, and then the type chain may override the result.
	 */
	static public TypeOfItem getTreeSetItemType(MegaObject mgobjProperty, MegaObject[] metaAttribute){
		MegaObject mgobjPropertyInformal = mgobjProperty.getType(null);
		TypeOfItem tItem =  TypeOfItem.PROPERTY;		
		// Only an Abstract Property is typed further
		if ((Boolean)((mgobjProperty.getType(null)).getTypeObject().invokeFunction("IsSubClassOf",new Object[]{"~HQTxP4GkETZT[Abstract Property]"}))){
			// Format and type come from the property, or from its MetaAttribute when one is
			// linked; that MetaAttribute is returned through the array.
			String strFormat = mgobjPropertyInformal.getProp("~S10000000n10[MetaAttribute Format]");
			String strType = mgobjPropertyInformal.getProp("~Q10000000f10[MetaAttribute Type]");
			MegaObject mgobjMetaAttribute = mgobjPropertyInformal.getCollection("~HTjxG9l8T5dM[MetaAttribute]", new Object[]{}).get(1);
			if (mgobjMetaAttribute.exists())
				{
				strFormat = mgobjMetaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
				strType =mgobjMetaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
				metaAttribute[0]=mgobjMetaAttribute;
				}
			// Example: format "F" with type "1" first gives ENUM, then BOOLEAN overrides it.
			// Format "" with type "L" gives NUMINT. Format "C" with type "C" gives
			// CURRENCYTYPECURRENCY, and no later rule changes it.
			if (strFormat.equals("F") || strFormat.equals("T")) 
				tItem = TypeOfItem.ENUM;
			else if (strFormat.equals("C")){
				if (strType.equals("C")){
					tItem = TypeOfItem.CURRENCYTYPECURRENCY;}
				else{
						tItem = TypeOfItem.CURRENCY;}
			}
			else if (strFormat.equals("P"))
				tItem = TypeOfItem.PERCENTILE;
			else if (strFormat.equals("O"))
				tItem = TypeOfItem.OBJECT;
			else if (strType.equals("H") )
				tItem = TypeOfItem.OBJECT;


			if (strType.equals("1"))
				tItem = TypeOfItem.BOOLEAN;
			else if (strType.equals("D") || strType.equals("W") || strType.equals("U"))
				tItem = TypeOfItem.DATE;
			else if (strType.equals("A"))
				tItem = TypeOfItem.VARCHAR;
			else if ((strFormat.equals("S") || strFormat.equals("")) && (strType.equals("S") || strType.equals("L")))
				tItem = TypeOfItem.NUMINT;
			else if ((strFormat.equals("E") || strType.equals("F")))
				tItem = TypeOfItem.FLOAT;
			else if ((strFormat.equals("S") || (strFormat.equals(""))) && strType.equals("X"))
				tItem = TypeOfItem.STRING;
		}
		return tItem;
	}
	
	
	
	/**
	 * Resolves the metaclass of a collection: its Target MetaClass if set, otherwise by provider
	 * kind. A Meta Collection Parameter or a Query gives its Collection Type, a MetaAssociationEnd
	 * gives its MetaClass, and anything else gives null.
	 */
	static public MegaObject getMetaClassFromTreeSetColl(MegaObject mgobjCollection){
		final String CL_META_COLLECTION_PARAMETER = "~ItdgOnxbRfv2[Meta Collection Parameter]";
		MegaObject mgobjTargetClass = mgobjCollection.getCollection("~tLd(Xxl8TzoU[Target MetaClass]", new Object[]{}).get(1);
		if (mgobjTargetClass.exists()){
			return mgobjTargetClass;
		}else{
			MegaObject mgobjCollectionProvider = mgobjCollection.getCollection("~qyd0fOW9TvwK[TreeSet Collection Provider]", new Object[]{}).get(1);
			if (mgobjCollectionProvider.exists()){
		MegaObject mgobjCollectionProviderInformal=  mgobjCollectionProvider.getType(null);	
			if (mgobjCollectionProviderInformal.getType(CL_META_COLLECTION_PARAMETER).exists()) 
				return mgobjCollectionProviderInformal.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[]{}).get(1);
						else if (mgobjCollectionProviderInformal.getType("~R20000000k10[MetaAssociationEnd]").exists()) 
					return mgobjCollectionProviderInformal.getCollection("~j0000000C420[MetaClass]", new Object[]{}).get(1);
						else if (mgobjCollectionProviderInformal.getType("~aHXaGCfyhuF0[Query]").exists()) 
					return mgobjCollectionProviderInformal.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[]{}).get(1);
			else return null;			
			}else return null;
		}
	}
	
	/**
	 * Builds the message shown in place of a content whose set failed to generate, in the same
	 * table as the limit messages. The type names the set: "D" a DataSet, "G" a GraphSet, any
	 * other a TreeSet.
	 */
	static public String buildGenerationErrorMessage(MegaRoot mgroot, String strTypeOfSet){
		String strSet = strTypeOfSet.equals("D") ? "DataSet" : strTypeOfSet.equals("G") ? "GraphSet" : "TreeSet";
		String strResult = "";
		strResult =strResult + "<table style=\"width:100%;\">";
		strResult =strResult + "<tr>";
		// Font family and size are the toolbox defaults, the same as in the node count limit
		// message.
		strResult =strResult + "<td align=\"center\" style=\"font-family:"+ AnalysisRenderingToolbox.getDefaultFont() + ";font-size:" + AnalysisRenderingToolbox.getDefaultFontSize() + "px;\">";
		strResult =strResult + AnalysisRenderingToolbox.getCodeTemplate("~4r9j5QBsUXZI[Report generation failed]", mgroot) + " (" + strSet + ")";
		strResult =strResult + "</td>";
		strResult =strResult + "</tr>";
		strResult =strResult + "</table>";
		strResult =strResult + "<br/>";
		return strResult;
	}

	/**
	 * Builds the same centred table as the error message. Every "#NUM#" in the template text
	 * becomes the count, so 5000 shows as "5000".
	 */
	static public String buildNodeCountLimitMessage(MegaRoot mgroot, int iNodeCountLimit){
		String strResult = "";
		strResult =strResult + "<table style=\"width:100%;\">";
		strResult =strResult + "<tr>";
		strResult =strResult + "<td align=\"center\" style=\"font-family:"+ AnalysisRenderingToolbox.getDefaultFont() + ";font-size:" + AnalysisRenderingToolbox.getDefaultFontSize() + "px;\">";
		strResult =strResult + AnalysisRenderingToolbox.getCodeTemplate("~zzsgc(gdUnfT[Node Count Limit]", mgroot);
		strResult =strResult + "</td>";
		strResult =strResult + "</tr>";
		strResult =strResult + "</table>";
		strResult =strResult + "<br/>";
		strResult =strResult.replace("#NUM#",""+iNodeCountLimit);
		
		return strResult;
		
	}
	
}
