/*
 * A HashMap whose put skips null values, storing nothing and returning null.
 */
package cn.lc.model.framework.network.retrofit;

import java.util.HashMap;

/**
 * 值为null的字段不放入的map.
 */
public class ParamsMap<M, N> extends HashMap<M, N> {
    @Override
    public N put(M key, N value) {
        // A null value also leaves any existing entry for the key in place. HashMap's putAll and
        // putIfAbsent do not route through this override.
        if (value == null) return null;
        return super.put(key, value);
    }

}
