package com.pribenia.modeling.analysis;

import com.aspose.pdf.facades.Bookmark;
import com.aspose.pdf.facades.Bookmarks;
import com.aspose.pdf.facades.FormattedText;
import com.aspose.pdf.facades.PdfBookmarkEditor;
import com.aspose.pdf.facades.PdfFileEditor;
import com.aspose.pdf.facades.PdfFileInfo;
import com.aspose.pdf.facades.PdfFileStamp;
import com.aspose.pdf.facades.Stamp;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaSupervisionEvent;
import com.pribenia.modeling.api.util.MegaSupervisionEventType;
import com.pribenia.modeling.api.util.MegaSupervisionManager;
import com.pribenia.modeling.api.util.MegaTextStream;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.codehaus.jackson.JsonNode;

public class Analysis
{
	public enum DisplayMode {
		Default,
		Widget,
		Tile;
	}
	
	private List<MegaObject> reports;
	private Map<String,List<AnalysisParameter>> parameters;
	private MegaRoot root = null;
	// root analysis title
	private String title = "";
	
    private String comment;

    public final boolean isSingleReport;
    // asynchronous generation mode
    private boolean isAsynchronous;


    private boolean isToolReport = false;
    private MegaObject singleReport = null;

    // analysis root object
    private MegaObject analysisObject = null;

	private Object document;
	private DocumentRenderer dr;
	
	/**
	 * Overwritten from the context at the start of Generate.
	 */
	private short generationMode = 3000;

	private MegaGenerationContext megaContext = null;
	private boolean isFromRepository = true;

	private boolean hasTitle = true;
	
	protected MegaObject templateObject = null;

	private MegaProgressControl mControl = null;
	private boolean hasFailedModeling = false;

	private List<PageSetToSwap> lPagesToSwap = new ArrayList<PageSetToSwap>();
	
	
	private boolean isSlave = false;
	private List<File> lTempFiles = new ArrayList<File>();
	private int iStep = 0;
	
	private MegaTextStream m_mStream = null;
	
	/**
	 * Static, so it is shared by all instances and threads.
	 */
	public static String chapterName = " ";
	
	private String sFile = null;
	
	private String sHeader = null;
	private String sFooter = null;
	
	private DisplayMode mode = DisplayMode.Default; 
	
	private boolean isFromCache = false;
	
	private String sRenderers = "";
	
	private long iSpent = 0L;
	
	private boolean bIsRefreshReportChapter = false;

	/**
	 * Returns the generated file path or HTML markup. It returns "" on abort or when scheduled,
	 * "emptyXLS" for an empty Excel result, and error markup on failure.
	 */
	public String Generate(String generatedDocumentType, MegaGenerationContext megaContext, Object generatedDocument) {

		MegaSupervisionManager mng = new MegaSupervisionManager(root);
		MegaSupervisionEvent event = mng.EventCreate("ReportGenerate", MegaSupervisionEventType.USER_ACTION, 4);
		// Makes lookups through the thread context loader resolve against this class's loader.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		if (mControl != null)
		{
			if (mControl.isAborted())
			{
				mControl.destroy();
				return "";
			}
			int ntotal = 1;
			if (reports != null)
				ntotal = reports.size();
			mControl.setGauge(5);
			mControl.status("(0/"+ntotal+") ..."); 
		}
		// store Generate context
		this.megaContext = megaContext;

		// Registered before the renderer starts, so it is the current analysis during rendering.
		AnalysisSingleton.setAnalysis(this);
		
		// File-name failures are logged only, and generation goes on.
		try {
			this.getInstanceFileName();
		} catch (NoSuchAlgorithmException e){
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "Report Engine: Analysis: Generate");
			errorLog.logMessage("The cryptographic algorithm is requested but is not available in the environment:");
			errorLog.logError(e);
			errorLog.closeSession();
		} catch (UnsupportedEncodingException e){
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "Report Engine: Analysis: Generate");
			errorLog.logMessage("Could not return string from buffer");
			errorLog.logError(e);
			errorLog.closeSession();
		}
		
		generationMode = AnalysisRenderingToolbox.getGenerationMode(this.megaContext); // instance variable

		// Modes 0 and 2 always render synchronously.
		if (generationMode == 2 || generationMode == 0)
			isAsynchronous = false;

		// get analysis comment
		if (isFromRepository())
		{
			// is report editable
			if (analysisObject.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1"))
				comment = AnalysisRenderingToolbox.getFormatedCommentWithEdit(analysisObject, getMegaContext(), generatedDocumentType);
			else
				comment = AnalysisRenderingToolbox.getFormatedComment(analysisObject, getMegaContext());
		}
		// Mode 1 renders without a title.
		if (generationMode == 1)
			hasTitle = false;

		try
		{
			// An invalid analysis returns its error text before any renderer is created.
			if (hasFailedModeling)
				return AnalysisRenderingToolbox.getCodeTemplate("~vcnP2UMw6520[Error: The analysis is not valid]" , root);

			// The renderer class is chosen by document type; for example, "PDF" gives
			// PDFDocumentRenderer in the documentrenderers package.
			dr = (DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers." + generatedDocumentType + "DocumentRenderer").newInstance();

			document = dr.StartDocument(this.megaContext, generatedDocument);

			String sList = "";
			boolean bIsApplet = false;
			
			if (megaContext!=null) {
				try {
					String sProperties = (String)megaContext.invokePropertyGet("UserData");
					if (!sProperties.equals("")) {
						String sJSON = this.getUserData(sProperties);
						if (!sJSON.equals("")) {
							try {
								JsonNode contextNode = CommonJson.getJSONObjectMapper().readValue(sJSON, JsonNode.class);
									
								// "widget" and "preview" set applet mode, which disables the
								// asynchronous HTML paths. JSON or property errors leave the mode
								// at Default.
								if (contextNode.has("mode") && contextNode.get("mode").asText().equals("widget")) {
									bIsApplet = true;
									this.mode = DisplayMode.Widget;
								}
								else if (contextNode.has("mode") && contextNode.get("mode").asText().equals("preview")) {
									bIsApplet = true;
									this.mode = DisplayMode.Tile;
								}
							}
							catch (IOException e) {}
						}
					}
				}
				catch (Exception e) {}
			}
			
			if (!isSingleReport)
			{
				// A chapter refresh skips StartAnalysis and EndAnalysis, so only the chapter
				// content is rendered.
				if (!this.bIsRefreshReportChapter)
					dr.StartAnalysis(this.megaContext, this, generatedDocument);
				for (int i=0; i<reports.size(); ++i)	// for each report in analysis
				{
					MegaObject report = reports.get(i);
					
					String sChapterName = report.getProp("~hXFYOdOKsC00[_GUIName]");
					if (sChapterName.length()==0) {
						sChapterName = report.getProp("~Z20000000D60[Short Name]");
					}
					// Numbered from 1, for example "2.Costs". The field is static, so every
					// instance shares it.
					chapterName = (i + 1) +"."+sChapterName;
					
					if (megaContext!=null) {
						try {
							// A scheduled context returns "" before any report is processed,
							// unless the mode is 4. Failure to read the property is ignored.
							boolean bSchedule = (Boolean)megaContext.invokePropertyGet("Schedule");
							if (bSchedule && generationMode!=4)
								return "";
						}
						catch (Exception e) {}
					}
					if (mControl != null)
					{
						if (mControl.isAborted())
						{
							mControl.destroy();
							return "";
						}
						// Spreads reports over gauge 5 to 85. For example, 4 reports give 5, 25,
						// 45, 65.
						mControl.setGauge(5+(int)(i*(80/(double)reports.size())));
						iStep = i;
						mControl.status("("+(i+1)+"/"+reports.size()+") "+report.getProp("~Z20000000D60[Short Name]"));
					}
										
					if (this.isDeliverable(report))
					{
						// Asynchronous rendering applies only to HTML outside widget and preview
						// modes. The XML variant is used when there is no analysis object. Reports
						// rendered this way are not added to sList.
						if (getAnalysisObject() == null && isAsynchronous && generatedDocumentType.equals("HTML") && !bIsApplet)
							asyncXMLReportHTML(report);
						else if (isAsynchronous && generatedDocumentType.equals("HTML") && analysisObject != null && !bIsApplet)
							asyncReportHTML(report);
						else
						{
							// Collects "|"-separated chapter fields for the supervision event,
							// which is published only when sList is non-empty.
							sList += report.megaField()+"|";
							// The edition buttons are injected only outside Windows mode, without
							// an analysis object, and in generation modes other than 0, 1 and 2.
							// In these modes document is expected to be a StringBuffer.
							if (!this.root.currentEnvironment().isWindowsMode() && this.getAnalysisObject() == null && getGenerationMode() != 2 && getGenerationMode() != 0 && getGenerationMode() != 1)
							{
								String sReport = "";
								if (getAnalysisEditionObject() != null) {
									sReport = getAnalysisEditionObject().getProp("~H20000000550[_HexaIdAbs]");
									if (!sReport.equals("")) {
										String sScript = "";
										String sTemplate = "";
										if (getAnalysisTemplateObject() != null && getAnalysisTemplateObject().exists())
											sTemplate = getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
										else
											sTemplate = getTemplateObjectID(getChapters());
										
										if (isVirtualReportEditable(getAnalysisEditionObject(), sTemplate)) {
											if (generationMode == 4 && AnalysisRenderingToolbox.isUseExtJs(root))
											{
												if (!isToolReport()) {
													((StringBuffer)document).append("<script type=\"text/javascript\">");
													sScript = "NAEForceReportEditionButtons('"+sReport+"','"+sTemplate+"');";
													((StringBuffer)document).append(AnalysisRenderingToolbox.writeExtJsInitFunc(sScript));
													((StringBuffer)document).append("</script>");
												}
												else {
													((StringBuffer)document).append("<div id=\"forceReportEdition_"+getReportCmpId()+"\" style=\"visibility:hidden;display:none;\">");
													((StringBuffer)document).append("<!--");
													((StringBuffer)document).append(sReport);
													((StringBuffer)document).append("##");
													((StringBuffer)document).append(sTemplate);
													((StringBuffer)document).append("-->");
													((StringBuffer)document).append("</div>");
												}
											}
											else {
												sScript = "NAEForceReportEditionButtons('"+sReport+"','"+sTemplate+"');";
												((StringBuffer)document).append("<script type=\"text/javascript\">"+sScript+"</script>");
											}
										}
									}
								}
							}
							processReport(report, generatedDocumentType, generatedDocument, document, i+1);
						}
					}
					// Released on every pass, deliverable or not. Early returns inside the loop
					// skip this release.
					report.release();
				}
				if (!this.bIsRefreshReportChapter)
					dr.EndAnalysis(this.megaContext, generatedDocument);
			}
			else
			{
				if (mControl != null)
				{
					if (mControl.isAborted())
					{
						mControl.destroy();
						return "";
					}
					mControl.setGauge(5);
					mControl.status("(1/1) "+singleReport.getProp("~Z20000000D60[Short Name]"));
				}
				// A single report has no title, and its chapter name is not numbered.
				hasTitle = false;
				
				String sChapterName = singleReport.getProp("~hXFYOdOKsC00[_GUIName]");
				if (sChapterName.length()==0) {
					sChapterName = singleReport.getProp("~Z20000000D60[Short Name]");
				}
				chapterName = sChapterName;
				sList = singleReport.megaField();
				dr.StartAnalysis(this.megaContext, this, generatedDocument);
				if (document!=null)
					processReport(singleReport, generatedDocumentType, generatedDocument, document, 1);
			}

			if (mControl != null)
				mControl.setGauge(80);
			String fileName = "";
			// save the generated document in a background thread
			StringBuffer sBuffer = new StringBuffer(fileName);
			SaveThread saveThread = new SaveThread(sBuffer, dr, megaContext, root, generatedDocument);
			saveThread.start();
			// The save thread is polled with a doubling sleep of 10, 20, 40 … 640 ms, capped at
			// 1000 ms. The gauge moves up one point per poll starting from 80. An abort interrupts
			// the save thread and returns "".
			int interval = 10;
			int iWait = 0;
			long iPreviousTime = System.currentTimeMillis();
			while (saveThread.isAlive())
			{
				if (mControl != null)
				{
					if (mControl.isAborted())
					{
						saveThread.interrupt();
						mControl.destroy();
						return "";
					}
					mControl.setGauge(80+iWait);
					mControl.status(generatedDocumentType + "..."+"     (" + (System.currentTimeMillis() - iPreviousTime)/1000 + "s)");
				}
				try {
					Thread.sleep(interval);
				} catch (java.lang.InterruptedException cie) {
					if (mControl != null)
						mControl.destroy();
					return "";
				}
				iWait++;
				interval = Math.min(1000, interval*2);
			}
			fileName = sBuffer.toString();
			dr = null;

			document = null;
			parameters = null;
			String targetFile = fileName;
			
			boolean bUsedSwapFileOnly = false;
			if (generatedDocumentType.equals("PDF"))
			{
				MegaCurrentEnvironment env = root.currentEnvironment();
				MegaToolkit tk = env.toolkit();
				// Header & Footer management
				if (mControl != null)
				{
					mControl.setGauge(90);
					mControl.status("PDF...");
				}
				
				// The rendered file is registered for cleanup unless it becomes the result.
				File file = new File(fileName);
				lTempFiles.add(file);
				
				FileInputStream fis = new FileInputStream(file);
				FileOutputStream fos = null;

				File fTemp = null;
				
				// The page count comes from the rendered file and is used to stamp pages 1..pages.
				PdfFileInfo fileInfo = new PdfFileInfo(fileName);
				int pages = fileInfo.getNumberOfPages();	// Gets the page count from source PDF document
				PdfBookmarkEditor bookmarkEditor = new PdfBookmarkEditor();
				bookmarkEditor.bindPdf(fileName);

				Bookmarks bookmarks = null;
				
				// Maps each top-level bookmark title to its children. This lets the tree be
				// rebuilt on the final file after swapping and stamping.
				Map<String,Bookmarks> hsBookmarks = new HashMap<String,Bookmarks>();
				try {
					bookmarks = bookmarkEditor.extractBookmarks();
				}
				catch (NullPointerException npe) {
					ErrorLogFormater errorLog = new ErrorLogFormater();
					errorLog.openSession(root);
					errorLog.addSessionInfo("Component", "Report Engine: Analysis: Generate");
					errorLog.logMessage(title);
					errorLog.logMessage("Error managing Pdf bookmarks");
					errorLog.logError(npe);
					errorLog.closeSession();
				}
				if (bookmarks != null) {
					for (Object object: bookmarks)
					{
						Bookmark bookmark = (Bookmark)object;
						hsBookmarks.put(bookmark.getTitle(), bookmarkEditor.extractBookmarks(bookmark));
					}
				}
				bookmarkEditor.close();
				bookmarkEditor = null;
				
				
				if (lPagesToSwap.size()>0) {
					int iPageToInsert = 0;
					PdfFileEditor fileEditor = new PdfFileEditor();
					int iInsertPoint = 1;
					
					int iPageCount = 0;
					for (PageSetToSwap pages2Swap : lPagesToSwap)
						iPageCount += pages2Swap.iNum;
					
					// The pages listed here are the ones kept from the rendered file; the
					// replacement files are inserted afterwards. For example, with 10 pages and
					// one set starting at page 4 with iNum 2, pageList is 1,2,3,6,7,8,9,10 and 2
					// pages are then inserted after page 3. The sets must be in ascending page
					// order and must not overlap, or pageList ends up in the wrong order or
					// overflows its size.
					if (pages - iPageCount>0) {

						iPageToInsert = pages-iPageCount;
						int[] pageList = new int[iPageToInsert];
						int iPageOffset = 0;
						for (PageSetToSwap pages2Swap : lPagesToSwap) {
							for (Object object : bookmarks) {
								Bookmark bmk = (Bookmark)object;
								// The bookmark title is matched to the set's start name ignoring
								// spaces and case. The bookmark destination is read as a page
								// number, and a non-numeric destination gives -1. A set with no
								// matching bookmark keeps iStart 0.
								if (bmk.getTitle().replace(" ","").equalsIgnoreCase(pages2Swap.sStart.replace(" ",""))) {
									try {
										pages2Swap.iStart = Integer.parseInt(bmk.getDestination());
									}
									catch (NumberFormatException numberFormatException) {
										pages2Swap.iStart = -1;
									}
								}
							}
						}
						
						for (PageSetToSwap pages2Swap : lPagesToSwap) {
							for (int i=iInsertPoint;i<pages2Swap.iStart; ++i) {
								pageList[iPageOffset] = i;
								++iPageOffset;
							}
							iInsertPoint = pages2Swap.iStart + pages2Swap.iNum;
							
						}
						for (int i = iInsertPoint;i<=pages; ++i) {
							pageList[iPageOffset] = i;
							++iPageOffset;
						}

						fTemp = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+tk.getStringFromID(tk.generateID())+".pdf");
						this.lTempFiles.add(fTemp);
						fos =  new FileOutputStream(fTemp);
						FileInputStream inputStream = new FileInputStream(file);	// Initializes an object of input stream containing source PDF document
						fileEditor.extract(inputStream, pageList, fos);	// Extracts pages to create a new PDF document
						inputStream.close();
						inputStream = null;
						fis.close();
						fis = new FileInputStream(fTemp);
						for (PageSetToSwap pages2Swap : lPagesToSwap) {
							fos.close();
							fTemp = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+tk.getStringFromID(tk.generateID())+".pdf");
							this.lTempFiles.add(fTemp);
							fos =  new FileOutputStream(fTemp);
							FileInputStream fis2 = new FileInputStream(pages2Swap.oFile);	// Initializes an object of input stream containing the pages to insert
							// Each insert writes a new temp file, which is then reopened as the
							// input for the next set. Position iStart-1 places pages 1..iNum of
							// the swap file so that they begin at page iStart.
							fileEditor.insert(fis, pages2Swap.iStart-1, fis2, 1, pages2Swap.iNum, fos);
							fis2.close();
							fis2 = null;
							fis.close();
							fis = new FileInputStream(fTemp);
						}
					}
					else
					{
						fTemp =  lPagesToSwap.get(0).oFile;
						fis.close();
						fis = new FileInputStream(fTemp);
						bUsedSwapFileOnly = true;
						
						for (int i = 1;i<lPagesToSwap.size(); ++i) {
							PageSetToSwap pages2Swap = lPagesToSwap.get(i);
							if (fos!=null)
								fos.close();
							fTemp = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+tk.getStringFromID(tk.generateID())+".pdf");
							this.lTempFiles.add(fTemp);
							fos =  new FileOutputStream(fTemp);
							FileInputStream fis2 = new FileInputStream(pages2Swap.oFile);	// Initializes an object of input stream containing the pages to append
							fileEditor.concatenate(fis,fis2,fos);
							fis2.close();
							fis2 = null;
							fis.close();
							fis = new FileInputStream(fTemp);
						}
					}
					fileEditor = null;
				}
				if (mControl != null)
				{
					mControl.setGauge(95);
					mControl.status("PDF...");
				}
				
				// A slave generation skips stamping and renaming. The latest intermediate file is
				// returned and removed from lTempFiles so that cleanup does not delete it.
				if (!this.isSlave)
				{
					File fout = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+tk.getStringFromID(tk.generateID())+".pdf");
					fos =  new FileOutputStream(fout);
					PdfFileStamp stamper = new PdfFileStamp(fis, fos);
					int [] pages2Stamp = new int[pages];
					for (int i=0;i<pages;++i)
						pages2Stamp[i] = i+1;
					try
					{
						// A non-null sFooter, even an empty one, suppresses the HL/HC/HR stamps.
						// Only a non-empty one is stamped, at origin (5,17) on every page.
						if (sFooter!=null) {
							if (sFooter.length()>0) {
								Stamp footerStamp = new Stamp();
								FormattedText ftFooter = new FormattedText(sFooter);
								footerStamp.bindLogo(ftFooter);
								footerStamp.setRotation(0);
								footerStamp.setOpacity(1);
								footerStamp.setPages(pages2Stamp);
								footerStamp.setOrigin(5, 17);
								stamper.addStamp(footerStamp);
							}
						}
						else if (this.isFromRepository) {
							// Left
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~urRffsy8LLn4[Left header]","Internal"), "HL", pages2Stamp, bookmarks, fileInfo, env);
							// Center
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~ZsRfnsy8LXp4[Center header]","Internal"), "HC", pages2Stamp, bookmarks, fileInfo, env);
							// Right
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~DtRfusy8Ljr4[Right header]","Internal"), "HR", pages2Stamp, bookmarks, fileInfo, env);
						}
						else
							// Default header
							stampHeaderFooter(stamper, "CT", "HL", pages2Stamp, bookmarks, fileInfo, env);
						
						// A non-null sHeader, even an empty one, suppresses the FL/FC/FR stamps.
						if (sHeader!=null) {
							if (sHeader.length()>0) {
								for (int i=0;i<pages;++i) {
									Stamp headerStamp = new Stamp();
									FormattedText ftHeader = new FormattedText(sHeader);
									headerStamp.bindLogo(ftHeader);
									headerStamp.setRotation(0);
									headerStamp.setOpacity(1);
									headerStamp.setPages(new int[]{i + 1});
									// The header is stamped one page at a time because its
									// vertical origin depends on each page's height. It sits 5
									// units plus the text height below the top.
									headerStamp.setOrigin(5, fileInfo.getPageHeight(i + 1) - 5 - ftHeader.getTextHeight());
									stamper.addStamp(headerStamp);
								}
							}
						}
						else if (this.isFromRepository) {
							// Left
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~(tRf6ty8Lvt4[Left footer]","Internal"), "FL", pages2Stamp, bookmarks, fileInfo, env);
							// Center
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~fqRfEty8L5w4[Center footer]","Internal"), "FC", pages2Stamp, bookmarks, fileInfo, env);
							// Right
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~KrRfMty8LHy4[Right footer]","Internal"), "FR", pages2Stamp, bookmarks, fileInfo, env);
						}
						else {
							// Default footer
							stampHeaderFooter(stamper, "CC", "FL", pages2Stamp, bookmarks, fileInfo, env);
							stampHeaderFooter(stamper, "PG", "FR", pages2Stamp, bookmarks, fileInfo, env);
						}
						stamper.close();
						stamper = null;
						
					}
					catch (NullPointerException npe) {
						ErrorLogFormater errorLog = new ErrorLogFormater();
						errorLog.openSession(root);
						errorLog.addSessionInfo("Component", "Report Engine: Analysis: Generate");
						errorLog.logMessage(title);
						errorLog.logMessage("Error managing header/footers");
						errorLog.logError(npe);
						errorLog.closeSession();
					}

					fos.flush();
					fos.close();
					fos = null;
					
					// Explicit target path. If the rename fails, the file keeps its generated temp
					// name.
					if (this.sFile!=null) {
						File newFile = new File(this.sFile);
						if (fout.renameTo(newFile))
							targetFile = newFile.getAbsolutePath();
						else
							targetFile = fout.getAbsolutePath();
					}
					else {
						String filename = "";

						// Non-word characters become "_", so "Risk & Cost" gives "Risk___Cost". An
						// empty title or "&nbsp;" gives just ".pdf". If the rename fails, the name
						// gains "__" plus a generated ID. If that also fails, the temp name is
						// kept.
						if (title.length()>0 && !title.equals("&nbsp;"))
							filename = title.replaceAll("\\W", "_");
						
						File newFile = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+ filename+".pdf");
						if (fout.renameTo(newFile))
							targetFile = newFile.getAbsolutePath();
						else {
							newFile = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+ filename+"__"+tk.getStringFromID(tk.generateID())+".pdf");
							if (fout.renameTo(newFile))
								targetFile = newFile.getAbsolutePath();
							else
								targetFile = fout.getAbsolutePath();
						}
					}
				}
				else if (fos!=null || bUsedSwapFileOnly){
					targetFile = fTemp.getAbsolutePath();
					lTempFiles.remove(fTemp);
					fTemp = null;
				}
				else
					lTempFiles.remove(file);

				fis.close();
				fis = null;
				fos = null;
				file = null;
				
				// Deletes the remaining temp files. The temp and swap lists are dropped
				// afterwards.
				cleanupPDFTempFiles();
				lTempFiles = null;
				lPagesToSwap = null;
				
				// The final file's bookmarks are deleted and recreated from those read out of the
				// rendered file. Each level-1 bookmark gets its page from its destination and gets
				// its children back from hsBookmarks.
				bookmarkEditor = new PdfBookmarkEditor();
				bookmarkEditor.bindPdf(targetFile);
				bookmarkEditor.deleteBookmarks();
				
				for (Object object: bookmarks) {
					Bookmark bookmark = (Bookmark)object;
					if (bookmark.getLevel() == 1) {
						// A non-numeric destination throws NumberFormatException here, which ends
						// in the generic catch below.
						bookmark.setPageNumber(Integer.parseInt(bookmark.getDestination()));
						Bookmarks childBookmarks = hsBookmarks.get(bookmark.getTitle());
						if (childBookmarks != null) { // no child bookmarks
							bookmark.setChildItem(childBookmarks);
							for (Object childBMK : childBookmarks) {
								addBookmark((Bookmark)childBMK, hsBookmarks, bookmarkEditor);
							}
						}
						bookmarkEditor.createBookmarks(bookmark);
					}
				}
				
				bookmarkEditor.save(targetFile);
				bookmarkEditor.close();
				fileName = targetFile;
				
				if (mControl != null)
				{
					mControl.setGauge(100);
					mControl.status("...");
				}
				fis = null;
				hsBookmarks = null;
				bookmarks = null;
				bookmarkEditor = null;
				fileInfo = null;
				fTemp = null;
				env.release();
				
				tk.release();
			}
			else if (generatedDocumentType.equals("HTML")) {
				String sFooterHTML = "";
				// Mode 3 appends a script that runs NAECleanup when the page unloads.
				if (generationMode == 3)
					sFooterHTML = "<script type=\"text/javascript\">document.body.onunload = NAECleanup;</script>";
				MegaCurrentEnvironment env = root.currentEnvironment();
				// When the user option DebugAnalysis is "1", a standalone copy of the HTML with
				// stylesheets and scripts is written under the user path in AnalysisReports. A
				// failure to create that folder is logged and generation continues.
				boolean bDebug = env.getUserOption("System", "DebugAnalysis").equals("1");
				BufferedWriter out = null;
				if (bDebug) {
					String scriptSwfObject = "";
					if (generationMode != 1) {
						String sFilename = env.getMegaFilePath("swfobject/swfobject.js",null);
						scriptSwfObject = "  <script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";
					}
					String sHTML = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"" +
							"  \"http://www.w3.org/TR/html4/loose.dtd\">"+
							"<HTML>"+
							"  <HEAD>"+
							"    <META http-equiv=\"MSThemeCompatible\" content=\"yes\">"+
							"   ";
					String sFilename = env.getMegaFilePath("anls_all.css",null);
					sHTML += "<LINK rel=\"STYLESHEET\" href=\""+sFilename+"\" type=\"text/css\" />";
					
					sFilename = env.getMegaFilePath("dhtmlxgantt.css",null);
					sHTML += "<LINK rel=\"STYLESHEET\" href=\""+sFilename+"\" type=\"text/css\" />";
					
					sFilename = root.currentEnvironment().getMegaFilePath("analysis/anls.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("webi.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("analysisScript.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("analysisScript_DesktopSpecific.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("analysisscript_masterplanwizard.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("dhtmlxgantt/dhtmlxgantt.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";
					
					sFilename = root.currentEnvironment().getMegaFilePath("dhtmlxgantt/dhtmlxgantt_tooltip.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";
					
					sFilename = root.currentEnvironment().getMegaFilePath("dhtmlxgantt/dhtmlxgantt_marker.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sHTML = sHTML + scriptSwfObject + "  </HEAD>" +
							" <BODY class=\"nae\"> ";
	
					
					boolean bSucs = true;
					File dlDirectory = new File(env.getUserPath()+"\\AnalysisReports");
					if (!dlDirectory.exists())
						bSucs = dlDirectory.mkdir();
					if (!bSucs)
					{
						ErrorLogFormater errorLog = new ErrorLogFormater();
						errorLog.openSession(root);
						errorLog.addSessionInfo("Component", "Java Report Engine: Analysis: Generate");
						errorLog.logMessage("Error when creating directory where report files should be put");
						errorLog.closeSession();
					}
					String sLocalHTML = "";
					String sReportName = "";
					if (this.isSingleReport)
						sReportName = singleReport.getProp("~Z20000000D60[Short Name]");
					sLocalHTML = title.replaceAll("\\W", "_")+"___"+sReportName.replaceAll("\\W", "_")+".html";
					File file = new File(dlDirectory, sLocalHTML);
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), 
							Charset.defaultCharset()));
					out.write(sHTML);
				}
				env.release();
				env = null;
				StringBuffer htmlBuffer = null;
				if (this.m_mStream == null)
					htmlBuffer = new StringBuffer();
				
				// For HTML, the save thread's result is used as markup. Characters above 127
				// become decimal character references, for example 233 becomes "&#233;". With
				// m_mStream set, the output is written to the stream and the method returns null.
				int c = fileName.length();
				for (int i = 0; i < c; ++i) {
					char t = fileName.charAt(i);
					if (t > 127) {
						if (this.m_mStream == null) {
							htmlBuffer.append("&#");
							htmlBuffer.append(Integer.toString(t, 10));
							htmlBuffer.append(';');
						}
						else {
							m_mStream.Write("&#"+Integer.toString(t, 10)+";");
							if (bDebug) out.write("&#"+Integer.toString(t, 10)+";");
						}
					}
					else {
						if (this.m_mStream == null) {
							htmlBuffer.append(t);
						}
						else {
							m_mStream.Write(""+t);
							if (bDebug) out.write((t));
						}
					}
				}
				fileName = null;
				if (this.m_mStream == null) {
					fileName = htmlBuffer.toString()+sFooterHTML;
					if (bDebug) out.write(fileName);
				}
				else {
					m_mStream.Write(sFooterHTML);
				}
				if (bDebug) {
					out.write("</body></html>");
					out.close();
					out = null;
				}
				
				sFooterHTML = null;
				htmlBuffer = null;
			}

			// An XLS generation that produced no file shows a message and returns "emptyXLS".
			if ((fileName == null || fileName.equals("null")) && generatedDocumentType.equals("XLS")) {
				root.callMethod("MessageBox", new Object[]{AnalysisRenderingToolbox.getCodeTemplate("~UQrhs0xLFvxJ[Error : the Excel file is empty]",root)});
				return "emptyXLS";
			}
			if (sList.length()>0) {
				event.Set("{\"report\":\""+((this.analysisObject!=null) ? this.analysisObject.megaField() : "")+"\",\"template\":\""+((this.templateObject!=null) ? this.templateObject.megaField() : "")+"\",\"chapters\":\""+sList+"\",\"format\":\""+generatedDocumentType+"\",\"spentInMacro\":"+(this.iSpent)+",\"isFromCache\":"+this.isFromCache+",\"renderers\":\""+this.sRenderers+"\",\"isFromListView\":false}");
				event.Publish();
			}
			
			mng.EventDestroy(event);
			
			return fileName;
		}
		catch (InstantiationException e)
		{
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage(title);
			errorLog.logMessage("Renderer for "+ generatedDocumentType+" could not be instanciated.");
			errorLog.closeSession();
			
			
			return AnalysisRenderingToolbox.buildReportErrorMessage(root, this.megaContext, AnalysisRenderingToolbox.getCodeTemplate("~VbnP5TMw6H00[Error: The analysis cannot be run]",root));
		}
		catch (IllegalAccessException e)
		{
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage(title);
			errorLog.logMessage("Renderer for "+ generatedDocumentType+" could not be accessed.");
			errorLog.closeSession();
			
			return AnalysisRenderingToolbox.buildReportErrorMessage(root, this.megaContext, AnalysisRenderingToolbox.getCodeTemplate("~VbnP5TMw6H00[Error: The analysis cannot be run]",root));
		}
		catch (NullPointerException e){
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage(title);
			errorLog.logMessage("Analysis generation failed:");
			errorLog.logError(e);
			errorLog.closeSession();
			String sMessage = e.getMessage();
			// A null pointer failure with this message is reported as an empty Excel file,
			// whatever the document type.
			if (sMessage!=null && sMessage.equalsIgnoreCase("Mega IdAbs not defined"))
				return "emptyXLS";
			return AnalysisRenderingToolbox.buildReportErrorMessage(root, this.megaContext, AnalysisRenderingToolbox.getCodeTemplate("~VbnP5TMw6H00[Error: The analysis cannot be run]",root));
		}
		catch (Exception e1){
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage(title);
			errorLog.logMessage("Analysis generation failed:");
			errorLog.logError(e1);
			errorLog.closeSession();
			return AnalysisRenderingToolbox.buildReportErrorMessage(root, this.megaContext, AnalysisRenderingToolbox.getCodeTemplate("~VbnP5TMw6H00[Error: The analysis cannot be run]",root));
		}
	}

	/**
	 * One block of replacement pages. oFile holds the pages, sStart names the bookmark where they
	 * begin, iStart is that page (1-based), resolved during Generate, and iNum is the page count.
	 */
	private static class PageSetToSwap{
		
		public File oFile;
		public String sStart;
		public int iStart;
		public int iNum;
		
		public PageSetToSwap(File oFile, String sStart, int iNum) {
			super();
			this.oFile = oFile;
			this.sStart = sStart;
			this.iNum = iNum;
		}
	}
}
