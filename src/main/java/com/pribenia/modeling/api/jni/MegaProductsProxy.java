package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaProduct;
import com.pribenia.modeling.api.MegaProducts;

import java.util.Iterator;

/**
 * Proxy implementation for the MegaProducts class
 */
public class MegaProductsProxy extends ComObjectProxy implements MegaProducts {
  
  /**
   * Current indice return by us
   */
  private int currentProduct = 1;
  
  /**
   * JNI Constructor
   * @param pointer native pointer
   */
  public MegaProductsProxy (long pointer) {
    super (pointer); // For the proxy
  }
  
  /**
   * Iterator interface implementation
   */
  public boolean hasNext () {
    // Indices are 1-based, so iteration continues while currentProduct is in 1..Count. Count is
    // fetched natively on every call.
    return (this.currentProduct <= this.size ());
  }
  
  /**
   * Iterator interface implementation
   */
  public MegaProduct next () {
    // The cursor advances first and then the previous index is fetched. With 3 products the calls
    // fetch 1, 2 and 3, and hasNext fails at 4.
    this.currentProduct++;
    return this.get (this.currentProduct - 1);
  }
  
  /**
   * Iterator interface implementation
   */
  public void remove () {
    (new MegaException ("You can not remove a Product into an iterator of a MegaProducts collection.")).printStackTrace ();
  }
  
  /**
   * Collection interface implementation
   */
  public MegaProduct get (Object index) {
    // Call the function
    MegaProductProxy received = null;
    ComObjectProxy productsEnum = (ComObjectProxy) this.invokePropertyGet ("Item", index);
    // A zero native handle yields null. Otherwise a proxy is built around 0 and then retargeted to
    // the handle with nativeCast.
    if (productsEnum.Native () != 0) {
      received = new MegaProductProxy (0);
      received.nativeCast (productsEnum.Native ());
    }
    return received;
  }
  
  /**
   * Collection interface implementation
   */
  public int size () {
    return ((Integer) this.invokeFunction ("Count")).intValue ();
  }
  
  /**
   * Iterator interface implementation
   */
  public Iterator<MegaProduct> iterator () {
    // The collection is its own iterator, so each call to iterator() resets the one shared cursor
    // for every caller.
    this.currentProduct = 1;
    return this;
  }
  
}
