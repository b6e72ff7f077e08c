package com.sdk.mxsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM library: one page of a list; next is the cursor for the following page.
 */
public class MXPage<T> {
    public final List<T> list = new ArrayList<>();
    public boolean hasMore;
    public long next;
}
