/*
 * Writes an HTML span and an inline ExtJS script that draw a gauge chart for a view whose dataset
 * has exactly one dimension, appending both to the StringBuffer passed as output inside the
 * toolbox's show/hide wrapper. Width, donut, minimum, scale, steps, margin, title and zones come
 * from renderer parameters, and each falls back to a default when missing or empty. The axes and
 * series definitions are built as JSON-like strings, while the single data record is built with
 * Jackson. The script then creates a JsonStore and a Chart that renders into the span, with zone
 * series stacked under a final needle series for the value.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Renders a single-dimension dataset as an ExtJS gauge chart.
 */
public class gaugeEXTJSRenderer implements ViewRenderer {

     @Override
    public boolean Generate(Object output, ReportContent report, Item view, MegaCOMObject component, Object generationMode, MegaRoot root) {

        if (view instanceof View) {
            Dataset myDS = report.getDataset(((View)view).getDatasetId());
            if (myDS.getDimensionCount() != 1)
                return false;
            ObjectMapper mapper = CommonJson.getJSONObjectMapper();
            int width=600;
            // Each numeric parameter keeps its default when null or empty; any other text must
            // parse as an int, or a NumberFormatException ends the call.
            String tWidth = ((View)view).getParameterForRenderer("width", "~ZNVQgkMEIvx9[gauge]");
            if ((tWidth != null)&&(tWidth.length()>0))
                width=Integer.parseInt(tWidth);
            // The height is always half the width, so a width of 800 gives a minHeight of 400.
            int height=width/2;
            String tDonut = "";
            tDonut = ((View)view).getParameterForRenderer("donut", "~ZNVQgkMEIvx9[gauge]");
            int donut=70;
            if ((tDonut != null)&&(tDonut.length()>0))
                donut=Integer.parseInt(tDonut);
            String tMinimum = "";
            tMinimum = ((View)view).getParameterForRenderer("minimum", "~ZNVQgkMEIvx9[gauge]");
            int minimum=0;
            if ((tMinimum != null)&&(tMinimum.length()>0))
                minimum=Integer.parseInt(tMinimum);
            String tScale = "";
            tScale = ((View)view).getParameterForRenderer("scale", "~ZNVQgkMEIvx9[gauge]");
            int scale=100;
            if ((tScale != null)&&(tScale.length()>0))
                scale=Integer.parseInt(tScale);
            String tSteps = "";
            tSteps = ((View)view).getParameterForRenderer("steps", "~ZNVQgkMEIvx9[gauge]");
            int steps=10;
            if ((tSteps != null)&&(tSteps.length()>0))
                steps=Integer.parseInt(tSteps);
            String tMargin="";
            tMargin = ((View)view).getParameterForRenderer("margin", "~ZNVQgkMEIvx9[gauge]");
            int margin=10;
            if ((tMargin != null)&&(tMargin.length()>0))
                margin=Integer.parseInt(tMargin);
            int value=0;
            Double tVal = AnalysisRenderingToolbox.getDoubleValueContent(myDS.getItem(0), component, root);
            // Only positive values are kept, truncated toward zero, so 42.9 becomes 42; zero and
            // negative values give 0.
            if (tVal > 0)
                value = (int) tVal.longValue();
            String Title = "";
            String tTitle = ((View)view).getParameterForRenderer("title", "~ZNVQgkMEIvx9[gauge]");

            if (tTitle != null)
                Title = tTitle;
            String curFont = "Roboto";
            int fontSize = 12;
            // axes section
            String axesSection = "[";
            axesSection+="{";
            // type
            axesSection+="\"type\":\"gauge\"";
            // position
            axesSection+=",\"position\":\"gauge\"";
            // title
            axesSection+=",\"title\":\"%sX%\"";
            // The placeholder is replaced after the literal is built, with the title text escaped
            // so it stays a single string inside the script block.
            axesSection = axesSection.replace("%sX%", escapeForScript(Title));
            // The minimum, maximum, steps and margin values are written as quoted strings, for
            // example "maximum":"100" with the default scale.
            axesSection+=",\"minimum\":"+"\""+minimum+"\"";
            axesSection+=",\"maximum\":"+"\""+scale+"\"";
            axesSection+=",\"steps\":"+"\""+steps+"\"";
            axesSection+=",\"margin\":"+"\""+margin+"\"";
            // no needle on the axis
            axesSection+=",\"needle\":false";
            // text label
            axesSection+=",\"label\":{%font%}";
            // The placeholder becomes "font":'12px Roboto'.
            axesSection = axesSection.replace("%font%",  "\"font\":'"+fontSize+"px "+curFont+"'");
            axesSection+="}"; // main level

            axesSection+="]"; // main level
            // The trailing comma lets the axes value be followed directly by the series key in the
            // chart configuration.
            axesSection+=",";

            // series section
            String fieldSection = "['value'";
            // The data array holds one record. gaugeON collects 'value' plus one valueN key for
            // each zone series, matching the names listed in fieldSection.
            ArrayNode root_valuesAN = mapper.createArrayNode();
            // the single data record holding the value and the zone limits
            ObjectNode gaugeON = mapper.createObjectNode();
            gaugeON.put("value", value);
            String seriesSection = "[";
            boolean thereAreZones = false;
            // zoneC is the 1-based position of the current entry and also names its field: value1,
            // value2, and so on.
            int zoneC = 1;
            String zones=((View)view).getParameterForRenderer("zones", "~ZNVQgkMEIvx9[gauge]");
            // A null zones value adds no series. An empty string splits into a single entry, so it
            // adds none either.
            if (zones != null) {
                String[] temp = zones.split(",");
                for (String tval : temp) {
                    // The last entry never becomes a series of its own; it only supplies a color
                    // to the series before it. With "0:ff0000:30,30:ffff00:70,70:00ff00:100", the
                    // record gets value1=30 and value2=70, and two zone series are built.
                    if (zoneC < temp.length) {
                        String[] part = tval.split(":");
                        int fromFigure = Integer.parseInt(part[0]);
                        int toFigure = Integer.parseInt(part[2]);
                        String valTemp = "value"+zoneC;
                        fieldSection+=",'"+valTemp+"'";
                        // The entry's to value becomes the value of this series' field.
                        gaugeON.put(valTemp, toFigure);
                        // Every series after the first is preceded by a comma.
                        if (zoneC > 1)
                            seriesSection+=",";
                        seriesSection+="{";
                        seriesSection+="\"type\":\"gauge\"";
                        seriesSection+=",\"field\":\""+valTemp+"\"";
                        seriesSection+=",\"donut\":"+donut;
                        seriesSection+=",\"needle\":false";
                        seriesSection+=",\"label\":{%font%}";
                        // The placeholder is replaced right after each append, so only the newest
                        // %font% is ever left to replace.
                        seriesSection = seriesSection.replace("%font%", "\"font\":'"+fontSize+"px "+curFont+"'");
                        String val = "";
                        String colo = "";
                        // The first series pairs its own color with the second entry's color,
                        // giving ['#ff0000','#ffff00'] in the example. temp[1] exists because
                        // zoneC 1 passes the loop test only when there are at least two entries.
                        if (zoneC == 1) { // special case for first zone ...
                            colo = "#"+part[1];
                            String[] partPre2first = temp[1].split(":");
                            val = "#"+partPre2first[1];
                            seriesSection+=",\"colorSet\":['"+colo+"','"+val+"']";
                        }
                        else {
                            // zoneC > 1
                            colo = "transparent";
                            // Later series use transparent as the first color and the following
                            // entry's color as the second, so the second series in the example
                            // gets ['transparent','#00ff00'].
                            part = temp[zoneC].split(":");
                            val = "#"+part[1];
                            seriesSection+=",\"colorSet\":['"+colo+"','"+val+"']";
                        }
                        seriesSection+="}";
                        // The flag is set only when a series was written, so the needle series
                        // gets a leading comma only when something precedes it.
                        thereAreZones=true;
                    }
                    zoneC +=1;
                }
            }
            // the needle series showing the value
            if (thereAreZones)
                seriesSection+=",";
            seriesSection+="{";
            seriesSection+="\"type\":\"gauge\"";
            seriesSection+=",\"field\":\"value\"";
            // The needle series reads the 'value' field, with a donut of 25 and a transparent
            // color set.
            seriesSection+=",\"donut\":"+25;
            seriesSection+=",\"needle\":true";
            seriesSection+=",\"label\":{%font%}";
            seriesSection = seriesSection.replace("%font%", "\"font\":'"+fontSize+"px "+curFont+"'");
            seriesSection+=",\"colorSet\":['transparent']";
            seriesSection+="}";
            // The record is added after all zone keys have been put.
            root_valuesAN.add(gaugeON);
            fieldSection+="]";
            seriesSection+="]";
            // output must be a StringBuffer. The wrapper opened here is closed by getShowHideEnd
            // after the script.
            AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, (View)view, myDS, component);

            // The span ID is "chart_" followed by a generated ID, and the script's renderTo refers
            // to it.
            String ExtJS5BarDiv = "chart_"+root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
            ((StringBuffer)output).append("<span id=\""+ExtJS5BarDiv+"\"></span>");
            ((StringBuffer)output).append("\n<script type=\"text/javascript\">\n");
            ((StringBuffer)output).append("Ext.onReady(function () {\n");
            ((StringBuffer)output).append("var store = Ext.create('Ext.data.JsonStore', {\n");
                ((StringBuffer)output).append("fields:"+fieldSection+",\n");
                ((StringBuffer)output).append("data:"+root_valuesAN.toString());
            ((StringBuffer)output).append("\n});\n");

            ((StringBuffer)output).append("var chart = Ext.create('Ext.chart.Chart', {\n");
                ((StringBuffer)output).append("renderTo:\""+ExtJS5BarDiv+"\","+"\n");
                ((StringBuffer)output).append("shadow:false,\n");
                ((StringBuffer)output).append("animate:true,\n");
                ((StringBuffer)output).append("insetPadding:30,\n");
                ((StringBuffer)output).append("theme: 'Base:gradients',\n");
                ((StringBuffer)output).append("minHeight:"+height+",\n");
                ((StringBuffer)output).append("width:"+width+",\n");
                ((StringBuffer)output).append("store:store,\n");
                ((StringBuffer)output).append("listeners:{boxready: function(){\n");
                ((StringBuffer)output).append("  var hash = window.location.hash;\n");
                ((StringBuffer)output).append("  parent.mega_global_fireevent( hash + '_rendered');\n");
                ((StringBuffer)output).append("}},\n");
                ((StringBuffer)output).append(" axes:"+axesSection);
                ((StringBuffer)output).append(" series:"+seriesSection);

            ((StringBuffer)output).append("\n});\n");
            ((StringBuffer)output).append("}, this, {single:true});\n");

            ((StringBuffer)output).append("</script>\n");

            AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)view);
            return true;
        }
        return false;
    }

    /**
     * Writes each double quote, single quote, backslash, <, >, & and control character, along with
     * the two Unicode line and paragraph separators, as a backslash, u and the character's
     * four-digit hex code; a double quote becomes u0022 after the backslash. The title therefore
     * stays one string literal and cannot close the script element.
     */
    private static String escapeForScript(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }



}
