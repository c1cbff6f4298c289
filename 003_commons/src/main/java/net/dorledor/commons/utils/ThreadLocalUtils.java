/*
 * Keeps a string-keyed map per thread: a value put on one thread is seen only by get on that same
 * thread, until it is overwritten.
 */
package net.dorledor.commons.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 在同一线程中传递数据
 */
public class ThreadLocalUtils {

    /**
     * withInitial creates each thread's HashMap lazily, on its first put or get.
     */
    private static final ThreadLocal<Map<String, Object>> THREAD_LOCAL = ThreadLocal.withInitial(HashMap::new);

    public static void put(String key, Object value) {
        THREAD_LOCAL.get().put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        // The cast is unchecked: a missing key gives null, and a wrong T fails only where the
        // caller uses the value.
        return (T) THREAD_LOCAL.get().get(key);
    }
}
