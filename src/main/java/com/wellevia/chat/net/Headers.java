/*
 * Stores headers as one flat list that alternates name and value, so pair i sits at indexes 2i and
 * 2i+1. The constructor copies the list, so later changes to the caller's list do not show here.
 */
package com.wellevia.chat.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Request headers as name/value pairs in the order added; a repeated name is its own pair.
 */
public final class Headers {
    private final List<String> namesAndValues;

    Headers(List<String> namesAndValues) {
        this.namesAndValues = new ArrayList<>(namesAndValues);
    }

    /** One name per pair, repeats included, so names().size() is the number of pairs. */
    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            names.add(namesAndValues.get(i));
        }
        return names;
    }

    /**
     * Index 1 reads element 2. An index at or past the pair count throws from the underlying list.
     */
    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }
}
