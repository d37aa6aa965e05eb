// Stand-in for the publisher SDK's manager registry: one manager of each class, made on first use.
package com.pdragon.common.managers;

import java.util.HashMap;
import java.util.Map;

public class DBTClient {

    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized <T> T getManager(Class<T> cls) {
        Object manager = managers.get(cls);
        if (manager == null) {
            try {
                manager = cls.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            managers.put(cls, manager);
        }
        return cls.cast(manager);
    }
}
