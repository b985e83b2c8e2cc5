package com.fenrano.api;

public class DeviceInfoHolder {

    /**
     * Device info external info provider
     */
    private static DeviceInfo2 provider;

    static {
        // Set before the lookup so getProvider never returns null, even if loading throws.
        provider = new DefaultDeviceInfo();
        try {
            // The loop variable shadows the field, hence the qualified assignment below; the last
            // non-null provider yielded wins.
            for (DeviceInfo2 provider : ServiceLoader.of(DeviceInfo2.class)) {
                if (provider != null) {
                    DeviceInfoHolder.provider = provider;
                }
            }
        } catch (Exception e) {
            // pass: empty implementation used by default
        }
    }

    /**
     * @return external device information provider if available, or empty default provider otherwise
     */
    public static DeviceInfo2 getProvider() {
        return provider;
    }

    /**
     * Empty implementation used when no provider is found
     */
    public static final class DefaultDeviceInfo implements DeviceInfo2 {

        private DefaultDeviceInfo() {
            // hide empty constructor
        }

        @Override
        public String getDeviceId() {
            return "";
        }

        @Override
        public String getPhone() {
            return "";
        }

        @Override
        public String getOsVersion() {
            return "";
        }

        @Override
        public String getAppVersion() {
            return "";
        }
    }
}
