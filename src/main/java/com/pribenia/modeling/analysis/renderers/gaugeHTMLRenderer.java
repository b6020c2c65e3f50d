/*
 * Renders a view over a one-dimension dataset as a semicircular gauge. It reads size, scale,
 * title, font, currency, zone and label parameters from the view, then draws an AngularMeter
 * pointing at the dataset's first value and saves it as a PNG file named by a generated ID. It
 * then appends an img tag for that file to the output buffer, between the show/hide wrappers.
 * Generate returns false and writes nothing when the item is not a View or the dataset does not
 * have exactly one dimension.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.AngularMeter;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

public class gaugeHTMLRenderer implements ViewRenderer{
public gaugeHTMLRenderer(){
}
/**
 * Returns true once the image is written and the HTML appended; io_Stream must be a StringBuffer,
 * since every write casts to it.
 */
public boolean Generate(Object io_Stream,ReportContent i_Content,Item i_Item,MegaCOMObject i_Param,Object i_Options,MegaRoot root){
  if(i_Item instanceof View){
    Dataset l_Dataset=i_Content.getDataset(((View)i_Item).getDatasetId());
    if(l_Dataset.getDimensionCount()==1){
      AnalysisRenderingToolbox.setChartDirectorLicense(root);
      int l_Width=600;
      String l_WidthParam=((View)i_Item).getParameterForRenderer("width","~ZNVQgkMEIvx9[gauge]");
      if(l_WidthParam!=null&&l_WidthParam.length()>0)
        l_Width=Integer.parseInt(l_WidthParam);
      int l_Scale=100;
      String l_ScaleParam=((View)i_Item).getParameterForRenderer("scale","~ZNVQgkMEIvx9[gauge]");
      if(l_ScaleParam!=null&&l_ScaleParam.length()>0)
        l_Scale=Integer.parseInt(l_ScaleParam);
      int l_Value=0;
      Double datasetValue=AnalysisRenderingToolbox.getDoubleValueContent(l_Dataset.getItem(0),i_Param,root);
      // Only positive values move the pointer; zero and negative values keep 0, and fractions are
      // truncated, so 42.9 gives 42.
      if(datasetValue>0)
        l_Value=(int)datasetValue.longValue();
      String l_Title="";
      String l_TitleParam=((View)i_Item).getParameterForRenderer("title","~ZNVQgkMEIvx9[gauge]");
      if(l_TitleParam!=null)
        l_Title=l_TitleParam;
      String l_Zones=((View)i_Item).getParameterForRenderer("zones","~ZNVQgkMEIvx9[gauge]");
      String l_Font="Arial Bold";
      int l_FontSize=12;
      String l_FontParam=((View)i_Item).getParameterForRenderer("font","~ZNVQgkMEIvx9[gauge]");
      String l_FontSizeParam=((View)i_Item).getParameterForRenderer("fontsize","~ZNVQgkMEIvx9[gauge]");
      // A one-character font name is ignored and Arial Bold is kept.
      if(l_FontParam!=null&&l_FontParam.length()>1)
        l_Font=l_FontParam;
      if(l_FontSizeParam!=null&&l_FontSizeParam.length()>0)
        l_FontSize=Integer.parseInt(l_FontSizeParam);
      // The chart is half as tall as it is wide, so the default width of 600 gives a 600 by 300
      // image.
      AngularMeter m=new AngularMeter(l_Width,l_Width/2);
      //validem si hi ha el parametre de formattim el numero de tipus moneda
      String l_CurrencyParam=((View)i_Item).getParameterForRenderer("currency","~ZNVQgkMEIvx9[gauge]");
      if(l_CurrencyParam!=null&&l_CurrencyParam.equals("yes"))
        m.setLabelFormat(AnalysisRenderingToolbox.getChartDirectorCurrencyString(root,null));
      // For width 600 this puts the centre at (300, 280) with radius 280, and the -90 to 90 span
      // draws the upper half circle; the 20-pixel inset keeps the arc inside the image.
      m.setMeter(l_Width/2,l_Width/2-20,l_Width/2-20,-90,90);
      m.setTransparentColor(0xffffff);
      // With scale 100 this gives major ticks every 20, minor every 10 and micro every 5; integer
      // division truncates, so a scale under 20 gives a micro tick step of 0.
      m.setScale(0,l_Scale,l_Scale/5,l_Scale/10,l_Scale/20);
      m.addText(l_Width/2,l_Width/4,l_Title+"\r\n"+l_Value,l_Font,l_FontSize,0xFFFF0002,5);
      m.addPointer(l_Value,0,0);
      if(l_Zones!=null&&l_Zones.length()>3){
        // Each comma-separated zone is start:hexcolour:end, so 0:00ff00:50 paints 0 to 50 with
        // colour 00ff00; the colour is parsed in base 16 and narrowed to int.
        String[] zs=l_Zones.split(",");
        for(String s:zs){
          String[] dbs=s.split(":");
          Double zoneStart=Double.parseDouble(dbs[0]);
          Double zoneEnd=Double.parseDouble(dbs[2]);
          long d=Long.parseLong(dbs[1],16);
          m.addZone(zoneStart,zoneEnd,0,l_Width/2-20,(int)d);
        }
      }else{
        // Without a zones string longer than three characters, one zone covers the whole scale in
        // the colour the toolbox returns for index 0.
        long d=AnalysisRenderingToolbox.getHexaColor(0,false,root);
        m.addZone(0,l_Scale,0,l_Width/2-20,(int)d);
      }
      String namelabels=((View)i_Item).getParameterForRenderer("valuesname","~ZNVQgkMEIvx9[gauge]");
      if(namelabels!=null&&namelabels.length()>0){
        // Labels come as value#_#name pairs joined by ::, so 50#_#Half::100#_#Full puts text at
        // ticks 50 and 100.
        String[] labelPairs=namelabels.split("::");
        for(String pair:labelPairs){
          String[] valueAndName=pair.split("#_#");
          m.addLabel(Integer.parseInt(valueAndName[0]),valueAndName[1]);
        }
      }
      MegaCurrentEnvironment l_env=root.currentEnvironment();
      MegaToolkit toolkit=l_env.toolkit();
      // A fresh ID names the PNG so each render gets its own file; the toolkit and environment are
      // released right after use.
      String l_Id=toolkit.getStringFromID(toolkit.generateID());
      toolkit.release();
      l_env.release();
      String l_FileName=l_Id+".png";
      String l_PickOutPath=AnalysisRenderingToolbox.getGenerationFolderWrite(i_Param,root);
      // The chart is saved through the write folder path but referenced in the HTML through the
      // read folder URL for the same file name.
      m.makeChart(l_PickOutPath+l_FileName);
      AnalysisRenderingToolbox.getShowHideStart(root,(StringBuffer)io_Stream,i_Content,(View)i_Item,l_Dataset,i_Param);
      ((StringBuffer)io_Stream).append("<p><img src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(i_Param,root,l_FileName)+"\"/></p>");
      AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)io_Stream,(View)i_Item);
      return true;
    }else
      return false;
  }else
    return false;
}
}
