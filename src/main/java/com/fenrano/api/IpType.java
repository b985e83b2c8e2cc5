/*
 * Names which IP families apply: none, IPv4, IPv6 or both.
 */
package com.fenrano.api;

public enum IpType {
    None, IPv4, IPv6, Dual
}
