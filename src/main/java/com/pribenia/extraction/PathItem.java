package com.pribenia.extraction;

import com.pribenia.modeling.api.MegaObject;

/**
 * One step of a path: the object reached from a source object through a meta association end.
 */
public class PathItem {
    /**
     * source object (the one from which the association is followed).
     */
    public MegaObject omoSource;
    /**
     * the object reached, kept in the path.
     */
    public MegaObject omoMegaObject;
    /**
     * the id of the association end (between the two objects) that was followed.
     */
    public String sMetaAssociationEndId;
    /**
     * true for the steps taken from the first level of an extraction path.
     */
    public boolean bTestMed;

    /**
     * Stores the three arguments as given; bTestMed is false.
     */
    public PathItem (final MegaObject aSource, final MegaObject aObject, final String aMetaAssociationEndId) {
        this(aSource, aObject, aMetaAssociationEndId, false);
    }

    public PathItem (final MegaObject aSource, final MegaObject aObject, final String aMetaAssociationEndId, final boolean bTestMed) {
        omoSource = aSource;
        omoMegaObject = aObject;
        sMetaAssociationEndId = aMetaAssociationEndId;
        this.bTestMed = bTestMed;
    }
}
