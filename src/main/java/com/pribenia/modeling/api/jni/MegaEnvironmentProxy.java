/*
 * Exposes a native environment through the MegaEnvironment interface by forwarding each call to
 * MegaEnvironmentJNI with the inherited native_object. Calls that yield related objects, such as
 * the current language, databases, users or the site, get a native reference back. They wrap it in
 * a new proxy, or return null when it is 0. The deprecated section at the end keeps older method
 * names that delegate to the current getters.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDatabases;
import com.pribenia.modeling.api.MegaEnvironment;
import com.pribenia.modeling.api.MegaFunctionalities;
import com.pribenia.modeling.api.MegaLanguage;
import com.pribenia.modeling.api.MegaLanguages;
import com.pribenia.modeling.api.MegaProfiles;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.MegaTransactions;
import com.pribenia.modeling.api.MegaUsers;

public class MegaEnvironmentProxy extends ComObjectProxy implements
		MegaEnvironment {

	public MegaEnvironmentProxy(long i_nativeObject) {
		super(i_nativeObject);
	}

	public String getName() {
		return MegaEnvironmentJNI.getName(native_object);
	}

	public String getPath() {
		return MegaEnvironmentJNI.getPath(native_object);
	}

	public String getCurrentAdministrator() {
		return MegaEnvironmentJNI.getCurrentAdministrator(native_object);
	}

	public void setCurrentAdministrator(
            java.lang.String i_administrator) {
		MegaEnvironmentJNI.setCurrentAdministrator(native_object,
                i_administrator);
	}

	public MegaLanguage getCurrentLanguage() {
		long result = MegaEnvironmentJNI.getCurrentLanguage(native_object);
		// Returns null for reference 0; every non-zero call builds a new MegaLanguageProxy, so two
		// calls do not give the same Java object.
		if (result == 0)
			return null;
		return new MegaLanguageProxy(result);
	}

	public void setCurrentLanguage(
            MegaLanguage i_language) {
		// The MegaLanguage object itself goes to the native, not a native reference taken from it.
		MegaEnvironmentJNI.setCurrentLanguage(native_object, i_language);

	}

	public void setCurrentPassword(
            java.lang.String i_password) {
		// Only a setter exists for the password; no getter is declared on the native side.
		MegaEnvironmentJNI.setCurrentPassword(native_object, i_password);

	}

	public MegaDatabases databases() {
		long result = MegaEnvironmentJNI.Databases(native_object);
		if (result == 0)
			return null;
		return new MegaDatabasesProxy(result);
	}

	public MegaUsers users() {
		long result = MegaEnvironmentJNI.Users(native_object);
		if (result == 0)
			return null;
		return new MegaUsersProxy(result);
	}

	public MegaTransactions transactions() {
		long result = MegaEnvironmentJNI.Transactions(native_object);
		if (result == 0)
			return null;
		return new MegaTransactionsProxy(result);
	}

	public void unreference() {
		MegaEnvironmentJNI.Unreference(native_object);
	}

	public void compile(java.lang.Object model) {
		// The one-argument form passes an empty option string, so compile(model) and
		// compile(model, "") make the same native call.
		MegaEnvironmentJNI.Compile(native_object, model, "");
	}

	public void compile(java.lang.Object model, java.lang.String option) {
		MegaEnvironmentJNI.Compile(native_object, model, option);
	}

	public boolean isAccessible() {
		return MegaEnvironmentJNI.getIsAccessible(native_object);
	}

	public String userPath() {
		return MegaEnvironmentJNI.getUserPath(native_object);
	}

	public MegaFunctionalities functionalities() {
		long result = MegaEnvironmentJNI.Functionalities(native_object);
		if (result == 0)
			return null;
		return new MegaFunctionalitiesProxy(result);
	}

	public void identificationQuery() {
		MegaEnvironmentJNI.IdentificationQuery(native_object);
	}

	public int userGraphCompile() {
		// The no-argument form passes an empty file name to the same native.
		return userGraphCompile("");
	}

	public int userGraphCompile(java.lang.String file) {
		return MegaEnvironmentJNI.UserGraphCompile(native_object, file);
	}

	public MegaLanguages languages() {
		long result = MegaEnvironmentJNI.Languages(native_object);
		if (result == 0)
			return null;
		return new MegaLanguagesProxy(result);
	}

	public boolean isIdentificationAvailable() {
		return MegaEnvironmentJNI.getIsIdentificationAvailable(native_object);
	}

	public String getProp(java.lang.Object propertyName) {
		// The property name is an Object and the value comes back as a String.
		return MegaEnvironmentJNI.GetProp(native_object, propertyName);
	}

	public MegaProfiles profiles() {
		long result = MegaEnvironmentJNI.Profiles(native_object);
		if (result == 0)
			return null;
		return new MegaProfilesProxy(result);
	}

	public MegaSite site() {
		long result = MegaEnvironmentJNI.Site(native_object);
		if (result == 0)
			return null;
		return new MegaSiteProxy(result);
	}

	public MegaLanguage getCompilationLanguage() {
		// Same 0-to-null rule as getCurrentLanguage, through the CompilationLanguage native.
		long result = MegaEnvironmentJNI.CompilationLanguage(native_object);
		if (result == 0)
			return null;
		return new MegaLanguageProxy(result);
	}

	public boolean isCompiled() {
		return MegaEnvironmentJNI.IsCompiled(native_object);
	}

    /********************* Deprecated methods *********************/

    @Deprecated
    public java.lang.String name() {
        return getName();
    }

    @Deprecated
    public java.lang.String path() {
        return getPath();
    }

    @Deprecated
    public java.lang.String currentAdministrator() {
        return getCurrentAdministrator();
    }

    @Deprecated
    public MegaLanguage currentLanguage() {
        return getCurrentLanguage();
    }

    @Deprecated
    public void setCurrentLanguage(java.lang.Object i_language) {
        // Casts to MegaLanguage before delegating, so an argument of any other type throws
        // ClassCastException; a caller whose argument is statically a MegaLanguage reaches the
        // non-deprecated overload directly.
        setCurrentLanguage((MegaLanguage) i_language);
    }

    @Deprecated
    public MegaLanguage compilationLanguage() {
        return getCompilationLanguage();
    }

}
