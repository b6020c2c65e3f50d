package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;

public class Analysis {

	private Map<String, List<AnalysisParameter>> parameters;
	private String sAnalysisId;
	private MegaRoot root = null;
	private MegaObject analysisObject = null;
	private short generationMode = 3000;
	private boolean isFromRepository = true;
	private String instanceFileName = null;
	private String xmlContent;
	public boolean isNotClickable = false;
	private enum Serializable {
		serialize("S"),
		notSerialize("N"),
		byFormat("F");
		
		private String key;
		
		private Serializable(String key) {
			this.key = key;
		}
		
		public String getKey() {
			return this.key;
		}
	}
	
	private enum Serialization {
		global("GLOBAL"),
		profile("PROFILE"),
		user("USER");
		
		private String key;
		
		private Serialization(String key) {
			this.key = key;
		}
		
		public String getKey() {
			return this.key;
		}
	}

	/**
	 * Builds the xml definition of the analysis and hashes it
	 * 
	 * @return the SHA-256 hash of the xml definition, as a hexadecimal string
	 */
	
	private String buildReportParametersString(Map<String, List<AnalysisParameter>> parametersMap, String templateId) {
		StringBuffer xmlBuffer = new StringBuffer("");
		if (null != getAnalysisEditionObject() && !templateId.equals("")) {
			if(xmlContent != null && !xmlContent.equals("")) {
				StringBuffer newBuffer = new StringBuffer();
				newBuffer.append(removeIdFromString(removeIdFromString(xmlContent,"ViewId"),"ContainerId"));
				xmlBuffer = newBuffer;
			}
			else {
				xmlBuffer.append("<Analysis typeId=\"" + templateId + "\">");
				if (null != parametersMap) {
					Set<Map.Entry<String, List<AnalysisParameter>>> parameters = parametersMap.entrySet();
					for (Map.Entry<String, List<AnalysisParameter>> parameter : parameters) {
						String key = parameter.getKey();
						List<AnalysisParameter> analysisParameters = parameter.getValue();
						xmlBuffer.append("<AnalysisParameter parameterId=\"" + key + "\">");
	
						for (AnalysisParameter ap : analysisParameters) {
							xmlBuffer.append("<ParameterValue>");
							for (MegaObject scope : ap.getValues()) {
								xmlBuffer.append("<AnalyzedObject objectId=\"")
										.append(scope.getProp("~H20000000550[_HexaIdAbs]"))
										.append("\">").append("</AnalyzedObject>");
							}
							for (AnalysisParameter.AnalysisSimpleTypeValue st : ap.getSimpleValues()) {
								xmlBuffer.append("<SimpleType type=\"").append(st.getType()).append("\" value=\"")
										.append(st.getStringValue()).append("\"></SimpleType>");
							}
							xmlBuffer.append("</ParameterValue>");
						}
						xmlBuffer.append("</AnalysisParameter>");
					}
				}
				xmlBuffer.append("</Analysis>");
			}

		} else if (getAnalysisId() != null && !getAnalysisId().equals("")) {
			xmlBuffer.append("<Analysis>");
			if (null != parametersMap) {
				Set<Map.Entry<String, List<AnalysisParameter>>> parameters = parametersMap.entrySet();
				for (Map.Entry<String, List<AnalysisParameter>> parameter : parameters) {
					String key = parameter.getKey();
					List<AnalysisParameter> analysisParameters = parameter.getValue();
					xmlBuffer.append("<AnalysisParameter parameterId=\"" + key + "\">");

					for (AnalysisParameter ap : analysisParameters) {
						xmlBuffer.append("<ParameterValue>");

						List<String> ids = new ArrayList<String>();

						for (MegaObject scope : ap.getValues()) {
							ids.add(scope.getProp("~H20000000550[_HexaIdAbs]"));
						}

						Collections.sort(ids);
						for (String id : ids) {
							xmlBuffer.append("<AnalyzedObject objectId=\"").append(id).append("\">").append("</AnalyzedObject>");
						}

						for (AnalysisParameter.AnalysisSimpleTypeValue st : ap.getSimpleValues()) {
							xmlBuffer.append("<SimpleType type=\"").append(st.getType()).append("\" value=\"")
									.append(st.getStringValue()).append("\"></SimpleType>");
						}
						xmlBuffer.append("</ParameterValue>");
					}
					xmlBuffer.append("</AnalysisParameter>");
				}
			}
			xmlBuffer.append("</Analysis>");
		}
		StringBuffer sb = new StringBuffer();
		try {
			String xmlString = xmlBuffer.toString();
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] buffer = xmlString.getBytes("UTF-8");
			byte[] nb = md.digest(buffer);
			int val = 0;
			for (byte b : nb) {
				val = b;
				val = val & 0xff;
				String hex = Integer.toHexString(val);
				if (hex.length() == 1)
					sb.append('0');
				sb.append(hex);
			}
		} catch (NoSuchAlgorithmException e) {
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(root);
			logger.addSessionInfo("Component", "Report Engine: Analysis: Generate");
			logger.logMessage("The cryptographic algorithm is requested but is not available in the environment:");
			logger.logError(e);
			logger.closeSession();
		} catch (UnsupportedEncodingException e) {
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(root);
			logger.addSessionInfo("Component", "Report Engine: Analysis: Generate");
			logger.logMessage("Could not return string from buffer");
			logger.logError(e);
			logger.closeSession();
		}
		return sb.toString();
	}
	
	/**
	 * This method removes every attribute named id, with its 16 character value, from a string
	 * @return string without the id attributes
	 */
	public String removeIdFromString(String sourceString, String id) {
		String resultString = sourceString ;
		while(resultString.contains(id+"=")) {
			int index = resultString.indexOf((id+"="));
			resultString = resultString.replace(resultString.substring(index,index+id.length()+1+16+2),"");
		}
		return resultString;
	}
	/**
	 * Returns a string identifying a context's parameter symbol. This string is well suited to be put in a template.
	 * @param str The parameter symbol.
	 * @return The parameter symbol well suited to be put in a template.
	 */
	public String getParamTemplateID(String str) {
		return "RP_#"+str+"#";
	}

	/**
	 * Returns the length of a string identifying a context's parameter symbol. 
	 * @return The integer value.
	 */
	public int getParamTemplateIDLength() {
		return 3+16+3;
	}
	/**
	 * This method removes all tags from a string
	 * @return string without tags
	 */
	public String getStringWithoutTags(String xmlString) {
		String returnValue=xmlString;
        Pattern patternHTML = Pattern.compile("<.+?>");
        if(returnValue != null && returnValue.length() != 0){
           Matcher matcher = patternHTML.matcher(returnValue);
           returnValue = matcher.replaceAll("");
        }
		return returnValue;
	}
	/**
	 * Set the report template id
	 * @param TemplateMegaObject the report template
	 */
	public void setAnalysisId(MegaObject TemplateMegaObject) {
		sAnalysisId = TemplateMegaObject.megaField();
	}

	/**
	 * Get the report template id
	 * @return the report template id
	 */
	public String getAnalysisId() {
		return sAnalysisId;
	}
	
	public String chapterGenerationDateAndDuration(MegaObject rc, MegaCurrentEnvironment env) {
		String re = null;
		if (serializableChapter(rc)) {
			File htmlChapterDir = null;
			ReportContent content = null;
			FileInputStream fis = null;
			CipherInputStream cis = null;
			try { // get the generation duration and last modified date
				CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
				htmlChapterDir = locateChapter(rc, "HTML", false);
				fis = new FileInputStream(htmlChapterDir);
				Cipher cipherDecrypt = Cipher.getInstance("AES/GCM/NoPadding");
				cipherDecrypt.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128,
						htmlChapterDir.toString().getBytes("UTF-8")));
				cis = new CipherInputStream(fis, cipherDecrypt);
				content = CommonJson.getJSONObjectMapper().readValue(cis,
						ReportContent.class);
			} catch (IOException ioe) {
				// noop
			} catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
				ErrorLogFormater _logger = new ErrorLogFormater();
				_logger.openSession(root);
				_logger.addSessionInfo("Component",	"Report Engine: Analysis: chapterGenerationDateAndDuration");
				_logger.logMessage("An exception occured while seeking cache last modified date.");
				_logger.logError(e);
				_logger.closeSession();
			} finally {
				try {
					if (cis != null) {
						cis.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					ErrorLogFormater _logger = new ErrorLogFormater();
					_logger.openSession(root);
					_logger.addSessionInfo("Component",	"Report Engine: Analysis: chapterGenerationDateAndDuration");
					_logger.logMessage("An exception occured while freeing resources.");
					_logger.logError(e);
					_logger.closeSession();
				}
			}
			if (null != content) {
				// get the locale format
				Object codeResult = env.toolkit().invokeFunction("GetLocaleString",
						new Object[] { "windate", env.getCurrentLanguage().getLocaleID() });
				String dateLocalFormat = codeResult.toString();
				if (!dateLocalFormat.contains("H")) {
					dateLocalFormat += "  HH:mm";
				}
				SimpleDateFormat sdf = new SimpleDateFormat(dateLocalFormat);
				String veranderString = AnalysisRenderingToolbox.getCodeTemplate("~BEqvYV(2Lb)F[Report Streaming Date And Time]", root);
				if (isNotClickable) {
					veranderString = "%generationDate";
				}
				if (veranderString.length() == 0) {
					veranderString = "Report run on %generationDate (%generationDuration)";
				}
				re = veranderString.replaceAll("%generationDate", sdf.format(new Date(htmlChapterDir.lastModified())))
						.replaceAll("%generationDuration", calculateGenerationTime(content.getGenerationTime()));
			}
		}
		return re;
	}

	public void getChapterDateDuration(MegaObject rc, double[] durations, long[] dates, int index) {
		durations[index] = 0.0;
		dates[index] = 0L;
		if (serializableChapter(rc)) {
			File htmlChapterDir = null;
			ReportContent content = null;
			FileInputStream fis = null;
			CipherInputStream cis = null;
			try { // get the generation duration and last modified date
				CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
				htmlChapterDir = locateChapter(rc, "HTML", false);
				fis = new FileInputStream(htmlChapterDir);
				Cipher cipherDecrypt = Cipher.getInstance("AES/GCM/NoPadding");
				cipherDecrypt.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128,
						htmlChapterDir.toString().getBytes("UTF-8")));
				cis = new CipherInputStream(fis, cipherDecrypt);
				content = CommonJson.getJSONObjectMapper().readValue(cis,
						ReportContent.class);
			} catch (IOException ioe) {
				// noop
			} catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
				ErrorLogFormater _logger = new ErrorLogFormater();
				_logger.openSession(root);
				_logger.addSessionInfo("Component",	"Report Engine: Analysis: chapterGenerationDateAndDuration");
				_logger.logMessage("An exception occured while seeking cache last modified date.");
				_logger.logError(e);
				_logger.closeSession();
			} finally {
				try {
					if (cis != null) {
						cis.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					ErrorLogFormater _logger = new ErrorLogFormater();
					_logger.openSession(root);
					_logger.addSessionInfo("Component",	"Report Engine: Analysis: getChapterDateDuration");
					_logger.logMessage("An exception occured while freeing resources.");
					_logger.logError(e);
					_logger.closeSession();
				}
			}
			if (null != content && null != htmlChapterDir) {
				durations[index] = content.getGenerationTime();
				dates[index] = htmlChapterDir.lastModified();
			}
		}
	}

	public String formatGenerationDateAndDuration(MegaCurrentEnvironment env, double duration, long date) {
		// get the locale format
		Object codeResult = env.toolkit().invokeFunction("GetLocaleString",
				new Object[] { "windate", env.getCurrentLanguage().getLocaleID() });
		String dateLocalFormat = codeResult.toString();
		if (!dateLocalFormat.contains("H")) {
			dateLocalFormat += "  HH:mm";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dateLocalFormat);
		String veranderString = AnalysisRenderingToolbox.getCodeTemplate("~BEqvYV(2Lb)F[Report Streaming Date And Time]", root);
		if (isNotClickable) {
			veranderString = "%generationDate";
		}
		if (veranderString.length() == 0) {
			veranderString = "Report run on %generationDate (%generationDuration)";
		}
		return veranderString.replaceAll("%generationDate", sdf.format(new Date(date)))
				.replaceAll("%generationDuration", calculateGenerationTime(duration));
	}
	
	/* Chapters serialization : utilities */
	private File locateChapter(MegaObject rc, String fileFormat, boolean bMkdir) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {

		String folderName = "_noFormat";
		String reportCont = rc.getProp("~oZN(Ui)2LPgO[serialize]");

		boolean scoped = rc.getCollection("~OisNvqsDMz9V[Report Container]", new Object[0]).size() > 0;

		if (scoped && reportCont.equals(Serializable.serialize.getKey()))
			reportCont = Serializable.byFormat.getKey();
		if (!reportCont.isEmpty() && reportCont.equals(Serializable.byFormat.getKey())) {
			if (fileFormat.equals("HTML") && generationMode == 2) {
				folderName = "RTF";
			} else {
				folderName = fileFormat;
			}
		}
		StringBuilder path = getChapterRootPath(rc);
		path.append("/").append(folderName);
		File dir = new File(path.toString());
		if (!dir.exists() && bMkdir) {
			if (dir.mkdirs()) {
				path.append("/");
				return new File(path.append(getInstanceFileName()).toString());
			} else
				return null;
		} else {
			path.append("/");
			return new File(path.append(getInstanceFileName()).toString());
		}
	}

	private StringBuilder getChapterRootPath(MegaObject rc) {
		MegaCurrentEnvironment c = root.currentEnvironment();
		MegaToolkit toolkit = c.toolkit();
		String perspectId = "Global";
		String serializationType = rc.getProp("~zYN((l)2L1vO[Serialization Type]");
		if (serializationType.isEmpty() || serializationType.equals(Serialization.user.getKey()))
			perspectId = toolkit.getString64FromID(c.getCurrentUserID());
		else if (serializationType.equals(Serialization.profile.getKey()))
			perspectId = toolkit.getString64FromID(c.getCurrentProfileID());
		
		StringBuilder sb = new StringBuilder();
		sb.append(c.getPath()).append("/Db/");
		sb.append(root.getProp("~Z20000000D60[Short Name]")).append("/ReportContent/");
		sb.append(perspectId).append("/");
		sb.append(toolkit.getString64FromID(c.getCurrentLanguageID())).append("/");
		sb.append(rc.getProp("~310000000D00[Abolute Identifier]"));
		toolkit.release();
		c.release();
		return sb;
	}

	private String getInstanceFileName() throws NoSuchAlgorithmException, UnsupportedEncodingException {
		if (instanceFileName == null) {
			if (isFromRepository) {
				instanceFileName = analysisObject.getProp("~310000000D00[Abolute Identifier]") + ".mgc";
			} else {
				StringBuffer sb = new StringBuffer("");
				for (String symbol : parameters.keySet()) {
					sb.append(symbol);
					for (AnalysisParameter parameter : parameters.get(symbol)) {
						ArrayList<MegaObject> objects = parameter.getValues();
						if (null != objects) {
							for (MegaObject object : objects) {
								if (object.exists())
									sb.append(object.getProp("~310000000D00[Abolute Identifier]"));
								else
									sb.append("<ukn>");
							}
							for (AnalysisParameter.AnalysisSimpleTypeValue o : parameter.getSimpleValues()) {
								sb.append(o.getStringValue());
							}
						}
					}
				}
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				byte[] buffer = sb.toString().getBytes("UTF-8");
				byte[] nb = md.digest(buffer);
				StringBuffer sb2 = new StringBuffer();
				int val = 0;
				for (byte b : nb) {
					val = b;
					val = val & 0xff;
					String hex = Integer.toHexString(val);
					if (hex.length() == 1)
						sb2.append('0');
					sb2.append(hex);
				}
				instanceFileName = "v-".concat(sb2.toString()).concat(".mgc");
			}
		}
		return instanceFileName;
	}

	private void removeCache(MegaObject rc) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		StringBuilder rootPath = getChapterRootPath(rc);
		File rootDir = new File(rootPath.toString());
		String instanceName = getInstanceFileName();

		if (rootDir.exists()) {
			File[] folders = rootDir.listFiles();
			for (int i = 0, l = folders.length; i < l; ++i) {
				File[] instances = folders[i].listFiles();
				for (File instance : instances) {
					if (instance.getName().equals(instanceName))
						instance.delete();
				}
			}
		}
	}

	private Boolean serializableChapter(MegaObject rc) {
		Boolean r = false;
		try {
			if (rc != null && rc.exists()) {
				String reportCont = rc.getProp("~oZN(Ui)2LPgO[serialize]");
				if (reportCont != null && !reportCont.isEmpty())
					r = !reportCont.equals(Serializable.notSerialize.getKey());
			}
		} catch (Exception e) {
			ErrorLogFormater _logger = new ErrorLogFormater();
			_logger.openSession(root);
			_logger.addSessionInfo("Component", "Report Engine: Analysis: serializableChapter");
			_logger.logMessage("Error while getting serialize option:");
			_logger.logError(e);
			_logger.closeSession();
		}
		return r;
	}

}
