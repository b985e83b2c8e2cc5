package registry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The registry com.fenrano.api.ServiceLoader reads: for each service type the provider classes
 * registered for it, and for each provider class the factory that creates it. Guard access with
 * a lock on this class.
 */
public final class ServiceRegistry {

    public static final Map<Class<?>, Set<Class<?>>> providersByService = new HashMap<Class<?>, Set<Class<?>>>();

    public static final Map<Class<?>, Callable<?>> factories = new HashMap<Class<?>, Callable<?>>();

    private ServiceRegistry() {
    }
}
