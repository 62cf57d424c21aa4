/*
 * Returns a HashMap result unchanged as an untyped map, and null for any other result, including
 * null.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.okhttp.ResultConverter;

import java.util.HashMap;

/**
 * Parses Map result objects */
final class MapResultConverter implements ResultConverter
{

    @Override
    public final Object convert(Object result)
    {
        // LinkedHashMap passes this check because it extends HashMap; other Map types do not.
        if (!(result instanceof HashMap)) return null;

        @SuppressWarnings("unchecked")
        HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result;
        return hashMap;
    }

}
