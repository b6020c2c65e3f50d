package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioReportV2Toolbox
{
	public static class ReportFilter
	{
		public static enum TypeOfItemToolbox
		{
			COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, NUMDISPLAY, VARCHAR, STRING, OBJECT
		}
		public static enum TypeOfDataSource 	{ DATASET, GRAPHSET, TREESET }

		private MegaRoot             					m_mgRoot                        								= null;
		private MegaObject           					m_mgobjDataSource;
		private MegaObject           					m_mgobjReportDataSourceItem;
		private MegaObject           					m_mgobjReportFilterSource 										= null;
		private MegaCollection								m_mgcolReportGraphLayer;
		private String               					m_strContentAndDataSource 										= "";
		private String               					m_strBindedContentsAndDataSets 									= "";
		private String               					m_strReportFilterID;
		private String               					m_strReportFilterName;
		private String               					m_strViewId;
		private boolean              					m_bNonImmediateRefresh 											= false;
		private String               					m_strVisibility         										= "RW";
		/**
		 * "UNDEFINED" marks an unset bound. An empty IT_, ST_ or VA_ value in the refresh string
		 * resets the field to it.
		 */
		private String               					m_strValueInferiorTo        									= "UNDEFINED";
		private String               					m_strValueSuperiorTo        									= "UNDEFINED";
		private String											m_strValue																				= "UNDEFINED";
		/**
		 * "Default" does not mark the filter as initialized when it arrives through an EV_ item.
		 */
		private String											m_strShowEmptyValues															= "Default"; 
		private MegaObject           					m_mgobjObject 													= null;
		private MegaCollection       					m_mgcolObjects 													= null;
		private TypeOfItemToolbox						m_tTypeOfItemToolbox;
		private TypeOfDataSource							m_tTypeOfDataSource;
		private boolean              					m_bFilterInitialized 											= false;
		/**
		 * Stays null until addDuplicateFilter is first called.
		 */
		private List<ReportFilter>   					m_lDuplicateFilters 											= null;
		private boolean              					m_bIsDuplicate 													= false;
		private String											m_strFilteringGroupId 															= "";
		private Boolean                       m_bIsFromLoop = false;

		/**
		 * If the object is none of the three source types, m_tTypeOfDataSource keeps its previous
		 * value, which may be null.
		 */
		public void setDataSource(MegaObject mgobjDataSource)
		{
			m_mgobjDataSource = mgobjDataSource;

			if (m_mgobjDataSource.getType("~)ilXTIGrKPiB[Report DataSet]").exists())
				m_tTypeOfDataSource = TypeOfDataSource.DATASET;
			else if (m_mgobjDataSource.getType("~ITbw(q(QRHBR[GraphSet]").exists())
				m_tTypeOfDataSource = TypeOfDataSource.GRAPHSET;
			else if (m_mgobjDataSource.getType("~L9yPyws7T1XT[TreeSet]").exists())
				m_tTypeOfDataSource = TypeOfDataSource.TREESET;
		}

		/**
		 * Replaces the layer collection on every call. Needs m_mgRoot and
		 * m_mgobjReportDataSourceItem to be set beforehand.
		 */
		public void setReportGraphLayer()
		{
			m_mgcolReportGraphLayer = m_mgRoot.getSelection("");
			// Field definitions collect layers through the graph properties they own. Node
			// definitions collect them directly from their nodes. Any other item leaves the fresh
			// collection unfilled.
			if (m_mgobjReportDataSourceItem.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists())
			{
				for (Iterator iterRepGraphProperty = m_mgobjReportDataSourceItem.getType(null).getCollection("~h)9sRWVqRvn5[Report Graph Property]", new Object[]{}).iterator(); iterRepGraphProperty.hasNext();)
				{
					MegaObject mgobjRepGraphProperty = (MegaObject) iterRepGraphProperty.next();
					String strRepGraphPropertyDisplay = mgobjRepGraphProperty.getType(null).getProp("~fvKjDJz(Rn)S[Report Graph Property Display]");
					// Properties whose display value is "N" contribute no layers.
					if (!strRepGraphPropertyDisplay.equals("N"))
					{
						for (Iterator iterRepGraphPropertyOwner = mgobjRepGraphProperty.getType(null).getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]", new Object[]{}).iterator(); iterRepGraphPropertyOwner.hasNext();)
						{
							MegaObject mgobjRepGraphPropertyOwner = (MegaObject) iterRepGraphPropertyOwner.next();
							// Nodes and arcs reach their layers through different relationship
							// IDs, so each owner kind needs its own collection.
							if (mgobjRepGraphPropertyOwner.getType("~)y9sHTVqRvZ5[Report Graph Node]").exists())
								m_mgcolReportGraphLayer.insert(mgobjRepGraphPropertyOwner.getType(null).getCollection("~YPosSBkqRjqA[Report Graph Layer]", new Object[]{}));
							else if (mgobjRepGraphPropertyOwner.getType("~4y9sMJVqR9O5[Report Graph Arc]").exists())
								m_mgcolReportGraphLayer.insert(mgobjRepGraphPropertyOwner.getType(null).getCollection("~kQoslDkqR90B[Report Graph Layer]", new Object[]{}));
						}
					}
				}
			}
			else if (m_mgobjReportDataSourceItem.getType("~YJniMLRORX43[GraphSet Node Definition]").exists())
			{
				for (Iterator iterRepGraphNode = m_mgobjReportDataSourceItem.getType(null).getCollection("~GRos1CkqRDvA[Report Graph Node]", new Object[]{}).iterator(); iterRepGraphNode.hasNext();)
				{
					MegaObject mgobjRepGraphNode = (MegaObject) iterRepGraphNode.next();
					m_mgcolReportGraphLayer.insert(mgobjRepGraphNode.getType(null).getCollection("~YPosSBkqRjqA[Report Graph Layer]", new Object[]{}));
				}
			}
		}

		public MegaCollection getReportGraphLayer()
		{
			return m_mgcolReportGraphLayer;
		}

		public void setContentAndDataSource(String strContentAndDataSource)
		{
			m_strContentAndDataSource = strContentAndDataSource;
		}
		
		public String getContentAndDataSource()
		{
			return m_strContentAndDataSource;
		}
		
		public void setBindedContentsAndDataSets(String strBindedContentsAndDataSets)
		{
			m_strBindedContentsAndDataSets = strBindedContentsAndDataSets;
		}
		
		public String getBindedContentsAndDataSets()
		{
			return m_strBindedContentsAndDataSets;
		}

		public String getReportReusableContentId()
		{
			return m_strViewId;
		}

		public MegaObject getReportDataSource()
		{
			return m_mgobjDataSource;
		}
		
		public TypeOfDataSource getTypeOfDataSource()
		{
		  return m_tTypeOfDataSource;
		}

		public MegaObject getReportDataSourceItem()
		{
			return m_mgobjReportDataSourceItem;
		}

		public void setDuplicate(boolean bDuplicate)
		{
			m_bIsDuplicate = bDuplicate;
		}

		public boolean isDuplicate()
		{
			return m_bIsDuplicate;
		}

		/**
		 * The list is created lazily, so getDuplicateFilters returns null until the first
		 * duplicate is added.
		 */
		public void addDuplicateFilter(ReportFilter repFilDuplicate)
		{
			if (m_lDuplicateFilters == null)
				m_lDuplicateFilters = new ArrayList<ReportFilter>();

			m_lDuplicateFilters.add(repFilDuplicate);
		}

		public List<ReportFilter> getDuplicateFilters()
		{
			// Returns the live list, or null. Callers must check for null, as
			// setImmediateRefreshValue does.
			return m_lDuplicateFilters;
		}

		public String getVisibility()
		{
			return m_strVisibility;
		}

		public void hideFilter()
		{
			// Nothing in this class sets the visibility back to "RW".
			m_strVisibility = "H";
		}

		/**
		 * Parses a refresh string of the form "x##y##<filters>", where <filters> is a list of
		 * entries separated by "&_&". Each entry is "<filterID>%_%<item>%_%<item>...", and each
		 * item is a three-character key followed by its value. Example: "a##b##F1%_%IT_5%_%ST_9"
		 * gives filter F1 a lower bound of "5" and an upper bound of "9". Any other "##" count is
		 * ignored.
		 */
		public void setImmediateRefreshValue(String strImmediateRefreshValue)
		{
			// The flag is reset on every call and only becomes true again when a matching item
			// carries a non-empty value. An empty value resets the field to "UNDEFINED" or null
			// but leaves the flag false.
			m_bFilterInitialized = false;
			
			String[] listFilters = strImmediateRefreshValue.split("##");
			// Exactly three "##" parts are required. With a different count the values from
			// earlier calls stay, and the filter just becomes uninitialized.
			if (listFilters.length == 3)
			{
				String[] listFilter = listFilters[2].split("&_&");
				for (int iICpt = 0; iICpt < listFilter.length; iICpt++)
				{
					String[] listElmtFil = listFilter[iICpt].split("%_%");

					// Every entry whose ID matches is applied in order, so a later item with the
					// same key overwrites an earlier one.
					if (listElmtFil[0].equals(m_strReportFilterID))
					{
						for (int iJCpt = 1; iJCpt < listElmtFil.length; iJCpt++)
						{
							// Each item after the ID must be at least three characters long, or
							// substring(0, 3) throws.
							String strKey = listElmtFil[iJCpt].substring(0, 3);
							String strValue = listElmtFil[iJCpt].substring(3);

							switch (strKey)
							{
								case "IT_" :
									if (!strValue.equals(""))
									{
										// m_tTypeOfItemToolbox must already be set by
										// setTypeOfItem before a non-empty IT_, ST_ or VA_ value
										// arrives whenever isExtJSDisplay returns false, because
										// equals is called on it here.
										if (!isExtJSDisplay(m_mgRoot) && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
										{
											// Dates are reformatted when not displayed with ExtJS; duplicates are left unchanged
											m_strValueInferiorTo = getDateInFormat(m_mgRoot, strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
											m_bFilterInitialized = true;
											// This break leaves the whole switch, so the duplicate
											// loop below is skipped for reformatted dates.
											break;
										}
										else
											m_strValueInferiorTo = strValue;

										m_bFilterInitialized = true;
										
										// Duplicates receive the raw value. An empty value resets
										// only this filter, never its duplicates.
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_strValueInferiorTo = strValue;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_strValueInferiorTo = "UNDEFINED";
									break;
								case "ST_" :
									if (!strValue.equals(""))
									{
										if (!isExtJSDisplay(m_mgRoot) && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
										{
											// Same as IT_: a reformatted date returns here without
											// updating the duplicates.
											m_strValueSuperiorTo = getDateInFormat(m_mgRoot, strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
											m_bFilterInitialized = true;
											break;
										}
										else
											m_strValueSuperiorTo = strValue;

										m_bFilterInitialized = true;
										
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_strValueSuperiorTo = strValue;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_strValueSuperiorTo = "UNDEFINED";
									break;
								case "VA_" :
									if (!strValue.equals(""))
									{
										if (!isExtJSDisplay(m_mgRoot) && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
										{
											// Same as IT_: a reformatted date returns here without
											// updating the duplicates.
											m_strValue = getDateInFormat(m_mgRoot, strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
											m_bFilterInitialized = true;
											break;
										}
										else
											m_strValue = strValue;

										m_bFilterInitialized = true;
										
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_strValue = strValue;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_strValue = "UNDEFINED";
									break;
								case "EV_" :
								  if (!strValue.equals(""))
								  {
										m_strShowEmptyValues = strValue;										
										// "Default" is still stored, but it does not count as
										// initializing the filter. Any other non-empty value does.
										if (!strValue.equalsIgnoreCase("Default"))
											m_bFilterInitialized = true;
								    
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_strShowEmptyValues = strValue;
												
												if (!strValue.equalsIgnoreCase("Default"))
													repFil.m_bFilterInitialized = true;
											}
										}
								  }
								  break;
								case "OB_" :
									if (!strValue.equals(""))
									{
										// Every duplicate gets the same MegaObject reference as
										// this filter.
										MegaObject mgobject = m_mgRoot.getObjectFromID(strValue);
										m_mgobjObject = mgobject;
										m_bFilterInitialized = true;
										
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												repFil.m_mgobjObject = mgobject;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_mgobjObject = null;
									break;
								case "CO_" :
									if (!strValue.equals(""))
									{
										// The value is a comma-separated list of object IDs. Empty
										// entries are skipped, so "a,,b" inserts two objects.
										String[] listObjID = strValue.split(",");
										MegaCollection mgColObjectsToShow = m_mgRoot.getSelection("");

										for (int iObjCpt = 0; iObjCpt < listObjID.length; iObjCpt++)
										{
											String strObjID = listObjID[iObjCpt];
											if (!strObjID.equals(""))
												mgColObjectsToShow.insert(m_mgRoot.getObjectFromID(strObjID));
										}

										m_mgcolObjects = mgColObjectsToShow;
										m_bFilterInitialized = true;
										
										if (getDuplicateFilters() != null)
										{
											Iterator iterReportFilterDuplicate = getDuplicateFilters().iterator();
											while(iterReportFilterDuplicate.hasNext())
											{
												ReportFilter repFil = (ReportFilter) iterReportFilterDuplicate.next();
												// All duplicates share this one collection instance,
												// so inserting into it through any filter changes
												// what every one of them sees.
												repFil.m_mgcolObjects = mgColObjectsToShow;
												repFil.m_bFilterInitialized = true;
											}
										}
									}
									else
										m_mgcolObjects = null;
									break;
								default :
									break;
							}
						}
					}
				}
			}
		}
		
		public String getReportFilterName()
		{
			return m_strReportFilterName;
		}
		
		public String getReportFilterID()
		{
			return m_strReportFilterID;
		}
		
		public String getFilteringGroupId()
      {
        return m_strFilteringGroupId;
      }

		public boolean isNonImmediateRefresh()
		{
			return m_bNonImmediateRefresh;
		}

		public boolean isFilterInitialized()
		{
			return m_bFilterInitialized;
		}

		public MegaObject getReportFilterSource()
		{
			return m_mgobjReportFilterSource;
		}

		public MegaRoot getRoot()
		{
			return m_mgRoot;
		}

		public MegaCollection getColObjects()
		{
			return m_mgcolObjects;
		}

		/**
		 * The parameters shadow the fields, so "this." is required. Unlike the CO_ refresh item,
		 * this setter does not propagate to duplicates.
		 */
		public void setColObjects(MegaCollection m_mgcolObjects, boolean m_bFilterInitialized)
		{
			this.m_mgcolObjects = m_mgcolObjects;
			this.m_bFilterInitialized = m_bFilterInitialized;
		}

		public void setTypeOfItem(TypeOfItemToolbox m_tTypeOfItem)
		{
			this.m_tTypeOfItemToolbox = m_tTypeOfItem;
		}

		public boolean isFromLoop()
    {
      return m_bIsFromLoop;
    }
		
		/**
		 * Maps the metaclass of a data-source item to a toolbox type. The first matching metaclass
		 * wins, and the result defaults to PROPERTY when none matches.
		 */
		private TypeOfItemToolbox getDataSetItemType (MegaObject mgObjectAtrrOrProp)
		{
			TypeOfItemToolbox tTypeOfItem = TypeOfItemToolbox.PROPERTY;
      MegaObject  mgObjectMetapropOfItemDef =  mgObjectAtrrOrProp.getType(null);
		  if(mgObjectMetapropOfItemDef.getType("~YJniMLRORX43[GraphSet Node Definition]").exists() ) //Collection
		    tTypeOfItem = TypeOfItemToolbox.COLLECTION;
		  else if (mgObjectMetapropOfItemDef.getType("~yklXYXArK5EA[Report DataSet Collection]").exists())   // Report DataSet Collection
		    tTypeOfItem = TypeOfItemToolbox.COLLECTION;
		  else if (mgObjectMetapropOfItemDef.getType("~m9yPO1t7TnuT[TreeSet Collection]").exists()) // TreeSet Collection
        tTypeOfItem = TypeOfItemToolbox.COLLECTION;
		  else if (mgObjectMetapropOfItemDef.getType("~rAyPc1t7TDyT[TreeSet Property]").exists()) // TreeSet Property
      {
        tTypeOfItem = TypeOfItemToolbox.PROPERTY;
        
        //
        // Get meta attribute
        //
        String strMetaAttributeFormat = mgObjectMetapropOfItemDef.getProp("~S10000000n10[MetaAttribute Format]");
        String strMetaAttributeType = mgObjectMetapropOfItemDef.getProp("~Q10000000f10[MetaAttribute Type]");
        
        MegaCollection mgColMetaAttribute = mgObjectMetapropOfItemDef.getCollection("~HTjxG9l8T5dM[MetaAttribute]", new Object[]{});
        // When this MetaAttribute exists, its format and type replace the ones read from the
        // definition itself. This branch has no TaggedValue fallback.
        MegaObject metaAttribute = mgColMetaAttribute.get(1);
        if(metaAttribute.exists())
        {
          strMetaAttributeFormat = metaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
          strMetaAttributeType = metaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
        }
        
        //
        // Data type
        //
        if ( strMetaAttributeFormat.equals("F")    // ENUM
             || strMetaAttributeFormat.equals("T") ) 
          tTypeOfItem = TypeOfItemToolbox.ENUM;
        else if (strMetaAttributeFormat.equals("D") // Numeric
            || strMetaAttributeFormat.equals("P") 
            || strMetaAttributeFormat.equals("E") 
            || strMetaAttributeFormat.equals("Z") )
          tTypeOfItem = TypeOfItemToolbox.NUM;
        else if (strMetaAttributeFormat.equals("O")) //Object link
          tTypeOfItem = TypeOfItemToolbox.OBJECT;
        else if (strMetaAttributeFormat.equals("C"))
          if (strMetaAttributeType.equals("C"))
            tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
          else 
            tTypeOfItem = TypeOfItemToolbox.NUM;
        
        // The type-based checks below override the format-based one above
        if  (strMetaAttributeType.equals("1")) //BOOLEAN
          tTypeOfItem = TypeOfItemToolbox.BOOLEAN;                                         
        else if (strMetaAttributeType.equals("D") //Date
                 || strMetaAttributeType.equals("W")
                 || strMetaAttributeType.equals("U"))   
          tTypeOfItem = TypeOfItemToolbox.DATE;
        else if (strMetaAttributeType.equals("A"))
          tTypeOfItem = TypeOfItemToolbox.VARCHAR;
        else if (strMetaAttributeType.equals("S") || strMetaAttributeType.equals("L")
            || strMetaAttributeType.equals("F"))
        {
          // Example: type "S" with format "" gives NUM. Type "S" with format "F" keeps the ENUM
          // set by the format checks.
          if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
            tTypeOfItem = TypeOfItemToolbox.NUM;
        }
        else if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
        {
          if (strMetaAttributeType.equals("X"))
            tTypeOfItem = TypeOfItemToolbox.STRING;
        }
      }
		  else if (mgObjectMetapropOfItemDef.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists() ) //Properties	
		  {
		    tTypeOfItem = TypeOfItemToolbox.PROPERTY;
		    
		    //
        // Get meta attribute
        //
		    String strMetaAttributeFormat = mgObjectMetapropOfItemDef.getProp("~S10000000n10[MetaAttribute Format]");
        String strMetaAttributeType = mgObjectMetapropOfItemDef.getProp("~Q10000000f10[MetaAttribute Type]");
        
        MegaCollection mgColMetaAttribute = mgObjectMetapropOfItemDef.getCollection("~3V0JjtahRP)D[MetaAttribute]", new Object[]{});
        MegaObject metaAttribute = mgColMetaAttribute.get(1);
        if(metaAttribute.exists())
        {
          strMetaAttributeFormat = metaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
          strMetaAttributeType = metaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
        }
        else                      
        {
          // Used only when no MetaAttribute is linked. If neither exists, the definition's own
          // format and type stay in use.
          MegaCollection megaColTV = mgObjectMetapropOfItemDef.getCollection("~S)zm2ViqRn3I[TaggedValue]", new Object[]{});
          MegaObject taggedValue = megaColTV.get(1);
          if(taggedValue.exists()) {
            strMetaAttributeFormat = taggedValue.getProp("~S10000000n10[MetaAttribute Format]");
            strMetaAttributeType = taggedValue.getProp("~Q10000000f10[MetaAttribute Type]");
          }
        }
        
        //
        // Data type
        //
        if ( strMetaAttributeFormat.equals("F")    // ENUM
             || strMetaAttributeFormat.equals("T") ) 
          tTypeOfItem = TypeOfItemToolbox.ENUM;
        else if (strMetaAttributeFormat.equals("D") // Numeric
            || strMetaAttributeFormat.equals("P") 
            || strMetaAttributeFormat.equals("E") 
            || strMetaAttributeFormat.equals("Z") )
          tTypeOfItem = TypeOfItemToolbox.NUM;
        else if (strMetaAttributeFormat.equals("O")) //Object link
          tTypeOfItem = TypeOfItemToolbox.OBJECT;
        else if (strMetaAttributeFormat.equals("C"))
          if (strMetaAttributeType.equals("C"))
            tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
          else 
            tTypeOfItem = TypeOfItemToolbox.NUM;
        
        // The type-based checks below override the format-based one above
        if  (strMetaAttributeType.equals("1")) //BOOLEAN
          tTypeOfItem = TypeOfItemToolbox.BOOLEAN;                                         
        else if (strMetaAttributeType.equals("D") //Date
            || strMetaAttributeType.equals("W")
            || strMetaAttributeType.equals("U"))   
          tTypeOfItem = TypeOfItemToolbox.DATE;
        else if (strMetaAttributeType.equals("A"))
          tTypeOfItem = TypeOfItemToolbox.VARCHAR;
        else if (strMetaAttributeType.equals("S") || strMetaAttributeType.equals("L")
            || strMetaAttributeType.equals("F"))
        {
          if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
            tTypeOfItem = TypeOfItemToolbox.NUM;
        }                 
        else if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
        {
          if (strMetaAttributeType.equals("X"))
            tTypeOfItem = TypeOfItemToolbox.STRING;
        }
      }
		  else if (mgObjectMetapropOfItemDef.getType("~rllXkXArKrGA[Report DataSet Property]").exists() ) //Report DataSet Properties 
      {
        tTypeOfItem = TypeOfItemToolbox.PROPERTY;

        MegaObject mgoReportDataSourceItem = mgObjectMetapropOfItemDef;
        // "2" short-circuits to NUM without reading any format or type.
        if (mgoReportDataSourceItem.getProp("~arWnMSjzKHWL[Property type]").equals("2"))
          tTypeOfItem = TypeOfItemToolbox.NUM;
        else
        {
          String strMetaAttributeFormat = "";
          String strMetaAttributeType = "";
          // "1" reads format and type from the item itself. Any other value looks them up on the
          // linked MetaAttribute, then on the TaggedValue.
          if (mgoReportDataSourceItem.getProp("~arWnMSjzKHWL[Property type]").equals("1"))
          {
            // Get meta attribute
            strMetaAttributeFormat = mgoReportDataSourceItem.getProp("~S10000000n10[MetaAttribute Format]");
            strMetaAttributeType = mgoReportDataSourceItem.getProp("~Q10000000f10[MetaAttribute Type]");
          }
          else
          {
            MegaCollection mgColMetaAttribute = mgoReportDataSourceItem.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[]{});
            MegaObject metaAttribute = mgColMetaAttribute.get(1);
            if(metaAttribute.exists())
            {
              strMetaAttributeFormat = metaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
              strMetaAttributeType = metaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
            }
            else                      
            {
              MegaCollection megaColTV = mgoReportDataSourceItem.getCollection("~ntVivNBKLzQG[TaggedValue]", new Object[]{});
              MegaObject taggedValue = megaColTV.get(1);
              if(taggedValue.exists()) {
                strMetaAttributeFormat = taggedValue.getProp("~S10000000n10[MetaAttribute Format]");
                strMetaAttributeType = taggedValue.getProp("~Q10000000f10[MetaAttribute Type]");
              }
            }
          }

          //
          // Data type
          //
          if ( strMetaAttributeFormat.equals("F")    // ENUM
               || strMetaAttributeFormat.equals("T") ) 
            tTypeOfItem = TypeOfItemToolbox.ENUM;
          else if (strMetaAttributeFormat.equals("D") // Numeric
              || strMetaAttributeFormat.equals("P") 
              || strMetaAttributeFormat.equals("E") 
              || strMetaAttributeFormat.equals("Z") )
            tTypeOfItem = TypeOfItemToolbox.NUM;
          else if (strMetaAttributeFormat.equals("O")) //Object link
            tTypeOfItem = TypeOfItemToolbox.OBJECT;
          else if (strMetaAttributeFormat.equals("C"))
            if (strMetaAttributeType.equals("C"))
              tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
            else 
              tTypeOfItem = TypeOfItemToolbox.NUM;

          // The type-based checks below override the format-based one above
          if  (strMetaAttributeType.equals("1")) //BOOLEAN
            tTypeOfItem = TypeOfItemToolbox.BOOLEAN;                                         
          else if (strMetaAttributeType.equals("D") //Date
                   || strMetaAttributeType.equals("W")
                   || strMetaAttributeType.equals("U"))   
            tTypeOfItem = TypeOfItemToolbox.DATE;
          else if (strMetaAttributeType.equals("A"))
            tTypeOfItem = TypeOfItemToolbox.VARCHAR;
          else if (strMetaAttributeType.equals("S") || strMetaAttributeType.equals("L")
              || strMetaAttributeType.equals("F"))
          {
            if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
              tTypeOfItem = TypeOfItemToolbox.NUM;
          }
          else if (strMetaAttributeFormat.equals("S") || strMetaAttributeFormat.equals(""))
          {
            if (strMetaAttributeType.equals("X"))
              tTypeOfItem = TypeOfItemToolbox.STRING;
          }
        }
      }
		  
		  return tTypeOfItem;
		}
		
		/**
		 * Only "&CurrentLanguage" and "&CurrentProfile" are recognised. Any other token returns
		 * null.
		 */
		private MegaObject getAndObject (String strAndObject)
		{
		  MegaObject mgObject = null;
		  
		  switch (strAndObject)
		  {
		    case "&CurrentLanguage" :
		      mgObject = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentLanguageID());
		      break;
		    case "&CurrentProfile" :
	        mgObject = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentProfileID());
          break;
        default :
          break;
		  }
		  
		  return mgObject;
		}
	}
}
