/*
 * Holds one typed report value, such as an integer, boolean, double, date, date range or
 * hour-minute-second triple, with its coordinates, level and orderable flag. The constructors set
 * a Class tag and the matching value, and getXML writes the tag's canonical name with a
 * comma-separated text. setType followed by setContent rebuilds the value from those two strings,
 * so setType must be called first.
 */
package com.pribenia.modeling.analysis.content;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class Value implements Item{
	/**
	 * The hour-minute-second triple is tagged Short[] while the value holds a short[], and a
	 * double with flags is tagged Object[].
	 */
	private Class type;
	private Object value;
	private String coords;
	private int level;
	private boolean isOrderable;
	/**
	 * Created on first use by getItemRenderer, so JSON output always has a renderer object.
	 */
	private ItemRenderer oItemRenderer = null;
	
	
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer()
	{
		if(oItemRenderer==null)
			oItemRenderer = new ItemRenderer();
		return oItemRenderer;
	}
	
	public Value(){
		isOrderable = false;
	}
	
	public Value(int val){
		type=Integer.class;
		value=val;
		isOrderable = false;
	}
	
	public Value(boolean val){
		type=Boolean.class;
		value=val;
		isOrderable = false;
	}
	
	public Value(Date date1,Date date2){
		type=Date[].class;
		value=new Date[]{date1,date2};
		isOrderable = false;
	}
	
	public Value(short h,short m,short s){
		type=Short[].class;
		value=new short[]{h,m,s};
		isOrderable = false;
	}
	
	public Value(double val,boolean appendPercentage){
		this(val,appendPercentage,false);
	}
	
	/**
	 * When either flag is true the value becomes {val, appendPercentage, appendValue}; for example
	 * Value(0.25, true) stores {0.25, true, false}.
	 */
	public Value(double val,boolean appendPercentage,boolean appendValue){
		isOrderable = false;
		if(appendPercentage || appendValue){
			type=Object[].class;
			value=new Object[]{val,appendPercentage,appendValue};
		}else{
			type=Double.class;
			value=val;
		}
	}
	
	/**
	 * Stores four elements with the third set to true; getXML writes only the first three, so the
	 * fourth is not in the XML.
	 */
	public Value(double val,Object dummy){
		isOrderable = false;
		type=Object[].class;
		value=new Object[]{val,false,true,dummy};
	}
	
	public Value(double val){
		this(val,false,false);
	}
	
	public Value(Date date){
		type=Date.class;
		value=date;
		isOrderable = false;
	}
	
	@JsonIgnore
	public String getXML()
	{
		// For example, a double with the percentage flag gives <value
		// type="java.lang.Object[]">0.25,true,false</value>.
		String strVal = value.toString();
		if (type.equals(Short[].class))
			strVal = ((short[]) value)[0] + "," + ((short[]) value)[1] + "," + ((short[]) value)[2]; 
		else if (value instanceof Date[])
			strVal = ((Date[]) value)[0].getTime() + "," + ((Date[]) value)[1].getTime(); 
		else if (value instanceof Date)
			strVal = String.valueOf(((Date) value).getTime());
		else if (type.equals(Object[].class))
			strVal = ((Object[]) value)[0] + "," + ((Object[]) value)[1] + "," + ((Object[]) value)[2];
		return "<value type=\"" + type.getCanonicalName() + "\">" + strVal + "</value>";
	}
	
	public void setCoords(String sCoords){
		this.coords=sCoords;
	}
	
	public void setLevel(int level){
		this.level=level;
	}
	
	public Class getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value)
	{
		// A list, such as a JSON array read back as an ArrayList, is stored as an Object[] to
		// match the array shapes the constructors create.
		if(value.getClass().equals(ArrayList.class)){
			this.value=((ArrayList) value).toArray();
		}else{
			this.value=value;
		}
	}
	
	public String getCoords() {
		return coords;
	}
	
	public int getLevel() {
		return level;
	}

	@JsonProperty("isOrderable")
	public boolean isOrderable() {
		return isOrderable;
	}
	
	public void setOrderable(boolean isOrderable) {
		this.isOrderable = isOrderable;
	}

	public void setType(String sType) {
		try {
			type = Class.forName(sType); 
		} 
		catch (ClassNotFoundException e) 
		{
			//array type names are not resolved by Class.forName
			if (sType.equals("java.util.Date[]"))
				type=Date[].class;
			else if (sType.equals("java.lang.Short[]"))
				type=Short[].class;
			else if (sType.equals("java.lang.Object[]"))
				type=Object[].class;
			else
				JOptionPane.showMessageDialog(null,"Setting type to [" + sType + "] failed\n"+e);
		}
	}

	public void setContent(String value2)
	{
		try
		{
			// Tries the tag's String constructor first, for example Integer("42"); if that fails,
			// it parses the comma-separated forms written by getXML.
			value=(Object) type.getConstructor(String.class).newInstance(value2);
		}
		catch(Exception e)
		{
			if (type.equals(Date[].class))
			{
				String strTemp = value2;
				String[] strTab = strTemp.split(",");
				
				
				long lDateDeb = Long.parseLong(strTab[0]);
				long lDateEnd = Long.parseLong(strTab[1]);
				Date oDateDeb = new Date(lDateDeb);
				Date oDateEnd = new Date(lDateEnd);

				value =new Date[]{oDateDeb,oDateEnd}; 
			}
			else if (type.equals(Short[].class))
			{
				String strTemp = value2;
				String[] strTab = strTemp.split(",");
				
				
				short shH = Short.parseShort(strTab[0]);
				short shM = Short.parseShort(strTab[1]);
				short shS = Short.parseShort(strTab[2]);

				value=new short[] {shH,shM,shS}; 
			}
			else if (type.equals(Object[].class))
			{
				// Expects three parts, for example "0.25,true,false" gives {0.25, true, false}.
				String[] strTab = value2.split(",");
				value=new Object[]{Double.parseDouble(strTab[0]),Boolean.parseBoolean(strTab[1]),Boolean.parseBoolean(strTab[2])};
			}
			else if (type.equals(Date.class))
				value=new Date(Long.parseLong(value2));
			else
			JOptionPane.showMessageDialog(null,"Instanciation to [" + type + "]\n" + e);
		}
		
	}
}
