/*
 * MegaGenerationContext holds a reference to a MegaCOMObject and turns each typed call into a
 * by-name call on it through invokePropertyGet, invokePropertyPut, invokeFunction or invokeMethod.
 * It casts the untyped result to String, Integer, Boolean or MegaCollection, so a result of
 * another type throws ClassCastException, and a null where int or boolean is returned throws
 * NullPointerException on unboxing. The class also implements MegaCOMObject by passing each call
 * to basedObj, except the two keep overloads, which do nothing, so it can stand wherever a COM
 * object is expected. The nested interfaces hold int codes that callers pass as arguments. The
 * wrapper keeps no state of its own beyond basedObj.
 */
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

/**
 * 
 * The generation context is the link between the MEGA Web services and a
 * external program.
 *
 */
public class MegaGenerationContext implements MegaCOMObject {

	/**
	 * Every method dereferences this field without a check, so if it is null each call throws
	 * NullPointerException; being public, it can be replaced after construction.
	 */
	public MegaCOMObject basedObj;

	/**
	 * Fields declared in an interface are implicitly public, static and final, so these codes are
	 * compile-time constants; this group runs from 0 to 5 without gaps, and StdPath takes its kind
	 * of path as an int named stdPathType.
	 */
	public interface MegaHTMLStdPathEnum {
		final public int MegaHTMLStdPathRoot = 0;
		final public int MegaHTMLStdPathStdFile = 1;
		final public int MegaHTMLStdPathGenImage = 2;
		final public int MegaHTMLStdPathGenPage = 3;
		final public int MegaHTMLStdPathGenRefExt = 4;
		final public int MegaHTMLStdPathScript = 5;
	}

	public interface MegaHTMLImageFormat {
		final public int MegaHTMLImageFormatBmp = 0;
		final public int MegaHTMLImageFormatJpg = 1;
		final public int MegaHTMLImageFormatPng = 2;
		final public int MegaHTMLImageFormatSvg = 3;
	}

	public interface MegaHTMLPathNameFilter {
		final public int MegaHTMLFullPathNameFilter = 0;
		final public int MegaHTMLRelativPathFilter = 1;
	}

	public interface MegaHTMLFileNameFilter {
		final public int MegaHTMLFileDirectoryFilter = 0;
		final public int MegaHTMLFileNameFilter = 1;
		final public int MegaHTMLFileNameWithExtensionFilter = 2;
		final public int MegaHTMLFileFullPathFilter = 3;
		final public int MegaHTMLFileFullPathRelativFilter = 4;
	}

	/**
	 * Stores the given reference as is, with no null check and no call to keep on it.
	 */
	public MegaGenerationContext(MegaCOMObject obj) {
		basedObj = obj;
	}

	/**
	 * The generation Path
	 * 
	 * @return
	 */
	public String Path() {
		return (String) basedObj.invokePropertyGet("Path");
	}

	/**
	 * The collection of object generated on the file system.
	 * 
	 * @return
	 */
	public MegaCollection GeneratedObjects() {
		// Read through invokeFunction rather than as a property, unlike Path above; the cast fails
		// with ClassCastException if the wrapped object returns anything other than a
		// MegaCollection.
		return (MegaCollection) basedObj.invokeFunction("GeneratedObjects");
	}

	/**
	 * The html file of an object
	 * 
	 * @param obj
	 * @param type
	 * @return
	 */
	public String HtmlFile(MegaObject obj, int type) {
		// The int type is autoboxed to Integer when it goes into the varargs array, so the wrapped
		// object receives obj and type as two object arguments.
		return (String) basedObj.invokeFunction("HtmlFile", obj, type);
	}

	/**
	 * The Web Site.
	 * 
	 * @return
	 */
	public Object WebSite() {
		return basedObj.invokeFunction("WebSite");
	}

	/**
	 * The external reference file name.
	 * 
	 * @param obj
	 * @return
	 */
	public String ExternalReferencePath(int obj) {
		return (String) basedObj.invokeFunction("ExternalReferencePath", obj);
	}

	public boolean ExternalReferenceIsEmbedded() {
		// A null result throws NullPointerException when the Boolean is unboxed to boolean.
		return (Boolean) basedObj.invokeFunction("ExternalReferenceIsEmbedded");
	}

	/**
	 * The format for the images.
	 * 
	 * @return
	 */
	public int HTMLImageFormat() {
		return (Integer) basedObj.invokeFunction("HTMLImageFormat");
	}

	/**
	 * Indicates if the web site will be published on a web server.
	 * 
	 * @return
	 */
	public boolean Schedule() {
		return (Boolean) basedObj.invokePropertyGet("Schedule");
	}

	/**
	 * The collection of index pages
	 * 
	 * @param pageName
	 * @return
	 */
	public MegaCollection IndexPageCollection(Object pageName) {
		// pageName is typed Object, so any value goes straight through to the wrapped call without
		// conversion.
		return (MegaCollection) basedObj.invokeFunction("IndexPageCollection",
				pageName);
	}

	/**
	 * The trace index
	 * 
	 * @param obj
	 * @param pageName
	 * @param indexFile
	 * @param indexPage
	 * @return
	 */
	public boolean IndexPageSearch(Object obj, Object pageName,
			StringBuffer indexFile, StringBuffer indexPage) {
		// Both StringBuffer arguments go into the same varargs array as obj and pageName; the
		// Boolean result is unboxed, so a null result throws NullPointerException.
		return (Boolean) basedObj.invokeFunction("IndexPageSearch", obj,
				pageName, indexFile, indexPage);
	}

	/**
	 * The standard path
	 * 
	 * @param user
	 * @param stdPathType
	 * @return
	 */
	public String StdPath(boolean user, int stdPathType) {
		// A property read with index arguments: user and stdPathType are autoboxed and passed
		// after the name, so the result depends on both values, not on the name alone.
		return (String) basedObj.invokePropertyGet("StdPath", user, stdPathType);
	}

	/**
	 * A function used to copy a file, usually an image, on which the uses will
	 * query the absolute path to be defined
	 * 
	 * @param filePath
	 * @param object
	 * @param subPath
	 * @return
	 */
	public String StdFileCopy(String filePath, String object, String subPath) {
		return (String) basedObj.invokeFunction("StdFileCopy", filePath, object,
				subPath);
	}

	/**
	 * The web site loads a page with the selected object with a frameset
	 * 
	 * @param obj
	 * @return
	 */
	public String ObjectBookmark(Object obj) {
		return (String) basedObj.invokeFunction("ObjectBookmark", obj);
	}

	public String HomePageFile() {
		return (String) basedObj.invokePropertyGet("HomePageFile");
	}

	public String SitePageFile() {
		return (String) basedObj.invokePropertyGet("SitePageFile");
	}

	public String CustomName(String p1, String p2) {
		return (String) basedObj.invokeFunction("CustomName", p1, p2);
	}

	public String GenSVGViewer() {
		return (String) basedObj.invokePropertyGet("GenSVGViewer");
	}

	public boolean FontEnable() {
		return (Boolean) basedObj.invokePropertyGet("FontEnable");
	}

	public String ObjectUrlBuild(Object str1, Object str2, String str3,
			String str4) {
		// The first two parameters are typed Object and the last two String; the four are passed
		// on in the order given.
		return (String) basedObj.invokeFunction("ObjectUrlBuild", str1, str2,
				str3, str4);
	}

	public String AddObjectConstituantPage(Object str1, Object str2,
			Object str3, int nPageType, MegaCOMObject obj) {
		return (String) basedObj.invokeFunction("AddObjectConstituantPage",
				str1, str2, str3, nPageType, obj);
	}

	public String getPageTypeUrl(String pageTypePrefix, String pageTypeSuffix) {
		// Index values for the PageTypeUrl property; setPageTypeUrl below writes to the same index
		// pair.
		return (String) basedObj.invokePropertyGet("PageTypeUrl",
				pageTypePrefix, pageTypeSuffix);
	}

	public void setPageTypeUrl(String pageTypePrefix, String pageTypeSuffix, String value) {
		// The prefix fills the pValue slot of invokePropertyPut and the suffix and value go into
		// the varargs array, so the wrapped object gets prefix, suffix and value in that order,
		// matching the read's index order with the new value last.
		basedObj.invokePropertyPut("PageTypeUrl", pageTypePrefix, pageTypeSuffix, value);
	}

	public String getPageTypeProperty(String pageTypePrefix, String propName) {
		return (String) basedObj.invokePropertyGet("PageTypeProperty",
				pageTypePrefix, propName);
	}

	public void setPageTypeProperty(String pageTypePrefix, String propName, String value) {
		// Same layout as setPageTypeUrl: pageTypePrefix is the pValue argument and propName and
		// value follow in the varargs array.
		basedObj.invokePropertyPut("PageTypeProperty",
				pageTypePrefix, propName, value);
	}

	public String PageTypeSettings(String str1) {
		return (String) basedObj.invokePropertyGet("PageTypeSettings", str1);
	}

	public int GenerationMode() {
		return (Integer) basedObj.invokePropertyGet("GenerationMode");
	}

	public void AddCss(String p1, String p2) {
		basedObj.invokeMethod("AddCss", p1, p2);
	}

	public int GetCssCount() {
		// Gives the number of entries for GetCssItem; the Integer result is unboxed, so a null
		// result throws NullPointerException.
		return (Integer) basedObj.invokeFunction("GetCssCount");
	}

	/**
	 * index selects one of the GetCssCount() entries. p2 and p3 are buffers the call can write into.
	 */
	public void GetCssItem(int index, StringBuffer p2, StringBuffer p3) {
		basedObj.invokeMethod("GetCssItem", index, p2, p3);
	}

	public String UserData() {
		return (String) basedObj.invokePropertyGet("UserData");
	}

	public void Cache(boolean enabled) {
		// With no extra arguments, enabled is passed as pValue and the varargs array is empty;
		// Cache() below reads the same property name.
		basedObj.invokePropertyPut("Cache", enabled);
	}

	public boolean Cache() {
		return (Boolean) basedObj.invokePropertyGet("Cache");
	}

	public void ResultType(String data) {
		basedObj.invokePropertyPut("ResultType", data);
	}

	public String ResultType() {
		return (String) basedObj.invokePropertyGet("ResultType");
	}

	public String WorkflowPath(MegaCOMObject obj, String id) {
		return (String) basedObj.invokePropertyGet("WorkflowPath", obj, id);
	}

	public boolean IsConfidential(MegaCOMObject obj) {
		return (Boolean) basedObj.invokeFunction("IsConfidential", obj);
	}

	public String WebProperties(String propName) {
		return (String) basedObj.invokePropertyGet("WebProperties", propName);
	}

	public void WebProperties(String propName, String value) {
		// propName takes the pValue slot and value goes in the varargs array, mirroring the
		// one-argument read above, which passes propName as its index.
		basedObj.invokePropertyPut("WebProperties", propName, value);
	}

	public Object Prop(int key) {
		// key is autoboxed and used as the index of the Prop property.
		return basedObj.invokePropertyGet("Prop", key);
	}

	public void Prop(int key, Object value) {
		// As in the other setters, key is passed as pValue and value follows in the varargs array.
		basedObj.invokePropertyPut("Prop", key, value);
	}

	/**
	 * The generation status.
	 * 
	 * @return
	 */
	public int Status() {
		return (Integer) basedObj.invokePropertyGet("Status");
	}

	/**
	 * 
	 * @param data
	 */
	public void Status(int data) {
		// data is autoboxed to Integer and passed as pValue with an empty varargs array; Status()
		// reads the same property.
		basedObj.invokePropertyPut("Status", data);
	}

	/**
	 * 
	 * @param key
	 * @return
	 */
	public MegaCOMObject ObjectRetrieve(Object key) {
		return (MegaCOMObject) basedObj.invokeFunction("ObjectRetrieve", key);
	}

	/**
	 * 
	 * @param key
	 * @param obj
	 */
	public void ObjectAdd(Object key, MegaCOMObject obj) {
		basedObj.invokeMethod("ObjectAdd", key, obj);
	}

	/**
	 * 
	 * @param key
	 * @return
	 */
	public String DataRetrieve(Object key) {
		return (String) basedObj.invokeFunction("DataRetrieve", key);
	}

	/**
	 * 
	 * @param key
	 * @param data
	 */
	public void DataAdd(Object key, String data) {
		basedObj.invokeMethod("DataAdd", key, data);
	}

	/**
	 * 
	 * @return
	 */
	public String UserSessionData() {
		return (String) basedObj.invokePropertyGet("UserSessionData");
	}

	public String StdPathWithoutUserData(int Path, boolean bRemoveUserData) {
		// Path and bRemoveUserData are both autoboxed and passed as index arguments, in that
		// order.
		return (String) basedObj.invokePropertyGet("StdPathWithoutUserData",
				Path, bRemoveUserData);
	}

	public Object CurrentFormator() {
		return basedObj.invokePropertyGet("CurrentFormator");
	}

	public int CacheAccess() {
		return (Integer) basedObj.invokePropertyGet("CacheAccess");
	}

	public void CacheAccess(int data) {
		basedObj.invokePropertyPut("CacheAccess", data);
	}

	@Override
	public long Native() {
		// Returns the native handle of the wrapped object, not of this wrapper, so both report the
		// same handle.
		return basedObj.Native();
	}

	@Override
	public void release() {
		basedObj.release();
	}

	@Override
	public boolean isEmpty() {
		return basedObj.isEmpty();
	}

	@Override
	public boolean isMemberName(String iName) {
		return basedObj.isMemberName(iName);
	}

	@Override
	public void invokeMethod(String pName, Object... pParams) {
		// pParams is already an Object[], so Java passes it as the varargs array itself rather
		// than wrapping it in another array; the argument list reaches basedObj unchanged.
		basedObj.invokeMethod(pName, pParams);
	}

	@Override
	public Object invokeFunction(String pName, Object... pParams) {
		return basedObj.invokeFunction(pName, pParams);
	}

	@Override
	public Object invokePropertyGet(String pName, Object... pParams) {
		return basedObj.invokePropertyGet(pName, pParams);
	}

	@Override
	public void invokePropertyPut(String pName, Object pValue, Object... pParams) {
		// pValue is the first argument after the name, and the rest are passed on as the varargs
		// array.
		basedObj.invokePropertyPut(pName, pValue, pParams);
	}

	// Not forwarded to the wrapped object.
	@Override
	public void keep() {
	}

	// Not forwarded to the wrapped object.
	@Override
	public void keep(int profileID) {
	}

	/**
	 * The generation status
	 */
	public interface MegaMWACtxStatus {
		final static int MegaMWACtxStatus_Started = 0;
		final static int MegaMWACtxStatus_Stopped = 1;
	}

	/**
	 * Binary representation of result. See Items.Prop
	 */
	public interface MegaMWACtxBinaryResultType {
		final static int MegaMWACtxBinaryResultType_Binary = 0;
		final static int MegaMWACtxBinaryResultType_Hexa = 1;
	}

	/**
	 * Diagram format generation.
	 */
	public interface MegaMWACtxDiagramFormat {
		final static int MegaMWACtxDiagramFormat_BMP = 0;
		final static int MegaMWACtxDiagramFormat_JPG = 1;
		final static int MegaMWACtxDiagramFormat_PNG = 2;
		final static int MegaMWACtxDiagramFormat_SVG = 3;
	}

	/**
	 * Layout format.
	 */
	public interface MegaMWACtxGenerationLayout {
		final static int MegaMWACtxGenerationLayout_Frame = 0;
		final static int MegaMWACtxGenerationLayout_Table = 1;
		final static int MegaMWACtxGenerationLayout_Standard = 2;
	}

	/**
	 * Output format.
	 */
	public interface MegaMWACtxGenerationFormat {
		final static int MegaMWACtxGenerationFormat_Partial = 0;
		final static int MegaMWACtxGenerationFormat_Complete = 1;
	}

	/**
	 * Keys for Prop(int); the values skip from 3 to 9, and only the listed values are named here.
	 */
	public interface MegaMWACtxProperties {
		// String Item.
		final static int MegaMWACtxProperties_StyleSheet = 0;

		// Long Item.
		final static int MegaMWACtxProperties_GenerationFormat = 1;
		final static int MegaMWACtxProperties_GenerationLayout = 2;
		final static int MegaMWACtxProperties_DiagramFormat = 3;
		final static int MegaMWACtxProperties_LowerCase = 9;
		final static int MegaMWACtxProperties_BinaryResultType = 10;

		// Java reference.
		final static int MegaMWACtxProperties_Target = 11;
	}

	public interface MegaMWACtxCacheAccess {
		final static int MegaMWACtxCacheAccess_System = 0;
		final static int MegaMWACtxCacheAccess_Occurences = 1;
		final static int MegaMWACtxCacheAccess_Resources = 2;
	}

	/**
	 * Codes 0 to 4 without gaps; like the other groups these are plain ints, so nothing stops a
	 * caller from passing a value outside the range.
	 */
	public interface MegaWebGenerationMode {
		final public int MEGAWEBGENERATIONMODE_STATIC_ACCESS = 0;
		final public int MEGAWEBGENERATIONMODE_DYNAMIC_ACCESS = 1;
		final public int MEGAWEBGENERATIONMODE_RTF = 2;
		final public int MEGAWEBGENERATIONMODE_MEGAPAGE = 3;
		final public int MEGAWEBGENERATIONMODE_ANYWHERE = 4;
	}

	public interface MegaHTMLInfoProperty {
		final public int MEGAHTMLINFOPROPERTY_PAGE_NAME = 0;
		final public int MEGAHTMLINFOPROPERTY_PAGE_ENDING = 1;
		final public int MEGAHTMLINFOPROPERTY_PAGE_EXTENSION = 2;
		final public int MEGAHTMLINFOPROPERTY_PAGE_OBJECT = 3;
		final public int MEGAHTMLINFOPROPERTY_PAGE_METACLASS = 4;
	}

	/**
	 * Codes 0 to 6; each group restarts at 0, so the same number means different things in
	 * different groups, and the right group must be used for each argument.
	 */
	public interface MegaHTMLGenCtxPageFrame {
		final public int MEGAHTMLGENCTXPAGEFRAME_ALL = 0;
		final public int MEGAHTMLGENCTXPAGEFRAME_MENU = 1;
		final public int MEGAHTMLGENCTXPAGEFRAME_CONTENT = 2;
		final public int MEGAHTMLGENCTXPAGEFRAME_DIAGRAM = 3;
		final public int MEGAHTMLGENCTXPAGEFRAME_OTHER = 4;
		final public int MEGAHTMLGENCTXPAGEFRAME_WITHOUT_DIAGRAM = 5;
		final public int MEGAHTMLGENCTXPAGEFRAME_IMAGE = 6;
	}
}
