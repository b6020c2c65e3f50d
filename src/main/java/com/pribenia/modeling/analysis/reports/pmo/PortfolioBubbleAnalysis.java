/*
 * Builds a single bubble chart with one bubble per initiative or sub-portfolio gathered from the
 * selected objects. getReportContent calls currentObject to read the parameters, which sets the
 * four tag fields for x, y, size and color and fills selectedInitiatives. It then labels the value
 * columns, finds the largest color value, and writes four numeric columns per object. Values come
 * from getProp; a value that fails to parse falls back to a per-column default instead of dropping
 * the bubble. The tag fields and list are instance state that each call builds up, so calls on one
 * instance should not overlap.
 */
package com.pribenia.modeling.analysis.reports.pmo;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.BlankItem;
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

public class PortfolioBubbleAnalysis implements AnalysisReport {

    private static final String CV_SHORTNAME = "~Z20000000D60[Short Name]";
    private static final String CV_FORMAT = "~S10000000n10[MetaAttribute Format]";
    private static final String ORDER = "order";

    private final String idPortfolio = "~8A8iK3B1ETM6[Portfolio]";
    private final String idInitiative = "~rpv6Fon2ErGB[Initiative]";
    private final String idTaggedValue = "~BsUiR9B5iyP0[TaggedValue]";
    private final String idInitiativeGroup = "~ai5O1KS7EjTN[Initiative Group]";

    public static final String MAE_SubPortfolio = "~YrbsDojUFLAL[Portfolio.Sub Portfolio]";
    public static final String MAE_UpperPortfolio = "~XrbsDojUFHAL[Portfolio.Upper Portfolio]";
    public static final String MAE_Critertion = "~snv6Jrn2EXiB[Portfolio.Critertion]";
    public static final String MAE_InitiativeOwned = "~Ynv6pon2EPLB[Portfolio.Initiative owned]";
    public static final String MAE_FolderOfPortfolios = "~PA8iSTB1ET(6[Portfolio.Folder of Portfolios]";
    public static final String MAE_InitiativeGroupOwned = "~yl5O9NS7Eb(N[Portfolio.Initiative Group Owned]";

    /**
     * Parameter keys for the x axis, y axis, color and size tags; currentObject routes every other
     * key to filterInitiatives.
     */
    private final String parameterAxeX = "70DB74394E4E06EF";
    private final String parameterAxeY = "70DB744D4E4E0731";
    private final String parameterColor = "70DB74624E4E0794";
    private final String parameterSize = "70DB74744E4E07D6";
    private final String aggregatedValue = "~btbsFwjUF9YL[Aggregated Value]";

    public static String idRoadMap = "~tJOoZhyZFnzG[Roadmap]";
    public static final String MAE_InitiativeRoadMap = "~C4WJZBbbF5bK[Roadmap.Initiative]";

    /**
     * Tags chosen for x, y, size and color. Each stays null when its parameter is absent, and the
     * matching column then keeps its default.
     */
    private MegaObject xValue;
    private MegaObject yValue;
    private MegaObject sValue;
    private MegaObject cValue;

    private List<MegaObject> selectedInitiatives;

    public ReportContent getReportContent(MegaRoot r, Map<String, List<AnalysisParameter>> parameters,
            Object currentObject) {
        ReportContent report = new ReportContent("");

        selectedInitiatives = new ArrayList<MegaObject>();

        currentObject(r, parameters);

        // definition of the dataset
        Dataset dataset = new Dataset("");

        Dimension dimensionIni = new Dimension("");
        dataset.addDimension(dimensionIni);
        Dimension dimensionValue = new Dimension("");
        dataset.addDimension(dimensionValue);

        // Must follow currentObject. The value dimension labels the columns in x, y, size, color
        // order, a blank item standing for an x, y or size tag that was not set.
        bubbleDimension(dimensionValue);

        // Stays 0.0 when no color tag is set. In that case every bubble gets color 0.0, while
        // column 4 is still written but has no label.
        double maxValue = 0.0;
        if (cValue != null) {
            maxValue = setMaxValueColor();
        }

        int n = 1;
        // The dataset is registered before its items are added. Its index is what the view is
        // built on below.
        int nbr = report.addDataset(dataset);
        for (MegaObject mo : selectedInitiatives) {

            double x = 0;
            double y = 0;
            // Defaults used when a tag is unset or its value does not parse: x 0, y 0, size 10,
            // color 1.
            double s = 10;
            double c = 1;

            // Values are parsed in the order x, y, size, color. A value that fails to parse keeps
            // its default (x 0, y 0, size 10, color 1); the others are still parsed.
            if (xValue != null)
                x = parseOr(getProp(mo, xValue), x);
            if (yValue != null)
                y = parseOr(getProp(mo, yValue), y);
            if (sValue != null)
                s = parseOr(getProp(mo, sValue), s);
            // Colors are scaled by the largest value. With max 8, a value of 4 gives 0.5. An
            // unparsable value falls back to max itself, giving 1.0.
            if (maxValue != 0.0)
                c = (parseOr(getProp(mo, cValue), maxValue)) / maxValue;
            else
                c = 0.0;

            // Row n is labeled with the object's short name, and its four values use keys "n,1" to
            // "n,4".
            dimensionIni.addItem(new MegaObjectProperty(mo.megaUnnamedField(),CV_SHORTNAME));

            dataset.addItem(new Value(x), n + ",1");
            dataset.addItem(new Value(y), n + ",2");

            // A negative size is replaced by 1.0, so a value of -3 is drawn at size 1.
            if (s >= 0.0)
                dataset.addItem(new Value(s), n + ",3");
            else
                dataset.addItem(new Value(1.0), n + ",3");

            // Negative colors are clamped to 0.0. The maximum starts at 0.0, so colors never
            // exceed 1.0.
            if (c >= 0.0)
                dataset.addItem(new Value(c), n + ",4");
            else
                dataset.addItem(new Value(0.0), n + ",4");

            n++;
        }

        // add a view on the dataset
        View view = new View(nbr);
        // set a bubble chart to the view
        view.addRenderer("~cDgdSDQqBXW0[bubblechart]");
        // shape of the bubbles
        view.addParameter("shape", "15");
        report.addView(view);
        return report;
    }// end getReportContent

    /**
     * Scans all objects for the largest parsable color value, starting from 0.0. If every value is
     * negative or unparsable, the result is 0.0, which turns the color column off in
     * getReportContent.
     */
    private double setMaxValueColor() {
        double maxValue = 0.0;
        for (MegaObject mo : selectedInitiatives) {
            try {
                double colorr = 0;
                double c = Double.parseDouble(getProp(mo, cValue));
                maxValue = (maxValue <= c) ? c : maxValue;

            } catch (java.lang.NumberFormatException e) {
                System.out.println("Error : " + e.getMessage());
            }
        }
        return maxValue;
    }

    /**
     * Returns the fallback and prints the exception message when the string is not a valid double.
     */
    private double parseOr(String value, double fallback) {
        try {
            return Double.parseDouble(value);
        } catch (java.lang.NumberFormatException e) {
            System.out.println("Error : " + e.getMessage());
            return fallback;
        }
    }

    /**
     * Adds column labels in x, y, size, color order, using a BlankItem for an unset x, y or size
     * so that positions 1 to 3 stay aligned.
     */
    private void bubbleDimension(Dimension dv) {
        if (xValue != null)
            dv.addItem(new MegaObjectProperty(xValue.megaUnnamedField(),CV_SHORTNAME));
        else
            dv.addItem(new BlankItem());
        if (yValue != null)
            dv.addItem(new MegaObjectProperty(yValue.megaUnnamedField(),CV_SHORTNAME));
        else
            dv.addItem(new BlankItem());
        if (sValue != null)
            dv.addItem(new MegaObjectProperty(sValue.megaUnnamedField(),CV_SHORTNAME));
        else
            dv.addItem(new BlankItem());
        // The color label is added only when set; no blank is added in its place.
        if (cValue != null)
            dv.addItem(new MegaObjectProperty(cValue.megaUnnamedField(),CV_SHORTNAME));
    }

    /**
     * Each value is looked up in the root's tagged value collection. For an axis key, the last
     * value processed wins. Any other key passes the original object, not the lookup result, to
     * filterInitiatives.
     */
    private void currentObject(MegaRoot r, Map<String, List<AnalysisParameter>> listParam) {
        for (String Name : listParam.keySet()) {
            List<AnalysisParameter> listAP = listParam.get(Name);
            ArrayList<MegaObject> list = null;

            for (AnalysisParameter analysisParameter : listAP) {

                list = (ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues();

                for (MegaObject megaObject : list) {

                    MegaObject uc = r.getCollection(idTaggedValue).get(megaObject.megaField());

                    if (Name.equals(parameterAxeX)) {
                        xValue = uc;
                    }
                    else if (Name.equals(parameterAxeY)) {
                        yValue = uc;
                    }
                    else if (Name.equals(parameterColor)) {
                        cValue = uc;
                    }
                    else if (Name.equals(parameterSize)) {
                        sValue = uc;
                    }
                    else
                        filterInitiatives(r, megaObject);
                }

            }
        }
    }

    /**
     * True when the tag's format attribute is "T" or "F". getProp reads such tags the same way as
     * its default branch.
     */
    private boolean isTagEnum(MegaObject tagc) {
        if (tagc.getProp(CV_FORMAT).equals("T") || tagc.getProp(CV_FORMAT).equals("F"))
            return true;
        else
            return false;
    }

    private boolean isTagPercent(MegaObject tagc) {
        if (tagc.getProp(CV_FORMAT).equals("P"))
            return true;
        else
            return false;
    }

    /**
     * Initiatives return the tag's own property; percent-format tags read it with the "ASCII"
     * argument. Portfolios return the aggregated value of the criterion matching the tag. A
     * missing criterion, an empty value or another object type yields "0".
     */
    private String getProp(MegaObject mo, MegaObject tag) {
        try {
            if (mo.getType(idInitiative).exists()) {
                if (isTagEnum(tag)) {
                    return mo.getProp(tag.megaUnnamedField());
                }
                else if (isTagPercent(tag))
                    return (String) mo.getProp(tag.megaUnnamedField(), "ASCII");
                else
                    return mo.getProp(tag.megaUnnamedField());
            }
            else if (mo.getType(idPortfolio).exists()) {
                if (mo.getCollection(MAE_Critertion).get(tag.megaUnnamedField()).exists()) {
                    MegaObject critertion = mo.getCollection(MAE_Critertion).get(tag.megaUnnamedField());
                    String value = critertion.getProp(aggregatedValue);
                    if (value.equals(""))
                        return "0";
                    else
                        return value;
                }
                else
                    return "0";
            }
        } catch (NumberFormatException e) {
            return "0";
        }
        return "0";
    }

    /**
     * A portfolio contributes owned initiatives and sub-portfolios, an initiative group or roadmap
     * its initiatives, and an initiative itself. Objects of any other type add nothing.
     */
    private void filterInitiatives(MegaRoot r, MegaObject object) {

        if (object.getType(idPortfolio).exists()) {

            for (MegaObject ide : object.getCollection("~Ynv6pon2EPLB[Initiative owned]", ORDER, CV_SHORTNAME)) {
                selectedInitiatives.add(ide);
            }

            // Only sub-portfolios are skipped when already present, so owned initiatives reached
            // twice produce two bubbles.
            for (MegaObject idd : object.getCollection(MAE_SubPortfolio)) {
                if (!contains(idd))
                    selectedInitiatives.add(idd);
            }
        }
        else if (object.getType(idInitiativeGroup).exists()) {
            for (MegaObject idd : object.getCollection("~jl5OIPS7Ez4O[Initiative]",ORDER,CV_SHORTNAME)) {
                selectedInitiatives.add(idd);
            }
        }
        else if (object.getType(idRoadMap).exists()) {
            for (MegaObject idr : object.getCollection(MAE_InitiativeRoadMap,ORDER,CV_SHORTNAME)) {
                selectedInitiatives.add(idr);
            }
        }
        else if (object.getType(idInitiative).exists()) {
            // The initiative is fetched again from the root's initiative collection by its field.
            selectedInitiatives.add(r.getCollection(idInitiative).get(object.megaField()));
        }
    }

    /**
     * Linear scan by sameID over the list built so far.
     */
    private boolean contains(MegaObject o) {
        for (MegaObject at : selectedInitiatives) {
            if (at.sameID(o.getID()))
                return true;
        }
        return false;
    }
}
