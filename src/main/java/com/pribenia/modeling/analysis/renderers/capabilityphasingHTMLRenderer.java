/*
 * Builds a Gantt chart of capability phasing for a one-dimension view and writes it as HTML into a
 * StringBuffer. Generate takes the first item of the class tagged Plan d'evolution among the
 * dimension's items and gathers the milestones, time periods and architectural description listed
 * beside it. It orders the capabilities valid in those periods by earliest start, then calls
 * addTimePeriod, addConfigurationTimePeriod and addResourceTimePeriod for each one to grow nested
 * resource rows and period bars. All these methods share one DOM document built with a
 * dynamicganttHTMLRenderer and link a row to its bar through ids of the form "R_" plus an id and
 * "P_" plus the same id. The finished document becomes an AnyGantt script, an image from
 * CapabilityPhasingChartDirector or an empty-chart message, with conflicts from a
 * conflict-detection macro added as chart rows, as text, or both, depending on the generation
 * mode.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import java.util.Random;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Declares no fields: every method works only on its arguments, chiefly the shared DOM document
 * and the collections Generate builds, so nothing carries over from one Generate call to the next.
 */
public class capabilityphasingHTMLRenderer implements ViewRenderer {
    public capabilityphasingHTMLRenderer() {
    }

    /**
     * Returns false without writing anything when the item is not a View or its dataset has other
     * than exactly one dimension. Otherwise it writes the whole chart block between
     * getShowHideStart and getShowHideEnd and returns true. The output argument is cast to
     * StringBuffer throughout, so callers must pass one.
     */
    @Override
    public boolean Generate(Object output, ReportContent content, Item item, MegaCOMObject component, Object context, MegaRoot root) {
        if (item instanceof View) {
            View view = (View)item;
            Dataset dataset = content.getDataset(view.getDatasetId());
            // Only a single dimension is handled, and each of its items is cast to
            // MegaObjectProperty below, so every item must be one.
            if (dataset.getDimensionCount() == 1) {
                // The generation mode steers the rest: modes 0 and 2 lead to the image branch and
                // every other mode to the script branch. Mode 1 also changes how addTimePeriod
                // computes dates and adds the script/ folder prefix, and mode 2 keeps conflict
                // rows out of the chart.
                short generationMode = AnalysisRenderingToolbox.getGenerationMode(component);
                Dimension dimension = dataset.getDimension(0);
                int itemCount = dimension.getItemCount();
                // The document starts with no root element; its content comes from createBaseXML
                // and the add methods below, which all look up the first "resources" and "periods"
                // elements, so those must be present once createBaseXML has run.
                Document document = DOMImplementationImpl.getDOMImplementation().createDocument((String)null, (String)null, null);
                Object generatedId = root.currentEnvironment().toolkit().generateID();
                // A freshly generated model id, turned into a string, is appended to the chart div
                // id and to the script's chart and data variable names.
                String chartId = root.currentEnvironment().toolkit().getStringFromID(generatedId);
                // The Gantt helper supplies the base XML, date formatting and comparison,
                // milestones, stereotypes and missing-date values; this class adds the capability,
                // configuration, resource and conflict rows on top of it.
                dynamicganttHTMLRenderer renderer = new dynamicganttHTMLRenderer();
                renderer.createBaseXML(document, generationMode, item, root, (String)null);
                MegaObject architecturalDescription = null;
                MegaObject masterPlan = null;
                // Collects every master plan that conflict detection must cover: the plan found
                // below, then each configuration period's plan that passes the solution-plan
                // check.
                MegaCollection masterPlans = root.getSelection("");
                int itemIndex = 0;
                // planFound ends the outer scan after the first plan; hasPeriods records whether
                // any milestone or time period was listed and later decides between the image and
                // the empty-chart message.
                boolean planFound = false;
                boolean hasPeriods = false;
                // Scans items in dataset order until one of the plan class is met; a non-plan item
                // only advances itemIndex in the else branch. The nested loop resets and reuses
                // itemIndex, which does not matter because planFound ends this loop right after
                // it.
                while (itemIndex < itemCount && !planFound) {
                    // Each item refers to its object by id, which is resolved through root.
                    MegaObjectProperty property = (MegaObjectProperty)dimension.getItem(itemIndex);
                    MegaObject itemObject = root.getObjectFromID(property.getObject());
                    // Only an object whose class object has exactly this id counts as the plan;
                    // any later plan in the dimension is ignored.
                    if (itemObject.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]")) {
                        masterPlan = itemObject;
                        planFound = true;
                        // The plan found is the first member of masterPlans, so the conflict
                        // methods, which read collection.get(1), always get at least this element.
                        masterPlans.insert(masterPlan);
                        MegaCollection timePeriods = root.getSelection("");
                        // Second pass over every item, the plan included, sorting them by class:
                        // milestones are drawn at once, time periods are kept for the capability
                        // search, and the architectural description met last in dataset order is
                        // kept.
                        for(itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
                            property = (MegaObjectProperty)dimension.getItem(itemIndex);
                            itemObject = root.getObjectFromID(property.getObject());
                            // Milestones count toward hasPeriods but are not added to timePeriods,
                            // so they never lead to capability rows.
                            if (itemObject.getClassObject().sameID("~ZodleDY)7Tf0[Milestone]")) {
                                renderer.addMilestone(document, itemObject, generationMode);
                                hasPeriods = true;
                            } else if (itemObject.getClassObject().sameID("~7ChrtiDo4vb0[Time Period]")) {
                                timePeriods.insert(itemObject);
                                hasPeriods = true;
                            } else if (itemObject.getClassObject().sameID("~MtM3j)mX9zO0[Architectural Description]")) {
                                architecturalDescription = itemObject;
                            }
                        }

                        // With no milestone and no time period in the dimension, a placeholder
                        // period for the plan is added; hasPeriods stays false, so in modes 0 and
                        // 2 the output is still the empty-chart message.
                        if (!hasPeriods) {
                            renderer.addTemporaryTimePeriod(document, root, masterPlan);
                        }

                        int unusedCounter = 0;
                        int periodCount = timePeriods.size();
                        // When no time period was collected, no capability, configuration,
                        // resource or conflict row is built; the chart then holds only what the
                        // milestone and placeholder steps above added.
                        if (periodCount != 0) {
                            int unusedFirst = 0;
                            int unusedSecond = 0;
                            int unusedThird = 0;
                            Object unusedObject = null;
                            // Capabilities found through the periods are collected here before
                            // they are ordered.
                            MegaCollection capabilities = emptySelection(root);

                            // Collections are 1-based, hence periodIndex + 1. Only the first
                            // object valid within each period is examined, and it is kept only
                            // when its type's class has the id tagged Capability; periods of other
                            // objects add nothing here.
                            for(int periodIndex = 0; periodIndex < periodCount; ++periodIndex) {
                                MegaCollection validObjects = timePeriods.get(Integer.valueOf(periodIndex + 1)).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]");
                                if (validObjects.size() != 0) {
                                    // The same collection is fetched again and its first object
                                    // resolved with getType(null) before the class test.
                                    MegaObject validObject = timePeriods.get(periodIndex + 1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1).getType(null);
                                    if (this.IsFromType(validObject, "~IcfsZhjW9T90[Capability]")) {
                                        capabilities.insert(validObject);
                                    }
                                }
                            }

                            // Three parallel arrays share the capability index: hex id, earliest
                            // formatted start date and the row element returned by addTimePeriod.
                            // The sort below swaps only ids and dates, which is enough because the
                            // elements are filled afterwards, already in sorted order.
                            int capabilityCount = capabilities.size();
                            String[] capabilityIds = new String[capabilityCount];
                            String[] startDates = new String[capabilityCount];
                            Element[] capabilityElements = new Element[capabilityCount];

                            for(int capabilityIndex = 0; capabilityIndex < capabilityCount; ++capabilityIndex) {
                                // An empty string marks that no start date has been found yet for
                                // that capability.
                                startDates[capabilityIndex] = "";
                                capabilityElements[capabilityIndex] = null;
                            }

                            for(int capabilityIndex = 0; capabilityIndex < capabilityCount; ++capabilityIndex) {
                                // The hex id is what the sort moves and what the later loop
                                // resolves back into the capability object.
                                capabilityIds[capabilityIndex] = capabilities.get(capabilityIndex + 1).getProp("~H20000000550[_HexaIdAbs]");

                                // Among the capability's periods of validity, only those also in
                                // timePeriods count; membership is tested by getting the period by
                                // id from timePeriods and calling exists().
                                for(int validityIndex = 0; validityIndex < capabilities.get(capabilityIndex + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); ++validityIndex) {
                                    if (timePeriods.get(capabilities.get(capabilityIndex + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").get(validityIndex + 1).getID()).exists()) {
                                        String unusedText = "";
                                        Double.valueOf(0.0);
                                        // The computed start date is read in its internal form as
                                        // a Double and formatted by the helper, so every later
                                        // comparison goes through isDateBefore on formatted
                                        // strings rather than on numbers.
                                        String dateFormated = renderer.getDateFormated(root, (Double)capabilities.get(capabilityIndex + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").get(validityIndex + 1).getProp("~F76((mmW9zL0[Computed Start Date]", "Internal"));
                                        // The first date found is stored as it is; after that, a
                                        // non-empty date replaces the stored one only when it is
                                        // earlier. Example: periods formatted as A then B, with B
                                        // before A, leave B; met in the order B then A, B is kept
                                        // and A is ignored.
                                        if (!startDates[capabilityIndex].equals("") && !startDates[capabilityIndex].isEmpty()) {
                                            if (!dateFormated.isEmpty() && renderer.isDateBefore(dateFormated, startDates[capabilityIndex])) {
                                                startDates[capabilityIndex] = dateFormated;
                                            }
                                        } else {
                                            startDates[capabilityIndex] = dateFormated;
                                        }
                                    }
                                }
                            }

                            // Bubble sort of the capabilities by earliest start date, bounded to 5000 passes
                            int passCount = 0;
                            boolean sorted = false;
                            int unusedFlag = 0;
                            // Swaps a pair only when the left date is neither before nor equal to
                            // the right one, so equal dates keep their order and the result runs
                            // from earliest to latest. Example: C, A, B with A before B before C
                            // becomes A, C, B and then A, B, C in the first pass; the second pass
                            // makes no swap and ends the loop.
                            while (!sorted) {
                                sorted = true;

                                for(int sortIndex = 0; sortIndex < capabilityCount - 1; ++sortIndex) {
                                    if (!renderer.isDateBefore(startDates[sortIndex], startDates[sortIndex + 1])
                                            && !renderer.isDateEqual(startDates[sortIndex], startDates[sortIndex + 1])) {
                                        String swapDate = startDates[sortIndex];
                                        String swapId = capabilityIds[sortIndex];
                                        startDates[sortIndex] = startDates[sortIndex + 1];
                                        startDates[sortIndex + 1] = swapDate;
                                        // Ids move with their dates so each id stays paired with
                                        // its start.
                                        capabilityIds[sortIndex] = capabilityIds[sortIndex + 1];
                                        capabilityIds[sortIndex + 1] = swapId;
                                        sorted = false;
                                    }
                                }

                                // After 5000 passes the loop stops even when the last pass still
                                // swapped, which bounds the work if comparisons never settle.
                                if (++passCount == 5000) {
                                    sorted = true;
                                }
                            }

                            Object unusedPlan = null;
                            MegaCollection solutionMasterPlans = root.getSelection("");
                            // Configuration periods are drawn only when their master plan is in
                            // this selection, and it receives plans only from the architectural
                            // description's NAF - All Solution Master Plans collection; with no
                            // architectural description nothing is inserted into it.
                            if (architecturalDescription != null) {
                                solutionMasterPlans.insert(architecturalDescription.getCollection("~pbCm0BSY9P90[NAF - All Solution Master Plans]"));
                            }

                            for(int capabilityIndex = 0; capabilityIndex < capabilityCount; ++capabilityIndex) {
                                Object unusedFirstObject = null;
                                Object unusedSecondObject = null;
                                // Capabilities are processed in sorted order, resolved again from
                                // the hex id stored in the array.
                                MegaObject capability = root.getObjectFromID(capabilityIds[capabilityIndex]);
                                String resourcePrefix = "";
                                // A 16-character random prefix over the 36 letters and digits is
                                // drawn once per capability and put before the configuration and
                                // configuration-period ids inside R_ and P_ ids, so a
                                // configuration shown under two capabilities gets separate rows.
                                // The substring(18) in addConfigurationTimePeriod relies on this
                                // length of 16.
                                Random random = new Random();
                                String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

                                for(int charIndex = 0; charIndex < 16; ++charIndex) {
                                    resourcePrefix = resourcePrefix.concat(Character.toString(alphabet.charAt(random.nextInt(alphabet.length()))));
                                }

                                Element capabilityElement = null;

                                // Every period of validity present in timePeriods is drawn;
                                // capabilityElement keeps the element returned for the last such
                                // period and stays null when none matches, in which case
                                // configuration rows use the capability's own hex id as parent
                                // key.
                                for(int validityIndex = 1; validityIndex <= capability.getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); ++validityIndex) {
                                    MegaObject period = capability.getCollection("~YChrYpDo4ri0[Period Of Validity]").get(validityIndex);
                                    if (timePeriods.get(period.getID()).exists()) {
                                        capabilityElement = this.addTimePeriod(renderer, document, masterPlan, period, generationMode);
                                    }
                                }

                                // Stored at the sorted index so addConflictTimePeriods can hang
                                // conflict rows under the capability's row.
                                capabilityElements[capabilityIndex] = capabilityElement;

                                // Walks the capability's realizing configurations, then each
                                // configuration's periods of validity, using only the first master
                                // plan of each period.
                                for(int configurationIndex = 1; configurationIndex <= capability.getCollection("~L7zRx47Y9TH0[Realizing Configuration]").size(); ++configurationIndex) {
                                    MegaObject configuration = capability.getCollection("~L7zRx47Y9TH0[Realizing Configuration]").get(configurationIndex).getType(null);
                                    int unusedState = 0;
                                    root.getSelection("");
                                    root.getSelection("");

                                    for(int configurationPeriodIndex = 1; configurationPeriodIndex <= configuration.getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); ++configurationPeriodIndex) {
                                        MegaObject configurationPeriod = configuration.getCollection("~YChrYpDo4ri0[Period Of Validity]").get(configurationPeriodIndex).getType(null);
                                        // Periods without a master plan are skipped.
                                        if (configurationPeriod.getCollection("~iBkX7VOo5X20[Master Plan]").size() > 0) {
                                            MegaObject configurationPlan = configurationPeriod.getCollection("~iBkX7VOo5X20[Master Plan]").get(1);
                                            if (solutionMasterPlans.get(configurationPlan.getID()).exists()) {
                                                // The plan joins masterPlans before
                                                // addConfigurationTimePeriod runs, so conflict
                                                // detection covers it even when the period's dates
                                                // are rejected.
                                                masterPlans.insert(configurationPlan);
                                                // Resources and projects are added only when the
                                                // configuration period was drawn, that is when both
                                                // its computed dates are above 25570.0.
                                                if (this.addConfigurationTimePeriod(renderer, document, configurationPeriod, capability, configuration, capabilityElement, resourcePrefix)) {
                                                    MegaCollection resources = root.getSelection("");
                                                    MegaCollection projects = root.getSelection("");
                                                    // Without a lifecycle status, every deployed
                                                    // resource of every owned architecture element is
                                                    // drawn; with one, only the elements returned by the
                                                    // query below are used.
                                                    if (configurationPeriod.getCollection("~xcDwIA488Xh1[Lifecycle Status]").size() == 0) {
                                                        for(int ownedIndex = 1; ownedIndex <= configuration.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]").size(); ++ownedIndex) {
                                                            MegaObject ownedElement = configuration.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]").get(ownedIndex).getType(null);

                                                            for(int resourceIndex = 1; resourceIndex <= ownedElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").size(); ++resourceIndex) {
                                                                resources.insert(ownedElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").get(resourceIndex));
                                                            }
                                                        }
                                                    } else {
                                                        // Selects resource architecture elements owned by
                                                        // this configuration whose life cycle state is the
                                                        // period's lifecycle status or is not set; the &idcc
                                                        // and &ids placeholders are replaced by hex ids
                                                        // before the query runs.
                                                        String query = "Select ~b6zRj67Y9LN0[Resource Architecture Element] Where ~G7zR)67Y9vO0[Architecture Element Owner].~H20000000550[_HexaIdAbs] '&idcc' And (~j1EosfSY99R0[Life Cycle State].~H20000000550[_HexaIdAbs] '&ids' Or ~j1EosfSY99R0[Life Cycle State] null)";
                                                        query = query.replace("&idcc", configuration.getProp("~H20000000550[_HexaIdAbs]"));
                                                        // Only the first lifecycle status of the period
                                                        // takes part in the query.
                                                        String statusId = configurationPeriod.getCollection("~xcDwIA488Xh1[Lifecycle Status]").get(Integer.valueOf(1)).getProp("~H20000000550[_HexaIdAbs]");
                                                        query = query.replace("&ids", statusId);

                                                        // Each selected element is resolved with
                                                        // getType(null) before its deployed resources are
                                                        // read, as in the branch above.
                                                        for(int ownedIndex = 1; ownedIndex <= root.getSelection(query).size(); ++ownedIndex) {
                                                            MegaObject ownedElement = root.getSelection(query).get(ownedIndex).getType(null);

                                                            for(int resourceIndex = 1; resourceIndex <= ownedElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").size(); ++resourceIndex) {
                                                                resources.insert(ownedElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").get(resourceIndex));
                                                            }
                                                        }
                                                    }

                                                    // Finds projects having a produced deliverable whose
                                                    // delivered product increment is this configuration
                                                    // period, matched through the period's hex id put in
                                                    // place of &id.
                                                    String query = "Select ~qekPESs3iG30[Project] Where ~nBvK8K5a95T1[Produced Deliverable].~bwZJYz4b9j80[Delivered Product Increment].~H20000000550[_HexaIdAbs] '&id'";
                                                    query = query.replace("&id", configurationPeriod.getProp("~H20000000550[_HexaIdAbs]"));

                                                    for(int projectIndex = 1; projectIndex <= root.getSelection(query).size(); ++projectIndex) {
                                                        projects.insert(root.getSelection(query).get(projectIndex));
                                                    }

                                                    // Resources and projects are drawn the same way,
                                                    // each as a row under the configuration period's row
                                                    // with that period's dates; addResourceTimePeriod
                                                    // builds that parent id from the same prefix.
                                                    for(int resourceIndex = 1; resourceIndex <= resources.size(); ++resourceIndex) {
                                                        this.addResourceTimePeriod(renderer, document, configurationPeriod, resources.get(resourceIndex), configuration, resourcePrefix);
                                                    }

                                                    for(int projectIndex = 1; projectIndex <= projects.size(); ++projectIndex) {
                                                        this.addResourceTimePeriod(renderer, document, configurationPeriod, projects.get(projectIndex), configuration, resourcePrefix);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Conflict rows go into the chart in every mode except 2; mode 2 lists
                            // conflicts only as text under the image.
                            if (generationMode != 2) {
                                this.addConflictTimePeriods(renderer, output, document, masterPlans, capabilityIds, capabilityElements);
                            }
                        }
                    } else {
                        ++itemIndex;
                    }
                }

                // Serialised once every row and bar exists; later DOM changes would not reach the
                // script data, though getChartSize and the chart director still read the document
                // itself.
                String chartData = renderer.domToString(document);
                String chartDivId = "chartDivFlash" + chartId;
                // Opens the show/hide wrapper that getShowHideEnd closes before returning true,
                // around whichever of the three outputs follows.
                AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, content, view, dataset, component);
                if (generationMode != 2 && generationMode != 0) {
                    String swfFile = "AnyGantt/swf/AnyGantt.swf";
                    String preloaderFile = "AnyGantt/swf/Preloader.swf";
                    if (generationMode == 1) {
                        swfFile = "script/" + swfFile;
                        preloaderFile = "script/" + preloaderFile;
                    }

                    String swfUrl = AnalysisRenderingToolbox.getResourceURL(swfFile, component, root);
                    String preloaderUrl = AnalysisRenderingToolbox.getResourceURL(preloaderFile, component, root);
                    if (generationMode == 3000 || generationMode == 3 || generationMode == 1) {
                        String urlPrefix = "";
                        if (generationMode == 1) {
                            urlPrefix = urlPrefix + "";
                        } else {
                            urlPrefix = urlPrefix + "file:///";
                        }

                        swfUrl = urlPrefix.concat(swfUrl);
                        preloaderUrl = urlPrefix.concat(preloaderUrl);
                    }

                    // The script creates an AnyGantt object, takes its height from getChartSize on
                    // the finished document, passes the XML as a single-quoted JavaScript literal
                    // escaped with escapeJavaScript so quotes and line breaks in names cannot end
                    // it early, and writes the chart into the div emitted first.
                    String chartVariable = "chart" + chartId;
                    String dataVariable = "data" + chartId;
                    ((StringBuffer)output).append("<div  id=\"" + chartDivId + "\"></div>\n");
                    ((StringBuffer)output).append("<script type=\"text/javascript\" language=\"javascript\">\n");
                    ((StringBuffer)output).append("AnyGantt.preloaderSWFFile = '" + preloaderUrl + "';\n");
                    ((StringBuffer)output).append("AnyGantt.swfFile = '" + swfUrl + "';\n");
                    ((StringBuffer)output).append(chartVariable + " = new AnyGantt();\n");
                    ((StringBuffer)output).append(chartVariable + ".width = '100%';\n");
                    ((StringBuffer)output).append(chartVariable + ".height = " + String.valueOf(renderer.getChartSize(document)) + ";\n");
                    ((StringBuffer)output).append(dataVariable + " = " + "'" + StringEscapeUtils.escapeJavaScript(chartData) + "'" + ";\n");
                    ((StringBuffer)output).append(chartVariable + ".setData(" + dataVariable + ");\n");
                    ((StringBuffer)output).append(chartVariable + ".wMode = 'transparent';\n");
                    ((StringBuffer)output).append(chartVariable + ".write('" + chartDivId + "');\n");
                    ((StringBuffer)output).append("</script>\n");
                    // After the interactive chart, capability conflicts are also listed as text
                    // when a plan was found.
                    if (masterPlan != null) {
                        // masterPlan is not null only when a plan was found, which is also the
                        // only case where masterPlans has an element for the macro's
                        // collection.get(1).
                        this.addConflictTimePeriodsRTF(renderer, output, masterPlans);
                    }
                } else if (hasPeriods) {
                    // Modes 0 and 2 with at least one milestone or time period get a static image:
                    // the director reads the same DOM document and returns the image source placed
                    // in an img tag.
                    CapabilityPhasingChartDirector director = new CapabilityPhasingChartDirector(document, root, component);
                    String chartImage = director.generateChart();
                    ((StringBuffer)output).append("<p><img src=\"" + chartImage + "\"/></p>");
                    // Only mode 2 adds the conflict text under the image; mode 0 shows the image
                    // alone.
                    if (generationMode == 2 && masterPlan != null) {
                        this.addConflictTimePeriodsRTF(renderer, output, masterPlans);
                    }
                } else {
                    ((StringBuffer)output).append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", root));
                    ((StringBuffer)output).append("</br>");
                }

                AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, view);
                return true;
            }

            // A view whose dataset has other than one dimension produces no output.
            return false;
        } else {
            // Items other than views are not handled by this renderer.
            return false;
        }
    }

    private static MegaCollection emptySelection(MegaRoot root) {
        return root.getSelection("");
    }

    /**
     * Adds one row and one bar per conflict reported by the conflict-detection macro for the whole
     * masterPlans collection, but only for conflicts whose source is among the drawn capability
     * ids. collection.get(1) supplies the root, so the collection needs at least one element, and
     * the macro handle is released at the end.
     */
    public void addConflictTimePeriods(dynamicganttHTMLRenderer renderer, Object output, Document document, MegaCollection collection, String[] capabilityIds, Element[] capabilityElements) {
        MegaRoot root = collection.get(1).getRoot();
        MegaCOMObject macro = (MegaCOMObject)root.currentEnvironment().getMacro("~(oJJqsqXC560[Conflict Detection For Master Plan]");
        short conflictCount = (Short)macro.invokeFunction("NumOfConflictsForCollection", collection);
        // With no conflict at all, the macro's message for the first plan is written straight into
        // the HTML output inside tbody and tr tags, not into the chart document, and the loop
        // below runs zero times.
        if (conflictCount == 0) {
            ((StringBuffer)output).append("<tbody>\n<tr>\n");
            ((StringBuffer)output).append((String)macro.invokeFunction("GetMessageIfNoConflict", collection.get(Integer.valueOf(1))));
            ((StringBuffer)output).append("</tr>\n</tbody>\n");
        }

        int displayedCount = 0;
        // The macro indexes conflicts from 0; each index is queried separately for its source
        // object, dates and text.
        for(int conflictIndex = 0; conflictIndex < conflictCount; ++conflictIndex) {
            MegaObject source = (MegaObject)macro.invokeFunction("GetElementOfConflictObjectSource", conflictIndex);
            Double.valueOf(0.0);
            Double startDate = (Double)macro.invokeFunction("GetElementOfConflictStartDate", conflictIndex);
            Double.valueOf(0.0);
            Double endDate = (Double)macro.invokeFunction("GetElementOfConflictEndDate", conflictIndex);
            String conflictText = (String)macro.invokeFunction("GetElementOfConflictTextToDisplay", conflictIndex);
            String sourceId = source.getProp("~H20000000550[_HexaIdAbs]");
            boolean isCapability = false;

            // Linear scan over the sorted ids; a conflict on any other object is skipped and takes
            // no number.
            for(String capabilityId : capabilityIds) {
                if (sourceId.equals(capabilityId)) {
                    isCapability = true;
                }
            }

            if (isCapability) {
                String unusedStart = "";
                String startFormated = renderer.getDateFormated(root, startDate);
                String unusedEnd = "";
                String endFormated = renderer.getDateFormated(root, endDate);
                // displayedCount counts only conflicts actually drawn, so ids stay consecutive.
                // Example: of three conflicts where only the first and third concern drawn
                // capabilities, they get R_0 with P_0 and R_1 with P_1.
                String conflictId = "" + displayedCount;
                Object unusedObject = null;
                String conflictName = AnalysisRenderingToolbox.getCodeTemplate("~GwtilhxyCT70[Conflict Period]", root);
                // The conflict row and bar go into the first resources and periods elements, like
                // every other row in this class.
                Element resources = (Element)document.getElementsByTagName("resources").item(0);
                Element resource = document.createElement("resource");
                Element style = document.createElement("style");
                Element rowDatagrid = document.createElement("row_datagrid");
                Element tooltip = document.createElement("tooltip");
                tooltip.setAttribute("enabled", "true");
                Element tooltipText = document.createElement("text");
                // The tooltip text has three lines: the {%Name} placeholder, the localised start
                // label with {%ActualStart}, and the localised finish label with {%ActualEnd}; the
                // placeholders are left for the chart to fill.
                String text = "";
                String part = "{%Name}";
                text = text + part + "\n";
                part = AnalysisRenderingToolbox.getCodeTemplate("~G2jfXagKDXKQ[Start Date:]", root);
                text = text + part + " ";
                part = "{%ActualStart}";
                text = text + part + "\n";
                part = AnalysisRenderingToolbox.getCodeTemplate("~D3jflagKDTNQ[Finish date:]", root);
                text = text + part + " ";
                part = "{%ActualEnd}";
                text = text + part;
                tooltipText.setTextContent(text);
                tooltip.appendChild(tooltipText);
                rowDatagrid.appendChild(tooltip);
                style.appendChild(rowDatagrid);
                resource.appendChild(style);
                // A number is added only when the macro reports other than one conflict in total,
                // counted before filtering: with three reported conflicts the names are the
                // template text followed by 1, 2 and so on, while a single reported conflict keeps
                // the bare template text.
                if (conflictCount != 1) {
                    conflictName = conflictName + " " + (displayedCount + 1);
                }

                resource.setAttribute("name", conflictName);
                String parentId = "";

                // The parent is the id of the row stored for the matching capability; it stays an
                // empty string when that capability had no row, the same parent value
                // addTimePeriod gives to class rows.
                for(int capabilityIndex = 0; capabilityIndex < capabilityIds.length; ++capabilityIndex) {
                    if (sourceId.equals(capabilityIds[capabilityIndex]) && capabilityElements[capabilityIndex] != null) {
                        parentId = capabilityElements[capabilityIndex].getAttribute("id");
                    }
                }

                resource.setAttribute("parent", parentId);
                resource.setAttribute("id", "R_" + conflictId);
                // setIdAttribute lets getElementById find the element by this id; every R_ and P_
                // lookup in this class depends on it.
                resource.setIdAttribute("id", true);
                Element attributes = document.createElement("attributes");
                Element attribute = document.createElement("attribute");
                attribute.setAttribute("object", sourceId);
                attributes.appendChild(attribute);
                resource.appendChild(attributes);
                resources.appendChild(resource);
                Element periods = (Element)document.getElementsByTagName("periods").item(0);
                Element period = document.createElement("period");
                period.setAttribute("resource_id", "R_" + conflictId);
                period.setAttribute("id", "P_" + conflictId);
                period.setIdAttribute("id", true);
                period.setAttribute("name", conflictName);
                period.setAttribute("start", startFormated);
                period.setAttribute("end", endFormated);
                Element periodStyle = document.createElement("style");
                // Styling of the conflict bar, including the use of the macro's conflict text, is
                // left to the helper.
                renderer.createTimePeriodStyleForConflict(periodStyle, document, conflictText, root);
                period.appendChild(periodStyle);
                Element periodAttributes = document.createElement("attributes");
                Element periodAttribute = document.createElement("attribute");
                periodAttribute.setAttribute("name", "TimePeriod_Name");
                periodAttribute.setTextContent(conflictName);
                periodAttributes.appendChild(periodAttribute);
                period.appendChild(periodAttributes);
                periods.appendChild(period);
                ++displayedCount;
            }
        }

        macro.release();
    }

    /**
     * Adds a row and a bar for one resource or project under a configuration period's row, reusing
     * that period's computed dates. The parent id is R_ plus the prefix and the period's hex id,
     * the same row addConfigurationTimePeriod creates for that period with that prefix. Each call
     * draws a fresh random id, so the same resource met twice normally becomes two rows.
     */
    public void addResourceTimePeriod(dynamicganttHTMLRenderer renderer, Document document, MegaObject period, MegaObject resourceObject, MegaObject configuration, String prefix) {
        MegaRoot root = period.getRoot();
        String resourceObjectId = resourceObject.getProp("~H20000000550[_HexaIdAbs]");
        String resourceName = resourceObject.getProp("~Z20000000D60[Short Name]");
        String parentId = prefix + period.getProp("~H20000000550[_HexaIdAbs]");
        Double.valueOf(0.0);
        String unusedStart = "";
        Double.valueOf(0.0);
        String unusedEnd = "";
        // Dates are read in internal form as Doubles and are not checked against 25570.0 here;
        // addConfigurationTimePeriod has already refused periods with either date at or below it.
        Double startDate = (Double)period.getProp("~F76((mmW9zL0[Computed Start Date]", "Internal");
        Double endDate = (Double)period.getProp("~H46(bnmW9fN0[Computed End Date]", "Internal");
        String resourceId = "";
        Random random = new Random();
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        for(int charIndex = 0; charIndex < 16; ++charIndex) {
            resourceId = resourceId.concat(Character.toString(alphabet.charAt(random.nextInt(alphabet.length()))));
        }

        String startFormated = renderer.getDateFormated(root, startDate);
        String endFormated = renderer.getDateFormated(root, endDate);
        // The status label is the short name of the period's first lifecycle status, paired with
        // the default row style; without a status it is the short name of the object with the
        // Production id, paired with the no-stereotype row style.
        String statusName = "";
        String resourceStyle = "";
        MegaCollection statuses = period.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]");
        if (statuses.size() > 0) {
            MegaObject status = statuses.get(1).getType(null);
            statusName = statusName + status.getProp("~Z20000000D60[Short Name]");
            resourceStyle = resourceStyle + "Default_Resource_Style";
        } else {
            MegaObject production = root.getObjectFromID("~FrZxkvJH9D(1[Production]");
            statusName = statusName + production.getProp("~Z20000000D60[Short Name]");
            resourceStyle = resourceStyle + "NoStereotype_Resource_Style";
        }

        // Since resourceId was just drawn at random, this lookup finds an element only if an
        // earlier random id happened to match; in that case only that row's name is updated.
        Element existingResource = document.getElementById("R_" + resourceId);
        if (existingResource == null) {
            Element resources = (Element)document.getElementsByTagName("resources").item(0);
            Element resource = document.createElement("resource");
            resource.setAttribute("name", resourceName);
            resource.setAttribute("parent", "R_" + parentId);
            resource.setAttribute("id", "R_" + resourceId);
            resource.setIdAttribute("id", true);
            Element attributes = document.createElement("attributes");
            Element attribute = document.createElement("attribute");
            attribute.setAttribute("object", resourceObjectId);
            attributes.appendChild(attribute);
            resource.appendChild(attributes);
            resource.setAttribute("style", resourceStyle);
            resources.appendChild(resource);
        } else {
            existingResource.setAttribute("name", resourceName);
        }

        Element periods = (Element)document.getElementsByTagName("periods").item(0);
        Element periodElement = document.createElement("period");
        periodElement.setAttribute("resource_id", "R_" + resourceId);
        periodElement.setAttribute("id", "P_" + resourceId);
        periodElement.setIdAttribute("id", true);
        periodElement.setAttribute("name", resourceName);
        periodElement.setAttribute("start", startFormated);
        periodElement.setAttribute("end", endFormated);
        // An absolute date counts as present when its Display form is a non-empty string; the two
        // flags pick one of the four style variants in setStyleAttribute.
        boolean hasAbsoluteStart = true;
        boolean hasAbsoluteEnd = true;
        String absoluteStart = (String)period.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display");
        String absoluteEnd = (String)period.getProp("~kKS50nXo4fE0[Absolute End Date]", "Display");
        if (absoluteStart.isEmpty()) {
            hasAbsoluteStart = false;
        }

        if (absoluteEnd.isEmpty()) {
            hasAbsoluteEnd = false;
        }

        // The stereotype that sets the bar's style comes from the configuration period, not from
        // the resource.
        dynamicganttHTMLRenderer.Stereotype stereotype = renderer.getStereotype(period);
        this.setStyleAttribute(periodElement, stereotype, hasAbsoluteStart, hasAbsoluteEnd);
        Element attributes = document.createElement("attributes");
        Element attribute = document.createElement("attribute");
        attribute.setAttribute("name", "TimePeriod_Name");
        // The TimePeriod_Name attribute carries the status label, while the bar's own name is the
        // resource name.
        attribute.setTextContent(statusName);
        attributes.appendChild(attribute);
        periodElement.appendChild(attributes);
        periods.appendChild(periodElement);
        // The configuration's range is passed to the helper's own duration method, which takes no
        // prefix, unlike updateObjectDurationWithResId.
        renderer.updateObjectDuration(startFormated, endFormated, configuration, document);
    }

    /**
     * Draws one configuration period under a capability and returns whether it did; false also
     * stops Generate from adding its resources and projects. The first drawn period of a
     * configuration becomes a row named after the configuration directly under the capability.
     * When a second arrives, that row moves under a newly created configuration row, and later
     * periods join it as siblings ordered by start.
     */
    public boolean addConfigurationTimePeriod(dynamicganttHTMLRenderer renderer, Document document, MegaObject period, MegaObject capability, MegaObject configuration, Element capabilityElement, String prefix) {
        MegaRoot root = period.getRoot();
        String configurationId = prefix + configuration.getProp("~H20000000550[_HexaIdAbs]");
        String configurationResourceId = "R_" + configurationId;
        String configurationName = configuration.getProp("~Z20000000D60[Short Name]");
        String unusedId = "";
        String capabilityId;
        // With a capability row, its id minus the leading R_ becomes the parent key; that is the
        // capability's hex id or, when addTimePeriod returned the period row instead, that
        // period's hex id.
        if (capabilityElement != null) {
            capabilityId = capabilityElement.getAttribute("id").substring(2);
        } else {
            capabilityId = capability.getProp("~H20000000550[_HexaIdAbs]");
        }

        // Looked up with the prefixed id, so only this capability's copy of the configuration row
        // can be found.
        Element configurationResource = document.getElementById("R_" + configurationId);
        Double.valueOf(0.0);
        String unusedStart = "";
        Double.valueOf(0.0);
        String unusedEnd = "";
        Double startDate = (Double)period.getProp("~F76((mmW9zL0[Computed Start Date]", "Internal");
        Double endDate = (Double)period.getProp("~H46(bnmW9fN0[Computed End Date]", "Internal");
        boolean datesValid = true;
        // Both computed dates must be above 25570.0; otherwise no row or bar is added and false is
        // returned.
        if (startDate <= 25570.0 || endDate <= 25570.0) {
            datesValid = false;
        }

        if (datesValid) {
            boolean hasParentResource = true;
            boolean hasSiblings = true;
            // No configuration row yet: every resource row is searched for an attribute whose
            // object equals the prefixed configuration id, ignoring case. This method's period
            // rows carry such an attribute, so a match means an earlier period of this
            // configuration was drawn standalone.
            if (configurationResource == null) {
                hasParentResource = false;
                hasSiblings = false;
                NodeList resourceList = document.getElementsByTagName("resource");
                int resourceCount = resourceList.getLength();
                boolean found = false;

                for(int resourceIndex = 0; resourceIndex < resourceCount && !found; ++resourceIndex) {
                    Element resource = (Element)resourceList.item(resourceIndex);
                    NodeList attributeList = resource.getElementsByTagName("attribute");
                    int attributeCount = attributeList.getLength();

                    for(int attributeIndex = 0; attributeIndex < attributeCount && !found; ++attributeIndex) {
                        if (((Element)attributeList.item(attributeIndex)).getAttribute("object").compareToIgnoreCase(configurationId) == 0) {
                            found = true;
                            hasSiblings = true;
                        }
                    }

                    if (found) {
                        // Resource ids are "R_" followed by the 16-character prefix and the object id
                        MegaObject existingPeriod = root.getObjectFromID(resource.getAttribute("id").substring(18));
                        String existingName = configurationName;
                        MegaCollection statuses = existingPeriod.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]");
                        if (statuses.size() > 0) {
                            MegaObject status = statuses.get(1).getType(null);
                            existingName = existingName + status.getProp("~Z20000000D60[Short Name]");
                        } else {
                            MegaObject production = root.getObjectFromID("~FrZxkvJH9D(1[Production]");
                            existingName = existingName + production.getProp("~Z20000000D60[Short Name]");
                            resource.setAttribute("style", "NoStereotype_Resource_Style");
                        }

                        // The earlier standalone row is demoted: its name becomes the
                        // configuration name directly followed by its status short name, and its
                        // parent becomes the configuration row created next, which hangs under the
                        // capability with the default style.
                        resource.setAttribute("name", existingName);
                        resource.setAttribute("parent", "R_" + configurationId);
                        Element resources = (Element)document.getElementsByTagName("resources").item(0);
                        Element newResource = document.createElement("resource");
                        newResource.setAttribute("name", configurationName);
                        newResource.setAttribute("parent", "R_" + capabilityId);
                        newResource.setAttribute("id", "R_" + configurationId);
                        newResource.setIdAttribute("id", true);
                        newResource.setAttribute("style", "Default_Resource_Style");
                        resources.appendChild(newResource);
                        // From here the current period is placed under the new configuration row,
                        // and the earlier row counts as its sibling.
                        hasParentResource = true;
                    }
                }
            }

            // The dates are formatted only after the 25570.0 check, so rejected periods never
            // reach the helper.
            String startFormated = renderer.getDateFormated(root, startDate);
            String endFormated = renderer.getDateFormated(root, endDate);
            String statusName = "";
            String resourceStyle = "";
            MegaCollection statuses = period.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]");
            if (statuses.size() > 0) {
                MegaObject status = statuses.get(1).getType(null);
                statusName = statusName + status.getProp("~Z20000000D60[Short Name]");
                resourceStyle = resourceStyle + "Default_Resource_Style";
            } else {
                MegaObject production = root.getObjectFromID("~FrZxkvJH9D(1[Production]");
                statusName = statusName + production.getProp("~Z20000000D60[Short Name]");
                resourceStyle = resourceStyle + "NoStereotype_Resource_Style";
            }

            // The period row id carries the prefix too, matching the parent id that
            // addResourceTimePeriod builds for this period.
            String periodId = prefix + period.getProp("~H20000000550[_HexaIdAbs]");
            // An existing row for this period is left as it is; only the bar below is added.
            if (document.getElementById("R_" + periodId) == null) {
                Element resources = (Element)document.getElementsByTagName("resources").item(0);
                Element resource = document.createElement("resource");
                String resourceName = statusName;
                // A configuration's first period stands alone, named after the configuration under
                // the capability; any later period is named by its status under the configuration
                // row.
                if (!hasParentResource) {
                    resourceName = configurationName;
                }

                resource.setAttribute("name", resourceName);
                if (hasParentResource) {
                    resource.setAttribute("parent", configurationResourceId);
                } else {
                    resource.setAttribute("parent", "R_" + capabilityId);
                }

                resource.setAttribute("id", "R_" + periodId);
                resource.setIdAttribute("id", true);
                Element attributes = document.createElement("attributes");
                Element attribute = document.createElement("attribute");
                attribute.setAttribute("object", configurationId);
                attributes.appendChild(attribute);
                resource.appendChild(attributes);
                resource.setAttribute("style", resourceStyle);
                // Inserted before the first sibling under the configuration row whose bar starts
                // later, else appended. Example: siblings starting at S1 and S3 and a new start S2
                // between them put the new row before the S3 row. Each sibling's bar is read
                // through P_ plus its id, so every sibling row is expected to have a bar.
                if (hasSiblings) {
                    // Keep sibling resources ordered by start date
                    NodeList resourceList = document.getElementsByTagName("resource");
                    int resourceCount = resourceList.getLength();
                    boolean inserted = false;

                    for(int resourceIndex = 0; resourceIndex < resourceCount && !inserted; ++resourceIndex) {
                        Element sibling = (Element)resourceList.item(resourceIndex);
                        if (sibling.getAttribute("parent").compareToIgnoreCase(configurationResourceId) == 0) {
                            String siblingId = sibling.getAttribute("id").substring(2);
                            if (renderer.isDateBefore(startFormated, document.getElementById("P_" + siblingId).getAttribute("start"))) {
                                resources.insertBefore(resource, sibling);
                                inserted = true;
                            }
                        }
                    }

                    if (!inserted) {
                        resources.appendChild(resource);
                    }
                } else {
                    resources.appendChild(resource);
                }
            }

            Element periods = (Element)document.getElementsByTagName("periods").item(0);
            Element periodElement = document.createElement("period");
            periodElement.setAttribute("resource_id", "R_" + periodId);
            periodElement.setAttribute("id", "P_" + periodId);
            periodElement.setIdAttribute("id", true);
            // The bar is named after the period, while the row shows the status or configuration
            // name.
            periodElement.setAttribute("name", period.getProp("~Z20000000D60[Short Name]"));
            periodElement.setAttribute("start", startFormated);
            periodElement.setAttribute("end", endFormated);
            boolean hasAbsoluteStart = true;
            boolean hasAbsoluteEnd = true;
            String absoluteStart = (String)period.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display");
            String absoluteEnd = (String)period.getProp("~kKS50nXo4fE0[Absolute End Date]", "Display");
            if (absoluteStart.isEmpty()) {
                hasAbsoluteStart = false;
            }

            if (absoluteEnd.isEmpty()) {
                hasAbsoluteEnd = false;
            }

            dynamicganttHTMLRenderer.Stereotype stereotype = renderer.getStereotype(period);
            this.setStyleAttribute(periodElement, stereotype, hasAbsoluteStart, hasAbsoluteEnd);
            Element attributes = document.createElement("attributes");
            Element attribute = document.createElement("attribute");
            attribute.setAttribute("name", "TimePeriod_Name");
            attribute.setTextContent(statusName);
            attributes.appendChild(attribute);
            periodElement.appendChild(attributes);
            periods.appendChild(periodElement);
            // Creates or widens the configuration's summary bar, P_ plus the prefixed
            // configuration id, so that it covers this period's range.
            this.updateObjectDurationWithResId(renderer, startFormated, endFormated, configuration, document, prefix);
            return true;
        }

        return false;
    }

    /**
     * Keeps one summary bar per prefixed object id spanning every range passed in. The first call
     * creates a non-editable bar with the object style; later calls only widen it, moving its
     * start earlier and its end later. Example: a bar from S2 to E2 given S1 to E1, with S1 before
     * S2 and E1 before E2, becomes S1 to E2.
     */
    public void updateObjectDurationWithResId(dynamicganttHTMLRenderer renderer, String start, String end, MegaObject object, Document document, String prefix) {
        String objectId = prefix + object.getProp("~H20000000550[_HexaIdAbs]");
        String objectName = object.getProp("~Z20000000D60[Short Name]");
        Element existingPeriod = document.getElementById("P_" + objectId);
        if (existingPeriod == null) {
            Element periods = (Element)document.getElementsByTagName("periods").item(0);
            Element period = document.createElement("period");
            period.setAttribute("id", "P_" + objectId);
            period.setIdAttribute("id", true);
            period.setAttribute("resource_id", "R_" + objectId);
            period.setAttribute("start", start);
            period.setAttribute("end", end);
            period.setAttribute("name", objectName);
            period.setAttribute("allow_edit", "false");
            period.setAttribute("style", "Object_Style");
            periods.appendChild(period);
        } else {
            String existingStart = existingPeriod.getAttribute("start");
            String existingEnd = existingPeriod.getAttribute("end");
            if (renderer.isDateBefore(start, existingStart)) {
                existingPeriod.setAttribute("start", start);
            }

            if (renderer.isDateBefore(existingEnd, end)) {
                existingPeriod.setAttribute("end", end);
            }
        }

    }

    /**
     * Draws one time period of a capability and returns the element Generate keeps as the
     * capability's row: the object row when one exists, otherwise the period's own row. Rows nest
     * as class row, object row, then period rows, with ids that carry no random prefix. An
     * object's first period stands alone under the class row until a second period creates the
     * object row, as addConfigurationTimePeriod does one level down.
     */
    public Element addTimePeriod(dynamicganttHTMLRenderer renderer, Document document, MegaObject masterPlan, MegaObject period, short generationMode) {
        MegaRoot root = period.getRoot();
        // This macro handle is released only at the end; mode 1 opens a second handle for its date
        // computation.
        MegaCOMObject macro = (MegaCOMObject)root.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
        MegaObject validObject = period.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1).getType(null);
        MegaObject classObject = validObject.getType(null).getClassObject();
        // The class row id is R_ plus the object's metaclass id; it is created once, with an empty
        // parent.
        String metaClassId = validObject.getType(null).getProp("~d20000000T60[Object MetaClass IdAbs]");
        String metaClassResourceId = "R_" + metaClassId;
        if (document.getElementById("R_" + metaClassId) == null) {
            Element resources = (Element)document.getElementsByTagName("resources").item(0);
            Element resource = document.createElement("resource");
            resource.setAttribute("name", classObject.getProp("name"));
            resource.setAttribute("parent", "");
            resource.setAttribute("id", "R_" + metaClassId);
            resource.setIdAttribute("id", true);
            // The style depends on how many resources elements the document holds: exactly one
            // gives the no-fill row style, any other count the default style.
            if (document.getElementsByTagName("resources").getLength() == 1) {
                resource.setAttribute("style", "NoFill_Resource_Style");
            } else {
                resource.setAttribute("style", "Default_Resource_Style");
            }

            resources.appendChild(resource);
        }

        String objectId = validObject.getProp("~H20000000550[_HexaIdAbs]");
        String objectName = validObject.getProp("~Z20000000D60[Short Name]");
        Element objectResource = document.getElementById("R_" + objectId);
        String unusedStart = "";
        String unusedEnd = "";
        Double startDate;
        Double endDate;
        // Outside mode 1, the period's stored computed dates are used. In mode 1 the macro first
        // computes dates for the whole master plan read-only, then the absolute dates are taken,
        // each replaced by the estimated one when it is at or below 25570.0.
        if (generationMode != 1) {
            startDate = (Double)period.getProp("~F76((mmW9zL0[Computed Start Date]", "Internal");
            endDate = (Double)period.getProp("~H46(bnmW9fN0[Computed End Date]", "Internal");
        } else {
            MegaCOMObject dateMacro = (MegaCOMObject)root.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
            dateMacro.invokeFunction("DatesComputingReadOnly", masterPlan);
            Double.valueOf(0.0);
            Double.valueOf(0.0);
            Double.valueOf(0.0);
            Double.valueOf(0.0);
            Double absoluteStartDate = (Double)dateMacro.invokeFunction("GetAbsoluteStartDateFromObject", period);
            Double absoluteEndDate = (Double)dateMacro.invokeFunction("GetAbsoluteEndDateFromObject", period);
            Double estimatedStartDate = (Double)dateMacro.invokeFunction("GetEstimatedStartDateFromObject", period);
            Double estimatedEndDate = (Double)dateMacro.invokeFunction("GetEstimatedEndDateFromObject", period);
            startDate = absoluteStartDate;
            // Example: an absolute start of 25570.0 or less gives way to the estimated start,
            // while an absolute end above 25570.0 is kept.
            if (startDate <= 25570.0) {
                startDate = estimatedStartDate;
            }

            endDate = absoluteEndDate;
            if (endDate <= 25570.0) {
                endDate = estimatedEndDate;
            }

            dateMacro.release();
        }

        boolean hasParentResource = true;
        boolean hasSiblings = true;
        // Same first-versus-later period handling as in addConfigurationTimePeriod, but the found
        // row's id minus R_ is the earlier period's hex id, since this level uses no prefix, and
        // the earlier row is renamed to its status short name alone.
        if (objectResource == null) {
            hasParentResource = false;
            hasSiblings = false;
            NodeList resourceList = document.getElementsByTagName("resource");
            int resourceCount = resourceList.getLength();
            boolean found = false;

            for(int resourceIndex = 0; resourceIndex < resourceCount && !found; ++resourceIndex) {
                Element resource = (Element)resourceList.item(resourceIndex);
                NodeList attributeList = resource.getElementsByTagName("attribute");
                int attributeCount = attributeList.getLength();

                for(int attributeIndex = 0; attributeIndex < attributeCount && !found; ++attributeIndex) {
                    if (((Element)attributeList.item(attributeIndex)).getAttribute("object").compareToIgnoreCase(objectId) == 0) {
                        found = true;
                        hasSiblings = true;
                    }
                }

                if (found) {
                    MegaObject existingPeriod = root.getObjectFromID(resource.getAttribute("id").substring(2));
                    String existingName = "";
                    MegaCollection statuses = existingPeriod.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]");
                    if (statuses.size() > 0) {
                        MegaObject status = statuses.get(1).getType(null);
                        existingName = existingName + status.getProp("~Z20000000D60[Short Name]");
                    } else {
                        MegaObject production = root.getObjectFromID("~FrZxkvJH9D(1[Production]");
                        existingName = existingName + production.getProp("~Z20000000D60[Short Name]");
                        resource.setAttribute("style", "NoStereotype_Resource_Style");
                    }

                    resource.setAttribute("name", existingName);
                    resource.setAttribute("parent", "R_" + objectId);
                    Element resources = (Element)document.getElementsByTagName("resources").item(0);
                    objectResource = document.createElement("resource");
                    objectResource.setAttribute("name", objectName);
                    objectResource.setAttribute("parent", metaClassResourceId);
                    objectResource.setAttribute("id", "R_" + objectId);
                    objectResource.setIdAttribute("id", true);
                    objectResource.setAttribute("style", "Default_Resource_Style");
                    resources.appendChild(objectResource);
                    hasParentResource = true;
                }
            }
        }

        String startFormated;
        // A start equal to NO_DATE is taken from the first starting milestone's bar, drawing that
        // milestone first if it is missing, or else from getMissingDateValue for the plan and
        // period.
        if (startDate.doubleValue() == dynamicganttHTMLRenderer.NO_DATE) {
            MegaCollection startingMilestones = period.getCollection("~2ndlVcY)7X)0[Starting Milestone]");
            if (startingMilestones.size() > 0) {
                MegaObject milestone = startingMilestones.get(1);
                if (document.getElementById("P_" + milestone.getProp("~H20000000550[_HexaIdAbs]")) == null) {
                    renderer.addMilestone(document, milestone, generationMode);
                }

                startFormated = document.getElementById("P_" + milestone.getProp("~H20000000550[_HexaIdAbs]")).getAttribute("start");
            } else {
                startFormated = renderer.getDateFormated(root, renderer.getMissingDateValue(root, masterPlan, period, "start"));
            }
        } else {
            startFormated = renderer.getDateFormated(root, startDate);
        }

        String endFormated;
        // Likewise for the end, which takes the start attribute of the first ending milestone's
        // bar.
        if (endDate.doubleValue() == dynamicganttHTMLRenderer.NO_DATE) {
            MegaCollection endingMilestones = period.getCollection("~opdlCeY)7b31[Ending Milestone]");
            if (endingMilestones.size() > 0) {
                MegaObject milestone = endingMilestones.get(1);
                if (document.getElementById("P_" + milestone.getProp("~H20000000550[_HexaIdAbs]")) == null) {
                    renderer.addMilestone(document, milestone, generationMode);
                }

                endFormated = document.getElementById("P_" + milestone.getProp("~H20000000550[_HexaIdAbs]")).getAttribute("start");
            } else {
                endFormated = renderer.getDateFormated(root, renderer.getMissingDateValue(root, masterPlan, period, "end"));
            }
        } else {
            endFormated = renderer.getDateFormated(root, endDate);
        }

        String statusName = "";
        String resourceStyle = "";
        MegaCollection statuses = period.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]");
        if (statuses.size() > 0) {
            MegaObject status = statuses.get(1).getType(null);
            statusName = statusName + status.getProp("~Z20000000D60[Short Name]");
            resourceStyle = resourceStyle + "Default_Resource_Style";
        } else {
            MegaObject production = root.getObjectFromID("~FrZxkvJH9D(1[Production]");
            statusName = statusName + production.getProp("~Z20000000D60[Short Name]");
            resourceStyle = resourceStyle + "NoStereotype_Resource_Style";
        }

        // Period ids carry no prefix, so a period that already has a row keeps that row and its
        // placement.
        String periodId = period.getProp("~H20000000550[_HexaIdAbs]");
        Element periodResource = document.getElementById("R_" + periodId);
        if (periodResource == null) {
            Element resources = (Element)document.getElementsByTagName("resources").item(0);
            String objectResourceId = "R_" + objectId;
            periodResource = document.createElement("resource");
            String resourceName = statusName;
            if (!hasParentResource) {
                resourceName = objectName;
            }

            periodResource.setAttribute("name", resourceName);
            if (hasParentResource) {
                periodResource.setAttribute("parent", objectResourceId);
            } else {
                periodResource.setAttribute("parent", "R_" + metaClassId);
            }

            periodResource.setAttribute("id", "R_" + periodId);
            periodResource.setIdAttribute("id", true);
            Element attributes = document.createElement("attributes");
            Element attribute = document.createElement("attribute");
            attribute.setAttribute("object", objectId);
            attributes.appendChild(attribute);
            periodResource.appendChild(attributes);
            periodResource.setAttribute("style", resourceStyle);
            // With siblings, the row goes before the first row under the object row whose bar
            // starts later, or at the end.
            if (hasSiblings) {
                // Keep sibling resources ordered by start date
                NodeList resourceList = document.getElementsByTagName("resource");
                int resourceCount = resourceList.getLength();
                boolean inserted = false;

                for(int resourceIndex = 0; resourceIndex < resourceCount && !inserted; ++resourceIndex) {
                    Element sibling = (Element)resourceList.item(resourceIndex);
                    if (sibling.getAttribute("parent").compareToIgnoreCase(objectResourceId) == 0) {
                        String siblingId = sibling.getAttribute("id").substring(2);
                        if (renderer.isDateBefore(startFormated, document.getElementById("P_" + siblingId).getAttribute("start"))) {
                            resources.insertBefore(periodResource, sibling);
                            inserted = true;
                        }
                    }
                }

                if (!inserted) {
                    resources.appendChild(periodResource);
                }
            } else {
                // Without an object row, the row is ordered the same way among the class row's
                // children, skipping children that have no bar.
                boolean inserted = false;
                NodeList resourceList = document.getElementsByTagName("resource");
                int resourceCount = resourceList.getLength();

                for(int resourceIndex = 0; resourceIndex < resourceCount && !inserted; ++resourceIndex) {
                    Element sibling = (Element)resourceList.item(resourceIndex);
                    if (sibling.getAttribute("parent").compareToIgnoreCase("R_" + metaClassId) == 0) {
                        String siblingId = sibling.getAttribute("id").substring(2);
                        Element siblingPeriod = document.getElementById("P_" + siblingId);
                        if (siblingPeriod != null && renderer.isDateBefore(startFormated, siblingPeriod.getAttribute("start"))) {
                            resources.insertBefore(periodResource, sibling);
                            inserted = true;
                        }
                    }
                }

                if (!inserted) {
                    resources.appendChild(periodResource);
                }
            }
        }

        // The bar is added only once per period id; a repeated call adds nothing here.
        if (document.getElementById("P_" + periodId) == null) {
            Element periods = (Element)document.getElementsByTagName("periods").item(0);
            Element periodElement = document.createElement("period");
            periodElement.setAttribute("resource_id", "R_" + periodId);
            periodElement.setAttribute("id", "P_" + periodId);
            periodElement.setIdAttribute("id", true);
            periodElement.setAttribute("name", period.getProp("~Z20000000D60[Short Name]"));
            periodElement.setAttribute("start", startFormated);
            periodElement.setAttribute("end", endFormated);
            boolean hasAbsoluteStart = true;
            boolean hasAbsoluteEnd = true;
            String absoluteStart = (String)period.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display");
            String absoluteEnd = (String)period.getProp("~kKS50nXo4fE0[Absolute End Date]", "Display");
            if (absoluteStart.isEmpty()) {
                hasAbsoluteStart = false;
            }

            if (absoluteEnd.isEmpty()) {
                hasAbsoluteEnd = false;
            }

            dynamicganttHTMLRenderer.Stereotype stereotype = renderer.getStereotype(period);
            this.setStyleAttribute(periodElement, stereotype, hasAbsoluteStart, hasAbsoluteEnd);
            Element attributes = document.createElement("attributes");
            Element attribute = document.createElement("attribute");
            attribute.setAttribute("name", "TimePeriod_Name");
            attribute.setTextContent(statusName);
            attributes.appendChild(attribute);
            periodElement.appendChild(attributes);
            periods.appendChild(periodElement);
        }
        // The object's summary range is passed to the helper even when the period's bar already
        // existed.
        renderer.updateObjectDuration(startFormated, endFormated, validObject, document);
        macro.release();
        // The object row exists only once a second period of the object was drawn; until then the
        // period row stands for the capability.
        if (objectResource != null) {
            return objectResource;
        }

        return periodResource;
    }

    /**
     * Writes each conflict on a capability as an HTML paragraph: the localised conflict label with
     * a running number, start and end labels with formatted dates, then the macro's conflict text.
     * Conflicts are filtered by the source's class rather than by the drawn capability ids used in
     * addConflictTimePeriods, and nothing is written when the macro reports none.
     */
    public void addConflictTimePeriodsRTF(dynamicganttHTMLRenderer renderer, Object output, MegaCollection collection) {
        MegaRoot root = collection.get(1).getRoot();
        MegaCOMObject macro = (MegaCOMObject)root.currentEnvironment().getMacro("~(oJJqsqXC560[Conflict Detection For Master Plan]");
        short conflictCount = (Short)macro.invokeFunction("NumOfConflictsForCollection", collection);
        int displayedCount = 0;

        for(int conflictIndex = 0; conflictIndex < conflictCount; ++conflictIndex) {
            MegaObject source = (MegaObject)macro.invokeFunction("GetElementOfConflictObjectSource", conflictIndex);
            if (this.IsFromType(source, "~IcfsZhjW9T90[Capability]")) {
                Double.valueOf(0.0);
                Double startDate = (Double)macro.invokeFunction("GetElementOfConflictStartDate", conflictIndex);
                Double.valueOf(0.0);
                Double endDate = (Double)macro.invokeFunction("GetElementOfConflictEndDate", conflictIndex);
                String conflictText = (String)macro.invokeFunction("GetElementOfConflictTextToDisplay", conflictIndex);
                String unusedStart = "";
                String startFormated = renderer.getDateFormated(root, startDate);
                String unusedEnd = "";
                String endFormated = renderer.getDateFormated(root, endDate);
                ((StringBuffer)output).append("<p>");
                String templateId = "~5OAmV4y)CjM2[_Gantt Conflict]";
                String template = AnalysisRenderingToolbox.getCodeTemplate(templateId, root);
                ((StringBuffer)output).append(template);
                ((StringBuffer)output).append(" ");
                ((StringBuffer)output).append(displayedCount + 1);
                ((StringBuffer)output).append("<br/>");
                templateId = "~BPAmi4y)CHQ2[_Gantt Start Date]";
                template = AnalysisRenderingToolbox.getCodeTemplate(templateId, root);
                ((StringBuffer)output).append(template);
                ((StringBuffer)output).append(" ");
                ((StringBuffer)output).append(startFormated);
                ((StringBuffer)output).append("<br/>");
                templateId = "~FQAm15y)CDT2[_Gantt End Date]";
                template = AnalysisRenderingToolbox.getCodeTemplate(templateId, root);
                ((StringBuffer)output).append(template);
                ((StringBuffer)output).append(" ");
                ((StringBuffer)output).append(endFormated);
                ((StringBuffer)output).append("<br/>");
                ((StringBuffer)output).append(conflictText);
                ((StringBuffer)output).append("<p/>");
                // The number counts only conflicts written, starting at 1.
                ++displayedCount;
            }
        }

        macro.release();
    }

    /**
     * Resolves the object's type with getType(null) before reading its class, then compares the
     * class id with sameID.
     */
    public boolean IsFromType(MegaObject object, String classId) {
        MegaObject type = object.getType(null);
        MegaObject classObject = type.getClassObject();
        return classObject.sameID(classId);
    }

    /**
     * Sets the style attribute to Period_, the stereotype name, _Style_ and two digits, each 1
     * when the absolute start or end is present. Example: Production with only an absolute start
     * gives Period_Production_Style_10.
     */
    public void setStyleAttribute(Element element, dynamicganttHTMLRenderer.Stereotype stereotype, boolean hasAbsoluteStart, boolean hasAbsoluteEnd) {
        String styleName;
        switch(stereotype) {
            case Preparation:
                if (hasAbsoluteStart) {
                    if (hasAbsoluteEnd) {
                        styleName = "Period_Preparation_Style_11";
                        element.setAttribute("style", styleName);
                    } else {
                        styleName = "Period_Preparation_Style_10";
                        element.setAttribute("style", styleName);
                    }
                } else if (hasAbsoluteEnd) {
                    styleName = "Period_Preparation_Style_01";
                    element.setAttribute("style", styleName);
                } else {
                    styleName = "Period_Preparation_Style_00";
                    element.setAttribute("style", styleName);
                }
                break;
            case Production:
                if (hasAbsoluteStart) {
                    if (hasAbsoluteEnd) {
                        styleName = "Period_Production_Style_11";
                        element.setAttribute("style", styleName);
                    } else {
                        styleName = "Period_Production_Style_10";
                        element.setAttribute("style", styleName);
                    }
                } else if (hasAbsoluteEnd) {
                    styleName = "Period_Production_Style_01";
                    element.setAttribute("style", styleName);
                } else {
                    styleName = "Period_Production_Style_00";
                    element.setAttribute("style", styleName);
                }
                break;
            case Retirement:
                if (hasAbsoluteStart) {
                    if (hasAbsoluteEnd) {
                        styleName = "Period_Retirement_Style_11";
                        element.setAttribute("style", styleName);
                    } else {
                        styleName = "Period_Retirement_Style_10";
                        element.setAttribute("style", styleName);
                    }
                } else if (hasAbsoluteEnd) {
                    styleName = "Period_Retirement_Style_01";
                    element.setAttribute("style", styleName);
                } else {
                    styleName = "Period_Retirement_Style_00";
                    element.setAttribute("style", styleName);
                }
                break;
            case NoStereotype:
                if (hasAbsoluteStart) {
                    if (hasAbsoluteEnd) {
                        styleName = "Period_NoStereotype_Style_11";
                        element.setAttribute("style", styleName);
                    } else {
                        styleName = "Period_NoStereotype_Style_10";
                        element.setAttribute("style", styleName);
                    }
                } else if (hasAbsoluteEnd) {
                    styleName = "Period_NoStereotype_Style_01";
                    element.setAttribute("style", styleName);
                } else {
                    styleName = "Period_NoStereotype_Style_00";
                    element.setAttribute("style", styleName);
                }
                break;
            // Any value other than the four named cases gets the same style names as NoStereotype.
            default:
                if (hasAbsoluteStart) {
                    if (hasAbsoluteEnd) {
                        styleName = "Period_NoStereotype_Style_11";
                        element.setAttribute("style", styleName);
                    } else {
                        styleName = "Period_NoStereotype_Style_10";
                        element.setAttribute("style", styleName);
                    }
                } else if (hasAbsoluteEnd) {
                    styleName = "Period_NoStereotype_Style_01";
                    element.setAttribute("style", styleName);
                } else {
                    styleName = "Period_NoStereotype_Style_00";
                    element.setAttribute("style", styleName);
                }
        }

    }
}
