package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Holds the filter used to show or hide the nodes and arcs of report graph views.
 */
public class StudioReportV2Toolbox
{
	// Filter applied to the links of a report graph view.
	static public class ReportFilter
	{
		
		// Type of field to display
		public enum TypeOfItemToolbox
		{
			COLLECTION,
			PROPERTY,
			ENUM,
			BOOLEAN,
			DATE,
			NUM,
			NUMDISPLAY,
			VARCHAR,
			STRING,
			OBJECT
		}
		// Filter criteria
		private MegaObject m_mgobjReportDataSourceItem;
		/**
		 * An ID starting with "VIRTUAL" selects the layer-based filter and ignores the item type.
		 * The field is dereferenced on every call, so it must be set before filtering.
		 */
		private String m_strReportFilterID; 

		private String m_strInputType;
		/**
		 * "UNDEFINED" or "" means the bound is unset. In text mode it is a required prefix; in the
		 * numeric check it is an exclusive upper bound.
		 */
		private String m_strValueInferiorTo="UNDEFINED";
		/**
		 * "UNDEFINED" or "" means the bound is unset. In text mode it is a required suffix; in the
		 * numeric check it is an exclusive lower bound.
		 */
		private String m_strValueSuperiorTo="UNDEFINED";
		/**
		 * "UNDEFINED" means no value. In text mode it must be contained. Elsewhere it may hold a
		 * comma-separated list of allowed values, and "all" re-shows matching elements or disables
		 * the list check.
		 */
		private String m_strValue="UNDEFINED";
		/**
		 * Read case-insensitively as "All", "NonEmpty" or "OnlyEmpty". Any other value, including
		 * "Default", leaves empty values as the earlier checks set them.
		 */
		private String m_strShowEmptyValues="Default";
		
		//specific filter for collection
		private MegaObject m_mgobjObject=null;
		/**
		 * For the virtual filter, these are the selected layers, matched by layer ID. Otherwise
		 * they are the objects a node or field value must belong to. Null disables both uses.
		 */
		private MegaCollection m_mgcolObjects=null;
		
		/**
		 * Compared with equals on every non-virtual call, so it must be set before filtering.
		 */
		private TypeOfItemToolbox m_tTypeOfItemToolbox;
		
		/**
		 * Applies this filter to one link of the view by switching its master, slave and arc
		 * display flags. The flags are the full outcome. The returned value only reports the last
		 * assignment to filtered, and a later step can reset it to false while an earlier hide
		 * stays in place.
		 */
		public boolean isFilteredForGraphSet(StudioReportV2Graph.ReportGraphView p_report_view,StudioReportV2Graph.GraphSetLink p_graph_set_link)
		{
			boolean filtered=false;
			// Virtual filter: hide the link's nodes when a hidden layer contains its subset
			if(m_strReportFilterID.startsWith("VIRTUAL"))
			{
				List l_arl_layers=p_report_view.getReportGraphLayers(true);
				boolean l_boo_filtered_out=false;
				for(StudioReportV2Graph.ReportGraphLayer l_graph_layer:(List<StudioReportV2Graph.ReportGraphLayer>)l_arl_layers)
				{
					if(l_graph_layer.getVisibility().equals("N"))
					{
						// Only the first subset of the link is tested. MegaCollection indexes
						// start at 1, as the loops below also assume.
						if(l_graph_layer.getGraphSetSubSet().get(p_graph_set_link.getGraphSetSubSet().get(1).getID()).exists())
						{
							// The virtual filter, set nodes and arc to not displayed. Exit
							p_graph_set_link.setMasterDisplayed(false);
							p_graph_set_link.setSlaveDisplayed(false);
							// One hidden layer is enough and the selection check below is skipped.
							// The return value stays false on this path; only the display flags
							// record the hide.
							l_boo_filtered_out=true;						
							break;
						}
					}
				}
				if(!l_boo_filtered_out)
				{
					// Without a collection of selected layers, the virtual filter applies only the
					// hidden-layer rule above.
					if(m_mgcolObjects!=null)
					{
						boolean l_boo_master_or_slave_present=false;
						boolean l_boo_master_present = false;
						boolean l_boo_slave_present = false;
						for(Iterator l_iterator=m_mgcolObjects.iterator();l_iterator.hasNext();)
						{
							MegaObject l_mgobj_object=(MegaObject)l_iterator.next();
							StudioReportV2Graph.ReportGraphLayer l_report_graph_layer=null;
							// Find the layer matching this object
							for(StudioReportV2Graph.ReportGraphLayer l_graph_layer:(List<StudioReportV2Graph.ReportGraphLayer>)l_arl_layers)
							{
								if(l_mgobj_object.sameID(l_graph_layer.getReportGraphLayerID()))
								{
									l_report_graph_layer=l_graph_layer;
									break;
								}
							}
							// Objects of the collection that match no layer of the view are
							// ignored.
							if(l_report_graph_layer!=null)
							{
								// Check if the master or slave is present in the filtered list
								if(l_report_graph_layer.getGraphSetSubSet().get(p_graph_set_link.getGraphSetSubSet().get(1).getID()).exists())
								{
									l_boo_master_or_slave_present=true;
								}
								
								MegaCollection l_mgcolGraphSetNodeDefinition = p_graph_set_link.getGraphSetNodeDefinitionMaster();
								// The present flags are shared across all objects of the
								// collection. Once a node is found in any selected layer, the
								// remaining objects skip its search.
								for(int i = 1;i <= l_mgcolGraphSetNodeDefinition.size() && !l_boo_master_present ; i++)
								{
									MegaObject l_mgobjGraphSetNodeDefinition = l_mgcolGraphSetNodeDefinition.get(i);							
									MegaCollection l_mgcolGraphSetSubSet = l_mgobjGraphSetNodeDefinition.getCollection("~AIni6NROR183[GraphSubSet]");
									for (int j=1; j<=l_mgcolGraphSetSubSet.size() && !l_boo_master_present; j++)
									{
										MegaObject l_mgobjGraphSetSubSet = l_mgcolGraphSetSubSet.get(j);									
										if(l_report_graph_layer.getGraphSetSubSet().get(l_mgobjGraphSetSubSet.getID()).exists())
										{
											l_boo_master_present=true;
											break;
										}
									}								
								}
								
								l_mgcolGraphSetNodeDefinition = p_graph_set_link.getGraphSetNodeDefinitionSlave();
								for(int i = 1;i <= l_mgcolGraphSetNodeDefinition.size() && !l_boo_slave_present ; i++)
								{
									MegaObject l_mgobjGraphSetNodeDefinition = l_mgcolGraphSetNodeDefinition.get(i);							
									MegaCollection l_mgcolGraphSetSubSet = l_mgobjGraphSetNodeDefinition.getCollection("~AIni6NROR183[GraphSubSet]");
									for (int j=1; j<=l_mgcolGraphSetSubSet.size() && !l_boo_slave_present; j++)
									{
										MegaObject l_mgobjGraphSetSubSet = l_mgcolGraphSetSubSet.get(j);									
										if(l_report_graph_layer.getGraphSetSubSet().get(l_mgobjGraphSetSubSet.getID()).exists())
										{
											l_boo_slave_present=true;
											break;
										}
									}								
								}
																
								// Check if the link is present in the filtered list
								if(l_report_graph_layer.getGraphSetSubSet().get(p_graph_set_link.getGraphSetSubSet().get(1).getID()).exists())
								{
									l_boo_master_or_slave_present=true;
								}
							}
						}	

						if(!l_boo_master_or_slave_present)
						{
							p_graph_set_link.setArcDisplayed(false);
							filtered=true;
						}
						
						// A node whose own subsets were found in a selected layer keeps its
						// current flag. Otherwise it follows whether the link's subset was found.
						// Example: link subset found but master subsets not found, so the master
						// is shown. Nothing found, so master, slave and arc are all hidden and
						// true is returned.
						if(!l_boo_master_present)
							p_graph_set_link.setMasterDisplayed(l_boo_master_or_slave_present);
						if(!l_boo_slave_present)
							p_graph_set_link.setSlaveDisplayed(l_boo_master_or_slave_present);
					}
				}
			}
			else
			{
				if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT))
				{
					// Any input type other than "C" compares object identities against the
					// selected collection or object. "C" matches text instead.
					if(!m_strInputType.equals("C"))
					{
						if(m_mgcolObjects!=null)
						{
							// Check if the collection contains one of the master or slave
							if(p_graph_set_link.getGraphSetNodeDefinitionMaster().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								MegaObject l_mgobjDestination=p_graph_set_link.getMaster();
								if(!m_mgcolObjects.get(l_mgobjDestination.getID()).exists())
								{
									p_graph_set_link.setMasterDisplayed(false);
									filtered=true;
								}
							}
							if(p_graph_set_link.getGraphSetNodeDefinitionSlave().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								MegaObject l_mgobjDestination=p_graph_set_link.getSlave();
								// A link without slave leaves the slave flag unchanged. The master
								// is read without this check.
								if(p_graph_set_link.getSlave()!=null)
								{
									if(!m_mgcolObjects.get(l_mgobjDestination.getID()).exists())
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
								}
							}					
							if(p_graph_set_link.getFieldsMasterInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =(String)p_graph_set_link.getFieldsMasterInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgcolObjects.get("~"+l_str_to_filter).exists())
									{
										p_graph_set_link.setMasterDisplayed(false);
										filtered=true;
									}
								
							}
							if(p_graph_set_link.getFieldsSlaveInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =(String)p_graph_set_link.getFieldsSlaveInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgcolObjects.get("~"+l_str_to_filter).exists())
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}	
							}
							if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =(String)p_graph_set_link.getFieldsArcInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgcolObjects.get("~"+l_str_to_filter).exists())
									{
										p_graph_set_link.setArcDisplayed(false);
										filtered=true;
									}	
							}
						}
						// When both a collection and a single object are set, both checks run and
						// either one can hide an element.
						if(m_mgobjObject!=null)
						{
							// Check if the object is the master or the slave
							if(p_graph_set_link.getGraphSetNodeDefinitionMaster().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								MegaObject l_mgobjDestination=p_graph_set_link.getMaster();
								if(!m_mgobjObject.sameID(l_mgobjDestination.getID()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									filtered=true;
								}
							}
							if(p_graph_set_link.getGraphSetNodeDefinitionSlave().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								MegaObject l_mgobjDestination=p_graph_set_link.getSlave();
								if(p_graph_set_link.getSlave()!=null)
								{
									if(!m_mgobjObject.sameID(l_mgobjDestination.getID()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
								}
							}
							if(p_graph_set_link.getFieldsMasterInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =(String)p_graph_set_link.getFieldsMasterInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgobjObject.sameID("~"+l_str_to_filter))
									{
										p_graph_set_link.setMasterDisplayed(false);
										filtered=true;
									}
							}
							if(p_graph_set_link.getFieldsSlaveInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =(String)p_graph_set_link.getFieldsSlaveInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgobjObject.sameID("~"+l_str_to_filter))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
							}
							if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								String l_str_to_filter =(String)p_graph_set_link.getFieldsArcInternal().get(m_mgobjReportDataSourceItem.megaField());
								if(!l_str_to_filter.equals(""))
									if(!m_mgobjObject.sameID("~"+l_str_to_filter))
									{
										p_graph_set_link.setArcDisplayed(false);
										filtered=true;
									}
							}
						}
						// "all" displays every matching node and arc again
						if(m_strValue.equals("all"))
						{
							if(p_graph_set_link.getGraphSetNodeDefinitionMaster().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								p_graph_set_link.setMasterDisplayed(true);
								filtered=false;
							}
							if(p_graph_set_link.getGraphSetNodeDefinitionSlave().get(m_mgobjReportDataSourceItem.getID()).exists())
							{
								p_graph_set_link.setSlaveDisplayed(true);
								filtered=false;
							}
							if(p_graph_set_link.getFieldsMasterInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								p_graph_set_link.setMasterDisplayed(true);
								filtered=false;
							}
							if(p_graph_set_link.getFieldsSlaveInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								p_graph_set_link.setSlaveDisplayed(true);
								filtered=false;
							}
							if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
							{
								p_graph_set_link.setArcDisplayed(true);
								filtered=false;
							}
						}
					}
					else
					{
						// Match the short names of master and slave against the text criteria
						if(p_graph_set_link.getGraphSetNodeDefinitionMaster().get(m_mgobjReportDataSourceItem.getID()).exists())
						{
							boolean l_ContainsParam = true;
							String l_str = p_graph_set_link.getMaster().getProp("~Z20000000D60[Short Name]");
							// Criteria are case-insensitive: m_strValue must be contained,
							// m_strValueInferiorTo must be a prefix and m_strValueSuperiorTo a
							// suffix. "UNDEFINED" or "" skips a criterion. Example: "Order
							// Process" with "proc", "ord" and "ess" stays shown. With "x" as
							// suffix it is hidden. The flag only stops later criteria once one has
							// hidden the node.
							if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
								if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
								if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
								if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									filtered=true;
								}
						}
						if(p_graph_set_link.getGraphSetNodeDefinitionSlave().get(m_mgobjReportDataSourceItem.getID()).exists())
						{
							boolean l_ContainsParam = true;
							if(p_graph_set_link.getSlave()!=null)
							{
								String l_str = p_graph_set_link.getSlave().getProp("~Z20000000D60[Short Name]");
								if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
									if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
							}
						}
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str = "";
							String l_str_to_filter =(String)p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							// A missing or empty field value skips the text criteria. The
							// empty-values step at the end decides its display.
							if(l_str_to_filter!=null&&!l_str_to_filter.equals(""))
							{
								l_str = l_str_to_filter;
								if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
									if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
									{
										p_graph_set_link.setMasterDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
									{
										p_graph_set_link.setMasterDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
									{
										p_graph_set_link.setMasterDisplayed(false);
										filtered=true;
									}
								
							}
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str = "";
							String l_str_to_filter =(String)p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							if(l_str_to_filter!=null&&!l_str_to_filter.equals(""))
							{
								l_str = l_str_to_filter;
								if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
									if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
								
							}
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str = "";
							String l_str_to_filter =(String)p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							if(l_str_to_filter!=null&&!l_str_to_filter.equals(""))
							{
								l_str = l_str_to_filter;
								if(l_ContainsParam&&!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
									if(!l_str.toLowerCase().contains(m_strValue.toLowerCase()))
									{
										p_graph_set_link.setArcDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(!l_str.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
									{
										p_graph_set_link.setArcDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(!l_str.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
									{
										p_graph_set_link.setArcDisplayed(false);
										filtered=true;
									}
								
							}
						}
					}
				}
				else if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM))
				{
					if(m_strInputType.equals("C"))
					{
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str_to_filter =(String)p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							
							if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
								if(!l_str_to_filter.toLowerCase().contains(m_strValue.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
								{
									p_graph_set_link.setMasterDisplayed(false);
									filtered=true;
								}
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str_to_filter =(String)p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							
							if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
								if(!l_str_to_filter.toLowerCase().contains(m_strValue.toLowerCase()))
								{
									p_graph_set_link.setSlaveDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
								{
									p_graph_set_link.setSlaveDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
								{
									p_graph_set_link.setSlaveDisplayed(false);
									filtered=true;
								}
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							boolean l_ContainsParam = true;
							String l_str_to_filter =(String)p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							
							if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals(""))
								if(!l_str_to_filter.toLowerCase().contains(m_strValue.toLowerCase()))
								{
									p_graph_set_link.setArcDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase()))
								{
									p_graph_set_link.setArcDisplayed(false);
									l_ContainsParam=false;
									filtered=true;
								}
							if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
								if(!l_str_to_filter.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase()))
								{
									p_graph_set_link.setArcDisplayed(false);
									filtered=true;
								}
						}
						if(p_graph_set_link.getFieldsMasterInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsMasterInternal().get(m_mgobjReportDataSourceItem.megaField());
							// The numeric range check runs only when the internal field value
							// parses as a number, so text values pass through untouched.
							if(NumberUtils.isNumber(l_str_to_filter))
							{
								// A bound that does not parse throws and is swallowed here. Hides
								// already made by an earlier bound in the same block stay in
								// place.
								try
								{
								boolean l_ContainsParam = true;
								double l_dbl = Double.parseDouble(l_str_to_filter);
								// Both bounds are exclusive and hide on the boundary. Example:
								// inferior "10" and superior "2" show 5, but hide 10 and 2.
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(l_dbl>=Double.parseDouble(m_strValueInferiorTo))
									{
										p_graph_set_link.setMasterDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(l_dbl<=Double.parseDouble(m_strValueSuperiorTo))
									{
										p_graph_set_link.setMasterDisplayed(false);
										filtered=true;
									}
								}catch (Exception e)
								{
								}
							}
								
						}
						if(p_graph_set_link.getFieldsSlaveInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsSlaveInternal().get(m_mgobjReportDataSourceItem.megaField());
							if(NumberUtils.isNumber(l_str_to_filter))
							{
								try
								{
								boolean l_ContainsParam = true;
								double l_dbl = Double.parseDouble(l_str_to_filter);
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(l_dbl>=Double.parseDouble(m_strValueInferiorTo))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(l_dbl<=Double.parseDouble(m_strValueSuperiorTo))
									{
										p_graph_set_link.setSlaveDisplayed(false);
										filtered=true;
									}
								}catch (Exception e)
								{
								}
							}
							
						}
						if(p_graph_set_link.getFieldsArcInternal().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsArcInternal().get(m_mgobjReportDataSourceItem.megaField());
							if(NumberUtils.isNumber(l_str_to_filter))
							{
								try
								{
								boolean l_ContainsParam = true;
								double l_dbl = Double.parseDouble(l_str_to_filter);
								if(l_ContainsParam&&!m_strValueInferiorTo.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
									if(l_dbl>=Double.parseDouble(m_strValueInferiorTo))
									{
										p_graph_set_link.setArcDisplayed(false);
										l_ContainsParam=false;
										filtered=true;
									}
								if(l_ContainsParam&&!m_strValueSuperiorTo.equals("UNDEFINED")&&!m_strValueSuperiorTo.equals(""))
									if(l_dbl<=Double.parseDouble(m_strValueSuperiorTo))
									{
										p_graph_set_link.setArcDisplayed(false);
										filtered=true;
									}
								}catch (Exception e)
								{
								}
							}
						}
					}
					else if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals("all"))
					{
						// Outside "C" mode, "UNDEFINED" or "all" in m_strValue disables this
						// filter. Otherwise m_strValue is a comma-separated list of allowed
						// values.
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								// The displayed value is converted by
								// getInternalValueFromValueName before the comparison. An empty
								// displayed value skips the check and is left to the empty-values
								// step.
								String l_str_internal_value = StudioReportV2Toolbox.getInternalValueFromValueName(m_mgobjReportDataSourceItem,l_str_to_filter);
								// The filter value may hold several comma-separated values
								String[] aStatus=m_strValue.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_internal_value.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								if(!l_ContainsParam)
								{
									p_graph_set_link.setMasterDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = StudioReportV2Toolbox.getInternalValueFromValueName(m_mgobjReportDataSourceItem,l_str_to_filter);
								
								String[] aStatus=m_strValue.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_internal_value.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setSlaveDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
							
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = StudioReportV2Toolbox.getInternalValueFromValueName(m_mgobjReportDataSourceItem,l_str_to_filter);
								
								String[] aStatus=m_strValue.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_internal_value.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setArcDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
						}
					}
				}
				else if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
				{
						// The key is looked up in the displayed fields, but the internal value is
						// passed to isFilteredForDate. Each call replaces filtered, so when
						// several fields exist the arc result wins over slave, and slave over
						// master.
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsMasterInternal().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForDate(p_graph_set_link,l_str_to_filter,"master");
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter = (String)p_graph_set_link.getFieldsSlaveInternal().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForDate(p_graph_set_link,l_str_to_filter,"slave");
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter = (String)p_graph_set_link.getFieldsArcInternal().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForDate(p_graph_set_link,l_str_to_filter , "arc");
						}
				}
				else if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.PROPERTY)||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING)||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM)||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY))
				{
					// In "C" mode each matching field is handed to isFilteredForProperty. As with
					// dates, each call replaces filtered, and the last field checked decides the
					// return value.
					if(m_strInputType.equals("C"))
					{
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForProperty(p_graph_set_link,l_str_to_filter,"master");
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter = (String)p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForProperty(p_graph_set_link,l_str_to_filter,"slave");
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter = (String)p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							filtered=isFilteredForProperty(p_graph_set_link,l_str_to_filter,"arc");
						}
					}
					else if(!m_strValue.equals("UNDEFINED")&&!m_strValue.equals("all"))
					{
						// Outside "C" mode, the displayed value must equal one entry of the
						// comma-separated m_strValue exactly. Unlike the enum case, no conversion
						// to an internal value is made. Empty displayed values skip the check.
						if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = m_strValue;
								
								// The filter value may hold several comma-separated values
								String[] aStatus=l_str_internal_value.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_to_filter.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setMasterDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
						}
						if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = m_strValue;
								
								String[] aStatus=l_str_internal_value.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_to_filter.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setSlaveDisplayed(l_ContainsParam);
									filtered=true;
								}
							}
							
						}
						if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
						{
							String l_str_to_filter =(String)p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
							if(!l_str_to_filter.equals(""))
							{
								boolean l_ContainsParam = false;
								String l_str_internal_value = m_strValue;
								
								String[] aStatus=l_str_internal_value.split(",");
								
								for(String s:aStatus)
								{
									if(l_str_to_filter.equals(s))
									{
										l_ContainsParam = true;
										break;
									}
								}
								
								if(!l_ContainsParam)
								{
									p_graph_set_link.setArcDisplayed(l_ContainsParam);
									filtered=true;
								}
							}	
						}
					}
				}
				else if(m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
				{
					// The displayed value must equal m_strValue exactly and case-sensitively. With
					// m_strValue at "UNDEFINED", the element is left unchanged.
					if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
						if(!m_strValue.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
							if(!l_str_to_filter.equals(m_strValue))
							{
								p_graph_set_link.setMasterDisplayed(false);
								filtered=true;
							}
					}
					if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
						if(!m_strValue.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
							if(!l_str_to_filter.equals(m_strValue))
							{
								p_graph_set_link.setSlaveDisplayed(false);
								filtered=true;
							}
					}
					if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
						if(!m_strValue.equals("UNDEFINED")&&!m_strValueInferiorTo.equals(""))
							if(!l_str_to_filter.equals(m_strValue))
							{
								p_graph_set_link.setArcDisplayed(false);
								filtered=true;
							}
						
					}
					
				}
			}
			// Apply the display option for empty values
			if(m_strInputType.equalsIgnoreCase("C")||m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM))
			{
				// This step runs after every type-specific check, so it overrides their result for
				// empty values. It only applies in "C" mode or for enums. Matching is
				// case-insensitive: "All" shows empty values, "NonEmpty" hides them, and
				// "OnlyEmpty" hides non-empty values and shows empty ones. "Default" and any other
				// value change nothing.
				if(m_strShowEmptyValues.equalsIgnoreCase("All"))
				{
					if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setMasterDisplayed(true);
							filtered=false;
						}
					}
					if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setSlaveDisplayed(true);
							filtered=false;
						}
					}
					if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setArcDisplayed(true);
							filtered=false;
						}
					}
					
				}
				else if(m_strShowEmptyValues.equalsIgnoreCase("NonEmpty"))
				{
					if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setMasterDisplayed(false);
							filtered=true;
						}
					}
					if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setSlaveDisplayed(false);
							filtered=true;
						}
					}
					if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
						if(l_str_to_filter.equals(""))
						{
							p_graph_set_link.setArcDisplayed(false);
							filtered=true;
						}
					}
					
				}
				else if(m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty"))
				{
					if(p_graph_set_link.getFieldsMaster().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsMaster().get(m_mgobjReportDataSourceItem.megaField());
						if(!l_str_to_filter.equals(""))
						{
							p_graph_set_link.setMasterDisplayed(false);
							filtered=true;
						}
						else
						{
							// Showing the empty element here undoes any hide made earlier in this
							// call for that element.
							p_graph_set_link.setMasterDisplayed(true);
							filtered=false;
						}
					}
					if(p_graph_set_link.getFieldsSlave().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsSlave().get(m_mgobjReportDataSourceItem.megaField());
						if(!l_str_to_filter.equals(""))
						{
							p_graph_set_link.setSlaveDisplayed(false);
							filtered=true;
						}
						else
						{
							p_graph_set_link.setSlaveDisplayed(true);
							filtered=false;
						}
					}
					if(p_graph_set_link.getFieldsArc().containsKey(m_mgobjReportDataSourceItem.megaField()))
					{
						String l_str_to_filter =(String)p_graph_set_link.getFieldsArc().get(m_mgobjReportDataSourceItem.megaField());
						if(!l_str_to_filter.equals(""))
						{
							p_graph_set_link.setArcDisplayed(false);
							filtered=true;
						}
						else
						{
							p_graph_set_link.setArcDisplayed(true);
							filtered=false;
						}
					}
					
				}
			}
			// True means the last assignment hid something. Callers needing the per-element result
			// read the link's display flags.
			return filtered;
		}
	}
	
}
