/*
 * Keeps named calls with their arguments in one process-wide list, so tests can ask for the last
 * call or all calls of a name and empty the list between tests. Every method locks on the class,
 * so calls from several threads are appended one at a time.
 */
package com.evrivel.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The engine's native side as the tests and the start example stand it in: the shadows in this
 * package send every native call here, where it is printed and kept.
 */
public final class NativeCalls {
    /**
     * This list is static and never emptied on its own, so a test that doesn't call clear also
     * sees calls made by earlier tests.
     */
    private static final List<Object[]> calls = new ArrayList<>();

    private NativeCalls() {}

    /** Keeps a call as {name, args...} and prints it. */
    public static synchronized void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
        System.out.println("native <- " + name + Arrays.deepToString(args));
    }

    /** The arguments of the last call of that name, or null. */
    public static synchronized Object[] last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                // Returns a new array without the name slot; for example, stored {"OnWebComplete",
                // 9L} gives [9L]. The argument objects inside are the same ones that were
                // recorded.
                return Arrays.copyOfRange(calls.get(i), 1, calls.get(i).length);
            }
        }
        return null;
    }

    /** The arguments of every call of that name, in order. */
    public static synchronized List<Object[]> all(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                found.add(Arrays.copyOfRange(call, 1, call.length));
            }
        }
        return found;
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
