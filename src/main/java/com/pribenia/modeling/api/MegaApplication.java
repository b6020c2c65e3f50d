package com.pribenia.modeling.api;

import com.pribenia.modeling.api.jni.MappModuleJNI;
import com.pribenia.modeling.api.jni.MegaSiteProxy;

/**
 * Represents the MEGA Repository publishing web site
 */
public class MegaApplication extends MegaSiteProxy {

	/**
	 * Real public constructor
	 */
	public MegaApplication() {
		// The native instance is created with code 1; the deprecated path constructor passes the
		// same code.
		super(MappModuleJNI.createPathInstance(1));
	}
	
	@Deprecated
	public MegaApplication(String iPath) {
		super(MappModuleJNI.createPathInstance(iPath,1));
	}


}
