/*
 * Supplies every application-wide object: the Context, a main-thread Executor, typed event buses,
 * settings, the Jackson mapper and the dispatch, meter and device services built on them. Nearly
 * every binding is AppScope, so one instance is shared across the app and all service
 * subcomponents. All buses share the main-thread executor, and all but the exception bus report
 * errors to that exception bus. Dagger orders construction from the parameter lists. For example,
 * AppSettings needs the ObjectMapper, which needs JobDeserializer, then JobFactory, then the meter
 * factories, Dispatch and Sounds.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.eldefen.event.SimpleEventBus;
import com.eldefen.event.StickyEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.tallemex.http.HttpClient;
import com.tallemex.http.LoopjHttpClient;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LocationPump;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.MainThreadExecutor;
import com.tallemex.tranair.Sounds;
import com.tallemex.tranair.devices.DeviceManager;
import com.tallemex.tranair.devices.DeviceSettings;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.SoftMeterUpdateMeterEvent;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;
import com.tallemex.tranair.devices.drivers.WaitTimeUpdateEvent;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobDeserializer;
import com.tallemex.tranair.dispatch.JobFactory;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.Meter;
import com.tallemex.tranair.dispatch.MeterDeserializer;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.MiddlewareState;
import com.tallemex.tranair.dispatch.PaymentStatusEvent;
import com.tallemex.tranair.dispatch.PricingItem;
import com.tallemex.tranair.dispatch.PricingItemDeserializer;
import com.tallemex.tranair.dispatch.PricingItemSerializer;
import com.tallemex.tranair.dispatch.SelectedJobs;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.dispatch.Wait;
import com.tallemex.tranair.dispatch.WaitTimeDeserializer;
import com.tallemex.tranair.dispatch.ZoneInfo;
import com.tallemex.tranair.jackson.AddressDeserializer;
import com.tallemex.tranair.jackson.AddressSerializer;
import com.tallemex.tranair.session.DriverSession;
import com.tallemex.tranair.ui.start.RequireGeocoder;
import com.tallemex.tranair.ui.start.RequireGooglePlayServices;
import com.tallemex.tranair.ui.start.RequireGps;
import com.tallemex.tranair.ui.start.RequireNetwork;
import com.tallemex.tranair.ui.start.RequireTaskProtection;
import com.tallemex.tranair.ui.start.RequireUnitId;
import com.tallemex.tranair.ui.start.RequireUnknownSources;
import com.tallemex.tranair.ui.start.Requirement;

import dagger.Provides;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

@dagger.Module
public class AppModule {

    /**
     * Holds the application context and not the caller's Context, so singletons never keep an
     * Activity or Service alive.
     */
    private final Context mContext;


    public AppModule(Context context) {
        mContext = context.getApplicationContext();
    }


    /**
     * Not scoped, but it always returns the same stored field, so every consumer sees one Context.
     */
    @Provides
    Context provideApplicationContext() {
        return mContext;
    }

    @AppScope
    @Provides
    Executor provideMainThreadExecutor() {
        return new MainThreadExecutor();
    }

    /**
     * Built with null as the second argument because this is the exception bus itself. Asking for
     * EventBus<Exception> here would make the binding depend on itself.
     */
    @AppScope
    @Provides
    EventBus<Exception> provideExceptionBus(Executor mainExecutor) {
        return new SimpleEventBus<>(mainExecutor, null);
    }

    /**
     * Returns the sticky location bus under the plain EventBus type, so consumers asking for
     * either type share one instance. LocationPump asks for the sticky type and everyone else for
     * EventBus.
     */
    @AppScope
    @Provides
    EventBus<EventWrapper<Location>> provideLocationBus(StickyEventBus<EventWrapper<Location>> locationBus) {
        return locationBus;
    }

    @AppScope
    @Provides
    StickyEventBus<EventWrapper<Location>> provideStickyLocationBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<>(mainExecutor, exceptionBus);
    }

    /**
     * The odometer, middleware state, vehicle status, selected jobs, driver and book buses are
     * built as StickyEventBus, and the rest as SimpleEventBus. Each is still exposed only as
     * EventBus, so consumers see the plain interface.
     */
    @AppScope
    @Provides
    EventBus<OdometerReading> provideOdometerBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<MiddlewareState> provideMiddlewareStateBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<VehicleStatus> provideVehicleStatusBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<JobStatusEvent> provideJobStatusBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<MeterDisplayEvent> provideMeterDisplayUpdateBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<JobUpdateEvent> provideJobUpdateBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<SoftMeterUpdateMeterEvent> provideSoftMeterUpdateBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<WaitTimeUpdateEvent> provideWaitTimeUpdateBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<PaymentStatusEvent> providePaymentStatusBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<List<ZoneInfo>> provideZoneInfoBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<SelectedJobs> provideSelectedJobBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    EventBus<Driver> provideDriverBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<>(mainExecutor, exceptionBus);
    }

    /**
     * Dagger keys bindings by full type, so this is the only EventBus<String> the graph can have.
     * Any other String bus would need a qualifier.
     */
    @AppScope
    @Provides
    EventBus<String> provideBookBus(Executor mainExecutor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<>(mainExecutor, exceptionBus);
    }

    @AppScope
    @Provides
    DriverSession provideDriverSession(EventBus<EventWrapper<Location>> locationBus, AppSettings appSettings) {
        return new DriverSession(locationBus, appSettings);
    }

    /**
     * SoftMeterFactory and WaitTimeFactory both take Dispatch and publish to the shared meter
     * display bus. JobFactory in turn takes both factories.
     */
    @AppScope
    @Provides
    SoftMeterFactory provideSoftMeterFactory(EventBus<EventWrapper<Location>> locationBus, Dispatch dispatch, EventBus<JobStatusEvent> jobStatusBus, Context context, EventBus<SoftMeterUpdateMeterEvent> softMeterUpdateBus, EventBus<MeterDisplayEvent> meterDisplayUpdateBus) {
        return new SoftMeterFactory(locationBus, dispatch, jobStatusBus, context, softMeterUpdateBus, meterDisplayUpdateBus);
    }

    @AppScope
    @Provides
    WaitTimeFactory provideWaitTimeFactory(Dispatch dispatch, EventBus<JobStatusEvent> jobStatusBus, Context context, EventBus<WaitTimeUpdateEvent> waitTimeUpdateBus, EventBus<MeterDisplayEvent> meterDisplayUpdateBus) {
        return new WaitTimeFactory(dispatch, jobStatusBus, context, waitTimeUpdateBus, meterDisplayUpdateBus);
    }

    @AppScope
    @Provides
    JobFactory provideJobFactory(EventBus<JobStatusEvent> jobStatusBus, EventBus<JobUpdateEvent> jobUpdateBus, SoftMeterFactory softMeterFactory, WaitTimeFactory waitTimeFactory) {
        return new JobFactory(jobStatusBus, jobUpdateBus, softMeterFactory, waitTimeFactory);
    }

    @AppScope
    @Provides
    JobDeserializer provideJobDeserializer(JobFactory factory) {
        return new JobDeserializer(factory);
    }

    /**
     * Job uses the injected deserializer, so parsing a Job goes through JobFactory and the shared
     * buses. Job, Meter and Wait have custom deserializers only, so writing them uses Jackson's
     * default serialization. Address and PricingItem get custom code both ways.
     */
    @AppScope
    @Provides
    ObjectMapper provideObjectMapper(JobDeserializer deserializer) {
        SimpleModule jacksonModule = new SimpleModule();
        jacksonModule.addSerializer(Address.class, new AddressSerializer());
        jacksonModule.addDeserializer(Address.class, new AddressDeserializer());
        jacksonModule.addDeserializer(Job.class, deserializer);
        jacksonModule.addDeserializer(PricingItem.class, new PricingItemDeserializer());
        jacksonModule.addSerializer(PricingItem.class, new PricingItemSerializer());
        jacksonModule.addDeserializer(Meter.class, new MeterDeserializer());
        jacksonModule.addDeserializer(Wait.class, new WaitTimeDeserializer());

        ObjectMapper mapper = new ObjectMapper();
        // The module is registered before the mapper is returned, so every consumer gets a mapper
        // with these handlers.
        mapper.registerModule(jacksonModule);
        return mapper;
    }

    @AppScope
    @Provides
    AppSettings provideAppSettings(Context context, ObjectMapper jackson) {
        return new AppSettings(context, jackson);
    }

    @AppScope
    @Provides
    LanguageSettings provideLanguageSettings(Context context) {
        return new LanguageSettings(context);
    }

    @AppScope
    @Provides
    DeviceSettings provideDeviceSettings(Context context) {
        return new DeviceSettings(context);
    }

    @AppScope
    @Provides
    LocationPump provideLocationPump(Context context, StickyEventBus<EventWrapper<Location>> locationBus) {
        return new LocationPump(context, locationBus);
    }

    @AppScope
    @Provides
    GpsUpdater provideGpsUpdater(EventBus<EventWrapper<Location>> locationBus, EventBus<VehicleStatus> vehicleStatusBus, EventBus<JobStatusEvent> jobStatusBus, Dispatch dispatch, AppSettings appSettings) {
        return new GpsUpdater(locationBus, vehicleStatusBus, jobStatusBus, dispatch, appSettings);
    }

    @AppScope
    @Provides
    Dispatch provideDispatch(EventBus<MiddlewareState> stateBus, EventBus<VehicleStatus> statusBus, EventBus<JobStatusEvent> jobStatusBus, EventBus<Driver> driverBus, Sounds sounds) {
        return new Dispatch(stateBus, statusBus, jobStatusBus, driverBus, sounds);
    }

    /**
     * Bound to the interface, so consumers such as LogSender depend only on HttpClient and this is
     * the single place to swap the implementation.
     */
    @AppScope
    @Provides
    HttpClient provideHttpClient() {
        return new LoopjHttpClient();
    }

    @AppScope
    @Provides
    LogSender provideLogSender(AppSettings appSettings, HttpClient httpClient, Context context) {
        return new LogSender(appSettings, httpClient, context);
    }

    @AppScope
    @Provides
    ChatHistory provideChatHistory(Sounds sounds) {
        return new ChatHistory(sounds);
    }

    /**
     * Items stay in insertion order, starting with RequireTaskProtection and ending with
     * RequireUnitId. The list is wrapped unmodifiable, so consumers can iterate it but any add or
     * remove throws UnsupportedOperationException.
     */
    @AppScope
    @Provides
    List<Requirement> provideRequirementsList(AppSettings appSettings, LanguageSettings languageSettings) {
        List<Requirement> requirements = new LinkedList<>();
        requirements.add(new RequireTaskProtection(appSettings));
        requirements.add(new RequireGps());
        requirements.add(new RequireNetwork());
        requirements.add(new RequireUnknownSources());
        requirements.add(new RequireGooglePlayServices());
        requirements.add(new RequireGeocoder(languageSettings));
        requirements.add(new RequireUnitId(appSettings));
        return Collections.unmodifiableList(requirements);
    }

    /**
     * AppComponent is bound by Dagger automatically, so DeviceManager receives the very graph that
     * built it. That lets it use the component's inject methods on objects it creates.
     */
    @AppScope
    @Provides
    DeviceManager provideDeviceManager(DeviceSettings deviceSettings, Context context, AppComponent appComponent) {
        return new DeviceManager(deviceSettings, context, appComponent);
    }

    @AppScope
    @Provides
    GpsOdometer provideGpsOdometer(EventBus<EventWrapper<Location>> locationBus, EventBus<OdometerReading> odometerBus, AppSettings appSettings) {
        return new GpsOdometer(locationBus, odometerBus, appSettings);
    }

    @AppScope
    @Provides
    Sounds provideSounds(Context context) {
        return new Sounds(context);
    }

}
