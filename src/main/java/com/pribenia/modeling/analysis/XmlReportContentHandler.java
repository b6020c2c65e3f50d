/*
 * Rebuilds a report content from its saved XML during a SAX parse. startElement creates the
 * dataset, dimension or item named by each element from its attributes, characters gathers element
 * text, and endElement fills in the current item and files it into the open dimension, dataset or
 * report. curDataset, curDimension, curItem and curText carry state from one callback to the next.
 * Datasets are kept by id and handed to the report when its element starts, so the data section
 * has to come before the report, as it does in the saved form.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a ReportContent back from its XML form, as written by ReportContent.saveXMLanalysis:
 * {@code <analysis><data>datasets</data><report title="...">items</report></analysis>}. A dataset
 * holds its dimensions (items with an optional level) and its items (with their coords); the
 * report holds texts, object properties and views, a view pointing at its dataset by id.
 */
public class XmlReportContentHandler extends DefaultHandler {

	/**
	 * Stays null until a report element starts.
	 */
	private ReportContent reportContent = null;
	/** datasets read so far, by the id they were saved with */
	private Map<Integer, Dataset> datasets = new LinkedHashMap<Integer, Dataset>();
	/**
	 * Set between a dataset's start and end tags. endElement uses it, with curDimension, to decide
	 * where an item goes.
	 */
	private Dataset curDataset = null;
	private Dimension curDimension = null;
	/** attributes of the item wrapper: coords in a dataset, level in a dimension */
	private String curItemCoords = null;
	private String curItemLevel = null;
	private Item curItem = null;
	/**
	 * Cleared at every start and end tag, so at an item's end tag it holds only the text of that
	 * innermost element.
	 */
	private StringBuilder curText = new StringBuilder();

	/**
	 * @return the content read; an empty one when the XML held no report
	 */
	public ReportContent getReportContent() {
		// Before parsing, or for XML without a report element, this gives an untitled content that
		// holds whatever datasets were read.
		if (reportContent == null) {
			startReport("");
		}
		return reportContent;
	}

	private void startReport(final String title) {
		reportContent = new ReportContent(title);
		// Only datasets already in the map are registered, with the ids they were saved under.
		for (Map.Entry<Integer, Dataset> entry : datasets.entrySet()) {
			reportContent.addDataset(entry.getValue(), entry.getKey());
		}
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		curText.setLength(0);
		if (qName.equals("report")) {
			startReport(attributes.getValue("title") == null ? "" : attributes.getValue("title"));
		} else if (qName.equals("dataset")) {
			curDataset = new Dataset(attributes.getValue("title"));
			if (attributes.getValue("callback") != null) {
				curDataset.setCallback(attributes.getValue("callback"));
			}
			// The id must be an integer. If it is missing, Integer.valueOf(null) throws. A
			// repeated id replaces the earlier dataset in the map.
			datasets.put(Integer.valueOf(attributes.getValue("id")), curDataset);
		} else if (qName.equals("dimension")) {
			curDimension = new Dimension(attributes.getValue("title"));
			if (attributes.getValue("size") != null) {
				curDimension.setSize(Integer.parseInt(attributes.getValue("size")));
			}
		} else if (qName.equals("item")) {
			// Kept until the item's end tag. Level is used only inside a dimension, and coords
			// only inside a dataset.
			curItemCoords = attributes.getValue("coords");
			curItemLevel = attributes.getValue("level");
		} else if (qName.equals("text")) {
			String level = attributes.getValue("titlelevel");
			String ct = attributes.getValue("CT");
			String link = attributes.getValue("link");
			// A CT attribute marks a code template: its value becomes the text and isCodeTemplate
			// is set, so endElement will not overwrite it with the element text.
			Text text = new Text(ct == null ? "" : ct, ct != null, link == null ? "" : link);
			text.setLevel(level == null ? 0 : Integer.parseInt(level));
			curItem = text;
		} else if (qName.equals("megaobject")) {
			// If a propertypage attribute is present, the editable constructor is chosen. The
			// object stays empty until endElement sets the content.
			MegaObjectProperty property = attributes.getValue("propertypage") != null
					? new MegaObjectProperty("", attributes.getValue("property"), attributes.getValue("propertypage"))
					: new MegaObjectProperty("", attributes.getValue("property"));
			// A missing hasIcon parses as false.
			property.hasIcon(Boolean.parseBoolean(attributes.getValue("hasIcon")));
			if (attributes.getValue("substitutingName") != null) {
				property.setName(attributes.getValue("substitutingName"));
			}
			curItem = property;
		} else if (qName.equals("value")) {
			Value value = new Value();
			value.setType(attributes.getValue("type"));
			curItem = value;
		} else if (qName.equals("image")) {
			curItem = new Image(null, attributes.getValue("title"));
		} else if (qName.equals("blankitem")) {
			curItem = new BlankItem();
		} else if (qName.equals("extractionpath")) {
			curItem = new ExtractionPathItem();
		} else if (qName.equals("view")) {
			View view = new View(0, Boolean.parseBoolean(attributes.getValue("isShowHide")), Boolean.parseBoolean(attributes.getValue("isVisibleByDefault")));
			// type="a,b," ; specifictype="1:c,d,;2:e,;" ; parameters="k:v,"
			for (String renderer : split(attributes.getValue("type"), ",")) {
				view.addRenderer(renderer);
			}
			for (String context : split(attributes.getValue("specifictype"), ";")) {
				int colon = context.indexOf(':');
				for (String renderer : split(context.substring(colon + 1), ",")) {
					view.addRenderer(Integer.parseInt(context.substring(0, colon)), renderer);
				}
			}
			for (String parameter : split(attributes.getValue("parameters"), ",")) {
				int colon = parameter.indexOf(':');
				// Each pair is split at its first colon, so "k:v" adds parameter k with value v,
				// and any later colons stay in the value.
				view.addParameter(parameter.substring(0, colon), parameter.substring(colon + 1));
			}
			curItem = view;
		}
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		// SAX may deliver one text node in several chunks, so they are appended rather than
		// assigned.
		curText.append(ch, start, length);
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		if (qName.equals("dataset")) {
			curDataset = null;
		} else if (qName.equals("dimension")) {
			// Assumes the dimension sits inside a dataset. Otherwise curDataset is null here and
			// this throws.
			curDataset.addDimension(curDimension);
			curDimension = null;
		} else if (qName.equals("item")) {
			if (curItem != null) {
				if (curDimension != null) {
					if (curItemLevel != null) {
						curDimension.addItem(curItem, Integer.parseInt(curItemLevel));
					} else {
						curDimension.addItem(curItem);
					}
				} else if (curDataset != null) {
					curDataset.addItem(curItem, curItemCoords);
				}
			}
			curItem = null;
		} else if (curItem != null && (qName.equals("text") || qName.equals("megaobject") || qName.equals("value")
				|| qName.equals("image") || qName.equals("view"))) {
			// a code template text keeps its id; any other item takes the element's text
			if (!(curItem instanceof Text) || !((Text) curItem).isCodeTemplate()) {
				curItem.setContent(curText.toString());
			}
			// Items inside a dataset stay in curItem until their item end tag files them. Outside
			// a dataset, texts, properties and views go to the report, while a Value or Image is
			// only cleared.
			if (curDataset == null && reportContent != null) {
				// an item of the report itself
				if (curItem instanceof Text) {
					reportContent.addText((Text) curItem);
				} else if (curItem instanceof MegaObjectProperty) {
					reportContent.addMegaObject((MegaObjectProperty) curItem);
				} else if (curItem instanceof View) {
					reportContent.addView((View) curItem);
				}
				curItem = null;
			}
		}
		curText.setLength(0);
	}

	/**
	 * A missing or empty attribute gives no parts, so the loops above add nothing.
	 */
	private static String[] split(final String list, final String separator) {
		if (list == null || list.length() == 0) {
			return new String[0];
		}
		return list.split(separator);
	}
}
