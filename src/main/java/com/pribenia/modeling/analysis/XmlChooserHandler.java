package com.pribenia.modeling.analysis;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads, from an analysis XML (as written by XmlAnalysisBuilder), the id of its report type: the
 * typeId attribute of the Analysis element, appended to the given buffer.
 */
public class XmlChooserHandler extends DefaultHandler {

	private StringBuffer typeId;

	/**
	 * @param typeId buffer that receives the report type id
	 */
	public XmlChooserHandler(final StringBuffer typeId) {
		this.typeId = typeId;
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		if (qName.equals("Analysis") && attributes.getValue("", "typeId") != null) {
			typeId.append(attributes.getValue("", "typeId"));
		}
	}
}
