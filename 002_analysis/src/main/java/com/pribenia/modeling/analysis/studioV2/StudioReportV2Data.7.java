package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data holders for studio V2 report tables: rows, placed items, subtotals and their operations.
 */
public class StudioReportV2Data {


   /**
    * All three references start as empty strings rather than null.
    */
   public static class PropertyRefData {
      public String m_strRef;
      public String m_strRefFromRef;
      public String m_strAssociationEnd;
      public PropertyRefData( ) {
         m_strRef = new String( "" );
         m_strRefFromRef = new String( "" );
         m_strAssociationEnd = new String( "" );
      }
   }

 

   
   /**
    * Builds the item shown in one column of a subtotal row, from the row's operation for that
    * column, the value and the style HTML.
    */
   private static Item getFunctionText( MegaCOMObject root, MegaRoot environment, RowInTable row, TableColumn column, String value, boolean numeric, boolean bPositiveOnly, String style ) {
      Item item = new Text( "", false );
      
      // The lookup goes through the row's operation map, so it needs the same precondition as
      // getOperationForColumn.
      ReportSubTotalOperation operation = row.getOperationForColumn( column );
      if( operation != null ) {
         String PrefixDisplayed = new String( "" );
         String sDisplay = operation.getDisplay();
         // an empty value is computed as zero, the original value is kept in the HTML comment
         String sValue = value;
         if( sValue.equals( "" ) ) {
            sValue = "0.0";
         }
         
         // A plain Value is built only when there is neither a display label nor a style. Any
         // value text that is not a number makes Double.parseDouble throw NumberFormatException
         // here.
         if( sDisplay.equals( "" ) && style.equals( "" ) ) {
            if( bPositiveOnly ) {
               item = new Value( Double.parseDouble( sValue ), true, false );
            } else if( numeric ) {
               item = new Value( Double.parseDouble( sValue ), false, true );
            } else {
               item = new Value( Double.parseDouble( sValue ) );
            }
         } else {
            String HTMLCurrency = "";
            // bPositiveOnly is tested before numeric, so it takes precedence when both are set.
            if( bPositiveOnly ) {
               Value valueItem = new Value( Double.parseDouble( sValue ), true, false );
               HTMLCurrency = AnalysisRenderingToolbox.getHTMLValueContent( valueItem, root, environment );
            } else if( numeric ) {
               Value valueItem = new Value( Double.parseDouble( sValue ), false, true );
               HTMLCurrency = AnalysisRenderingToolbox.getHTMLValueContent( valueItem, root, environment );
            } else {
               // Without either flag the value is neither parsed nor formatted, so it is shown as
               // it stands, including "0.0" for an empty value.
               HTMLCurrency = sValue;
            }
            // Example: display "Sum", value "" and neither flag set give
            // "<div>Sum</div><!----><div align=\"right\";>0.0</div>".
            String Text = "<div>" + sDisplay + "</div><!--" + value + "--><div align=\"right\";>" + HTMLCurrency + "</div>";
            if( !style.equals( "" ) ) {
               // The style goes in front of the label and value, separated by a line break.
               Text = style + "<br/>" + Text;
            }
            item = new Text( Text, false );
            ((Text)item).isHtml( true );
         }
      } else if( !style.equals( "" ) ) {
         // With no operation but a style, only the style is shown. With neither, the empty
         // non-HTML text from the start is returned.
         item = new Text( style, false );
         ((Text)item).isHtml( true );
      }
      return item;
   }
   
   /**
    * One item placed in a row, with its two coordinates and its row span.
    */
   public static class ItemInArray {
      public int m_iAbs;
      public int m_iOrd;
      public int m_iRowspan;
      public Item m_item;
      public ItemInArray( int i, int j, int k, Item item ) {
         m_iAbs = i;
         m_iOrd = j;
         m_iRowspan = k;
         m_item = item;
      }
   }
   


 
   

   /**
    * One table row: its values, per-column internal values and references, its placed items and,
    * for subtotal rows, the subtotal and per-column operations.
    */
   public static class RowInTable {
      private ReportTableSubTotal m_jvobjReportSubTotal;
      private ArrayList<String> m_lRowValues;
      private HashMap<Integer,String> m_mRowInternalValues;
      private HashMap<Integer,PropertyRefData> m_mRowValueRefs;
      private StudioReportV2.TypeOfRow m_strType;
      private TableColumn m_jvobjValueChangeCol;
      private Map<String,ReportSubTotalOperation> m_mOperations;
      private String m_strPreviousRowValue;
      private ArrayList<ItemInArray> m_lItemInArray;
      
      /**
       * Empty string when no subtotal is attached to this row.
       */
      public String getID( ) {
         if( m_jvobjReportSubTotal == null ) {
            return new String( "" );
		   }
		   return m_jvobjReportSubTotal.getID( );
      }
      public RowInTable( ) {
         m_jvobjReportSubTotal = null;
         m_lRowValues = new ArrayList<String>();
         m_mRowInternalValues = null;
         m_mRowValueRefs = null;
         m_strType = null;
         m_jvobjValueChangeCol = null;
         m_mOperations = null;
         // The previous row value starts as the string "0", not empty.
         m_strPreviousRowValue = "0";
         m_lItemInArray = new ArrayList<ItemInArray>();
      }
      
      public void setReportTableSubTotal( ReportTableSubTotal jvobjReportSubTotal ) {
         m_jvobjReportSubTotal = jvobjReportSubTotal;
      }
      public ReportTableSubTotal getReportTableSubTotal( ) {
         return m_jvobjReportSubTotal;
      }
      public void setPreviousRowValue( String strPreviousRowValue ) {
         m_strPreviousRowValue = strPreviousRowValue;
      }
      public String getPreviousRowValue( ) {
         return m_strPreviousRowValue;
      }
      /**
       * Keeps the caller's list itself, not a copy, so later addValue calls also change that list.
       */
      public void setValues( ArrayList<String> lRowValues ) {
         m_lRowValues = lRowValues;
      }
      public void setInternalValues( HashMap<Integer,String> mRowInternalValues ) {
         m_mRowInternalValues = mRowInternalValues;
      }
      public void addValue( String strRowValue ) {
         m_lRowValues.add( strRowValue );
      }
      
      public ArrayList<String> getValues( ) {
         return m_lRowValues;
      }
      /**
       * Throws NullPointerException until setInternalValues has been called. Returns null for a
       * column index that has no entry.
       */
      public String getInternalValues( Integer iColumnIndex ) {
         return m_mRowInternalValues.get( iColumnIndex );
      }
      public void setValueRefs( HashMap<Integer,PropertyRefData> mRowValueRefs ) {
         m_mRowValueRefs = mRowValueRefs;
      }
      
      /**
       * Same rule as getInternalValues: the map must have been set with setValueRefs first.
       */
      public PropertyRefData getValueRefs( Integer iColumnIndex ) {
         return m_mRowValueRefs.get( iColumnIndex );
      }
      public void addItem( ItemInArray item ) {
         m_lItemInArray.add( item );
      }
      public void setItem( int iIndex, ItemInArray item ) {
         m_lItemInArray.set( iIndex, item );
      }
      
      /**
       * Returns a new list with the null slots skipped, so positions in it need not match the
       * indexes used by setItem and getItems(int).
       */
      public List<ItemInArray> getItems( ) {
         List<ItemInArray> lItems = new ArrayList<ItemInArray>();
         for( ItemInArray item : m_lItemInArray ) {
            if( item != null ) {
               lItems.add( item );
            }
         }
         return lItems;
      }

      /**
       * Unlike getItems(), this may return a null entry stored through setItem.
       */
      public ItemInArray getItems( int iIndex ) {
         return m_lItemInArray.get( iIndex );
      }
      
      public void setType( StudioReportV2.TypeOfRow strType ) {
         m_strType = strType;
      }
      public StudioReportV2.TypeOfRow getType( ) {
         return m_strType;
      }
      
      public void setValueChangeCol( TableColumn jvobjValueChangeCol ) {
         m_jvobjValueChangeCol = jvobjValueChangeCol;
      }
      public TableColumn getValueChangeCol( ) {
         return m_jvobjValueChangeCol;
      }
      
      public void addOperationForColumn( TableColumn jvobjColumn, ReportSubTotalOperation jvobjOperation ) {
         if( m_mOperations == null ) {
            m_mOperations = new HashMap<String,ReportSubTotalOperation>( );
         }
         // Operations are keyed by column id, so a second operation for the same column replaces
         // the first.
         m_mOperations.put( jvobjColumn.getColumnId( ), jvobjOperation );
      }

      /**
       * Precondition: addOperationForColumn must have run at least once on this row. Until then
       * m_mOperations is null and this call throws NullPointerException.
       */
      public ReportSubTotalOperation getOperationForColumn( TableColumn jvobjColumn ) {
         return m_mOperations.get( jvobjColumn.getColumnId( ) );
      }
   }
   

   
   /**
    * One compute operation of a subtotal: the column it applies to, its label and value function,
    * and its style conditions.
    */
   public static class ReportSubTotalOperation {
      private String m_strConcernedColumnId;
      private String m_strDisplay;
      private String m_strReportValueFunction;
      private String m_strReportSubTotalID;
      private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions;
     
      public String getConcernedColumnId( ) {
         return m_strConcernedColumnId;
      }
      
      public String getDisplay( ) {
         return m_strDisplay;
      }

      public String getReportValueFunction( ) {
         return m_strReportValueFunction;
      }

      public String getReportTableSubTotalID( ) {
         return m_strReportSubTotalID;
      }

      public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions( ) {
         return m_lReportStyleConditions;
      }
      
      public ReportSubTotalOperation( MegaObject reportSubTotalOperation, MegaObject reportSubTotal, String strDisplayType ) throws Exception {
         m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>( );
         m_strDisplay = new String( "" );
         
         // Display type codes: "N" shows nothing, "D" and unknown codes show the GUI name, "A"
         // shows the display text of the report value function.
         switch( strDisplayType ) {
            case "N":
               m_strDisplay = new String( "" );
               break;
            case "D":
               m_strDisplay = reportSubTotalOperation.getProp( "~hXFYOdOKsC00[_GUIName]" );
               break;
            case "A":
               m_strDisplay = (String) reportSubTotalOperation.getProp("~IdJXwvw5Mz2K[Report Value Function]", "display");
               break;
            default:
               m_strDisplay = reportSubTotalOperation.getProp( "~hXFYOdOKsC00[_GUIName]" );
               break;
         }

         m_strReportValueFunction = reportSubTotalOperation.getProp("~IdJXwvw5Mz2K[Report Value Function]");
         try {
            // Only the first concerned column is used. Any failure while reading it is reported
            // through the error manager, then rethrown as a plain Exception with the same message.
            MegaCollection collConcernedColumn = reportSubTotalOperation.getCollection( "~nZNUCbxBMDnO[Column Concerned]", new Object[0] );
            m_strConcernedColumnId = collConcernedColumn.get( 1 ).getProp( "~H20000000550[_HexaIdAbs]" );
         } catch( Exception e ) {
            String strMessage = new String( "Report SubTotal Operation '" + reportSubTotalOperation.megaField( ) + "' has no Concerned Column." );
            MegaException megaException = new MegaException( strMessage, MegaException.Mode.APPLICATIF );
            // The reported exception carries the stack trace of the original failure; the rethrown
            // one does not.
            megaException.setStackTrace( e.getStackTrace( ) );
            MegaErrorManager.getErrorManager( reportSubTotalOperation.getRoot( ) ).exceptionReport( megaException );
            throw new Exception( strMessage );
         }
         m_strReportSubTotalID = reportSubTotal.getProp("~H20000000550[_HexaIdAbs]");
         
         // Conditions are read ordered by Order, then Short Name, and kept in that order.
         MegaCollection collStyleOnCondition = reportSubTotalOperation.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[]{ "~410000000H00[Order]", "~Z20000000D60[Short Name]" });
         for( Iterator itStyleCondition = collStyleOnCondition.iterator( ); itStyleCondition.hasNext( ); ) {
            MegaObject cptStyleCondition = (MegaObject) itStyleCondition.next( );
            StudioReportV2Style.ReportStyleCondition jvobjStyleCondition = new StudioReportV2Style.ReportStyleCondition( cptStyleCondition, reportSubTotalOperation, StudioReportV2.TypeOfCondition.OPERATION );
            m_lReportStyleConditions.add( jvobjStyleCondition );
         }
                  
      }
      /**
       * Builds the operation from XML data. Style conditions are not read on this path, so the
       * list stays empty.
       */
      public ReportSubTotalOperation( MegaRoot root, StudioReportV2XML.ReportSubTotalOperationXML cptReportSubTotalOperationXML, StudioReportV2XML.ReportTableSubTotalXML cptReportSubTotalXML, String strDisplayType )
      {
         m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>( );
         m_strDisplay = new String( "" );
         switch( strDisplayType ) {
            case "N":
               m_strDisplay = "";
               break;
            case "D":
               m_strDisplay = cptReportSubTotalOperationXML.m_strReportTableSubTotalOperationName;
               break;
            // For "A" the label is the translated short name of the MetaAttributeValue matching
            // the value function code. An unknown code falls back to the operation name.
            case "A": {
               MegaCollection collMetaAttributeValues = root.getCollection( "~a20000000I20[MetaAttributeValue]", new Object[0] );
               switch( cptReportSubTotalOperationXML.m_strReportValueFunction ) {
                  case "S":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~uaJXkww5M56K[MetaAttributeValue-272]" ),"ShortName");
                     break;
                  case "A":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~sbJXxww5M99K[MetaAttributeValue-273]" ),"ShortName");
                     break;
                  case "Min":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~scJXAxw5MDCK[MetaAttributeValue-274]" ),"ShortName");
                     break;
                  case "Max":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~wdJXTxw5MHFK[MetaAttributeValue-275]" ),"ShortName");
                     break;
                  case "C":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~MbJX6yw5MLIK[MetaAttributeValue-276]" ),"ShortName");
                     break;
                  case "Med":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~4ZNU(gxBMDtO[MetaAttributeValue-291]" ),"ShortName");
                     break;
                  default:
                     m_strDisplay = cptReportSubTotalOperationXML.m_strReportTableSubTotalOperationName;
                     break;
               }
               // Released once the lookup is done, whichever inner case ran.
               collMetaAttributeValues.release( );
               break;
            }
            default:
               m_strDisplay = cptReportSubTotalOperationXML.m_strReportTableSubTotalOperationName;
               break;
         }
         m_strReportValueFunction = cptReportSubTotalOperationXML.m_strReportValueFunction;
         m_strConcernedColumnId = cptReportSubTotalOperationXML.m_strColumnConcernedId;
         m_strReportSubTotalID = cptReportSubTotalXML.m_strReportTableSubTotalId;
      }
   }
   

   
   /**
    * A subtotal definition read either from the repository or from XML, with its operations and
    * grand total settings.
    */
   public static class ReportTableSubTotal {
      private String m_strID;
      private String m_strTitleDisplay;
      private String m_strGrandTotalTitleDisplay;
      private boolean m_bDisplayGrandTotal;
      private List<ReportSubTotalOperation> m_lReportSubTotalOperation;
      private boolean m_bIsOnThisColumnValueChange;
      private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions;
      private boolean bIsOnlyGrandTotal;
      
      public String getID( ) {
         return m_strID;
      }
      public String getTitleDisplay( ) {
         return m_strTitleDisplay;
      }
      public String getGrandTotalTitleDisplay( ) {
         return m_strGrandTotalTitleDisplay;
      }
      public boolean isGrandTotalDisplayed( ) {
         return m_bDisplayGrandTotal;
      }
      public boolean isOnlyGrandTotal( ) {
          return bIsOnlyGrandTotal;
       }
      public boolean isOnthisColumnValueChange( ) {
         return m_bIsOnThisColumnValueChange;
      }
      public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions( ) {
         return m_lReportStyleConditions;
      }
      /**
       * Returns the first operation whose concerned column id matches the column, or null when
       * none does.
       */
      public ReportSubTotalOperation getReportSubTotalOperationForColumn( TableColumn jvobjColumn ) {
         ReportSubTotalOperation rsto = null;
         for( ReportSubTotalOperation rstoLoop : m_lReportSubTotalOperation ) {
            if( rstoLoop.getConcernedColumnId( ).equals( jvobjColumn.getColumnId( ) ) ) {
               rsto = rstoLoop;
               break;
            }
         }
         return rsto;
      }
      
      /**
       * Neither constructor sets this flag, so it stays false until this is called.
       */
      public void setIsOnThisColumnValueChange( boolean m_bIsOnThisColumnValueChange ) {
         this.m_bIsOnThisColumnValueChange = m_bIsOnThisColumnValueChange;
      }

      public ReportTableSubTotal( MegaObject reportSubTotal ) throws Exception {
          m_strID = "";
          m_strID = reportSubTotal.getProp("~H20000000550[_HexaIdAbs]");
          m_strGrandTotalTitleDisplay = "";
          // On this path the grand total title is always loaded, whatever the subtotal type.
          m_strGrandTotalTitleDisplay = reportSubTotal.getRoot().currentEnvironment().resources().name("~BLmMbuMyMHUB[Grand Total]", "GuiShortName");
          m_strTitleDisplay = reportSubTotal.getProp("~hXFYOdOKsC00[_GUIName]");
          String strOperationDisplayTitle = reportSubTotal.getProp( "~TXNUPHxBMf7O[Report Operation Title Display]" );
          String strReportSubtotalType = reportSubTotal.getProp("~PgjZP9wCMze7[Report Subtotal Type]");
          m_bDisplayGrandTotal = false;
          // Only subtotal type "G" displays a grand total.
          if( strReportSubtotalType.equals( "G" ) ) {
             m_bDisplayGrandTotal = true;
          }
          m_lReportSubTotalOperation = new ArrayList<ReportSubTotalOperation>();
          MegaCollection collReportOperations = reportSubTotal.getCollection("~WYNUuaxBMTjO[Compute Operation]", new Object[0]);
          for( Iterator itReportOperation = collReportOperations.iterator( ); itReportOperation.hasNext( ); ) {
             MegaObject cptReportOperation = (MegaObject) itReportOperation.next( );
             // Every operation takes the subtotal's Report Operation Title Display as its display
             // type code.
             ReportSubTotalOperation jvobjReportSubTotalOperation = new ReportSubTotalOperation( cptReportOperation, reportSubTotal, strOperationDisplayTitle );
             m_lReportSubTotalOperation.add( jvobjReportSubTotalOperation );
         }
          
          m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>( );
          MegaCollection collStyleOnCondition = reportSubTotal.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[]{ "~410000000H00[Order]", "~Z20000000D60[Short Name]" });
          for( Iterator itStyleCondition = collStyleOnCondition.iterator( ); itStyleCondition.hasNext( ); ) {
              MegaObject cptStyleCondition = (MegaObject) itStyleCondition.next( );
              StudioReportV2Style.ReportStyleCondition jvobjStyleCondition = new StudioReportV2Style.ReportStyleCondition( cptStyleCondition, reportSubTotal, StudioReportV2.TypeOfCondition.TOTAL );
              m_lReportStyleConditions.add( jvobjStyleCondition );
         }
          
          MegaCollection collValueChanges = reportSubTotal.getCollection("~VejZW8wCMva7[On Column value change]", new Object[0]);
          bIsOnlyGrandTotal = false;
          // With no "On Column value change" column, the subtotal is treated as grand total only.
          if( collValueChanges.size( ) == 0 ) {
             bIsOnlyGrandTotal = true;
          }
      }

      /**
       * Constructor for ReportTableSubTotal class. Creates a ReportTableSubTotal using the given ReportTableSubTotalXML
       * @param cptXML ReportTableSubTotalXML that defines the ReportTableSubTotal to create
       * @param bGrandTotalOnly defines if the subtotal is computed for the grand total only
       */
      public ReportTableSubTotal( StudioReportV2XML.ReportTableSubTotalXML cptXML, boolean bGrandTotalOnly
      ) {
         m_strGrandTotalTitleDisplay = "";
         m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>( );
         m_strID = cptXML.m_strReportTableSubTotalId;
         m_strTitleDisplay = cptXML.m_strReportTableSubTotalName;
         String strOperationDisplayTitle = cptXML.m_strReportOperationTitleDisplay;
         String strReportSubtotalType = cptXML.m_strReportSubtotalType;
         m_bDisplayGrandTotal = false;
         // The grand total title is set only for type "G". An empty title from XML falls back to
         // the translated "Grand Total" name; for other types it stays empty.
         if( strReportSubtotalType.equals("G" ) ) {
            m_bDisplayGrandTotal = true;
            m_strGrandTotalTitleDisplay = cptXML.m_strGrandTotalTitleDisplay;
            if( m_strGrandTotalTitleDisplay.equals( "" ) ) {
               m_strGrandTotalTitleDisplay = cptXML.m_mgRoot.currentEnvironment().resources().name("~BLmMbuMyMHUB[Grand Total]", "GuiShortName");
            }
         }
         m_lReportSubTotalOperation = new ArrayList<ReportSubTotalOperation>();
         for( StudioReportV2XML.ReportSubTotalOperationXML cptReportOperationXML : cptXML.m_lReportSubTotalOperationXML ) {
             ReportSubTotalOperation jvobjReportSubTotalOperation = new ReportSubTotalOperation( cptXML.m_mgRoot, cptReportOperationXML, cptXML, strOperationDisplayTitle );
             m_lReportSubTotalOperation.add( jvobjReportSubTotalOperation );
         }
         // On this path the grand-total-only flag comes from the caller, not from the XML.
         bIsOnlyGrandTotal = bGrandTotalOnly;
      }

   }


}
