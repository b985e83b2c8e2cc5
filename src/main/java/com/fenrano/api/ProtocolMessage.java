package com.fenrano.api;

public interface ProtocolMessage {

    Headers3 protocol();
}
