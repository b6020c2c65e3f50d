/*
 * Builds the MegaDrawing for a diagram object, with the drawing plugin chosen from the view's
 * parameters. getDrawing first tries a COM macro plugin described by the "jsonPlugin" JSON
 * parameter. If that yields nothing, it tries a Java class named by the "plugin" parameter. If
 * neither yields a plugin, it falls back to a MegaDrawingProxy opened with "RO". Each lookup logs
 * its caught exceptions through writeErr and returns null, so a failed lookup lets getDrawing move
 * on to the next option.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.jni.MegaDrawingProxy;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class DiagramRendererUtils {

  /**
   * Each call opens and closes its own log session on the root. The component label is the same
   * whichever plugin lookup failed.
   */
  private static void writeErr(MegaRoot root, Exception e) {
    ErrorLogFormater logger = new ErrorLogFormater();
    logger.openSession(root);
    logger.addSessionInfo("Component", "DiagramRendererUtils:GetDrawingPlugin");
    logger.logError(e);
    logger.closeSession();
  }

  private static MegaCOMObject getCOMDrawingPlugin(MegaRoot root, View view) {
    MegaCOMObject plugin = null;
    String jsonpluginDefinition = view.getParameter("jsonPlugin");
    if (jsonpluginDefinition != null && jsonpluginDefinition.length() > 0) {
      ObjectMapper mapper = CommonJson.getJSONObjectMapper();
      JsonNode pluginDefinition;
      try {
        pluginDefinition = mapper.readValue(jsonpluginDefinition, JsonNode.class);
        JsonNode pluginIDNode = pluginDefinition.get("id");
        // A definition without "id" gives no COM plugin, so getDrawing goes on to the Java
        // "plugin" parameter.
        if (pluginIDNode == null) {
          return null;
        }
        String pluginID = pluginIDNode.getTextValue();
        MegaCurrentEnvironment env = root.currentEnvironment();
        MegaToolkit toolkit = env.toolkit();
        // The textual id becomes an ID, then a field ID, which the current environment resolves to
        // a macro used as the COM plugin.
        plugin = (MegaCOMObject)env.getMacro(toolkit.fieldID(toolkit.getIDFromString(pluginID)));
        JsonNode jsonParams = pluginDefinition.get("param");
        // "param" is optional; when present, its text is handed to the plugin through
        // "PluginParamSet" before drawing.
        if (jsonParams != null) {
        	plugin.invokeMethod("PluginParamSet", new Object[] {jsonParams.getTextValue()});
        }
      } catch (IOException e) {
        writeErr(root, e);
      }
    }
    return plugin;
  }

  private static MegaDrawing.DrawingPlugin getJavaDrawingPlugin(MegaRoot root, View view) {
    MegaDrawing.DrawingPlugin plugin = null;
    String className = view.getParameter("plugin");
    if (className != null && className.length() > 0) {
      try {
        // The class is instantiated through its no-argument constructor; any of the four caught
        // failures is logged and leaves the result null.
        plugin = ((MegaDrawing.DrawingPlugin)AnalysisSingleton.getNamedClass(className).newInstance());
      }
      catch (IllegalArgumentException e) {
        writeErr(root, e);
      }
      catch (InstantiationException e) {
        writeErr(root, e);
      }
      catch (IllegalAccessException e) {
        writeErr(root, e);
      }
      catch (InvocationTargetException e) {
        writeErr(root, e);
      }
    }
    return plugin;
  }

  /**
   * The COM plugin takes priority over the Java plugin, and the read-only proxy is used only when
   * neither is found.
   */
  public static MegaDrawing getDrawing(MegaObject diagramObject, View view) {
    MegaDrawing drawing = null;
    MegaRoot root = diagramObject.getRoot();
    MegaCOMObject pluginCOM = getCOMDrawingPlugin(root, view);
    if (pluginCOM != null) {
      drawing = MegaServiceBuilder.getDrawingOf(diagramObject, pluginCOM);
    }
    else {
      MegaDrawing.DrawingPlugin plugin = getJavaDrawingPlugin(root, view);
      if (plugin != null) {
        drawing = MegaServiceBuilder.getDrawingOf(diagramObject, plugin);
      }
      else {
        drawing = new MegaDrawingProxy(diagramObject, "RO");
      }
    }
    return drawing;
  }
}
