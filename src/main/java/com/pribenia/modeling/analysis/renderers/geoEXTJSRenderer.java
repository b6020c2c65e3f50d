/*
 * Turns a three-dimension dataset into a JSON flow map, where dimensions one and two give source
 * and target places and dimension three gives flow types, and emits it as an ExtJS chart call with
 * an HTML colour legend. Places from both dimensions are merged into one deduplicated list. Flow
 * types take their colour from their own parameter or from a palette. Every existing
 * source-target-type cell becomes one data entry. The output is a two-cell table holding the chart
 * container and the legend, then a script tag, all inside the show/hide markers; non-View items
 * and datasets without exactly three dimensions return false.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPalette;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class geoEXTJSRenderer implements ViewRenderer{
public geoEXTJSRenderer(){
}
public boolean Generate(Object io_Stream,ReportContent i_Content,Item i_Item,MegaCOMObject i_Param,Object i_Options,MegaRoot root){
  if(i_Item instanceof View){
    Dataset l_Dataset=i_Content.getDataset(((View)i_Item).getDatasetId());
    if(l_Dataset.getDimensionCount()==3){
      short l_Mode=AnalysisRenderingToolbox.getGenerationMode(i_Param);
      //We indicate that this view requires a specific framework
      i_Content.setUsesFramework(0);
      ObjectMapper l_ObjectMapper=CommonJson.getJSONObjectMapper();
      String drilldownAction=((View)i_Item).getParameterForRenderer("drilldownaction","~kywDaY31QjvS[geo]");
      String drilldownBehaviour=((View)i_Item).getParameterForRenderer("drilldownbehavior","~kywDaY31QjvS[geo]");
      ObjectNode n=l_ObjectMapper.createObjectNode();
      // The width parameter is read into l_Height and parsed into i_Width, and the reverse holds
      // for height; a missing or empty value leaves 0, and that key is then left out of the JSON.
      String l_Height=((View)i_Item).getParameterForRenderer("width","~kywDaY31QjvS[geo]");
      int i_Width=0;
      if(l_Height!=null&&l_Height.length()>0)
        i_Width=Integer.parseInt(l_Height);
      String l_Width=((View)i_Item).getParameterForRenderer("height","~kywDaY31QjvS[geo]");
      int i_Height=0;
      if(l_Width!=null&&l_Width.length()>0)
        i_Height=Integer.parseInt(l_Width);
      if(i_Width!=0)
        n.put("width",i_Width);
      if(i_Height!=0)
        n.put("height",i_Height);
      Dimension dim1=l_Dataset.getDimension(0);
      Dimension dim2=l_Dataset.getDimension(1);
      Dimension dim3=l_Dataset.getDimension(2);
      n.put("type","geo");
      // The generated ID is both the JSON ElementID and the id of the empty table cell the chart
      // goes into, so the two must stay equal.
      String l_Id="chart_"+root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
      n.put("ElementID",l_Id);
      // Generation mode 4 sets drilldown here and also changes how place drilldown values are
      // written further down.
      if(l_Mode==4){
        n.put("drilldown",true);
      }
      MegaObject palette=null;
      String Pal=((View)i_Item).getParameterForRenderer("palette","~kywDaY31QjvS[geo]");
      String[] colores=null;
      if(Pal!=null&&Pal.length()>0){
        // The palette parameter is a bare identifier, so the ~ prefix is added for the collection
        // lookup.
        palette=root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]").get("~"+Pal);
      }
      if(null!=palette&&palette.exists()){
        MegaCollection paletteColors=palette.getCollection("~djLavR9zKn5I[Color]","~410000000H00[Order]");
        colores=new String[paletteColors.size()];
        int i=0;
        for(Iterator ii=paletteColors.iterator();ii.hasNext();){
          MegaObject paletteColor=(MegaObject)ii.next();
          int c=(Integer)palette.getProp(paletteColor.getID(),"Internal");
          // Swaps the lowest and third bytes of the stored colour and left-pads to six hex digits,
          // so 0x0000FF becomes ff0000 and 0x123456 becomes 563412.
          String rgb=("000000"+Integer.toHexString(((c&0x0000FF)<<16)+(c&0x00FF00)+((c&0xFF0000)>>16)));
          String color="#"+rgb.substring(rgb.length()-6);
          colores[i]=color;
          i++;
        }
      }else{
        // Without a usable palette, the current report palette supplies the colours as display
        // values.
        MegaPalette i_Palette=root.currentEnvironment().getCurrentPaletteColors("~hblSOtP(Kj(K[Palette Type - Report Palette]");
        colores=new String[i_Palette.size()];
        for(int i=0;i<i_Palette.size();i++){
          colores[i]=i_Palette.get(i).getDisplayValue();
        }
      }
      ArrayNode an=l_ObjectMapper.createArrayNode();
      // Dimensions one and two are concatenated so a place used as both source and target gets one
      // entry; names are compared upper-cased, and all non-Text items share the empty name, so
      // only the first of them is kept.
      ArrayList citiesDone=new ArrayList();
      ArrayList cities=new ArrayList();
      for(int i=0;i<dim1.getItemCount();i++){
        Item e=dim1.getItem(i);
        cities.add(e);
      }
      for(int i2=0;i2<dim2.getItemCount();i2++){
        Item e=dim2.getItem(i2);
        cities.add(e);
      }
      for(Item e:(ArrayList<Item>)cities){
        String cityName="";
        if(e instanceof Text){
          cityName=((Text)e).getText().toUpperCase();
        }
        if(!citiesDone.contains(cityName)){
          citiesDone.add(cityName);
          String drill2Write=e.getItemRenderer().getParameter("drilldown");
          // In mode 4 a drilldown value longer than eight characters becomes script with single
          // quotes changed to double quotes, and shorter values become empty; in other modes the
          // raw parameter is written unchanged.
          if(l_Mode==4){
            if(drill2Write!=null&&drill2Write.length()>8){
              String l_DrillDownAction=AnalysisRenderingToolbox.buildDrillDownJavascript(root,drill2Write,drilldownAction,drilldownBehaviour).replace("'","\"");;
              drill2Write=l_DrillDownAction;
            }else{
              drill2Write="";
            }
          }
          String color2set=e.getItemRenderer().getParameter("color");
          ObjectNode c=l_ObjectMapper.createObjectNode();
          if(color2set!=null&&color2set.length()>0)
            c.put("color","#"+color2set);
          String tooltip=e.getItemRenderer().getParameter("tooltip");
          if(tooltip!=null&&tooltip.length()>0)
            c.put("tooltip",tooltip);
          c.put("legend",cityName);
          c.put("drilldown",drill2Write);
          an.add(c);
        }
      }
      n.put("cities",an);
      String table="<table style=\"width:100%; border-style: solid; border-width:1px; border-color:#ccc;\">"+
          "<colgroup><col style=\"width:30%\" /><col style=\"width:70%\" /></colgroup>";
      // Colours are stored by flow name so data entries can look them up; flow types with the same
      // name share whichever colour was stored last.
      Map<String,String> flows=new HashMap<String,String>();
      for(int i3=0;i3<dim3.getItemCount();i3++){
        Item dete=dim3.getItem(i3);
        String deteName="";
        if(dete instanceof Text){
          deteName=((Text)dete).getText();
        }
        String color2set=dete.getItemRenderer().getParameter("color");
        if(color2set!=null&&color2set.length()>0){
          color2set="#"+color2set;
          flows.put(deteName,color2set);
        }else{
          // Without a colour of their own, flow types cycle through the palette by position, so
          // with 5 colours the flow type at index 5 takes colores[0].
          color2set=colores[i3%colores.length];
          flows.put(deteName,color2set);
        }
        //creo la leyenda
        table+="<tr>";
        table+="<td>";
        table+="<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" width=\"15\" height=\"3\">";
        table+="<rect width=\"15\" height=\"3\" "+
            "fill=\""+color2set+"\" "+
            "/>";
        table+="</svg>";
        table+="</td>";
        table+="<td>";
        // The flow name is HTML-escaped for the legend, while JSON values are escaped later, all
        // at once.
        table+=StringEscapeUtils.escapeHtml(deteName);
        table+="</td>";
        table+="</tr>";
      }
      table+="</table>";
      ArrayNode data=l_ObjectMapper.createArrayNode();
      for(int i=0;i<dim1.getItemCount();i++){
        Item e1=dim1.getItem(i);
        String cityName1="";
        if(e1 instanceof Text){
          cityName1=((Text)e1).getText().toUpperCase();
        }
        for(int i2=0;i2<dim2.getItemCount();i2++){
          Item e2=dim2.getItem(i2);
          String cityName2="";
          if(e2 instanceof Text){
            cityName2=((Text)e2).getText().toUpperCase();
          }
          for(int i3=0;i3<dim3.getItemCount();i3++){
            Item dete=dim3.getItem(i3);
            String deteName="";
            if(dete!=null&&dete instanceof Text){
              deteName=((Text)dete).getText();
            }
            // Cells are keyed by 1-based positions joined by commas, so the first source, second
            // target and first flow type read key 1,2,1; an absent cell adds no data entry.
            Item l_Item=l_Dataset.getItem(i+1+","+(i2+1)+","+(i3+1));
            if(l_Item!=null){
              ObjectNode dataObj=l_ObjectMapper.createObjectNode();
              String tooltip2="";
              if(l_Item instanceof Text)
                tooltip2=((Text)l_Item).getText();
              dataObj.put("legend",tooltip2);
              //If drilldown then we add some parameters
              String drill2Write=l_Item.getItemRenderer().getParameter("drilldown");
              String buttonsDD="";
              // Unlike place drilldown, cell drilldown is built whenever the value is longer than
              // eight characters, whatever the generation mode.
              if(drill2Write!=null&&drill2Write.length()>8){
                String l_DrillDownAction=AnalysisRenderingToolbox.buildDrillDownJavascript(root,drill2Write,drilldownAction,drilldownBehaviour).replace("'","\"");;
                buttonsDD=l_DrillDownAction;
              }
              String tooltip=l_Item.getItemRenderer().getParameter("tooltip");
              if(tooltip!=null&&tooltip.length()>0)
                dataObj.put("tooltip",tooltip);
              dataObj.put("source",cityName1);
              dataObj.put("target",cityName2);
              dataObj.put("drilldown",buttonsDD);
              // Source and target names are upper-cased to match the place names in the cities
              // list.
              dataObj.put("color",flows.get(deteName));
              dataObj.put("flowType",deteName);
              data.add(dataObj);
            }
          }
        }
      }
      n.put("data",data);
      // Mode 0 sets static to true; every other mode sets it to false.
      if(AnalysisRenderingToolbox.getGenerationMode(i_Param)==0)
        n.put("static",true);
      else
        n.put("static",false);
      //Once we have json for the drawing we must call writeExtJsCharsJs 
      //to get the text necessary to call the extJSChart framework with the json
      AnalysisRenderingToolbox.getShowHideStart(root,(StringBuffer)io_Stream,i_Content,(View)i_Item,l_Dataset,i_Param);
      ((StringBuffer)io_Stream).append("<table><tr>");
      ((StringBuffer)io_Stream).append("<td id=\""+l_Id+"\"></td>");
      ((StringBuffer)io_Stream).append("<td>"+table+"</td>");
      ((StringBuffer)io_Stream).append("</tr></table>");
      ((StringBuffer)io_Stream).append("\n<script id=\"extjs"+l_Id+"\" type=\"text/javascript\">\n");
      // The JSON text is escaped as a Java string before writeExtJsChartsJs embeds it in the
      // script.
      String parameter=StringEscapeUtils.escapeJava(n.toString());
      ((StringBuffer)io_Stream).append(AnalysisRenderingToolbox.writeExtJsChartsJs(parameter));
      ((StringBuffer)io_Stream).append("</script>\n");
      AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)io_Stream,(View)i_Item);
      return true;
    }else
      return false;
  }else
    return false;
}
}
