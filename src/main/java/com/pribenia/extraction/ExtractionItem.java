package com.pribenia.extraction;

import com.pribenia.modeling.api.MegaCollection;

import java.util.ArrayList;

/**
 * One criterion of an extraction path: from the occurrences of a meta class, follow a meta
 * association end, then insert the reached occurrences and/or go on extracting from them.
 */
public class ExtractionItem {
    /**
     * id of the meta class from which to extract; "" means the item is never followed.
     */
    public String sMcId;
    /**
     * id of the meta association end to follow from this meta class.
     */
    public String sMaeId;
    /**
     * the reached occurrences are inserted in the result.
     */
    public boolean bInsert;
    /**
     * the extraction goes on from the reached occurrences.
     */
    public boolean bDeep;
    /**
     * id of the meta attribute tested before inserting a reached occurrence; "" means no test.
     */
    public String sLinkAttributeId;
    /**
     * values accepted for that meta attribute.
     */
    public ArrayList<String> lLinkAttributeValue;
    /**
     * meta classes the reached occurrences must belong to in order to be inserted; empty means no
     * restriction.
     */
    public transient MegaCollection omcReachedType;

    public ExtractionItem (final String sMcId,
        final String sMaeId,
        final boolean bInsert,
        final boolean bDeep,
        final String sLinkAttributeId,
        final ArrayList<String> lLinkAttributeValue,
        final MegaCollection omcReachedType) {
        this.sMcId = sMcId;
        this.sMaeId = sMaeId;
        this.bInsert = bInsert;
        this.bDeep = bDeep;
        this.sLinkAttributeId = sLinkAttributeId;
        this.lLinkAttributeValue = lLinkAttributeValue;
        this.omcReachedType = omcReachedType;
    }
}
