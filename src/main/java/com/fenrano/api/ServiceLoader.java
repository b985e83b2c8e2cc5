/*
 * Builds, for each service type, the set of provider instances registered in ServiceRegistry. The
 * constructor reads the provider classes registered for the type and creates one instance of each
 * through its stored Callable factory. Every registry read happens while holding the
 * ServiceRegistry.class lock. Instances keep the order in which the registered set is iterated,
 * and instances that are equal collapse into one.
 */
package com.fenrano.api;

import registry.ServiceRegistry;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.ServiceConfigurationError;
import java.util.Set;
import java.util.concurrent.Callable;

public final class ServiceLoader<S> implements Iterable<S> {

    
    private final Set<S> providers = new LinkedHashSet<S>();
    
    private final Class<S> serviceType;
    
    private ServiceLoader(Class<S> serviceType) {
        this.serviceType = serviceType;
        loadProviders();
    }
    
    @SuppressWarnings("unchecked")
    private void loadProviders() {
        Set<Class<?>> providers;
        synchronized (ServiceRegistry.class) {
            Set<Class<?>> registered = ServiceRegistry.providersByService.get(serviceType);
            if (registered == null) {
                providers = Collections.emptySet();
            } else {
                providers = Collections.unmodifiableSet(registered);
            }
        }
        for (Class<?> provider : providers) {
            try {
                S instance;
                synchronized (ServiceRegistry.class) {
                    // A provider with no factory yields a null Callable, and the call then fails.
                    // That failure, or any exception from a factory, becomes a
                    // ServiceConfigurationError naming the provider, so one bad provider fails the
                    // whole load.
                    instance = ((Callable<S>) ServiceRegistry.factories.get(provider)).call();
                }
                this.providers.add(instance);
            } catch (Throwable e) {
                throw new ServiceConfigurationError("Provider " + provider.getName() + " could not be initialized", e);
            }
        }
    }
    
    /**
     * Get the first provider. Returns null if no available provider 
     * can be found.
     */
    public S get() {
        for (S provider : providers) {
            return provider;
        }
        return null;
    }
    
    /**
     * Each call builds a new loader and new provider instances; nothing is cached between calls.
     */
    public static final <S> ServiceLoader<S> of(final Class<S> serviceType) {
        return new ServiceLoader<S>(serviceType);
    }

    @Override
    public Iterator<S> iterator() {
        return Collections.unmodifiableSet(providers).iterator();
    }
}
