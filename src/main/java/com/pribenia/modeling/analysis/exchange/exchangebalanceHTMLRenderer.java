/*
 * Builds an HTML exchange-balance report for the objects of a single-dimension dataset and appends
 * it to the StringBuffer passed as outputBuffer. Generate gathers up to the configured maximum of
 * objects into a collection. BuildReportList turns them into BalancedObject entries and classifies
 * each input and output information element by whether around and inside exchanges carry it.
 * Generate then writes the intro, an optional truncation warning, statistics, legend and a
 * four-column table, with WriteExchangeCollection filling the exchange cells. The counters
 * iNumOfBalanced and iNumOfUnbalanced are shared instance state: Generate zeroes them,
 * BuildReportList increments them and WriteStatistics reads them, so that order must hold.
 */
package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ViewRenderer; an instance keeps the counters of the last report it built, and each
 * Generate call that finds objects resets them before counting again.
 */
public class exchangebalanceHTMLRenderer implements ViewRenderer
{
	/**
	 * Property identifier passed with every MegaObjectProperty built in this class, so getItemHTML
	 * renders each object through that property.
	 */
	public static final String rShortName = "~Z20000000D60[Short Name]";
	public static final String rHexaIdAbs = "~H20000000550[_HexaIdAbs]";

	/**
	 * Counts of information-element records set by BuildReportList: balanced for statuses ending
	 * in AroundAndInside, unbalanced for every other status. Their sum is the total shown by
	 * WriteStatistics.
	 */
	int iNumOfBalanced;
	int iNumOfUnbalanced;

	/**
	 * Returns false and writes nothing unless item is a View whose dataset has exactly one
	 * dimension. Otherwise it appends a show/hide block to outputBuffer, cast to StringBuffer, and
	 * returns true whether or not a table is produced.
	 */
	@Override
	public boolean Generate(Object outputBuffer, ReportContent reportContent, Item item, MegaCOMObject aoUser, Object reserved, MegaRoot mrRoot)
	{
		if (item instanceof View)
		{
			// We determine the selected dataset of the report
			Dataset dsDataset = reportContent.getDataset(((View) item).getDatasetId());
			if (dsDataset.getDimensionCount() == 1)
			{
				Dimension dim = dsDataset.getDimension(0);
				int iItemCount = dim.getItemCount();
				// Empty selection used as a working collection; the dimension's items are inserted
				// into it below, and BuildReportList later reads it from index 1 upward.
				MegaCollection objList = mrRoot.getSelection("", new Object[0]);
				List<BalancedObject> lBalancedList = new ArrayList<BalancedObject>();
				int iNumberOfObjectTreated = 1; // index to follow the number of
												// objects treated

				int iMaxNbObjectCanBeGenerate = ExchangeToolbox.getMaxNbObjects(mrRoot);
				int bMaxNbReached = 0;
				// Int flag set to 1 when the dimension holds more items than the maximum. With 120
				// items and a maximum of 100, the loop below inserts only items 0 to 99 and the
				// warning later reports 100.
				if (iItemCount > ExchangeToolbox.getMaxNbObjects(mrRoot))
				{
					bMaxNbReached = 1;
				}

				// The loop stops at the smaller of the item count and the maximum, so the maximum
				// caps the work done for every later step.
				for (int i = 0; i < iItemCount && i < iMaxNbObjectCanBeGenerate; i++)
				{
					// Each dimension item is cast to MegaObjectProperty, so an item of any other
					// kind throws ClassCastException here.
					MegaObjectProperty moProp = (MegaObjectProperty) dim.getItem(i);
					MegaCOMObject coObj = mrRoot.getObjectFromID(moProp.getObject());

					objList.insert(coObj); // We insert all the objects in the
											// collection
				}
				// An empty collection, from zero items or a maximum of zero, skips the analysis
				// and shows only the No Exchange text.
				if (objList.size() != 0)
				{
					// The counters are zeroed before BuildReportList because it only increments
					// them, and this instance may already hold counts from an earlier report.
					iNumOfBalanced = 0;
					iNumOfUnbalanced = 0;
					BuildReportList(mrRoot, objList, lBalancedList);
					// begin an hide
					// ==============
					AnalysisRenderingToolbox.getShowHideStart(mrRoot, (StringBuffer) outputBuffer, (View) item, dsDataset, aoUser);
					boolean bDisplayReportTable = false;
					// The table is drawn only if at least one entry received an information
					// element; entries whose object is not decomposed never receive any.
					for (int i = 0; i < lBalancedList.size(); i++)
					{
						if (lBalancedList.get(i).lInformationElement.size() != 0)
						{
							bDisplayReportTable = true;
						}
					}
					if (bDisplayReportTable == true)
					{
						// The Intro of Report parameter is rendered through getCodeTemplate only
						// when it is non-empty, followed by two line breaks.
						if (!((View) item).getParameterForRenderer("Intro of Report", "~HstyzmMmDbJC[exchangebalance]").equals(""))
						{
							((StringBuffer) outputBuffer).append(AnalysisRenderingToolbox.getCodeTemplate(((View) item).getParameterForRenderer("Intro of Report", "~HstyzmMmDbJC[exchangebalance]"), mrRoot));
							((StringBuffer) outputBuffer).append("<br/>");
							((StringBuffer) outputBuffer).append("<br/>");
						}
						//if number of object to generate is reached
						if (bMaxNbReached== 1)
						{
							((StringBuffer) outputBuffer).append("<b>");
							((StringBuffer) outputBuffer).append("<img src=\"");
							((StringBuffer) outputBuffer).append(AnalysisRenderingToolbox.getResourceURL("risk.gif", aoUser,mrRoot));
							((StringBuffer) outputBuffer).append("\"/>");
							((StringBuffer) outputBuffer).append(AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]", mrRoot).replace("%S%", String.valueOf(ExchangeToolbox.getMaxNbObjects(mrRoot))));
							((StringBuffer) outputBuffer).append("</b>");
							((StringBuffer) outputBuffer).append("<br/>");
						}
						((StringBuffer) outputBuffer).append(WriteStatistics(aoUser, mrRoot));
						((StringBuffer) outputBuffer).append(WriteLegend(mrRoot, aoUser));
						((StringBuffer) outputBuffer).append("<br/>");

						//the color of header cells, grey by default, blue in generation mode 4
						String sColor="DCDCDC";

						if(AnalysisRenderingToolbox.getGenerationMode(aoUser) == 4)
						{
							 sColor="0054B3";
						}

						//  we create an HTML table
						String sGenid = mrRoot.currentEnvironment().toolkit().getStringFromID(mrRoot.currentEnvironment().toolkit().generateID());
						((StringBuffer) outputBuffer).append("<table id="+ "\"T_"+sGenid+"\">"+ "<caption"+ " style=background-color:#CDCDCD;\" "+">"+"<b>"+
						AnalysisRenderingToolbox.getCodeTemplate("~AhC8xvoT9T70[BalanceTableTitle]", mrRoot) +"</b>"+"</caption>");
						((StringBuffer) outputBuffer).append("<thead class=\"nae\">");

						((StringBuffer) outputBuffer).append("<tr>");
						((StringBuffer) outputBuffer).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+sColor+"\">" +AnalysisRenderingToolbox.getCodeTemplate("~6fC8FxoT9z90[Balanced Items]", mrRoot));
						((StringBuffer) outputBuffer).append("</th>");

						((StringBuffer) outputBuffer).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+sColor+"\">" + AnalysisRenderingToolbox.getCodeTemplate("~)KWyL4Gq8b10[Information Elements]", mrRoot));
						((StringBuffer) outputBuffer).append("</th>");

						((StringBuffer) outputBuffer).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+sColor+"\">" + AnalysisRenderingToolbox.getCodeTemplate("~hhC80zoT99D0[Around Exchanges]", mrRoot));
						((StringBuffer) outputBuffer).append("</th>");

						((StringBuffer) outputBuffer).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+sColor+"\">" + AnalysisRenderingToolbox.getCodeTemplate("~aeC8OzoT9DF0[Inside Exchanges]", mrRoot));
						((StringBuffer) outputBuffer).append("</th>");
						((StringBuffer) outputBuffer).append("</tr>");

						((StringBuffer) outputBuffer).append("</thead>");
						((StringBuffer) outputBuffer).append("<tbody>");


						// One group of rows per entry that has information elements; entries
						// without any add nothing, so no cell with an empty rowspan is written.
						for (int i = 0; i < lBalancedList.size(); i++)
						{
							if (lBalancedList.get(i).lInformationElement.size() != 0)
							{
								String strExchangeCell = "<tr>";

								String strIERowIndex = "";

								// The rowspan equals the number of information elements, so this
								// cell covers the first row and all continuation rows. With three
								// elements it spans three rows, and the two later rows carry only
								// three cells each.
								strExchangeCell += "<td class=\"nae\" rowspan="
										+ lBalancedList.get(i).lInformationElement.size() + ">";

								// Write here the balanced object
								if (lBalancedList.get(i).omoComponent != null)
								{
									// The component is passed when the entry has one; entries
									// built for the object itself carry a null component and pass
									// null.
									strExchangeCell += ExchangeToolbox.getStringObjAndObjBetweenBrackets(
											lBalancedList.get(i).omoBalancedObject,lBalancedList.get(i).omoComponent, mrRoot, aoUser);
								}
								else
								{
									strExchangeCell += ExchangeToolbox.getStringObjAndObjBetweenBrackets(
											lBalancedList.get(i).omoBalancedObject, null, mrRoot, aoUser);

								}
								strExchangeCell += "</td>";
								strExchangeCell += "<td class=\"nae\">";

								InformationElement CurrentIEInFilter = null;

								// First information element shares the row of the balanced object
								InformationElement CurrentIE = lBalancedList.get(i).lInformationElement.get(0);
								// The element is wrapped in a MegaObjectProperty under rShortName
								// so getItemHTML renders it like the other report items.
								MegaObjectProperty p = new MegaObjectProperty(CurrentIE.omoInformationElement.megaField(), rShortName, true, null);
								// The icon is chosen from the status string that BuildReportList
								// gave this record.
								strExchangeCell += "<img src=\"" + ExchangeToolbox.WriteInformationElement(CurrentIE.sStatus, aoUser, mrRoot, true) + "\"/>";
								strExchangeCell += AnalysisRenderingToolbox.getItemHTML(p, mrRoot, aoUser);
								strExchangeCell += "</td>";

								String strLevel = "";
								strExchangeCell += "<td class=\"nae\">";
								// WriteExchangeCollection returns an empty nested table when the
								// element has no exchange of the asked kind, so the cell is never
								// missing.
								String strAroundString = WriteExchangeCollection(CurrentIE, "around", mrRoot, aoUser);
								strExchangeCell += strAroundString;
								strExchangeCell += "</td>";
								String strInsideString = "";
								strExchangeCell += "<td class=\"nae\">";
								strInsideString = WriteExchangeCollection(CurrentIE, "inside", mrRoot, aoUser);

								strExchangeCell += strInsideString;
								strExchangeCell += "</td>";

								strExchangeCell += "</tr>";

								// Continuation rows start at index 1 because element 0 was written
								// above in the row that opens the rowspan; they leave out the
								// object cell.
								for (int j = 1; j < lBalancedList.get(i).lInformationElement.size(); j++)
								{
									strExchangeCell += "<tr>";
									strExchangeCell += "<td class=\"nae\">";
									CurrentIEInFilter = lBalancedList.get(i).lInformationElement.get(j);

									p = new MegaObjectProperty(CurrentIEInFilter.omoInformationElement.megaField(), rShortName, true, null);
									strExchangeCell += "<img src=\"" + ExchangeToolbox.WriteInformationElement(CurrentIEInFilter.sStatus, aoUser, mrRoot, true) + "\"/>";
									strExchangeCell += AnalysisRenderingToolbox.getItemHTML(p, mrRoot, aoUser);
									strExchangeCell += "</td>";

									strLevel = "";
									strExchangeCell += "<td class=\"nae\">";
									strAroundString = WriteExchangeCollection(CurrentIEInFilter, "around", mrRoot, aoUser);
									strExchangeCell += strAroundString;
									strExchangeCell += "</td>";
									strInsideString = "";
									strExchangeCell += "<td class=\"nae\">";
									strInsideString = WriteExchangeCollection(CurrentIEInFilter, "inside", mrRoot, aoUser);

									strExchangeCell += strInsideString;
									strExchangeCell += "</td>";

									strExchangeCell += "</tr>";


									CurrentIEInFilter = null;
								}

								((StringBuffer) outputBuffer).append(strExchangeCell);
							}

						}
						((StringBuffer) outputBuffer).append("</tbody>");
						((StringBuffer) outputBuffer).append("</table>");
						((StringBuffer) outputBuffer).append("<br/>");
					}
					else
					{
						// Same No Exchange text as the empty-collection branch, shown here when
						// objects exist but none yields an information element.
						if (!((View) item).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]").equals(""))
						{
							((StringBuffer) outputBuffer).append(AnalysisRenderingToolbox.getCodeTemplate(((View) item).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]"), mrRoot));
						}
					}
					// getShowHideEnd follows the content in this branch, matching the
					// getShowHideStart call above; the empty-collection branch pairs the two calls
					// the same way.
					AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) outputBuffer, (View) item);
				}
				else
				{
					// begin an hide
					// ==============
					AnalysisRenderingToolbox.getShowHideStart(mrRoot, (StringBuffer) outputBuffer, (View) item, dsDataset,aoUser);
					if (!((View) item).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]").equals(""))
					{
						((StringBuffer) outputBuffer).append(AnalysisRenderingToolbox.getCodeTemplate(((View) item).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]"), mrRoot));
					}
					AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) outputBuffer, (View) item);
				}
				// end an hide
				// ============
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills lBalancedList in two passes and increments the two counters: the first pass creates
	 * entries from the objects, the second classifies the information elements of decomposed
	 * entries. It only appends to the given list and never clears it, so Generate passes a new
	 * list.
	 */
	public void BuildReportList(MegaRoot mrRoot, MegaCollection objList, List<BalancedObject> lBalancedList)
	{

		boolean bExistExchangeForObject = false;

		MegaCollection collectionAllExchange = null;
		// The collection is read from index 1 to size inclusive, the same indexing used for every
		// collection in this class.
		for (int i = 1; i <= objList.size(); i++)
		{

			MegaCollection collectionExchange = mrRoot.getSelection("", new Object[0]);
			// A new empty selection per object receives that object's components, so results never
			// carry over from one object to the next.
			ExchangeToolbox.getComponentsForBalancedObject(objList.get(i), collectionExchange);
			// An object without components gets one entry for itself unless isRootBalancedObject
			// holds; a root object without components gets no entry from this check.
			if (collectionExchange.size() == 0 && !ExchangeToolbox.isRootBalancedObject(objList.get(i)))
			{
				lBalancedList.add(new BalancedObject(objList.get(Integer.valueOf(i)),null));
			}
			// The special-case check runs independently of the one above, so an object matching
			// both gets two entries with a null component.
			if (ExchangeToolbox.isSpecialCase(objList.get(i)))
			{
				lBalancedList.add(new BalancedObject(objList.get(Integer.valueOf(i)),null));
			}

			// One further entry per component, pairing the object with that component.
			for (int j = 1; j <= collectionExchange.size(); j++)
			{
				lBalancedList.add(new BalancedObject(objList.get(Integer.valueOf(i)),collectionExchange.get(Integer.valueOf(j))));
			}



		}

		for (int i = 0; i < lBalancedList.size(); i++)
		{

			// Only decomposed entries receive information elements; the others keep an empty list
			// and are left out of the table.
			if (lBalancedList.get(i).IsObjectDecomposed())
			{
			//Manage the case of Around or Inside Exchanges
			// For the Input IE
			MegaCollection ie = mrRoot.getSelection("",new Object[0]);
			// Input elements are gathered into a fresh selection so they can be walked by index.
			ie.insert(lBalancedList.get(i).getAllInputInformationElement());
			for (int j = 1; j <= ie.size(); j++)
				{
				MegaObject informationElement = ie.get(j);

				InformationElement newInformation = new InformationElement(informationElement);
				Boolean aroundExchange = false;
				Boolean insideExchange = false;

				// We check if there is an around Exchange
				for (int indexExchange = 0; indexExchange < lBalancedList.get(i).lInputAroundExchange.size(); indexExchange++)
				{
					Exchange currentExchange = lBalancedList.get(i).lInputAroundExchange.get(indexExchange);
					// The element's ID is looked up in the exchange's DownSub content and exists()
					// tells whether it was found. An element can match several exchanges, and each
					// match is recorded.
					if (currentExchange.omcDownSubContent.get(informationElement.getID()).exists())
					{
					 newInformation.addAroundExchange(currentExchange);
					 aroundExchange = true;
					}
				}

				// We check if we have a around Exchange in output which has
				// this information element in the UpSub
				for (int indexExchange = 0; indexExchange < lBalancedList.get(i).lOutputAroundExchange.size(); indexExchange++)
				{
					Exchange currentExchange = lBalancedList.get(i).lOutputAroundExchange.get(indexExchange);
					// For an input element, output around exchanges are matched on UpSub content
					// instead of DownSub.
					if (currentExchange.omcUpSubContent.get(informationElement.getID()).exists())
					{
					 newInformation.addAroundExchange(currentExchange);
					 aroundExchange = true;
					}
				}

				// We check if we have a input exchange which has this
				// information
				// element in the Down
				for (int indexExchange = 0; indexExchange < lBalancedList.get(i).lInputInsideExchange.size(); indexExchange++)
				{
					 Exchange currentExchange = lBalancedList.get(i).lInputInsideExchange.get(indexExchange);
					 // Input inside exchanges are matched on Down content and output inside
					 // exchanges below on Up content.
					 if (currentExchange.omcDownContent.get(informationElement.getID()).exists())
					 {
					  newInformation.addInsideExchange(currentExchange);
					  insideExchange = true;
					 }
				}

				// We check if we have a output exchange which has this
				// information element on its Up
				for (int indexExchange = 0; indexExchange < lBalancedList.get(i).lOutputInsideExchange.size(); indexExchange++)
				{
					 Exchange currentExchange = lBalancedList.get(i).lOutputInsideExchange.get(indexExchange);
					 if (currentExchange.omcUpContent.get(informationElement.getID()).exists())
					 {
					  newInformation.addInsideExchange(currentExchange);
					  insideExchange = true;
					 }
				}

				// Around and inside together give InAroundAndInside, counted balanced; around
				// alone gives InAround; no around match gives InInside whatever the inside checks
				// found, and both count as unbalanced. An element found only in an input inside
				// exchange is InInside and adds 1 to iNumOfUnbalanced.
				if (aroundExchange)
				{
					if (insideExchange)
					{
					   newInformation.sStatus = "InAroundAndInside";
					   iNumOfBalanced++;
					}
					else
					{
					   newInformation.sStatus = "InAround";
					   iNumOfUnbalanced++;
					}
				}
				else
				{
					newInformation.sStatus = "InInside";
					iNumOfUnbalanced++;
				}
				// Each input element yields exactly one record, and each record adds exactly one
				// to one counter.
				lBalancedList.get(i).lInformationElement.add(newInformation);
				}

			// For the output IE
			ie = mrRoot.getSelection("",new Object[0]);
			// Output elements get their own records even when the same element was also an input,
			// so it can appear twice for one entry.
			ie.insert(lBalancedList.get(i).getAllOutputInformationElement());
			for (int j = 1; j <= ie.size(); j++)
				{
				MegaObject informationElement = ie.get(j);

				InformationElement newInformation = new InformationElement(informationElement);
				Boolean aroundExchange = false;
				Boolean insideExchange = false;
				// Mirror of the input checks with directions swapped: output around exchanges
				// match on DownSub, input around on UpSub, output inside on Down and input inside
				// on Up.
				for (int indexExchange = 0; indexExchange < lBalancedList.get(i).lOutputAroundExchange.size(); indexExchange++)
				{
					Exchange currentExchange = lBalancedList.get(i).lOutputAroundExchange.get(indexExchange);
					if (currentExchange.omcDownSubContent.get(informationElement.getID()).exists())
					{
					 newInformation.addAroundExchange(currentExchange);
					 aroundExchange = true;
					}
				}

				// We check if we have a around Exchange in input which has
				// this information element in the UpSub
				for (int indexExchange = 0; indexExchange < lBalancedList.get(i).lInputAroundExchange.size(); indexExchange++)
				{
					 Exchange currentExchange = lBalancedList.get(i).lInputAroundExchange.get(indexExchange);
					 if (currentExchange.omcUpSubContent.get(informationElement.getID()).exists())
					 {
					  newInformation.addAroundExchange(currentExchange);
					  aroundExchange = true;
					 }
				}

				// We check if we have a output exchange which has this
				// information
				// element on its Down
				for (int indexExchange = 0; indexExchange < lBalancedList.get(i).lOutputInsideExchange.size(); indexExchange++)
				{
					 Exchange currentExchange = lBalancedList.get(i).lOutputInsideExchange.get(indexExchange);
					 if (currentExchange.omcDownContent.get(informationElement.getID()).exists())
					 {
					  newInformation.addInsideExchange(currentExchange);
					  insideExchange = true;
				     }
				}

				// We check if we have a input exchange which has this
				// information element on its Up
				for (int indexExchange = 0; indexExchange < lBalancedList.get(i).lInputInsideExchange.size(); indexExchange++)
				{
					 Exchange currentExchange = lBalancedList.get(i).lInputInsideExchange.get(indexExchange);
					 if (currentExchange.omcUpContent.get(informationElement.getID()).exists())
					 {
					  newInformation.addInsideExchange(currentExchange);
					  insideExchange = true;
					 }
				}
				// Same status rule as for inputs but with the Out prefix, which
				// WriteExchangeCollection reads to choose the row layout.
				if (aroundExchange)
				{
					if (insideExchange)
					{
					  newInformation.sStatus = "OutAroundAndInside";
					  iNumOfBalanced++;
					}
					else
					{
					  newInformation.sStatus = "OutAround";
					  iNumOfUnbalanced++;
					}
				}
				else
				{
					newInformation.sStatus = "OutInside";
					iNumOfUnbalanced++;
				}
				lBalancedList.get(i).lInformationElement.add(newInformation);
				}
			}
		}
	}
	/**
	 * Builds a nested table for one IE, listing its around or inside exchanges depending on sType,
	 * which must be exactly "around" or "inside"; any other value returns an empty table. InAround
	 * rows show sources, icon, exchange; OutAround show exchange, icon, targets; InInside show
	 * exchange, icon, targets; OutInside show sources, icon, exchange. The In or Out direction of
	 * each row follows the status of the IE.
	 */
	private String WriteExchangeCollection(InformationElement IE, String sType, MegaRoot mrRoot, MegaCOMObject aoUser)
	{
		String strTmp;
		strTmp = "";

		MegaCollection collectionExchange;

		// The nested table is always opened and closed, so an unknown sType or an element without
		// exchanges yields an empty table, not an empty string.
		strTmp += "<table>";
		if (sType.equals("around"))
		{
			for (int i = 0; i < IE.lAroundExchanges.size(); i++)
			{
				strTmp += "<tr>";

				Exchange currentExchange = IE.lAroundExchanges.get(i);
				// Every status set by BuildReportList starts with either In or Out, so exactly one
				// of the two layouts runs for each exchange.
				if (IE.sStatus.startsWith("In"))
				{
					strTmp += "<td class=\"empty\">";
					strTmp += "<table>";

					// One nested row per source element, each followed in parentheses by the first
					// object playing a role for this information element, if any; further role
					// players are not shown.
					for (int j = 0; j < currentExchange.lSource.size(); j++)
					{
						strTmp += "<tr>";
						strTmp += "<td class=\"empty\">";
						ElementOfExchange element = currentExchange.lSource.get(j);
						MegaObjectProperty p = new MegaObjectProperty(element.omoElementOfExchange.megaField(), rShortName, true, null);
						strTmp += AnalysisRenderingToolbox.getItemHTML(p, mrRoot, aoUser);

						// A new selection for each source, so role players of the previous source
						// never carry over.
						collectionExchange = mrRoot.getSelection("", new Object[0]);

						collectionExchange.insert(currentExchange.getObjectsPlayingARoleSource(element.omoElementOfExchange,IE.omoInformationElement));
						if (collectionExchange.size() != 0)
						{
							MegaObjectProperty pRolePlayer = new MegaObjectProperty(collectionExchange.get(Integer.valueOf(1)).megaField(),rShortName,true, null);
							strTmp += " (" + AnalysisRenderingToolbox.getItemHTML(pRolePlayer, mrRoot, aoUser) + ") ";
						}
						strTmp += "</td>";
						strTmp += "</tr>";
					}
					strTmp += "</table>";
					strTmp += "</td>";
					strTmp += "<td class=\"empty\">";
					strTmp += "&nbsp;"; // I add this space as shift
					strTmp += "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("InAroundBlack.gif", aoUser, mrRoot) + "\"/>";
					strTmp += "&nbsp;";
					strTmp += "</td>";

					strTmp += "<td class=\"empty\">";
					MegaObjectProperty p = new MegaObjectProperty(currentExchange.omoExchange.megaField(), rShortName,true, null);

					strTmp += AnalysisRenderingToolbox.getItemHTML(p, mrRoot,aoUser);
					strTmp += "</td>";

				}
				// The output-around layout reverses the order: exchange, then icon, then targets
				// with their first role player.
				if (IE.sStatus.startsWith("Out"))
				{
					strTmp += "<td class=\"empty\">";

					MegaObjectProperty p = new MegaObjectProperty(currentExchange.omoExchange.megaField(), rShortName,true, null);
					strTmp += AnalysisRenderingToolbox.getItemHTML(p, mrRoot,aoUser);
					strTmp += "</td>";

					strTmp += "<td class=\"empty\">";

					strTmp += "&nbsp;"; // I add this space as shift
					strTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("OutAroundBlack.gif",aoUser,mrRoot) +"\"/>";
					strTmp += "&nbsp;";
					strTmp += "</td>";

					strTmp += "<td class=\"empty\">";
					strTmp += "<table>";
					for (int j = 0; j < currentExchange.lTarget.size(); j++)
					{
						strTmp += "<tr>";
						strTmp += "<td class=\"empty\">";
						ElementOfExchange element = currentExchange.lTarget.get(j);

						MegaObjectProperty pExchange = new MegaObjectProperty(element.omoElementOfExchange.megaField(), rShortName,true, null);

						strTmp += AnalysisRenderingToolbox.getItemHTML(pExchange, mrRoot,aoUser);

						collectionExchange = mrRoot.getSelection("", new Object[0]);

						collectionExchange.insert(currentExchange.getObjectsPlayingARoleTarget(element.omoElementOfExchange,IE.omoInformationElement));

						if (collectionExchange.size() != 0)
						{
							MegaObjectProperty pRolePlayer = new MegaObjectProperty(collectionExchange.get(Integer.valueOf(1)).megaField(),rShortName,true, null);
							strTmp += " (" + AnalysisRenderingToolbox.getItemHTML(pRolePlayer, mrRoot, aoUser) + ") ";
						}
						strTmp += "</td>";
						strTmp += "</tr>";
					}

					strTmp += "</table>";
					strTmp += "</td>";
				}
				strTmp += "</tr>";
			}
		}
		// Separate from the around branch rather than an else; sType can equal only one value, so
		// at most one branch runs.
		if (sType.equals("inside"))
		{
			for (int i = 0; i < IE.lInsideExchanges.size(); i++)
			{
				strTmp += "<tr>";

				Exchange currentExchange = IE.lInsideExchanges.get(i);
				// Inside layout for an input element: exchange, icon, then targets with their
				// first role player.
				if (IE.sStatus.startsWith("In"))
				{
					strTmp += "<td class=\"empty\">";

					MegaObjectProperty p = new MegaObjectProperty(currentExchange.omoExchange.megaField(), rShortName,true, null);
					strTmp += AnalysisRenderingToolbox.getItemHTML(p, mrRoot,aoUser);
					strTmp += "</td>";

					strTmp += "<td class=\"empty\">";

					strTmp += "&nbsp;"; // I add this space as shift
					strTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("InInsideBlack.gif",aoUser,mrRoot) +"\"/>";
					strTmp += "&nbsp;";
					strTmp += "</td>";

					strTmp += "<td class=\"empty\">";
					strTmp += "<table>";
					for (int j = 0; j < currentExchange.lTarget.size(); j++)
					{
						strTmp += "<tr>";
						strTmp += "<td class=\"empty\">";
						ElementOfExchange element = currentExchange.lTarget.get(j);

						MegaObjectProperty pExchange = new MegaObjectProperty(element.omoElementOfExchange.megaField(), rShortName,true, null);

						strTmp += AnalysisRenderingToolbox.getItemHTML(pExchange, mrRoot,aoUser);

						collectionExchange = mrRoot.getSelection("", new Object[0]);

						collectionExchange.insert(currentExchange.getObjectsPlayingARoleTarget(element.omoElementOfExchange,IE.omoInformationElement));

						if (collectionExchange.size() != 0)
						{
							MegaObjectProperty pRolePlayer = new MegaObjectProperty(collectionExchange.get(Integer.valueOf(1)).megaField(),rShortName,true, null);
							strTmp += " (" + AnalysisRenderingToolbox.getItemHTML(pRolePlayer, mrRoot, aoUser) + ") ";
						}
						strTmp += "</td>";
						strTmp += "</tr>";
					}

					strTmp += "</table>";
					strTmp += "</td>";
				}
				// Inside layout for an output element: sources with their first role player, icon,
				// then exchange.
				if (IE.sStatus.startsWith("Out"))
				{

					strTmp += "<td class=\"empty\">";
					strTmp += "<table>";

					for (int j = 0; j < currentExchange.lSource.size(); j++)
					{
						strTmp += "<tr>";
						strTmp += "<td class=\"empty\">";
						ElementOfExchange element = currentExchange.lSource.get(j);
						MegaObjectProperty p = new MegaObjectProperty(element.omoElementOfExchange.megaField(), rShortName,true, null);
						strTmp += AnalysisRenderingToolbox.getItemHTML(p, mrRoot,aoUser);

						collectionExchange = mrRoot.getSelection("", new Object[0]);

						collectionExchange.insert(currentExchange.getObjectsPlayingARoleSource(element.omoElementOfExchange,IE.omoInformationElement));
						if (collectionExchange.size() != 0)
						{
							MegaObjectProperty pInside = new MegaObjectProperty(collectionExchange.get(Integer.valueOf(1)).megaField(),rShortName,true, null);
							strTmp += " (" + AnalysisRenderingToolbox.getItemHTML(pInside, mrRoot, aoUser) + ") ";
						}
						strTmp += "</td>";
						strTmp += "</tr>";
					}

					strTmp += "</table>";
					strTmp += "</td>";

					strTmp += "<td class=\"empty\">";

					strTmp += "&nbsp;"; // I add this space as shift
					strTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("OutInsideBlack.gif",aoUser,mrRoot) +"\"/>";
					strTmp += "&nbsp;";
					strTmp += "</td>";

					strTmp += "<td class=\"empty\">";
					MegaObjectProperty p = new MegaObjectProperty(currentExchange.omoExchange.megaField(),rShortName,true, null);

					strTmp += AnalysisRenderingToolbox.getItemHTML(p, mrRoot,aoUser);
					// Only this layout adds a line break after the exchange name.
					strTmp += "<br/>";
					strTmp += "</td>";
				}
				strTmp += "</tr>";
			}
		}
		strTmp += "</table>";
		return strTmp;
	}

	/**
	 * Reads the counters left by BuildReportList, so it must run after it; returns an empty string
	 * when both counters are zero.
	 */
	private String WriteStatistics(MegaCOMObject aoUser, MegaRoot mrRoot)
	{
		int iTotal;
		int iPercentWell;
		int iPercentWrong;
		iTotal = iNumOfBalanced + iNumOfUnbalanced;

		String strTmp = "";
		String strTmpImg = "";
		String strTmpTotal= "";
		String strTmpPercentWell= "";
		String strTmpPercentWrong= "";
		String strTmpNumOfBalanced= "";
		String strTmpNumOfUnbalanced = "";
		if (iTotal != 0)
		{
			// The divide is done in float so that Math.round rounds to the nearest whole percentage,
			// and the unbalanced one is the remainder, so the two add up to 100. For example, 1
			// balanced and 2 unbalanced give 33 and 67. The iTotal check above keeps the divisor nonzero.
			iPercentWell = Math.round((iNumOfBalanced * 100f / iTotal));
			iPercentWrong = 100 - iPercentWell;

			strTmpTotal = String.valueOf(iTotal);

			strTmpPercentWell = String.valueOf(iPercentWell);
			strTmpPercentWrong = String.valueOf(iPercentWrong);

			strTmpNumOfBalanced = String.valueOf(iNumOfBalanced);
			strTmpNumOfUnbalanced = String.valueOf(iNumOfUnbalanced);

			// we display informations
			strTmp += "<img src=\""+ ExchangeToolbox.GetIndicatorPicture(iPercentWell, aoUser, mrRoot, true) +"\"/>";
			strTmp += " ";
			strTmpImg = AnalysisRenderingToolbox.getCodeTemplate(
					"~VhE3vt0OBX30[XXX% of the exchanges are well balanced]", mrRoot);
			strTmp += strTmpImg;
			// Each template's XXX is replaced right after it is appended and before the next
			// template; earlier placeholders are already gone, so each replace touches only the
			// new text. Appending every template first would put the same number on every line.
			strTmp = strTmp.replace("XXX", strTmpPercentWell);
			strTmp += "<br/>";
			// The singular template is used only for a total of exactly one; a total of zero never
			// reaches here.
			if (iTotal == 1)
			{
				strTmp += AnalysisRenderingToolbox.getCodeTemplate("~5gE3Jx0OB9G0[XXX exchange is considered.]", mrRoot);
				strTmp += "<br/>";
				strTmp = strTmp.replace("XXX", strTmpTotal);
			}
			else
			{
				strTmp += AnalysisRenderingToolbox.getCodeTemplate("~XeE3Du0OBL60[XXX exchanges are considered.]",
						mrRoot);
				strTmp += "<br/>";
				strTmp = strTmp.replace("XXX", strTmpTotal);
			}

			// No balanced line is written when iNumOfBalanced is 0. With 3 balanced and 1
			// unbalanced, the total is 4, the plural balanced line shows 75% and the singular
			// unbalanced line shows 25%.
			if (iNumOfBalanced == 1)
			{
				strTmp += AnalysisRenderingToolbox.getCodeTemplate("~2hE3bx0OBrI0[XXX exchange is well balanced]",mrRoot);
				strTmp += " (" + strTmpPercentWell + "%).";
				strTmp += "<br/>";
				strTmp = strTmp.replace("XXX", strTmpNumOfBalanced);
			}
			else if (iNumOfBalanced > 1)
			{
				strTmp += AnalysisRenderingToolbox.getCodeTemplate("~TfE3Uu0OB190[XXX exchanges are well balanced]",mrRoot);
				strTmp += " (" + strTmpPercentWell + "%).";
				strTmp += "<br/>";
				strTmp = strTmp.replace("XXX", strTmpNumOfBalanced);
			}



			// The unbalanced line ends with two breaks and is skipped when iNumOfUnbalanced is 0.
			if (iNumOfUnbalanced == 1)
			{
				strTmp += AnalysisRenderingToolbox.getCodeTemplate("~5eE3zx0OBXL0[XXX exchange isn't well managed]",mrRoot);
				strTmp += " (" + strTmpPercentWrong + "%).";
				strTmp += "<br/><br/>";
				strTmp = strTmp.replace("XXX", strTmpNumOfUnbalanced);
			}
			else if (iNumOfUnbalanced > 1)
			{
				strTmp += AnalysisRenderingToolbox.getCodeTemplate("~TgE3pu0OBjB0[XXX exchanges aren't well balanced]",mrRoot);
				strTmp += " (" + strTmpPercentWrong + "%).";
				strTmp += "<br/><br/>";
				strTmp = strTmp.replace("XXX", strTmpNumOfUnbalanced);
			}

			strTmp += "<br/>";
		}
		return strTmp;
	}
	/**
	 * Lists the six status icons, then after a blank line the four black direction icons, each
	 * with its label template; the output depends only on the user and the root, not on the
	 * counters.
	 */
	private String WriteLegend(MegaRoot mrRoot, MegaCOMObject aoUser)
	{
		String sTmp = "";

	    String sLegend = "<b>"+AnalysisRenderingToolbox.getCodeTemplate("~1hDuCgEo8HN3[Legend]", mrRoot) + "</b>";

		sTmp += sLegend;
		sTmp += "<br/>";
		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("InAround.gif", aoUser, mrRoot) +"\"/>";
		sTmp += "&nbsp;&nbsp;";
		sTmp += AnalysisRenderingToolbox.getCodeTemplate("~RgC8j(oT9HH0[BalanceLegendInAround]", mrRoot);
		sTmp += "<br/>";
		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("InInside.gif", aoUser, mrRoot) +"\"/>";
		sTmp += "&nbsp;&nbsp;";
		sTmp += AnalysisRenderingToolbox.getCodeTemplate("~9eC8w)oT9LJ0[BalanceLegendInInside]", mrRoot);
		sTmp += "<br/>";
		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("InAroundAndInside.gif", aoUser, mrRoot) +"\"/>";
		sTmp += "&nbsp;&nbsp;";
	sTmp += AnalysisRenderingToolbox.getCodeTemplate("~jfC8y0pT9PL0[BalanceLegendInAroundAndInside]", mrRoot);
		sTmp += "<br/>";
		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("OutAround.gif", aoUser, mrRoot) +"\"/>";
		sTmp += "&nbsp;&nbsp;";
		sTmp += AnalysisRenderingToolbox.getCodeTemplate("~5hC8p1pT9TN0[BalanceLegendOutAround]", mrRoot);
		sTmp += "<br/>";
		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("OutInside.gif", aoUser, mrRoot) +"\"/>";
		sTmp += "&nbsp;&nbsp;";
		sTmp += AnalysisRenderingToolbox.getCodeTemplate("~NeC8a2pT9XP0[BalanceLegendOutInside]", mrRoot);
		sTmp += "<br/>";
		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("OutAroundAndInside.gif", aoUser, mrRoot) +"\"/>";
		sTmp += "&nbsp;&nbsp;";
		sTmp += AnalysisRenderingToolbox.getCodeTemplate("~0gC8i3pT9bR0[BalanceLegendOutInsideAndAround]", mrRoot);
		sTmp += "<br/>";
		sTmp += "<br/>";

		// These four images are the same files WriteExchangeCollection places beside each exchange
		// in the nested tables.
		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("InAroundBlack.gif", aoUser,mrRoot)+"\"/>";
		sTmp += "&nbsp;&nbsp;";
		sTmp += AnalysisRenderingToolbox.getCodeTemplate("~ZgC8j7pT9fT0[BalanceLegendInAroundExchange]", mrRoot);
		sTmp += "<br/>";

		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("InInsideBlack.gif", aoUser,mrRoot) +"\"/>";
		sTmp += "&nbsp;&nbsp;";
		sTmp += AnalysisRenderingToolbox.getCodeTemplate("~DeC8r8pT9jV0[BalanceLegendInInsideExchange]",mrRoot);
		sTmp += "<br/>";

		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("OutAroundBlack.gif", aoUser,mrRoot) +"\"/>";
		sTmp += "&nbsp;&nbsp;";
		sTmp += AnalysisRenderingToolbox.getCodeTemplate("~ffC8l9pT9nX0[BalanceLegendOutAroundExchange]",mrRoot);
		sTmp += "<br/>";

		sTmp += "<img src=\""+ AnalysisRenderingToolbox.getResourceURL("OutInsideBlack.gif", aoUser,mrRoot)+"\"/>";
		sTmp += "&nbsp;&nbsp;";
		sTmp += AnalysisRenderingToolbox.getCodeTemplate("~5hC8gApT9rZ0[BalanceLegendOutInsideExchange]",mrRoot);
		sTmp += "<br/>";
		return sTmp;

	}

}
