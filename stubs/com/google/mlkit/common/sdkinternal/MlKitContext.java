// Stand-in for ML Kit's MlKitContext (com.google.mlkit:common), which is not served here: the
// registry ML Kit's public entry points get their components from. Each component is made once,
// on first request, by its no-argument constructor.
package com.google.mlkit.common.sdkinternal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MlKitContext {
    private static final MlKitContext INSTANCE = new MlKitContext();

    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    public static MlKitContext getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike ML Kit, needs no initialization and builds any requested class by reflection.
     */
    public <T> T get(Class<T> type) {
        return type.cast(components.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No ML Kit component " + t.getName(), e);
            }
        }));
    }
}
