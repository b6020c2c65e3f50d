/*
 * Advise target whose constructor and four event callbacks each print a fixed line naming the
 * event, ignoring the token they receive.
 */
package com.pribenia.modeling.api.jni.test;

import com.pribenia.modeling.api.MegaItem;

public class TestAdviseRegister implements MegaItem.MegaAdviseTarget {

    public TestAdviseRegister()
    {
        System.out.println("TestAdviseRegister/ctor");
    }
    public void onDestroy(MegaItem.MegaAdviseToken token) {System.out.println("onDestroy");}
    public void onChange(MegaItem.MegaAdviseToken token) {System.out.println("onChange");}
    public void onAdd(MegaItem.MegaAdviseToken token) {System.out.println("onAdd");}
    public void onRemove(MegaItem.MegaAdviseToken token) {System.out.println("onRemove");}
}
