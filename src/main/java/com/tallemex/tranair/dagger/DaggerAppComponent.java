/*
 * Assembles the app-wide object graph behind AppComponent from a single AppModule. Each app-wide
 * binding sits behind a DoubleCheck provider, so nothing is built when the component is
 * constructed. The first get on a provider calls its AppModule method, which first pulls the other
 * providers it needs, and then caches the result for the life of the component. The inject methods
 * copy these shared objects into activities, fragments, dialogs, views, the App and the boot
 * receiver through their member injectors. newServiceComponent opens a child graph that reuses
 * these objects but builds its own middleware, interpreter and generator.
 */
package com.tallemex.tranair.dagger;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.eldefen.event.StickyEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.App;
import com.tallemex.tranair.App_MembersInjector;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.BootReceiver;
import com.tallemex.tranair.BootReceiver_MembersInjector;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LocationPump;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.MainService;
import com.tallemex.tranair.MainService_MembersInjector;
import com.tallemex.tranair.Sounds;
import com.tallemex.tranair.devices.DeviceManager;
import com.tallemex.tranair.devices.DeviceSettings;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.devices.drivers.GpsOdometer_MembersInjector;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.SoftMeterUpdateMeterEvent;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;
import com.tallemex.tranair.devices.drivers.WaitTimeUpdateEvent;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.JobDeserializer;
import com.tallemex.tranair.dispatch.JobFactory;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.MessageGenerator;
import com.tallemex.tranair.dispatch.MessageInterpreter;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.Middleware;
import com.tallemex.tranair.dispatch.MiddlewareState;
import com.tallemex.tranair.dispatch.SelectedJobs;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.dispatch.ZoneInfo;
import com.tallemex.tranair.ui.ChatDialog;
import com.tallemex.tranair.ui.ChatDialog_MembersInjector;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.ChatFragment_MembersInjector;
import com.tallemex.tranair.ui.JobOfferDialog;
import com.tallemex.tranair.ui.JobOfferDialog_MembersInjector;
import com.tallemex.tranair.ui.JobOfferFragment;
import com.tallemex.tranair.ui.JobOfferFragment_MembersInjector;
import com.tallemex.tranair.ui.RatingDialog;
import com.tallemex.tranair.ui.RatingDialog_MembersInjector;
import com.tallemex.tranair.ui.RatingFragment;
import com.tallemex.tranair.ui.RatingFragment_MembersInjector;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.TranAirActivity_MembersInjector;
import com.tallemex.tranair.ui.fakebar.DispatchStatusView;
import com.tallemex.tranair.ui.fakebar.DispatchStatusView_MembersInjector;
import com.tallemex.tranair.ui.map.ClearButtonsFragment;
import com.tallemex.tranair.ui.map.ClearButtonsFragment_MembersInjector;
import com.tallemex.tranair.ui.map.CustomMapFragment;
import com.tallemex.tranair.ui.map.CustomMapFragment_MembersInjector;
import com.tallemex.tranair.ui.map.JobButtonsFragment;
import com.tallemex.tranair.ui.map.JobButtonsFragment_MembersInjector;
import com.tallemex.tranair.ui.map.JobListView;
import com.tallemex.tranair.ui.map.JobListView_MembersInjector;
import com.tallemex.tranair.ui.map.LogOffDialog;
import com.tallemex.tranair.ui.map.LogOffDialog_MembersInjector;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.map.MapActivity_MembersInjector;
import com.tallemex.tranair.ui.map.SoftMeterDisplayFragment;
import com.tallemex.tranair.ui.map.SoftMeterDisplayFragment_MembersInjector;
import com.tallemex.tranair.ui.map.VehicleStatusFragment;
import com.tallemex.tranair.ui.map.VehicleStatusFragment_MembersInjector;
import com.tallemex.tranair.ui.map.ZonesDialog;
import com.tallemex.tranair.ui.map.ZonesDialog_MembersInjector;
import com.tallemex.tranair.ui.payment.DialogReceipt;
import com.tallemex.tranair.ui.payment.OpenEdgeCurrentDeviceInfoDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeErrorDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeErrorDialog_MembersInjector;
import com.tallemex.tranair.ui.payment.OpenEdgeInstallDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeInstallDialog_MembersInjector;
import com.tallemex.tranair.ui.payment.OpenEdgeNoDeviceDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeNoDeviceDialog_MembersInjector;
import com.tallemex.tranair.ui.payment.OpenEdgePermissionDialog;
import com.tallemex.tranair.ui.payment.PaymentActivity;
import com.tallemex.tranair.ui.payment.PaymentActivity_MembersInjector;
import com.tallemex.tranair.ui.payment.PaymentTypeDialog;
import com.tallemex.tranair.ui.payment.PaymentTypeDialog_MembersInjector;
import com.tallemex.tranair.ui.settings.SettingsActivity;
import com.tallemex.tranair.ui.settings.SettingsActivity_MembersInjector;
import com.tallemex.tranair.ui.start.ConfigFragment;
import com.tallemex.tranair.ui.start.ConfigFragment_MembersInjector;
import com.tallemex.tranair.ui.start.DialogAskKioskMode;
import com.tallemex.tranair.ui.start.DialogAskKioskMode_MembersInjector;
import com.tallemex.tranair.ui.start.DialogAskUpdate;
import com.tallemex.tranair.ui.start.DialogAskUpdate_MembersInjector;
import com.tallemex.tranair.ui.start.DialogConfigError;
import com.tallemex.tranair.ui.start.DialogConfigError_MembersInjector;
import com.tallemex.tranair.ui.start.DialogPassword;
import com.tallemex.tranair.ui.start.DialogPassword_MembersInjector;
import com.tallemex.tranair.ui.start.DialogRunDpm;
import com.tallemex.tranair.ui.start.DialogRunDpm_MembersInjector;
import com.tallemex.tranair.ui.start.DialogUpdate;
import com.tallemex.tranair.ui.start.DialogUpdate_MembersInjector;
import com.tallemex.tranair.ui.start.Requirement;
import com.tallemex.tranair.ui.start.StartActivity;
import com.tallemex.tranair.ui.start.StartActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Provider;
/**
 * Written by hand in the form Dagger 2.16 generates, since the tree already holds the generated
 * member injectors and no annotation processor runs over it. Each @AppScope binding is made once.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Every provider in initialize calls into this module. It is assigned once in the constructor
   * from the Builder, which has already rejected null.
   */
  private final AppModule appModule;
  /**
   * Each Provider field holds a DoubleCheck wrapper assigned in initialize. The first get runs the
   * wrapped provider under a lock and stores the result, and each later get returns that same
   * object, so each binding is created at most once per component.
   */
  private Provider<Executor> executor;
  private Provider<EventBus<Exception>> exceptionBus;
  private Provider<StickyEventBus<EventWrapper<Location>>> stickyLocationBus;
  private Provider<EventBus<EventWrapper<Location>>> locationBus;
  private Provider<EventBus<OdometerReading>> odometerBus;
  private Provider<EventBus<MiddlewareState>> middlewareStateBus;
  private Provider<EventBus<VehicleStatus>> vehicleStatusBus;
  private Provider<EventBus<JobStatusEvent>> jobStatusBus;
  private Provider<EventBus<MeterDisplayEvent>> meterDisplayBus;
  private Provider<EventBus<JobUpdateEvent>> jobUpdateBus;
  private Provider<EventBus<SoftMeterUpdateMeterEvent>> softMeterUpdateBus;
  private Provider<EventBus<WaitTimeUpdateEvent>> waitTimeUpdateBus;
  private Provider<EventBus<List<ZoneInfo>>> zoneInfoBus;
  private Provider<EventBus<SelectedJobs>> selectedJobBus;
  private Provider<EventBus<Driver>> driverBus;
  private Provider<EventBus<String>> bookBus;
  private Provider<Sounds> sounds;
  private Provider<Dispatch> dispatch;
  private Provider<SoftMeterFactory> softMeterFactory;
  private Provider<WaitTimeFactory> waitTimeFactory;
  private Provider<JobFactory> jobFactory;
  private Provider<JobDeserializer> jobDeserializer;
  private Provider<ObjectMapper> objectMapper;
  private Provider<AppSettings> appSettings;
  private Provider<LanguageSettings> languageSettings;
  private Provider<DeviceSettings> deviceSettings;
  private Provider<LocationPump> locationPump;
  private Provider<GpsUpdater> gpsUpdater;
  private Provider<HttpClient> httpClient;
  private Provider<LogSender> logSender;
  private Provider<ChatHistory> chatHistory;
  private Provider<List<Requirement>> requirements;
  private Provider<DeviceManager> deviceManager;
  private Provider<GpsOdometer> gpsOdometer;

  /**
   * Only the Builder calls this. The module is stored before initialize so that the providers can
   * find it when they run; no module method is called here, because initialize only wraps
   * providers.
   */
  private DaggerAppComponent(Builder builder) {
    this.appModule = builder.appModule;
    initialize();
  }

  /**
   * The constructor is private, so this is how a component is created; the caller must pass an
   * AppModule before calling build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each anonymous provider reads the component's provider fields only when its get runs, which
   * happens after initialize has assigned them all. So the assignment order here does not set the
   * creation order, but a get made inside this method would find later fields still null.
   */
  private void initialize() {
    this.executor = DoubleCheck.provider(new Provider<Executor>() {
      @Override
      public Executor get() {
        // Every bus below is built from this executor: each bus provider calls executor.get(), so
        // all buses from this component receive the one executor instance returned here.
        return appModule.provideMainThreadExecutor();
      }
    });
    this.exceptionBus = DoubleCheck.provider(new Provider<EventBus<Exception>>() {
      @Override
      public EventBus<Exception> get() {
        // Needs only the executor; unlike the other buses, it is given no exception bus.
        return appModule.provideExceptionBus(executor.get());
      }
    });
    this.stickyLocationBus = DoubleCheck.provider(new Provider<StickyEventBus<EventWrapper<Location>>>() {
      @Override
      public StickyEventBus<EventWrapper<Location>> get() {
        // Built from the same executor and exception bus as the other buses; locationBus and
        // locationPump are the only providers that use it directly.
        return appModule.provideStickyLocationBus(executor.get(), exceptionBus.get());
      }
    });
    this.locationBus = DoubleCheck.provider(new Provider<EventBus<EventWrapper<Location>>>() {
      @Override
      public EventBus<EventWrapper<Location>> get() {
        // Built from the sticky bus, not from the executor, so every consumer of the plain
        // location bus gets whatever AppModule derives from that one sticky instance.
        return appModule.provideLocationBus(stickyLocationBus.get());
      }
    });
    this.odometerBus = DoubleCheck.provider(new Provider<EventBus<OdometerReading>>() {
      @Override
      public EventBus<OdometerReading> get() {
        // This bus and each bus provider after it take the same executor and exception bus. For
        // example, the first odometerBus.get() creates the executor and exceptionBus if no other
        // provider has done so yet, and later buses reuse both.
        return appModule.provideOdometerBus(executor.get(), exceptionBus.get());
      }
    });
    this.middlewareStateBus = DoubleCheck.provider(new Provider<EventBus<MiddlewareState>>() {
      @Override
      public EventBus<MiddlewareState> get() {
        return appModule.provideMiddlewareStateBus(executor.get(), exceptionBus.get());
      }
    });
    this.vehicleStatusBus = DoubleCheck.provider(new Provider<EventBus<VehicleStatus>>() {
      @Override
      public EventBus<VehicleStatus> get() {
        return appModule.provideVehicleStatusBus(executor.get(), exceptionBus.get());
      }
    });
    this.jobStatusBus = DoubleCheck.provider(new Provider<EventBus<JobStatusEvent>>() {
      @Override
      public EventBus<JobStatusEvent> get() {
        return appModule.provideJobStatusBus(executor.get(), exceptionBus.get());
      }
    });
    this.meterDisplayBus = DoubleCheck.provider(new Provider<EventBus<MeterDisplayEvent>>() {
      @Override
      public EventBus<MeterDisplayEvent> get() {
        return appModule.provideMeterDisplayUpdateBus(executor.get(), exceptionBus.get());
      }
    });
    this.jobUpdateBus = DoubleCheck.provider(new Provider<EventBus<JobUpdateEvent>>() {
      @Override
      public EventBus<JobUpdateEvent> get() {
        return appModule.provideJobUpdateBus(executor.get(), exceptionBus.get());
      }
    });
    this.softMeterUpdateBus = DoubleCheck.provider(new Provider<EventBus<SoftMeterUpdateMeterEvent>>() {
      @Override
      public EventBus<SoftMeterUpdateMeterEvent> get() {
        return appModule.provideSoftMeterUpdateBus(executor.get(), exceptionBus.get());
      }
    });
    this.waitTimeUpdateBus = DoubleCheck.provider(new Provider<EventBus<WaitTimeUpdateEvent>>() {
      @Override
      public EventBus<WaitTimeUpdateEvent> get() {
        return appModule.provideWaitTimeUpdateBus(executor.get(), exceptionBus.get());
      }
    });
    this.zoneInfoBus = DoubleCheck.provider(new Provider<EventBus<List<ZoneInfo>>>() {
      @Override
      public EventBus<List<ZoneInfo>> get() {
        return appModule.provideZoneInfoBus(executor.get(), exceptionBus.get());
      }
    });
    this.selectedJobBus = DoubleCheck.provider(new Provider<EventBus<SelectedJobs>>() {
      @Override
      public EventBus<SelectedJobs> get() {
        return appModule.provideSelectedJobBus(executor.get(), exceptionBus.get());
      }
    });
    this.driverBus = DoubleCheck.provider(new Provider<EventBus<Driver>>() {
      @Override
      public EventBus<Driver> get() {
        return appModule.provideDriverBus(executor.get(), exceptionBus.get());
      }
    });
    this.bookBus = DoubleCheck.provider(new Provider<EventBus<String>>() {
      @Override
      public EventBus<String> get() {
        return appModule.provideBookBus(executor.get(), exceptionBus.get());
      }
    });
    this.sounds = DoubleCheck.provider(new Provider<Sounds>() {
      @Override
      public Sounds get() {
        // provideApplicationContext is not wrapped in a provider, so it is called again for each
        // first creation that needs a context, here and in the providers below.
        return appModule.provideSounds(appModule.provideApplicationContext());
      }
    });
    this.dispatch = DoubleCheck.provider(new Provider<Dispatch>() {
      @Override
      public Dispatch get() {
        // Worked trace of a first get: dispatch.get() creates middlewareStateBus,
        // vehicleStatusBus, jobStatusBus, driverBus and sounds, and each bus first pulls the
        // shared executor and exceptionBus. A second dispatch.get() returns the cached Dispatch
        // and builds nothing.
        return appModule.provideDispatch(middlewareStateBus.get(), vehicleStatusBus.get(), jobStatusBus.get(), driverBus.get(), sounds.get());
      }
    });
    this.softMeterFactory = DoubleCheck.provider(new Provider<SoftMeterFactory>() {
      @Override
      public SoftMeterFactory get() {
        // Needs both locationBus and dispatch, so the first get here may create the sticky
        // location bus and the whole Dispatch chain before the factory itself.
        return appModule.provideSoftMeterFactory(locationBus.get(), dispatch.get(), jobStatusBus.get(), appModule.provideApplicationContext(), softMeterUpdateBus.get(), meterDisplayBus.get());
      }
    });
    this.waitTimeFactory = DoubleCheck.provider(new Provider<WaitTimeFactory>() {
      @Override
      public WaitTimeFactory get() {
        return appModule.provideWaitTimeFactory(dispatch.get(), jobStatusBus.get(), appModule.provideApplicationContext(), waitTimeUpdateBus.get(), meterDisplayBus.get());
      }
    });
    this.jobFactory = DoubleCheck.provider(new Provider<JobFactory>() {
      @Override
      public JobFactory get() {
        // The jobStatusBus and jobUpdateBus passed here are the same instances given to
        // JobListView, RatingFragment, JobOfferFragment and the other job screens, because all of
        // them come from one scoped provider.
        return appModule.provideJobFactory(jobStatusBus.get(), jobUpdateBus.get(), softMeterFactory.get(), waitTimeFactory.get());
      }
    });
    this.jobDeserializer = DoubleCheck.provider(new Provider<JobDeserializer>() {
      @Override
      public JobDeserializer get() {
        return appModule.provideJobDeserializer(jobFactory.get());
      }
    });
    this.objectMapper = DoubleCheck.provider(new Provider<ObjectMapper>() {
      @Override
      public ObjectMapper get() {
        // The mapper depends on the job deserializer, so creating it also creates jobFactory, both
        // meter factories and Dispatch.
        return appModule.provideObjectMapper(jobDeserializer.get());
      }
    });
    this.appSettings = DoubleCheck.provider(new Provider<AppSettings>() {
      @Override
      public AppSettings get() {
        // AppSettings needs the ObjectMapper. So the first appSettings.get() pulls objectMapper,
        // then jobDeserializer, jobFactory, softMeterFactory and waitTimeFactory, then dispatch
        // and most buses. A screen that injects only settings still sets off that whole chain on
        // first use.
        return appModule.provideAppSettings(appModule.provideApplicationContext(), objectMapper.get());
      }
    });
    this.languageSettings = DoubleCheck.provider(new Provider<LanguageSettings>() {
      @Override
      public LanguageSettings get() {
        return appModule.provideLanguageSettings(appModule.provideApplicationContext());
      }
    });
    this.deviceSettings = DoubleCheck.provider(new Provider<DeviceSettings>() {
      @Override
      public DeviceSettings get() {
        return appModule.provideDeviceSettings(appModule.provideApplicationContext());
      }
    });
    this.locationPump = DoubleCheck.provider(new Provider<LocationPump>() {
      @Override
      public LocationPump get() {
        // Receives the sticky bus itself, not the derived locationBus.
        return appModule.provideLocationPump(appModule.provideApplicationContext(), stickyLocationBus.get());
      }
    });
    this.gpsUpdater = DoubleCheck.provider(new Provider<GpsUpdater>() {
      @Override
      public GpsUpdater get() {
        // Depends on appSettings, so building the GPS updater also runs the appSettings chain
        // traced above if it has not run yet.
        return appModule.provideGpsUpdater(locationBus.get(), vehicleStatusBus.get(), jobStatusBus.get(), dispatch.get(), appSettings.get());
      }
    });
    this.httpClient = DoubleCheck.provider(new Provider<HttpClient>() {
      @Override
      public HttpClient get() {
        // Has no dependencies; one client is shared by LogSender, ConfigFragment, DialogUpdate,
        // PaymentActivity and PaymentTypeDialog.
        return appModule.provideHttpClient();
      }
    });
    this.logSender = DoubleCheck.provider(new Provider<LogSender>() {
      @Override
      public LogSender get() {
        return appModule.provideLogSender(appSettings.get(), httpClient.get(), appModule.provideApplicationContext());
      }
    });
    this.chatHistory = DoubleCheck.provider(new Provider<ChatHistory>() {
      @Override
      public ChatHistory get() {
        // Scoped app-wide, so the chat screens, StartActivity, and each service component's
        // interpreter and generator all receive one history.
        return appModule.provideChatHistory(sounds.get());
      }
    });
    this.requirements = DoubleCheck.provider(new Provider<List<Requirement>>() {
      @Override
      public List<Requirement> get() {
        // The list is created once and every StartActivity receives the same List instance, so a
        // change one makes to it is seen by the next.
        return appModule.provideRequirementsList(appSettings.get(), languageSettings.get());
      }
    });
    this.deviceManager = DoubleCheck.provider(new Provider<DeviceManager>() {
      @Override
      public DeviceManager get() {
        // Hands the component itself to DeviceManager, which gives it access to this component's
        // public methods such as inject(GpsOdometer) and newServiceComponent.
        return appModule.provideDeviceManager(deviceSettings.get(), appModule.provideApplicationContext(), DaggerAppComponent.this);
      }
    });
    this.gpsOdometer = DoubleCheck.provider(new Provider<GpsOdometer>() {
      @Override
      public GpsOdometer get() {
        // This scoped GpsOdometer, built through the module, is the one given to App and
        // StartActivity; inject(GpsOdometer) fills in whatever instance the caller passes instead.
        return appModule.provideGpsOdometer(locationBus.get(), odometerBus.get(), appSettings.get());
      }
    });
  }

  @Override
  public ServiceComponent newServiceComponent() {
    // Nothing is cached here. The child's constructor only wraps providers, and its objects are
    // created on its first inject.
    return new ServiceComponentImpl();
  }

  @Override
  public void inject(App app) {
    // Each public inject passes its target to a private method that sets the fields and returns
    // the instance; the returned value is discarded here.
    injectApp(app);
  }

  @Override
  public void inject(GpsOdometer odometer) {
    injectGpsOdometer(odometer);
  }

  @Override
  public void inject(BootReceiver bootReceiver) {
    injectBootReceiver(bootReceiver);
  }

  @Override
  public void inject(PaymentActivity activity) {
    injectPaymentActivity(activity);
  }

  @Override
  public void inject(DialogRunDpm dialogRunDpm) {
    injectDialogRunDpm(dialogRunDpm);
  }

  @Override
  public void inject(ConfigFragment configFragment) {
    injectConfigFragment(configFragment);
  }

  @Override
  public void inject(DialogUpdate dialogUpdate) {
    injectDialogUpdate(dialogUpdate);
  }

  @Override
  public void inject(DialogAskUpdate dialogAskUpdate) {
    injectDialogAskUpdate(dialogAskUpdate);
  }

  @Override
  public void inject(StartActivity startActivity) {
    injectStartActivity(startActivity);
  }

  @Override
  public void inject(DialogConfigError dialogConfigError) {
    injectDialogConfigError(dialogConfigError);
  }

  @Override
  public void inject(DialogPassword dialogPassword) {
    injectDialogPassword(dialogPassword);
  }

  @Override
  public void inject(OpenEdgeErrorDialog openEdgeDeviceErrorDialog) {
    injectOpenEdgeErrorDialog(openEdgeDeviceErrorDialog);
  }

  @Override
  public void inject(OpenEdgeInstallDialog openEdgeDeviceInstallDialog) {
    injectOpenEdgeInstallDialog(openEdgeDeviceInstallDialog);
  }

  @Override
  public void inject(OpenEdgeCurrentDeviceInfoDialog openEdgeCurrentDeviceInfoDialog) {
    injectOpenEdgeCurrentDeviceInfoDialog(openEdgeCurrentDeviceInfoDialog);
  }

  @Override
  public void inject(MapActivity activity) {
    injectMapActivity(activity);
  }

  @Override
  public void inject(ClearButtonsFragment fragment) {
    injectClearButtonsFragment(fragment);
  }

  @Override
  public void inject(JobButtonsFragment fragment) {
    injectJobButtonsFragment(fragment);
  }

  @Override
  public void inject(CustomMapFragment fragment) {
    injectCustomMapFragment(fragment);
  }

  @Override
  public void inject(DispatchStatusView statusView) {
    injectDispatchStatusView(statusView);
  }

  @Override
  public void inject(JobListView jobListView) {
    injectJobListView(jobListView);
  }

  /**
   * Java picks the overload by the argument's static type, so a subclass such as MapActivity
   * passed as a TranAirActivity lands here and gets only the superclass fields.
   */
  @Override
  public void inject(TranAirActivity mapActivity) {
    injectTranAirActivity(mapActivity);
  }

  @Override
  public void inject(VehicleStatusFragment vehicleStatusFragment) {
    injectVehicleStatusFragment(vehicleStatusFragment);
  }

  @Override
  public void inject(RatingFragment ratingsFragment) {
    injectRatingFragment(ratingsFragment);
  }

  @Override
  public void inject(RatingDialog ratingDialog) {
    injectRatingDialog(ratingDialog);
  }

  @Override
  public void inject(DialogReceipt dialogReceipt) {
    injectDialogReceipt(dialogReceipt);
  }

  @Override
  public void inject(ChatFragment chatFragment) {
    injectChatFragment(chatFragment);
  }

  @Override
  public void inject(ChatDialog chatDialog) {
    injectChatDialog(chatDialog);
  }

  @Override
  public void inject(SettingsActivity activity) {
    injectSettingsActivity(activity);
  }

  @Override
  public void inject(SoftMeterDisplayFragment jobOfferFragment) {
    injectSoftMeterDisplayFragment(jobOfferFragment);
  }

  @Override
  public void inject(ZonesDialog zonesDialog) {
    injectZonesDialog(zonesDialog);
  }

  @Override
  public void inject(JobOfferFragment jobOfferFragment) {
    injectJobOfferFragment(jobOfferFragment);
  }

  @Override
  public void inject(JobOfferDialog jobOfferDialog) {
    injectJobOfferDialog(jobOfferDialog);
  }

  @Override
  public void inject(DialogAskKioskMode dialogAskKioskMode) {
    injectDialogAskKioskMode(dialogAskKioskMode);
  }

  @Override
  public void inject(OpenEdgePermissionDialog loginDialog) {
    injectOpenEdgePermissionDialog(loginDialog);
  }

  @Override
  public void inject(OpenEdgeNoDeviceDialog dialog) {
    injectOpenEdgeNoDeviceDialog(dialog);
  }

  @Override
  public void inject(LogOffDialog dialog) {
    injectLogOffDialog(dialog);
  }

  @Override
  public void inject(PaymentTypeDialog dialog) {
    injectPaymentTypeDialog(dialog);
  }

  /**
   * Creating the odometer pulls locationBus, odometerBus and appSettings, so injecting the App
   * also runs the appSettings chain.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectMExceptionBus(instance, exceptionBus.get());
    App_MembersInjector.injectMOdometer(instance, gpsOdometer.get());
    return instance;
  }

  /**
   * Only sets the three fields on the given instance; it does not go through provideGpsOdometer
   * and does not touch the scoped gpsOdometer.
   */
  private GpsOdometer injectGpsOdometer(GpsOdometer instance) {
    GpsOdometer_MembersInjector.injectMSettings(instance, appSettings.get());
    GpsOdometer_MembersInjector.injectMLocationBus(instance, locationBus.get());
    GpsOdometer_MembersInjector.injectMOdometerBus(instance, odometerBus.get());
    return instance;
  }

  private BootReceiver injectBootReceiver(BootReceiver instance) {
    BootReceiver_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  /**
   * Fields declared on TranAirActivity are set first, then PaymentActivity's own. dispatch.get()
   * and appSettings.get() are called for both sets and return the same scoped objects each time.
   */
  private PaymentActivity injectPaymentActivity(PaymentActivity instance) {
    TranAirActivity_MembersInjector.injectMSettings(instance, appSettings.get());
    TranAirActivity_MembersInjector.injectMLanguageSettings(instance, languageSettings.get());
    TranAirActivity_MembersInjector.injectMLogSender(instance, logSender.get());
    TranAirActivity_MembersInjector.injectMDispatch(instance, dispatch.get());
    TranAirActivity_MembersInjector.injectMDriverBus(instance, driverBus.get());
    PaymentActivity_MembersInjector.injectMDispatch(instance, dispatch.get());
    PaymentActivity_MembersInjector.injectMJobUpdateBus(instance, jobUpdateBus.get());
    PaymentActivity_MembersInjector.injectMAppSettings(instance, appSettings.get());
    PaymentActivity_MembersInjector.injectMMapper(instance, objectMapper.get());
    PaymentActivity_MembersInjector.injectMClient(instance, httpClient.get());
    return instance;
  }

  private DialogRunDpm injectDialogRunDpm(DialogRunDpm instance) {
    DialogRunDpm_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  /**
   * Receives the mapper and HTTP client along with settings; fetching objectMapper here runs the
   * job chain if nothing has run it before.
   */
  private ConfigFragment injectConfigFragment(ConfigFragment instance) {
    ConfigFragment_MembersInjector.injectMSettings(instance, appSettings.get());
    ConfigFragment_MembersInjector.injectMMapper(instance, objectMapper.get());
    ConfigFragment_MembersInjector.injectMClient(instance, httpClient.get());
    return instance;
  }

  /**
   * Gets the shared HTTP client and settings.
   */
  private DialogUpdate injectDialogUpdate(DialogUpdate instance) {
    DialogUpdate_MembersInjector.injectMHttpClient(instance, httpClient.get());
    DialogUpdate_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  private DialogAskUpdate injectDialogAskUpdate(DialogAskUpdate instance) {
    DialogAskUpdate_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  /**
   * As with PaymentActivity, the superclass fields come first. Settings, language settings and
   * dispatch go to both the superclass and StartActivity injectors, each time as the same scoped
   * instance.
   */
  private StartActivity injectStartActivity(StartActivity instance) {
    TranAirActivity_MembersInjector.injectMSettings(instance, appSettings.get());
    TranAirActivity_MembersInjector.injectMLanguageSettings(instance, languageSettings.get());
    TranAirActivity_MembersInjector.injectMLogSender(instance, logSender.get());
    TranAirActivity_MembersInjector.injectMDispatch(instance, dispatch.get());
    TranAirActivity_MembersInjector.injectMDriverBus(instance, driverBus.get());
    StartActivity_MembersInjector.injectMSettings(instance, appSettings.get());
    StartActivity_MembersInjector.injectMLanguageSettings(instance, languageSettings.get());
    StartActivity_MembersInjector.injectMDispatch(instance, dispatch.get());
    StartActivity_MembersInjector.injectMChatHistory(instance, chatHistory.get());
    StartActivity_MembersInjector.injectMVehicleStatusBus(instance, vehicleStatusBus.get());
    StartActivity_MembersInjector.injectMRequirements(instance, requirements.get());
    // The odometer and odometer bus are the same instances App and MapActivity hold.
    StartActivity_MembersInjector.injectMGpsOdometer(instance, gpsOdometer.get());
    StartActivity_MembersInjector.injectMOdometerBus(instance, odometerBus.get());
    return instance;
  }

  private DialogConfigError injectDialogConfigError(DialogConfigError instance) {
    DialogConfigError_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  private DialogPassword injectDialogPassword(DialogPassword instance) {
    DialogPassword_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  private OpenEdgeErrorDialog injectOpenEdgeErrorDialog(OpenEdgeErrorDialog instance) {
    OpenEdgeErrorDialog_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  private OpenEdgeInstallDialog injectOpenEdgeInstallDialog(OpenEdgeInstallDialog instance) {
    OpenEdgeInstallDialog_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  /**
   * This type has no injected fields, so nothing is set and the instance is returned as is.
   */
  private OpenEdgeCurrentDeviceInfoDialog injectOpenEdgeCurrentDeviceInfoDialog(OpenEdgeCurrentDeviceInfoDialog instance) {
    return instance;
  }

  /**
   * Adds the vehicle status, book and odometer buses to the shared TranAirActivity fields; bookBus
   * also goes to the interpreter in each service component.
   */
  private MapActivity injectMapActivity(MapActivity instance) {
    TranAirActivity_MembersInjector.injectMSettings(instance, appSettings.get());
    TranAirActivity_MembersInjector.injectMLanguageSettings(instance, languageSettings.get());
    TranAirActivity_MembersInjector.injectMLogSender(instance, logSender.get());
    TranAirActivity_MembersInjector.injectMDispatch(instance, dispatch.get());
    TranAirActivity_MembersInjector.injectMDriverBus(instance, driverBus.get());
    MapActivity_MembersInjector.injectMVehicleStatusBus(instance, vehicleStatusBus.get());
    MapActivity_MembersInjector.injectMBookBus(instance, bookBus.get());
    MapActivity_MembersInjector.injectMDispatch(instance, dispatch.get());
    MapActivity_MembersInjector.injectMAppSettings(instance, appSettings.get());
    MapActivity_MembersInjector.injectMOdometerBus(instance, odometerBus.get());
    return instance;
  }

  /**
   * Reads the derived locationBus, not the sticky one.
   */
  private ClearButtonsFragment injectClearButtonsFragment(ClearButtonsFragment instance) {
    ClearButtonsFragment_MembersInjector.injectMDispatch(instance, dispatch.get());
    ClearButtonsFragment_MembersInjector.injectMVehicleStatusBus(instance, vehicleStatusBus.get());
    ClearButtonsFragment_MembersInjector.injectMLocationBus(instance, locationBus.get());
    ClearButtonsFragment_MembersInjector.injectMLanguageSettings(instance, languageSettings.get());
    ClearButtonsFragment_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  /**
   * The selectedJobBus here is shared with CustomMapFragment, JobListView and
   * SoftMeterDisplayFragment.
   */
  private JobButtonsFragment injectJobButtonsFragment(JobButtonsFragment instance) {
    JobButtonsFragment_MembersInjector.injectMDispatch(instance, dispatch.get());
    JobButtonsFragment_MembersInjector.injectMSelectedJobBus(instance, selectedJobBus.get());
    JobButtonsFragment_MembersInjector.injectMAppSettings(instance, appSettings.get());
    JobButtonsFragment_MembersInjector.injectMJobStatusBus(instance, jobStatusBus.get());
    JobButtonsFragment_MembersInjector.injectMLocationBus(instance, locationBus.get());
    JobButtonsFragment_MembersInjector.injectMLanguageSettings(instance, languageSettings.get());
    return instance;
  }

  private CustomMapFragment injectCustomMapFragment(CustomMapFragment instance) {
    CustomMapFragment_MembersInjector.injectMLocationBus(instance, locationBus.get());
    CustomMapFragment_MembersInjector.injectMSelectedJobBus(instance, selectedJobBus.get());
    CustomMapFragment_MembersInjector.injectMJobStatusBus(instance, jobStatusBus.get());
    return instance;
  }

  /**
   * A view, not an activity or fragment, and it receives only the middleware state bus, the same
   * bus that each service component's Middleware is built with.
   */
  private DispatchStatusView injectDispatchStatusView(DispatchStatusView instance) {
    DispatchStatusView_MembersInjector.injectMMiddlewareStateBus(instance, middlewareStateBus.get());
    return instance;
  }

  /**
   * Injected with dispatch and all three job buses: status, update and selection.
   */
  private JobListView injectJobListView(JobListView instance) {
    JobListView_MembersInjector.injectMDispatch(instance, dispatch.get());
    JobListView_MembersInjector.injectMJobStatusBus(instance, jobStatusBus.get());
    JobListView_MembersInjector.injectMJobUpdateBus(instance, jobUpdateBus.get());
    JobListView_MembersInjector.injectMSelectedJobBus(instance, selectedJobBus.get());
    return instance;
  }

  /**
   * Sets only the fields declared on TranAirActivity; the subclass methods above repeat these five
   * calls before setting their own fields.
   */
  private TranAirActivity injectTranAirActivity(TranAirActivity instance) {
    TranAirActivity_MembersInjector.injectMSettings(instance, appSettings.get());
    TranAirActivity_MembersInjector.injectMLanguageSettings(instance, languageSettings.get());
    TranAirActivity_MembersInjector.injectMLogSender(instance, logSender.get());
    TranAirActivity_MembersInjector.injectMDispatch(instance, dispatch.get());
    TranAirActivity_MembersInjector.injectMDriverBus(instance, driverBus.get());
    return instance;
  }

  private VehicleStatusFragment injectVehicleStatusFragment(VehicleStatusFragment instance) {
    VehicleStatusFragment_MembersInjector.injectMVehicleStatusBus(instance, vehicleStatusBus.get());
    return instance;
  }

  private RatingFragment injectRatingFragment(RatingFragment instance) {
    RatingFragment_MembersInjector.injectMDispatch(instance, dispatch.get());
    RatingFragment_MembersInjector.injectMJobStatusBus(instance, jobStatusBus.get());
    return instance;
  }

  private RatingDialog injectRatingDialog(RatingDialog instance) {
    RatingDialog_MembersInjector.injectMDispatch(instance, dispatch.get());
    return instance;
  }

  /**
   * Nothing to set, as with the other empty inject methods.
   */
  private DialogReceipt injectDialogReceipt(DialogReceipt instance) {
    return instance;
  }

  /**
   * ChatFragment and ChatDialog receive the same scoped ChatHistory.
   */
  private ChatFragment injectChatFragment(ChatFragment instance) {
    ChatFragment_MembersInjector.injectMChatHistory(instance, chatHistory.get());
    return instance;
  }

  private ChatDialog injectChatDialog(ChatDialog instance) {
    ChatDialog_MembersInjector.injectMSettings(instance, appSettings.get());
    ChatDialog_MembersInjector.injectMHistory(instance, chatHistory.get());
    ChatDialog_MembersInjector.injectMDispatch(instance, dispatch.get());
    return instance;
  }

  /**
   * The only target given deviceSettings, which DeviceManager is also built from.
   */
  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    TranAirActivity_MembersInjector.injectMSettings(instance, appSettings.get());
    TranAirActivity_MembersInjector.injectMLanguageSettings(instance, languageSettings.get());
    TranAirActivity_MembersInjector.injectMLogSender(instance, logSender.get());
    TranAirActivity_MembersInjector.injectMDispatch(instance, dispatch.get());
    TranAirActivity_MembersInjector.injectMDriverBus(instance, driverBus.get());
    SettingsActivity_MembersInjector.injectMAppSettings(instance, appSettings.get());
    SettingsActivity_MembersInjector.injectMDeviceSettings(instance, deviceSettings.get());
    return instance;
  }

  /**
   * The softMeterUpdateBus and waitTimeUpdateBus here are the same instances passed to
   * softMeterFactory and waitTimeFactory, and meterDisplayBus is shared with both factories as
   * well.
   */
  private SoftMeterDisplayFragment injectSoftMeterDisplayFragment(SoftMeterDisplayFragment instance) {
    SoftMeterDisplayFragment_MembersInjector.injectMAppSettings(instance, appSettings.get());
    SoftMeterDisplayFragment_MembersInjector.injectMSoftMeterStatusBus(instance, softMeterUpdateBus.get());
    SoftMeterDisplayFragment_MembersInjector.injectMSelectedJobBus(instance, selectedJobBus.get());
    SoftMeterDisplayFragment_MembersInjector.injectMJobStatusBus(instance, jobStatusBus.get());
    SoftMeterDisplayFragment_MembersInjector.injectMMeterDisplayBus(instance, meterDisplayBus.get());
    SoftMeterDisplayFragment_MembersInjector.injectMWaitTimeStatusBus(instance, waitTimeUpdateBus.get());
    return instance;
  }

  /**
   * zoneInfoBus goes to ZonesDialog here and to the interpreter in each service component.
   */
  private ZonesDialog injectZonesDialog(ZonesDialog instance) {
    ZonesDialog_MembersInjector.injectMDispatch(instance, dispatch.get());
    ZonesDialog_MembersInjector.injectMZoneInfoBus(instance, zoneInfoBus.get());
    return instance;
  }

  private JobOfferFragment injectJobOfferFragment(JobOfferFragment instance) {
    JobOfferFragment_MembersInjector.injectMDispatch(instance, dispatch.get());
    JobOfferFragment_MembersInjector.injectMJobStatusBus(instance, jobStatusBus.get());
    return instance;
  }

  private JobOfferDialog injectJobOfferDialog(JobOfferDialog instance) {
    JobOfferDialog_MembersInjector.injectMDispatch(instance, dispatch.get());
    JobOfferDialog_MembersInjector.injectMJobStatusBus(instance, jobStatusBus.get());
    JobOfferDialog_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  private DialogAskKioskMode injectDialogAskKioskMode(DialogAskKioskMode instance) {
    DialogAskKioskMode_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  private OpenEdgePermissionDialog injectOpenEdgePermissionDialog(OpenEdgePermissionDialog instance) {
    return instance;
  }

  private OpenEdgeNoDeviceDialog injectOpenEdgeNoDeviceDialog(OpenEdgeNoDeviceDialog instance) {
    OpenEdgeNoDeviceDialog_MembersInjector.injectMSettings(instance, appSettings.get());
    return instance;
  }

  private LogOffDialog injectLogOffDialog(LogOffDialog instance) {
    LogOffDialog_MembersInjector.injectMDispatch(instance, dispatch.get());
    return instance;
  }

  /**
   * Gets the same mapper and client as PaymentActivity and ConfigFragment.
   */
  private PaymentTypeDialog injectPaymentTypeDialog(PaymentTypeDialog instance) {
    PaymentTypeDialog_MembersInjector.injectMDispatch(instance, dispatch.get());
    PaymentTypeDialog_MembersInjector.injectMSettings(instance, appSettings.get());
    PaymentTypeDialog_MembersInjector.injectMMapper(instance, objectMapper.get());
    PaymentTypeDialog_MembersInjector.injectMClient(instance, httpClient.get());
    return instance;
  }

  /**
   * Holds the one required module. A builder can build more than once, and each build gives a
   * separate component with its own cached objects over that same module.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      if (appModule == null) {
        // Each provider calls appModule, so a component without one would fail on its first get;
        // build refuses here instead.
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws NullPointerException for a null module, so build sees either a set
      // module or none.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * Each service start gets its own: a new interpreter, dispatch connection and generator.
   */
  private final class ServiceComponentImpl implements ServiceComponent {
    /**
     * Created with the child rather than passed in, so each service component has its own
     * ServiceModule.
     */
    private final ServiceModule serviceModule = new ServiceModule();
    private final Provider<MessageInterpreter> messageInterpreter;
    private final Provider<Middleware> middleware;
    private final Provider<MessageGenerator> messageGenerator;

    private ServiceComponentImpl() {
      // Takes only app-wide objects, which it reaches through the outer component's providers
      // because this is an inner class.
      this.messageInterpreter = DoubleCheck.provider(new Provider<MessageInterpreter>() {
        @Override
        public MessageInterpreter get() {
          return serviceModule.provideMessageInterpreter(dispatch.get(), objectMapper.get(), jobFactory.get(),
              logSender.get(), gpsUpdater.get(), chatHistory.get(), driverBus.get(), zoneInfoBus.get(),
              bookBus.get(), appSettings.get());
        }
      });
      this.middleware = DoubleCheck.provider(new Provider<Middleware>() {
        @Override
        public Middleware get() {
          // Scoped to this child: the interpreter is built once, and this Middleware is then
          // reused by messageGenerator.
          return serviceModule.provideMiddleware(middlewareStateBus.get(), messageInterpreter.get(), appSettings.get());
        }
      });
      this.messageGenerator = DoubleCheck.provider(new Provider<MessageGenerator>() {
        @Override
        public MessageGenerator get() {
          // Built with the same Middleware instance that MainService receives from this child.
          return serviceModule.provideMessageGenerator(middleware.get(), objectMapper.get(), chatHistory.get());
        }
      });
    }

    @Override
    public void inject(MainService mainService) {
      // Worked trace: middleware.get() creates the interpreter and then the Middleware, and
      // messageGenerator.get() reuses that Middleware. Dispatch, the location pump, the GPS
      // updater and the device manager come from app-wide providers, so a second service start
      // gets a new Middleware and generator but the same Dispatch.
      MainService_MembersInjector.injectMMiddleware(mainService, middleware.get());
      MainService_MembersInjector.injectMGenerator(mainService, messageGenerator.get());
      MainService_MembersInjector.injectMDispatch(mainService, dispatch.get());
      MainService_MembersInjector.injectMLocationPump(mainService, locationPump.get());
      MainService_MembersInjector.injectMGpsUpdater(mainService, gpsUpdater.get());
      MainService_MembersInjector.injectMDeviceManager(mainService, deviceManager.get());
    }
  }
}
