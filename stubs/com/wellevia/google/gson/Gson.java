package com.wellevia.google.gson;

import java.lang.reflect.Type;

/**
 * Stand-in for the relocated copy of Gson that the SDKs ship: a thin wrapper over Gson from Maven
 * Central with the members the code calls.
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
