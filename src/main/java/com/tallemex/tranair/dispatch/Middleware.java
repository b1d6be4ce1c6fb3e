package com.tallemex.tranair.dispatch;

/**
 * The link to the dispatch server. Its state changes go out on the MiddlewareState bus.
 */
public interface Middleware {
    void connect();

    void send(String message);

    void disconnect();
}
