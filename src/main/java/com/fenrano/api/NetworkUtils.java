/*
 * Answers questions about the device's network from two sources. Android's ConnectivityManager and
 * TelephonyManager give connection status and type, and java.net NetworkInterface enumeration
 * gives local addresses. The three status checks share one pattern: they fetch the active
 * NetworkInfo and return false when the service or the info is missing or a SecurityException
 * occurs. getNetworkType always returns one of six fixed labels. getLocalIpAddress chains
 * listInterfaces and getInetAddresses through the two filter interfaces and returns the first IPv4
 * address of a non-loopback, non-virtual interface.
 */
package com.fenrano.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class NetworkUtils {

    /**
     * Decides whether getFilteredAddresses keeps an address; returning true keeps it.
     */
    public static interface AddressFilter {
        boolean accept(InetAddress address);
    }
    
    /**
     * Decides whether getFilteredInterfaces keeps an interface; returning true keeps it.
     */
    public static interface InterfaceFilter {
        boolean accept(NetworkInterface ni);
    }
    
    private static final String NET_UNKNOWN = "unknown";
    private static final String NET_ETHERNET = "ethernet";
    private static final String NET_WIFI = "wifi";
    private static final String NET_2G = "2G";
    private static final String NET_3G = "3G";
    private static final String NET_4G = "4G";
    
    /**
     * True only when there is an active network and it reports isAvailable; a SecurityException is
     * printed and gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
		if(con != null) {
			NetworkInfo active = null;
			try {
				active = con.getActiveNetworkInfo();
				if (active != null) {
				    return active.isAvailable();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Same lookup as isNetworkAvailable, but it tests isConnected, which Android reports
	 * separately from availability.
	 */
	public static boolean isNetworkConnected(Context context) {
		final ConnectivityManager con = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if(con != null) {
			NetworkInfo active = null;
			try {
				active = con.getActiveNetworkInfo();
				if (active != null) {
				    return active.isConnected();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
    /**
     * Requires both isConnected and isAvailable on the active network, so it is the strictest of
     * the three checks.
     */
    public static boolean isConnectedAndAvailable(Context context) {
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
		if(con != null) {
			NetworkInfo active = null;
			try {
				active = con.getActiveNetworkInfo();
				if (active != null) {
				    return active.isConnected() && active.isAvailable();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Wi-Fi and Ethernet are decided from the active network. Any other active type, no active
	 * network, or a SecurityException falls through to the telephony radio type; for example, an
	 * active mobile network on LTE gives "4G".
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if(con != null) {
			NetworkInfo active = null;
			try {
				active = con.getActiveNetworkInfo();
				if (active != null) {
					int type = active.getType();
					if (type == ConnectivityManager.TYPE_WIFI)
						return NET_WIFI;
					if (type == ConnectivityManager.TYPE_ETHERNET)
						return NET_ETHERNET;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// Maps the radio technology to a generation label; values not listed, and a missing
			// TelephonyManager, give "unknown".
			switch (telephonyManager.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return NET_2G;

				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return NET_3G;

				case TelephonyManager.NETWORK_TYPE_LTE:
					return NET_4G;
			}
		}
		return NET_UNKNOWN;
	}
	
    /**
     * Copies the interface's addresses into an array; any exception, including one from a null
     * interface, yields null.
     */
    public static final InetAddress[] getInetAddresses(final NetworkInterface ni) {
        InetAddress[] result = null;
        try {
            @SuppressWarnings("unchecked")
            final List<InetAddress> list = Collections.list(ni.getInetAddresses());
            if (list == null) return null;
            result = list.toArray(new InetAddress[list.size()]);
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * All of the system's network interfaces as an array; null when the lookup throws.
     */
    public static final NetworkInterface[] listInterfaces() {
        NetworkInterface[] result = null;
        try {
            @SuppressWarnings("unchecked")
            final List<NetworkInterface> list = Collections.list(
                    NetworkInterface.getNetworkInterfaces());
            if (list == null) return null;
            result = list.toArray(new NetworkInterface[list.size()]);
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Get the local ip address where the method is called. An InterfaceFilter
     * is given which filters the network interfaces for selection, and an
     * AddressFilter is also for filtering the addresses of that interface
     * for selection.
     */
    public static InetAddress getLocalIpAddress() {
        // Interfaces are visited in the order listInterfaces returns them, and the first IPv4
        // address found wins; null when there is none.
        InetAddress address = null;
        InterfaceFilter ifaceFilter = new InterfaceFilter() {
            @Override
            public boolean accept(NetworkInterface ni) {
                boolean result = false;
                try {
                    // An interface whose flags cannot be read raises SocketException and is
                    // rejected.
                    result = !ni.isLoopback() && !ni.isVirtual();
                } catch (SocketException se) {
                }
                return result;
            }
        };
        NetworkInterface[] netifaces = getFilteredInterfaces(ifaceFilter);
        List<InetAddress> addresses;
        if (netifaces != null && netifaces.length > 0) {
            addresses = new ArrayList<InetAddress>();
            for (NetworkInterface netiface : netifaces) {
                addresses.addAll(Arrays.asList(getFilteredAddresses(netiface, new AddressFilter() {
                    @Override
                    public boolean accept(InetAddress address) {
                        // IPv6 addresses are dropped, so a host with only IPv6 addresses gets
                        // null.
                        return address instanceof Inet4Address;
                    }
                })));
            }
            if (!addresses.isEmpty()) {
                address = addresses.get(0);
            }
        }
        return address;
    }
    
    /**
     * Get the filtered network interfaces of selection accepted by
     * the given InterfaceFilter. If no filter is specified then 
     * all or null will be returned.
     */
    public static final NetworkInterface[] getFilteredInterfaces(InterfaceFilter filter) {
        NetworkInterface[] interfaces = listInterfaces();
        // A null filter returns the unfiltered array as it is; a filter that rejects everything
        // gives an empty array, not null.
        if (interfaces != null && filter != null) {
            final List<NetworkInterface> list = new ArrayList<NetworkInterface>(1);
            for (int x = 0; x < interfaces.length; ++x) {
                NetworkInterface iface = interfaces[x];
                if (filter.accept(iface)) {
                    list.add(iface);
                }
            }
            interfaces = list.toArray(new NetworkInterface[list.size()]);
        }
        return interfaces;
    }
    
    /**
     * Get the filtered addresses of an interface which is accepted by 
     * the given AddressFilter.
     * If no filter is specified then all or null will be returned.
     */
    public static final InetAddress[] getFilteredAddresses(NetworkInterface netiface, AddressFilter filter) {
        InetAddress[] addresses = getInetAddresses(netiface);
        // As with interfaces, a filter that rejects every address gives an empty array, while a
        // failed address lookup still gives null.
        if (addresses != null && filter != null) {
            final List<InetAddress> list = new ArrayList<InetAddress>();
            for (int x = 0; x < addresses.length; ++x) {
                InetAddress address = addresses[x];
                if (filter.accept(address)) {
                    list.add(address);
                }
            }
            addresses = list.toArray(new InetAddress[list.size()]);
        }
        return addresses;
    }
    
    private NetworkUtils() {
    }
}
