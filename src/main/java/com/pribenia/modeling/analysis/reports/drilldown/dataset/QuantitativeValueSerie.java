package com.pribenia.modeling.analysis.reports.drilldown.dataset;

import com.pribenia.modeling.api.MegaObject;

/**
 * 
 * <p>
 * Title: Quantitative Value Serie
 * </p>
 * <p>
 * Description: Help to handle quantative series. They are composed of a
 * serie field and a compute field.
 * </p>
 */

public class QuantitativeValueSerie
{
	/**
	 * The real name of the serie.
	 */
	private String serieName = "";
	/**
	 * The mega.ini field of the serie.
	 */
	private String serieMegaField = "";
	/**
	 * The IDAbstract of the serie.
	 */
	private String serieIdAbs = "";
	/**
	 * The real name of the operator.
	 */
	private String computeName = "";
	/**
	 * The mega.ini field of the computing operator.
	 */
	private String computeMegaField = "";
	/**
	 * The IDAbstract of the computing operator.
	 */
	private String computeIdAbs = "";
	
	/**
	 * Holds the real transformation operator.
	 */
	private String computeRealOperator = "";

	/**
	 * All fields start as "", so a slot that never receives a serie and a compute stays invalid.
	 */
	public QuantitativeValueSerie()
	{

	}

	/**
	 * Set the values for the serie.
	 * 
	 * @param serie : The serie.
	 */
	public void setSerie(MegaObject serie)
	{
		// Reads the short name for the chart label, the field used in the transformation, and the
		// absolute identifier.
		this.serieName = serie.getProp("~Z20000000D60[Shortname]");
		this.serieMegaField = serie.megaUnnamedField();
		this.serieIdAbs = serie.getProp("~310000000D00[Absolute Identifier]");
	}

	/**
	 * Set the values for the compute operator.
	 * 
	 * @param operator : the compute operator as selected in the user
	 *            interface.
	 */
	public void setCompute(MegaObject operator)
	{
		this.computeName = operator.getProp("~Z20000000D60[Shortname]");
		this.computeMegaField = operator.megaUnnamedField();
		this.computeIdAbs = operator.getProp("~310000000D00[Absolute Identifier]");
		// The operator passed to the transformation comes from the object's identity, not its
		// name; an unrecognised operator gives "".
		this.computeRealOperator = giveTranformationOperator(operator);
	}

	/**
	 * Return the name of the serie.
	 * 
	 * @return Shortname
	 */
	public String getSerieName()
	{
		return this.serieName;
	}

	/**
	 * Return the mega.ini name of the serie.
	 * 
	 * @return mega.ini name
	 */
	public String getSerieMegaField()
	{
		return this.serieMegaField;
	}

	/**
	 * Return the IDAbstract of the serie.
	 * 
	 * @return IDAbstract
	 */
	public String getSerieIdAbs()
	{
		return this.serieIdAbs;
	}

	/**
	 * Return the name of the computing operator.
	 * 
	 * @return shortname
	 */
	public String getComputeName()
	{
		return this.computeName;
	}

	/**
	 * Return the mega.ini name of the computing operator.
	 * 
	 * @return mega.ini name
	 */
	public String getComputeMegaField()
	{
		return this.computeMegaField;
	}
	
	/**
	 * Return the IDAbstract of the comuting operator.
	 * 
	 * @return IDAbstract
	 */
	public String getComputeIdAbs()
	{
		return this.computeIdAbs;
	}
	
	/**
	 * Return the real transformation operator.
	 * 
	 * @return real transformation operator
	 */
	public String getComputeRealOperator()
	{
		return this.computeRealOperator;
	}

	/**
	 * Check if the serie is valid or not.
	 * 
	 * @return true if serie is valid, else false
	 */
	public boolean isSerieValid()
	{
		// Both the serie and the compute must be set. A valid serie can still carry an empty real
		// operator if the compute was not recognised.
		if (this.serieMegaField.equals("") || this.computeMegaField.equals(""))
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Return the transformation operator from a compute;
	 * @param compute
	 * @return the operator name, or an empty string if the compute is unknown
	 */
	private String giveTranformationOperator(MegaObject compute){
		
		// We check the meta data of the model.
		if(compute.sameID("~UNCaG4vYITDD[X]")){
			// Only these five operators are recognised; any other compute maps to "".
			return "AVG";
		} else if(compute.sameID("~VKCax7vYInID[X]")) {
			return "SUM";
		}  else if(compute.sameID("~gMCah8vYIPOD[X]")) {
			return "MIN";
		} else if(compute.sameID("~rKCaU9vYIvTD[X]")) {
			return "MAX";
		}  else if(compute.sameID("~0FGtwcFCLDO9[X]")) {
			return "COUNT";
		} else {
			return "";
		}
	}
	
}
