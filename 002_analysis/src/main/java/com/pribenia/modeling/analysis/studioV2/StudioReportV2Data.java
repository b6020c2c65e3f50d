package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.Comparator;

public class StudioReportV2Data
{

  // ===============================================================
  // Reusable content of type 'PICTURE'
  // ===============================================================
  /**
   * This class stores the properties of a picture content in the catalog
   */
  public static class ReportPictureView extends StudioReportV2.ReportReusableContent
  {
    private MegaObject     m_mgobjMetaPicture = null;

    /**
     * Constructor
     * @param metaReport The object holding the picture content
     */
    public ReportPictureView(MegaObject metaReport)
    {
      m_strReportReusableContentId = metaReport.getProp("~H20000000550[_HexaIdAbs]");
      m_tContent = StudioReportV2.TypeOfReusableContent.PICTURE;
      // Keeps the item that get(1) returns from the MetaPicture collection of the holding object.
      m_mgobjMetaPicture = metaReport.getCollection("~cTB9DwZ5M5zW[MetaPicture]", new Object[0]).get(1);
    }

    /**
     * Returns the picture linked to the reusable content in the catalogue
     * @return the linked picture
     */
    public MegaObject getMetaPicture()
    {
      return m_mgobjMetaPicture;
    }
  }

	/**
	 * This class provides a comparator to sort String
	 * This comparator handles plain values and the short names of objects
	 */
	public static class StringComparator implements Comparator<String>
	{
		/**
	   * The current MEGA root
	   */
	  private MegaRoot m_mgRoot = null;

	  /**
	   * Type of String to manage
	   */
	  private StudioReportV2.TypeOfItem m_tType = null;

	  /**
	   * Type of comparator
	   */
	  private StudioReportV2.TypeOfCompare m_tTypeOfCompare = null;

	  /**
	   * Fix the type of String to manage
	   * @param megaRoot The current MEGA root
	   * @param type Type of String to manage
	   * @param typeOfCompare Type of Comparator
	   */
	  public void setTypeOfItem(MegaRoot megaRoot, StudioReportV2.TypeOfItem type, StudioReportV2.TypeOfCompare typeOfCompare)
	  {
	  	// setTypeOfItem must be called before the comparator is used; compare() dereferences the
	  	// type and compare mode, so leaving them null throws a NullPointerException.
	  	m_mgRoot = megaRoot;
	  	m_tType = type;
	  	m_tTypeOfCompare = typeOfCompare;
	  }

	  /**
	   * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer 
	   * as the first argument is less than, equal to, or greater than the second.
	   * @param paramFirst The first object to be compared.
	   * @param paramSecond The second object to be compared.
	   * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
	   */
		public int compare(String paramFirst, String paramSecond)
		{
			String strFirstValue = "";
			String strSecondValue = "";
			MegaObject mgObjFirst = null;
			MegaObject mgObjSecond = null;

			// First element
			if (m_tType.equals(StudioReportV2.TypeOfItem.COLLECTION) || m_tType.equals(StudioReportV2.TypeOfItem.OBJECT))
			{
				// The strings being sorted are object ids without the leading '~', which is added
				// here to build the identifier passed to getObjectFromID.
				mgObjFirst = m_mgRoot.getObjectFromID("~"+paramFirst);
				mgObjSecond = m_mgRoot.getObjectFromID("~"+paramSecond);

				// When an object does not exist, its value stays the empty string, so it sorts
				// before every named object in ascending order and after them in descending order.
				// Such an object is also not released here.
				if (mgObjFirst.exists())
		    {
		    	strFirstValue = mgObjFirst.getProp("~Z20000000D60[Short Name]");
		    	mgObjFirst.release();
		    }

		    // Second element
		    if (mgObjSecond.exists())
		    {
		    	strSecondValue = mgObjSecond.getProp("~Z20000000D60[Short Name]");
		    	mgObjSecond.release();
		    }
			}
			else
					{
						// Specific values
						strFirstValue = paramFirst;
						strSecondValue = paramSecond;
					}

			// Any compare mode other than ASCENDING gives descending order. Both values are
			// lowercased, so "Apple" and "apple" compare equal (0).
			if (m_tTypeOfCompare.equals(StudioReportV2.TypeOfCompare.ASCENDING))
				return strFirstValue.toLowerCase().compareTo(strSecondValue.toLowerCase());
			else
				return strSecondValue.toLowerCase().compareTo(strFirstValue.toLowerCase());
		}
	}

	/**
	 * This class provides a comparator to sort a list into ascending order.
	 */
	public static class StringComparatorAsc implements Comparator<String>
	{
		/**
	   * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer 
	   * as the first argument is less than, equal to, or greater than the second.
	   * @param param1 The first object to be compared.
	   * @param param2 The second object to be compared.
	   * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
	   */
		public int compare(String param1, String param2)
		{
			// Lowercasing makes the order ignore case: plain compareTo puts "B" (66) before "a"
			// (97), but here "a" comes first.
			return param1.toLowerCase().compareTo(param2.toLowerCase());
		}
	}

	/**
	 * This class provides a comparator to sort a list into descending order.
	 */
	public static class StringComparatorDesc implements Comparator<String>
	{
		/**
	   * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer 
	   * as the first argument is less than, equal to, or greater than the second.
	   * @param param1 The first object to be compared.
	   * @param param2 The second object to be compared.
	   * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
	   */
		public int compare(String param1, String param2)
		{
			// Swapping the arguments reverses the ascending order. Strings that differ only by
			// case still return 0.
			return param2.toLowerCase().compareTo(param1.toLowerCase());
		}
	}

  /**
   * Builds the view with the picture
   * @param report
   * @param reportContainer
   * @param reportPictureView
   * @param strReportId
   */
  static final void buildReportPictureView(ReportContent report, StudioReportV2.ReportContainerSimpleOrGroup reportContainer, ReportPictureView reportPictureView, String strReportId)
  {
    // The view and its filter are added only when the picture exists. Otherwise the container
    // receives nothing.
    MegaObject metaPicture = reportPictureView.getMetaPicture();

    // Add the picture in the view located on line '1', column '1'
    if (metaPicture.exists())
    {
      Image image = new Image(metaPicture.megaField());           // Add the picture

      Dataset dataset = new Dataset("");                          // Add the dataset and two columns
      Dimension dimensionX = new Dimension("");
      Dimension dimensionY = new Dimension("");

      dataset.addDimension(dimensionX);
      dataset.addDimension(dimensionY);

      dimensionX.setSize(1);                                      // To force the display of the table
      dimensionY.setSize(2);

      dataset.addItem(image, "1,1");

      View view = new View(report.addDataset(dataset));           // Add the resulting view to the report
      view.addRenderer("~WCgdfMQqBzc1[table]");
      view.setEditable(false);                                    // Not editable
      // A border width of 0 shows the picture without a table border.
      view.addParameter("borderWidth", Integer.toString(0));
      reportContainer.addViewForContainerSimple(view);
      reportContainer.addHTMLFilterForView(null);                 // Add the filter in the container
    }
  }

}
