package com.pribenia.extraction;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Class that allows the extraction of data (meta object occurrences or meta associations
 * occurrences hierarchie's).
 * You have to run our methods in this order :
 * - initExtractionPath : to initialize the object extraction path before using the
 * extract methods.
 * - addPathItem : to add some extraction criteria method used by the path to make a path
 * element for the exctracion.
 * - extractDataFromPath : do the extraction for each occurrence (meta object or meta association)
 * held by the MegaCollection passed.
 */
public class ExtractionPath {
    /**
     * repository root used to create the working selections.
     */
    private transient MegaRoot root = null;
    /**
     * contains the path to follow iaw the passed criterias.
     */
    private List<ExtractionItem> lExtractionArray = new ArrayList<ExtractionItem>();
    /**
     * This beans will be used to print out in the graphe tree the path used to extract.
     */
    private MegaCOMObject oFeedbackComponent = null;
    /**
     * This list will be used to print out in the graphe tree the path used to extract.
     */
    private List<PathItem> lPathItemArray = new ArrayList<PathItem>();

    /**
     * initialize the path to follow in order to begin an extraction.
     * @param _root repository root used to create the working selections
     * @param oComponent optional feedback component; when set, it is notified through
     *            "retrievedPath" of the path used to extract the data and released
     *            at the end of the extraction.
     */
    public void initExtractionPath (final MegaRoot _root, final MegaCOMObject oComponent) {
        // Must be called first: addPathItem and extractDataFromPath both create selections through
        // root, so they throw a NullPointerException while root is still null.
        root = _root;
        // May be null; every feedback step checks it before use.
        oFeedbackComponent = oComponent;
    }

    /**
     * Add a path item to the extraction criterias. This will be an item of the path used
     * to make the extraction.
     *
     * @param mcId id of the meta class from which to exctract. If ""
     *            then this path item is never followed.
     * @param maeId id of the meta association end to follow from this meta class.
     * @param bInsert allow the insertion of the reached occurrences in the result.
     *            True: the occurrences will be inserted
     *            False: no insertion.
     * @param bDeep allow the extraction to continue from the reached occurrences.
     *            True: continue the extraction (cumulative)
     *            False: no exctraction
     */
    public void addPathItem (final String mcId, final String maeId, final boolean bInsert, final boolean bDeep) {
        // An empty selection as reached-type filter puts no class restriction on insertion, and no
        // attribute filter is set for this item.
        MegaCollection omcReachedType = root.getSelection("");
        this.addPathItemInArray(mcId, maeId, bInsert, bDeep, "", new ArrayList<String>(), omcReachedType);
    }

    /**
     * Add a path item to the extraction criterias. This will be an item of the path used
     * to make the extraction.
     *
     * @param sMcc id of the meta class from which to exctract. If ""
     *            then this path item is never followed.
     * @param sMaeId id of the meta association end to follow from this meta class.
     * @param bInsert allow the insertion of the reached occurrences in the result.
     *            True: the occurrences will be inserted
     *            False: no insertion.
     * @param bDeep allow the extraction to continue from the reached occurrences.
     *            True: continue the extraction (cumulative)
     *            False: no exctraction
     * @param omcReachedType meta classes the reached occurrences must belong to in order
     *            to be inserted; if empty, no restriction.
     */
    public void addPathItemWithFilter (final String sMcc,
        final String sMaeId,
        final boolean bInsert,
        final boolean bDeep,
        final MegaCollection omcReachedType) {
        this.addPathItemInArray(sMcc, sMaeId, bInsert, bDeep, "", new ArrayList<String>(), omcReachedType);
    }

    /**
     * @return the list of path items that is the full path used to do an extraction.
     */
    public List<PathItem> getPathItem () {
        // This returns the live list. Each extraction replaces it with a new one, so a reference
        // taken earlier does not see later results.
        return lPathItemArray;
    }

    /**
     * Add a path item to the extraction criterias. This will be a line (a
     * MetaClass to look after, linked by which MetaAssociation end to go from
     * the current metaclass to the next researched)
     *
     * @param sMcc id of the meta class from which to exctract.
     * @param sMaeId id of the meta association end to follow from this meta class.
     * @param bInsert allow the insertion of the reached occurrences in the result.
     * @param bDeep allow the extraction to continue from the reached occurrences.
     * @param sLinkAttributeId id of the meta attribute whose value is tested before
     *            inserting a reached occurrence. If "" then no test.
     * @param lLinkAttributeValues list of the values accepted for this attribute.
     * @param omcReachedType meta classes the reached occurrences must belong to in order
     *            to be inserted; if empty, no restriction.
     */
    private void addPathItemInArray (final String sMcc,
        final String sMaeId,
        final boolean bInsert,
        final boolean bDeep,
        final String sLinkAttributeId,
        final ArrayList<String> lLinkAttributeValues,
        final MegaCollection omcReachedType) {
        ExtractionItem OExtractionItem = new ExtractionItem(sMcc,
            sMaeId,
            bInsert,
            bDeep,
            sLinkAttributeId,
            lLinkAttributeValues,
            omcReachedType);
        lExtractionArray.add(OExtractionItem);
    }

    /**
     * Allows the extraction of data. The extraction is initialise and is
     * propagate iaw a path. The path to follow is stored into
     * lExtractionArray. To initiate a path use methods addPathItem or
     * addPathItemWithFilter whenever it is possible .
     *
     * @param omcRoot Mega object collection from which the extraction must begin. the
     *            root. It contains occurences of meta classes or occurence of
     *            meta association.
     * @param bInsertEndPoint allow the insertion of the root occurrences themselves
     *            in the result.
     * @return a new collection holding the extracted Mega objects.
     */
    public MegaCollection extractDataFromPath (final MegaCollection omcRoot, final boolean bInsertEndPoint) {
        MegaCollection omcFinalReturn = root.getSelection("");
        // This selection is passed as omcMarkup and shared by all roots, so an object already
        // expanded from one root is not expanded again from a later root.
        MegaCollection omcMarkup = root.getSelection("");
        // The roots get an empty reached-type filter, so only bInsertEndPoint decides whether they
        // are inserted.
        MegaCollection omcEmpty = root.getSelection("");
        lPathItemArray = new ArrayList<PathItem>();
        ArrayList<String> lEmptyList = new ArrayList<String>();
        // MegaCollection indexes from 1, hence get(i + 1).
        for (int i = 0; i < omcRoot.size(); i++) {
            MegaObject omoObject = omcRoot.get(i + 1).getType(null);
            if (oFeedbackComponent != null) {
                // The path list restarts per root only when feedback is on. Otherwise it collects
                // items from every root of this call.
                lPathItemArray = new ArrayList<PathItem>();
            }
            // Each root starts at depth 1 with expansion forced and no attribute filter.
            extractDataFromPathRec(omoObject,
                omoObject,
                omcFinalReturn,
                bInsertEndPoint,
                true,
                omcMarkup,
                1,
                "",
                lEmptyList,
                omcEmpty);
        }
        // Released after the last root. The field still holds the released reference until
        // initExtractionPath is called again.
        if (oFeedbackComponent != null) oFeedbackComponent.release();
        return omcFinalReturn;
    }

    /**
     * Recursive method computing the extraction. Intend to serve the
     * extractDataFromPath method.
     *
     * @param omoRoot MO or MA from which the extraction must begin. the root
     * @param currentObject MO or MA from which iterate
     * @param omcFinalReturn collection of the extracted MOs and MAs
     * @param bInsert allow insertion in omcFinalReturn of the current MO or MA
     * @param bDeep allow extraction from the current MO or MA
     * @param omcMarkup already visited MOs and MAs, used to prevent loops.
     * @param iPathIndex depth of the current object in the path.
     * @param sLinkAttributeId id of the meta attribute whose value is tested before
     *            inserting the current object. If "" then no test.
     * @param lLinkAttributeValues list of the values accepted for this attribute.
     * @param omcReachedType meta classes the current object must belong to in order
     *            to be inserted; if empty, no restriction.
     */
    private void extractDataFromPathRec (final MegaObject omoRoot,
        final MegaObject currentObject,
        final MegaCollection omcFinalReturn,
        final boolean bInsert,
        final boolean bDeep,
        final MegaCollection omcMarkup,
        final int iPathIndex,
        final String sLinkAttributeId,
        final ArrayList<String> lLinkAttributeValues,
        final MegaCollection omcReachedType) {
        // Insertion and expansion are decided separately. An object can be inserted without being
        // followed, and followed without being inserted.
        if (bInsert) {
            // Case insertion
            boolean bInsertOK = false;
            // If no filter then everything is insertable Else: test current
            // object with attributfilter
            if (sLinkAttributeId != null && sLinkAttributeId.length() > 0 && !lLinkAttributeValues.isEmpty()) {
                // Any one accepted value is enough. The loop goes on after a match, which does not
                // change the outcome.
                for (int i = 0; i < lLinkAttributeValues.size(); i++) {
                    // For each propety requested test if there is a match with
                    // current object property
                    if (Objects.equals(currentObject.getProp(sLinkAttributeId), lLinkAttributeValues.get(i))) {
                        bInsertOK = true;
                    }
                }
            } else {
                bInsertOK = true;
            }

            // Case insertion is insertable so far (regarding the path) then
            // test the ReachedType
            if (bInsertOK == true && omcReachedType.size() != 0) {
                // the current object does match with the filter attribute and a
                // reachedType has been defined, compare with the reached type
                bInsertOK = false;
                // Only the exact class, compared by ID, passes this filter. Unlike path following,
                // sub and super classes are not accepted here.
                for (int i = 1; i <= omcReachedType.size(); i++) {
                    if (currentObject.getClassObject().sameID(omcReachedType.get(i).getID())) {
                        bInsertOK = true;
                    }
                }
            }

            // After all Criterion test then insert
            if (bInsertOK == true) {
                omcFinalReturn.insert(currentObject);
                // If a feedback compponent exists then bild up back the extraction path in order to display it with
                // a graph
                if (oFeedbackComponent != null) {
                    for (int i = 0; i < lPathItemArray.size(); i++) {
                        // Every path item gathered so far is replayed, not only the branch leading
                        // to this object. Each call carries the depth of the inserted object.
                        oFeedbackComponent.invokeMethod("retrievedPath",
                            omoRoot,
                            lPathItemArray.get(i).omoMegaObject,
                            lPathItemArray.get(i).sMetaAssociationEndId,
                            iPathIndex);
                    }
                }
            }
        }

        // Case extraction : follow the path from the current object if not
        // already visited
        if (bDeep && !omcMarkup.get(currentObject.getID()).exists()) {
            // Mark current object to prevent loops:
            omcMarkup.insert(currentObject);
            // The visited check above limits expansion to once per object per call. Insertion
            // happens on every arrival, because the insertion block does not look at the visited
            // set. Every item whose class matches is applied, so several items can fire for one
            // object. An empty sMcId never matches, while equality, super class and sub class all
            // do.
            for (int i = 0; i < lExtractionArray.size(); i++) {
                // test current class against class in extraction array
                if (lExtractionArray.get(i).sMcId != null
                    && lExtractionArray.get(i).sMcId.length() > 0
                    && (lExtractionArray.get(i).sMcId.equals(currentObject.getClassID())
                    || (Boolean) currentObject.getTypeObject().invokeFunction("IsSuperClassOf",
                    lExtractionArray.get(i).sMcId) || (Boolean) currentObject.getTypeObject().invokeFunction("IsSubClassOf",
                    lExtractionArray.get(i).sMcId))) {
                    // Class equal to one of the class in extraction array
                    MegaCollection omcExtractedCollection = root.getSelection("");
                    // Collect the occurrences reached through the meta association end,
                    // inherited ones and, for variable object ends, inheriting ones too.
                    omcExtractedCollection.insert(currentObject.getCollection(lExtractionArray.get(i).sMaeId,
                        "@INHERITED"));
                    if ((Boolean) root.getCollectionDescription(lExtractionArray.get(i).sMaeId).invokeFunction("IsSubClassOf",
                        "~cZAX(LeI6T20[Variable Object]")) {
                        omcExtractedCollection.insert(currentObject.getCollection(lExtractionArray.get(i).sMaeId,
                            "@INHERITING"));
                    }
                    // 1-based, like every MegaCollection access here.
                    for (int j = 1; j <= omcExtractedCollection.size(); j++) {
                        MegaObject omoExtractedObject = omcExtractedCollection.get(j).getType(null);
                        boolean bTestMed = false;
                        // Flag the path items reached from the first level of the path.
                        if (iPathIndex == 1) {
                            bTestMed = true;
                        }
                        PathItem OPathItem = new PathItem(omoRoot, omoExtractedObject, lExtractionArray.get(i).sMaeId, bTestMed);
                        // Path items are only appended and never removed during recursion. This is
                        // why the feedback replay sees sibling branches too.
                        lPathItemArray.add(OPathItem);
                        // The child takes its insert, deep and filter settings from the item that
                        // reached it, and runs one level deeper.
                        extractDataFromPathRec(omoRoot, omoExtractedObject, omcFinalReturn, lExtractionArray.get(i).bInsert, lExtractionArray
                                .get(i).bDeep, omcMarkup, iPathIndex + 1, lExtractionArray.get(i).sLinkAttributeId, lExtractionArray.get(i).lLinkAttributeValue, lExtractionArray.get(i).omcReachedType);
                    }
                }
            }
        }
    }
}
