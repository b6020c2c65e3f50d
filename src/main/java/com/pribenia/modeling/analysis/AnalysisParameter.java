/*
 * Wraps one analysis parameter and resolves it into the values an analysis runs with: a list of
 * repository objects and a list of simple typed values. Most constructors read the parameter
 * object through buildParamVals, which collects objects from linked values, system values, queries
 * and query instances, falls back to a parameter default, and turns tagged values into
 * AnalysisSimpleTypeValue entries. Other constructors fill the lists directly or keep only a COM
 * object, and callers then read the two lists or their combined count.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnalysisParameter
{
	/**
	 * True only when the parameter object's Group of Values property equals "Y"; every other path
	 * leaves it false.
	 */
	private boolean goV;
	private MegaObject value;
	private ArrayList<MegaObject> vals;
	private ArrayList<AnalysisSimpleTypeValue> simpleVals;
	private MegaRoot root;
	/**
	 * Set only by the COM-object constructor, which leaves both value lists null.
	 */
	private MegaCOMObject comObjectValue;
	
	/**
	 * One non-object value: Value holds the typed form and stringValue the ASCII text of the same
	 * value.
	 */
	public static class AnalysisSimpleTypeValue
	{
		private Object Value;
		private String Name = "";
		private String Type = "";
		private Object Id;
		private MegaRoot stvRoot;
		private String stringValue = "";
		
		public AnalysisSimpleTypeValue(MegaRoot root) { stvRoot = root; }
		public AnalysisSimpleTypeValue(MegaRoot root, Object value, String type) {stvRoot = root; Value = value; Type = type; }
		public Object getValue() { return Value; }
		public String getStringValue() { return stringValue; }
		public void setValue(Object value) { Value = value; }
		public void setStringValue(String value) { stringValue = value; }
		public String getName() { return Name; }
		public void setName(String value) { Name = value; }
		public String getType() { return Type; }
		public void setType(String value) { Type = value; }
		public Object getId() { return Id; }
		public void setId(Object value) { Id = value;  }
		public void setRoot(MegaRoot root) { stvRoot = root;  }
		public MegaRoot getRoot() { return stvRoot; }
	}
	
	public AnalysisParameter(MegaCOMObject paramera)
	{
		comObjectValue = paramera;
	}
	
	public AnalysisParameter(MegaObject paramVal)
	{
		value = paramVal;
		root = paramVal.getRoot();
		buildParamVals();
	}
	
	/**
	 * With debugFlag set the repository is not read: the given object becomes the only entry in
	 * the object list and the simple list stays empty.
	 */
	public AnalysisParameter(MegaObject megaObject, boolean debugFlag)
	{
		if (debugFlag)
		{
			value = megaObject;
			root = megaObject.getRoot();
			goV = false;
			vals =  new ArrayList<MegaObject>();
			simpleVals = new ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>();
			vals.add(megaObject);
		}
		else
		{
			value = megaObject;
			root = megaObject.getRoot();
			buildParamVals();
		}
	}
	
	/**
	 * An empty list leaves value and root null while both lists exist and are empty, so getCount
	 * returns 0.
	 */
	public AnalysisParameter(List<MegaObject> megaObjList)
	{
		vals = new ArrayList<MegaObject>();
		simpleVals = new ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>();
		if(megaObjList.size() > 0)
		{
			value = megaObjList.get(0);
			root = megaObjList.get(0).getRoot();
			goV = false;
			vals = new ArrayList<MegaObject>(megaObjList);
		}
	}
	
	public AnalysisParameter(AnalysisSimpleTypeValue megaObject)
	{
		root = megaObject.getRoot();
		goV = false;
		vals =  new ArrayList<MegaObject>();
		simpleVals = new ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>();
		simpleVals.add(megaObject);
	}
		
	/**
	 * Rebuilds both lists on each call; repository collections are 1-based, hence loops from 1 to
	 * size. Objects are appended in a fixed order: direct links, system values, query results,
	 * query instance selections, then defaults.
	 */
	private void buildParamVals()
	{
		vals = new ArrayList<MegaObject>();
		simpleVals = new ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>();
		goV = false;
		
		if (value.getProp("~Suo6X2or3XF0[Group of Values]").equals("Y"))
			goV = true;
		{
			//direct links
			MegaCollection vv = value.getCollection("~MM5O99cQ3b80[Analysis Value]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for(int i = 1; i <= vv.size(); i++)
				vals.add(vv.get(i).getType(null));
			
			//system parameter values
			vv = value.getCollection("~J50TYP7q9rE0[System Analysis Value]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for(int i = 1; i <= vv.size(); i++)
				vals.add(vv.get(i).getType(null));
			
			//query values
			vv = value.getCollection("~9)vnDXCn4P40[Analysis Value Query]");
			for(int i = 1; i <= vv.size(); i++)
			{
				MegaCollection qv = root.getCollection(vv.get(i).megaField(), "~Z20000000D60[Short Name]");
				for(int j = 1; j <= qv.size(); j++)
				{
					vals.add(qv.get(j).getType(null));
				}
			}
			
			//query instance values
			vv = value.getCollection("~fHBf2MQD6z60[Analysis Value Query Instance]");
			for(int i = 1; i <= vv.size(); i++)
			{
				// The selection text is read from the query instance's _Select property and
				// evaluated through the root.
				MegaCollection ll = root.getSelection(vv.get(i).getProp("~ZIXaICfyheJ0[_Select]"), "~Z20000000D60[Short Name]");
				for(int j = 1; j <= ll.size(); j++)
					vals.add(ll.get(j).getType(null));
			}
			
			MegaObject ap = value.getCollection("~d(HXXOuE3rT0[Valuated Analysis Parameter]").get(1);
			if (ap.exists())
			{
				// Defaults apply only when the four sources above produced no object; e.g.
				// "&CurrentUser" adds the current user's object, while any other "&Current" text
				// adds nothing.
				if (this.getValues().size() == 0)
				{
					String curParm = (String) ap.getProp("~MkWLAbrsKT53[ParameterDefaultValue]", "Internal");
					
					if(curParm != null && curParm.length() > 0)
					{
						if ((curParm.startsWith("&Current")))
						{
							switch(curParm)
							{
								case "&CurrentUser":
									vals.add(root.getObjectFromID(root.currentEnvironment().getCurrentUserID()));
									break;
								case "&CurrentProfile":
									vals.add(root.getObjectFromID(root.currentEnvironment().getCurrentProfileID()));
									break;
								case "&CurrentLanguage":
									vals.add(root.getObjectFromID(root.currentEnvironment().getCurrentLanguageID()));
									break;
							}
						}
					}
				}
				String fieldMultiplicity = (String) ap.getProp("~jG9g2Zwqo880[Multiplicity]", "INTERNAL");
				MegaCollection cc = ap.getCollection("~2TZ9Znqv9HW0[TaggedValue]");
				for(int i = 1; i <= cc.size(); i++)
				{
					// Any multiplicity other than "1" or "0..1" counts as multi-valued: each
					// tagged value yields one simple value per object in a linked collection.
					if ( (fieldMultiplicity.equals("1") || fieldMultiplicity.equals("0..1")) == false)
					{
						//_AtParameterization = Spr000000001=Query=O#PCUIJBJOfk0#For=obj\n
						String classID = cc.get(i).getProp("~eIXaJCfyhuJ0[_Parameterization]").split("Query=")[1].split("\n")[0];
						String charType = cc.get(i).getProp("~Q10000000f10[MetaAttribute Type]");
						MegaCollection cl = value.getCollection(classID, "~410000000H00[Order]", cc.get(i).megaUnnamedField());
						for(int j = 1; j <= cl.size(); j++)
						{ 
							AnalysisSimpleTypeValue val = new AnalysisSimpleTypeValue(root);
							MegaObject curObj = cl.get(j);
							simpleVals.add(val);
							
							val.setValue(curObj.getProp(cc.get(i).megaUnnamedField(), "INTERNAL"));
							val.setStringValue((String) curObj.getProp(cc.get(i).megaUnnamedField(), "ASCII"));
							// Name and Id come from the parameter object, so every value built
							// here shares them.
							val.setName(value.getProp("~210000000900[Name]"));
							val.setType(charType);
							val.setId(value.getID());
						}
					}
					else
					{
						//simple type
						AnalysisSimpleTypeValue val = new AnalysisSimpleTypeValue(root);
						simpleVals.add(val);
						val.setValue(value.getProp(cc.get(i).megaUnnamedField(), "INTERNAL"));
						val.setStringValue((String) value.getProp(cc.get(i).megaUnnamedField(), "ASCII"));
						val.setName(value.getProp("~210000000900[Name]"));
						val.setType(cc.get(i).getProp("~Q10000000f10[MetaAttribute Type]"));
						val.setId(value.getID());
						
						// A null value or an empty ASCII form triggers the default; a null or
						// empty default leaves the value as read.
						if ( (val.getValue() == null) || 
								(val.getStringValue() == null) ||
								(val.getStringValue().length() == 0))
						{
							//using default value
							String defValue = (String) ap.getProp("~MkWLAbrsKT53[ParameterDefaultValue]", "Internal");
							
							if (defValue != null)
							{
								if (defValue.length() > 0)
								{
									//special case for current date
									if (defValue.equals("&CurrentDate"))
									{
										// The date is taken when the parameter is built: the Date
										// goes in Value and the toolkit's formatted text in the
										// string form.
										Date val2 = Calendar.getInstance().getTime();
										val.setStringValue(root.currentEnvironment().toolkit().getDateFormat(val2, ""));
										val.setValue(val2);
									}
									else
									{
										val.setStringValue(defValue);
										val.setValue(this.getTypedValueFromString(defValue, 
												(String) cc.get(i).getProp("~Q10000000f10[_AtFormat]", "Internal")));
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Parses default text by format code, e.g. ("42", "L") gives Long 42 and ("true", "1") gives
	 * Boolean true; text not fitting a number format throws from the parse call.
	 */
	private Object getTypedValueFromString(String defValue, String atFormat)
	{
		switch(atFormat)
		{
		case "X":
			return defValue;
		case "1":
			return Boolean.parseBoolean(defValue);
		case "S":
			return Short.parseShort(defValue);
		case "L":
			return Long.parseLong(defValue);
		case "D":
			return new Date(defValue);
		case "F":
			return Float.parseFloat(defValue);
			// Unknown codes keep the text as a String, the same as "X".
			default:
				return defValue;
		}
	}
	
	public ArrayList<MegaObject> getValues() { return vals; }	
	public  ArrayList<AnalysisSimpleTypeValue> getSimpleValues() { return simpleVals; }
	/**
	 * Sums both lists, counting a null list as empty.
	 */
	public int getCount() 
	{ 
		int size = 0;
		if (simpleVals != null)
			size += simpleVals.size();
		if (vals != null)
			size += vals.size();
		return size; 
	}
	public boolean isGroupOfValues() { return goV; }
	public MegaObject getParameterObject() { return value; }
	public MegaCOMObject getParameterCOMObject() { return comObjectValue; }
}
