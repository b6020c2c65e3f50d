/*
 * Builds report content that hands one diagram to a renderer and can paint a set of objects with
 * one color. The method reads its inputs from paramMap by fixed keys. It fills a single Dataset
 * whose first dimension holds the diagram and whose optional second dimension holds the colored
 * objects. It then wraps that dataset in a View that carries format, coeff and jsonPlugin
 * parameters. Only the diagram key is used without a null check; when any other key is absent, its
 * feature is left out.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiagramReport implements AnalysisReport
{
    /*
     * (non-Javadoc)
     * 
     * @see com.pribenia.modeling.analysis.AnalysisReport#getReportContent(com.pribenia.modeling.api.MegaRoot,
     * java.util.Map, java.lang.Object)
     */
    @Override
    public ReportContent getReportContent( MegaRoot root, Map<String, List<AnalysisParameter>> paramMap,
            Object vDoc )
    {
        ReportContent reportContent = new ReportContent( "" );
        // The diagram key must map to a list whose first parameter has at least one object value;
        // only that first object is used.
        MegaObject diagram = paramMap.get( "AC4E12E04C47010B" )
                .get( 0 ).getValues().get( 0 );
        String diamgram_id = diagram.megaUnnamedField();
        List<AnalysisParameter> paramJsonPlugin = paramMap
                .get( "AEB8AF40516F1C1A" );
        List<AnalysisParameter> paramFullPage = paramMap
                .get( "897C8BB9528B0C3B" );
        List<AnalysisParameter> paramCoeff = paramMap
                .get( "897C8E80528B0CA2" );
        List<AnalysisParameter> paramObject = paramMap
                .get( "897C8EF0528B0D34" );
        List<AnalysisParameter> paramCell = paramMap
                .get( "608D61C5549055C2" );
        List<AnalysisParameter> paramMultiPage = paramMap
                .get( "07DE093C52967780" );
        Dataset dtVis1 = new Dataset( "" );
        Dimension dim = new Dimension( "" );
        dtVis1.addDimension( dim );
        dim.addItem( new MegaObjectProperty( diamgram_id, "" ) );
        // Coloring needs both the cell color and the objects to color; if either key is absent,
        // the dataset keeps only the diagram dimension.
        if ( paramCell != null && paramObject != null )
        {
            ArrayList<AnalysisParameter.AnalysisSimpleTypeValue> val = paramCell.get( 0 ).getSimpleValues();
            if ( val.size() > 0 )
            {
                AnalysisParameter.AnalysisSimpleTypeValue svalue = val.get( 0 );
                Object cell_color = svalue.getValue();
                if ( ( cell_color instanceof Integer ) )
                {
                    // the color is packed as 0xAABBGGRR; it is used only when the high byte is zero
                    int rgbValue = (int) cell_color;
                    // The shift is arithmetic, so a high byte of 0xFF yields -1 rather than 255,
                    // which still skips coloring.
                    short A = (short) ( ( rgbValue & 0xFF000000 ) >> 24 );
                    if ( A == 0 )
                    {
                        // Example: 0x00336699 gives R=153 (0x99), G=102 (0x66) and B=51 (0x33).
                        short R = (short) ( ( rgbValue & 0x000000FF ) );
                        short G = (short) ( ( rgbValue & 0x0000FF00 ) >> 8 );
                        short B = (short) ( ( rgbValue & 0x00FF0000 ) >> 16 );
                        final Value colorObj = new Value( R, G, B );
                        Dimension dim1 = new Dimension( "" );
                        dtVis1.addDimension( dim1 );
                        // Every object of every object parameter goes into the second dimension
                        // and gets one dataset item with the same color.
                        for ( AnalysisParameter param : paramObject )
                        {
                            // Cell keys take the form "1,n", with n counting from 1 within each
                            // parameter, so two objects give "1,1" and "1,2".
                            int columnindex = 1;

                            for ( MegaObject cellObject : param.getValues() )
                            {
                                String id_object = cellObject.megaUnnamedField();
                                dim1.addItem( new MegaObjectProperty( id_object, "" ) );
                                dtVis1.addItem( colorObj, "1," + columnindex );
                                columnindex ++;
                            }
                        }
                    }
                }
            }
        }
        // The index returned here is what ties the view to this dataset.
        int ds1 = reportContent.addDataset( dtVis1 );
        View view = new View( ds1 );
        view.addRenderer( "~EFgd7GQqBHi0[diagrams]" );
        boolean fullPage = false;
        boolean multiPage = false;
        if ( paramFullPage != null )
        {
            // The first simple value must be a Boolean, otherwise this cast throws.
            fullPage = (Boolean) paramFullPage.get( 0 ).getSimpleValues().get( 0 ).getValue();
        }
        if ( paramMultiPage != null )
        {
            multiPage = (Boolean) paramMultiPage.get( 0 ).getSimpleValues().get( 0 ).getValue();
        }
        // Full page takes precedence over the multi-page flag, and "multipage" is the default when
        // neither is set; fullPage false with multiPage true gives "boundmultipage".
        if ( fullPage )
        {
            view.addParameter( "format", "fullpage" );
        }
        else if ( multiPage )
        {
            view.addParameter( "format", "boundmultipage" );
        }
        else
        {
            view.addParameter( "format", "multipage" );
        }
        if ( paramCoeff != null )
        {
            Object coeff = paramCoeff.get( 0 ).getSimpleValues().get( 0 ).getValue();
            // Concatenation turns any value into text, so a Double 1.5 becomes "1.5".
            view.addParameter( "coeff", coeff + "" );
        }
        if ( paramJsonPlugin != null )
        {
            Object jsonPlugin = paramJsonPlugin.get( 0 ).getSimpleValues().get( 0 ).getValue();
            // The value must be a String for this cast to succeed.
            view.addParameter( "jsonPlugin", (String) jsonPlugin );
        }
        reportContent.addView( view );
        return reportContent;
    }
}
