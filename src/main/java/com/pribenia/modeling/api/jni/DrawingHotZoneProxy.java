/*
 * Wraps a native hot zone and reads one named property through HotZoneGetProp, returning the
 * native result as an Object.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

/** @hide */
public class DrawingHotZoneProxy extends ComObjectProxy implements MegaDrawing.DrawingHotZone{
	
	public DrawingHotZoneProxy(long inst) {
		super(inst);
	}
	
	public Object GetProp(String Name){
		return MegaDrawingJNI.HotZoneGetProp(native_object, Name);
	}
}
