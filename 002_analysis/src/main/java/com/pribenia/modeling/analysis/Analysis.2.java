package com.pribenia.modeling.analysis;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer;
import com.pribenia.modeling.analysis.studio.StudioReport;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * This class processes a report: 
 * Input: the report chapter(s) and report content
 * Output: the doc representation of the report  
 */

public class Analysis {
	//Report chapter(s) information
	private List<MegaObject> reports;
	private Map<String, List<AnalysisParameter>> parameters; // report parameters
	
	//Store root
	private MegaRoot root = null;
	
	//Title for the report
	private String title = "";
	
	/**
	 * Used to know how the analysis has been launched.
	 */
	public final boolean isSingleReport;
	
	/**
	 * Changes width handling and the form of the tab script.
	 */
	private boolean isToolReport = false;

	private MegaObject singleReport = null;

	private MegaObject analysisObject = null;

	//Output document
	private Object document;

	//Document Renderer
	private DocumentRenderer dr;
	
	//Generation mode
	private short generationMode = 3000;
	
	//Mega Generation Context
	private MegaGenerationContext megaContext = null;
	
	//Document flag to display title
	private boolean hasTitle = true;
	protected boolean hasReportTitle=true;
	
	//Progress control
	private MegaProgressControl mControl = null;
	/**
	 * Index of the chapter being processed, used for progress display.
	 */
	private int iStep = 0;
	
	/**
	 * When true, the cached chapter content is discarded and generated again.
	 */
	public boolean isRefreshForced =false;
	
	private boolean isWidget =false;
	
	/**
	 * Frameworks used by the rendered chapters.
	 */
	private boolean[] bUsesFrameworks=null;

	/**
	 * Set once any chapter is read from the cache; not reset by processReport.
	 */
	private boolean isFromCache=false;

	/**
	 * Ids of every renderer that succeeded, each followed by '|'.
	 */
	private String sRenderers="";

	/**
	 * Used to know how much time has elapsed generating the report contents.
	 */
	private long iSpent=0;

	/**
	 * Height given to the chart renderers in Default mode.
	 */
	private int iHeight=0;

	/**
	 * Width cap for bubble charts.
	 */
	private int iMaxWidth=750;
	
	/** if true no click is enabled on the report */
	public boolean isNotClickable=false;

	public enum DisplayMode {Default, Widget, Tile};

	/**
	 * Renders one report chapter into the output for the given format ("HTML", "PDF", "XLS",
	 * "JSON" or another renderer suffix). Content comes from the encrypted cache when possible and
	 * is generated otherwise. In JSON mode the whole content is serialized into the document
	 * instead of being rendered item by item. On abort the method returns early, so EndReport is
	 * never called.
	 */
	private void processReport(MegaObject objReport, String sTypeRendu, Object userData, Object output, int iCurrentReport) throws Exception
	{
		ReportContent rc = null;
		String szToEditRenderer = "";
		int paramsSync = 0;

		// instantiate report chapter (read report content)
		MegaCollection cScriptEC = objReport.getCollection("~DGiRmC8A6Xh0[Macro]");
		MegaObject uoReportImpl = cScriptEC.get(1);
		AnyAnalysisReport analysisReport;
		if (uoReportImpl.exists())
		{
			// instantiate the Java macro class named by the object factory
			try {
				// The object factory value is split on ':' and its second part turned into a class
				// name, e.g. "x:com/a/B" gives "com.a.B".
				analysisReport = (AnyAnalysisReport) AnalysisSingleton.getNamedClass(uoReportImpl.getProp("~wQjFw3qYoyA0[_ObjectFactory]")
						.split(":")[1].replace('/', '.')).newInstance();
			} 
			catch (Exception e){
				
				uoReportImpl.release();
				cScriptEC.release();
				
				switch (sTypeRendu)
				{
					case "XLS" :
						//Do not render MacroChapter for Excel, just skip it and continue
						break;
					case "JSON" :
						//Do not render MacroChapter for JSON, just skip it and continue
						break;
					default:
						this.renderMacroWithVB(objReport, sTypeRendu, iCurrentReport );
				}
				return;
 				
			}
		}
		else
		{
				MegaCollection cECReportContainers = objReport.getCollection("~OisNvqsDMz9V[Report Container]");
				// A chapter with report containers uses StudioReportV2. Otherwise the XML variant,
				// which also turns off both titles, or the legacy StudioReport is used.
				if (cECReportContainers.size() > 0)
				{
					analysisReport = new StudioReportV2(objReport, this, this.getAnalysisId());
				}
				else
				{
					if (this.isReportStudioV2XMLAnalysis()){
						hasTitle = false;
						hasReportTitle = false;
						analysisReport = new StudioReportV2XML(this);
					}
					else{
						analysisReport = new StudioReport(objReport);
					}
				}
		}

		uoReportImpl.release();
		cScriptEC.release();

		// start of default layout parameter handling
		Map<String, List<AnalysisParameter>> cParams = new HashMap<String, List<AnalysisParameter>>(parameters);

		if (analysisObject != null)
		{
			MegaCollection cReportChapterStyleSheets = objReport.getCollection("~LhKyUvDHETLT[Report Chapter StyleSheet]");
			for (MegaObject uoReportChapterStyleSheet : cReportChapterStyleSheets)
			{
				
				// search if Source report of the StyleSheet is the same then the report.
				MegaCollection cEcSourceReports = uoReportChapterStyleSheet.getCollection("~khKyTlDHELFT[Report]");
				MegaObject uoSourceReport = cEcSourceReports.get(1);
				cEcSourceReports.release();
				// Only the stylesheet whose source report is the current analysis object is used;
				// the break after it stops at the first match.
				if (!uoSourceReport.sameID(analysisObject.megaUnnamedField()))
				{
					uoSourceReport.release();
					uoReportChapterStyleSheet.release();
					continue;
				}

				//Parameter values
				Map<String, List<AnalysisParameter>> cRcpParams = new HashMap<String, List<AnalysisParameter>>();
				MegaCollection cRcpParamValues = uoReportChapterStyleSheet.getCollection("~WgKyVrDHE9IT[Value for Report Chapter Parameter]",
						 "~410000000H00[Order]"
					   , "~Z20000000D60[Short Name]"
					   );
				// MEGA collections are 1-based, hence 1..size.
				int i  = 1;
				while (i <= cRcpParamValues.size()) {
					
					AnalysisParameter unAnalysisParameter = new AnalysisParameter(cRcpParamValues.get(Integer.valueOf(i)));
					
					// Parameters without any value are ignored.
					if (unAnalysisParameter.getCount() > 0)
					{
						MegaObject uoValuePara = unAnalysisParameter.getParameterObject().getCollection("~d(HXXOuE3rT0[Valuated Analysis Parameter]").get(1);
						// Each value is registered under the parameter's hexa id and, when set,
						// also under its technical name.
						String sParamName = uoValuePara.getProp("~H20000000550[_HexaIdAbs]");
						String sParamValue = sParamName;
						if (cRcpParams.containsKey(sParamValue))
						{
							
							cParams.get(sParamValue).add(unAnalysisParameter);
							cRcpParams.get(sParamValue).add(unAnalysisParameter);
							
						}
						else
						{
							List<AnalysisParameter> lParameters = new ArrayList<AnalysisParameter>();
							lParameters.add(unAnalysisParameter);
							cParams.put(sParamValue, lParameters);
							cRcpParams.put(sParamValue, lParameters);
						}
						
						// the parameter is also registered under its technical name
						sParamValue = uoValuePara.getProp("~VCF1aNmvQDzA[Technical Report Parameter Name]");
						if (null != sParamValue && sParamValue.length() > 0)
						{
							if (cRcpParams.containsKey(sParamValue))
							{
								
								cParams.get(sParamValue).add(unAnalysisParameter);
								cRcpParams.get(sParamValue).add(unAnalysisParameter);
								
							}
							else
							{
								List<AnalysisParameter> lParameters = new ArrayList<AnalysisParameter>();
								lParameters.add(unAnalysisParameter);
								cParams.put(sParamValue, lParameters);
								cRcpParams.put(sParamValue, lParameters);
							}
						}
						
					}
					
					i++;
				}

				cRcpParamValues.release();
				uoSourceReport.release();
				break;
			}
				
			cReportChapterStyleSheets.release();
			
		}

		// end of default layout parameter handling

		int iTotalCount = 1;
		if (mControl != null)
		{
			if (reports != null)
			{
				iTotalCount = reports.size();
			}
			// Progress gauge steps 3, 6, 7 and 9 are offset by iStep, the index of the chapter
			// being processed.
			mControl.setGauge(3 + iStep);
			mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]") + " : ...");
		}

		// connect to the environment in order to know the ReportOptions
		MegaCurrentEnvironment mcub = root.currentEnvironment();

		File fileSource = null;
		Boolean cache = false;
		// JSON output never uses the cache. Other formats use it only when serializableChapter
		// accepts the chapter.
		if ( !sTypeRendu.equals("JSON") && serializableChapter(objReport) == true ){
			if ( isRefreshForced == false ){
				FileInputStream fis = null;
				CipherInputStream cis = null;
				try{
					// Field visibility ANY lets the mapper read and write non-public fields of
					// ReportContent. It changes the shared mapper, and both the read and the write
					// set it before use.
					CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);

					// locate the cached serialization of the chapter, if any
					fileSource = locateChapter(objReport, sTypeRendu,true);
					if(fileSource!=null){
						fis = new FileInputStream(fileSource);
	
						// Cache file layout is a 12-byte IV in clear, then the AES-GCM ciphertext
						// with a 128-bit tag. This must stay in step with the writer further down,
						// which writes the IV before opening the cipher stream.
						byte[] iv = new byte[12];
						new DataInputStream(fis).readFully(iv);

						final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
						GCMParameterSpec spec = new GCMParameterSpec(128, iv);

						cipher.init(Cipher.DECRYPT_MODE, KEY, spec);
						// The file path is bound in as associated data, so the content only
						// decrypts when read from the path it was written to; a copied or renamed
						// cache file fails and is regenerated.
						cipher.updateAAD(fileSource.toString().getBytes("UTF-8"));
						cis = new CipherInputStream (fis, cipher);
						
						rc = CommonJson.getJSONObjectMapper().readValue(cis ,ReportContent.class);
	
						isFromCache=true;
					}
				}catch(JsonMappingException e){
					ErrorLogFormater elf = new ErrorLogFormater();
					elf.openSession(root);
					elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
					elf.logMessage("An exception occured while deserializing the cache.");
					elf.logError(e);
					elf.closeSession();

				}catch(IOException e){
										
				}catch(InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException e){
					ErrorLogFormater elf = new ErrorLogFormater();
					elf.openSession(root);
					elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
					elf.logMessage("An exception occured while deserializing the cache.");
					elf.logError(e);
					elf.closeSession();

				}finally{
					if(cis!=null)
						cis.close();
					if(fis!=null)
						fis.close();
				}
				// Any read, decrypt or mapping failure leaves rc null. The chapter is then
				// generated and the cache file rewritten.
				if(rc==null){
					cache=true;
				}
			}else{
				// Forced refresh deletes the cached file and marks the freshly generated content
				// to be cached again.
				try {
					removeCache(objReport);
				} catch (NoSuchAlgorithmException e1) {
					e1.printStackTrace();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				cache=true;
			}

		}

		if (rc == null){
		
			long t1=System.currentTimeMillis();
			if (mControl != null)
			{
				mControl.setGauge(6 + iStep);
				mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]"));
				// On abort the progress control is destroyed and nothing more is rendered for this
				// chapter.
				if (mControl.isAborted())
				{
					mControl.destroy();
					return;
				}
			}

			// A macro must implement one of the two interfaces; otherwise the error is logged and
			// the chapter is left out.
			if (analysisReport instanceof AnalysisReport)
			{
				rc = ((AnalysisReport) analysisReport).getReportContent(root, cParams, userData);
			}
			else if (analysisReport instanceof AnalysisReportWithContext)
			{
				rc = ((AnalysisReportWithContext) analysisReport).getReportContent(root, cParams, this, userData);
			}
			else
			{
				ErrorLogFormater elf = new ErrorLogFormater();
				elf.openSession(root);
				elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
				elf.logMessage("A Java report macro implements neither of the AnalysisReport and AnalysisReportWithContext interfaces.");
				elf.closeSession();
				return;
			}
			long t2=System.currentTimeMillis();
			long iSpentTemp=t2-t1;
			// Elapsed time in seconds, e.g. 2500 ms gives 2.5. iSpent accumulates milliseconds
			// over all chapters.
			double iSpentInSec=iSpentTemp/1000.0;
			
			iSpent+=iSpentTemp;

			// JSON output always reports -1.0 as generation time.
			if(sTypeRendu.equals("JSON")){
				rc.setGenerationTime(-1.0);
			}else{
				rc.setGenerationTime(iSpentInSec);
			}
		}
		
		// Allows you to add parameters to the views after the static part of the report is generated.
		setViewExtraParameters(rc, userData);

		if (mControl != null)
		{
			mControl.setGauge(7 + iStep);
			mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]") + " : ...");
			if (mControl.isAborted())
			{
				mControl.destroy();
				return;
			}
		}

		if (mControl != null)
		{
			mControl.setGauge(9 + iStep);
			mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]") + " : 0/?");
			if (mControl.isAborted())
			{
				mControl.destroy();
				return;
			}
		}

		// Writing of the XML document in the %UserPath%/AnalysisReports directory

		if (mcub.getUserOption("System", "DebugAnalysis").equals("1"))
		{
			String xmlContent = rc.saveXMLanalysis();

			File pathdir = new File(mcub.getUserPath() + "\\AnalysisReports");
			if (!pathdir.exists() && !pathdir.mkdir())
			{

				ErrorLogFormater elf = new ErrorLogFormater();
				elf.openSession(root);
				elf.addSessionInfo("Component", "Java Report Engine: Analysis: processReport");
				elf.logMessage("Error finding and/or creating directory for XML for analysis debug");
				elf.closeSession();

			}
			else
			{
				String sTemplateShortName = "";
				if (isSingleReport == true)
				{
					sTemplateShortName = singleReport.getProp("~Z20000000D60[Short Name]");
				}
				BufferedWriter fic_xml = null;
				try
				{

					// Non-word characters become '_', e.g. title "Sales Q1" and template "A-B"
					// give "Sales_Q1___A_B.xml". The template part is empty unless this is a
					// single report.
					String sFileName = title.replaceAll("\\W", "_") + "___" + sTemplateShortName.replaceAll("\\W", "_") + ".xml";
					
					File f = new File(pathdir, sFileName);
				    fic_xml = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), Charset.defaultCharset()));
					fic_xml.write(xmlContent);
				}
				catch (IOException e)
				{
					
					ErrorLogFormater elf = new ErrorLogFormater();
					elf.openSession(root);
					elf.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: processReport");
					elf.logMessage("Error writing XML for analysis debug:");
					elf.logError(e);
					elf.closeSession();

				}
				finally
				{
					if (fic_xml != null)
					{
						fic_xml.close();
					}
				}

			}
			
		}

		rc.setNotClickable(isNotClickable);
		rc.setIsWidget(this.isWidget());

		// Call function Start_Report
		this.dr.StartReport(rc, megaContext, objReport, userData);

		if (!sTypeRendu.equals("JSON"))
		{
			// save the generated report content in the cache file
			if (cache)
			{
				FileOutputStream fos = null;
				CipherOutputStream cos = null;
				try{
					CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
					Date now = new Date();
					if (fileSource == null) {
						fileSource = locateChapter(objReport, sTypeRendu, true);
					}
					fileSource.setLastModified(now.getTime());
					fos = new FileOutputStream(fileSource);

					byte[] iv = new byte[12];
					// A new random IV on every write; GCM must never reuse an IV with the same
					// key.
					new SecureRandom().nextBytes(iv);

					final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
					GCMParameterSpec spec = new GCMParameterSpec(128, iv);

					cipher.init(Cipher.ENCRYPT_MODE, KEY, spec);
					cipher.updateAAD(fileSource.toString().getBytes("UTF-8"));
					// The IV goes out unencrypted ahead of the cipher stream so the reader can
					// take the first 12 bytes with readFully.
					fos.write(iv);
					cos = new CipherOutputStream(fos, cipher);

					CommonJson.getJSONObjectMapper().writeValue(cos, rc);
				}catch(IOException | InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException e){
					ErrorLogFormater elf = new ErrorLogFormater();
					elf.openSession(root);
					elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
					elf.logMessage("An exception occured while serializing the cache.");
					elf.logError(e);
					elf.closeSession();
				}finally{
					// The cipher stream is closed first so the cipher finishes and the GCM tag is
					// written before the file is closed.
					if(cos!=null)
						cos.close();
					if(fos!=null)
						fos.close();
				}
			}

			boolean bOpenedByDefault = false;
			if (getAnalysisId() != null && !getAnalysisId().equals(""))
			{
				MegaObject uoReport = null;
				MegaObject uoChapterReport = objReport.getCollection("~rJiRfC8A6Tg0[Report]").get(getAnalysisId());
				if (uoChapterReport != null && uoChapterReport.exists())
				{
					uoReport = uoChapterReport.getRelationship();
				}
				if (reports != null)
				{
					bOpenedByDefault = bIsOpenedByDefault(uoReport);
				}
				else
				{
					bOpenedByDefault = true;
				}
			}
			else if (getAnalysisEditionObject() != null)
			{
				bOpenedByDefault = true;
			}

			// 1 when the session is read-only or the report is not clickable; stored
			// parameterization is only updated when this is 0.
			int iReadOnly = !mcub.isReadOnlySession() && !isNotClickable ? 0 : 1;
			int iParamsFound = 0;
			int iParamsChanged = 0;
			boolean bAlreadyEdited = false;
			boolean bReportEditable = false;
			List<String> forcedEditions = new ArrayList<String>();
			MegaCollection reportsColl = root.getSelection("");
			MegaObject uoEditedReport = null;
			if (getAnalysisId() != null && !getAnalysisId().equals(""))
			{
				uoEditedReport = root.getCollection("~ezHXsMuE3fG0[Report]").get(getAnalysisId());
				reportsColl = uoEditedReport.getCollection("~d5zSUn7xKXTC[]");
				if (uoEditedReport.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1"))
				{
					bReportEditable = true;
				}
				MegaPrivateProfile profile = uoEditedReport.getAttribute("~dzKwedUCMXsR[_Report Edition Parameterization]")
						.getAsPrivateProfile();
				// "<template>_Init" being non-empty marks the report as already edited.
				MegaPrivateProfile.Section section = profile.getSections().get("ReportEditable");
				if (section != null)
				{
					if (!section.getKeyValue(getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]") + "_Init")
							.equals(""))
					{
						bAlreadyEdited = true;
					}
					// "<template>_ForceEdition" holds comma-separated ids. They are removed from
					// the parameterization text right after being read, so they apply to one
					// generation only.
					String sForceEdition = section.getKeyValue(getAnalysisTemplateObject()
							.getProp("~H20000000550[_HexaIdAbs]") + "_ForceEdition");
					if (!sForceEdition.equals(""))
					{
						String[] forcedIds = sForceEdition.split(",");
						for (String forcedId : forcedIds)
						{
							forcedEditions.add(forcedId);
						}
						// the forced edition entries are consumed once read
						uoEditedReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]",
								uoEditedReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]").replace(sForceEdition, ""));
					}
					section.release();
				}
				profile.release();
			}
			else if (getAnalysisEditionObject() != null)
			{
				uoEditedReport = getAnalysisEditionObject();
				reportsColl = getAnalysisEditionObject().getCollection("~d5zSUn7xKXTC[]");
			}

			// For an edition object these checks override the values taken above. An edition
			// object of class Report Template always counts as already edited.
			if (getAnalysisEditionObject() != null && getAnalysisTemplateObject() != null
					&& getAnalysisTemplateObject().exists())
			{
				bReportEditable = isVirtualReportEditable(getAnalysisEditionObject(),
						getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"));
				bAlreadyEdited = isReportAlreadyEdited(getAnalysisEditionObject(),
						getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"));
				if (getAnalysisEditionObject().getType(null).getClassID()
						.equals(root.getObjectFromID("~G)HXXNuE3TK0[Report Template]").getID()))
				{
					bAlreadyEdited = true;
				}
			}

			String sUnusedParams = "";
			if (iReadOnly == 0 && getAnalysisTemplateObject() != null && getAnalysisTemplateObject().exists())
			{
				String sTemplateID = getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
				if (getAnalysisEditionObject() != null && !getAnalysisEditionObject().getClassID()
						.equals(root.getObjectFromID("~G)HXXNuE3TK0[Report Template]").getID()))
				{
					String sNewParams = buildReportParametersString(parameters,
							getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"));
					if (!sNewParams.equals(""))
					{
						String sUnused = "";
						String sParameterization = getAnalysisEditionObject()
								.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
						if (!sParameterization.equals(""))
						{
							// Stored parameters are compared only when no template parameter is
							// shown on the property page with multiplicity 1 or 0..1 and no
							// parameter presentation type is shown there.
							int iCheckParams = 1;
							for (MegaObject uoTemplateParam : getAnalysisTemplateObject()
									.getCollection("~lyHXAOuE3nN0[Report Template Parameter]"))
							{
								if (uoTemplateParam.getProp("~sV0t5tDVOvnV[Add to Objects Property Page]").equals("1"))
								{
									String sMultiplicity = (String) uoTemplateParam.getProp("~jG9g2Zwqo880[Multiplicity]", "INTERNAL");
									if (sMultiplicity.equals("1") || sMultiplicity.equals("0..1"))
									{
										iCheckParams = 0;
										break;
									}
								}
								uoTemplateParam.release();
							}
							if (iCheckParams != 0)
							{
								for (MegaObject uoPresentation : getAnalysisTemplateObject().getType(null)
										.getCollection("~FCMrVfWnMPER[Report Parameter Presentation]"))
								{
									MegaObject type = uoPresentation.getType(null);
									if (type.getProp("~sV0t5tDVOvnV[Add to Objects Property Page]").equals("1"))
									{
										iCheckParams = 0;
										break;
									}
									type.release();
								}
							}
							if (iCheckParams != 0)
							{
								// Entries have the form "RP_#<template>#=<params>#RP#". The old
								// parameters are the text between the entry key and the next
								// "#RP#" marker.
								int indexOf = sParameterization.indexOf(getParamTemplateID(sTemplateID) + "=");
								if (indexOf > -1)
								{
									int indexEnd = sParameterization.indexOf("#RP#", indexOf);
									if (indexEnd > -1 && indexEnd > indexOf)
									{
										String sOldParams = sParameterization.substring(indexOf + getParamTemplateIDLength(), indexEnd);
										if (!sOldParams.isEmpty())
										{
											iParamsFound = 1;
											// A changed parameter set is written back in place and
											// sets iParamsChanged, which drops this chapter's
											// edited datasets below.
											if (!sNewParams.equals(sOldParams))
											{
												iParamsChanged = 1;
												String sUpdated = sParameterization.replace("RP_#" + sTemplateID + "#" + "=" + sOldParams,
														"RP_#" + sTemplateID + "#" + "=" + sNewParams);
												getAnalysisEditionObject()
														.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]", sUpdated);
											}
										}
									}
								}
							}
						}
					}
				}
				else if (getAnalysisId() != null && !getAnalysisId().equals(""))
				{
					String sNewParams = buildReportParametersString(parameters, "");
					if (!sNewParams.equals(""))
					{
						String sUnused = "";
						String sParameterization = uoEditedReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
						if (!sParameterization.equals(""))
						{
							int indexOf = sParameterization.indexOf(getParamTemplateID(sTemplateID) + "=");
							if (indexOf > -1)
							{
								int indexEnd = sParameterization.indexOf("#RP#", indexOf);
								if (indexEnd > -1 && indexEnd > indexOf)
								{
									String sOldParams = sParameterization.substring(indexOf + getParamTemplateIDLength(), indexEnd);
									if (!sOldParams.isEmpty())
									{
										iParamsFound = 1;
										if (!sNewParams.equals(sOldParams))
										{
											iParamsChanged = 1;
											uoEditedReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]",
													sParameterization.replace("RP_#" + sTemplateID + "#" + "=" + sOldParams,
													"RP_#" + sTemplateID + "#" + "=" + sNewParams));
										}
									}
								}
							}
						}
					}
				}

				int size = reportsColl.size();
				if (iParamsChanged == 1)
				{
					// parameters changed: remove the edited renderer datasets of this chapter
					List<MegaObject> toRemove = new ArrayList<MegaObject>();
					String sChapterID = objReport.getProp("~H20000000550[_HexaIdAbs]");
					String sRendererPrefix = "RendererID_" + sChapterID;
					for (int j = 1; j <= size; j++)
					{
						if (reportsColl.get(j).getProp("~BTCezUQ(KHyR[RendererType Dataset ID]").contains(sRendererPrefix))
						{
							toRemove.add(reportsColl.get(Integer.valueOf(j)));
						}
					}
					Object oUnused = null;
					// Removals happen between the commitment call and "unfreeze".
					MegaCOMObject removeCommitment = (MegaCOMObject) reportsColl.callFunction("~wBslDRSaO9r2[Commitment.Implementation]",
							new Object[0]);
					int iToRemove = toRemove.size();
					for (int j = 0; j < iToRemove; j++)
					{
						toRemove.get(j).remove();
					}
					if (removeCommitment != null)
					{
						removeCommitment.invokeMethod("unfreeze", new Object[0]);
						removeCommitment.release();
					}
				}

				// First generation of an editable report: a new entry "\n<key>=<params>#RP#\n" is
				// appended only when the key is not in the text yet.
				if (bReportEditable && iParamsFound == 0)
				{
					String sUnused = "";
					if (getAnalysisEditionObject() != null && !getAnalysisEditionObject().getType(null).getClassID()
							.equals(root.getObjectFromID("~G)HXXNuE3TK0[Report Template]").getID()) && !sTemplateID.equals(""))
					{
						String sNewParams = buildReportParametersString(parameters, sTemplateID);
						if (!sNewParams.equals(""))
						{
							String sUnused2 = "";
							String sParameterization = getAnalysisEditionObject()
									.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
							String paramTemplateID = getParamTemplateID(sTemplateID);
							if (!sParameterization.contains(paramTemplateID))
							{
								String sUpdated = sParameterization + "\n" + paramTemplateID + "=" + sNewParams + "#RP#" + "\n";
								getAnalysisEditionObject()
										.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]", sUpdated);
							}
						}
					}
					else if (getAnalysisId() != null && !getAnalysisId().equals(""))
					{
						String sNewParams = buildReportParametersString(parameters, "");
						if (!sNewParams.equals(""))
						{
							String sUnused2 = "";
							String sParameterization = uoEditedReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
							String paramTemplateID = getParamTemplateID(sTemplateID);
							if (!sParameterization.contains(paramTemplateID))
							{
								uoEditedReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]",
										sParameterization + "\n" + paramTemplateID + "=" + sNewParams + "#RP#" + "\n");
							}
						}
					}
				}
			}

			MegaCOMObject commitment = null;
			// The commitment is taken under this condition and released by the same condition
			// after all items are rendered.
			if (!bOpenedByDefault || bReportEditable)
			{
				commitment = (MegaCOMObject) reportsColl.callFunction("~wBslDRSaO9r2[Commitment.Implementation]",
						new Object[0]);
			}
			String sTemplateHexaID = "";
			boolean bWebMode = !root.currentEnvironment().isWindowsMode();
			boolean bTemplateInEdition = false;
			MegaCollection templateInformalColl = null;
			if (getAnalysisTemplateObject() != null && getAnalysisTemplateObject().exists())
			{
				templateInformalColl = getAnalysisTemplateObject()
						.getCollection("~d5zSUn7xKXTC[currentEditedObjectInformalCollection]");
				sTemplateHexaID = getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
				// The template counts as in edition when an entry of its informal collection
				// carries its hexa id.
				for (MegaObject uoEdited : templateInformalColl)
				{
					if (uoEdited.getProp("~yiKbyx9AMvWD[ReportTemplateID]").equals(sTemplateHexaID))
					{
						bTemplateInEdition = true;
						break;
					}
				}
			}
			boolean bIsTemplate = false;
			if (getAnalysisEditionObject() != null && getAnalysisEditionObject().getType(null).getClassID()
					.equals(root.getObjectFromID("~G)HXXNuE3TK0[Report Template]").getID()))
			{
				bIsTemplate = true;
			}
			DataForReportEdition paramsContainer = new DataForReportEdition(root, uoEditedReport, reportsColl, rc,
					objReport.getProp("~H20000000550[_HexaIdAbs]"), sTemplateHexaID, bWebMode, bIsTemplate, bTemplateInEdition,
					root.currentEnvironment().isReadOnlySession(), bReportEditable, bAlreadyEdited, bOpenedByDefault, false,
					templateInformalColl, forcedEditions);

			int iNbrItems = rc.getRenderItemCount();
			
			StringBuffer virtualReportEditionContent = new StringBuffer("");

			MegaToolkit toolkit = mcub.toolkit();

			for (int i = 0; i < iNbrItems; i++)
			{

				boolean bDatasetRendered = false;
				boolean bRenderedOK = false;
				int iDatasetNb = 1;
				String sDatasetNames = "";

				// New id per item. Dataset divs are "<id>_1", "<id>_2"… and the tab menu is
				// "<id>_M".
				String sIDGenere = toolkit.getStringFromID(toolkit.generateID());

				Item item = rc.getRenderItem(i);

				if (mControl != null)
				{
					// Per-item progress spreads 80 gauge points over all chapters. With 2
					// chapters, iStep 0, 4 items and i=1, it is 5 + (0 + 0.5) * 40 = 25.
					mControl.setGauge((int) (5 + (iStep + (((double) i + 1) / (double) iNbrItems)) * (80.0 / (double) iTotalCount)));
					mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]") + " : " + (i + 1) + "/" + iNbrItems);
					if (mControl.isAborted())
					{
						mControl.destroy();
						return;
					}
				}

				if( (item instanceof View)){

					List<String> csRenderers = ((View)item).getOrderedRenderers(generationMode);
					int iRenderer=0;
					MegaCollection megaCollectionRenderType = root.getCollection("~Lw093IopB9A0[RendererType]");
					
					// In HTML, outside generation mode 2, every renderer of the view is tried and
					// each success becomes a tab. The other formats stop at the first success.
					if (sTypeRendu.equals("HTML") && generationMode != 2)
					{
						while (iRenderer < csRenderers.size())
						{	//Loop on renderers
							szToEditRenderer = (String) csRenderers.get(iRenderer);
							ViewRenderer renderer=this.dr.getRenderer(szToEditRenderer, root);
							
							if(renderer != null)
							{
								String typeHexaID = megaCollectionRenderType.get(szToEditRenderer).getProp("~H20000000550[_HexaIdAbs]");
								String hexaID = objReport.getProp("~H20000000550[_HexaIdAbs]");
								int iVueID = ((View)item).getDatasetId();
								// E.g. chapter "AAA", type "BBB", view 3 give
								// "RendererID_AAA_BBB_3". The span carrying it is written only
								// when the renderer type has parameters.
								hexaID = "RendererID_"+hexaID+"_"+typeHexaID+"_"+iVueID;
								
								int nbParam = megaCollectionRenderType.get(szToEditRenderer).getType(null).getCollection("~UAWjddhnIDzM[RenderType Parameter]").size();
								String idEC = "<div id=\""+sIDGenere+"_"+iDatasetNb+"\">";
								
								// The first renderer writes the tab menu plus the first dataset
								// div; after a success, the next renderer opens its own div.
								if (bRenderedOK)
								{
									((StringBuffer) output).append(idEC);
									if(nbParam>0){
										((StringBuffer) output).append("<span id=\""+hexaID+"\">");
										((StringBuffer) output).append("</span>");
									}
								}
								else if(!bDatasetRendered)
								{
									//Renderer selector (tab menu) followed by the first dataset div
									String rendererSelector = "<div id=\""+sIDGenere+"_M\" class=\"NAEtabmenu\"></div>"+idEC;
									((StringBuffer) output).append(rendererSelector);
									if(nbParam>0 && ((View)item).isEditable())
									{
										((StringBuffer) output).append("<span id=\""+hexaID+"\">");
										((StringBuffer) output).append("</span>");
									}
								}

								// Prepare virtual report edition content
								buildReportEditionContent(this.getRoot(), paramsContainer, reportsColl, item, szToEditRenderer, rc, sTypeRendu, toolkit, virtualReportEditionContent);

								boolean bFoundWidth = false;
								
								// With a known width, a width set in the view is kept in Default
								// mode and resize is disabled. Otherwise the report width is
								// applied, and bubble charts are capped at iMaxWidth: 900 gives
								// 750.
								if (this.getWidth() != 0)
								{
									
									String sWidth = ((View)item).getParameterForRenderer("width", szToEditRenderer);
									if(sWidth!=null && !sWidth.equals("")){
										
										if(this.getMode().equals(DisplayMode.Default)){
											// the width given by the renderer parameters is kept
											bFoundWidth = true;
											((View)item).addParameter("widthResize", "no");
										}
										
									}else{
										// bubble charts are limited to the maximum width
										if (szToEditRenderer.equals("~cDgdSDQqBXW0[bubblechart]")){
											if (this.getWidth()>=iMaxWidth){
												((View)item).addParameter("width",iMaxWidth+"");
											}else{
												((View)item).addParameter("width",this.getWidth()+"");	
											}											
										}
										else{
											((View)item).addParameter("width",this.getWidth()+"");	
										}
									}
								}else if(!isToolReport()){
									// if the width is not defined then we do no resize
									((View)item).addParameter("widthResize", "no");
								}

								String sHeight = ((View)item).getParameterForRenderer("height",szToEditRenderer);
								
								// If the height is not filled in by the report, charts get the desired height
								if( (sHeight ==null || sHeight.equals("")) && bFoundWidth == false && this.getHeight() != 0 && this.getMode().equals(DisplayMode.Default)
										&& (szToEditRenderer.equals("~pEgd7LQqBLM1[piechart]") 
										|| 	szToEditRenderer.equals("~xDgdAMQqBfU1[radarchart]")
										||  szToEditRenderer.equals("~ZNVQgkMEIvx9[gauge]")
										||  szToEditRenderer.equals("~cDgdSDQqBXW0[bubblechart]") 
										||  szToEditRenderer.equals("~FsQuNJUXOXHK[dendrogram]")
										||  szToEditRenderer.equals("~olz5ZXHtOLnE[wordcloud]")
										||  szToEditRenderer.equals("~)Cgd65QqBjF0[barchart]")
										||  szToEditRenderer.equals("~vFgdPIQqBj51[linechart]")
										||  szToEditRenderer.equals("~AO7C4ApvQPnL[graphchart]")
										||  szToEditRenderer.equals("~b0w37X1PSjER[boxinbox]")
										))
								{
									((View)item).addParameter("height",this.iHeight+"");												
								}
								
								if(this.getMode().equals(DisplayMode.Default)){
									((View)item).addParameter("heightResize", "no");
								}
								
								bRenderedOK = renderer.Generate(output, rc, item, megaContext, userData, root);
																		
								// Closes the div opened for this renderer. iDatasetNb is one more
								// than the number of successful renderers, and tab names are
								// joined with '|'.
								if (bRenderedOK)
								{
									((StringBuffer) output).append("</div>");
									iDatasetNb++;
									//Renderer name for TAB (client)
									MegaCollection megaCollectionRendererType = root.getCollection("~Lw093IopB9A0[Type de representation graphique]");
									MegaObject moRendererType=megaCollectionRendererType.get(szToEditRenderer);
									sDatasetNames=sDatasetNames+moRendererType.getProp("~210000000900[Nom]") + "|";
									sRenderers +=szToEditRenderer + "|";
									moRendererType.release();
									megaCollectionRendererType.release();
								}
							
								bDatasetRendered = (bDatasetRendered || bRenderedOK);
							}
							iRenderer++;
						}
						
						// At least two successes are needed for tabs. E.g. three successes give
						// iDatasetNb 4 and NAEmanageTabs(id, 3, "a|b|c|").
						if (iDatasetNb > 2)
						{
							// With ExtJs in mode 4, tool reports get a hidden "id##count##names"
							// comment instead of a script.
							if(generationMode==4 && AnalysisRenderingToolbox.isUseExtJs(root)){
								
								if(!isToolReport()){
									((StringBuffer) output).append("<script type=\"text/javascript\">");
									((StringBuffer) output).append(AnalysisRenderingToolbox.writeExtJsInitFunc("NAEmanageTabs('"+sIDGenere+"',"+(iDatasetNb-1)+",'"+sDatasetNames+"');"));
									((StringBuffer) output).append("</script>");
								}else{
									((StringBuffer) output).append("<div id=\"manageTabs_"+sIDGenere+"_"+iDatasetNb+"\" style=\"visibility:hidden;display:none;\">");
									((StringBuffer) output).append("<!--"+sIDGenere+"##"+(iDatasetNb-1)+"##"+sDatasetNames+"-->");
									((StringBuffer) output).append("</div>");
								}
							}else{
								((StringBuffer) output).append("<script type=\"text/javascript\">NAEmanageTabs('"+sIDGenere+"',"+(iDatasetNb-1)+",'"+sDatasetNames+"');</script>");
							}
						}
						megaCollectionRenderType.release();
					}
					else if (!sTypeRendu.equals("XLS"))
					{
						while (!bDatasetRendered && iRenderer < csRenderers.size())
						{
							szToEditRenderer = (String) csRenderers.get(iRenderer);
							// PDF inserts "analysis" views through insertAnalysis, and the loop
							// ends there whatever the result.
							if (sTypeRendu.equals("PDF") && szToEditRenderer.equals("~eh4WBG8fCnv0[analysis]"))
							{
								bDatasetRendered = insertAnalysis(rc, (View)item);
								
								if (bDatasetRendered == true)
								{
									sRenderers +=szToEditRenderer + "|";
								}
								break;
							}
							ViewRenderer renderer=this.dr.getRenderer(szToEditRenderer, root);
							if(renderer != null)
							{
								buildReportEditionContent(this.getRoot(), paramsContainer, reportsColl, item, szToEditRenderer, rc, sTypeRendu, toolkit, virtualReportEditionContent);
								bDatasetRendered = renderer.Generate(output, rc, item, megaContext, userData, root);
								if (bDatasetRendered)
								{
									sRenderers +=szToEditRenderer + "|";
								}
							}
							iRenderer++;
						}
					}
					else
					{	//XLS: only the first plain table renderer is used
						Boolean fParse = false;
						while (iRenderer < csRenderers.size())
						{
							szToEditRenderer = (String) csRenderers.get(iRenderer);
							ViewRenderer renderer=this.dr.getRenderer(szToEditRenderer, root);
							if(renderer != null)
							{
								// In XLS only the first successful plain table renderer writes,
								// while vertical text tables and all other renderers always write.
								if (renderer.toString().contains("tableXLSRenderer")
										&& !renderer.toString().contains("verticaltexttableXLSRenderer"))
								{
									if (!fParse)
									{
										bDatasetRendered = renderer.Generate(output, rc, item, megaContext, userData, root);
										if (bDatasetRendered)
										{
											fParse = true;
											sRenderers +=szToEditRenderer + "|";
										}
									}
								}
								else
								{
									bDatasetRendered = renderer.Generate(output, rc, item, megaContext, userData, root);
									if (bDatasetRendered)
									{
										sRenderers +=szToEditRenderer + "|";
									}
								}
							}
							iRenderer++;
						}
					}
					
					// When no renderer worked outside HTML and XLS, the whole chapter is processed
					// again as HTML with an HTML document renderer swapped in, then converted. The
					// HTML pass cannot recurse further, because in HTML this case only reports an
					// error.
					if (bDatasetRendered == false && !sTypeRendu.equals("XLS"))
					{
						if (!sTypeRendu.equals("HTML"))
						{
							ErrorLogFormater elf = new ErrorLogFormater();
							elf.openSession(root);
							elf.addSessionInfo("Component", "Java Report Engine: Analysis: processReport");
							elf.logMessage("No view renderer for " + sTypeRendu + " worked with this dataset. Last renderer type tried was: " + szToEditRenderer);
							elf.logMessage("This report chapter will be rendered in HTML and then converted.");
							elf.closeSession();

							// Generate the report via the HTML renderer and convert this HTML into the final format
							StringBuffer html = new StringBuffer();

							DocumentRenderer dr_Tmp = this.dr;
							this.dr = new HTMLDocumentRenderer();

							processReport(objReport, "HTML", userData, html, iCurrentReport);
							
							insertHTMLintoFinalFormat(objReport, html.toString(), iCurrentReport, sTypeRendu, false);

							// Restores the caller's document renderer before returning.
							this.dr = dr_Tmp;
							
							return;
						}
						else
						{
								ErrorLogFormater elf = new ErrorLogFormater();
								elf.openSession(root);
								elf.addSessionInfo("Component", "Java Report Engine: Analysis: processReport");
								String sMessage = "No view renderer for " + sTypeRendu + " worked with this dataset. Last renderer type tried was [" + szToEditRenderer + "]"
									+ ", report chapter was [" + objReport.megaField() + "]"
									+ ", report was [" + (analysisObject != null ? analysisObject.megaField() : "informal") + "]."
								;
								elf.logMessage(sMessage);
								elf.closeSession();

								// In HTML the failure is also shown to the user in a message box.
								root.callMethod("~U7afnoxbAPw0[MessageBox]", sMessage, "Error", 48);
						}
					}
				}
				else if (item instanceof Text)
				{
					szToEditRenderer = "Text";
					if(!sTypeRendu.equals("XLS")){
						try
						{
							// The class name is built from the format, e.g. "TextPDFRenderer". A
							// missing class or any exception just leaves the text out. Text goes
							// to the document, not the output buffer.
							ViewRenderer renderer= (ViewRenderer) AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers."+szToEditRenderer+sTypeRendu+"Renderer").newInstance();
							if (!renderer.Generate(document, rc, item, megaContext, this, root))
							{
								ErrorLogFormater elf = new ErrorLogFormater();
								elf.openSession(root);
								elf.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: processReport");
								elf.logMessage("The Text renderer for " + sTypeRendu + " failed.");
								elf.closeSession();
							}
						}catch(Exception e){
							
						}	
					}
				}else if(item instanceof MegaObjectProperty){
					szToEditRenderer = "MegaObjectProperty";
					if(!sTypeRendu.equals("XLS")){
						try
						{
							ViewRenderer renderer= (ViewRenderer) AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers."+szToEditRenderer+sTypeRendu+"Renderer").newInstance();
							if (!renderer.Generate(document, rc, item, megaContext, userData, root))
							{
								ErrorLogFormater elf = new ErrorLogFormater();
								elf.openSession(root);
								elf.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: processReport");
								elf.logMessage("The MegaObject renderer for " + sTypeRendu + " failed.");
								elf.closeSession();
							}
						}catch(Exception e){
							
						}
					}
				}
			}

			// Same condition as when the commitment was taken.
			if ((!bOpenedByDefault || bReportEditable) && commitment != null)
			{
				commitment.invokeMethod("unfreeze", new Object[]{});
				commitment.release();
			}
			// Release collections
			if (paramsContainer.m_mgcolInformalCollection != null)
			{
				paramsContainer.m_mgcolInformalCollection.release();
			}
			if (paramsContainer.m_mgcolTemplateObjectInformalCollection != null)
			{
				paramsContainer.m_mgcolTemplateObjectInformalCollection.release();
			}
			if (paramsContainer.m_mgcolRendererTypes != null)
			{
				paramsContainer.m_mgcolRendererTypes.release();
			}
			if (paramsContainer.m_mgcolParameters != null)
			{
				for (Map.Entry<String, MegaCollection> mapEntry : paramsContainer.m_mgcolParameters.entrySet())
				{
					mapEntry.getValue().release();
				}
			}

			toolkit.release();
			mcub.release();
		}
		else
		{
			// JSON output is the serialized content appended to the document buffer.
			try {
				CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
				((StringBuffer)document).append(CommonJson.getJSONObjectMapper().writeValueAsString(rc));
			} catch (IOException e) {
				
				ErrorLogFormater elf = new ErrorLogFormater();
				elf.openSession(root);
				elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
				elf.logMessage("An exception occured while serializing the JSON.");
				elf.logError(e);
				elf.closeSession();
			}
		}

		// call function EndReport
		this.dr.EndReport(rc, megaContext, userData);

		// Framework flags are OR-ed across chapters, only when the flag array exists; the content
		// must answer for every index.
		if(bUsesFrameworks!=null){
			for (int iFW = 0 ; iFW< bUsesFrameworks.length;iFW++){
				if(rc.getUsesFramework(iFW)){
					bUsesFrameworks[iFW]=true;
				}
			}
		}

	}
}
