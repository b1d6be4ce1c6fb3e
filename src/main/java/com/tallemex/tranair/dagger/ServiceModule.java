/*
 * Builds the dispatch messaging chain for the service subcomponent. MessageInterpreter parses
 * incoming traffic using the shared Dispatch, mapper and buses. Middleware wraps it in a SocketIO
 * connection, and MessageGenerator sends outgoing messages through that same Middleware. Being
 * ServiceScope, each ServiceComponent gets one chain, so the generator and interpreter always
 * share one connection.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.JobFactory;
import com.tallemex.tranair.dispatch.MessageGenerator;
import com.tallemex.tranair.dispatch.MessageInterpreter;
import com.tallemex.tranair.dispatch.Middleware;
import com.tallemex.tranair.dispatch.MiddlewareState;
import com.tallemex.tranair.dispatch.SocketIO;
import com.tallemex.tranair.dispatch.ZoneInfo;

import dagger.Provides;

import java.net.URI;
import java.util.List;

@dagger.Module
public class ServiceModule {

    /**
     * Many of these parameters are AppScope singletons, so this interpreter shares state such as
     * Dispatch and ChatHistory with the UI.
     */
    @ServiceScope
    @Provides
    MessageInterpreter provideMessageInterpreter(Dispatch dispatch,
                                                 ObjectMapper jackson,
                                                 JobFactory jobFactory,
                                                 LogSender logSender,
                                                 GpsUpdater gpsUpdater,
                                                 ChatHistory chatHistory,
                                                 EventBus<Driver> driverBus,
                                                 EventBus<List<ZoneInfo>> zoneInfoBus,
                                                 EventBus<String> bookBus,
                                                 AppSettings appSettings) {
        return new MessageInterpreter(dispatch, jackson, jobFactory, logSender, gpsUpdater, chatHistory, driverBus, zoneInfoBus, bookBus, appSettings);
    }

    @ServiceScope
    @Provides
    Middleware provideMiddleware(EventBus<MiddlewareState> stateBus, MessageInterpreter messageInterpreter, AppSettings appSettings) {
        // The unit id and dispatch URI are read once, when the Middleware is first provided.
        // Settings changed later don't reach this connection unless a new ServiceComponent is
        // created.
        String unitId = appSettings.getUnitId();
        URI uri = appSettings.getConfig().getDispatchUri();
        return new SocketIO(stateBus, messageInterpreter, uri, unitId);
    }

    /**
     * Taking Middleware here means the generator writes to the same SocketIO instance that feeds
     * the interpreter.
     */
    @ServiceScope
    @Provides
    MessageGenerator provideMessageGenerator(Middleware middleware, ObjectMapper jackson, ChatHistory chatHistory) {
        return new MessageGenerator(middleware, jackson, chatHistory);
    }

}
