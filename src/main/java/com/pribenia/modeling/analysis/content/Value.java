package com.pribenia.modeling.analysis.content;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * A value for a reporting document.
 * 
 * 
 */
public class Value implements Item
{

	/**
	 * This holds the runtime class of value. setType accepts only classes in CONTENT_TYPES.
	 */
	private Class type;// Object or one primitive type class
	/**
	 * Jackson wraps the value in an object keyed by subtype name, e.g. {"Double":2.5}.
	 */
	@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.WRAPPER_OBJECT, property="value")
	@JsonSubTypes(value={
			@JsonSubTypes.Type(value=Date.class,name="Date"),
			@JsonSubTypes.Type(value=Integer.class,name="Integer"),
			@JsonSubTypes.Type(value=Boolean.class,name="Boolean"),
			@JsonSubTypes.Type(value=Short[].class,name="Short[]"),
			@JsonSubTypes.Type(value=Object[].class,name="Object[]"),
			@JsonSubTypes.Type(value=Date[].class,name="Date[]"),
			@JsonSubTypes.Type(value=Double.class,name="Double")})
	private Object value;
	private boolean isOrderable;
	private String coords;
	private int level;
	
	private static final Class[] CONTENT_TYPES = {
			Double.class, Integer.class, Boolean.class, Date.class,
			Date[].class, Short[].class, Object[].class};
	
	/**
	 * Constructs a value containing a double number. 
	 * @param value The double number
	 */
	public Value(double value)
	{
		this(value,false,false);
	}
	

	/**
	 * Uses the same layout as the three-argument form, with isInteger false and isMemory true,
	 * plus obj as a fourth element.
	 */
	public Value(double value,Object obj)
	{
		this.isOrderable = false;
		this.type = Object[].class;
		this.value = new Object[]{value,false,true,obj};
	}
	
	/**
	 * Constructs a value containing a double number. 
	 * @param value The double number
	 * @param isInteger True if the double value should be interpreted as an integer when rendering
	 */
	public Value(double value, boolean isInteger)
	{
		this(value,isInteger,false);
	}
	
	/**
	 * Constructs a value containing a double number. 
	 * @param value The double number
	 * @param isInteger True if the double value should be interpreted as an integer when rendering
	 * @param isMemory True if the double value represents a memory amount when rendering
	 */
	public Value(double value, boolean isInteger, boolean isMemory)
	{
		this.isOrderable = false;
		// If either flag is set, the value becomes {value, isInteger, isMemory}. For example
		// Value(3.0, true) stores {3.0, true, false} typed as Object[].
		if(isInteger || isMemory)
		{
			this.type = Object[].class;
			this.value = new Object[]{value, isInteger, isMemory};
		}
		else
		{
			this.type = Double.class;
			this.value = value;
		}
	}
	
	/**
	 * Constructs a value containing an integer. 
	 * @param value The integer
	 */
	public Value(int value)
	{
		this.type = Integer.class;
		this.value = value;
		this.isOrderable = false;	
	}
	
	/**
	 * Constructs a value containing a boolean. 
	 * @param value The boolean
	 */
	public Value(boolean value)
	{
		this.type = Boolean.class;
		this.value = value;
		this.isOrderable = false;
	}
	
	/**
	 * Constructs a value containing a couple of dates. 
	 * @param from The earliest date 
	 * @param to The latest date
	 */
	public Value(Date from, Date to)
	{
		this.type = Date[].class;
		this.value = new Date[]{from,to};
		this.isOrderable = false;
	}
	
	/**
	 * Constructs a value containing a triplet of short. 
	 * @param value1 The first value of the triplet
	 * @param value2 The second value of the triplet
	 * @param value3 The third value of the triplet
	 */
	public Value(short value1, short value2, short value3)
	{
		this.type = Short[].class;
		this.value = new Short[]{value1,value2,value3};
		this.isOrderable = false;
	}
	
	/**
	 * Constructs a Value containing a date representing the input value parameter
	 * 
	 * @param value Date indicating the date of the value to be represented 
	 */
	public Value(Date value)
	{
		this.type = Date.class;
		this.value = value;
		this.isOrderable = false;
	}
	
	/**
	 * Constructs an Empty Value
	 */
	public Value()
	{
		// type and value stay null, so getXML fails until both are set.
		this.isOrderable = false;
	}

	public String getCoords()
	{
		return this.coords;
	}
	
	public int getLevel()
	{
		return this.level;
	}

	@JsonIgnore
	public String getXML()
	{
		String xml = "";
		String valueString = value.toString();
		// (short)255,0,10 gives <value type="java.lang.Short[]">255,0,10</value>. A Date pair is
		// written as epoch milliseconds "from,to".
		if(type.equals(Short[].class))
		{
			valueString = ((Short[])value)[0] + "," + ((Short[])value)[1] + "," + ((Short[])value)[2];
		}
		else if(value instanceof Date[])
		{
			valueString = ((Date[])value)[0].getTime() + "," + ((Date[])value)[1].getTime();
		}
		else if(value instanceof Date)
		{
			valueString = String.valueOf(((Date)value).getTime());
		}
		else if(type.equals(Object[].class))
		{
			Object[] parts = (Object[])value;
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < parts.length; i++)
			{
				if(i > 0)
					sb.append(",");
				sb.append(parts[i]);
			}
			valueString = sb.toString();
		}
		// The canonical name is written here, and setType also accepts it, so setContent can read
		// the XML back.
		xml = "<value type=\"" + this.type.getCanonicalName() + "\">" + valueString + "</value>";
		return xml;
	}

	public void setCoords(String sCoords)
	{
		this.coords = sCoords;
	}

	public void setLevel(int level)
	{
		this.level = level;
		
	}
	
	public Class getType()
	{
		return this.type;
	}

	public Object getValue()
	{
		return this.value;
	}
	
	public void setValue(Object value)
	{
		
		// Only an exact ArrayList is converted to Object[], and subclasses are stored as they are.
		// A null argument throws.
		if(value.getClass().equals(ArrayList.class))
		{
			this.value = ((ArrayList)value).toArray();
		}
		else
		{
			this.value = value;	
		}
		
	}
	
	
	private ItemRenderer oItemRenderer = null;
	
	@JsonProperty(value = "oItemRenderer")
	public ItemRenderer getItemRenderer()
	{
		if(this.oItemRenderer == null)
		{
			oItemRenderer = new ItemRenderer();
		}
		return oItemRenderer;	
	}
	
	@JsonProperty(value = "isOrderable")
	public boolean isOrderable()
	{
		return this.isOrderable;
	}

	public void setOrderable(boolean bOrderable)
	{
		this.isOrderable = bOrderable;
	}


	public void setType(String sType)
	{
		for (Class candidate : CONTENT_TYPES)
		{
			// Accepts either the binary name (e.g. "[Ljava.lang.Short;") or the canonical name
			// (e.g. "java.lang.Short[]").
			if (candidate.getName().equals(sType) || candidate.getCanonicalName().equals(sType))
			{
				this.type = candidate;
				return;
			}
		}
		// On an unknown name the previous type is kept and only a dialog is shown.
		JOptionPane.showMessageDialog(null,"Setting type to ["+sType+"] failed\n"+new ClassNotFoundException(sType));
	}

	public void setContent(String sObject)
	{
		try {
			// setType must have been called first. Double, Integer and Boolean parse through
			// a String constructor, and dates (epoch milliseconds) and array types fall through to the catch.
			Constructor constructor = type.getConstructor(String.class);
			this.value = constructor.newInstance(sObject);
		} catch (Exception e) {
			if(this.type.equals(java.util.Date[].class))
			{
				// Expects "millis,millis". With fewer parts or a bad number the exception escapes
				// from the catch block.
				String[] s = sObject.split(",");
				long date1 = Long.parseLong(s[0]);
				long date2 = Long.parseLong(s[1]);
				Date d1 = new Date(date1);
				Date d2 = new Date(date2);
				this.value = new Date[]{d1,d2};
			}
			else if(this.type.equals(java.lang.Short[].class))
			{
				// Expects "a,b,c", each within -32768..32767. Values out of range or missing throw
				// out of this method.
				String[] s = sObject.split(",");
				short value1 = Short.parseShort(s[0]);
				short value2 = Short.parseShort(s[1]);
				short value3 = Short.parseShort(s[2]);
				this.value = new Short[]{value1,value2,value3};
			}
			else if(this.type.equals(java.lang.Object[].class))
			{
				// Expects "value,isInteger,isMemory", any further parts are kept as strings.
				String[] s = sObject.split(",");
				Object[] parts = new Object[s.length];
				for(int i = 0; i < s.length; i++)
					parts[i] = i == 0 ? (Object)Double.valueOf(s[i]) : i < 3 ? (Object)Boolean.valueOf(s[i]) : s[i];
				this.value = parts;
			}
			else if(this.type.equals(java.util.Date.class))
			{
				this.value = new Date(Long.parseLong(sObject));
			}
			else
				JOptionPane.showMessageDialog(null,"Instanciation to ["+this.type+"]\n"+e);
		}
	}
	

	
}
