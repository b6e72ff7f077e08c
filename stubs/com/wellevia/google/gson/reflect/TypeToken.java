package com.wellevia.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the relocated Gson's TypeToken: a subclass such as
 * {@code new TypeToken<Map<String, String>>(){}} captures its type argument.
 */
public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        // A subclass with no type argument fails here with ClassCastException, unlike Gson, which
        // reports the missing type argument with its own error.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
