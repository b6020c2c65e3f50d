/*
 * Wraps a native parameter collection as MegaFunctionalities.Parameters, reading the count and
 * items through MegaFunctionalityParametersJNI. The proxy is also its own Iterable and Iterator.
 * Items are addressed from 1, so a loop walks indices 1 through size().
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaFunctionalities;

import java.util.Iterator;

public class ParametersProxy extends ComObjectProxy
        implements MegaFunctionalities.Parameters,
        Iterable<MegaFunctionalities.MegaParameter>,
        Iterator<MegaFunctionalities.MegaParameter>
{
    public ParametersProxy(long native_object)
    {
        super(native_object);
    }

    @Override
    public MegaFunctionalities.MegaParameter get(Object index)
    {
        // A zero handle from the native side means no item was found and is returned as null
        // rather than wrapped.
        long parameter_native = MegaFunctionalityParametersJNI.getItem(native_object, index);
        if (parameter_native == 0) {
            return null;
        }
        return new MegaParameterProxy(parameter_native);
    }

    @Override
    public int size()
    {
        return MegaFunctionalityParametersJNI.getCount(native_object);
    }

    /**
     * Next 1-based index to hand out. Because iterator() returns this object, every loop shares
     * this counter, and starting a new loop resets any loop already running.
     */
    private int currentParameter = 1;

    @Override
    public Iterator<MegaFunctionalities.MegaParameter> iterator()
    {
        currentParameter = 1;
        return this;
    }

    @Override
    public boolean hasNext()
    {
        return currentParameter <= this.size();
    }

    @Override
    public MegaFunctionalities.MegaParameter next()
    {
        // Advances first, then fetches the previous index. With size 2, the calls yield get(1) and
        // then get(2), after which hasNext sees 3 > 2.
        currentParameter++;
        return this.get(currentParameter - 1);
    }

    @Override
    public void remove()
    {
        new MegaException("You can not remove a Parameter into an iterator of a Parameters collection.").printStackTrace();
    }

    ////////////////
    // Deprecated //
    ////////////////

    @Override
    @Deprecated
    public MegaFunctionalities.MegaParameter item(Object objectSpec)
    {
        return get(objectSpec);
    }

    @Override
    @Deprecated
    public int count()
    {
        return size();
    }
}
