/*
 * Concrete current-session proxy built on a native instance; both constructors pass 2 as the last
 * argument to MappModuleJNI.createPathInstance, and the deprecated one also passes a path.
 */
package com.pribenia.modeling.api;

import com.pribenia.modeling.api.jni.MappModuleJNI;
import com.pribenia.modeling.api.jni.MegaCurrentEnvironmentProxy;

public class MegaCurrentSession extends MegaCurrentEnvironmentProxy {
	public MegaCurrentSession() {
		super(MappModuleJNI.createPathInstance(2));
	}
    /** 
     * @deprecated 
     */
	public MegaCurrentSession(String path) throws Exception {
		super(MappModuleJNI.createPathInstance(path, 2));
	}
}
