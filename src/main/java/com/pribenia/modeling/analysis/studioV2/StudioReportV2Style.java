package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfCondition;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfItem;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfRow;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportTableView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.RowInTable;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.TableColumn;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Graph.ReportGraphView;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaPrivateProfile.Key;
import com.pribenia.modeling.api.MegaPrivateProfile.Section;
import com.pribenia.modeling.api.MegaRoot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class allows to manage the style for the different parts of the rendering of the report.
 */
public class StudioReportV2Style {
		
	/**
	 * This subclass contains all the informations about a style and parameters that are associated.
	 */
	public static class ReportStyle {
		//Report Style.
		private MegaObject m_mgobjReportStyle = null;
		//Set of renderer parameters.
		private MegaCollection m_mgcolParameters;
		//Subject concerned by the style.
		private String m_strSubjects = "";
		//Map of parameter styles.
		private Map<String, ParameterStyle> m_mapForStyle = new HashMap<>();
		
		/**
		 * This subclass contains all the informations about a style.
		 */
		private static class ParameterStyle {
			//Parameter field.
			private String m_strParameterField  = "";
			//The technical rendering parameter name.
			private String m_strTechnicalName = "";
			//@ExternalFormat of the parameter.
			private String m_strAtExternalFormat = "";
			//The subject.
			private String m_strSubject = "";
			//Value needs to be computed.
			private boolean m_bFromField = false;
			//Field the value is computed from.
			private String m_strFieldOfField = "";
			//Value computed from the grouped arc multiplicity.
			private boolean m_bFromGroupedArcMultiplicity = false;
			//The value of the parameter.
			private String m_strValue = "";
			//Type of item needed by the parameter.
			private TypeOfItem m_tParameterType = null;
			//Class objects where the renderer type method is valid.
			private MegaCollection m_mgcolRendererType = null;
			
			/**
			 * Constructor.
			* @param reportStyle the Report Style.
			* @param parameter the parameter.
			* @param fromParameters if {@code true} the parameter comes from the renderer parameters otherwise it's a computed style.
			 */
			public ParameterStyle(MegaObject reportStyle, MegaObject parameter, boolean fromParameters) {
				// Reads the field, the technical renderer name, the external format, the subject
				// and the renderer types where the parameter is valid. The subject string is later
				// matched against the "#_#" subject lists passed to completeItem.
				m_strParameterField = parameter.megaField();
				m_strTechnicalName = parameter.getProp("~kPNleL(qIL8H[Technical RendererType Parameter Name]");
				m_strAtExternalFormat = parameter.getProp("~S10000000n10[_AtExternalFormat]");
				m_strSubject = parameter.getProp("~55NUF)dZMHH5[Report Parameter Subject]");
				m_mgcolRendererType = parameter.getCollection("~WQTxcLGkE9VU[Object Classifier]");
				
				// Only computed styles get a parameter type here. Styles read from the renderer
				// parameters keep a null type and take their value from the Report Style now.
				// Computed styles start with an empty value and get it later from
				// computeDataSetReportStyles or computeGraphReportStyles.
				if (fromParameters) {
					// Formats "O", "F" and "T" read the raw property value; every other format
					// reads the display value.
					if (m_strAtExternalFormat.equals("O") || m_strAtExternalFormat.equals("F") || m_strAtExternalFormat.equals("T")) {
						m_strValue = reportStyle.getProp(m_strParameterField);
					} else {
						//Get the display value.
						m_strValue = (String) reportStyle.getProp(m_strParameterField, "display");
					}
					
					//Suppress the 1st car if it's a # caracter
					if (m_strValue.startsWith("#"))
						m_strValue = m_strValue.substring(1);
				} else {
					// The type is derived in two passes. The first pass uses only the external
					// format. The second pass uses the MetaAttribute type and overrides the first
					// whenever it matches. For example, format "F" with type "A" ends as VARCHAR,
					// not ENUM, and type "1" is BOOLEAN whatever the format. The first-pass result
					// survives only when no second-pass branch applies.
					String strInternal = "";
					String strExternal = "";
					//Get the external format.
					String strAtExternalFormat = parameter.getProp("~S10000000n10[MetaAttribute Format]");
					//Get the type.
					String strType = parameter.getProp("~Q10000000f10[MetaAttribute Type]");
					
					//Enumerated.
					if (strAtExternalFormat.equals("F") || strAtExternalFormat.equals("T"))
						m_tParameterType = TypeOfItem.ENUM;
					//Currency.
					else if (strAtExternalFormat.equals("C")) {					
						// A currency format with MetaAttribute type "C" gets its own item type,
						// separate from other currencies.
						if (strType.equals("C"))
							m_tParameterType = TypeOfItem.CURRENCYTYPECURRENCY;
						else
							m_tParameterType = TypeOfItem.CURRENCY;
					}
					//Percentage.
					else if (strAtExternalFormat.equals("P"))
						m_tParameterType = TypeOfItem.PERCENTILE;
					//Mega Object.
					else if (strAtExternalFormat.equals("O"))
						m_tParameterType = TypeOfItem.OBJECT;
					//Color.
					else if (strAtExternalFormat.equals("B"))
						m_tParameterType = TypeOfItem.RGBCOLOR;

					//Boolean.
					if (strType.equals("1"))
						m_tParameterType = TypeOfItem.BOOLEAN;
					//Date.
					else if (strType.equals("D") || strType.equals("W") || strType.equals("U"))
						m_tParameterType = TypeOfItem.DATE;
					//Varchar.
					else if (strType.equals("A"))
						m_tParameterType = TypeOfItem.VARCHAR;
					//Integer.
					else if (((strAtExternalFormat.equals("S") || strAtExternalFormat.equals("")) && (strType.equals("S") || strType.equals("L"))))
						m_tParameterType = TypeOfItem.NUMINT;
					//Float.
					else if (((strAtExternalFormat.equals("S") || strAtExternalFormat.equals("")) && (strType.equals("F"))))
						m_tParameterType = TypeOfItem.FLOAT;
					else if (((strAtExternalFormat.equals("S") || strAtExternalFormat.equals("")) && (strType.equals("X"))))
						m_tParameterType = TypeOfItem.STRING;
				}
			}
			
			/**
			 * Set the value of the paramater.
			 * @param value the paramater value.
			 */
			public void setValue(String value) {
				// One ParameterStyle is shared by every item styled through this Report Style.
				// Computed values are overwritten on each computation, so a compute call must come
				// before the completeItem call that reads the value.
				m_strValue = value;
			}

			/**
			 * return the value of the paramater.
			 */
			public String getValue() {
				return m_strValue;
			}

			/**
			 * @return the m_strSubject
			 */
			public String getSubject() {
				return m_strSubject;
			}

			/**
			 * @return the m_strTechnicalName
			 */
			public String getTechnicalName() {
				return m_strTechnicalName;
			}
			
			/**
			 * @return {@code true} if the value is computed from a field.
			 */
			public boolean isFromField() {
				return m_bFromField;
			}

			/**
			 * @return {@code true} if the value is computed from a grouped arc multiplicity.
			 */
			public boolean isFromGroupedArcMultiplicity() {
				return m_bFromGroupedArcMultiplicity;
			}

			/**
			 * @param bFromField the m_bFromField to set.
			 */
			public void setFromField(boolean bFromField) {
				this.m_bFromField = bFromField;
			}

			/**
			 * @param bFromGroupedArcMultiplicity the m_bFromGroupedArcMultiplicity to set.
			 */
			public void setFromGroupedArcMultiplicity(boolean bFromGroupedArcMultiplicity) {
				this.m_bFromGroupedArcMultiplicity = bFromGroupedArcMultiplicity;
			}

			/**
			 * @return the m_strFieldOfField.
			 */
			public String getFieldFromField() {
				return m_strFieldOfField;
			}
			
			/**
			 * Set the m_strFieldOfField.
			 * @param fieldOfField the field of field.
			 */
			public void setFieldFromField(String fieldOfField) {
				this.m_strFieldOfField = fieldOfField;
			}
			
			/**
			 * @return the Type Of Item for the parameter.
			 */
			public TypeOfItem getTypeNeededByParameter() {
				return m_tParameterType;
			}
			
			/**
			 * @return the class object list that allow to add the parmaeter.
			 */
			public MegaCollection getRendererTypeCollection() {
				return m_mgcolRendererType;
			}
		}
		
		
		/**
		 * Constructor.
		 * @param element the Report Style.
		 */
		public ReportStyle(MegaObject element) {
			// Parameters are keyed by their absolute id. Computed styles from the settings reuse
			// an existing entry with the same id and only flag it; otherwise they add a new entry.
			m_mgobjReportStyle = element;
			 
			//Get the parameters.
			m_mgcolParameters = element.getCollection("~LQDjrXRHM5Z4[RendererType Parameter]");
			
			//For each param.
			for (Iterator<MegaObject> it = m_mgcolParameters.iterator(); it.hasNext();) {
				MegaObject element2 = it.next();
				
				//Get the style.
				ParameterStyle parameterStyle = new ParameterStyle(element, element2, true);
				
				//Add it.
				m_mapForStyle.put(element2.getProp("~310000000D00[_idAbs]"), parameterStyle);
			
				//Add the subject if not already known.
				String subject = element2.getProp("~55NUF)dZMHH5[Report Parameter Subject]");
				// Subjects build up as a "#_#"-prefixed list, for example "#_#ROWS#_#CELL".
				if (!m_strSubjects.contains(subject))
					m_strSubjects += "#_#"+subject;
			}
			
			//Computed styles are saved in the private settings.
			//They are used in the same way than the parameters.
			MegaPrivateProfile privpro = m_mgobjReportStyle.getAttribute("~T000)))yNHQC[_Settings]").getAsPrivateProfile();
			if (privpro!=null) {
				Section section = privpro.getSections().get("ComputedStyles");
				if (section!=null) {
					for (Iterator<Key> it = section.getKeys().iterator(); it.hasNext();) {
						Key key = it.next();
						String name = key.getName();
						String value = key.getValue();
						if (name != null && value != null) {
							String[] civals = name.split("_",-1);
							
							//The style is not present yet.
							if (!m_mapForStyle.containsKey(civals[0])) {								
								MegaObject parameter = m_mgobjReportStyle.getRoot().getObjectFromID(civals[0]);								
								ParameterStyle parameterStyle = new ParameterStyle(element, parameter, false);
								m_mapForStyle.put(civals[0], parameterStyle);
								String subject = parameter.getProp("~55NUF)dZMHH5[Report Parameter Subject]");
								if (!m_strSubjects.contains(subject))
									m_strSubjects += "#_#"+subject;
							}
							
							if (civals[1].toLowerCase().equals("computetype")) {
								if (value.toLowerCase().equals("fromfield")) {
									m_mapForStyle.get(civals[0]).setFromField(true);
								} else if (value.toLowerCase().equals("fromgroupedarcmultiplicity")) {
									m_mapForStyle.get(civals[0]).setFromGroupedArcMultiplicity(true);									
								}
							} else if (civals[1].toLowerCase().equals("computefrom")) {
								// Only the field string is kept, so the looked-up object is
								// released right away.
								MegaObject field = m_mgobjReportStyle.getRoot().getObjectFromID(value);
								m_mapForStyle.get(civals[0]).setFieldFromField(field.megaField());
								field.release();
							}
						}
					}
				}
			}
		}
		
		/**
		 * @return the collection of parameters.
		 */
		public MegaCollection getParameters() {
			return m_mgcolParameters;
		}
		
		/**
		 * @return the parameter styles.
		 */
		public Collection<ParameterStyle> getParameterStyles() {
			// This is a live view of the map, not a copy.
			return m_mapForStyle.values();
		}
		
		/**
		 * @return the subjects
		 */
		public String getSubjects() {
			return m_strSubjects;
		}
		
		/**
		 * @return the reportStyle
		 */
		public MegaObject getReportStyle() {
			return m_mgobjReportStyle;
		}
	}
	
	
	/**
	 * This subclass contains all the informations about the conditions bound to a style and parameters that are associated.
	 */
	public static class ReportStyleCondition {
		//The element on which the report is displayed ti know which style to use.
		private MegaObject m_mgobjDisplayedElement = null;
		//The element to use a reference when the element on which the report is displayed doesn't help to decide which style to use.
		private MegaObject m_mgobjReferenceElement = null;
		//The MegaRoot.
		private MegaRoot m_mgRoot;
		//Type of condition.
		private TypeOfCondition m_tType = null;
		//Said if the condition is true or false.
		private boolean m_bIsTrue= false;
		//The style.
		private ReportStyle m_jvobjReportStyle = null;
		//All the condition groups. The conditions inside a group are AND'ed, the groups are OR'ed.
		List<List<String>> m_lConditions = new ArrayList<>();
		//The columns displayed.
		private List<TableColumn> m_lDisplayedColumns = null;
		//The rows list
		private List<RowInTable> m_lRowsList = null;
		//Report XML
		private String m_strReportXML = null;
		
		/**
		 * Constructor.
		 * @param element The element representing the condition, or the style itself if it's not a condition.
		 * @param displayedElement The element on which the report is displayed.
		 * @param type The type of condition.
		 */
		public ReportStyleCondition(MegaObject element, MegaObject displayedElement, TypeOfCondition type) {
			// The element is either a Report Style Condition that carries condition groups in its
			// settings, or a style used directly with no conditions.
			m_mgobjDisplayedElement = displayedElement;
			m_mgRoot=element.getRoot();
			m_tType=type;
			
			if (element.getType(null).getClassObject().sameID("~qCIh04hWMD8M[Report Style Condition]")) {				
				MegaPrivateProfile privpro = element.getAttribute("~T000)))yNHQC[_Settings]").getAsPrivateProfile();
				if (privpro!=null) {
					//Loop on all the condition groups.
					int iGC=0;
					boolean bEndGC = false;
					
					do {
						// Groups are read from sections "1:ConditionGroup", "2:ConditionGroup",
						// and so on. Reading stops at the first missing number, so a gap hides any
						// later groups.
						Section section = privpro.getSections().get((++iGC)+":ConditionGroup");
						if (section!=null) {
							List<String> lConditionsList = new ArrayList<>();
							
							int iC=0;
							boolean bEndC = false;
							
							do {
								// Conditions are keys "1", "2", and so on. The first missing or
								// empty key ends the group, and the group is stored even if it is
								// empty.
								String strCondition = section.getKeyValue(""+(++iC));
								if (strCondition == null || strCondition.isEmpty()) {
									bEndC=true;
									m_lConditions.add(lConditionsList);
								} else {
									lConditionsList.add(strCondition);
								}
							} while (!bEndC);
						} else bEndGC=true;
					} while (!bEndGC);
				}
					
				//Get to the style to use.
				MegaObject mgobjStyle = element.getCollection("~EQSaJKfYMXqP[Report Style]").get(1);
				// If the condition has no style, the style stays null and every complete method
				// does nothing.
				if (mgobjStyle.exists())
					m_jvobjReportStyle = new ReportStyle(mgobjStyle.getType(null));				
			} else
				m_jvobjReportStyle = new ReportStyle(element.getType(null));
		}

		/**
		 * This method returns the subject from it's name.
		 * @param subjectName The subject name.
		 * @param rowHeaderValue The value of the row header in which cell value has to be computed. Can be {@code null} if not concerned by the subject.
		 * @param columnHeaderValue The value of the columns header in which cell value has to be computed. Can be {@code null} if not concerned by the subject.
		 * @param lineNumber The number of the line in which cell value has to be computed. Can be {@code null} if not concerned by the subject.
		 * @param globalValue The global value in which cell value has to be computed. Can be {@code null} if not concerned by the subject.
		 * @param displayedElement The element which display the report.
		 * @param rowMegaObject The object represented by the row header and which contains the field defintions.
		 * @param rowItemType The type of the item in the rows header. Can be {@code null}.
		 * @param columnMegaObject The object represented by the column header and which contains the field defintions.
		 * @param columnItemType The type of the item in the columns header. Can be {@code null}.
		 * @param cellItemType The type of the item for the cell.
		 * @param jvLoadedGraphSetFields the map of graphset fields and type(can be {@code null} if not a graph set.
		 * @param jvobjLoadedGraphSetFieldsValues the map of graphset fields and values (can be {@code null} if not a graph set.
		 * @param jvobjLoadedLocalGraphSetFieldsValues the map of graphset fields and local values (can be {@code null} if not a graph set.
		 * @param nbNodes the number of nodes represented by the graph arc (< 1 if not a graphchart).
		 * @return The subject.
		 */
		private Object getSubject(String subjectName, Object rowHeaderValue, Object columnHeaderValue, Integer lineNumber, Object globalValue, MegaObject displayedElement, MegaObject rowMegaObject, TypeOfItem rowItemType, MegaObject columnMegaObject, TypeOfItem columnItemType, TypeOfItem cellItemType, Map<String, TypeOfItem> jvLoadedGraphSetFields, Map<String, String> jvobjLoadedGraphSetFieldsValues, Map<String, String> jvobjLoadedLocalGraphSetFieldsValues, int nbNodes) {
			// Resolves a subject name to a value that testCondition can compare. Numbers come back
			// as Double, dates as Date, and objects as MegaObject. Strings and Text are compared
			// as text. Null means the subject does not apply, and the condition is then false.
			Object subject = null;
			
			//Subject static text (Colum header & Row header).
			switch (subjectName) {
				case "&Current":
					if (globalValue instanceof MegaObject) {
						subject = globalValue;
					} else if (globalValue instanceof com.pribenia.modeling.analysis.content.Text) {
						subject = ((com.pribenia.modeling.analysis.content.Text) globalValue).getText();
						
						// The text can carry a hidden internal value between "<!--" and "-->". For
						// example, "12,5 €<!--12.5-->" yields 12.5. If the internal value is not
						// numeric, it is parsed as a date only for DATE cells, and otherwise kept
						// as a String.
						if (((String) subject).contains("<!--") && ((String) subject).contains("-->")) {
							subject = ((String) subject).substring(((String) subject).indexOf("<!--")+4, ((String) subject).indexOf("-->"));
							
							//Set the internal value (double or date if needed).
							if (!StudioReportV2Data.isDoubleValue((String) subject)) {
								// The pattern is "yyyy/MM/dd HH:mm:ss". A value that cannot be
								// parsed falls back to the current date instead of failing the
								// condition.
								if (cellItemType!=null && cellItemType.equals(TypeOfItem.DATE)) {
									//Parse the internal value
									SimpleDateFormat formatterFromInternal = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
									
									Date dtDate = null;
									try {dtDate = formatterFromInternal.parse((String) subject);}
									catch (ParseException e) {dtDate = new Date();}
									subject = dtDate;
								}								
							} else
								subject = Double.parseDouble((String) subject);
						}
					} else if (globalValue instanceof MegaObjectProperty) {
						if (((MegaObjectProperty) globalValue).getProperty().equals("~Z20000000D60[Short Name]")){							
							subject = m_mgRoot.getObjectFromID(((MegaObjectProperty) globalValue).getObject());
						} else {
							MegaObject moTMP = m_mgRoot.getObjectFromID(((MegaObjectProperty) globalValue).getObject());
							MegaAttribute maTMP = moTMP.getAttribute(((MegaObjectProperty) globalValue).getProperty());
							subject = maTMP.getValue();
							maTMP.release();
							moTMP.release();
						}
					} else if (globalValue instanceof Value) {
						// Booleans map to 1.0 or 0.0, and Integer, Short and Float values are
						// widened to Double, so one numeric comparison path handles them all. For
						// an Object[] value, only its first element is tested.
						Class<?> classValue = ((Value) globalValue).getType();
						if (classValue.equals(Object[].class)) {
							subject = ((Object[]) ((Value) globalValue).getValue())[0];
						} else if (classValue.equals(Boolean.class)) {
							if ((Boolean) (((Value) globalValue).getValue()))
								subject = (Double) (1.0);
							else
								subject = (Double) (0.0);							
						} else if (classValue.equals(Integer.class)) {
							subject = ((Integer) ((Value) globalValue).getValue()).doubleValue();
						} else if (classValue.equals(Short.class)) {
							subject = ((Short) ((Value) globalValue).getValue()).doubleValue();
						} else if (classValue.equals(Float.class)) {
							subject = ((Float) ((Value) globalValue).getValue()).doubleValue();
						} else if (classValue.equals(Date.class)) {
							subject = ((Date) ((Value) globalValue).getValue());
						} else
							subject = ((Value) globalValue).getValue();
					} else if (globalValue instanceof com.pribenia.modeling.analysis.content.View) {
						subject = displayedElement;
					}
					break;
				// nbNodes is 0 for all calls except arc styling, so "&ArcsNumber" compares as 0.0
				// elsewhere.
				case "&ArcsNumber":
					//NbArcs of the arc for the simple arc or the grouped arc case.
					subject = Double.valueOf(nbNodes);
					break;
				case "&ColumnHeader":
					if (columnHeaderValue != null) {
						if (columnHeaderValue instanceof com.pribenia.modeling.analysis.content.Text) {
							subject = ((com.pribenia.modeling.analysis.content.Text) columnHeaderValue).getText();
							
							if (columnMegaObject!=null && columnItemType!=null) {								
								//Replace the value name by the internal one if needed.
								if (columnItemType.equals(TypeOfItem.ENUM) || columnItemType.equals(TypeOfItem.COMPUTEDENUM)) {
								   	// An enum header shows the value name, but conditions compare
								   	// against the internal value, so the name is converted back.
								   	subject = StudioReportV2Toolbox.getInternalValueFromValueName(columnMegaObject, (String) subject);									
								}
							}
						} else if (columnHeaderValue instanceof MegaObjectProperty)
							subject = m_mgRoot.getObjectFromID(((MegaObjectProperty) columnHeaderValue).getObject());
					}
					break;
				case "&RowHeader":
					if (rowHeaderValue != null) {
						if (rowHeaderValue instanceof com.pribenia.modeling.analysis.content.Text) {
							subject = ((com.pribenia.modeling.analysis.content.Text) rowHeaderValue).getText();
							
							if (rowMegaObject!=null && rowItemType!=null) {
								//Replace the value name by the internal one if needed.
								if (rowItemType.equals(TypeOfItem.ENUM) || rowItemType.equals(TypeOfItem.COMPUTEDENUM)) {
								   	subject = StudioReportV2Toolbox.getInternalValueFromValueName(rowMegaObject, (String) subject);									
								}
							}
						} else if (rowHeaderValue instanceof MegaObjectProperty)
							subject = m_mgRoot.getObjectFromID(((MegaObjectProperty) rowHeaderValue).getObject());
					}
					break;
				case "&CurrentDate":
					subject = new Date();
					break;
				case "&CurrentProfile":
					subject = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentProfileID());
					break;
				case "&CurrentLanguage":
					subject = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentLanguageID());
					break;
				case "&CurrentUser":
					subject = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentUserID());
					break;
				// Any other name is taken as an object id. Its class selects the source: a graph
				// set field reads the loaded node values, a table column reads the table cell, and
				// a report parameter reads the report XML.
				default:
					//Must be at ~####~ format...
					String strId=subjectName;
					if (!strId.startsWith("~"))
						strId = "~" + strId;
					
					MegaObject element = m_mgRoot.getObjectFromID(strId);
					if (element.exists()) {						
						if (element.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists() && jvobjLoadedGraphSetFieldsValues != null) {	
							//It's a GrpahSetChart with fields in layers usage.
							String strValue = null;
							String strValueInternal = "";
							//The field of the property.
							String strField = element.megaField();
							//Get the Type.
							if (jvobjLoadedGraphSetFieldsValues.containsKey(strField)) {
								// The type map must hold every field that the value map holds,
								// because the type is read without a null check.
								TypeOfItem type = jvLoadedGraphSetFields.get(strField);
								
								//Get the value for the field in the node.
								if (type.equals(TypeOfItem.ENUM) || type.equals(TypeOfItem.DATE) ||  type.equals(TypeOfItem.COLLECTION) || type.equals(TypeOfItem.OBJECT))
									//Internal value for enum and special Values (Object and Collection with some options in the generator).
									strValueInternal =  jvobjLoadedLocalGraphSetFieldsValues.get(strField);
								else
									//Display value for all the other values.
									strValueInternal =  jvobjLoadedGraphSetFieldsValues.get(strField);
								
								//Set the subject...
								//Collection or Object generated or not.
								if (type.equals(TypeOfItem.COLLECTION) || type.equals(TypeOfItem.OBJECT)) {
									subject = m_mgRoot.getObjectFromID(strValueInternal);
								} else if (type.equals(TypeOfItem.ENUM) || type.equals(TypeOfItem.VARCHAR) || type.equals(TypeOfItem.STRING)) {
									subject = new com.pribenia.modeling.analysis.content.Text(strValueInternal, false);
								} else if (type.equals(TypeOfItem.DATE)) {
									// An empty date leaves the subject null, so the condition
									// fails.
									if (!strValueInternal.equals("")) {
										//Parse the internal value.
										SimpleDateFormat formatterFromInternal = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");										
										Date dtDate = null;
										try {dtDate = formatterFromInternal.parse(strValueInternal);}
										catch (ParseException e) {dtDate = new Date();}										
										subject = dtDate;
									}
								} else {
									//Set the value integer or double if needed.
									if (StudioReportV2Toolbox.isDoubleValue(strValueInternal)) {
										subject = new Value(Double.parseDouble(strValueInternal));
									} else
										subject = new com.pribenia.modeling.analysis.content.Text(strValueInternal, false);
								}
							}
						} else if (element.getType("~r8pN07OwLjlA[Report Table Column]").exists()) {
							//Look for the column.
							if (m_lRowsList!=null && lineNumber!=null && m_lDisplayedColumns != null) {
								for (int iC = 0 ; iC < m_lDisplayedColumns.size() ; iC++) {
									TableColumn column = m_lDisplayedColumns.get(iC);
									
									// Columns are matched by the column object's hexadecimal
									// absolute id. The first match ends the search.
									if (element.getProp("~H20000000550[_HexaIdAbs]").equals(column.getColumnId())) {
										Item item = null;
										//Loop on all the lines of the table (starting from the linenumber) to find the first not null item ...
										for (int iL= lineNumber-1 ; iL < m_lRowsList.size() && item==null ; iL++) {
											if (m_lRowsList.get(iL).getItems(iC) != null)
												item = m_lRowsList.get(iL).getItems(iC).m_item;
										}
										
										//Set the value on the subject.
										if (item instanceof com.pribenia.modeling.analysis.content.Text) {
											// Text cells may carry a hidden raw number between
											// "<!--" and "-->"; it is compared as a number.
											subject = ((com.pribenia.modeling.analysis.content.Text) item).getText();
											//It can be a not formated number.
											if (((String) subject).contains("<!--") && ((String) subject).contains("-->")) {
												String hiddenValue = ((String) subject).substring(((String) subject).indexOf("<!--")+4, ((String) subject).indexOf("-->"));
												if (StudioReportV2Data.isDoubleValue(hiddenValue))
													subject = Double.parseDouble(hiddenValue);
											}
										} else if (item instanceof MegaObjectProperty) {
		 									if (((MegaObjectProperty) item).getProperty().equals("~Z20000000D60[Short Name]")){
												subject = m_mgRoot.getObjectFromID(((MegaObjectProperty) item).getObject());
											} else {
												MegaObject moTMP = m_mgRoot.getObjectFromID(((MegaObjectProperty) item).getObject());
												MegaAttribute maTMP = moTMP.getAttribute(((MegaObjectProperty) item).getProperty());
												subject = maTMP.getValue();
												maTMP.release();
												moTMP.release();
											}
										} else if (item instanceof Value)
											subject = ((Value) item).getValue();
										
										break;
									}
								}
							}
						} else if (element.getType("~T(HX7NuE3vI0[Report Parameter]").exists()) {
							// This needs setReportXML to be called first. The XML is parsed again
							// on every evaluation.
							Map<String, List<AnalysisParameter>> mapParameters = (new AnalysisPlugin()).newAnalysisFromXMLString(m_mgRoot, m_strReportXML).getParameters();
							
							// Within each parameter, objects are read first and simple values
							// after them. So the last simple value, if there is one, wins over any
							// object.
							for (Entry<String, List<AnalysisParameter>> parameter : mapParameters.entrySet()) {	
								//Only the last value is kept.
								if (parameter.getKey().equals(element.getProp("~H20000000550[_HexaIdAbs]"))) {
									for (AnalysisParameter parameterList : parameter.getValue()) {
										for (MegaObject item : parameterList.getValues())
											subject=item;
										for (AnalysisSimpleTypeValue item : parameterList.getSimpleValues())
											subject=item.getValue();
									}
								}
							}							
						}
					}
					// The element only selects the branch and is never the returned subject, so it
					// is released here.
					element.release();
			}

			return subject;
		}
		 
		/**
		 * Completes the view with the parmaeters bound to the matrix.
		 * @param view The view to completed.
		 * @param singleElement The element on which the table condition is tested.
		 * @param rowElement The element containing row items.
		 * @param columnElement The element containing columns items.
		 * @param rowHeaders The list of items of rows header row in the matrix (the global value is the value for the line).
		 * @param columnHeaders The list of items of columns header columns in the matrix (the global value is the value for the line).
		 * @param matrix The matrix itself.
		 * @param rowType The type of the items in the rows.
		 * @param columnType The type of the items in the colums.
		 * @param cellType The type of the items in the cells.
		 * @param paramsApplyForObjects The table/graph rendering subjects ("T" for table, "G" for graph).
		 * @param colorType The chart type ("L" line, "R" radar, "A" area, otherwise bar).
		 */
		public void completeMatrixViewWithParameters(View view, MegaObject singleElement, MegaObject rowElement, MegaObject columnElement, List<Object> rowHeaders, List<Object> columnHeaders, List<List<Object>> matrix, TypeOfItem rowType, TypeOfItem columnType, TypeOfItem cellType, String paramsApplyForObjects, String colorType) {
			// After the branch for the condition type, a cell pass always runs over every row and
			// column pair, whatever the condition type. So table, row and column conditions are
			// also tested cell by cell, with the cell value as the subject. paramsApplyForObjects
			// is tested with contains, so "TG" applies both the table and the graph renderers.
			if (m_jvobjReportStyle!=null) {
				int iRowIndex = 1;
				
				Integer iRowNumber = 0;
				Integer iColumnsNumber = 0;
				if (rowHeaders!=null) iRowNumber = rowHeaders.size();
				if (columnHeaders!=null) iColumnsNumber = columnHeaders.size();
					

				//Loop on all the conditions...			
				if (m_tType.equals(TypeOfCondition.TABLE)) {
					// A table condition is tested once, with the view itself as the subject and
					// singleElement as the displayed element.
					if (testCondition(null, null, null, null, null, null, view, singleElement, null, null, null, null, null, null, null, null, 0)) {
						//Style for a matrix itself.
						if (paramsApplyForObjects.contains("T"))
							completeItem(view, "~WCgdfMQqBzc1[table]", "TBL#_#ANY#_#ROWS#_#COLS#_#ROWHEADER#_#COLHEADER#_#ANY#_#ROWCOLCELL");
						// Graph styles go to a renderer that depends on the chart type; any code
						// other than L, R or A uses the bar chart renderer.
						if (paramsApplyForObjects.contains("G")) {
							switch (colorType) {
								case "L":
									completeItem(view, "~vFgdPIQqBj51[linechart]", "TBL#_#GRAPHIC#_#LEGEND");	
									break;
								case "R":
									completeItem(view, "~xDgdAMQqBfU1[radarchart]", "TBL#_#GRAPHIC#_#LEGEND");	
									break;
								case "A":
									completeItem(view, "~9Cgd5)PqBX40[areachart]", "TBL#_#GRAPHIC#_#LEGEND");
									break;
								default :
									completeItem(view, "~)Cgd65QqBjF0[barchart]", "TBL#_#GRAPHIC#_#LEGEND");	
									break;
							}
						}
					}
				} else if (m_tType.equals(TypeOfCondition.ROW)) {
					//Loop on all the row headers...
					if (rowHeaders!=null) {
						// Row positions are passed 1-based, together with the row count, for the
						// "id" conditions such as first, last, even and odd.
						for (Integer i=0; i < iRowNumber; i++) {
							//Loop on all the conditions...
							if (testCondition(i+1, iRowNumber, rowHeaders.get(i), null, null, null, rowHeaders.get(i), null, rowElement, rowType, columnElement, columnType, null, null, null, null, 0)) {
								//Compute the styles for the dataset.
								computeDataSetReportStyles(rowType, rowHeaders.get(i));
								
								//Style for a matrix row value.
								if (paramsApplyForObjects.contains("T"))
									completeItem(rowHeaders.get(i), "~WCgdfMQqBzc1[table]", "ROWS#_#ROWHEADER#_#ANY#_#ROWCOLCELL");
								if (paramsApplyForObjects.contains("G"))
									completeItem(rowHeaders.get(i), "~)Cgd65QqBjF0[barchart]", "AREA");
							}
						}
					}
				} else if (m_tType.equals(TypeOfCondition.COLUMN)) {
					//Loop on all the columns.
					if (columnHeaders!=null) {
						for (Integer i=0; i < iColumnsNumber; i++) {
							//Loop on all the conditions...
							if (testCondition(null, null, null, i+1, iColumnsNumber, columnHeaders.get(i), columnHeaders.get(i), null, rowElement, rowType, columnElement, columnType, null, null, null, null, 0)) {
								//Compute the styles for the dataset.
								computeDataSetReportStyles(columnType, columnHeaders.get(i));
								
								//Style for a matrix column value.
								if (paramsApplyForObjects.contains("T"))
									completeItem(columnHeaders.get(i), "~WCgdfMQqBzc1[table]", "COLS#_#COLHEADER#_#ANY#_#ROWCOLCELL");
								if (paramsApplyForObjects.contains("G"))
									completeItem(columnHeaders.get(i), "~)Cgd65QqBjF0[barchart]", "AREA");
							}
						}
					}
				} else if (m_tType.equals(TypeOfCondition.CELL)) {
				}
				
				//Loop on the representeds values...
				if (rowHeaders!=null && columnHeaders!=null) {
					//Loop on the rows.
					for (Integer iRow = 0 ; iRow < iRowNumber; iRow++) {
						//Loop on the columns.
						for (Integer iColumn = 0 ; iColumn < iColumnsNumber; iColumn++) {
							//Loop on all the conditions.		
							if (testCondition(iRow+1, iRowNumber, rowHeaders.get(iRow), iColumn+1, iColumnsNumber, columnHeaders.get(iColumn), matrix.get(iRow).get(iColumn), null, rowElement, rowType, columnElement, columnType, null, null, null, null, 0)) {
								//Compute the styles for the dataset.
								computeDataSetReportStyles(cellType, matrix.get(iRow).get(iColumn));
								
								//Style for a matrix cell value.
								completeItem(matrix.get(iRow).get(iColumn), "~WCgdfMQqBzc1[table]", "CELL#_#ANY#_#ROWCOLCELL");
							}
						}
					}
				}	
			}
		}
		
		/**
		 * Get the value of an item as an object.
		 * @param item the item.
		 * @return the the value as an object.
		 */
		private Object getValueFromObject(Object item) {
			// Converts a content item into the same plain form that getSubject uses: Double for
			// numbers and booleans, Date, String, or MegaObject. It returns null for any other
			// kind of item.
			Object globalValue = null;

			if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				globalValue = ((com.pribenia.modeling.analysis.content.Text) item).getText();
				
				// Only a numeric hidden value is converted to Double; any other hidden value stays
				// a String.
				if (((String) globalValue).contains("<!--") && ((String) globalValue).contains("-->")) {
					globalValue = ((String) globalValue).substring(((String) globalValue).indexOf("<!--")+4, ((String) globalValue).indexOf("-->"));
					if (!StudioReportV2Data.isDoubleValue((String) globalValue)) {
					} else 
						globalValue = Double.parseDouble((String) globalValue);
				}
			} else if (item instanceof MegaObjectProperty) {
					if (((MegaObjectProperty) item).getProperty().equals("~Z20000000D60[Short Name]")) {
						globalValue = m_mgRoot.getObjectFromID(((MegaObjectProperty) item).getObject());
					} else {
						MegaObject moTMP = m_mgRoot.getObjectFromID(((MegaObjectProperty) item).getObject());
						MegaAttribute maTMP = moTMP.getAttribute(((MegaObjectProperty) item).getProperty());
						globalValue = maTMP.getValue();
						maTMP.release();
						moTMP.release();
					}
			} else if (item instanceof Value) {
				Class<?> classValue = ((Value) item).getType();
				if (classValue.equals(Object[].class)) {
					globalValue = ((Object[]) ((Value) item).getValue())[0];
				} else if (classValue.equals(Boolean.class)) {
					if ((Boolean) (((Value) item).getValue()))
						globalValue = (Double)(1.0);
					else
						globalValue = (Double)(0.0);							
				} else if (classValue.equals(Integer.class)) {
					globalValue = ((Integer) ((Value) item).getValue()).doubleValue();
				} else if (classValue.equals(Short.class)) {
					globalValue = ((Short) ((Value) item).getValue()).doubleValue();
				} else if (classValue.equals(Float.class)) {
					globalValue = ((Float) ((Value) item).getValue()).doubleValue();
				} else if (classValue.equals(Date.class)) {
					globalValue = ((Date) ((Value) item).getValue());
				} else
					globalValue = ((Value) item).getValue();
			}
			
			return globalValue;
		}
		
		/**
		 * Compute the styles for the dataset.
		 * @param itemType the type of the item.
		 * @param cellValue the value of the cell.
		 */
		private void computeDataSetReportStyles(TypeOfItem itemType, Object cellValue) {						
			// Only the parameters computed from a field are reset. Their value becomes "" when the
			// cell is null or the type pair is not handled, and completeItem skips empty values.
			MegaRoot mgRoot = m_jvobjReportStyle.getReportStyle().getRoot();
			
			//For each parameter.
			for (ReportStyle.ParameterStyle parameterStyle : m_jvobjReportStyle.getParameterStyles()) {
				String value = "";
				if (parameterStyle.isFromField()) {			
					//Get the subject value.
					if (cellValue != null) {
						TypeOfItem parameterType = parameterStyle.getTypeNeededByParameter();
						
						Object valueObject = getValueFromObject(cellValue);

						//Set the internal value (double or date if needed).
						if (parameterType != null) switch (parameterType) {
							// Numeric strings are truncated to an int for enums, for example "3.0"
							// becomes "3". Other strings are kept as they are.
							case ENUM:
								if (valueObject instanceof String) {
									if (StudioReportV2Data.isDoubleValue((String) valueObject))
										value = ""+Double.valueOf((String)valueObject).intValue();
									else
										value = (String) valueObject;
								} else
									value = ""+valueObject;
								break;
							case CURRENCY:
							case CURRENCYTYPECURRENCY:
							case PERCENTILE:
							case NUMINT:
							case FLOAT:
								// A numeric string is truncated, so "12.7" gives "12", while a
								// Double 12.7 gives "12.7". A non-numeric string leaves the value
								// empty.
								if (valueObject instanceof String) {
									if (StudioReportV2Data.isDoubleValue((String) valueObject))
										value = ""+Double.valueOf((String)valueObject).intValue();
								} else
									value = ""+valueObject;
								break;
							case OBJECT:
								// Only object and collection columns whose cell is a
								// MegaObjectProperty give a value, namely the object id.
								if (itemType.equals(TypeOfItem.COLLECTION)||itemType.equals(TypeOfItem.OBJECT)) {
									//Get the internal value
									if (cellValue instanceof MegaObjectProperty) {
										value = ((MegaObjectProperty) cellValue).getObject();
									}
								}
								break;
							case RGBCOLOR:
								if (itemType.equals(TypeOfItem.PROPERTY))
									value = ""+valueObject;
								else if (itemType.equals(TypeOfItem.STRING)||itemType.equals(TypeOfItem.VARCHAR))
									value = ""+valueObject;
								else if (itemType.equals(TypeOfItem.ENUM) || itemType.equals(TypeOfItem.COMPUTEDENUM)) {
									//Value is a property so a Mega Object Property 
									if (cellValue instanceof MegaObjectProperty) {	
										//Use the element to got the MAV.
										MegaObject mgmoValue = mgRoot.getObjectFromID(((MegaObjectProperty) cellValue).getObject());
										
										//Get the attribute.
										MegaAttribute mgmaValue = mgmoValue.getAttribute(((MegaObjectProperty) cellValue).getProperty());			
										// The enum's internal value selects the attribute value
										// object, and the matching MetaAttributeValue supplies the
										// color. The leading "#" is removed, so "#FF0000" becomes
										// "FF0000".
										MegaCOMObject coValueToTest = mgmaValue.getAttributeValue(mgmoValue.getProp(((MegaObjectProperty) cellValue).getProperty(),"Internal"));
										
										if (coValueToTest!=null && coValueToTest instanceof MegaObject) {
											//Look for the MetaAttributeValue matching.
											MegaCollection mgcolMAV = mgRoot.getCollection("~a20000000I20[MetaAttributeValue]");
											MegaObject mgobjMAV = mgcolMAV.get(((MegaObject) coValueToTest).megaUnnamedField());
											
											if (mgobjMAV.getType("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]").exists() || mgobjMAV.getType("~a20000000I20[MetaAttributeValue]").exists() ) {							
												value = AnalysisRenderingToolbox.getColorForMAV(mgobjMAV);
												//Suppress the 1st caracter if it's a # caracter.
												if (value.startsWith("#"))
													value = value.substring(1);
											}
											
											//Release the working objects.
											mgobjMAV.release();
											mgcolMAV.release();
											coValueToTest.release();
										}

										//Release the working objects.
										mgmaValue.release();											
										mgmoValue.release();
									}
								}	
								break;
							case DATE:
								if (itemType.equals(TypeOfItem.DATE)) {
									value = ""+valueObject;
								}
								break;
							case BOOLEAN:
								  // Any number other than zero maps to "1", so "2.5" gives "1".
								  // Non-numeric values leave the value empty.
								  if (itemType.equals(TypeOfItem.NUMINT) || itemType.equals(TypeOfItem.PROPERTY)) {
									String strValue = ""+valueObject;
									if (StudioReportV2Data.isDoubleValue(strValue)) {
										if (Double.valueOf(strValue)==0)
											value = "0";
										else
											value = "1";
									}
								  } else if (itemType.equals(TypeOfItem.ENUM) || itemType.equals(TypeOfItem.COMPUTEDENUM)) {
									//Value is an enum literal so a String value in fact.
									String strValue = ""+valueObject;
									
									if (StudioReportV2Data.isDoubleValue(strValue)) {
										if (Double.valueOf(strValue)==0)
											value = "0";
										else
											value = "1";
									}
								} else if (itemType.equals(TypeOfItem.BOOLEAN)) {
									value = ""+valueObject;									  
								}
								break;
							case VARCHAR:
							case STRING:
								if (itemType.equals(TypeOfItem.STRING)) {
									value = ""+valueObject;
								}
								break;
						}
					}					
					
					//Set the value on the parameter.
					parameterStyle.setValue(value);
				}
			}
		}
		
		/**
		 * Completes the view with the parmaeters bound to the chart from the table view.
		 * @param view The view to completed.
		 * @param reportTableView the report table view.
		 * @param subjectList the list of subjects.
		 * @param subjectIndex the index in the subject list, or {@code null} to use all the subjects.
		 * @param rendererTypeID the id o fthe renderer type
		 */
		public void completeChartFromTableViewWithParameters(View view, ReportTableView reportTableView, List<Item> subjectList, Integer subjectIndex, String rendererTypeID) {			
			// Only table and column conditions are handled here. Values computed from fields are
			// not recomputed, so they keep whatever the last computation stored.
			if (m_jvobjReportStyle!=null) {
				int iRowIndex = 1;
				if (m_tType.equals(TypeOfCondition.TABLE)) {
					//Loop on all the conditions...
					if (testCondition(null, null, null, null, null, null, view, reportTableView.getReportTableViewMegaObject(), null, null, null, null, null, null, null, null, 0)) {
						//Style for a matrix column value.
						completeItem(view, rendererTypeID, "TBL#_#GRAPHIC#_#LEGEND#_#ANY");
					}
				} else if (m_tType.equals(TypeOfCondition.COLUMN)) {
					//Loop on all the columns.
					if (subjectIndex==null) {
						// With no index, every subject is tested, and each item serves as both the
						// column header and the tested value.
						Iterator<Item> it = subjectList.iterator();
						while (it.hasNext()) {
							Item item = it.next();
							//Loop on all the conditions...
							if (testCondition(null, null, null, null, null, item, item, null, null, null, null, null, null, null, null, null, 0)) {
								//Style for a matrix column value.
								completeItem(item, rendererTypeID, "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
							}
						}
					} else {
						//Loop on all the conditions...
						if (testCondition(null, null, null, null, null, subjectList.get(subjectIndex), subjectList.get(subjectIndex), null, null, null, null, null, null, null, null, null, 0)) {
							//Style for a matrix column value.
							completeItem(subjectList.get(subjectIndex), rendererTypeID, "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
						}				
					}
				}
			}
		}
		
		/**
		 * Completes the view with the parmaeters bound to the table.
		 * @param view The view to completed.
		 * @param reportTableView the report table view.
		 * @param columnsList The column header list.
		 * @param lineNumber The line of the table concerned by a total or an operation.
		 * @param columnNumber The column of the table concerned by a column or an operation.
		 * @param type type of items to add to calculation in table.
		 * @param rendererTypeID the id o fthe renderer type
		 */
		public void completeTableViewWithParameters(View view, ReportTableView reportTableView, List<Object> columnsList, Integer lineNumber, Integer columnNumber, TypeOfItem type, String rendererTypeID) {			
			// setRowsList and setTableColumns must have been called first. columnsList, the
			// displayed columns and the row items are indexed in parallel. lineNumber and
			// columnNumber are 0-based.
			if (m_jvobjReportStyle!=null) {
				int iRowIndex = 1;
				
				if (m_tType.equals(TypeOfCondition.TABLE)) {
					//Loop on all the lines.
					if (testCondition(null, null, null, null, null, null, view, reportTableView.getReportTableViewMegaObject(), null, null, null, null, null, null, null, null, 0)) {
						//Style for a matrix column value.
						completeItem(view, rendererTypeID, "TBL#_#ANY#_#ROWS#_#COLS#_#ROWHEADER#_#COLHEADER#_#ANY#_#ROWCOLCELL");
					}
					for (int iL=0; iL < m_lRowsList.size(); iL++) {					
						for (int iC=0; iC < columnsList.size(); iC++) {
							//Loop on all the conditions...
							if (m_lRowsList.get(iL).getItems(iC)!=null) {
								// The column position passed is the real report column's display
								// order and count, not the index in the displayed list.
								if (testCondition(iL+1, m_lRowsList.size(), null, m_lDisplayedColumns.get(iC).getRealReportColumnDisplayOrder(), m_lDisplayedColumns.get(iC).getNumOfRealReportColumn(), columnsList.get(iC), m_lRowsList.get(iL).getItems(iC).m_item, null, null, null, null, null, m_lDisplayedColumns.get(iC).getTypeOfItem(), null, null, null, 0)) {
									//Compute the styles for the dataset.
									computeDataSetReportStyles(type, m_lRowsList.get(iL).getItems(iC).m_item);
									
									//Style for a matrix column value.
									completeItem(m_lRowsList.get(iL).getItems(iC).m_item, rendererTypeID, "CELL#_#ANY#_#ROWCOLCELL");	
								}
							}
						}
					}
				} else if (m_tType.equals(TypeOfCondition.COLUMN)) {					
					//Loop on all the columns.
					if (testCondition(null, m_lRowsList.size(), null, m_lDisplayedColumns.get(columnNumber).getRealReportColumnDisplayOrder(), m_lDisplayedColumns.get(columnNumber).getNumOfRealReportColumn(), columnsList.get(columnNumber), columnsList.get(columnNumber), null, null, null, null, null, null, null, null, null, 0)) {
						//Compute the styles for the dataset.
						computeDataSetReportStyles(type, columnsList.get(columnNumber));
						
						//Style for a matrix column value.
						completeItem(columnsList.get(columnNumber), rendererTypeID, "COLS#_#COLHEADER#_#ANY#_#ROWCOLCELL");										
					}
					
					//Loop on all the lines.
					for (int iL=0; iL < m_lRowsList.size(); iL++) {						
						//Loop on all the conditions...
						if (m_lRowsList.get(iL).getItems(columnNumber)!=null && m_lRowsList.get(iL).getType().equals(TypeOfRow.VALUE)) {
							// Only VALUE rows are styled in a column condition; total and
							// operation rows are skipped.
							if (testCondition(iL+1, m_lRowsList.size(), null, m_lDisplayedColumns.get(columnNumber).getRealReportColumnDisplayOrder(), m_lDisplayedColumns.get(columnNumber).getNumOfRealReportColumn(), columnsList.get(columnNumber), m_lRowsList.get(iL).getItems(columnNumber).m_item, null, null, null, null, null, type, null, null, null, 0)) {
								//Compute the styles for the dataset.
								computeDataSetReportStyles(type, m_lRowsList.get(iL).getItems(columnNumber).m_item);
								
								//Style for a matrix column value.
								completeItem(m_lRowsList.get(iL).getItems(columnNumber).m_item, rendererTypeID, "CELL#_#ANY#_#ROWCOLCELL");
							}
						}
					}
				} else if (m_tType.equals(TypeOfCondition.TOTAL)) {					
					//Loop on all the columns of the line.
					for (int iC=0; iC < columnsList.size(); iC++) {
						// Total and operation styling only tests conditions; no dataset value is
						// computed for them.
						if (m_lRowsList.get(lineNumber).getItems(iC)!=null) {
							if (testCondition(lineNumber+1, m_lRowsList.size(), null, m_lDisplayedColumns.get(iC).getRealReportColumnDisplayOrder(), m_lDisplayedColumns.get(iC).getNumOfRealReportColumn(), columnsList.get(iC), m_lRowsList.get(lineNumber).getItems(iC).m_item, null, null, null, null, null, null, null, null, null, 0))
								completeItem(m_lRowsList.get(lineNumber).getItems(iC).m_item, rendererTypeID, "CELL#_#ANY#_#ROWCOLCELL");
						}
					}
				} else if (m_tType.equals(TypeOfCondition.OPERATION)) {
					int iL=lineNumber;					
					if (m_lRowsList.get(lineNumber).getItems(columnNumber)!=null) {
						if (testCondition(iL+1, m_lRowsList.size(), null, m_lDisplayedColumns.get(columnNumber).getRealReportColumnDisplayOrder(), m_lDisplayedColumns.get(columnNumber).getNumOfRealReportColumn(), columnsList.get(columnNumber), m_lRowsList.get(lineNumber).getItems(columnNumber).m_item, null, null, null, null, null, null, null, null, null, 0))
							completeItem(m_lRowsList.get(lineNumber).getItems(columnNumber).m_item, rendererTypeID, "CELL#_#ANY#_#ROWCOLCELL");
					}
				}
			}			
		}
		
		/**
		 * Completes the view with the parmaeters bound to the graph view and data displayed on it.
		 * @param view The view to completed.
		 * @param reportGraphView The graph view.
		 * @param subjectList list of subjects displayed on the graph.
		 * @param element the element tested by node and arc conditions.
		 * @param rendererID The value tested by a property condition.
		 * @param subjectType the type of the subject.
		 * @param jvLoadedGraphSetFields the loaded GraphSet fields.
		 * @param loadedGraphSetFieldsValues the loaded GraphSet fields values.
		 * @param jvobjLoadedLocalGraphSetFieldsValues the loaded Local GraphSet fields values.
		 * @param nbNodes the number of nodes represented by the graph arc (< 1 if not a graphchart).
		 */
		public void  completeGraphViewWithParameters(View view, ReportGraphView reportGraphView, List<? extends Item> subjectList, MegaObject element, String rendererID, TypeOfItem subjectType, Map<String, TypeOfItem> jvLoadedGraphSetFields, Map<String, String> loadedGraphSetFieldsValues, Map<String, String> jvobjLoadedLocalGraphSetFieldsValues, int nbNodes) {	
			// GRAPH and LAYER styles apply without testing any condition. NODE, ARC and PROPERTY
			// first test the conditions and then need a non-null subjectList. GRAPH with no
			// subject list styles the view itself.
			if (m_jvobjReportStyle != null) {

				boolean bIsTrue = true;
				
				if (m_tType.equals(TypeOfCondition.GRAPH)) {
					if (subjectList!=null) {
						for (Item subject : subjectList) {
							if (subject!=null) {
								//Style for a matrix column value.
								completeItem(subject, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
							}
						}
					} else {
						//Style for a matrix column value.
						completeItem(view, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
					}					
				} else if (m_tType.equals(TypeOfCondition.LAYER)) {
					if (subjectList!=null) {
						for (Item subject : subjectList) {
							if (subject!=null) {
								//Style for a matrix column value.
								completeItem(subject, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
							}
						}
					}					
				} else if (m_tType.equals(TypeOfCondition.NODE)) {
					//Loop on all the conditions...
					if (bIsTrue=testCondition(null, null, null, null, null, null, element, null, null, subjectType, null, null, null, jvLoadedGraphSetFields, loadedGraphSetFieldsValues, jvobjLoadedLocalGraphSetFieldsValues, 0)) {
						//Compute the styles for the dataset.
						computeGraphReportStyles(jvLoadedGraphSetFields, loadedGraphSetFieldsValues, jvobjLoadedLocalGraphSetFieldsValues, nbNodes);							
						
						// Only the arc branch passes nbNodes, so "&ArcsNumber" and grouped arc
						// multiplicity are meaningful only for arcs.
						for (Item subject : subjectList) {
							if (subject!=null) {
								//Style for a matrix column value.
								completeItem(subject, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
							}
						}
					}
				} else if (m_tType.equals(TypeOfCondition.ARC)) {
					//Loop on all the conditions...
					if (bIsTrue=testCondition(null, null, null, null, null, null, element, null, null, subjectType, null, null, null, jvLoadedGraphSetFields, loadedGraphSetFieldsValues, jvobjLoadedLocalGraphSetFieldsValues, nbNodes)) {
						//Compute the styles for the dataset.
						computeGraphReportStyles(jvLoadedGraphSetFields, loadedGraphSetFieldsValues, jvobjLoadedLocalGraphSetFieldsValues, nbNodes);						
						
						for (Item subject : subjectList) {
							if (subject!=null) {
								//Style for a matrix column value.
								completeItem(subject, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
							}
						}
					}
				} else  if (m_tType.equals(TypeOfCondition.PROPERTY)) {
					//Compute the object to test.
					Object valueToTest=null;
					
					//Set the internal value (double or date if needed).
					if (subjectType.equals(TypeOfItem.ENUM) || subjectType.equals(TypeOfItem.VARCHAR) || subjectType.equals(TypeOfItem.STRING)) {
						// The tested value is converted from its string form according to the
						// subject type, so value conditions compare it as text, a date or a
						// number.
						valueToTest = new com.pribenia.modeling.analysis.content.Text(rendererID, false);
					} else if (subjectType.equals(TypeOfItem.DATE)) {
						// An empty date leaves the tested value null, so "&Current" conditions
						// fail.
						if (!rendererID.equals("")) {
							//Parse the internal value.
							SimpleDateFormat formatterFromInternal = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");										
							Date dtDate = null;
							try {dtDate = formatterFromInternal.parse(rendererID);} 
							catch (ParseException e) {dtDate = new Date();}
							valueToTest = new Value(dtDate);
						}
					} else {
						//Set the value integer or double if needed.
						if (StudioReportV2Toolbox.isDoubleValue(rendererID)) {
							valueToTest = new Value(Double.parseDouble(rendererID));
						} else
							valueToTest = new com.pribenia.modeling.analysis.content.Text(rendererID, false);
					}
					
					//Loop on all the conditions...
					if (bIsTrue=testCondition(null, null, null, null, null, null, valueToTest, null, null, subjectType, null, null, null, null, null, null, 0)) {
						for (Item subject : subjectList) {
							if (subject!=null)
								completeItem(subject, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
						}
					}
				}
			}
		}
		
		/**
		 * Compute the styles for the dataset in the graph.
		 * @param jvLoadedGraphSetFields the map of graphset fields and type(can be {@code null} if not a graph set).
		 * @param jvobjLoadedGraphSetFieldsValues the map of graphset fields and values (can be {@code null} if not a graph set).
		 * @param jvobjLoadedLocalGraphSetFieldsValues the map of graphset fields and values at local scoping (can be {@code null} if not a graph set).
		 * @param nbNodes the number of nodes represented by the graph arc (< 1 if not a graphchart).
		 */
		private void computeGraphReportStyles(Map<String, TypeOfItem> jvLoadedGraphSetFields, Map<String, String> jvobjLoadedGraphSetFieldsValues, Map<String, String> jvobjLoadedLocalGraphSetFieldsValues, int nbNodes) {		
			//For each parameter.
			for (ReportStyle.ParameterStyle parameterStyle : m_jvobjReportStyle.getParameterStyles()) {
				// Values computed from fields come from the loaded node maps and stay "" when the
				// maps are null or do not contain the field.
				String value = "";
				// The multiplicity of a grouped arc is written as the plain count, for example 3
				// nodes give "3".
				if (parameterStyle.isFromField()) {										
					//Get the subject field
					String strField = parameterStyle.getFieldFromField();

					//Is it a GrpahSetChart with fields in layers usage... so not null values.
					if (jvobjLoadedGraphSetFieldsValues != null) {
						//Get the Type.
						if (jvobjLoadedGraphSetFieldsValues.containsKey(strField)) {
							//Value.
							TypeOfItem fieldType = jvLoadedGraphSetFields.get(strField);
							TypeOfItem parameterType = parameterStyle.getTypeNeededByParameter();
							
							//Get the value for the field in the node.
					  		switch (parameterType) {
									case ENUM:
										//Value is an enum literal so a String value in fact.
										String strValue = "";
										
										if (fieldType.equals(TypeOfItem.NUMINT))
											//Display value for Integer.
											strValue =  jvobjLoadedGraphSetFieldsValues.get(strField);
										else if (fieldType.equals(TypeOfItem.PROPERTY))
											//Display value for Integer.
											strValue =  jvobjLoadedGraphSetFieldsValues.get(strField);
										else if (fieldType.equals(TypeOfItem.ENUM)||fieldType.equals(TypeOfItem.COMPUTEDENUM))
											//Internal value for Enum.
											strValue =  jvobjLoadedLocalGraphSetFieldsValues.get(strField);
										else if (fieldType.equals(TypeOfItem.STRING)||fieldType.equals(TypeOfItem.VARCHAR))
											//Display value for STRING.
											strValue =  jvobjLoadedGraphSetFieldsValues.get(strField);
										
										// Numeric enum values are truncated to an int, for example
										// "2.0" becomes "2".
										if (StudioReportV2Data.isDoubleValue(strValue))
											value = ""+Double.valueOf(strValue).intValue();
										else
											value = strValue;

										break;
									case BOOLEAN:
										if (fieldType.equals(TypeOfItem.NUMINT) || fieldType.equals(TypeOfItem.PROPERTY)) {
											strValue =  jvobjLoadedGraphSetFieldsValues.get(strField);
											if (StudioReportV2Data.isDoubleValue(strValue)) {
												if (Double.valueOf(strValue)==0)
													value = "0";
												else
													value = "1";
												}
										  } else if (fieldType.equals(TypeOfItem.ENUM) || fieldType.equals(TypeOfItem.COMPUTEDENUM)) {
											//Value is an enum literal so a String value in fact.
											strValue =  jvobjLoadedLocalGraphSetFieldsValues.get(strField);
											// A boolean computed from an enum keeps the literal
											// only when it is numeric, without mapping it to "0"
											// or "1".
											if (StudioReportV2Data.isDoubleValue(strValue))
												value = strValue;
										  } else if (fieldType.equals(TypeOfItem.BOOLEAN)) {
											//Display value for Integer.
											value =  jvobjLoadedGraphSetFieldsValues.get(strField);									  
										  }
										break;
									case CURRENCY:
									case CURRENCYTYPECURRENCY:
										//Display value for Integer.
										if (fieldType.equals(TypeOfItem.NUMINT))
											value =  jvobjLoadedGraphSetFieldsValues.get(strField);
										else if (fieldType.equals(TypeOfItem.PROPERTY)) {
											strValue = jvobjLoadedGraphSetFieldsValues.get(strField);
											if (StudioReportV2Data.isDoubleValue(strValue))
												value = strValue;
										} else if (fieldType.equals(TypeOfItem.ENUM) || fieldType.equals(TypeOfItem.COMPUTEDENUM)) {
											strValue = jvobjLoadedLocalGraphSetFieldsValues.get(strField);
											if (StudioReportV2Data.isDoubleValue(strValue))
												value = strValue;
										}
										break;
									case OBJECT:
										//Value is an object or collection.
										if (fieldType.equals(TypeOfItem.COLLECTION)||fieldType.equals(TypeOfItem.OBJECT)) {
											//Get the internal value.
											value =  jvobjLoadedLocalGraphSetFieldsValues.get(strField);
										}
										break;
									// For enums, the color is read from the local map under
									// "COLOR_" plus the field, not from the enum value itself.
									case RGBCOLOR:
										//If properties they can be colors.
										if (fieldType.equals(TypeOfItem.PROPERTY)) //PROPERTY
											value = jvobjLoadedGraphSetFieldsValues.get(strField);
										else if (fieldType.equals(TypeOfItem.STRING) || fieldType.equals(TypeOfItem.VARCHAR))
											//VARCHAR
											value = jvobjLoadedGraphSetFieldsValues.get(strField);
										else if (fieldType.equals(TypeOfItem.ENUM) || fieldType.equals(TypeOfItem.COMPUTEDENUM))
											//ENUM Or Property
											value = jvobjLoadedLocalGraphSetFieldsValues.get("COLOR_"+strField);

										//Suppress the 1st car if it's a # caracter
										if (value.startsWith("#"))
											value = value.substring(1);
										break;
									case PERCENTILE:
										//Display value for Integer.
										if (fieldType.equals(TypeOfItem.NUMINT))
											value =  jvobjLoadedGraphSetFieldsValues.get(strField);
										else if (fieldType.equals(TypeOfItem.PROPERTY)) {
											strValue = jvobjLoadedGraphSetFieldsValues.get(strField);
											if (StudioReportV2Data.isDoubleValue(strValue))
												value = strValue;
										} else if (fieldType.equals(TypeOfItem.ENUM) || fieldType.equals(TypeOfItem.COMPUTEDENUM)) {
											strValue =  jvobjLoadedLocalGraphSetFieldsValues.get(strField);
											if (StudioReportV2Data.isDoubleValue(strValue))
												value = strValue;
										}
										break;
									case FLOAT:
										//Value is a number.
										if (fieldType.equals(TypeOfItem.NUMINT))
											value =  jvobjLoadedGraphSetFieldsValues.get(strField);
										else if (fieldType.equals(TypeOfItem.PROPERTY)) {
											strValue = jvobjLoadedGraphSetFieldsValues.get(strField);
											if (StudioReportV2Data.isDoubleValue(strValue))
												value = strValue;
										} else if (fieldType.equals(TypeOfItem.ENUM) || fieldType.equals(TypeOfItem.COMPUTEDENUM)) {
											strValue =  jvobjLoadedLocalGraphSetFieldsValues.get(strField);
											if (StudioReportV2Data.isDoubleValue(strValue))
												value = strValue;
										}
										break;	
									case NUMINT:
										//Value is a number.
										if (fieldType.equals(TypeOfItem.NUMINT))
											value =  jvobjLoadedGraphSetFieldsValues.get(strField);
										else if (fieldType.equals(TypeOfItem.ENUM) || fieldType.equals(TypeOfItem.COMPUTEDENUM)) {
											strValue =  jvobjLoadedLocalGraphSetFieldsValues.get(strField);
											if (StudioReportV2Data.isDoubleValue(strValue))
												value = strValue;
										}
										break;	
									case DATE:
										if (fieldType.equals(TypeOfItem.DATE)) {
											value = jvobjLoadedLocalGraphSetFieldsValues.get(strField);
										}
										break;
									case STRING:
										if (fieldType.equals(TypeOfItem.STRING)) {
											value = jvobjLoadedGraphSetFieldsValues.get(strField);
										}
										break;
									case VARCHAR:
										if (fieldType.equals(TypeOfItem.VARCHAR)) {
											value = jvobjLoadedGraphSetFieldsValues.get(strField);
										}
										break;
									default :
										value = "";
										break;
									}
							}
						}
					
					//Set the value on the parameter.
					parameterStyle.setValue(value);					
				} else if (parameterStyle.isFromGroupedArcMultiplicity()) {	
					//Set the value on the parameter.
					parameterStyle.setValue(""+nbNodes);	
				}
			}
		}
		
		/**
		 * Adds the style parameters matching the renderer and the subjects to the item renderer of the subject.
		 * @param subject The item or view to complete.
		 * @param rendererID The renderer type ID the style parameters must be valid for.
		 * @param subjectList The subjects where the style is used. This list is a #_# separated list.
		 */
		private void completeItem(Object subject, String rendererID, String subjectList) {
			// A parameter is added only when all of these hold: its renderer types include
			// rendererID, a displayed element is set, its value is not empty, and its subject
			// occurs in subjectList. For example, subject "ROWHEADER" matches
			// "ROWS#_#ROWHEADER#_#ANY#_#ROWCOLCELL".
			for (ReportStyle.ParameterStyle parameterStyle : m_jvobjReportStyle.getParameterStyles()) {
				if (parameterStyle.getRendererTypeCollection().get(rendererID).exists()) {
					if (m_mgobjDisplayedElement!=null) {
						String subjectParam = parameterStyle.getSubject();

						//Set the value on all the parameters.
						if (!parameterStyle.getValue().equals("")) {
							// Views receive the parameter both globally and for this specific
							// renderer; items receive it on their own item renderer.
							if (subject instanceof View && subjectList.contains(subjectParam)) {
								((View) subject).addParameter(parameterStyle.getTechnicalName(), parameterStyle.getValue());
								((View) subject).addParameterForRenderer(parameterStyle.getTechnicalName(), parameterStyle.getValue(), rendererID);
							} else if (subject instanceof Text && subjectList.contains(subjectParam)) {
								((Text) subject).getItemRenderer().addParameter(parameterStyle.getTechnicalName(), parameterStyle.getValue());
							} else if (subject instanceof Value && subjectList.contains(subjectParam)) {
								((Value) subject).getItemRenderer().addParameter(parameterStyle.getTechnicalName(), parameterStyle.getValue());
							} else if (subject instanceof MegaObjectProperty && subjectList.contains(subjectParam)) {
								((MegaObjectProperty) subject).getItemRenderer().addParameter(parameterStyle.getTechnicalName(), parameterStyle.getValue());
							} else if (subject instanceof BlankItem && subjectList.contains(subjectParam)) {
								((BlankItem) subject).getItemRenderer().addParameter(parameterStyle.getTechnicalName(), parameterStyle.getValue());
							}
						}
					}
				}
			}
		}
		
		/**
		 * Test the condition groups of the style.
		 * @param iIndex The current row index.
		 * @param iMax The number of rows.
		 * @param caseMatch The row header value.
		 * @param iIndex2 The current column index.
		 * @param iMax2 The number of columns.
		 * @param caseMatch2 The column header value.
		 * @param subject The tested value.
		 * @param element The displayed element.
		 * @return {@code true} if there is no condition or if one of the condition groups matches.
		 */
		private boolean testCondition(Integer iIndex, Integer iMax, Object caseMatch, Integer iIndex2, Integer iMax2, Object caseMatch2, Object subject, MegaObject element, MegaObject lineElement, TypeOfItem lineItemType, MegaObject columnElement, TypeOfItem columnItemType, TypeOfItem type, Map<String, TypeOfItem> jvLoadedGraphSetFields, Map<String, String> loadedGraphSetFieldsValues, Map<String, String> jvobjLoadedLocalGraphSetFieldsValues, int nbNodes) {
			// Each condition is a comma-separated string of exactly four parts,
			// "kind,subject,operator,value", for example "value,&Current,>,10" or
			// "id,&CurrentRow,is,even". Groups are OR'ed and the conditions in a group are AND'ed.
			// With no groups at all the result is always true, so a style given directly, rather
			// than through a condition, applies everywhere.
			boolean bTrue = false;
			
			//Means that no conditions for style need to be tested for this Report.
			if (m_lConditions.size()==0)
				bTrue=true;
			else {
				// A group with no conditions never enters the inner loop and stays true, so one
				// empty group makes the whole test true.
				for (List<String> strConditionGrp : m_lConditions) {				
					boolean bTrueGrp=true;
					
					//All the conditions inside a group are AND'ed.
					for (int iG=0; iG < strConditionGrp.size() && bTrueGrp; iG++) {
						// A condition counts as false unless its branch explicitly sets it true.
						// So an unknown kind, a wrong number of parts, a null subject or an
						// unsupported operator all make the whole group fail.
						bTrueGrp=false;
						String strCondition = strConditionGrp.get(iG);
						
						//Suppress the final space.
						while (strCondition.endsWith(" "))
							strCondition = strCondition.substring(0, strCondition.length()-1);
								
						//Break in parts
						String[] strParts = strCondition.split(",");
						
						//Test if refers to the subject and the different elements.
						if (strParts.length>1) {
							// The kind is matched case-insensitively. The operators "=", ">" and
							// "<" are matched exactly, while "is" and "in" are case-insensitive.
							switch (strParts[0].toLowerCase()) {
								case "value":
									if (strParts.length==4) {
										//Get the subject value
										Object subjectValue = getSubject(strParts[1], caseMatch, caseMatch2, iIndex, subject, element, lineElement, lineItemType, columnElement, columnItemType, type, jvLoadedGraphSetFields, loadedGraphSetFieldsValues, jvobjLoadedLocalGraphSetFieldsValues, nbNodes);
										
										//Test if not null.
										if (subjectValue!=null) {
											//Compute the object to test.
											String valueToTest= strParts[3];
											
											//Case if the property name is in the field ~#####~ format.
											String strId=strParts[3];
											if (!strId.startsWith("~"))
												strId = "~" + strId;
											MegaObject moTMP = m_mgRoot.getObjectFromID(strId);
											
											// When the value part names a graph set field
											// definition, the value to compare against is read
											// from the current node's loaded fields instead of the
											// literal. Enum, date, collection and object fields
											// use the local map and the others use the display
											// map. If the field is not loaded, the literal id
											// string is kept.
											if (moTMP.exists() && moTMP.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {													
												TypeOfItem fieldType = null;
												String strValueInternal = "";	
												String strValue = null;
												
												//The field of the property.
												String strField = moTMP.megaField();
																			
												//Get the Type from the Loaded Field in the layer (Meta Attribute or graph set field are supported)
												if (loadedGraphSetFieldsValues!=null) {
													//Get the Type.
													if (loadedGraphSetFieldsValues.containsKey(strField)) {
														fieldType = jvLoadedGraphSetFields.get(strField);
														
														//Get the value for the field in the node.
														if (fieldType.equals(TypeOfItem.ENUM) || fieldType.equals(TypeOfItem.DATE) || fieldType.equals(TypeOfItem.COLLECTION) || fieldType.equals(TypeOfItem.OBJECT)) {
															strValueInternal = jvobjLoadedLocalGraphSetFieldsValues.get(strField);
														} else {
															strValueInternal = loadedGraphSetFieldsValues.get(strField);
														}
													}
				
													if (fieldType!=null) {
														//Object generated or Object generated not.
														if (fieldType.equals(TypeOfItem.COLLECTION)||fieldType.equals(TypeOfItem.OBJECT)) {
															valueToTest = strValueInternal;
														} else if (fieldType.equals(TypeOfItem.ENUM) || fieldType.equals(TypeOfItem.VARCHAR)|| fieldType.equals(TypeOfItem.STRING)) {
															valueToTest = strValueInternal;
														} else if (fieldType.equals(TypeOfItem.DATE)) {
															if (!strValueInternal.equals("")) {
																//Parse the internal value.
																SimpleDateFormat formatterFromInternal = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");										
																Date dtDate = null;
																try {dtDate = formatterFromInternal.parse(strValueInternal);}
																catch (ParseException e) {dtDate = new Date();}
																// The date is reformatted to "yyyy/MM/dd" so that
																// the three-part split in the date comparison below
																// can read it. An unparsable date becomes the
																// current date.
																valueToTest = new SimpleDateFormat("yyyy/MM/dd").format(dtDate);
															}
														} else {
															//Set the value integer or double if needed.
															if (StudioReportV2Toolbox.isDoubleValue(strValueInternal)) {
																valueToTest = strValueInternal;
															} else
																valueToTest = strValueInternal;
														}
													}
												}
											}
											
											moTMP.release();									

											//Compare...
											if (subjectValue instanceof String) {
												// Strings are compared case-insensitively and
												// lexicographically, not numerically. For example,
												// "10" > "9" is false because '1' sorts before '9'.
												switch (strParts[2]) {
													case "=":
														bTrueGrp = ((String)subjectValue).toLowerCase().equals(valueToTest.toLowerCase());
														break;
													case ">":
														bTrueGrp = ((String)subjectValue).toLowerCase().compareTo((valueToTest.toLowerCase())) > 0;
														break;
													case "<":
														bTrueGrp = ((String)subjectValue).toLowerCase().compareTo((valueToTest.toLowerCase())) < 0;
														break;
												}
											} else
												if (subjectValue instanceof com.pribenia.modeling.analysis.content.Text) {
												switch (strParts[2]) {
													case "=":
														bTrueGrp = AnalysisRenderingToolbox.getText((com.pribenia.modeling.analysis.content.Text) subjectValue, m_mgRoot, false).toLowerCase().equals(valueToTest.toLowerCase());;
														break;
													case ">":
														bTrueGrp = AnalysisRenderingToolbox.getText((com.pribenia.modeling.analysis.content.Text) subjectValue, m_mgRoot, false).toLowerCase().compareTo((valueToTest.toLowerCase())) > 0;;
														break;
													case "<":
														bTrueGrp = AnalysisRenderingToolbox.getText((com.pribenia.modeling.analysis.content.Text) subjectValue, m_mgRoot, false).toLowerCase().compareTo((valueToTest.toLowerCase())) < 0;;
														break;
												}
											} else if (subjectValue instanceof java.util.Date) {
												// The test value must be "yyyy/MM/dd" with exactly
												// three parts; any other shape leaves the condition
												// false.
												String[] strTestPart = valueToTest.split("/");
												if (strTestPart.length==3) {
													//Date of the subject.
													Calendar dateSubject = Calendar.getInstance();
													dateSubject.setTime((Date) subjectValue);
													
													//Date of the test.
													Calendar dateTest = Calendar.getInstance();
													// DAY_OF_MONTH, MONTH and YEAR are set on a calendar
													// created now, so the test instant keeps the current
													// time of day. "=" compares only day, month and
													// year, while ">" and "<" compare full instants.
													dateTest.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strTestPart[2]));
													// Calendar months are zero-based, so "03" becomes 2.
													dateTest.set(Calendar.MONTH, Integer.parseInt(strTestPart[1])-1);
													dateTest.set(Calendar.YEAR, Integer.parseInt(strTestPart[0]));
													
													//Compare.
													Date valueToTestTmp = dateTest.getTime();
													bTrueGrp = true;
													
													switch (strParts[2]) {
													case "=":
														//Date.
														if (dateTest.get(Calendar.DAY_OF_MONTH) != dateSubject.get(Calendar.DAY_OF_MONTH))
															bTrueGrp = false;
														else if (dateTest.get(Calendar.MONTH) != dateSubject.get(Calendar.MONTH))
															bTrueGrp = false;
														else if (dateTest.get(Calendar.YEAR) != dateSubject.get(Calendar.YEAR))
															bTrueGrp = false;
														break;
													case ">":
														bTrueGrp = ((Date) subjectValue).after(valueToTestTmp);
														break;
													case "<":
														bTrueGrp = ((Date) subjectValue).before(valueToTestTmp);
														break;
												}
													
												}
											} else if (subjectValue instanceof MegaObject) {												
												//Specifics case.
												switch (valueToTest) {
													// These special tokens compare the subject object
													// with the current environment's language, profile
													// or user; only "=" is supported.
													case "&CurrentLanguage":
														if (strParts[2].equals("=")) {													
															if (((MegaObject)subjectValue).sameID((m_mgRoot.currentEnvironment().getCurrentLanguageID()))) 
																bTrueGrp = true;															
														}
														break;
													case "&CurrentProfile":
														if (strParts[2].equals("=")) {													
															if (((MegaObject)subjectValue).sameID((m_mgRoot.currentEnvironment().getCurrentProfileID()))) 
																bTrueGrp = true;															
														}
														break;
													case "&CurrentUser":
														if (strParts[2].equals("=")) {													
															if (((MegaObject)subjectValue).sameID((m_mgRoot.currentEnvironment().getCurrentUserID()))) 
																bTrueGrp = true;															
														}
														break;
													// Here the value is taken as an absolute id when
													// such an object exists, and otherwise as a short
													// name. Only "=" can make the condition true.
													default:
														//An ID case. The subjectValue is a megaobject so mega ID !
														if (!valueToTest.equals("")) {
															//Must be at ~####~ format...
															String strId2=valueToTest;
															if (!strId2.startsWith("~"))
																strId2 = "~"+strId2;
															
															//It's an absolute ID.
															MegaObject moById = m_mgRoot.getObjectFromID(strId2);
															if (moById.exists()) {												
																if (strParts[2].equals("=")) {													
																	if (((MegaObject)subjectValue).sameID(strId2)) 
																		bTrueGrp = true;
																}														
															} else {
																if (strParts[2].equals("=")) {
																	//It's the short name.												
																	if (((MegaObject)subjectValue).getProp("~Z20000000D60[Short Name]").equals(valueToTest)) 
																		bTrueGrp = true;
																}
															}
															moById.release();
														}
														break;
												}
											} else if ((subjectValue instanceof Value) || (subjectValue instanceof Double)  || (subjectValue instanceof Integer)) {
												// Value subjects are cast to Double, so their
												// content must be a Double. The literal is parsed as
												// a double for each operator.
												Double value2 = 0.0;
												//Manage the 1st value according to its type.
												
												if ((subjectValue instanceof Value))
													value2 = (Double) ((Value) subjectValue).getValue();
												
												if ((subjectValue instanceof Double))
													value2 = (Double) subjectValue;
												
												if ((subjectValue instanceof Integer))
													value2 = new Double(((Integer) subjectValue).intValue());
													
												if (strParts[2].equals("="))
													if (value2.compareTo(Double.parseDouble(valueToTest))==0)
														bTrueGrp = true;
												if (strParts[2].equals(">"))
													if (value2.compareTo(Double.parseDouble(valueToTest))>0)
														bTrueGrp = true;
												if (strParts[2].equals("<"))
													if (value2.compareTo(Double.parseDouble(valueToTest))<0)
														bTrueGrp = true;
											}
										}	
									}
									break;
								case "metatest":
									if (strParts.length==4) {
										//Get the subject value
										Object subjectValue = getSubject(strParts[1], caseMatch, caseMatch2, iIndex, subject, element, lineElement, lineItemType, columnElement, columnItemType, type, jvLoadedGraphSetFields, loadedGraphSetFieldsValues, jvobjLoadedLocalGraphSetFieldsValues, nbNodes);
										
										//Test if not null. And if it's a Mega Object.
										if (subjectValue!=null && (subjectValue instanceof MegaObject)) {
											//Compute the object to test.
											String valueToTest= strParts[2];
											
											//Case if the property name is not the ID
											if (!valueToTest.startsWith("~"))
												valueToTest = "~" + valueToTest;
											
											// The object's "ConditionEvaluate" function is called
											// with "ApplyTest(~id)" and its result is cast to
											// Boolean. The fourth part must be "true" or "false";
											// any other word leaves the condition false.
											String strConditionContent="ApplyTest("+valueToTest+")";
											
											//Test is applied on an element.
											boolean bR = ((Boolean) ((MegaObject)subjectValue).callFunction("ConditionEvaluate", strConditionContent)).booleanValue();
											
											//Test the result
											if (strParts[3].toLowerCase().equals("true")) {
												if (bR)
													bTrueGrp=true;
											} else if (strParts[3].toLowerCase().equals("false")) {
												if (!bR)
													bTrueGrp=true;
											}
										}
									}
									break;
								// The numbers are 1-based positions with their totals. A null or
								// zero position or total means the condition does not concern this
								// call, and the condition stays false. For example,
								// "id,&CurrentRow,is,even" matches rows 2 and 4, and
								// "id,&CurrentColumn,in,2-5" matches columns 2 to 5 inclusive.
								case "id":
									if (strParts.length==4) {
										Integer iNumber = 0;
										Integer iMaxNumber = 0;
																				
										//CurrentRow.
										if (strParts[1].toLowerCase().equals("&currentrow")) {
											iNumber=iIndex;
											iMaxNumber=iMax;
										}
										//CurrentColumn.
										else if (strParts[1].toLowerCase().equals("&currentcolumn")) {
											iNumber=iIndex2;
											iMaxNumber=iMax2;
										}
										//Otherwise the element tells if it's the row or the column.
										else {
											MegaObject moTMP = m_mgRoot.getObjectFromID(strParts[1]);
											if (moTMP.exists()) {
												if ((moTMP).getClassObject().sameID("~hBpNDCQwLPZD[Report Matrix Columns]")) {
													iNumber=iIndex2;
													iMaxNumber=iMax2;
												} else if ((moTMP).getClassObject().sameID("~J8pNCqPwLbcC[Report Matrix Rows]")) {
													iNumber=iIndex;
													iMaxNumber=iMax;
												}
												
												moTMP.release();
											}
										}
										
										// A row or column element of another class leaves both
										// numbers at 0, so the condition is false.
										if (iNumber!=null && iMaxNumber!=null && iNumber!=0 && iMaxNumber!=0 ) {
											if (strParts[2].toLowerCase().equals("is") && strParts[3].toLowerCase().equals("first")) {
												if (iNumber==1)
													bTrueGrp = true;										
											} else if (strParts[2].toLowerCase().equals("is") && strParts[3].toLowerCase().equals("last")) {
												// Both counters are Integer objects, so equals
												// compares their values; == here would compare
												// references and could fail for counts above 127.
												if (iNumber.equals(iMaxNumber))
													bTrueGrp = true;										
											} else if (strParts[2].toLowerCase().equals("is") && strParts[3].toLowerCase().equals("even")) {
												if (iNumber % 2 == 0)
													bTrueGrp = true;										
											} else if (strParts[2].toLowerCase().equals("is") && strParts[3].toLowerCase().equals("odd")) {
												if (iNumber % 2 != 0)
													bTrueGrp = true;										
											} else if (strParts[2].equals("=")) {
												int value2 = Integer.valueOf(strParts[3]);
												if (iNumber==value2)
													bTrueGrp = true;
											} else if (strParts[2].equals(">")) {
												int value2 = Integer.valueOf(strParts[3]);
												if (iNumber>value2)
													bTrueGrp = true;
											} else if (strParts[2].equals("<")) {
												int value2 = Integer.valueOf(strParts[3]);
												if (iNumber<value2)
													bTrueGrp = true;
											} else if (strParts[2].toLowerCase().equals("in")) {
												// The range must be written "low-high"; both bounds
												// are inclusive.
												String[] strIn = strParts[3].split("-");
												
												int value2 = Integer.valueOf(strIn[0]);
												int value3 = Integer.valueOf(strIn[1]);

												if (iNumber >= value2 && iNumber <= value3)
													bTrueGrp = true;
											}
										}										
									}
									break;
							}
						}
					}
					// The result is OR'ed over all groups; once one group matches, the result
					// stays true.
					bTrue |= bTrueGrp;
				}
			}			
			
			return bTrue;
		}

		/**
		 * @return the m_mgobjDisplayedElement
		 */
		public MegaObject getReportDisplayedElement() {
			return m_mgobjDisplayedElement;
		}
		
		/**
		 * @return the m_mgobjReferenceElement
		 */
		public MegaObject getReportReferenceElement() {
			return m_mgobjReferenceElement;
		}
		
		/**
		 * @param mgobjReferenceElement
		 */
		public void setReportReferenceElement(MegaObject mgobjReferenceElement) {
			m_mgobjReferenceElement = mgobjReferenceElement;
		}
		

		/**
		 * @return the m_bIsTrue
		 */
		public boolean isTrue() {
			return m_bIsTrue;
		}
	
		/**
		 * @param lDisplayedColumns The columns displayed.
		 */
		public void setTableColumns(List<TableColumn> lDisplayedColumns) {
			// Table column and "id" conditions read this list.
			m_lDisplayedColumns = lDisplayedColumns;
		}
		
		/**
		 * @param lRowsList The rowsList.
		 */
		public void setRowsList(List<RowInTable> lRowsList) {
			// Table styling and table column subjects read the rows from this list.
			m_lRowsList = lRowsList;
		}		
		
		/**
		 * Set the report XML to get the report parameter.
		 * @param strReportXML The report XML.
		 */
		public void setReportXML(String strReportXML) {
			// Report parameter subjects parse this XML on each test.
			m_strReportXML = strReportXML;
		}
	}
}
