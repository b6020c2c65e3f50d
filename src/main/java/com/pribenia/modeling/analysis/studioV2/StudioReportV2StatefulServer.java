package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Runs a generation that touches each data source of the current report instance, and offers
 * static helpers around the "ESC" object plus the hashing used to build data source instance keys.
 */
public class StudioReportV2StatefulServer
{
	/**
	 * Generation method
	 * 
	 * @param mgobjContext
	 *            Object on which the rule is run
	 * @param mgenContext
	 *            Context of the generation
	 * @param strRule
	 *            Rule to use
	 * @param strbResult
	 *            Buffer receiving the generation results
	 */
	public void Generate(MegaObject mgobjContext, MegaGenerationContext mgenContext, String strRule, StringBuffer strbResult)
	{
		MegaRoot mgrRoot = mgobjContext.getRoot();

		// The result text is always "Generated"; touching data sources adds nothing to it.
		strbResult.append("Generated");

		// retrieve current report instance and touch each of its data sources
		String strReportInstanceID = (String) mgenContext.invokePropertyGet("UserData");
		// UserData holds the report instance id; when it is empty, no data source is touched.
		if (!strReportInstanceID.equals(""))
		{
			String strUserData = Analysis.getUserData(strReportInstanceID);
			if (!strUserData.equals(""))
			{
				try
				{
					// If the user data cannot be read as JSON, the IOException is caught below, no
					// data source is touched and the method returns normally.
					JsonNode jndUserData = CommonJson.getJSONObjectMapper().readValue(strUserData, JsonNode.class);
					if (jndUserData.has("dataSources"))
					{
						// dataSources is a single comma separated string of instance keys. Empty
						// entries are skipped, so "k1,,k2" touches k1 then k2. The Boolean
						// returned by touch is not used.
						String[] oaDataSources = jndUserData.get("dataSources").asText().split(",");
						for (String strDataSourceInstanceKey : oaDataSources)
						{
							if (!strDataSourceInstanceKey.equals(""))
								this.touch(mgrRoot, strDataSourceInstanceKey);
						}
					}
				}
				catch (IOException e)
				{}
			}
		}

	}

	/*
	 * Set method
	 * 
	 * @param mgrRoot
	 *            Root represent ESC parent
	 * @param strKey
	 *            Key
	 * @param objValue
	 *            Value
	 */
	public static void set(MegaRoot mgrRoot, String strKey, Object objValue)
	{
		// Get current environment
		MegaCurrentEnvironment mgcceEnvironment = mgrRoot.currentEnvironment();

		// Instantiate Bobject
		MegaCOMObject mgcomESC = (MegaCOMObject) mgcceEnvironment.invokeFunction("ESC");

		// Invoke Set
		mgcomESC.invokeMethod("Set", new Object[] { strKey, objValue });

		// Dismiss the object
		mgcomESC.release();

		// Dismiss current environment
		mgcceEnvironment.release();
	}

	/**
	 * Get method
	 * 
	 * @param mgrRoot
	 *            Root represent ESC parent
	 * @param strKey
	 *            Key
	 */
	public static Object get(MegaRoot mgrRoot, String strKey)
	{
		// Get current environment
		MegaCurrentEnvironment mgcceEnvironment = mgrRoot.currentEnvironment();

		// Instantiate Bobject
		MegaCOMObject mgcomESC = (MegaCOMObject) mgcceEnvironment.invokeFunction("ESC");

		// Invoke Get
		Object objResult = mgcomESC.invokeFunction("Get", new Object[] { strKey });

		// Dismiss the object
		mgcomESC.release();

		// Dismiss current environment
		mgcceEnvironment.release();

		// Each call fetches and releases its own environment and ESC object, releasing the object
		// before the environment, so no handle outlives the call.
		return objResult;
	}

	/**
	 * Touch method
	 * 
	 * @param mgrRoot
	 *            Root represent ESC parent
	 * @param strKey
	 *            Key
	 */
	public Boolean touch(MegaRoot mgrRoot, String strKey)
	{
		// Get current environment
		MegaCurrentEnvironment mgcceEnvironment = mgrRoot.currentEnvironment();

		// Instantiate Bobject
		MegaCOMObject mgcomESC = (MegaCOMObject) mgcceEnvironment.invokeFunction("ESC");

		// Invoke Touch

		Boolean bResult = (Boolean) mgcomESC.invokeFunction("Touch", new Object[] { strKey });

		// Dismiss the object
		mgcomESC.release();

		// Dismiss current environment
		mgcceEnvironment.release();

		// The cast means the Touch function must return a Boolean or null, otherwise a
		// ClassCastException is thrown.
		return bResult;
	}

	/**
	 * Return the key that can be used for retrieving instance of report datasource. This key is computed with the dataSource definition + parameters values.
	 * 
	 * @param mgobjDataSourceInstance
	 *            Instance dataSource for which we want the key
	 */

	public static String getKeyForReportDataSourceInstance(MegaObject mgobjDataSourceInstance)
	{
		MegaRoot mgrRoot = mgobjDataSourceInstance.getRoot();
		// The key text starts with the instance's own id in base 64 form. Parameter values are
		// appended after it, and the whole text is hashed.
		MegaCurrentEnvironment mgcceEnvironment = mgrRoot.currentEnvironment();
		String strDataSourceClassID = mgcceEnvironment.toolkit().getString64FromID(mgobjDataSourceInstance.getID());
		mgcceEnvironment.release();
		StringBuffer sbBuffer = new StringBuffer("");
		sbBuffer.append(strDataSourceClassID);

		MegaObject mgobjDataSourceClass = mgobjDataSourceInstance.getType(null);
		// Only Report DataSet, GraphSet and TreeSet types add parameter values; any other type is
		// keyed on the id alone.
		if (mgobjDataSourceClass.getType("~)ilXTIGrKPiB[Report DataSet]").exists())
		{
			// Parameters are read sorted by Order, then Short Name. The appended text, and so the
			// key, depends on this sort; changing it changes every computed key.
			MegaCollection mgcParameterCol = mgobjDataSourceClass.getCollection("~56WHcebpELMF[Property contained]", new Object[] { "~410000000H00[Order]",
					"~Z20000000D60[Short Name]" });
			for (Iterator<MegaObject> it = mgcParameterCol.iterator(); it.hasNext();)
			{
				MegaObject mgobjParameterMetaClass = it.next();
				MegaObject mgobjParameterMetaAttribute = mgobjParameterMetaClass.getType(null);
				if (mgobjParameterMetaAttribute.getType("~M3B1cWGAFH2M[MetaParameter]").exists())
				{
					String strParamValue;
					// A MetaParameter with a Collection Type is multi-valued, so each linked value
					// adds its _HexaIdAbs in Order, then Short Name order. Otherwise the property
					// value in internal format is added.
					if (mgobjParameterMetaAttribute.getCollection("~KOTxwFGkELDU[Collection Type]").size() > 0)
					{
						MegaCollection mgcParameterValueMultiple = mgobjDataSourceClass.getCollection(mgobjParameterMetaAttribute.megaField(), new Object[] { "~410000000H00[Order]",
								"~Z20000000D60[Short Name]" });
						for (Iterator<MegaObject> itParameterValueMultiple = mgcParameterValueMultiple.iterator(); itParameterValueMultiple.hasNext();)
						{
							MegaObject mgobjParameterValue = itParameterValueMultiple.next();
							strParamValue = mgobjParameterValue.getProp("~H20000000550[_HexaIdAbs]");
							sbBuffer.append(strParamValue);
							mgobjParameterValue.release();
						}
						mgcParameterValueMultiple.release();
					}
					else
					{
						strParamValue = mgobjDataSourceClass.getProp(mgobjParameterMetaAttribute.megaField(), "internal").toString();
						sbBuffer.append(strParamValue);
					}
				}
				// This is released for every parameter, whether or not it is a MetaParameter.
				mgobjParameterMetaAttribute.release();
				mgobjParameterMetaClass.release();
			}
			mgcParameterCol.release();
		}
		else if (mgobjDataSourceClass.getType("~ITbw(q(QRHBR[GraphSet]").exists() || mgobjDataSourceClass.getType("~L9yPyws7T1XT[TreeSet]").exists())
		{
			MegaCollection mgcParameterCol = mgobjDataSourceClass.getCollection("~56WHcebpELMF[Property contained]", new Object[] { "~410000000H00[Order]",
					"~Z20000000D60[Short Name]" });
			for (Iterator<MegaObject> it = mgcParameterCol.iterator(); it.hasNext();)
			{
				MegaObject mgobjParameterMetaClass = it.next();
				// In this branch the kind is checked on the contained property itself, not on its
				// type. Collection parameters add the linked objects' ids; property parameters add
				// the internal value.
				if (mgobjParameterMetaClass.getType("~ItdgOnxbRfv2[Meta Collection Parameter]").exists())
				{
					// The variable is reassigned to the typed view, so megaField and the release
					// below act on that view.
					mgobjParameterMetaClass = mgobjParameterMetaClass.getType("~ItdgOnxbRfv2[Meta Collection Parameter]");
					MegaCollection mgcParameterValueMultiple = mgobjDataSourceClass.getCollection(mgobjParameterMetaClass.megaField(), new Object[] { "~410000000H00[Order]",
							"~Z20000000D60[Short Name]" });
					for (Iterator<MegaObject> itParameterValueMultiple = mgcParameterValueMultiple.iterator(); itParameterValueMultiple.hasNext();)
					{
						MegaObject mgobjParameterValue = itParameterValueMultiple.next();
						String strParamValue = mgobjParameterValue.getProp("~H20000000550[_HexaIdAbs]");
						sbBuffer.append(strParamValue);
						mgobjParameterValue.release();
					}
					mgcParameterValueMultiple.release();
				}
				else if (mgobjParameterMetaClass.getType("~O9(iSRBcRXY5[Meta Property Parameter]").exists())
				{
					mgobjParameterMetaClass = mgobjParameterMetaClass.getType("~O9(iSRBcRXY5[Meta Property Parameter]");
					String strParamValue = mgobjDataSourceClass.getProp(mgobjParameterMetaClass.megaField(), "internal").toString();
					sbBuffer.append(strParamValue);
				}
				mgobjParameterMetaClass.release();
			}
			mgcParameterCol.release();
		}
		mgobjDataSourceClass.release();
		mgrRoot.release();
		return getHash(mgrRoot, sbBuffer);
	}

	/**
	 * Return the key that can be used for retrieving instance of virtual report datasource.
	 * 
	 * @param mgrRoot
	 *            Root
	 * @param strClassContext
	 *            Context part of the key
	 * @param strClassRichContent
	 *            Rich content part of the key
	 * @param strClassDataSource
	 *            Data source part of the key
	 */
	public static String getKeyForVirtualReportDataSourceInstance(MegaRoot mgrRoot, String strClassContext, String strClassRichContent, String strClassDataSource)
	{
		// The parts are joined with no separator, so only their concatenation counts: "ab","c","d"
		// and "a","bc","d" give the same key.
		StringBuffer sbBuffer = new StringBuffer("");
		sbBuffer.append(strClassContext);
		sbBuffer.append(strClassRichContent);
		sbBuffer.append(strClassDataSource);
		return getHash(mgrRoot, sbBuffer);
	}

	private static String getHash(MegaRoot mgrRoot, StringBuffer sbBuffer)
	{
		StringBuffer sbHexString = new StringBuffer();
		try
		{
			String strValueToHash = sbBuffer.toString();
			MessageDigest md;
			md = MessageDigest.getInstance("SHA-256");
			// SHA-256 yields 32 bytes, which are written below as 64 lowercase hex digits.
			byte[] bHash = md.digest(strValueToHash.getBytes("UTF-8"));
			for (byte b : bHash)
			{
				// Masking with 0xFF maps the signed byte to 0..255, and the padding keeps two
				// digits per byte: -1 gives "ff" and 10 gives "0a".
				String strHexa = Integer.toHexString(0xFF & b);
				if (strHexa.length() == 1)
				{
					sbHexString.append('0');
				}
				sbHexString.append(strHexa);
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			// Java SE requires every platform to support SHA-256 and UTF-8, so these branches are
			// not expected to run. If one does, the error is logged and an empty string is
			// returned.
			ErrorLogFormater elf = new ErrorLogFormater();
			elf.openSession(mgrRoot);
			elf.addSessionInfo("Component", "Report Studio: StudioReportV2StatefulServer: getKeyForReportDataSourceInstance");
			elf.logMessage("The cryptographic algorithm is requested but is not available in the environment:");
			elf.logError(e);
			elf.closeSession();
		}
		catch (UnsupportedEncodingException e)
		{
			ErrorLogFormater elf = new ErrorLogFormater();
			elf.openSession(mgrRoot);
			elf.addSessionInfo("Component", "Report Studio: StudioReportV2StatefulServer: getKeyForReportDataSourceInstance");
			elf.logMessage("Could not return string from buffer");
			elf.logError(e);
			elf.closeSession();
		}
		return sbHexString.toString();
	}

}
