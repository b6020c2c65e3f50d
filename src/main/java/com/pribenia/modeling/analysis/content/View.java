/*
 * Holds one report view: the dataset it shows, the renderer ids it may use, and the display
 * parameters for those renderers; it also writes the view as an XML element. Renderer ids go
 * either to a default list or to a list kept per integer context, and getOrderedRenderers puts the
 * context list before the defaults. getParameterForRenderer reads three sources in order: a row
 * saved on the report object given to setReportAnalysis, matched on the chart identifier, then the
 * legacy flat map, then the map kept per normalized renderer id. Parameters and the chart
 * identifier must be set before values are read.
 */
package com.pribenia.modeling.analysis.content;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class View implements Item {
	/**
	 * Dataset number, written as the text of the XML element and replaced by setDataset or
	 * setContent.
	 */
	private int dataset;
	private int level;
	private final boolean showHide;
	private final boolean visibleByDefault;
	private String coords;

	// renderers par défaut
	private final ArrayList<String> defaultRenderers;

	// renderers par contexte
	private final Map<Integer, ArrayList<String>> contextRenderers;
	private boolean isOrderable;
	// false when the report edition must not offer the view's parameters
	private boolean isEditable = true;

	/**
	 * Created on the first getItemRenderer call, so that getter never returns null.
	 */
	private ItemRenderer oItemRenderer = null;

	/**
	 * While this is null, getParameterForRenderer skips the values saved on the report and uses
	 * only the parameter maps.
	 */
	private MegaObject mgobjReportAnalysis = null;

	/**
	 * Compared with the RendererType Dataset ID of each report row to find this view's saved
	 * values; it stays empty until setChartdentifier is called.
	 */
	private String strChartIdentifier = "";

	// Support repository
	private Map<String, String> oParameters;
	// Support repository RendererType
	// Each component of the Map contained the renderer ID + Map of representation parameters
	// and value fow this renderer type
	private Map<String, Map<String, String>> oParametersForRenderer;

	/**
	 * JSON deserialization reads only the dataset, so showHide and visibleByDefault are fixed to
	 * false; being final, they can be set only by a constructor.
	 */
	@JsonCreator
	public View(@JsonProperty("dataset") final int dataset) {

		this.isOrderable = false;
		this.dataset = dataset;
		this.showHide = false;
		this.visibleByDefault = false;
		this.defaultRenderers = new ArrayList<String>();
		this.contextRenderers = new HashMap<Integer, ArrayList<String>>();
		// Support repository
		this.oParameters = new HashMap<String, String>();
		// Support repository RendererType
		this.oParametersForRenderer = new HashMap<String, Map<String, String>>();
	}

	public View(final int dataset, final boolean showHide, final boolean visibleByDefault) {
		this.dataset = dataset;
		this.isOrderable = false;
		this.showHide = showHide;
		this.visibleByDefault = visibleByDefault;
		this.defaultRenderers = new ArrayList<String>();
		this.contextRenderers = new HashMap<Integer, ArrayList<String>>();
		// Support repository
		this.oParameters = new HashMap<String, String>();
		// Support repository RendererType
		this.oParametersForRenderer = new HashMap<String, Map<String, String>>();
	}

	@Override
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer() {
		if (this.oItemRenderer == null) {
			this.oItemRenderer = new ItemRenderer();
		}
		return this.oItemRenderer;
	}

	public void setReportAnalysis(final MegaObject mgobjAnalysis) {
		this.mgobjReportAnalysis = mgobjAnalysis;
	}

	public void setChartdentifier(final String strChartId) {
		this.strChartIdentifier = strChartId;
	}

	@JsonProperty("strChartIdentifier")
	public String getChartdentifier() {
		return this.strChartIdentifier;
	}

	public void addParameter(final String strPropertyName, final String strPropertyValue) {
		this.oParameters.put(strPropertyName, strPropertyValue);
	}

	@JsonProperty("oParametersForRenderer")
	public void addParameterForRenderer(final String strPropertyName, final String strPropertyValue,
			final String strRenderer) {
		// Normalizing lets "~ABCDEFGHIJKL[Name]" and "ABCDEFGHIJKL" address the same inner map.
		// Ids of any other shape become null, which HashMap accepts as a key, so all such ids
		// share one map.
		final String strNormalizedRenderer = this.normalizeRenderer(strRenderer);
		// The inner map is created the first time a renderer is used; a later put with the same
		// property name overwrites the earlier value.
		if (this.oParametersForRenderer.containsKey(strNormalizedRenderer)) {
			this.oParametersForRenderer.get(strNormalizedRenderer).put(strPropertyName, strPropertyValue);
		} else {
			final Map<String, String> oParameters = new HashMap<String, String>();
			oParameters.put(strPropertyName, strPropertyValue);
			this.oParametersForRenderer.put(strNormalizedRenderer, oParameters);
		}
	}

	// Never try to use this method, you can have problems with parameter when there are
	// simultaneous renderers type with the same parameter name.
	// use the getParameterForRenderer
	@Deprecated
	public String getParameter(final String strParameterName) {
		// An unknown name gives "" rather than null.
		if (this.oParameters.containsKey(strParameterName)) {
			return this.oParameters.get(strParameterName);
		}
		return "";
	}

	// Finds the field and format of a renderer type parameter from its technical name
	public static void getRendererTypeParamFieldFromKey(final MegaRoot root, final String strRendererTypeKey,
			final String strParameterName, final StringBuffer strMegaField, final StringBuffer strMegaFieldFormat) {
		// Results come back by appending to the two buffers, so callers pass empty buffers and
		// test them for emptiness afterwards. If no parameter of the renderer type has the
		// technical name, both buffers stay unchanged. The collection is 1-based, so iPos runs
		// from 1 to size inclusive.
		MegaCollection collRendererType, collParam;
		MegaObject oParam;
		Boolean boolFound;
		collRendererType = root.getCollection("~Lw093IopB9A0[RendererType]");
		oParam = collRendererType.get(strRendererTypeKey);
		collParam = oParam.getCollection("~XQTxcLGkEDVU[Field Contained]");
		boolFound = false;
		int iPos = 1;
		int iSize = collParam.size();
		while ((iPos <= iSize) && (boolFound == false)) {
			// A collection item that is not a RendererType Parameter gives an object whose
			// exists() is false, and the loop skips it.
			final MegaObject oParamTmp = collParam.get(iPos).getType("~NW2ZzVPAI5q4[RendererType Parameter]");
			if (oParamTmp.exists()) {
				if (oParamTmp.getProp("~kPNleL(qIL8H[Technical RendererType Parameter Name]").equals(strParameterName)) {
					// Only the first matching parameter is used; setting the flag ends the loop.
					boolFound = true;
					strMegaField.append(oParamTmp.megaField());
					strMegaFieldFormat.append(oParamTmp.getProp("~S10000000n10[MetaAttribute Format]"));
				}
			}
			iPos++;
		}
	}

	/**
	 * Works like the fallback part of getParameterForRenderer but never reads the report. The
	 * per-renderer value is taken first, and a legacy flat value with the same name then replaces
	 * it. Example: with {"color":"red"} stored for renderer X and a flat {"color":"blue"}, the
	 * result for X is "blue"; if neither map has the name, the result is "".
	 */
	public String getSetInReportParameterForRenderer(final String strPropertyName, final String strRenderer) {
		String strPropertyValue = "";
		final String strNormalizedRenderer = this.normalizeRenderer(strRenderer);
		if (this.oParametersForRenderer.containsKey(strNormalizedRenderer)) {
			final Map<String, String> oParameters = this.oParametersForRenderer.get(strNormalizedRenderer);
			if (oParameters.containsKey(strPropertyName)) {
				strPropertyValue = oParameters.get(strPropertyName);
			}
		}
		if (this.oParameters.containsKey(strPropertyName)) {
			strPropertyValue = this.oParameters.get(strPropertyName);
		}
		return strPropertyValue;
	}

	/**
	 * The report is consulted only when a report object is set and it has at least one row; the
	 * result is "" when no source holds the property.
	 */
	public String getParameterForRenderer(final String strPropertyName, final String strRenderer) {
		String strPropertyValue = "";
		final String strNormalizedRenderer = this.normalizeRenderer(strRenderer);
		boolean bIsValueInObjectFound = false;
		// If we opened an existing report, first look at the value saved on the report
		if ((this.mgobjReportAnalysis != null)
				&& (this.mgobjReportAnalysis.getCollection("~d5zSUn7xKXTC[]").size() != 0)) {
			// We need to know the correct column to read in the Report
			final StringBuffer strBufferField = new StringBuffer();
			final StringBuffer strBufferFieldFormat = new StringBuffer();
			// Finds which field of a report row stores this parameter and in which format. If the
			// field comes back empty, the renderer type declares no such parameter and the report
			// rows are not read.
			getRendererTypeParamFieldFromKey(this.mgobjReportAnalysis.getRoot(), strRenderer,
					strPropertyName, strBufferField, strBufferFieldFormat);

			if (!strBufferField.toString().equals("")) {
				final MegaCollection oMegaRowColl = this.mgobjReportAnalysis.getCollection("~d5zSUn7xKXTC[]");
				int iPosRendererAnalysis = 1;
				final int iSize = oMegaRowColl.size();
				// Rows are scanned from position 1. The first row whose RendererType Dataset ID
				// equals strChartIdentifier supplies the value, even an empty one, and the
				// fallbacks below are then skipped.
				while ((iPosRendererAnalysis <= iSize) && (!bIsValueInObjectFound)) {
					if (oMegaRowColl.get(iPosRendererAnalysis).getProp("~BTCezUQ(KHyR[RendererType Dataset ID]")
							.equals(this.strChartIdentifier)) {
						bIsValueInObjectFound = true;
						// For format "B" the display form of the field is read and only its first
						// "#" is removed, so "#A#B" becomes "A#B". Any other format is read with
						// plain getProp.
						if (strBufferFieldFormat.toString().equals("B")) {
							strPropertyValue = ((String) oMegaRowColl.get(iPosRendererAnalysis)
									.getProp(strBufferField.toString(), "display")).replaceFirst("#", "");
						} else {
							strPropertyValue = oMegaRowColl.get(iPosRendererAnalysis).getProp(strBufferField.toString());
						}
					}
					iPosRendererAnalysis++;
				}
			}
		}
		// Looking for the pre-filled values (search preference and renderer)
		if (!bIsValueInObjectFound) {
			// Per-renderer values are read first so that a legacy flat value with the same name,
			// read next, overrides them.
			if (this.oParametersForRenderer.containsKey(strNormalizedRenderer)) {
				final Map<String, String> oParametersByRenderer = this.oParametersForRenderer.get(strNormalizedRenderer);
				if (oParametersByRenderer.containsKey(strPropertyName)) {
					strPropertyValue = oParametersByRenderer.get(strPropertyName);
				}
			}
			// Legacy. If we have a value, we take it and not the others.
			if (this.oParameters.containsKey(strPropertyName)) {
				strPropertyValue = this.oParameters.get(strPropertyName);
			}
		}
		return strPropertyValue;
	}

	/**
	 * Removes the leading ~ and anything after the 12-character id.
	 *
	 * @param strRenderer
	 * @return Renderer id without the ~, or null if it is not a valid id
	 */
	private String normalizeRenderer(final String strRenderer) {
		// Examples: "~ABCDEFGHIJKL[Name]" is longer than 12 and starts with ~, so it gives
		// "ABCDEFGHIJKL". A bare 12-character id is kept as is. "~ABC", or a longer string without
		// the leading ~, gives null.
		if ((strRenderer.length() > 12) && strRenderer.startsWith("~")) {
			return strRenderer.substring(1, 13);
		} else if (strRenderer.length() == 12) {
			return strRenderer;
		} else {
			return null;
		}
	}

	/**
	 * Appends to that context's list, creating the list on first use. Adding the same id twice
	 * stores it twice.
	 */
	public void addRenderer(final int context, final String rendererId) {
		if (this.contextRenderers.containsKey(context)) {
			this.contextRenderers.get(context).add(rendererId);
		} else {
			final ArrayList<String> renderers = new ArrayList<String>();
			renderers.add(rendererId);
			this.contextRenderers.put(context, renderers);
		}
	}

	public void addRenderer(final String rendererId) {
		this.defaultRenderers.add(rendererId);
	}

	/**
	 * Attributes are built by plain concatenation, each with a trailing separator: defaults
	 * "a,b,", contexts "1:x,y,;2:z,;" and parameters "k:v,". The dataset number is the element
	 * text. Contexts and parameters follow HashMap iteration, so their order is not fixed. Only
	 * the legacy flat parameters are written, not the per-renderer ones.
	 */
	@Override
	@JsonIgnore
	public String getXML() {
		String tmp = "";
		final StringBuffer result = new StringBuffer("");
		final Iterator<String> defaultIt = this.defaultRenderers.iterator();
		while (defaultIt.hasNext()) {
			tmp = defaultIt.next();
			result.append(tmp).append(",");
		}

		final StringBuffer specificTypes = new StringBuffer("");
		for (final Integer index : this.contextRenderers.keySet()) {
			final Iterator<String> contextIt = this.contextRenderers.get(index).iterator();
			final StringBuffer contextTypes = new StringBuffer("");
			while (contextIt.hasNext()) {
				tmp = contextIt.next();
				contextTypes.append(tmp).append(",");
			}
			specificTypes.append(index).append(":").append(contextTypes).append(";");
		}

		final StringBuffer viewParameters = new StringBuffer("");
		for (final String key : this.oParameters.keySet()) {
			final String value = this.oParameters.get(key);
			viewParameters.append(key).append(":").append(value).append(",");
		}

		return "<view type=\"" + result + "\" specifictype=\"" + specificTypes + "\" isShowHide=\"" + this.isShowHide()
				+ "\" isVisibleByDefault=\"" + this.isVisibleByDefault() + "\" parameters=\"" + viewParameters + "\">"
				+ this.dataset + "</view>";
	}

	@Override
	public void setCoords(final String coords) {
		this.coords = coords;
	}

	@Override
	public void setLevel(final int level) {
		this.level = level;
	}

	/**
	 * Example: with context 2 holding [x] and defaults [a,b], gdMode 2 gives [x,a,b], and a
	 * context without its own list gives [a,b]. A new list is built on each call, so callers may
	 * change it without affecting the view.
	 */
	public ArrayList<String> getOrderedRenderers(final int gdMode) {

		final ArrayList<String> result = new ArrayList<String>();

		if (this.contextRenderers.containsKey(gdMode)) {
			result.addAll(this.contextRenderers.get(gdMode));
		}
		if (this.defaultRenderers.size() > 0) {
			result.addAll(this.defaultRenderers);
		}

		return result;
	}

	@JsonProperty("dataset")
	public int getDatasetId() {
		return this.dataset;
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	@JsonProperty("showHide")
	public boolean isShowHide() {
		return this.showHide;
	}

	@JsonProperty("visibleByDefault")
	public boolean isVisibleByDefault() {
		return this.visibleByDefault;
	}

	@Override
	public String getCoords() {
		return this.coords;
	}

	@Override
	public boolean isOrderable() {
		return this.isOrderable;
	}

	@Override
	@JsonProperty("isOrderable")
	public void setOrderable(final boolean orderable) {
		this.isOrderable = orderable;
	}

	public boolean isEditable() {
		return this.isEditable;
	}

	public void setEditable(final boolean editable) {
		this.isEditable = editable;
	}

	public void setDataset(final int iDataset) {
		this.dataset = iDataset;
	}

	@Override
	public void setContent(final String content) {
		// Integer.parseInt throws NumberFormatException for non-numeric content, and the dataset
		// then keeps its previous value.
		this.dataset = Integer.parseInt(content);
	}
}
