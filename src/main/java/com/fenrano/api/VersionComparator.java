package com.fenrano.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders version strings by the numbers in them, left to right, ignoring any other text:
 * "model_1.10" is newer than "1.9", and "1.2" equals "1.2.0".
 */
public class VersionComparator implements Comparator<String> {

    private static final VersionComparator INSTANCE = new VersionComparator();

    public static VersionComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(String first, String second) {
        List<String> a = numbers(first);
        List<String> b = numbers(second);
        for (int i = 0; i < Math.max(a.size(), b.size()); i++) {
            String x = i < a.size() ? a.get(i) : "0";
            String y = i < b.size() ? b.get(i) : "0";
            int order = x.length() != y.length() ? Integer.compare(x.length(), y.length()) : x.compareTo(y);
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    /** The digit runs, without leading zeros. */
    private static List<String> numbers(String version) {
        List<String> numbers = new ArrayList<>();
        for (String part : version.split("\\D+")) {
            if (!part.isEmpty()) {
                String number = part.replaceFirst("^0+", "");
                numbers.add(number.isEmpty() ? "0" : number);
            }
        }
        return numbers;
    }
}
