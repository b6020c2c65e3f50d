package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The Class AnalysisParameter.
 */
public class AnalysisParameter {
	/**
	 * The Object value.
	 */
	private MegaObject value; 
	
	/**
	 * The com object value.
	 */
	private MegaCOMObject comObjectValue;
	
	/** The go v. */
	private boolean goV;
	
	/** The vals. */
	private ArrayList<MegaObject> vals;
	
	/** The simple vals. */
	private ArrayList<AnalysisSimpleTypeValue> simpleVals;
	
	/** The root. */
	private MegaRoot root;
	
	/**
	 * Instantiates a new analysis parameter.
	 *
	 * @param value the value
	 */
	public AnalysisParameter (MegaCOMObject value){
		// Only comObjectValue is set here. value, root, vals and simpleVals stay null, so the list
		// accessors and getCount have nothing to work on.
		comObjectValue=value;
	}
	
	/**
	 * Instantiates a new analysis parameter.
	 *
	 * @param value the value
	 */
	public AnalysisParameter(MegaObject value){
		// value must not be null, since getRoot is called on it directly. The value lists are then
		// filled from the model.
		this.value = value;
		root = value.getRoot();
		buildParamVals();
	}
	
	/**
	 * Instantiates a new analysis parameter.
	 *
	 * @param value the value
	 * @param singleValue the single value
	 */
	public AnalysisParameter(MegaObject value,boolean singleValue){
		// With singleValue the object itself is the only value. No collections are read and goV
		// stays false.
		if(singleValue){
			this.value = value;
			this.root = value.getRoot();	
			this.goV=false;
			vals = new ArrayList<MegaObject>();
			simpleVals = new ArrayList<AnalysisSimpleTypeValue>();
			vals.add(value);
		}
		else {
			this.value = value;
			this.root = value.getRoot();
			buildParamVals();
		}
	}
	
	/**
	 * Instantiates a new analysis parameter.
	 *
	 * @param value the value
	 */
	public AnalysisParameter(AnalysisSimpleTypeValue value){
		// value stays null here, so getParameterObject returns null for a parameter built from a
		// simple value.
		this.root = value.getRoot();
		this.goV=false;
		vals = new ArrayList<MegaObject>();
		simpleVals = new ArrayList<AnalysisSimpleTypeValue>();
		simpleVals.add(value);
	  }
	
	/**
	 * Builds the param vals.
	 */
	private void buildParamVals(){
		// The lists are rebuilt from empty on each call. Values are appended in this order:
		// Analysis Value, System Analysis Value, query results, query instance selections.
		// Duplicates are kept.
		vals = new ArrayList<MegaObject>();
		simpleVals = new ArrayList<AnalysisSimpleTypeValue>();
		goV = false;
		MegaCollection mc;
		if(value.getProp("~Suo6X2or3XF0[Group of Values]").equals("Y")){
			goV=true;
		}
		MegaObject mo = value;
		MegaCollection parVal = mo.getCollection("~MM5O99cQ3b80[Analysis Value]", new Object[] {"~410000000H00[Order]","~Z20000000D60[Short Name]"});
		// MEGA collections are 1-based, so the loops run from 1 to size inclusive.
		for(int i=1;i<=parVal.size();i++){
			vals.add(parVal.get(Integer.valueOf(i)).getType(null));
		}
		MegaCollection pSysVal = mo.getCollection("~J50TYP7q9rE0[System Analysis Value]", new Object[]{"~410000000H00[Order]","~Z20000000D60[Short Name]"});
		for(int i =1;i<=pSysVal.size();i++){
			vals.add(pSysVal.get(Integer.valueOf(i)).getType(null));
		}
		MegaCollection pAnValQry= mo.getCollection("~9)vnDXCn4P40[Analysis Value Query]", new Object[0]);
		for(int i =1;i<=pAnValQry.size();i++){
			MegaCollection  mc2 = root.getCollection(pAnValQry.get(i).megaField(), new Object[]{"~Z20000000D60[Short Name]"});
			for(int j=1;j<=mc2.size();j++){
			vals.add(mc2.get(Integer.valueOf(j)).getType(null));
			}
		}
		MegaCollection pAnValQryInst = mo.getCollection("~fHBf2MQD6z60[Analysis Value Query Instance]", new Object[0]);
		for(int i=1;i<=pAnValQryInst.size();i++){
		MegaObject queryInstance = pAnValQryInst.get(i);
		mc = root.getSelection(queryInstance.getProp("~ZIXaICfyheJ0[_Select]"), new Object[]{"~Z20000000D60[Short Name]"});
		for(int j=1;j<=mc.size();j++){
			vals.add(mc.get(Integer.valueOf(j)).getType(null));
		}
		}
		// Only the first Valuated Analysis Parameter is used. Everything below is skipped when it
		// does not exist.
		MegaObject ValuatedAnalysisParameter = mo.getCollection("~d(HXXOuE3rT0[Valuated Analysis Parameter]", new Object[0]).get(1);
		if(ValuatedAnalysisParameter.exists()){
			
			// Default tokens apply only when none of the four sources gave a value. A token
			// starting with "&Current" that is not listed, such as "&CurrentDate", adds nothing
			// here.
			if(getValues().size()==0){
				String paramDefVal = (String)ValuatedAnalysisParameter.getProp("~MkWLAbrsKT53[ParameterDefaultValue]", "Internal"); 
				if(paramDefVal!=null && paramDefVal.length()>0 && paramDefVal.startsWith("&Current")){
					switch(paramDefVal){
						case "&CurrentUser":
							vals.add(root.getObjectFromID(root.currentEnvironment().getCurrentUserID()));
							break;
						case "&CurrentRole":
							vals.add(root.getObjectFromID(root.currentEnvironment().getCurrentRoleID()));
							break;
						case "&CurrentLanguage":
							vals.add(root.getObjectFromID(root.currentEnvironment().getCurrentLanguageID()));
							break;
						case "&CurrentProfile":
							vals.add(root.getObjectFromID(root.currentEnvironment().getCurrentProfileID()));
							break;
					}
				}
			}
			String Multiplicity = (String)ValuatedAnalysisParameter.getProp("~jG9g2Zwqo880[Multiplicity]", "INTERNAL");
			
			MegaCollection taggedValues = ValuatedAnalysisParameter.getCollection("~2TZ9Znqv9HW0[TaggedValue]", new Object[0]);
			for(int i=1;i<=taggedValues.size();i++){
				// Multiplicity "1" or "0..1" reads one value per tagged value from the parameter
				// itself. Any other multiplicity reads a collection per tagged value.
				if(Multiplicity.equals("1") || Multiplicity.equals("0..1")){
					AnalysisSimpleTypeValue aSTV = new AnalysisSimpleTypeValue(root);
					simpleVals.add(aSTV);
					aSTV.setValue(value.getProp(taggedValues.get(Integer.valueOf(i)).megaUnnamedField(), "INTERNAL"));
					aSTV.setStringValue((String)value.getProp(taggedValues.get(Integer.valueOf(i)).megaUnnamedField(), "ASCII"));
					aSTV.setName((String)value.getProp("~210000000900[Name]"));
					aSTV.setType((String)taggedValues.get(i).getProp("~Q10000000f10[MetaAttribute Type]"));
					aSTV.setId((Double)value.getID());
					// The default is used when the typed value is null or the text is empty.
					// "&CurrentDate" gives the current time, formatted by the toolkit with an
					// empty format. Other defaults are typed by _AtFormat.
					if(aSTV.getValue()==null || aSTV.getStringValue()==null || aSTV.getStringValue().length()==0){
						String paramDefVal =  (String)ValuatedAnalysisParameter.getProp("~MkWLAbrsKT53[ParameterDefaultValue]","Internal");
						if(paramDefVal!=null && paramDefVal.length()>0){
							if(paramDefVal.equals("&CurrentDate")){
								Calendar cal = Calendar.getInstance();
								Date date = cal.getTime();
								aSTV.setStringValue(root.currentEnvironment().toolkit().getDateFormat(date, ""));
								aSTV.setValue(date);
							}
							else {
								//assign the raw string or cast to designated type. 
								aSTV.setStringValue(paramDefVal);
								aSTV.setValue(getTypedValueFromString(paramDefVal, (String)taggedValues.get(i).getProp("~Q10000000f10[_AtFormat]", "Internal")));
							}
						}
					}
				}
				else {
					 // multi-valued: read each value through the query named in the tagged value's parameterization
					 String query  = (taggedValues.get(i).getProp("~eIXaJCfyhuJ0[_Parameterization]")).split("Query=")[1].split("\n")[0];
					 String AStype = (String)taggedValues.get(i).getProp("~Q10000000f10[MetaAttribute Type]");
					// Values come back ordered by Order, then by the tagged attribute itself.
					MegaCollection valuesCollection = value.getCollection(query, new Object[]{"~410000000H00[Order]",taggedValues.get(i).megaUnnamedField()});
					for(int j = 1;j<=valuesCollection.size();j++){
						AnalysisSimpleTypeValue aSTV = new AnalysisSimpleTypeValue(root);
						MegaObject valueParam = valuesCollection.get(j);
						simpleVals.add(aSTV);
						aSTV.setValue(valueParam.getProp(taggedValues.get(Integer.valueOf(i)).megaUnnamedField(),"INTERNAL"));
						aSTV.setStringValue((String)valueParam.getProp(taggedValues.get(Integer.valueOf(i)).megaUnnamedField(),"ASCII"));
						aSTV.setName((String)value.getProp("~210000000900[Name]"));
						aSTV.setType(AStype);
						aSTV.setId((Double)value.getID());
					}
				}
			}
		}	
	}

	/**
	 * Gets the typed value from string.
	 *
	 * @param stringValue the string value
	 * @param atFormat the at format
	 * @return the typed value from string
	 */
	private Object getTypedValueFromString(String stringValue, String atFormat) {
		
		// atFormat must not be null, because a switch on a null String throws
		// NullPointerException. "1" yields true only for "true", ignoring case. F, S and L throw
		// NumberFormatException on unparsable text, e.g. "3.5" with "S".
		switch(atFormat){
		case "D": return new java.util.Date(stringValue);
		case "1": return Boolean.parseBoolean(stringValue);
		case "F": return Float.parseFloat((stringValue));
		case "S": return Short.parseShort((stringValue));
		case "L": return Long.parseLong((stringValue));
			
		// "X" and any unlisted code return the text unchanged.
		case "X":
		default:
			return stringValue;
		}
	}

	/**
	 * The Class AnalysisSimpleTypeValue.
	 */
	public static class AnalysisSimpleTypeValue{
	
		/** The Value. */
		private Object Value = null;
		
		/** The Name. */
		private String Name = "";
		
		/** The Type. */
		private String Type = "";
		
		/** The Id. */
		private Double Id = null;
		
		/** The stv root. */
		private MegaRoot stvRoot;
		
		/** The string value. */
		private String stringValue = "" ;
		
		/**
		 * Instantiates a new analysis simple type value.
		 *
		 * @param root the root
		 */
		public AnalysisSimpleTypeValue(MegaRoot root) {
			this.stvRoot=root;
		}

		/**
		 * Instantiates a new analysis simple type value.
		 *
		 * @param root the root
		 * @param value the value
		 * @param type the type
		 */
		public AnalysisSimpleTypeValue(MegaRoot root, Object value,String type){
			this.stvRoot = root;
			this.Value=value;
			this.Type=type;
		}
		
		/**
		 * Gets the value.
		 *
		 * @return the value
		 */
		public Object getValue(){ return Value; }
		
		/**
		 * Gets the string value.
		 *
		 * @return the string value
		 */
		public String getStringValue(){ return stringValue; }
		
		/**
		 * Sets the value.
		 *
		 * @param value the new value
		 */
		public void setValue(Object value){ this.Value = value; }
		
		/**
		 * Sets the string value.
		 *
		 * @param stringValue the new string value
		 */
		public void setStringValue(String stringValue){ this.stringValue = stringValue; }
		
		/**
		 * Gets the name.
		 *
		 * @return the name
		 */
		public String getName(){ return Name; }

		/**
		 * Sets the name.
		 *
		 * @param name the new name
		 */
		public void setName(String name){ Name=name; }
		
		/**
		 * Gets the type.
		 *
		 * @return the type
		 */
		public String getType(){ return Type; }
		
		/**
		 * Sets the type.
		 *
		 * @param type the new type
		 */
		public void setType(String type){ Type = type; }
		
		/**
		 * Gets the id.
		 *
		 * @return the id
		 */
		public Double getId(){ return Id; }
		
		/**
		 * Sets the id.
		 *
		 * @param id the new id
		 */
		public void setId(Double id){ Id = id; }
		
		/**
		 * Sets the root.
		 *
		 * @param root the new root
		 */
		public void setRoot(MegaRoot root){stvRoot = root; }
		
		/**
		 * Gets the root.
		 *
		 * @return the root
		 */
		public MegaRoot getRoot(){ return stvRoot; }
	}
	
	/**
	 * Gets the values.
	 *
	 * @return the values
	 */
	public ArrayList<MegaObject> getValues(){ return vals; }
	
	/**
	 * Gets the simple values.
	 *
	 * @return the simple values
	 */
	public ArrayList<AnalysisSimpleTypeValue> getSimpleValues(){ return simpleVals; }
	
	/**
	 * Gets the count.
	 *
	 * @return the count
	 */
	public int getCount(){ return simpleVals.size() + vals.size(); }
	
	/**
	 * Checks if is group of values.
	 *
	 * @return the boolean
	 */
	public boolean isGroupOfValues(){ return goV; }

	
	  /**
  	 * Gets the parameter object.
  	 *
  	 * @return the parameter object
  	 */
  	public MegaObject getParameterObject() {
		return value;
		
	}

	  /**
  	 * Gets the parameter COM object.
  	 *
  	 * @return the parameter COM object
  	 */
  	public MegaCOMObject getParameterCOMObject() {
		return comObjectValue;
		
	}
  	
}
