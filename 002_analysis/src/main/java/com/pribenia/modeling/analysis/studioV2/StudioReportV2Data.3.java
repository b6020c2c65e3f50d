package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data classes for the Studio report
 */
public class StudioReportV2Data
{
	
	/**
	 * Fills the row and column items with the objects and the key of each level of the matrix
	 */
	private static void computeValueForEachCell		(	MegaRoot 										jvobjMegaRoot,
														List<ReportCell> 								m_lCells,
														List<ReportMatrixRowOrColumn> 					lReportMatrixRow,
														List<ReportMatrixRowOrColumn> 					lReportMatrixColumn,
														List<RowAndColumnItem>							m_lRowCellsItems,
														List<RowAndColumnItem>							m_lColumnCellsItems,
														int												m_iNbRows,
														int												m_iNbColumns)
	{
		int iRepeat = 0;
		int iRowRepeat = 0;
		int iNbSortedKeys = 0;
		List<MegaObject> lMegaObject = null;
		int iRow = 0;	
		int iColumn = 0;
		
		ReportMatrixRowOrColumn 			jvobjReportMatrixRow 		= null;	
		ReportMatrixRowOrColumn 			jvobjReportMatrixColumn 	= null;	
		
		ErrorLogFormater 					jvobjErrMgt 	 			= new ErrorLogFormater ();
		
		jvobjErrMgt.openSession (jvobjMegaRoot);
		for (int iRowLevel = 0 ; iRowLevel < lReportMatrixRow.size () ; iRowLevel ++)
		{
			jvobjReportMatrixRow = lReportMatrixRow.get (iRowLevel);
			iNbSortedKeys = jvobjReportMatrixRow.getSortedKey ().size ();
			
			// each key of this level is repeated once for every combination of the lower levels
			iRowRepeat = 1;
			if (lReportMatrixRow.size () > 1 && iRowLevel < lReportMatrixRow.size () -1)
			{
				for (int iRepeatRow = iRowLevel+1 ; iRepeatRow < lReportMatrixRow.size () ; iRepeatRow ++)
				{
					// iRowRepeat is the product of the key counts of all lower levels. With levels
					// of 2 and 3 keys, each level 0 key repeats 3 times and each level 1 key once,
					// so rows read (A,x)(A,y)(A,z)(B,x)(B,y)(B,z).
					iRowRepeat = iRowRepeat * lReportMatrixRow.get (iRepeatRow).getSortedKey ().size ();
				}
			}
		
			// The key pattern is replayed until all rows are filled. m_iNbRows is expected to be a
			// multiple of the key count times iRowRepeat, because the inner loops do not check the
			// bound.
			for (  iRow = 0 ; iRow < m_iNbRows ; )
			{
				for (int i = 0; i < iNbSortedKeys; i++)
				{
					String strKey = jvobjReportMatrixRow.getSortedKey ().get (i);
					lMegaObject = jvobjReportMatrixRow.getRowOrColObject ().get (strKey);
					
					for (int iR = 0 ; iR < iRowRepeat; iR ++ )
					{
						// The list is copied because findCommonObjects later calls retainAll on an
						// item's first list. Sharing the level's own list would shrink it for
						// every other row that uses the same key.
						m_lRowCellsItems.get (iRow).updateItem (new ArrayList<MegaObject> (lMegaObject));
						// Keys are added level by level, so index n of each item's key list is
						// level n, and getSpans relies on that. The span of 1 is replaced in
						// getSpans.
						m_lRowCellsItems.get (iRow).addKeyAndSpan (strKey,1);						
						iRow ++;
					}
				}
			}
		}
		
		
		for (int iColumnLevel = 0 ; iColumnLevel < lReportMatrixColumn.size () ; iColumnLevel ++)
		{
			jvobjReportMatrixColumn = lReportMatrixColumn.get (iColumnLevel);
			iNbSortedKeys = jvobjReportMatrixColumn.getSortedKey ().size ();
			
			iRowRepeat = 1;
			if (lReportMatrixColumn.size () > 1 && iColumnLevel < lReportMatrixColumn.size () -1)
			{
				for (int iRepeatRow = iColumnLevel+1 ; iRepeatRow < lReportMatrixColumn.size () ; iRepeatRow ++)
				{
					iRowRepeat = iRowRepeat * lReportMatrixColumn.get (iRepeatRow).getSortedKey ().size ();
				}
			}
					
			for (  iColumn = 0 ; iColumn < m_iNbColumns ; )
			{
				for (int i = 0; i < iNbSortedKeys; i++)
				{
					String strKey = jvobjReportMatrixColumn.getSortedKey ().get (i);
					lMegaObject = jvobjReportMatrixColumn.getRowOrColObject ().get (strKey);
					
					for (int iR = 0 ; iR < iRowRepeat; iR ++ )
					{
						// Report cells vary fastest: each key combination gets one column per
						// cell, so m_iNbColumns is expected to be the key product times
						// m_lCells.size(). One level with keys a,b and two cells gives
						// (a,c1)(a,c2)(b,c1)(b,c2).
						for (ReportCell jvobjCell : m_lCells)
						{
							m_lColumnCellsItems.get (iColumn).updateItem (new ArrayList<MegaObject> (lMegaObject));
							
							m_lColumnCellsItems.get (iColumn).setReportCell(jvobjCell);
							m_lColumnCellsItems.get (iColumn).addKeyAndSpan (strKey,1);
							iColumn ++; 
						}
					}
				}
			}
		}
		
		 jvobjErrMgt.closeSession ();
		 
	}
	
	
	
	/**
	 * Computes the span of each key: consecutive items sharing the same key and the same parent key are merged
	 */
	private static void getSpans 					(	List<RowAndColumnItem>							m_lRowCellsItems,
														List<RowAndColumnItem>							m_lColumnCellsItems, 
														int 											m_iNbRows,
														int 											m_iNbColumns,
														int 											iRowLevels, 
														int 											iColumnLevels)
	{		
		int iCompSpan = 1;
		String m_strNextCellValue = null;
		String m_strPreviousCellKey = null;
		String m_strNextCellKey = null;
		
		String m_strCurrentCellKey = null;
		
		Map<String,Integer>  mapSpans = null;
		
		for (int iCol = 0 ; iCol < iRowLevels ; iCol ++)
		{
			mapSpans = new HashMap<String, Integer> ();
			iCompSpan = 1;
			for (int iRow = 0 ; iRow < m_iNbRows ; iRow ++)
			{
				
				m_strNextCellValue = "";
				m_strPreviousCellKey = "";
				 
				m_strCurrentCellKey = m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol).m_strKey;
				if (iCol > 0)
				{
					m_strPreviousCellKey = m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol-1).m_strKey;
				}
				
				// This sentinel makes the last row always close its run.
				m_strNextCellKey =  "novalue";
				if (iRow < m_iNbRows -1)
				{
					m_strNextCellKey = m_lRowCellsItems.get (iRow+1).getKeyAndSpan (iCol).m_strKey;
					
					if (iCol > 0)
					{
						m_strNextCellValue = m_lRowCellsItems.get (iRow+1).getKeyAndSpan (iCol-1).m_strKey;
					}
				}
					
				// A row joins the current run only if the next row has the same key at this level
				// and the same key at the level just above. Higher ancestors are not compared.
				if (m_strCurrentCellKey.equals(m_strNextCellKey) && m_strPreviousCellKey.equals(m_strNextCellValue))
				{
					iCompSpan = iCompSpan + 1;
				}
				else
				{
					for (int i = 0 ; i < iCompSpan ; i ++)
					{
						int iFirst = iRow - iCompSpan + 1;
						// Every row of the finished run is recorded under "index_key" with the run
						// length. For example, keys A,A,B give 0_A=2, 1_A=2 and 2_B=1.
						mapSpans.put ((iFirst+i)+"_"+m_strCurrentCellKey, iCompSpan);
					}
					
					m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol).m_iSpan = iCompSpan;
					
					iCompSpan = 1;
				
				}
			}
			
			for (int iRow = 0 ; iRow < m_iNbRows ; iRow ++)
			{
				// This second pass gives every row of a run the run length, not just the last row
				// set above.
				m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol).m_iSpan =  mapSpans.get (iRow+"_"+m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol).m_strKey);
			}
		}
		
		
		for (int iRow = 0 ; iRow < iColumnLevels ; iRow ++)
		{
			mapSpans = new HashMap<String, Integer> ();
			iCompSpan = 1;
			for (int iCol = 0 ; iCol < m_iNbColumns ; iCol ++)
			{
				
				m_strNextCellValue = "";
				m_strPreviousCellKey = "";
				 
				m_strCurrentCellKey = m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow).m_strKey;
				if (iRow > 0)
				{
					m_strPreviousCellKey = m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow-1).m_strKey;
				}
				
				m_strNextCellKey =  "novalue";
				if (iCol < m_iNbColumns -1)
				{
					m_strNextCellKey = m_lColumnCellsItems.get (iCol+1).getKeyAndSpan (iRow).m_strKey;
					
					if (iRow > 0)
					{
						m_strNextCellValue = m_lColumnCellsItems.get (iCol+1).getKeyAndSpan (iRow-1).m_strKey;
					}
				}
					
				if (m_strCurrentCellKey.equals(m_strNextCellKey) && m_strPreviousCellKey.equals(m_strNextCellValue))
				{
					iCompSpan = iCompSpan + 1;
				}
				else
				{
					
					for (int i = 0 ; i < iCompSpan ; i ++)
					{
						int iFirst = iCol - iCompSpan + 1;
						mapSpans.put ((iFirst+i)+"_"+m_strCurrentCellKey, iCompSpan);
					}
					
					m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow).m_iSpan = iCompSpan;
					
					iCompSpan = 1;
				
				}
			}
			
			for (int iCol = 0 ; iCol < m_iNbColumns ; iCol ++)
			{
				m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow).m_iSpan =  mapSpans.get (iCol+"_"+m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow).m_strKey);
			}
			
		}
	}
	
	
	private static void getCommonObjects 			(	List<RowAndColumnItem>							m_lRowCellsItems,
														List<RowAndColumnItem>							m_lColumnCellsItems, 
														int 											m_iNbRows,
														int 											m_iNbColumns)
	{
		// This must run after computeValueForEachCell has filled every item's object lists.
		for (int iRow = 0 ; iRow < m_iNbRows ; iRow ++)
		{
			m_lRowCellsItems.get (iRow).findCommonObjects ();
		}
		
		for (int iColumn = 0 ; iColumn < m_iNbColumns ; iColumn ++)
		{
			m_lColumnCellsItems.get (iColumn).findCommonObjects ();
		}
	}
	
	
	public static class KeyAndSpan
	{
		public String	m_strKey = null;
		public int		m_iSpan  = 0;
		
		public KeyAndSpan (String strKey, int iSpan)
		{
			m_strKey = strKey;
			m_iSpan  = iSpan ; 
		}
	}
	
	/** A table row or column: the objects and the key of each level */
	public static class RowAndColumnItem
	{
		private List<List<MegaObject>> 				m_lAbstractObjets 		   		= new ArrayList<List<MegaObject>> ();
		private List<MegaObject> 					m_lCommonAbstractObjets 	  	= new ArrayList<MegaObject> ();
		private ReportCell 							m_jvobjMatrixCell 				= null;
		private List<KeyAndSpan>					m_lKeyAndSpan					= new ArrayList<KeyAndSpan> ();

		
		public void addKeyAndSpan (String strKey, int iSpan)
		{
			m_lKeyAndSpan.add (new KeyAndSpan (strKey, iSpan));
		}
		
		public KeyAndSpan getKeyAndSpan (int iIndex)
		{
			return m_lKeyAndSpan.get (iIndex);
		}
		
		public List<MegaObject> getCommonAbstractObjets() {
			return m_lCommonAbstractObjets;
		}
		
		public ReportCell getReportCell ()
		{
			return m_jvobjMatrixCell;
		}
		
		public void updateItem (List<MegaObject> lObjects)
		{
	 		if (lObjects != null) 
	 		{
	 			m_lAbstractObjets.add (lObjects);
	 		}
		}
		
		public ReportCell setReportCell (ReportCell jvobjMatrixCell)
		{
			m_jvobjMatrixCell = jvobjMatrixCell;
			return m_jvobjMatrixCell;
		}

		/** Keeps in the first list only the objects found in every list */
		public void findCommonObjects() {
			int iMapSize = m_lAbstractObjets.size ();

			if (iMapSize > 1) {
				for (int i = 1; i < iMapSize; i++) {
					// retainAll changes the first list in place, and that same list becomes the
					// common list. With no lists, the common list stays empty.
					m_lAbstractObjets.get(0).retainAll(m_lAbstractObjets.get(i));
				}
			}

			if (iMapSize > 0) {
				m_lCommonAbstractObjets = m_lAbstractObjets.get (0);
			}
		}
	}
	
	private static Double computeValueForArray (Double [] valuesArray, String strAgregatName)
	{
		double valueTot = 0.0d;
		int Size = valuesArray.length;
		
		if (Size != 0)
		{
			switch (strAgregatName)
			{
				// Unknown aggregate names fall back to the sum, and an empty array gives 0. A null
				// name or a null element throws NullPointerException on the switch or on unboxing.
				case "S":
				default:
					for (int i = 0; i < Size; i++)
					{
						valueTot += valuesArray[i];
					}
					break;
				case "A":
					for (int i = 0; i < Size; i++)
					{
						valueTot += valuesArray[i];
					}
					valueTot = valueTot / Size;
					break;
				case "Min":
					// Sorting reorders the caller's array.
					Arrays.sort (valuesArray);
					valueTot = valuesArray[0];
					break;
				case "Max":
					Arrays.sort (valuesArray);
					valueTot = valuesArray[Size - 1];
					break;
				case "C":
					valueTot = Size;
					break;
				case "Med":
					Arrays.sort (valuesArray);
					if((Size % 2) == 0 )
					{
						// An even size averages the two middle values: {1,2,3,4} gives (3+2)/2 =
						// 2.5.
						valueTot = (valuesArray[Size / 2] + valuesArray[(Size / 2)-1]) / 2;
					}
					else
					valueTot = valuesArray[Size / 2];
			}
		}
		
		return valueTot;
	}
	
	private static Double computeValueForList	(	List<Double> 										m_listValues, 
													String 												strAgregatName)
	{
		Double valueTot = 0.0d;
		int Size = m_listValues.size();
		
		if (Size != 0)
		{
			switch (strAgregatName)
			{
			// The same rules apply as in computeValueForArray: unknown names sum, and an empty
			// list gives 0.
			case "S":
			default:
				for (int i = 0; i < Size; i++)
				{
					valueTot += m_listValues.get(i);
				}
				break;
			case "A":
				for (int i = 0; i < Size; i++)
				{
					valueTot += m_listValues.get(i);
				}
				valueTot = valueTot / Size;
				break;
			case "Min":
				// This sorts the caller's list in place, so the list must be modifiable.
				Collections.sort(m_listValues);
				valueTot = m_listValues.get(0);
				break;
			case "Max":
				Collections.sort(m_listValues);
				valueTot = m_listValues.get(Size - 1);
				break;
			case "C":
				valueTot = (double) Size;
				break;
			case "Med":
				Collections.sort(m_listValues);
				if((Size % 2) == 0 )
				{
					valueTot = (m_listValues.get(Size / 2) + m_listValues.get((Size / 2)-1)) / 2;
				}
				else
					valueTot = m_listValues.get(Size / 2);
			}
		}
		
		return valueTot;
	}
}
