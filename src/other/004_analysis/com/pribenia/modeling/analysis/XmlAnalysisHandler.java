/*
 * Fills an Analysis from analysis XML as SAX events arrive, resolving each id attribute to an
 * object through the root. Element order matters: Analysis sets the template object, and
 * AnalysisParameter sets the current parameter. Later AnalyzedObject and SimpleType elements
 * attach their values to that parameter. AnalysisReportGenerator elements add reports, limited to
 * one generator id when the three-argument constructor is used, and text inside AnalysisTitle
 * becomes the title.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlAnalysisHandler extends DefaultHandler {

  private final Analysis analysis;
  private final MegaRoot root;
  /**
   * Holds the parameter from the most recent AnalysisParameter element and stays null until the
   * first one.
   */
  private MegaObject curParam;
  private boolean isSingleReport=false; // by default: all report defined
  private String sSingleReportId;
  private boolean isAnalysisTitle=false;
  /**
   * Collects the title text across the several characters events that a single title may arrive
   * in.
   */
  private StringBuffer titleToSet = new StringBuffer("");

    public XmlAnalysisHandler(Analysis analysis, MegaRoot root) {
      this.analysis = analysis;
      this.root=root;
    }

  public XmlAnalysisHandler(Analysis analysis, MegaRoot root, String sSingleReportId) {
    this.analysis = analysis;
    this.root=root;
    // prepare single report mode of xml analysis handler
    this.isSingleReport=true;
    this.sSingleReportId=sSingleReportId;
  }

  /** {@inheritDoc} */
  public void startDocument() throws SAXException {
    //nop
  }

  /** {@inheritDoc} */
  public void endDocument() throws SAXException {
    //nop
  }

  /** {@inheritDoc} */
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
    // Cleared at every element start, so only text directly inside AnalysisTitle counts as the
    // title.
    isAnalysisTitle=false;
    if (qName.equals("AnalysisReportGenerator")) {
      String sId = attrs.getValue("", "generatorId");
      // in single report mode, we handle only the report generator specified by sSingleReportId
      if (!isSingleReport || (isSingleReport && sId.equals(sSingleReportId))) analysis.addReport(root.getObjectFromID(sId));
    } else if (qName.equals("AnalysisParameter")) {
      curParam = root.getObjectFromID(attrs.getValue("", "parameterId"));
    } else if (qName.equals("Analysis")) {
      analysis.templateObject = root.getObjectFromID(attrs.getValue("", "typeId"));
    } else if (qName.equals("AnalyzedObject")) {
      analysis.addParameter(curParam, root.getObjectFromID(attrs.getValue("", "objectId")));
    } else if (qName.equals("SimpleType")) {
      AnalysisParameter.AnalysisSimpleTypeValue ananalysisSimpleTypeValue = new AnalysisParameter.AnalysisSimpleTypeValue(root);
      String sTypeOf = attrs.getValue("", "type");
      String sValueOf = attrs.getValue("", "value");
      Object value;
      // X, D and unknown codes keep the text. Code 1 gives a Boolean, S a Short, L an Integer and
      // F a Float. For example, type S with value 12 stores Short 12, while the string value stays
      // "12". A number that cannot be parsed throws out of this callback.
      if (sTypeOf.equals("X")) {
        value = sValueOf;
      } else if (sTypeOf.equals("1")) {
        value = Boolean.parseBoolean(sValueOf);
      } else if (sTypeOf.equals("S")) {
        value = Short.parseShort(sValueOf);
      } else if (sTypeOf.equals("L")) {
        value = Integer.parseInt(sValueOf);
      } else if (sTypeOf.equals("D")) {
        value = sValueOf;
      } else if (sTypeOf.equals("F")) {
        value = Float.parseFloat(sValueOf);
      } else {
        value = sValueOf;
      }

      ananalysisSimpleTypeValue.setType(sTypeOf);
      ananalysisSimpleTypeValue.setValue(value);
      ananalysisSimpleTypeValue.setStringValue(sValueOf);
      analysis.addSimpleTypeValue(curParam, ananalysisSimpleTypeValue);
    } else if (qName.equals("AnalysisTitle")) {
      isAnalysisTitle=true;
      // Emptied so that a second AnalysisTitle starts over instead of extending the first one.
      titleToSet.setLength(0);
    }
  }

  /** {@inheritDoc} */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    // Cleared on every closing tag, so the text after </AnalysisTitle> is not appended.
    isAnalysisTitle=false;
  }

  public void characters(char buf [], int offset, int len) throws SAXException {
    if (isAnalysisTitle) {
      // build a string from the input char array, after the chunks already read
      // Only the characters in the range offset to offset+len of the buffer belong to this event.
      for (int i = offset; i < offset + len; i++) titleToSet.append(buf[i]);
      // The title is set again after every chunk, so the last call leaves the full accumulated
      // text.
      analysis.setTitleToShow(titleToSet.toString());
    }
  }

}
