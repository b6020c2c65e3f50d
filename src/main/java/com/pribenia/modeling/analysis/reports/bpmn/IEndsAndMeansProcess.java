/*
 * Holds string identifiers as interface constants, grouped by the inline comments into Mc ids, Mae
 * ids, query ids and one macro id. Each value joins a coded key with a readable label in square
 * brackets. Every interface field is implicitly public, static and final, so the macro id at the
 * end is a constant even though it omits final.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

public interface IEndsAndMeansProcess {
    //Raw Business Mc Id's
    static final String idMcApplication = "~MrUiM9B5iyM0[Application]";
    static final String idMcBusinessProcess = "~pj)grmQ9pG90[Business Process]";
    static final String idMcOrganizationalProcess = "~gsUiU9B5iiR0[Organizational Process]";
    static final String idMcBpmnProcess = "~w)UB063C99h0[BPMN Process]";

    //Raw Business Mae Id's
    static final String idMaeApplicationFromBusinessProcess = "~i4n)MzlZpO00[Application]";
    static final String idMaeApplicationFromOrganizationalProcess = "~VsUis9B5iSf0[Application]";

    //Business Queries Id's
    static final String idQueryApplication = "~c54tGmUPEzrE[Hierarchy of Application]";
    static final String idQueryBusinessProcess = "~v64tZmUPEzvE[Hierarchy of Business Process]";
    static final String idQueryOragnizationalProcess = "~G44twmUPEzzE[Hierarchy of Organizational Process]";
    /**
     * The application queries come in pairs, a plain form and a by-path form, and their labels
     * name which sub-process kinds each one passes through.
     */
    static final String idQueryApplicationFromBusinessProcess = "~rN)nIxCPELeO[Applications of a Business Process (through Sub-Business Processes and Sub-Organizational Processes)]";
    static final String idQueryApplicationPathFromBusinessProcess = "~GhjvCUUQEXcV[Applications (by path) of a Business Process (through Sub-Business Processes and Sub-Organizational Processes)]";
    static final String idQueryApplicationFromOrganizationalProcess = "~964tM(WPEPTF[Applications of a Organizational Process (through Sub-Organizational Processes)]";
    static final String idQueryApplicationPathFromOrganizationalProcess = "~HhjvjVUQETmV[Applications (by path) of a Organizational Process (through Sub-Organizational Processes)]";
    /**
     * These two run the other way, from an application to the processes that use it.
     */
    static final String idQueryBusinessProcessFromApplication = "~Q54tw2UPEPhE[Business Processes of an Application (through Sub-Application)]";
    static final String idQueryOragnizationalProcessFromApplication = "~874t1zTPEzPE[Organizational Processes of an Application (through Sub-Application)]";

    //Macro's Id's
    static String idEndsAndMeansProcessMatrixCallBack = "~jLOAgfoUErVP[Application Process Matrix CallBack]";
}
