/*
 * Writes a view's dataset items as HTML inside the show/hide wrappers, either as one paragraph per
 * item or as entries of a ul list. Each item's markup comes from getItemHTML. For object items,
 * getItemHTML chooses between icon-only, text-only and icon-plus-text output from a view default
 * that each item can override. Other items are passed straight to the toolbox. In generation mode
 * 4, list entries for object items also get a click handler built from the object's absolute
 * identifier.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public class listHTMLRenderer implements ViewRenderer{
public listHTMLRenderer(){
}
/**
 * Returns false only when the item is not a View; any dataset is accepted, and an empty one yields
 * an empty list or no paragraphs.
 */
public boolean Generate(Object io_Stream,ReportContent i_Content,Item i_Item,MegaCOMObject i_Param,Object i_Options,MegaRoot root){
  if(i_Item instanceof View){
    short l_Mode=AnalysisRenderingToolbox.getGenerationMode(i_Param);
    Dataset l_Dataset=i_Content.getDataset(((View)i_Item).getDatasetId());
    // IT is the view-wide display method unless the objectdisplay parameter is non-empty;
    // getItemHTML receives this as its default.
    String l_DisplayMethod="IT";
    String l_DisplayMethodParam=((View)i_Item).getParameterForRenderer("objectdisplay","~YEgdzIQqB1E1[list]");
    if(l_DisplayMethodParam!=null&&l_DisplayMethodParam.length()>0)
      l_DisplayMethod=l_DisplayMethodParam;
    AnalysisRenderingToolbox.getShowHideStart(root,(StringBuffer)io_Stream,i_Content,(View)i_Item,l_Dataset,i_Param);
    String l_VodParam=((View)i_Item).getParameterForRenderer("bullets","~YEgdzIQqB1E1[list]");
    String translatePart="";
    String l_Padding=((View)i_Item).getParameterForRenderer("padding","~YEgdzIQqB1E1[list]");
    if(l_Padding!=null&&l_Padding.length()>0){
      // The padding value goes unchanged into each li style attribute; the paragraph layout does
      // not use it.
      translatePart=" padding:"+l_Padding+"; ";
    }
    // Only the exact value no drops the bullets; a missing parameter or any other value produces
    // the ul list.
    if("no".equals(l_VodParam)){
      for(int i=0;i<l_Dataset.getItemCount();i++){
        Item item=l_Dataset.getItem(i);
        ((StringBuffer)io_Stream).append("<p>"+getItemHTML(item,root,i_Param,l_DisplayMethod)+"</p>");
      }
    }else{
      ((StringBuffer)io_Stream).append("<ul class=\"nae\">");
      for(int i=0;i<l_Dataset.getItemCount();i++){
        Item item=l_Dataset.getItem(i);
        String ONC="";
        String pointerPart="";
        if(item instanceof MegaObjectProperty){
          if(l_Mode==4){
            MegaObject l_Obj=root.getObjectFromID(((MegaObjectProperty)item).getObject());
            String l_OnClick="";
            // A click handler and pointer cursor are added only when the object exists and the
            // built script is non-empty.
            if(l_Obj.exists()){
              l_OnClick=AnalysisRenderingToolbox.buildCurrentPropertiesScript(l_Obj.getProp("~310000000D00[Absolute Identifier]"));
            }
            if(!l_OnClick.equals("")){
              ONC=" onClick=\""+l_OnClick+"\"";
              pointerPart=" cursor:pointer; ";
            }
          }
        }
        ((StringBuffer)io_Stream).append("<li style=\""+pointerPart+translatePart+"\" "+ONC+">");
        ((StringBuffer)io_Stream).append(getItemHTML(item,root,i_Param,l_DisplayMethod));
        ((StringBuffer)io_Stream).append("</li>");
      }
      ((StringBuffer)io_Stream).append("</ul>");
    }
    AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)io_Stream,(View)i_Item);
    return true;
  }else
    return false;
}
/**
 * Builds one item's HTML using defaultDisplay unless the item sets its own objectdisplay; an
 * object item whose object cannot be found returns an empty string.
 */
private String getItemHTML(Item item,MegaRoot root,MegaCOMObject i_Param,String defaultDisplay){
  String toReturn="";
  if(item instanceof MegaObjectProperty){
    boolean l_Exist=true;
    // The stored object reference is first resolved as a path and, if that finds nothing, as an
    // identifier.
    MegaObject l_InnerObj=(MegaObject)root.invokeFunction("getObjectFromPath",((MegaObjectProperty)item).getObject());
    if(!l_InnerObj.exists()){
      l_InnerObj=root.getObjectFromID(((MegaObjectProperty)item).getObject());
      if(!l_InnerObj.exists()){
        l_Exist=false;
      }
    }
    if(!l_Exist){
      //En teoria sempre existeixen
    }else{
      MegaObject l_Type=l_InnerObj.getType(null);
      MegaObject l_Pic=null;
      //Recuperem el tipus d'objecte per poder pintar amb icona o amb nom de l'objecte
      //Mirem si tenen objectdisplay individual des de la seva fulla de Properties, simple Item
      String varObjDisplay=null;
      varObjDisplay=item.getItemRenderer().getParameter("objectdisplay");
      if(varObjDisplay==null||varObjDisplay.length()==0)
        varObjDisplay=defaultDisplay;
      //Busquem si hi ha picture
      String varMetaPicture=item.getItemRenderer().getParameter("cellpicture");
      if(varMetaPicture!=null&&varMetaPicture.length()>0){
        //All metapaictures must belong to the root and we have only technical identifier
        MegaCollection l_Col=root.getCollection("~VkKHULaDr400[MetaPicture]");
        // Metapictures are looked up in the root collection by technical identifier, so the ~
        // prefix is added here.
        l_Pic=l_Col.get("~"+varMetaPicture);
        l_Col.release();
      }
      // Display values other than IO and TO fall through to the IT case.
      switch(varObjDisplay){
        case "IO":{
          // IO without a picture shows the object's icon with its name cleared; with a picture,
          // only a 16 by 16 picture image is returned.
          if(l_Pic==null||!l_Pic.exists()){
            ((MegaObjectProperty)item).hasIcon(true);
            ((MegaObjectProperty)item).setName("");
            toReturn=AnalysisRenderingToolbox.getItemHTML(item,root,i_Param);
          }else{
            String typeIcon=AnalysisRenderingToolbox.getObjectIconURL(l_Pic,i_Param);
            String iconPart="<img src=\""+typeIcon+"\" width=\"16\" height=\"16\" />";
            toReturn=iconPart;
          }
          break;
        }
        // TO shows text only, with both the menu and the icon turned off.
        case "TO":{
          ((MegaObjectProperty)item).hasMenu(false);
          ((MegaObjectProperty)item).hasIcon(false);
          toReturn=AnalysisRenderingToolbox.getItemHTML(item,root,i_Param);
          break;
        }
        default:
        case "IT":{
          // A picture takes the place of the object icon: the picture image goes before the name,
          // which keeps its menu.
          if(l_Pic!=null&&l_Pic.exists()){
            String iconURL=AnalysisRenderingToolbox.getObjectIconURL(l_Pic,i_Param);
            ((MegaObjectProperty)item).hasMenu(true);
            ((MegaObjectProperty)item).hasIcon(false);
            String nameStr=AnalysisRenderingToolbox.getItemHTML(item,root,i_Param);
            String tableToReturn="<img src=\""+iconURL+"\" width=\"16\" height=\"16\" />&nbsp;"+nameStr;
            toReturn=tableToReturn;
          }else{
            boolean hasIcon=true;
            Object inner=null;
            // The icon is dropped when no property is named or when the named property's value is
            // itself an object; otherwise the icon stays on.
            if(!((MegaObjectProperty)item).getProperty().equals("")){
              MegaAttribute l_AT=l_Type.getAttribute(((MegaObjectProperty)item).getProperty());
              inner=l_AT.getAttributeValue(l_Type.getProp(((MegaObjectProperty)item).getProperty(),"Internal"));
              if(inner!=null&&inner instanceof MegaObject){
                hasIcon=false;
                l_AT.release();
              }
            }else{
              hasIcon=false;
            }
            ((MegaObjectProperty)item).hasIcon(hasIcon);
            l_Type.release();
            toReturn=AnalysisRenderingToolbox.getItemHTML(item,root,i_Param);
          }
        }
      }
    }
  }else{
    toReturn=AnalysisRenderingToolbox.getItemHTML(item,root,i_Param);
  }
  return toReturn;
}
}
