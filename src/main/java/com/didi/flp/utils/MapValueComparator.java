package com.didi.flp.utils;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by value, largest first (the most probable links lead).
 */
public class MapValueComparator implements Comparator<Map.Entry<Long, Float>> {
    @Override
    public int compare(Map.Entry<Long, Float> o1, Map.Entry<Long, Float> o2) {
        return Float.compare(o2.getValue(), o1.getValue());
    }
}
