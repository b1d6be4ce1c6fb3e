/*
 * The connection states the dispatch link reports on its state bus.
 */
package com.tallemex.tranair.dispatch;

public enum MiddlewareState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
