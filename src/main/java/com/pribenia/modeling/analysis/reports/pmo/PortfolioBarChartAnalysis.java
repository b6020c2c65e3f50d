/*
 * Builds one bar chart per selected tagged value, with one bar for each initiative or
 * sub-portfolio gathered from the selected objects. getReportContent first resets the instance
 * fields, then calls currentObject to read the parameters. That call fills the tag and initiative
 * lists and the display settings, and barSort then turns the settings into sortMethod. For each
 * tag, the shared object array may be sorted in place, and getProp reads each object's value for
 * that tag. Objects whose value does not parse as a double get no bar. Because the lists and
 * settings are instance fields, one instance should serve one call at a time.
 */
package com.pribenia.modeling.analysis.reports.pmo;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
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
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PortfolioBarChartAnalysis implements AnalysisReport {

    private static final String CV_SHORTNAME = "~Z20000000D60[Short Name]";
    private static final String CV_FORMAT = "~S10000000n10[MetaAttribute Format]";
    private static final String ORDER = "order";

    private final String idPortfolio = "~8A8iK3B1ETM6[Portfolio]";
    private final String idInitiative = "~rpv6Fon2ErGB[Initiative]";
    private final String idTaggedValue = "~BsUiR9B5iyP0[TaggedValue]";
    private final String idInitiativeGroup = "~ai5O1KS7EjTN[Initiative Group]";
    public static String idRoadMap = "~tJOoZhyZFnzG[Roadmap]";
    public static final String MAE_InitiativeRoadMap = "~C4WJZBbbF5bK[Roadmap.Initiative]";

    /**
     * Parameter keys matched against the map keys in currentObject. parameterBars carries tag
     * objects; the other five carry simple values.
     */
    private final String parameterBars = "C85ECCA84E545EC2";
    private final String idBarShape = "D387DF614E652FDF";
    private final String idHoronzitalChart = "D387E0E84E65312D";
    private final String idDepth = "D387E08F4E6530A4";
    private final String idOrderBarsAcs = "B21DE3664E68965C";
    private final String idCustomizeBar = "B21DE3144E68960A";

    /**
     * Display settings that currentObject overwrites and getReportContent resets to these same
     * defaults before each run.
     */
    private boolean CustomizeBar = false;
    private boolean OrderBardsAcs = true;
    private String depth = "10";
    private String shape = "1";
    private boolean horizontal = false;

    public static final String MAE_SubPortfolio = "~YrbsDojUFLAL[Portfolio.Sub Portfolio]";
    public static final String MAE_UpperPortfolio = "~XrbsDojUFHAL[Portfolio.Upper Portfolio]";
    public static final String MAE_Critertion = "~snv6Jrn2EXiB[Portfolio.Critertion]";
    public static final String MAE_InitiativeOwned = "~Ynv6pon2EPLB[Portfolio.Initiative owned]";
    public static final String MAE_FolderOfPortfolios = "~PA8iSTB1ET(6[Portfolio.Folder of Portfolios]";
    public static final String MAE_InitiativeGroupOwned = "~yl5O9NS7Eb(N[Portfolio.Initiative Group Owned]";

    private List<MegaObject> selectedTaggs;
    private List<MegaObject> selectedInitiatives;

    private final String aggregatedValue = "~btbsFwjUF9YL[Aggregated Value]";

    private enum barSort {MinToMax, MaxToMin, None};

    /**
     * Derived by barSort and read by sortBarChart for every tag.
     */
    private barSort sortMethod = barSort.None;

    public ReportContent getReportContent(MegaRoot r, Map<String, List<AnalysisParameter>> parameters,
            Object currentObject) {
        ReportContent report = new ReportContent("");
        // The selection lists and the display settings are reset on each call, so an absent
        // depth, shape, direction or sort parameter falls back to its default.
        selectedInitiatives = new ArrayList<MegaObject>();
        selectedTaggs = new ArrayList<MegaObject>();
        CustomizeBar = false;
        OrderBardsAcs = true;
        depth = "10";
        shape = "1";
        horizontal = false;

        // currentObject must run before barSort, because barSort reads CustomizeBar and
        // OrderBardsAcs, which only currentObject sets from parameters.
        currentObject(r, parameters);

        barSort();

        // Copied into one array, which sortBarChart sorts in place. The same array serves every
        // tag, so each tag's sort starts from the order the previous tag left. Arrays.sort on
        // objects is stable, so equal values keep that order.
        MegaObject[] initiativearray = new MegaObject[selectedInitiatives.size()];
        int compt = 0;
        for (MegaObject ti : selectedInitiatives) {
            initiativearray[compt] = ti;
            compt++;
        }

        // Each tag gets its own dataset and view, so three selected tags give three bar charts.
        // With no tags selected, the report has no views.
        for (MegaObject tag : selectedTaggs) {
            report.addMegaObject(new MegaObjectProperty(tag.megaUnnamedField(),CV_SHORTNAME));

            // definition of the dataset
            Dataset dataset = new Dataset("");

            Dimension dimensionIni = new Dimension("");
            Dimension dimensionValue = new Dimension("");
            dataset.addDimension(dimensionIni);
            dataset.addDimension(dimensionValue);

            // add a view on the dataset
            View view = new View(report.addDataset(dataset));
            // set a barChart to the view
            view.addRenderer("~)Cgd65QqBjF0[barchart]");
            report.addView(view);

            // Every view receives the same technical parameters taken from the run's settings.
            setTechParam(view);
            dimensionValue.setSize(1);

            // With None the array keeps the order built by filterInitiatives, or the order left by
            // an earlier tag.
            sortBarChart(sortMethod, tag, initiativearray);

            int n = 1;
            for (MegaObject cur_prop : initiativearray) {
                try {
                    // The value is parsed before the label is added. When parsing throws, neither
                    // label nor value is stored and n is not advanced, so value keys stay
                    // consecutive ("1,1", "2,1", ...).
                    double parsedValue = Double.parseDouble(getProp(cur_prop, tag));
                    dimensionIni.addItem(new MegaObjectProperty(cur_prop.megaField(),CV_SHORTNAME));
                    dataset.addItem(new Value(parsedValue), Integer.toString(n) + ",1");
                    n++;
                } catch (java.lang.NumberFormatException e) {
                }
            }
        }

        return report;
    }// end getReportContent

    /**
     * Initiatives return the tag's own property; percent-format tags read it with the "ASCII"
     * argument. Portfolios return the aggregated value of the criterion matching the tag. An empty
     * value, a missing criterion or any other object type yields "0", which still produces a bar.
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
                // The criterion is fetched twice from the same collection: once to test existence,
                // once to read it.
                if (mo.getCollection(MAE_Critertion).get(tag.megaUnnamedField()).exists()) {
                    MegaObject Critertion = mo.getCollection(MAE_Critertion).get(tag.megaUnnamedField());
                    String value = Critertion.getProp(aggregatedValue);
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
     * True when the tag's format attribute is "T" or "F". Such tags are read the same way as the
     * default branch of getProp.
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
     * Sorting happens only when CustomizeBar is true. OrderBardsAcs then selects MinToMax when
     * true and MaxToMin when false.
     */
    private void barSort() {
        if (CustomizeBar) {
            if (OrderBardsAcs) sortMethod = barSort.MinToMax;
            else
                sortMethod = barSort.MaxToMin;
        }
        else
            sortMethod = barSort.None;
    }

    /**
     * The comparator receives true for MaxToMin and false for MinToMax. None leaves the array
     * untouched.
     */
    private void sortBarChart(barSort typeSort, MegaObject tagSort, MegaObject[] initiativearrayCompa) {
        switch (typeSort) {
            case MaxToMin:
                Arrays.sort(initiativearrayCompa, new InitiativeValueComparator(tagSort, true));
            break;
            case MinToMax:
                Arrays.sort(initiativearrayCompa, new InitiativeValueComparator(tagSort, false));
            break;
            default:
            break;
        }
    }

    /**
     * Width 850, font angle 45, sector style 6 and an empty colors value are fixed. Depth, shape
     * and direction come from the parameters, for example depth "10" and vertical by default.
     */
    private void setTechParam(View view) {
        // Let's write the technical parameters
        view.addParameter("width", "850");
        view.addParameter("3Ddepth", depth);
        view.addParameter("barshape", shape);
        view.addParameter("fontangle", "45");
        if (!horizontal)
            view.addParameter("direction", "vertical");
        else
            view.addParameter("direction", "horizontal");
        view.addParameter("sectorstyle", "6");
        view.addParameter("colors", "");
    }

    /**
     * For the five simple-value keys, the loop reads only the first AnalysisParameter, because of
     * the break, and keeps the last simple value. Values are cast to Boolean for the three flags.
     * Any other key is treated as object values: parameterBars adds tags, and all remaining keys
     * feed filterInitiatives.
     */
    private void currentObject(MegaRoot r, Map<String, List<AnalysisParameter>> listParam) {
        for (String Name : listParam.keySet()) {
            List<AnalysisParameter> listAP = listParam.get(Name);
            ArrayList<MegaObject> list = null;

            for (AnalysisParameter analysisParameter : listAP) {

                if (Name.equals(idDepth)) {
                    Collection<AnalysisSimpleTypeValue> listValue = analysisParameter.getSimpleValues();

                    for (AnalysisSimpleTypeValue V : listValue) {
                        depth = String.valueOf(V.getValue());
                    }
                    break;
                }
                else if (Name.equals(idBarShape)) {
                    Collection<AnalysisSimpleTypeValue> listValue = analysisParameter.getSimpleValues();

                    for (AnalysisSimpleTypeValue V : listValue) {
                        shape = String.valueOf(V.getValue());
                    }
                    break;
                }
                else if (Name.equals(idHoronzitalChart)) {
                    Collection<AnalysisSimpleTypeValue> listValue = analysisParameter.getSimpleValues();

                    for (AnalysisSimpleTypeValue V : listValue) {
                        horizontal = (Boolean) V.getValue();
                    }
                    break;
                }
                else if (Name.equals(idCustomizeBar)) {
                    Collection<AnalysisSimpleTypeValue> listValue = analysisParameter.getSimpleValues();

                    for (AnalysisSimpleTypeValue V : listValue) {
                        CustomizeBar = (Boolean) V.getValue();
                    }
                    break;
                }
                else if (Name.equals(idOrderBarsAcs)) {
                    Collection<AnalysisSimpleTypeValue> listValue = analysisParameter.getSimpleValues();

                    for (AnalysisSimpleTypeValue V : listValue) {
                        OrderBardsAcs = (Boolean) V.getValue();
                    }
                    break;
                }

                // Reached only for keys other than the five simple-value parameters, since those
                // branches break before this line.
                list = (ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues();

                for (MegaObject megaObject : list) {
                    // Every value is looked up in the root's tagged value collection, even when it
                    // is then passed unchanged to filterInitiatives.
                    MegaObject uc = r.getCollection(idTaggedValue).get(megaObject.megaField());

                    if (Name.equals(parameterBars)) {
                        selectedTaggs.add(uc);
                    }
                    else {
                        filterInitiatives(r, megaObject);
                    }
                }

            }
        }
    }

    /**
     * A portfolio contributes its owned initiatives and its sub-portfolios. An initiative group or
     * a roadmap contributes its initiatives, and an initiative contributes itself. The roadmap
     * test reads PortfolioBubbleAnalysis.idRoadMap, a public non-final static, so changing it
     * there changes this report too.
     */
    private void filterInitiatives(MegaRoot r, MegaObject object) {

        if (object.getType(idPortfolio).exists()) {

            for (MegaObject ide : object.getCollection("~Ynv6pon2EPLB[Initiative owned]", ORDER, CV_SHORTNAME)) {
                selectedInitiatives.add(ide);
            }

            // Only sub-portfolios are checked for duplicates. Owned initiatives are appended
            // without a check, so an initiative reached from two selected objects appears twice.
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
        else if (object.getType(PortfolioBubbleAnalysis.idRoadMap).exists()) {
            for (MegaObject idr : object.getCollection(MAE_InitiativeRoadMap,ORDER,CV_SHORTNAME)) {
                selectedInitiatives.add(idr);
            }
        }
        else if (object.getType(idInitiative).exists()) {
            // The initiative is fetched again from the root's initiative collection by its field,
            // not stored as passed.
            selectedInitiatives.add(r.getCollection(idInitiative).get(object.megaField()));
        }
    }

    /**
     * Linear scan comparing IDs with sameID, so each call costs one pass over the current list.
     */
    private boolean contains(MegaObject o) {
        for (MegaObject at : selectedInitiatives) {
            if (at.sameID(o.getID()))
                return true;
        }
        return false;
    }
}
