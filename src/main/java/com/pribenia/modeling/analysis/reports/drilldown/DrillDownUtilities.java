package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrillDownUtilities {

	/** Cached label for empty values, loaded from a code template. */
	private static String STR_EMPTY = null;
	/**
	 * This label is returned for every empty value. It is package-visible and not final, so code
	 * in this package can replace it.
	 */
	static String CONV_STR_EMPTY = "";
	/** Cached label for other values, loaded from a code template. */
	private static String STR_OTHERS = null;

	/**
	 * Erases elements from collection.
	 *
	 * @param objects
	 *            input <code>MegaCollection</code> to be erased
	 */
	public static void clearMegaCollection(MegaCollection objects) {
		// Erase objects from the bottom of the list up to the top
		for (int i = objects.size(); i >= 1; i--) {
			// Removal runs from the last position down. Removing position i leaves positions
			// 1..i-1 unchanged, so every index stays valid. Positions are 1-based.
			objects.remove(objects.get(i));
		}
	}

	/**
	 * Add attribute to given collection if not present.
	 *
	 * @param atts
	 *            current result collection
	 * @param att
	 *            current attribute
	 */
	private static void addFQAttribute(MegaCollection atts, MegaObject att) {
		// Membership is tested by looking the attribute up in the collection. Inserting only when
		// the lookup does not exist keeps the result free of duplicates.
		if (!atts.get(att).exists()) {
			atts.insert(att);
		}
	}

	 /**
	 * Add each attribute of a collection to the given collection if not present.
	 *
	 * @param result
	 *            current result collection
	 * @param toAddAtts
	 *            attributes to add
	 */
	private static void addFQAttributes(MegaCollection result, MegaCollection toAddAtts) {
		for (Iterator<MegaObject> iterator = toAddAtts.iterator(); iterator
				.hasNext();) {
			MegaObject att = iterator.next();
			addFQAttribute(result, att);
		}
	}

	/**
	 * To determine if an attribute is an "extra" attribute: an abstract
	 * property, a MetaAssociationEnd, or a MetaAttribute found among the main
	 * properties of the class.
	 *
	 * @param rootOb
	 *            current object
	 * @param clazz
	 *            class of current object
	 * @param att
	 *            current attribute
	 *
	 * @return boolean
	 */
	public static boolean isExtraAtts(MegaObject rootOb, MegaObject clazz,
			MegaObject att) {
		boolean isExtraAttribute = false;

		// abstract properties and MetaAssociationEnds are always extra
		if (att.getType("~HQTxP4GkETZT[Abstract Property]").exists() || 
				att.getClassObject().sameID("~R20000000k10[MetaAssociationEnd]")) {
			isExtraAttribute = true;
		} else {
			if (att.getClassObject().sameID("~O20000000Y10[MetaAttribute]")) {
				MegaCollection mainAtts = clazz.getCollection("MainProperties");
		        for (Iterator<MegaObject> iterator = mainAtts.iterator(); iterator
						.hasNext();) {
					MegaObject mainAtt = iterator.next();
					// The attribute is compared through its megaField form against each main
					// property of the class.
					if (mainAtt.sameID(att.megaField())) {
						isExtraAttribute = true;
						break;
					}
				}
			}
		}
		return isExtraAttribute;
	}

    /**
     * Determines if an attribute is qualitative.
     *
     * @param pAtt current metaattribute
     * @param pOnMetaAttSide source of method call
     * @return answer
     */
    public static boolean isQualitative(final MegaObject pAtt,
                                           final boolean pOnMetaAttSide) {
        // pOnMetaAttSide chooses the property names. Format/Tabulated are read on the
        // MetaAttribute side, and _AtFormat/_AtExternalFormat are read otherwise.
        String firstFormat = "";
        String secondFormat = "";
        if (pOnMetaAttSide) {
            firstFormat = pAtt.getProp("Format");
            secondFormat = pAtt.getProp("Tabulated");
        } else {
            // On the association side, MetaAssociationEnds are always qualitative. isQuantitative
            // returns false for them and isQoQ returns true.
            if (pAtt.getClassObject().sameID("~R20000000k10[MetaAssociationEnd]")) return true;
            firstFormat = pAtt.getProp("~Q10000000f10[_AtFormat]");
            secondFormat = pAtt
                    .getProp("~S10000000n10[_AtExternalFormat]");
        }
        
        // An empty format counts as qualitative here but not in isQoQ. Neither format may be null,
        // because a switch on a null String throws NullPointerException.
        switch (firstFormat) {
            case "" :case "X" :case "9" :case "1" :case "S" :
            case "L" :case "Q" :case "F" :return true;
        }
        switch (secondFormat) {
            case "P" :case "E" :case "Z" :case "O" :case "C" :return true;
        }
        return false;
    }
    /**
     * Determines if an attribute is quantitative.
     *
     * @param pAtt current metaattribute
     * @param pOnMetaAttSide source of method call
     * @return answer
     */
    public static boolean isQuantitative(final MegaObject pAtt,
                                         final boolean pOnMetaAttSide) {
        String firstFormat = "";
        String secondFormat = "";
        if (pOnMetaAttSide) {
            firstFormat = pAtt.getProp("Format");
            secondFormat = pAtt.getProp("Tabulated");
        } else {
            if (pAtt.getClassObject().sameID("~R20000000k10[MetaAssociationEnd]")) return false;
            firstFormat = pAtt.getProp("~Q10000000f10[_AtFormat]");
            secondFormat = pAtt
                    .getProp("~S10000000n10[_AtExternalFormat]");
        }
        // The quantitative codes are a subset of the qualitative ones, so a quantitative attribute
        // is also qualitative.
        switch (firstFormat) {
            case "9" :case "S" :case "L" :case "F" :return true;
        }
        switch (secondFormat) {
            case "P" :case "E" :case "Z" :case "C" :return true;
        }
        return false;
    }

    /**
     * Determines if an attribute is qualitative or quantitative.
     *
     * @param pAtt current metaattribute
     * @param pOnMetaAttSide source of method call
     * @return answer
     */
    static boolean isQoQ(final MegaObject pAtt,
            final boolean pOnMetaAttSide) {
        String firstFormat = "";
        String secondFormat = "";
        if (pOnMetaAttSide) {
            firstFormat = pAtt.getProp("Format");
            secondFormat = pAtt.getProp("Tabulated");
        } else {
            if (pAtt.getClassObject().sameID("~R20000000k10[MetaAssociationEnd]")) return true;
            firstFormat = pAtt.getProp("~Q10000000f10[_AtFormat]");
            secondFormat = pAtt
                    .getProp("~S10000000n10[_AtExternalFormat]");
        }

        // This is the same test as isQualitative except that an empty format is not accepted.
        switch (firstFormat) {
            case "X" :case "9" :case "1" :case "S" :
            case "L" :case "Q" :case "F" :return true;
        }
        switch (secondFormat) {
            case "P" :case "E" :case "Z" :case "O" :case "C" :return true;
        }
        return false;
    }

    /*
     * MATRIX
     */

    /**
     * Returns collection of qualitative attributes, if any.
     *
     * @param classObject
     *            current class
     * @param criteria
     *            whether to also add the attributes of the target classes of
     *            MetaAssociationEnds
     * @param extraFormulaAtts
     *            optional extra attributes
     * @return collection of qualitative attributes
     */
    static MegaCollection getQualitativeAttributes(final MegaObject classObject,
    											   final boolean criteria,
    											   final MegaCollection extraFormulaAtts) {

    	MegaRoot rootOb = classObject.getRoot();
    	MegaCollection resultCollection = rootOb.getSelection("");
        // get model attributes
        final MegaCollection classAtts = classObject
                .getCollection("MainProperties");
        for (Iterator<MegaObject> iterator = classAtts.iterator(); iterator
				.hasNext();) {
			MegaObject classAtt = iterator.next();
			if (isGraphable(classAtt)) {
				final String classAttClassID = classAtt.getProp("PhysicalClassID");
				// if attribute is MetaAssociationEnd add to collection and loop in metaassocends
				if (classAtt.getRoot().currentEnvironment().toolkit()
						.sameID(classAttClassID, "~R20000000k10[MetaAssociationEnd]")) {
					addFQAttribute(resultCollection, classAtt);
					// if recurrence, get attributes of the metaassocends and add to collection
					if (criteria) {
						// The end's target class is found through this class's Collections, keyed
						// by the end's id.
						String classid = classObject.getCollection("Collections")
								.get(classAtt.getID()).getProp("TargetClassID");
						// The recursive call passes false and no extras, so only one level of
						// target-class attributes is added. Duplicates are dropped by
						// addFQAttribute.
						addFQAttributes(resultCollection, getQualitativeAttributes(
								classAtt.getRoot().getClassDescription(classid).getCollection("Description").get(1), false, null));
					}
				} else {
					if (isQualitative(classAtt, true)) {
						addFQAttribute(resultCollection, classAtt);
					}
					
				}
			}
		}
        // add extra attributes if any
        if (extraFormulaAtts != null) {
			for (Iterator<MegaObject> extraAttIterator = extraFormulaAtts.iterator(); extraAttIterator
			.hasNext();) {
		        final MegaObject martButAtt = extraAttIterator.next();
		        // Extra formula attributes are tested with the non-MetaAttribute property names.
		        if (isQualitative(martButAtt, false)) {
		        	addFQAttribute(resultCollection, martButAtt);
		        }
			}
		}
        return resultCollection;
    }


    /**
     * Indicates whether the number of qualitative attributes reaches a given
     * value.
     *
     * @param classObject
     *            current class
     * @param nbrQualAtts
     *            number of Qualitative Atts
     * @param extraFormulaAtts
     *            optional extra attributes
     * @return answer
     */
    static boolean countQualitativeAttributes(final MegaObject classObject,
            										  final int nbrQualAtts,
            										  final MegaCollection extraFormulaAtts) {
        int count = 0;
        // get model attributes
        final MegaCollection classAtts = classObject
                .getCollection("MainProperties");
        for (Iterator<MegaObject> iterator = classAtts.iterator(); iterator.hasNext();) {
			MegaObject classAtt = iterator.next();
			if (isGraphable(classAtt)) {
				final String classAttClassID = classAtt.getProp("PhysicalClassID");
				if (classAtt.getRoot().currentEnvironment().toolkit()
						.sameID(classAttClassID,
								"~R20000000k10[MetaAssociationEnd]")) {
					count++;
				} else {
					if (isQualitative(classAtt, true)) {
						count++;
					}
				}
			}
			// The threshold check runs after every main property, including non-graphable ones. So
			// a threshold of 0 or less returns true at the first property. With no main properties
			// and no extra attributes the result is false even for 0. Unlike the getters, this
			// counts neither recursively nor with duplicate removal.
			if (count >= nbrQualAtts) {
				return true;
			}
		}
        if (extraFormulaAtts != null) {
			for (Iterator<MegaObject> extraAttIterator = extraFormulaAtts.iterator(); extraAttIterator
			.hasNext();) {
		        final MegaObject martButAtt = extraAttIterator.next();
		        if (isQualitative(martButAtt, false)) {
		            count++;
		        }
		        // Extra attributes only add to the count left by the main properties. The check
		        // after each item lets the method stop as soon as the threshold is reached.
		        if (count >= nbrQualAtts) {
		            return true;
		        }
			}
		}
        return false;
    }

    /**
     * Returns collection of quantitative attributes, if any.
     *
     * @param classObject
     *            current class
     * @param extraFormulaAtts
     *            optional extra attributes
     * @return collection of quantitative attributes
     */
    static MegaCollection getQuantitativeAttributes(final MegaObject classObject,
                                                       final MegaCollection extraFormulaAtts) {
    	MegaRoot rootOb = classObject.getRoot();
    	MegaCollection resultCollection = rootOb.getSelection("");
        // get model attributes
        final MegaCollection classAtts = classObject
                .getCollection("MainProperties");
        for (Iterator<MegaObject> iterator = classAtts.iterator(); iterator.hasNext();) {
			MegaObject classAtt = iterator.next();
			if (isGraphable(classAtt) && isQuantitative(classAtt, true)) {
				addFQAttribute(resultCollection, classAtt);
			}
		}
        if (extraFormulaAtts != null) {
			for (Iterator<MegaObject> extraAttIterator = extraFormulaAtts.iterator(); extraAttIterator
			.hasNext();) {
		        final MegaObject martButAtt = extraAttIterator.next();
		        if (isQuantitative(martButAtt, false)) {
		        	addFQAttribute(resultCollection, martButAtt);
		        }
			}
		}
        return resultCollection;
    }

    /**
     * Indicates whether the number of quantitative attributes reaches a given
     * value.
     *
     * @param classObject
     *            current class
     * @param nbrQuantAtts
     *            number of Quantitative Atts
     * @param extraFormulaAtts
     *            optional extra attributes
     * @return answer
     */
    static boolean countQuantitativeAttributes(final MegaObject classObject,
            final int nbrQuantAtts,
            final MegaCollection extraFormulaAtts) {
        int count = 0;
        // get model attributes
        final MegaCollection classAtts = classObject
                .getCollection("MainProperties");
        for (Iterator<MegaObject> iterator = classAtts.iterator(); iterator.hasNext();) {
			MegaObject classAtt = iterator.next();
			if (isGraphable(classAtt) && isQuantitative(classAtt, true)) {
	            count++;
			}
	        if (count >= nbrQuantAtts) {
	            return true;
	        }
		}
        if (extraFormulaAtts != null) {
			for (Iterator<MegaObject> extraAttIterator = extraFormulaAtts.iterator(); extraAttIterator
			.hasNext();) {
		        final MegaObject martButAtt = extraAttIterator.next();
		        if (isQuantitative(martButAtt, false)) {
		            count++;
		        }
		        if (count >= nbrQuantAtts) {
		            return true;
		        }
			}
		}
        return false;
    }

    /**
     * Returns the graphable collections (MetaAssociationEnds) of a class.
     *
     * @param classObject
     *            current class
     * @param rootOb
     *            current root
     * @return collection of graphable collections
     */
    static MegaCollection getMetaAssociationEnd(final MegaObject classObject, final MegaRoot rootOb) {
    	MegaCollection classCollections = classObject.getCollection("Collections");
    	MegaCollection resultCollection = rootOb.getSelection("");

        // get class collections
        try {
            for (Iterator<MegaObject> iterator = classCollections.iterator(); iterator.hasNext();) {
    			MegaObject classCollection = iterator.next();
    			if (isGraphable(classCollection)) {
    				resultCollection.add(classCollection);
    			}
    		}
        } catch (Exception ex) {
            // A failure while iterating is logged, and the ends collected so far are still
            // returned.
            final ErrorLogFormater tre = new ErrorLogFormater();
            tre.openSession(rootOb);
            tre.logError(ex);
            tre.closeSession();
        }
        return resultCollection;
    }

    /**
     * Returns the graphable MetaAttributes of the MetaAssociation of a
     * MetaAssociationEnd.
     *
     * @param collectionID
     *            id of the current association end
     * @param rootOb
     *            current root
     * @return collection of graphable MetaAttributes
     */
    static MegaCollection getAttributesOfMetaAssociationEnd(final String collectionID, final MegaRoot rootOb) {
    	// The end's MetaAssociation is resolved first. Only graphable MetaAttributes of that
    	// association are kept. A failure in this lookup is outside the try and is not caught.
    	MegaCollection metaAssocEndAtts = rootOb.getCollectionDescription(
                						rootOb.getCollectionDescription(collectionID)
                						.getProp("Association"))
                						.getCollection("MainProperties");
    	MegaCollection resultCollection = rootOb.getSelection("");

        try {
            for (Iterator<MegaObject> iterator = metaAssocEndAtts.iterator(); iterator.hasNext();) {
    			MegaObject metaAssocEndAtt = iterator.next();
    			if (isGraphable(metaAssocEndAtt) && rootOb.currentEnvironment().toolkit()
    					.sameID(metaAssocEndAtt.getProp("PhysicalClassID"),
    							"~O20000000Y10[MetaAttribute]")) {
    				resultCollection.add(metaAssocEndAtt);
    			}
    		}
        } catch (Exception ex) {
            final ErrorLogFormater tre = new ErrorLogFormater();
            tre.openSession(rootOb);
            tre.logError(ex);
            tre.closeSession();
        }
        return resultCollection;
    }

    /**
     * Returns collection of qualitative or quantitative attributes, if any.
     *
     * @param classObject
     *            current class
     * @param criteria
     *            whether to also add the attributes of the target classes of
     *            MetaAssociationEnds
     * @param extraFormulaAtts
     *            optional extra attributes
     * @return collection of attributes
     */
    static MegaCollection getAllAttributes(final MegaObject classObject,
                                              final boolean criteria,
                                              final MegaCollection extraFormulaAtts) {
    	MegaRoot rootOb = classObject.getRoot();
    	MegaCollection resultCollection = rootOb.getSelection("");

        // get model attributes
        final MegaCollection classAtts = classObject
                .getCollection("MainProperties");
        for (Iterator<MegaObject> iterator = classAtts.iterator(); iterator.hasNext();) {
        	MegaObject classAtt = iterator.next();
        	if (isGraphable(classAtt)) {
        		final String classAttClassID = classAtt.getProp("PhysicalClassID");
    			// if attribute is MetaAssociationEnd add to collection and loop in metaassocends
        		if (classAtt.getRoot().currentEnvironment().toolkit()
        				.sameID(classAttClassID,
        						"~R20000000k10[MetaAssociationEnd]")) {
        			addFQAttribute(resultCollection, classAtt);
        			// if recurrence, get attributes of the metaassocends and add to collection
        			if (criteria) {
        				String classid = classObject.getCollection("Collections")
        						.get(classAtt.getID()).getProp("TargetClassID");
        				// Recursion stops after one level here too, because criteria is false in
        				// the nested call.
        				addFQAttributes(resultCollection, getAllAttributes(
        						classAtt.getRoot().getClassDescription(classid).getCollection("Description").get(1), false, null));
        			}
        		} else {
        			if (isQoQ(classAtt, true)) {
        				addFQAttribute(resultCollection, classAtt);
        			}
        			
        		}
        	}
		}
        // add extra attributes if any
        if (extraFormulaAtts != null) {
        	for (Iterator<MegaObject> extraAttIterator = extraFormulaAtts.iterator(); extraAttIterator
        	.hasNext();) {
        		final MegaObject martButAtt = extraAttIterator.next();
        		if (isQoQ(martButAtt, false)) {
        			addFQAttribute(resultCollection, martButAtt);
        		}
        	}
        }
        return resultCollection;
    }

    /**
     * Indicates whether the number of attributes reaches a given value.
     *
     * @param classObject
     *            current class
     * @param nbrDisplayAtts
     *            number of displayable Atts
     * @param displayFormulaAtts
     *            optional extra attributes
     * @return answer
     */
    static boolean countAllAttributes(final MegaObject classObject,
            final int nbrDisplayAtts,
            final MegaCollection displayFormulaAtts) {
        int count = 0;
        // get model attributes
        final MegaCollection classAtts = classObject
                .getCollection("MainProperties");
        for (Iterator<MegaObject> iterator = classAtts.iterator(); iterator.hasNext();) {
			MegaObject classAtt = iterator.next();
			if (isGraphable(classAtt)) {
				final String classAttClassID = classAtt.getProp("PhysicalClassID");
				if (classAtt.getRoot().currentEnvironment().toolkit()
						.sameID(classAttClassID,
								"~R20000000k10[MetaAssociationEnd]")) {
					count++;
				} else {
					if (isQoQ(classAtt, true)) {
						count++;
					}
				}
			}
			if (count >= nbrDisplayAtts) {
				return true;
			}

		}
        // count extra attributes if any
        if (displayFormulaAtts != null) {
			for (Iterator<MegaObject> displayAttIterator = displayFormulaAtts.iterator(); displayAttIterator
			.hasNext();) {
		        final MegaObject martButAtt = displayAttIterator.next();
		        if (isQoQ(martButAtt, false)) {
		            count++;
		        }
		        if (count >= nbrDisplayAtts) {
		            return true;
		        }
			}
		}
        return false;
    }

    /**
     * Decides whether an attribute or collection can be used in drill down
     * reports, considering read rights, technical level and its drill-down
     * setting.
     *
     * @param graphableCollection
     *            current attribute or collection
     * @return boolean
     */
    private static boolean isGraphable(final MegaObject graphableCollection) {
        // An attribute or collection is usable only if its repository object exists, the CRUD
        // string contains "R", and its technical level is visible at the user's MetaAccess level.
        // Past those checks, the drill-down setting "G" or empty means yes and "N" means no. Any
        // other setting falls back to Tabulated "F"/"T" or to being a MetaAssociationEnd.
        boolean visible = false;
        final MegaRoot root = graphableCollection.getRoot();
        final MegaObject fullObject = root
                .getObjectFromID(graphableCollection.getID());
        if (fullObject.exists()) {
            final Object crudObject = fullObject.callFunction(
                    "~R2mHVReGFP46[WFQuery]", new Object[] { "CRUD" });
            final String crud = crudObject == null ? null : crudObject
                    .toString();
            if (crud == null || !crud.contains("R")
                    || !isAvailableLevel(graphableCollection, fullObject)) {
                return false;
            }
            final String ann = (String) fullObject
                    .getProp("~xwWpvvC9HDBS[Report drill-down]", "Internal");
            // A null drill-down setting would throw NullPointerException here, since a switch on a
            // null String does. The same holds for the Tabulated switch below.
            switch (ann) {
                case "G" :case "" : return true;
                
            } 		
            if (!ann.equals("N")) {
                switch ((graphableCollection
                        .getProp("Tabulated"))) {
                    case "F" :case "T" :return true;
                } 
                if (root.currentEnvironment().toolkit()
                        .sameID(graphableCollection.getProp("PhysicalClassID"),
								"~R20000000k10[MetaAssociationEnd]")) {
                    visible = true;
                }
            }
        }
        return visible;
    }

    /**
     * This method considers the technical levels of the Attribute and the User
     * options and decides whether the information is visible for this user.
     *
     * @param graphableCollection
     *            current attribute or collection
     * @param fullObject
     *            repository object of the attribute or collection
     * @return boolean
     */
    private static boolean isAvailableLevel(final MegaObject graphableCollection,
    										final MegaObject fullObject) {

    	MegaRoot rootOb = fullObject.getRoot();
        String techLevel = "U";
        boolean isMetaAssocEnd = false;
        // A MetaAssociationEnd has no technical level of its own. The level of its first
        // MetaAssociation is used instead.
        if (rootOb.currentEnvironment().toolkit()
				.sameID(graphableCollection.getProp("PhysicalClassID"),
						"~R20000000k10[MetaAssociationEnd]")) {
        	isMetaAssocEnd = true;
        	MegaCollection collections =  fullObject
                    .getCollection("~d00000008y10[MetaAssociation]");
	        techLevel = (String) collections
                .get(1).getProp("~z10000000r30[_TechnicalLevel]", "Internal");
        } else {
        	techLevel = (String) fullObject.getProp("~z10000000r30[_TechnicalLevel]","Internal");
        }
		// Each higher MetaAccess value admits more technical levels: 5 admits U; 10 adds S; 15
		// adds P; 20 adds A. At 30 everything is visible whatever its level. An unlisted option
		// value hides everything.
		switch (rootOb.currentEnvironment().getUserOption("Gbm",
                "MetaAccess")) {
            case "5" :switch (techLevel) {
                // Up to level 15, administrative attributes stay hidden even when their level is
                // allowed. MetaAssociationEnds are never filtered by that flag.
                case "U" : return isMetaAssocEnd || isNotAdminAtt(fullObject);
                }
                return false;
            case "10" :switch (techLevel) {
                case "U" :case "S" :return isMetaAssocEnd || isNotAdminAtt(fullObject);
                }	
                return false;
            case "15" :switch (techLevel) {
                case "U" :case "S" :case "P" :return isMetaAssocEnd || isNotAdminAtt(fullObject);	
                }
                return false;
            case "20" :switch (techLevel) {
                // From level 20 the administrative flag is no longer checked.
                case "U" :case "S" :case "P" :case "A" :return true;
                }
                return false;
            case "30" : return true;
        }
        return false;
    }

    /**
     * Indicates whether the attribute is not flagged as administrative
     * (bit 4 of its extended properties).
     *
     * @param classObject
     *            current attribute
     * @return answer
     */
    private static boolean isNotAdminAtt(final MegaObject classObject) {
        final int extendedProp = ((Integer) classObject.getProp(
                "~t20000000T70[_ExtendedProperties]", "Internal")).intValue();
        // For example, an extended-properties value of 5 has the 0x4 bit set, so the attribute is
        // administrative and hidden. A value of 3 does not, so it is visible.
        if ((extendedProp & 0x4) == 0x4) {
            return false;
        } else {
            return true;
        }
    }

    /*
     * Helper tests
     */

    static boolean hasMatrix() {
        return true;
    }

    static boolean hasGantt(final MegaObject classObject) {
        // The Boolean result is unboxed, so a null return would throw NullPointerException.
        return (Boolean) classObject.invokeFunction("IsSubClassOf",
                new Object[] { "~Utr)WAmX9vW0[Subject to Life Cycle]" });
    }

    static boolean hasQualitative(final MegaObject classObject,
                                          final MegaCollection extraAtts) {
        // Matrix-style qualitative display needs at least one qualitative attribute or association
        // end.
        return countQualitativeAttributes(classObject, 1, extraAtts);
    }

    static boolean hasQuantitative(final MegaObject classObject,
                                           final MegaCollection extraAtts) {
        // Quantitative display needs at least two quantitative attributes.
        return countQuantitativeAttributes(classObject, 2, extraAtts);
    }

    static boolean hasTridimensional(final MegaObject classObject,
                                             final MegaCollection extraAtts) {
        // Tridimensional display needs at least two attributes that are qualitative or
        // quantitative.
        return countAllAttributes(classObject, 2, extraAtts);
    }

    static void loadObjectsCollectionFromIdList(final MegaWizardContext
            template) {
        final MegaRoot root = template.template().getRoot();
        final String objIds = (String) template
                .property("~KmLzodl)FPLD[ListFromReport.IdList]");
        // format is "<collection>:<id>,<id>,..."
        final String[] parts = objIds.split(":");
        final String coll = parts[0];
        // The text must contain ":" or parts[1] throws ArrayIndexOutOfBoundsException. For
        // example, "C:a,b" selects collection "C" with ids "a" and "b". Anything after a second
        // ":" is ignored.
        final String[] ids = parts[1].split(",");

        final MegaCollection lst = root.getSelection(coll);
        for (final String id : ids) {
            lst.insert(root.getObjectFromID(id));
        }
        template.property("~rmLz5el)FDMD[ListFromReport.ListContent]", lst);

    }

    static MegaObject loadObjectsCollection(
            final MegaWizardContext template) {
        MegaCollection lst = template.template().getCollection(
                "~rmLz5el)FDMD[ListFromReport.ListContent]");
        // The class is taken from the type of the first listed object only.
        final Object idType = lst.get(1).getTypeID();

        final MegaRoot root = template.template().getRoot();
        return root.getClassDescription(idType)
                .getCollection("Description").get(1);
    }

    static String getAttributeValue(final MegaObject enterObject, final MegaObject enterAtt, final boolean painRecurrence) {

    	MegaRoot rootOb = enterObject.getRoot();
    	
    	// The result is null only when the attribute is not on the object's class and
    	// painRecurrence is false. All other paths return a value or the empty label.
    	if (!enterObject.exists() ||
    			!enterAtt.exists()) {
            return "[Error: no object or attribute]";

    	} else {

        	final MegaCollection  currentAtt = rootOb.getClassDescription(enterObject.getClassID())
                    .getCollection("Description").get(1)
                    .getCollection("MainProperties");
            if (currentAtt.get(enterAtt.getID()).exists()) {
                final String value = (String) enterObject
                        .getProp(enterAtt.getID(), "Display");
                if (value != null && value.length() != 0) {
                    return value;
                }
                return CONV_STR_EMPTY;
            } else {
            	if (painRecurrence) {
            		// loop in collections to get childs attribute values
            		for (Iterator<MegaObject> iterator = currentAtt.iterator(); iterator.hasNext();) {
            			MegaObject currentElementAtt = iterator.next();
            			// is it a MetaAssocEnd and does it have the att inside
            			if (rootOb.currentEnvironment().toolkit()
            					.sameID(currentElementAtt.getProp("PhysicalClassID"),
            							"~R20000000k10[MetaAssociationEnd]") &&
            							rootOb.getClassDescription(
                        					rootOb.getCollectionDescription(currentElementAtt.getID())
                        					.getProp("TargetClassID")).getCollection("Description").get(1)
                        					.getCollection("MainProperties").get(enterAtt.getID()).exists()) {
            				// if there is only one element in the collection, recall the method with it
            				MegaCollection childrenOnlyObject = enterObject.getCollection(currentElementAtt.getID());
            				// Only a single linked object is followed, and that call cannot
            				// recurse further. An end holding the attribute with zero or several
            				// objects returns the empty label at once, without trying later ends.
            				if ( childrenOnlyObject.size() ==  1) {
            					String value = getAttributeValue(
            							childrenOnlyObject.get(1),
            							enterAtt,
            							false);
            					// A null child result means the child's class lacks the attribute,
            					// so the loop goes on to the next end.
            					if (value != null) {
            						return value;
            					}
                        	} else {
                        		return CONV_STR_EMPTY;
                        	}
            			}
            			
            		}
                    // No end resolved the attribute, so the object's own Display value is tried.
                    final String value = (String) enterObject.getProp(enterAtt.getID(), "Display");
                    if (value != null && value.length() != 0) {
                        return value;
                    }
                    return CONV_STR_EMPTY;
            	} else {
            		return null;
            	}
            }
    	}
    }

    static String getEmptyString(final MegaRoot root) {
        // The template is loaded once. The first root passed in fixes the label returned for every
        // later root.
        if (STR_EMPTY == null) {
            STR_EMPTY = AnalysisReportToolbox.getCodeTemplate("~Diib5ZfRHH4J[DrillDown Empty]", root);
        }
        return STR_EMPTY;
    }

    static String getOthersString(final MegaRoot root) {
        if (STR_OTHERS == null) {
            STR_OTHERS = AnalysisReportToolbox.getCodeTemplate("~rjibBYfRHT(I[DrillDown Others]", root);
        }
        return STR_OTHERS;
    }
    
	@SuppressWarnings("deprecation")
	static OrderValue getMixedAttributeValue(final MegaObject enterObject, final MegaObject enterAtt,
			final boolean painRecurrence, final boolean isExtraAtt) {
    	// The order comes from the "order" property of the attribute's current value object and
    	// defaults to "0". Integer.parseInt throws NumberFormatException if that property is not a
    	// whole number.
    	String order = "0";
    	if ( ((MegaObject) enterObject.getAttribute(enterAtt.megaField()).getAttributeValue(null)) != null) {
    		order = ((MegaObject) enterObject.getAttribute(enterAtt.megaField()).getAttributeValue(null)).getProp("order");
    	}
    	MegaRoot rootOb = enterObject.getRoot();
    	
    	if (!enterObject.exists() ||
    			!enterAtt.exists()) {
            return new OrderValue(Integer.parseInt(order), "[Error: no object or attribute]", isExtraAtt);

    	} else {

        	final MegaCollection  currentAtt = rootOb.getClassDescription(enterObject.getTypeID())
                    .getCollection("Description").get(1)
                    .getCollection("MainProperties");
            if (currentAtt.get(enterAtt.getID()).exists()) {
                final Object value = enterObject
                        .getProp(enterAtt.getID(), "Display");
                
                if (value == null) {
                	return new OrderValue(Integer.parseInt(order), CONV_STR_EMPTY, isExtraAtt);
                } else {
                	// Numeric Display values are turned into text with toString, so a Double 2.0
                	// becomes "2.0". A value of any other type falls through to the association
                	// lookup below.
                	if (value instanceof Double) {
                		return new OrderValue(Integer.parseInt(order), ((Double) value).toString(), isExtraAtt);
                	} else if (value instanceof Float) {
                		return new OrderValue(Integer.parseInt(order), ((Float) value).toString(), isExtraAtt);
                	} else if (value instanceof Integer) {
                		return new OrderValue(Integer.parseInt(order), ((Integer) value).toString(), isExtraAtt);
                	} else if (value instanceof Short) {
                		return new OrderValue(Integer.parseInt(order), ((Short) value).toString(), isExtraAtt);
                	} else if (value instanceof String) {
                		if (((String)value).equals("")) {
                    		return new OrderValue(Integer.parseInt(order), CONV_STR_EMPTY, isExtraAtt);
                    	} else {
                    		return new OrderValue(Integer.parseInt(order), ((String) value), isExtraAtt);
                    	}
                	}
                	// other value types continue with the lookup below
                }
            }
        	if (painRecurrence) {
        		// loop in collections to get childs attribute values
        		for (Iterator<MegaObject> iterator = currentAtt.iterator(); iterator.hasNext();) {
        			MegaObject currentElementAtt = iterator.next();
        			// is it a MetaAssocEnd and does it have the att inside
        			if (rootOb.currentEnvironment().toolkit()
        					.sameID(currentElementAtt.getProp("PhysicalClassID"),
        							"~R20000000k10[MetaAssociationEnd]") &&
    						rootOb.getClassDescription(
            					rootOb.getCollectionDescription(currentElementAtt.getID())
            					.getProp("TargetClassID")).getCollection("Description").get(1)
            					.getCollection("MainProperties").get(enterAtt.getID()).exists()) {
        				// if there is only one element in the collection, recall the method with it
        				MegaCollection childrenOnlyObject = enterObject.getCollection(currentElementAtt.getID());
        				if ( childrenOnlyObject.size() ==  1) {
        					OrderValue mixedValue = getMixedAttributeValue(
        							childrenOnlyObject.get(1),
        							enterAtt,
        							false,
        							isExtraAtt);
        					// A child result is returned only when its value is not null.
        					// Otherwise the loop moves to the next end.
        					if (mixedValue.getValue() != null) {
        						return mixedValue;
        					}
                    	} else {
                    		// When the linked collection does not hold exactly one object, the
                    		// order is 0 rather than the attribute's order.
                    		return new OrderValue(0, CONV_STR_EMPTY, isExtraAtt);
                    	}
        			}
        			
        		}
                final Object value = enterObject.getProp(enterAtt.getID(), "Display");
                if (value == null) {
                	return new OrderValue(Integer.parseInt(order), CONV_STR_EMPTY, isExtraAtt);
                } else {
                	if (value instanceof Double) {
                		return new OrderValue(Integer.parseInt(order), ((Double) value).toString(), isExtraAtt);
                	} else if (value instanceof Float) {
                		return new OrderValue(Integer.parseInt(order), ((Float) value).toString(), isExtraAtt);
                	} else if (value instanceof Integer) {
                		return new OrderValue(Integer.parseInt(order), ((Integer) value).toString(), isExtraAtt);
                	} else if (value instanceof Short) {
                		return new OrderValue(Integer.parseInt(order), ((Short) value).toString(), isExtraAtt);
                	} else if (value instanceof String) {
                		if (((String)value).equals("")) {
                    		return new OrderValue(Integer.parseInt(order), CONV_STR_EMPTY, isExtraAtt);
                    	} else {
                    		return new OrderValue(Integer.parseInt(order), ((String) value), isExtraAtt);
                    	}
                	}
                }
        	}
        	// This is reached when painRecurrence is false and the value was missing from the
        	// class or of an unhandled type.
        	return new OrderValue(Integer.parseInt(order), CONV_STR_EMPTY, isExtraAtt);
    	}
    }

	static Double getNumericalAttributeValue(final MegaObject enterObject, final MegaObject enterAtt, final boolean painRecurrence) {
    	MegaRoot rootOb = enterObject.getRoot();
    	
    	if (!enterObject.exists() ||
    			!enterAtt.exists()) {
            // Missing objects and attributes count as 0.0, as do null values and empty or
            // unparsable strings. For example, "3.5" gives 3.5 and "abc" gives 0.0.
            return 0.0;

    	} else {

        	final MegaCollection  currentAtt = rootOb.getClassDescription(enterObject.getTypeID())
                    .getCollection("Description").get(1)
                    .getCollection("MainProperties");
            if (currentAtt.get(enterAtt.getID()).exists()) {
                final Object value = enterObject
                        .getProp(enterAtt.getID(), "Internal");
                if (value == null) {
                	return 0.0;
                } else {
                	if (value instanceof Double) {
                		return ((Double) value).doubleValue();
                	} else if (value instanceof Float) {
                		return ((Float) value).doubleValue();
                	} else if (value instanceof Integer) {
                		return ((Integer) value).doubleValue();
                	} else if (value instanceof Short) {
                		return ((Short) value).doubleValue();
                	} else if (value instanceof String) {
                		if (((String)value).length() > 0) {
                			try {
                				return Double.parseDouble((String) value);
                			} catch (NumberFormatException e) {
                				return 0.0;
                			}
                    	} else {
                    		return 0.0;
                    	}
                	}
                	// other value types continue with the lookup below
                }
            }
        	if (painRecurrence) {
        		// loop in collections to get childs attribute values
               	for (Iterator<MegaObject> iterator = currentAtt.iterator(); iterator.hasNext();) {
                    			MegaObject currentElementAtt = iterator.next();
                    			// is it a MetaAssocEnd and does it have the att inside
                    			if (rootOb.currentEnvironment().toolkit()
                    					.sameID(currentElementAtt.getProp("PhysicalClassID"),
                    							"~R20000000k10[MetaAssociationEnd]") &&
               						rootOb.getClassDescription(
                           					rootOb.getCollectionDescription(currentElementAtt.getID())
                           					.getProp("TargetClassID")).getCollection("Description").get(1)
                           					.getCollection("MainProperties").get(enterAtt.getID()).exists()) {
                    				// if there is only one element in the collection, recall the method with it
                    				MegaCollection childrenOnlyObject = enterObject.getCollection(currentElementAtt.getID());
                    				if ( childrenOnlyObject.size() ==  1) {
                    					Double mixedValue = getNumericalAttributeValue(
                    							childrenOnlyObject.get(1),
                    							enterAtt,
                    							false);
                    					// A null child result means nothing was found there, so
                    					// the loop continues.
                    					if (mixedValue != null) {
                    						return mixedValue;
                    					}
                                	} else {
                                		// Zero or several linked objects give 0.0 without trying
                                		// later ends.
                                		return 0.0;
                                	}
                    			}
                      		}
                  
                  final Object value = enterObject.getProp(enterAtt.getID(), "Internal");
                  if (value == null) {
                  	return 0.0;
                  } else {
                  	if (value instanceof Double) {
                  		return ((Double) value).doubleValue();
                  	} else if (value instanceof Float) {
                  		return ((Float) value).doubleValue();
                  	} else if (value instanceof Integer) {
                  		return ((Integer) value).doubleValue();
                  	} else if (value instanceof Short) {
                  		return ((Short) value).doubleValue();
                  	} else if (value instanceof String) {
                  		if (((String)value).length() > 0) {
                  			try {
                  				return Double.parseDouble((String) value);
                  			} catch (NumberFormatException e) {
                  				return 0.0;
                  			}
                  		} else {
                  			return 0.0;
                  		}
                  	}
                  }
        	}
        	// Null means the attribute was not found on the class or had an unhandled value type.
        	// When painRecurrence is true, an unhandled type read from the object itself also ends
        	// here.
        	return null;
    	}
    }
    
	/**
     * A method to get all characteristics in a COM object.
     *
     * @param targetObject
     *            the object to display
     * @param root
     *            current root
     * @return MegaCollection
     */
    public static MegaCollection getComputeCharacteristics(final MegaObject targetObject,
    													   final MegaRoot root) {

    	MegaCOMObject comExpressionTool = (MegaCOMObject) root.currentEnvironment()
                .getMacro("~GxBqV7D)Ir)H[BreakDown report - compute characteristics]");
    		
    	// The work is delegated to the macro through COM, and its return value is cast to
    	// MegaCollection.
    	return (MegaCollection) comExpressionTool.invokeFunction("getComputeCharacteristics", new Object[] {
                targetObject });
    	
    }

    /**
     * Returns collection of computations, if any, from the Breakdown report
     * computation macro.
     *
     * @param root
     *            current root
     * @return MegaCollection
     */
    public static MegaCollection getComputes(final MegaRoot root) {

    	MegaCOMObject computeTool = (MegaCOMObject) root.currentEnvironment()
                .getMacro("~D9ubyfv(IzfC[Breakdown report getComputation]");
    		
    	// The macro receives the root and returns the computations as a MegaCollection.
    	return (MegaCollection) computeTool.invokeFunction("getComputation", new Object[] {
                root });    	
    }
    
    /**
     * Joins the ids (even positions) of an id/value list with commas.
     *
     * @param hexidsList
     *            list alternating ids and values
     * @return comma separated ids
     */
    public static String getHexaIdAbsFromList(final List<String> hexidsList) {
    	String output = "";
    	// For example, ["a", "1", "b", "2"] gives "a,b". With an odd length the trailing id is
    	// still included. An empty list gives "".
    	for ( int i = 0; i < hexidsList.size(); i = i + 2) {
			if ( i != 0) {
				output = output + ",";
			}
			output = output + hexidsList.get(i);
		}
    	return output;
    }

    /**
     * Returns the ids (even positions) of an id/value list.
     *
     * @param hexidsList
     *            list alternating ids and values
     * @return ids
     */
    public static List<String> getHexIdAbsFromList(final List<String> hexidsList) {
    	List<String> output = new ArrayList<String>();
    	// The ids are taken from even positions, so ["a", "1", "b", "2"] gives ["a", "b"].
    	for ( int i = 0; i < hexidsList.size(); i = i + 2) {
			output.add(hexidsList.get(i));
		}
    	return output;
    }
    
    /**
     * Returns the values (odd positions) of an id/value list.
     *
     * @param hexidsList
     *            list alternating ids and values
     * @return values
     */
    public static List<String> getValuesFromList(final List<String> hexidsList) {
    	List<String> output = new ArrayList<String>();
    	// The values are taken from odd positions, so ["a", "1", "b", "2"] gives ["1", "2"]. A
    	// trailing id without a value is skipped.
    	for ( int i = 1; i < hexidsList.size(); i = i + 2) {
			output.add(hexidsList.get(i));
		}
    	return output;
    }
    
    /**
     * Indicates whether the attribute format is tabulated.
     *
     * @param attribute
     *            current attribute
     * @return answer
     */
    public static boolean isTabulatedValue(final MegaObject attribute) {

        final String format = attribute
                .getProp("~S10000000n10[MetaAttribute Format]");
        // The format must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (format) {
     		case "T" :case "F" :return true;   		
        }
        return false;
    }
    
    /**
     * Finds the current color and returns it as an RGB hex string, used as
     * background of the cell.
     *
     * @param cellCoordinates
     *            cell coordinates
     * @param classObject
     *            current class
     * @param nbrFunctionalLevel
     *            number of functional level in report
     * @param nbrTechnicalLevel
     *            number of technical level in report
     * @return color
     */
    public static String getColor(final String cellCoordinates,
	                                      final MegaObject classObject,
	                                      final int nbrFunctionalLevel,
	                                      final int nbrTechnicalLevel) {

        String colorStr = "";
        int colForGradation = nbrFunctionalLevel;
        int rowForGradation = nbrTechnicalLevel;
        // cellCoordinates is "column,row", both 1-based. They are turned into 0-based indices
        // here.
        final int column = Integer.parseInt(cellCoordinates.split(",")[0]) - 1;
        final int row = Integer.parseInt(cellCoordinates.split(",")[1]) - 1;
        int r;
        int g;
        int b;
        Double cellScore;
        int hasChar;
        List<Double> posColoreCella = new ArrayList<Double>();;
        Double d_25;
        Double d_75;
        Double d_100;
        Double d_25_Coeff = Double.valueOf(0);
        Double d_75_Coeff = Double.valueOf(0);
        Double d_100_Coeff = Double.valueOf(0);

        final MegaCollection cellRangeCollection = classObject.getCollection(
                "~LOTx87GkEjmT[Property Literal Value]",
                new Object[] {"~410000000H00[Order]"});
        // The gradient is only computed when the number of stored literal values differs from
        // columns × rows. When it matches, each cell takes its own stored color from the else
        // branch. The gradient path reads the first three values as its start, middle and end
        // colors, so it needs at least three of them.
        if (cellRangeCollection.size() != (colForGradation * rowForGradation)) {
             // get start colors of gradation
             String blackColor = (String) cellRangeCollection.get(1)
                     .getProp("~i30000000nA0[RGBColor]", "External");
             String whiteColor = (String) cellRangeCollection.get(2)
                     .getProp("~i30000000nA0[RGBColor]", "External");
             String redColor = (String) cellRangeCollection.get(3)
                     .getProp("~i30000000nA0[RGBColor]", "External");
             // RGBColor in External format is expected as "#RRGGBB". Characters 1-2, 3-4 and 5-6
             // are parsed as hex channels, so "#ff8000" gives 255, 128 and 0.
             r = Integer.parseInt(blackColor.substring(1, 3), 16);
             g = Integer.parseInt(blackColor.substring(3, 5), 16);
             b = Integer.parseInt(blackColor.substring(5, 7), 16);

             int r_b = Integer.parseInt(whiteColor.substring(1, 3), 16);
             int g_b = Integer.parseInt(whiteColor.substring(3, 5), 16);
             int b_b = Integer.parseInt(whiteColor.substring(5, 7), 16);

             int r_r = Integer.parseInt(redColor.substring(1, 3), 16);
             int g_r = Integer.parseInt(redColor.substring(3, 5), 16);
             int b_r = Integer.parseInt(redColor.substring(5, 7), 16);

             // Find colors
             for (int p = 0; p < rowForGradation; p++) {
                 // Row p gets p / (rows - 1) × 50, computed in double. With 3 rows this gives 0,
                 // 25 and 50. With a single row it is 0 / 0, which is NaN.
                 posColoreCella.add(Double.valueOf(Double.valueOf(p).doubleValue()
                         / (rowForGradation - 1) * 50));
             }

             // This maps the cell onto a 0..100 scale. The row adds 0..50 and the column adds
             // 0..50, with the leftmost column adding most. "50 / (colForGradation - 1)" is
             // integer division. For example, with 3 × 3 levels each column step is 25 and the row
             // positions are 0, 25 and 50. Cell "1,3" (column 0, row 2) scores 50 + 25 × 2 = 100,
             // and cell "3,1" scores 0. colForGradation must be at least 2, because 1 makes this
             // integer division throw ArithmeticException.
             cellScore = posColoreCella.get(row) + 50
                     / (colForGradation - 1) * (colForGradation - column - 1);
             d_25 = Double.valueOf(0);
             d_75 = Double.valueOf(0);
             d_100 = Double.valueOf(0);

             // Below 50 the cell blends the first and second colors; from 50 up it blends the
             // second and third. The coefficients always sum to 100. For example, a score of 25
             // gives 50 % first and 50 % second color. A score of 50 gives 100 % second color, and
             // 100 gives 100 % third color.
             if (cellScore < 50) {
                 d_75_Coeff = cellScore * 2;
                 d_25_Coeff = 100 - d_75_Coeff;
                 d_100_Coeff = 0d;
             } else {
                 d_25_Coeff = 0d;
                 d_75_Coeff = 2 * (100 - cellScore);
                 d_100_Coeff = 100 - d_75_Coeff;
             }

             // Each channel is the coefficient-weighted sum divided by 100 and truncated to a
             // long. A hex string shorter than two digits gets a leading "0", so 10 becomes "0a"
             // and the result is always six hex digits without "#".
             hasChar = Long.toHexString(
                     (long) (d_25_Coeff * r / 100 + d_75_Coeff * r_b / 100 + d_100_Coeff
                             * r_r / 100)).length();

             if (hasChar < 2) {
                 colorStr += "0";
             }
             colorStr += Long.toHexString((long) (d_25_Coeff * r / 100
                     + d_75_Coeff * r_b / 100 + d_100_Coeff * r_r / 100));

             hasChar = Long.toHexString(
                     (long) (d_25_Coeff * g / 100 + d_75_Coeff * g_b / 100 + d_100_Coeff
                             * g_r / 100)).length();
             if (hasChar < 2) {
                 colorStr += "0";
             }
             colorStr += Long.toHexString((long) (d_25_Coeff * g / 100
                     + d_75_Coeff * g_b / 100 + d_100_Coeff * g_r / 100));

             hasChar = Long.toHexString(
                     (long) (d_25_Coeff * b / 100 + d_75_Coeff * b_b / 100 + d_100_Coeff
                             * b_r / 100)).length();
             if (hasChar < 2) {
                 colorStr += "0";
             }
             colorStr += Long.toHexString((long) (d_25_Coeff * b / 100
                     + d_75_Coeff * b_b / 100 + d_100_Coeff * b_r / 100));
        } else {
             // The stored values are ordered by Order and read row-major with a 1-based index. For
             // example, with 3 columns, cell "2,3" (column 1, row 2) reads entry 2 × 3 + 2 = 8.
             String tmp = (String) cellRangeCollection.get(row
                     * colForGradation + (column + 1)).getProp(
                     "~i30000000nA0[RGBColor]", "External");
             // This drops the leading "#" so both branches return the same bare hex format.
             colorStr = tmp.substring(1, tmp.length());
        }
        return colorStr;
    }

}
