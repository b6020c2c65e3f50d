/*
 * Specializes the ends-and-means matrix so that its lines use the BPMN process class and its
 * columns use the application class. Every collection it needs comes from one extractor, which is
 * built on first use from the inherited root and parameters, so those must be set before any
 * override runs. Direct links are read and written on the line object. The collection used depends
 * on whether that object is a Business Process. Path checks instead consult a collection the
 * extractor derives from both objects.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.analysis.reports.businessstrategy.EndsAndMeansMatrix;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Process-to-application matrix. Lines and columns come from EndsAndMeansProcessExtract, and
 * toggling a cell writes the Application link on the process object.
 */
public class EndsAndMeansProcessMatrix extends EndsAndMeansMatrix {
    /**
     * Stays null until getExtractor first runs, and is never reset afterwards.
     */
    EndsAndMeansProcessExtract extractor;
    /**
     * Built on the first call and then reused, so every override below shares one extractor made
     * from the root and parameters present at that first call.
     */
    protected EndsAndMeansProcessExtract getExtractor() {
        if(extractor==null) {
            extractor = new EndsAndMeansProcessExtract(root, parameters);
        }
        return extractor;
    }

    @Override
    protected boolean isPathExtract(String idMc) {
        // Returns true for any idMc, so the argument plays no part in the result.
        return true;
    }
    @Override
    protected String getDirectLink(String idMc) {
        // Returns the Business Process link for any idMc. setCheck and isLinkCheck instead choose
        // the link from the class of the line object.
        return IEndsAndMeansProcess.idMaeApplicationFromBusinessProcess;
    }
    @Override
    protected MegaCollection getOmcType1(String idMc) {
        return getExtractor().getOmcType1();
    }
    @Override
    protected MegaCollection getOmcType2(String idMc) {
        return getExtractor().getOmcType2();
    }
    @Override
    protected MegaCollection getOmcType1From2(String idMc, MegaObject object, int extractMode) {
        // Both idMc and extractMode are ignored, and only the object is passed on to the
        // extractor.
        return getExtractor().getOmcType1From2(object);
    }
    @Override
    protected MegaCollection getOmcType2From1(String idMc, MegaObject object, int extractMode) {
        return getExtractor().getOmcType2From1(object);
    }

    @Override
    protected void loadParameters() {
        // When this is the first override called, the extractor is also built here.
        getExtractor().loadParameters();
    }

    @Override
    protected String setMetaClass2(String idMc) {
        return IEndsAndMeansProcess.idMcApplication;
    }

    @Override
    protected String setMetaClass1(String idMc) {
        return IEndsAndMeansProcess.idMcBpmnProcess;
    }

    @Override
    protected String setCheck(MegaRoot root, MegaObject object1, MegaObject object2, String idMc) {
        MegaCollection coll;
        boolean isChecked = false;
        // Each call flips the link state. For example, if object2 is already in object1's
        // application collection, it is removed and the display is built for false. On the next
        // call it is added back and the display is built for true. Any class other than Business
        // Process falls through to the Organizational Process link.
        if(object1.getClassObject().sameID(IEndsAndMeansProcess.idMcBusinessProcess)){                                                                                       //Type 1 is 'Business Process', Type 2 is 'Application'
            coll = object1.getCollection(IEndsAndMeansProcess.idMaeApplicationFromBusinessProcess);
            if(coll.get(object2).exists()) {
                object1.getCollection(IEndsAndMeansProcess.idMaeApplicationFromBusinessProcess).get(object2).remove();
                isChecked = false;
            }
            else {
                object1.getCollection(IEndsAndMeansProcess.idMaeApplicationFromBusinessProcess).add(object2);
                isChecked = true;
            }
        }
        else {                                                                          //Type 1 is a "Organizational Process', Type 2 is 'Application'
            coll = object1.getCollection(IEndsAndMeansProcess.idMaeApplicationFromOrganizationalProcess);
            if(coll.get(object2).exists()) {
                object1.getCollection(IEndsAndMeansProcess.idMaeApplicationFromOrganizationalProcess).get(object2).remove();
                isChecked = false;
            }
            else {
                object1.getCollection(IEndsAndMeansProcess.idMaeApplicationFromOrganizationalProcess).add(object2);
                isChecked = true;
            }
        }

        // The returned display string reflects the state after the toggle, not the state before
        // it.
        return super.getCheckLinkDisplay(root, isChecked);
    }
    @Override
    protected boolean isLinkCheck(String idMc, MegaObject object1, MegaObject object2) {
        MegaCollection coll;
        boolean isChecked = false;
        // Unlike setCheck, an object that is neither a Business Process nor an Organizational
        // Process is never looked up. isChecked stays false for it.
        if(object1.getClassObject().sameID(IEndsAndMeansProcess.idMcBusinessProcess)){                                                                       //Type 1 is 'Business Process', Type 2 is 'Application'
            coll = object1.getCollection(IEndsAndMeansProcess.idMaeApplicationFromBusinessProcess);
            isChecked = coll.get(object2).exists();
        }
        else if(object1.getClassObject().sameID(IEndsAndMeansProcess.idMcOrganizationalProcess)) {                                                                          //Type 1 is a "Organizational Process', Type 2 is 'Application'
            coll = object1.getCollection(IEndsAndMeansProcess.idMaeApplicationFromOrganizationalProcess);
            isChecked = coll.get(object2).exists();
        }

        return isChecked;
    }
    @Override
    protected boolean isPathCheck(String idMc, MegaObject object1, MegaObject object2) {
        // Looks for object2 in the collection the extractor derives from both objects, not in the
        // direct link.
        MegaCollection coll = getExtractor().getOmcType2From1And2(object1, object2);
        return coll.get(object2).exists();
    }
    @Override
    protected String getMacroCallBack() {
        return IEndsAndMeansProcess.idEndsAndMeansProcessMatrixCallBack;
    }
}
