/*
 * Resolves object ids through a WeakCache and puts each newly created GenericObject there, so
 * later references to the same id find it.
 */
package com.caldetor.data.generic;

import com.caldetor.util.cache.WeakCache;

public class GenericObjectInputFactory extends AbstractRecordInputFactory {

    private WeakCache<GenericObject> cache = new WeakCache<GenericObject>();

    @Override
    protected GenericObject get(long id) {
        return cache.get(id);
    }

    @Override
    protected GenericObject create(long id) {
        GenericObject retv = new GenericObject(id);
        cache.put(id, retv);
        return retv;
    }

}
