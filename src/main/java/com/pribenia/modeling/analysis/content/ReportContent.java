/*
 * Holds the content of an analysis report, an ordered list of render items plus a map of numbered
 * datasets, and writes it out either as XML or as a rendered document. saveAs loads a
 * DocumentRenderer class by format name and walks the items in order. View items try their
 * renderer types until one succeeds, while Text and MegaObjectProperty items use renderers loaded
 * by reflection. The document is then finished on a separate thread while a progress dialog polls
 * it. The deprecated saveAsPDF variants do the same walk synchronously with the PDF renderer and
 * return bytes, and Jackson annotations let the item list round-trip through JSON with type names.
 */
package com.pribenia.modeling.analysis.content;

import aspose.pdf.AlignmentType;
import aspose.pdf.HeaderFooter;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.documentrenderers.PDFDocumentRenderer;
import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.liblic.Licenses;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

public class ReportContent{
	

	/**
	 * Keyed by the integer ids handed out by the addDataset overloads; saveXMLdata writes them in
	 * the map's key iteration order.
	 */
	private final Map<Integer,Dataset> datasets;
	/**
	 * Jackson writes each item as a two-element array of subtype name and object, for example
	 * ["Text", {...}], so reading it back can pick the concrete Item class; an Item class missing
	 * from this list cannot be read back.
	 */
	@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.WRAPPER_ARRAY, property="renderItems")
	@JsonSubTypes({
		@JsonSubTypes.Type(value=View.class, name="View"),
		@JsonSubTypes.Type(value=Value.class, name="Value"),
		@JsonSubTypes.Type(value=Text.class, name="Text"),
		@JsonSubTypes.Type(value=MegaObjectProperty.class, name="MegaObjectProperty"),
		@JsonSubTypes.Type(value=Image.class, name="Image"),
		@JsonSubTypes.Type(value=ExtractionPathItem.class, name="ExtractionPathItem")
		})
	private final ArrayList<Item> renderItems;
	/**
	 * Written by saveXMLreport as the report title attribute; the no-argument constructor leaves
	 * it null, which is then written as the text null.
	 */
	private String codeTemplateID;
	/**
	 * First id tried by addDataset(Dataset); the overload taking an explicit id does not move it.
	 */
	private int iCurDataset=0;
	/**
	 * Stays null until setGenerationTime is called.
	 */
	private Double generationTime=null;

	private boolean m_bDebug = false;
	/**
	 * Frameworks the rendered views need in the page (the flags read by Analysis and passed to
	 * AnalysisPlugin.getCssJsEx), by index.
	 */
	private boolean[] bUsesFrameworks = new boolean[4];
	/** if true no click is enabled on the report */
	private boolean bNotClickable = false;
	private boolean bIsWidget = false;
	/**
	 * Data a renderer built for the report (JSON), kept with the content.
	 */
	private String sReportData = null;
	
	// in order to save in a separate thread
	
		private class SaveThread extends Thread
		{
			/**
			 * Buffer shared with saveAs, which reads it only after this thread has ended.
			 */
			StringBuffer msbFile;
			MegaCOMObject mmc;
			DocumentRenderer mdr;
			MegaRoot mRoot;
		
			public SaveThread(StringBuffer sbFile, DocumentRenderer dr, MegaCOMObject mc, MegaRoot root)
			{
				// Sets the context class loader of the new thread before it starts.
				this.setContextClassLoader(this.getClass().getClassLoader());
				msbFile=sbFile;
				mdr=dr;
				mmc=mc;
				mRoot=root;
			}
			@Override
			public void run() 
			{
				// The environment is needed only to make this thread the current COM context, so
				// it is released right after and before any rendering.
				MegaCurrentEnvironment cenv = mRoot.currentEnvironment();
				cenv.setAsContext();//bind thread to java COM server
				cenv.release();
				try
				{
					// If EndDocument throws, nothing is appended, so saveAs returns an empty
					// string once the thread ends.
					msbFile.append(mdr.EndDocument(mmc, ""));
				}
				catch(Exception e)
				{
					// Errors are logged instead of thrown because no caller receives exceptions
					// from this thread.
					ErrorLogFormater oErrorLogFormater=new ErrorLogFormater();
					oErrorLogFormater.openSession(mRoot);
					oErrorLogFormater.addSessionInfo("Component", "Report Engine: ReportContent: SaveThread");
					oErrorLogFormater.logMessage("An error occured in saving thread:");
					oErrorLogFormater.logError(e);
					oErrorLogFormater.closeSession();
				}
			}
		}

		/**
		 * Starts with no datasets and no items; codeTemplateID stays null.
		 */
		@JsonCreator
		public ReportContent(){
			datasets = new HashMap<Integer,Dataset>();
			renderItems = new ArrayList<Item>();
		}
		

		public ReportContent(String codeTemplateID){
			datasets = new HashMap<Integer,Dataset>();
			renderItems = new ArrayList<Item>();
			this.codeTemplateID = codeTemplateID;
		}	
		
		
		public void setDebug(boolean bDebug)
		{
			m_bDebug = bDebug;
		}
		
		/**
		 * Returns the finished document text from the renderer's EndDocument, an empty string if
		 * the user aborts or the wait is interrupted, or a message starting with Fatal when no
		 * renderer class exists for sFormat; for example "PDF" loads PDFDocumentRenderer from the
		 * documentrenderers package.
		 */
		public String saveAs(String sFormat,MegaCOMObject mc, MegaRoot root)
		{
			MegaProgressControl oProgressMonitor = new MegaProgressControl(root);
			oProgressMonitor.text(sFormat + " Export");
			oProgressMonitor.status("...");
		
			int nCount = this.getRenderItemCount();
			// The range is the item count plus 20: the gauge moves through 0 to nCount-1 while
			// items render, jumps to nCount+5 before saving, then rises by one per poll; with 10
			// items the range is 0 to 30.
			oProgressMonitor.setRange(0, nCount+20);
			oProgressMonitor.create();
			
			DocumentRenderer dr=null;

			Object doc = null;
			try
			{
				Class<?> cls=AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers." + sFormat + "DocumentRenderer");
				// Any failure here, including an unknown format name, ends the export before a
				// document is started.
				dr=(DocumentRenderer) cls.newInstance();
				
			}
			catch(Exception e)
			{
				ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
				oErrorLogFormater.openSession(root);
				oErrorLogFormater.addSessionInfo("Component", "(Java) Report Engine: ReportContent: saveAs");
				oErrorLogFormater.logMessage("Renderer for " + sFormat + " could not be instanciated.");
				oErrorLogFormater.closeSession();
				return "Fatal " + sFormat + " Generation Error";
			}
			// The returned object's type depends on the renderer, and only a Pdf document gets a
			// page size from the user option.
			doc = dr.StartDocument(mc, "");
			if (doc instanceof aspose.pdf.Pdf) //set paper size
			{
				String sPaperSize = root.currentEnvironment().getUserOption("Report","Paper size");
				// Each known option name picks a width and height pair, for example Letter gives
				// 612 by 792 and Ledger is wider than tall; null, one-character or unknown values
				// keep the A4 pair.
				float nWidth = 595, nHeight = 842; //default A4
				if ((sPaperSize != null) && (sPaperSize.length()>1))
				{
					switch (sPaperSize)
					{
						case "A4" : 
						{
							nWidth = 595;
							nHeight = 842;
							break;
						}
						case "A3" : 
						{
							nWidth = 842;
							nHeight = 1190;
							break;
						}
						case "A5" : 
						{
							nWidth = 421;
							nHeight = 595;
							break;
						}
						case "B5" : 
						{
							nWidth = 501;
							nHeight = 709;
							break;
						}
						case "Letter" : 
						{
							nWidth = 612;
							nHeight = 792;
							break;
						}
						case "Legal" : 
						{
							nWidth = 612;
							nHeight = 1008;
							break;
						}
						case "Ledger" : 
						{
							nWidth = 1224;
							nHeight = 792;
							break;
						}
					}
				}
				((aspose.pdf.Pdf)doc).getPageSetup().setPageWidth(nWidth); 
				((aspose.pdf.Pdf)doc).getPageSetup().setPageHeight(nHeight); 
			}
			// Licences are set before any item renderer draws into the document.
			if (sFormat.equals("PDF"))
				Licenses.setAsposePdfLicense(root);
			
			if (sFormat.equals("XLS"))
				Licenses.setAsposeCellsLicense(root);
			
			String lastRendererType = "";
			// The mode decides the order in which each View's renderer types are tried.
			short nMode = AnalysisRenderingToolbox.getGenerationMode(mc);
			
			
			for (int i=0;i<nCount;i++)
			{
				oProgressMonitor.setGauge(i);
				oProgressMonitor.status(i+"/"+nCount);
				boolean bSuccess=false;
				// Items other than View, Text and MegaObjectProperty, such as Value or Image,
				// match no branch and add nothing to the document.
				Item _item=getRenderItem(i);
				if(_item instanceof View)
				{
					Iterator<String> iterator= ((View) _item).getOrderedRenderers(nMode).iterator();
					// Stops at the first renderer whose Generate returns true, skipping types for
					// which getRenderer returns null; if none succeeds, only a log entry is
					// written and the export continues with the next item.
					while(!bSuccess && iterator.hasNext()){
						lastRendererType = iterator.next();
						ViewRenderer vr = dr.getRenderer(lastRendererType, root);
						if (vr!=null)
							bSuccess=vr.Generate(doc,this,_item,mc,"", root);
					}	
					if (!bSuccess)
					{
						ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
						oErrorLogFormater.openSession(root);
						oErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
						oErrorLogFormater.logMessage("No view renderer for PDF worked with this dataset. Last renderer type tried was: " + lastRendererType);
						oErrorLogFormater.closeSession();
					}
				}
				else if(_item instanceof Text)
				{
					// The renderer class name always ends in PDFRenderer, whatever sFormat is.
					// Reflection failures are logged, and the item is left out.
					lastRendererType="Text";
		 				try
						{
							Class<?> cls=AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers." + lastRendererType + "PDFRenderer");
							ViewRenderer vr = (ViewRenderer) cls.newInstance();
							bSuccess=vr.Generate(doc,this,_item,mc,"", root);
							if (!bSuccess)
							{
								ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
								oErrorLogFormater.openSession(root);
								oErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
								oErrorLogFormater.logMessage("The Text renderer for PDF failed.");
								oErrorLogFormater.closeSession();
							}
						}
						catch(InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
						{logRendererFailure(root, lastRendererType, e);}
				}
				else if(_item instanceof MegaObjectProperty)
				{
					// Same pattern as the Text branch, with a MegaObjectPropertyPDFRenderer class
					// loaded by name.
					lastRendererType="MegaObjectProperty";
		 				try
						{
							Class<?> cls=AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers." + lastRendererType + "PDFRenderer");
							ViewRenderer vr = (ViewRenderer) cls.newInstance();
							bSuccess=vr.Generate(doc,this,_item,mc,"", root);
							if (!bSuccess)
							{
								ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
								oErrorLogFormater.openSession(root);
								oErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
								oErrorLogFormater.logMessage("The MegaObject renderer for PDF failed.");
								oErrorLogFormater.closeSession();
							}
						}
						catch(InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
						{logRendererFailure(root, lastRendererType, e);}
				}
			}
			// This casts doc to Pdf, so it relies on the PDF renderer's StartDocument returning a
			// Pdf.
			if (sFormat.equals("PDF")) //add page number as footer
			{
				// The same footer object is set on even and odd pages of every section, and the
				// page number text is added to it after the loop.
				HeaderFooter hfFooter = new HeaderFooter();
				for (Iterator itSections = ((Pdf)doc).getSections().iterator(); itSections.hasNext();)
				{
					Section sec = (Section) itSections.next();
					sec.setEvenFooter(hfFooter); //set the footer for even pages
					sec.setOddFooter(hfFooter); //set the footer for odd pages
				}
				aspose.pdf.Text txtPageNb = new aspose.pdf.Text(hfFooter, "$p"); // $p is page number variable
				txtPageNb.getTextInfo().setAlignment(AlignmentType.Right); //set the alignment for the stamp
				hfFooter.getParagraphs().add(txtPageNb); //add stamp in footer
			}
			
			// A final abort check before the save starts, so a cancelled export never runs
			// EndDocument.
			oProgressMonitor.setGauge(nCount+5);
			oProgressMonitor.status(sFormat+"...");
			if(oProgressMonitor.isAborted()) {
				oProgressMonitor.destroy();
				return "";
			}
			
			// StringBuffer is synchronized, so the save thread can append while this thread waits.
			StringBuffer sPDFbuffer = new StringBuffer("");
			SaveThread st = new SaveThread(sPDFbuffer, dr, mc, root);
			st.start();
			
			int nGauge=0;
			// The poll wait doubles from 10 ms up to a cap of 1000 ms, so the first seven polls
			// take 1270 ms in all and later polls come once a second.
			int nSleepTime=10;
			long tDeb = System.currentTimeMillis();
			while(st.isAlive()) {
				if(oProgressMonitor.isAborted()) {
					// Only the result is dropped here; the save thread is not stopped and runs to
					// its end.
					oProgressMonitor.destroy();
					return "";
				}
				oProgressMonitor.setGauge(nCount+5+nGauge);
				// The status shows whole seconds elapsed since the save started.
				oProgressMonitor.status(sFormat+"...     (" + (System.currentTimeMillis() - tDeb)/1000 + "s)");
				try {
					Thread.sleep(nSleepTime);
				} catch (InterruptedException e) {
					oProgressMonitor.destroy();
					return "";
				}
				nGauge++;
				nSleepTime = Math.min(1000, nSleepTime * 2);
			}
			
			// Reached only after the thread has ended, so the buffer holds its full output.
			oProgressMonitor.destroy();
			return sPDFbuffer.toString();
		}
		
		/**
		 * Passes a single space as the header title.
		 */
		@Deprecated
		public byte[] saveAsPDF(MegaCOMObject mc, MegaRoot root){
			return saveAsPDF(mc, root, " ");
		}

		/**
		 * PDF-only, synchronous version of saveAs with no progress dialog, no page-size option and
		 * no abort: it adds a header with a blank line and sTitle, plus a page-number footer, then
		 * returns the bytes from EndDocumentAsByte.
		 */
		@Deprecated
		public byte[] saveAsPDF(MegaCOMObject mc, MegaRoot root,String sTitle){
			PDFDocumentRenderer dr=new PDFDocumentRenderer();
			Pdf doc = (Pdf) dr.StartDocument(mc, "");
			Licenses.setAsposePdfLicense(root);
			
			String lastRendererType = "";
			short nMode = AnalysisRenderingToolbox.getGenerationMode(mc);
			// Same item dispatch as saveAs: View items try renderer types in order, Text and
			// MegaObjectProperty items use reflection, and other items are skipped.
			for (int i=0;i<this.getRenderItemCount();i++)
			{
				boolean bSuccess=false;
				Item _item=getRenderItem(i);
				if(_item instanceof View)
				{
					List<String> orderedRenderers = ((View) _item).getOrderedRenderers(nMode);
					Iterator<String> iterator=orderedRenderers.iterator();

					while(!bSuccess && iterator.hasNext()){
						lastRendererType = iterator.next();
						ViewRenderer vr = dr.getRenderer(lastRendererType, root);
						if (vr!=null)
							bSuccess=vr.Generate(doc,this,_item,mc,"", root);
					}	
					if (!bSuccess)
					{
						ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
						oErrorLogFormater.openSession(root);
						oErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
						oErrorLogFormater.logMessage("No view renderer for PDF worked with this dataset. Last renderer type tried was: " + lastRendererType);
						oErrorLogFormater.closeSession();
					}
				}
				else if(_item instanceof Text)
				{
					lastRendererType="Text";

		 				try
						{
							Class<?> cls=AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers." + lastRendererType + "PDFRenderer");
							ViewRenderer vr = (ViewRenderer) cls.newInstance();
							bSuccess=vr.Generate(doc,this,_item,mc,"", root);
							if (!bSuccess)
							{
								ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
								oErrorLogFormater.openSession(root);
								oErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
								oErrorLogFormater.logMessage("The Text renderer for PDF failed.");
								oErrorLogFormater.closeSession();
							}
						}
						catch(InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
						{logRendererFailure(root, lastRendererType, e);}
				}
				else if(_item instanceof MegaObjectProperty)
				{
					lastRendererType="MegaObjectProperty";

		 				try
						{
							Class<?> cls=AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers." + lastRendererType + "PDFRenderer");
							ViewRenderer vr = (ViewRenderer) cls.newInstance();
							bSuccess=vr.Generate(doc,this,_item,mc,"", root);
							if (!bSuccess)
							{
								ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
								oErrorLogFormater.openSession(root);
								oErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
								oErrorLogFormater.logMessage("The MegaObject renderer for PDF failed.");
								oErrorLogFormater.closeSession();
							}
						}
						catch(InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
						{logRendererFailure(root, lastRendererType, e);}
				}

			}
			
			HeaderFooter hfFooter = new HeaderFooter();
			HeaderFooter hfHeader = new HeaderFooter();
			// Every section gets the same header and footer objects on both even and odd pages.
			for (Iterator itSections = doc.getSections().iterator(); itSections.hasNext();)
			{
				Section sec = (Section) itSections.next();
				sec.setEvenFooter(hfFooter); //set the footer for even pages
				sec.setOddFooter(hfFooter); //set the footer for odd pages
				sec.setEvenHeader(hfHeader); //set the header for even pages
				sec.setOddHeader(hfHeader); //set the header for odd pages
			}
			aspose.pdf.Text txtPageNb = new aspose.pdf.Text(hfFooter, "$p"); // $p is page number variable
			txtPageNb.getTextInfo().setAlignment(AlignmentType.Right); //set the alignment for the stamp
			// Concatenating with an empty string turns a null title into the text null.
			aspose.pdf.Text txtTitle = new aspose.pdf.Text(hfHeader, sTitle + ""); 
			hfFooter.getParagraphs().add(txtPageNb); //add stamp in footer
			// The empty paragraph comes before the title, putting one blank line above it.
			hfHeader.getParagraphs().add(new aspose.pdf.Text("")); //empty line
			hfHeader.getParagraphs().add(txtTitle); 
			
			return dr.EndDocumentAsByte(mc, "");
			
		}
		
		/**
		 * Shared by the reflection branches of both save methods; unlike the Generate failure
		 * messages, it also logs the exception.
		 */
		private void logRendererFailure(MegaRoot root, String sRendererType, Exception e)
		{
			ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
			oErrorLogFormater.openSession(root);
			oErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
			oErrorLogFormater.logMessage("The " + sRendererType + " renderer for PDF could not be run.");
			oErrorLogFormater.logError(e);
			oErrorLogFormater.closeSession();
		}

		public void addView(View view){
			renderItems.add(view);
		}
		
		/**
		 * The result has the form <analysis><data>...</data><report
		 * title="...">...</report></analysis>.
		 */
		public String saveXMLanalysis()
		{
			StringBuffer sbXML = new StringBuffer("<analysis>");
			sbXML.append(this.saveXMLdata());
			sbXML.append(this.saveXMLreport());
			sbXML.append("</analysis>");
			return sbXML.toString();
		}

		
		public String saveXMLreport()
		{
			StringBuffer sbXML = new StringBuffer("<report title=\"" + this.codeTemplateID + "\">");
			// Each item writes its own XML, in list order.
			for (Item oItem : renderItems) 
			{
				sbXML.append(oItem.getXML());
			}

			sbXML.append("</report>");
			
			return sbXML.toString();
		}
		
		public String saveXMLdata()
		{
			StringBuffer sbXML = new StringBuffer("<data>");
			// Null datasets are skipped; each other dataset writes its XML with its own id.
			for (Integer i : datasets.keySet())
			{
				Dataset oDataset = datasets.get(i);
				if (oDataset != null)
					sbXML.append(oDataset.getXML(i.intValue()));
			}
			
			sbXML.append("</data>");
			
			return sbXML.toString();
		}

		public String getCodeTemplateID()
		{
			return codeTemplateID;
		}
		
		public void addText(Text txt){
			renderItems.add(txt);
		}
		
		public void addMegaObject(MegaObjectProperty txt){
			renderItems.add(txt);
		}

		/**
		 * Searches upward from iCurDataset for the first free id; with ids 0 and 1 taken and
		 * iCurDataset at 0, it assigns 2 and sets iCurDataset to 3.
		 */
		public int addDataset(Dataset dataset){
			int id=iCurDataset;
			while(datasets.containsKey(id)) id++;
			datasets.put(id,dataset);

			iCurDataset=id+1;
			return id;
		}
		
		/**
		 * Moves up to the first free id at or above the one requested, so asking for 5 when 5 is
		 * taken returns 6; iCurDataset is left alone, and automatic ids later skip taken ones
		 * through containsKey.
		 */
		public int addDataset(Dataset dataset, int id){
			while(datasets.containsKey(id)) 
				id++;
			datasets.put(id,dataset);
			return id;
		}
		
		public Double getGenerationTime() {
			return generationTime;
		}		

		public void setGenerationTime(Double generationTime) {
			this.generationTime = generationTime;
		}

		/**
		 * Returns null for an id that was never assigned.
		 */
		public Dataset getDataset(int datasetID){
			return datasets.get(datasetID);
		}

		/**
		 * iFramework must be 0 to 3, or the array access throws; flags are only ever set to true,
		 * never cleared.
		 */
		public void setUsesFramework(int iFramework){
			bUsesFrameworks[iFramework] = true;
		}

		public boolean getUsesFramework(int iFramework){
			return bUsesFrameworks[iFramework];
		}

		public boolean isNotClickable(){
			return bNotClickable;
		}

		public void setNotClickable(boolean bNotClickable){
			this.bNotClickable = bNotClickable;
		}

		public void setIsWidget(boolean bIsWidget){
			this.bIsWidget = bIsWidget;
		}

		public String getReportData(){
			return sReportData;
		}

		public void setReportData(String sReportData){
			this.sReportData = sReportData;
		}
		
		/**
		 * Throws IndexOutOfBoundsException for an id outside 0 to getRenderItemCount()-1.
		 */
		public Item getRenderItem(int id){
			return renderItems.get(id);
		}
		
		/**
		 * Kept out of JSON because it is derived from the item list.
		 */
		@JsonIgnore
		public int getRenderItemCount(){
			return renderItems.size();
		}
	}
