package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaRoot;
import java.util.Calendar;
import java.util.Date;

public class StudioReportV2Toolbox
{
	/**
	 * Filter on one attribute of a graph link. Each of the three criteria is stored as a string,
	 * and "UNDEFINED" or "" means the criterion is unset.
	 */
	public static class ReportFilter
	{
		public enum TypeOfItemToolbox { COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, NUMDISPLAY, VARCHAR, STRING, OBJECT }

		private MegaRoot				m_mgRoot;	
		/**
		 * Numeric and date filters treat this as an upper bound. Text filters treat it as a
		 * required prefix.
		 */
		private String					m_strValueInferiorTo	= "UNDEFINED";
		/**
		 * Numeric and date filters treat this as a lower bound. Text filters treat it as a
		 * required suffix.
		 */
		private String					m_strValueSuperiorTo	= "UNDEFINED";
		/**
		 * Numeric and date filters need an exact match here. Text filters need a case-insensitive
		 * substring.
		 */
		private String					m_strValue	= "UNDEFINED";
		private TypeOfItemToolbox		m_tTypeOfItemToolbox;
		
		/**
		 * Hides the master, slave or arc of p_graphLink when p_strCompared fails a set criterion.
		 * It returns true only when a setter was called. Each later check runs only if no earlier
		 * one hid the item, so the set criteria combine with AND.
		 */
		private boolean isFilteredForProperty(StudioReportV2Graph.GraphSetLink p_graphLink, String p_strCompared, String p_strObjectToBeFiltered)
		{
			boolean  b_isFiltered	= false;
			boolean	b_alreadyTested	= false;
			
			// Number-like values are compared numerically unless the type is STRING or VARCHAR. In
			// that case "10" is compared as text.
			if (isDoubleValue (p_strCompared) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR))
			{
				double 	dbl_compared	= Double.parseDouble(p_strCompared);
				
				//cas ou il y a une valeur de filtre pour nombre argument "inferieur inclus"
				if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && isDoubleValue(m_strValueInferiorTo))
				{
					// Only values strictly below the bound stay shown. With a bound of "10", 9.5
					// is kept and 10 is hidden.
					if (dbl_compared >= Double.parseDouble(m_strValueInferiorTo)) 
					{
						if(p_strObjectToBeFiltered.equals("master"))
						{
							p_graphLink.setMasterDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("slave"))
						{
							p_graphLink.setSlaveDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("arc"))
						{
							p_graphLink.setArcDisplayed(false);
							b_isFiltered = true;						
						}
						
						// This is set even when p_strObjectToBeFiltered is not one of the three
						// known targets. Later checks are then skipped and the method still
						// returns false.
						b_alreadyTested = true;
					}
				}
					
				//cas ou il y a une valeur de filtre pour nombre argument "superieur inclus"
				if (!b_alreadyTested && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && isDoubleValue(m_strValueSuperiorTo))
				{
					// Only values strictly above the bound stay shown. With an upper bound of 10
					// and a lower bound of 5, the value 7 is kept, 3 is hidden here and 12 is
					// hidden by the check above.
					if (dbl_compared <= Double.parseDouble(m_strValueSuperiorTo)) 
					{
						if(p_strObjectToBeFiltered.equals("master"))
						{
							p_graphLink.setMasterDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("slave"))
						{
							p_graphLink.setSlaveDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("arc"))
						{
							p_graphLink.setArcDisplayed(false);
							b_isFiltered = true;	
						}
						
						b_alreadyTested = true;
					}
				}
							
				//cas ou la valeur est differente, il ne faut ni la prendre dans les inferieurs ni dans le superieurs
				if (!b_alreadyTested && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && isDoubleValue(m_strValue))
				{
					// This is exact double equality, so "2.0" matches a value of "2".
					if (dbl_compared != Double.parseDouble(m_strValue)) 
					{
						if(p_strObjectToBeFiltered.equals("master"))
						{	
							p_graphLink.setMasterDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("slave"))
						{
							p_graphLink.setSlaveDisplayed(false);
							b_isFiltered = true;
						}
						else if(p_strObjectToBeFiltered.equals("arc"))
						{
							p_graphLink.setArcDisplayed(false);
							b_isFiltered = true;
						}
						b_alreadyTested = true;
					}
				}
			}
			else if (!p_strCompared.equals(""))
			{
				// This branch handles non-empty text, and any non-empty value when the type is
				// STRING or VARCHAR.
				String 	str_compared	= p_strCompared;
				if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR))
					str_compared = p_strCompared.replaceAll("(\\r|\\n)", "");		//dans le cas d'un varchar, enlever le saut de ligne

				//cas ou il y a une valeur de filtre pour string argument
				if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && (!str_compared.toLowerCase().contains(m_strValue.toLowerCase())))
				{
					if(p_strObjectToBeFiltered.equals("master"))
					{	
						p_graphLink.setMasterDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("slave"))
					{
						p_graphLink.setSlaveDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("arc"))
					{
						p_graphLink.setArcDisplayed(false);
						b_isFiltered = true;
					}
					b_alreadyTested = true;
				}
				
				//cas ou il y a une valeur de filtre pour string argument "commence par"
				if (!b_alreadyTested && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && !str_compared.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase()))
				{
					if(p_strObjectToBeFiltered.equals("master"))
					{
						p_graphLink.setMasterDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("slave"))
					{
						p_graphLink.setSlaveDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("arc"))
					{
						p_graphLink.setArcDisplayed(false);	
						b_isFiltered = true;
					}
					b_alreadyTested = true;
				}
							
				//cas ou il y a une valeur de filtre pour string argument "finit par"
				if(!b_alreadyTested && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && !str_compared.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase()))
				{
					if(p_strObjectToBeFiltered.equals("master"))
					{
						p_graphLink.setMasterDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("slave"))
					{
						p_graphLink.setSlaveDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("arc"))
					{
						p_graphLink.setArcDisplayed(false);	
						b_isFiltered = true;
					}
				}
			}
			else
			{
				//si string ou nombre vide et qu'on a une valeur differente , inferieur ou superieur d'un caractère qui n'est pas l'attribut, le filtrer du graphe
				if (( (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) || (!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals(""))|| (!this.m_strValueSuperiorTo.equals("UNDEFINED") &&!this.m_strValueSuperiorTo.equals("") ))	)
				{
					if(p_strObjectToBeFiltered.equals("master"))
					{	
						p_graphLink.setMasterDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("slave"))
					{
						p_graphLink.setSlaveDisplayed(false);
						b_isFiltered = true;
					}
					else if(p_strObjectToBeFiltered.equals("arc"))
					{
						p_graphLink.setArcDisplayed(false);		
						b_isFiltered = true;
					}
				}
			}
				
			// Value is false when nothing was hidden, including when no criterion is set.
			return b_isFiltered;
		}
				
		/**
		 * Date version of the property filter, with the same AND chaining of criteria and the same
		 * hide targets.
		 */
		private boolean isFilteredForDate(StudioReportV2Graph.GraphSetLink p_graphLink, String p_strCompared, String p_strObjectToBeFiltered)
		{
		   boolean     b_isFiltered = false;
					
		   if (!p_strCompared.equals(""))
		   {
		       String strAspectedFormat = "yyyy/mm/dd";
		       //cas ou l'attribut est une date correctement formée
		       Calendar calHour = getDateFromValueString(this.m_mgRoot, p_strCompared, strAspectedFormat);
		       // An attribute that does not parse as a date is never hidden.
		       if(calHour != null)
		       {
		          Calendar calInferior    = null;
		          Calendar calSuperior    = null;
		          Calendar calMother      = null;
		          Date     dateHour       = calHour.getTime();
		          Date     dateInferior   = null;
		          Date     dateSuperior   = null;
		       
		          //parse les inferieurs vers date
		          if(!this.m_strValueInferiorTo.equals("UNDEFINED"))
		          {
		             calInferior = getDateFromValueString(this.m_mgRoot, this.m_strValueInferiorTo, strAspectedFormat);
		             if(calInferior != null)
		                dateInferior = calInferior.getTime();
		          }
		          //parse les superieurs vers date
		          if(!this.m_strValueSuperiorTo.equals("UNDEFINED"))
		          {
		             calSuperior = getDateFromValueString(this.m_mgRoot, this.m_strValueSuperiorTo, strAspectedFormat);
		             if(calSuperior != null)
		                dateSuperior = calSuperior.getTime();
		          }
		          //parse la mother vers calendrier
		          if(!this.m_strValue.equals("UNDEFINED"))
		          {
		             calMother   = getDateFromValueString(this.m_mgRoot, this.m_strValue, strAspectedFormat);
		          }
		       
		          boolean  b_alreadyTested = false;
		       
		          //cas ou il y a une valeur de filtre pour date argument "inferieur inclus"
		          if (!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals("") && null != dateInferior && !dateHour.before(dateInferior))
		          {
		              if(p_strObjectToBeFiltered.equals("master"))
		              {
		                 p_graphLink.setMasterDisplayed(false);
		                 b_isFiltered = true;
		              }
		              else if(p_strObjectToBeFiltered.equals("slave"))
		              {
		                 p_graphLink.setSlaveDisplayed(false);
		                 b_isFiltered = true;
		              }
		              else if(p_strObjectToBeFiltered.equals("arc"))
		              {
		                 p_graphLink.setArcDisplayed(false);
		                 b_isFiltered = true;
		              }
		       
		              b_alreadyTested = true;
		          }
				
		          //cas ou il y a une valeur de filtre pour date argument "superieur inclus"
		          if (!b_alreadyTested && !this.m_strValueSuperiorTo.equals("UNDEFINED") && !this.m_strValueSuperiorTo.equals("") && null != dateSuperior && !dateHour.after(dateSuperior))
		          {
		              if(p_strObjectToBeFiltered.equals("master"))
		              {
		                  p_graphLink.setMasterDisplayed(false);
		                  b_isFiltered = true;
		              }
		              else if(p_strObjectToBeFiltered.equals("slave"))
		              {
		                  p_graphLink.setSlaveDisplayed(false);
		                  b_isFiltered = true;
		              }
		              else if(p_strObjectToBeFiltered.equals("arc"))
		              {
		                  p_graphLink.setArcDisplayed(false);
		                  b_isFiltered = true;
		              }
		       
		              b_alreadyTested = true;
		          }
							
		          //cas ou la valeur est differente, il ne faut ni la prendre dans les inferieurs ni dans le superieurs
		          if (!b_alreadyTested && !this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("") && null != dateHour && null != calMother)
		          {
		              // Day, month and year are compared one field at a time. Any difference hides
		              // the item and time of day is ignored. For example, 2020/03/05 against
		              // 2021/03/05 is hidden by the year test.
		              if (calHour.get(Calendar.DAY_OF_MONTH) != calMother.get(Calendar.DAY_OF_MONTH))
		              {
		                  if(p_strObjectToBeFiltered.equals("master"))
		                  {
		                      p_graphLink.setMasterDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("slave"))
		                  {
		                      p_graphLink.setSlaveDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("arc"))
		                  {
		                      p_graphLink.setArcDisplayed(false);
		                      b_isFiltered = true;
		                  }
		              }
		              else if (calHour.get(Calendar.MONTH) != calMother.get(Calendar.MONTH))
		              {
		                  if(p_strObjectToBeFiltered.equals("master"))
		                  {	
		                      p_graphLink.setMasterDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("slave"))
		                  {
		                      p_graphLink.setSlaveDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("arc"))
		                  {
		                      p_graphLink.setArcDisplayed(false);
		                      b_isFiltered = true;
		                  }
		              }
		              else if (calHour.get(Calendar.YEAR) != calMother.get(Calendar.YEAR))
		              {
		                  if(p_strObjectToBeFiltered.equals("master"))
		                  {	
		                      p_graphLink.setMasterDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("slave"))
		                  {
		                      p_graphLink.setSlaveDisplayed(false);
		                      b_isFiltered = true;
		                  }
		                  else if(p_strObjectToBeFiltered.equals("arc"))
		                  {
		                      p_graphLink.setArcDisplayed(false);
		                      b_isFiltered = true;
		                  }
		              }
		          }
		       }
		    }
		             
		    else
		    {
		       //si date vide et qu'on a une valeur differente , inferieur ou superieur d'un caractère ou qui n'est pas inclue a "mother", filtrer dans le graphe
		       if (( (!this.m_strValueInferiorTo.equals("UNDEFINED") && !this.m_strValueInferiorTo.equals("")) || (!this.m_strValueSuperiorTo.equals("UNDEFINED") &&!this.m_strValueSuperiorTo.equals("")) || (!this.m_strValue.equals("UNDEFINED") && !this.m_strValue.equals("")) )	)
		       {
		          if(p_strObjectToBeFiltered.equals("master"))
		          {	
		             p_graphLink.setMasterDisplayed(false);
		             b_isFiltered = true;
		          }
		          else if(p_strObjectToBeFiltered.equals("slave"))
		          {
		             p_graphLink.setSlaveDisplayed(false);
		             b_isFiltered = true;
		          }
		          else if(p_strObjectToBeFiltered.equals("arc"))
		          {
		             p_graphLink.setArcDisplayed(false);
		             b_isFiltered = true;
		          }
		       }
		    }
		    
		    return b_isFiltered;
		}
	}
}
