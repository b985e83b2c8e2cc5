/*
 * A process-wide holder for one IdProvider. The instance is created when the nested holder class
 * is first initialized through getInstance. setIdProvider replaces any earlier provider, and
 * getIdProvider returns null until one is set.
 */
package com.fenrano.api;

public class IdProviderRegistry {

    public static final IdProviderRegistry getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {

        private static final IdProviderRegistry INSTANCE = new IdProviderRegistry();

        private SingletonHolder() {
        }

        public static IdProviderRegistry getInstance() {
            return IdProviderRegistry.SingletonHolder.INSTANCE;
        }

    }

    private IdProviderRegistry() {
    }

    private IdProvider idProvider;

    public void setIdProvider(IdProvider idProvider) {
        this.idProvider = idProvider;
    }


    public IdProvider getIdProvider() {
        return this.idProvider;
    }

}
