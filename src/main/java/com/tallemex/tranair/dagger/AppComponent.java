/*
 * Declares the root Dagger graph, built from AppModule and scoped with AppScope, so each AppScope
 * binding is created once per component instance and shared by every class injected through it.
 * The inject methods let Android-created objects and other classes that Dagger does not construct
 * get their @Inject fields filled from that graph. newServiceComponent opens a child graph for the
 * service layer that can also use all of these shared singletons.
 */
package com.tallemex.tranair.dagger;

import com.tallemex.tranair.App;
import com.tallemex.tranair.BootReceiver;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.ui.ChatDialog;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.JobOfferDialog;
import com.tallemex.tranair.ui.JobOfferFragment;
import com.tallemex.tranair.ui.RatingDialog;
import com.tallemex.tranair.ui.RatingFragment;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.fakebar.DispatchStatusView;
import com.tallemex.tranair.ui.map.ClearButtonsFragment;
import com.tallemex.tranair.ui.map.CustomMapFragment;
import com.tallemex.tranair.ui.map.JobButtonsFragment;
import com.tallemex.tranair.ui.map.JobListView;
import com.tallemex.tranair.ui.map.LogOffDialog;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.map.SoftMeterDisplayFragment;
import com.tallemex.tranair.ui.map.VehicleStatusFragment;
import com.tallemex.tranair.ui.map.ZonesDialog;
import com.tallemex.tranair.ui.payment.DialogReceipt;
import com.tallemex.tranair.ui.payment.OpenEdgeCurrentDeviceInfoDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeErrorDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeInstallDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeNoDeviceDialog;
import com.tallemex.tranair.ui.payment.OpenEdgePermissionDialog;
import com.tallemex.tranair.ui.payment.PaymentActivity;
import com.tallemex.tranair.ui.payment.PaymentTypeDialog;
import com.tallemex.tranair.ui.settings.SettingsActivity;
import com.tallemex.tranair.ui.start.ConfigFragment;
import com.tallemex.tranair.ui.start.DialogAskKioskMode;
import com.tallemex.tranair.ui.start.DialogAskUpdate;
import com.tallemex.tranair.ui.start.DialogConfigError;
import com.tallemex.tranair.ui.start.DialogPassword;
import com.tallemex.tranair.ui.start.DialogRunDpm;
import com.tallemex.tranair.ui.start.DialogUpdate;
import com.tallemex.tranair.ui.start.StartActivity;

import dagger.Component;

/**
 * The AppScope annotation here must match the scope on AppModule's scoped provider methods, or
 * Dagger rejects the graph at compile time.
 */
@AppScope
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * The subcomponent gets ServiceModule's bindings and can use every binding of this component.
     * Each call builds a new child with its own ServiceScope instances.
     */
    ServiceComponent newServiceComponent();

    void inject(App app);

    /**
     * GpsOdometer also has a provider in AppModule. Only that provided instance is the AppScope
     * singleton; this method fills fields of an instance built elsewhere.
     */
    void inject(GpsOdometer odometer);

    void inject(BootReceiver bootReceiver);

    /**
     * Injection happens only when the target calls this method, so its fields stay null until
     * then.
     */
    void inject(PaymentActivity activity);

    void inject(DialogRunDpm dialogRunDpm);

    void inject(ConfigFragment configFragment);

    void inject(DialogUpdate dialogUpdate);

    void inject(DialogAskUpdate dialogAskUpdate);

    void inject(StartActivity startActivity);

    void inject(DialogConfigError dialogConfigError);

    void inject(DialogPassword dialogPassword);

    void inject(OpenEdgeErrorDialog openEdgeDeviceErrorDialog);

    void inject(OpenEdgeInstallDialog openEdgeDeviceInstallDialog);

    void inject(OpenEdgeCurrentDeviceInfoDialog openEdgeCurrentDeviceInfoDialog);

    void inject(MapActivity activity);

    void inject(ClearButtonsFragment fragment);

    void inject(JobButtonsFragment fragment);

    void inject(CustomMapFragment fragment);

    void inject(DispatchStatusView statusView);

    void inject(JobListView jobListView);

    void inject(TranAirActivity mapActivity);

    void inject(VehicleStatusFragment vehicleStatusFragment);

    void inject(RatingFragment ratingsFragment);

    void inject(RatingDialog ratingDialog);

    void inject(DialogReceipt dialogReceipt);

    void inject(ChatFragment chatFragment);

    void inject(ChatDialog chatDialog);

    void inject(SettingsActivity activity);

    /**
     * The parameter name is ignored by Dagger; the parameter type alone picks which members get
     * injected.
     */
    void inject(SoftMeterDisplayFragment jobOfferFragment);

    void inject(ZonesDialog zonesDialog);

    void inject(JobOfferFragment jobOfferFragment);

    void inject(JobOfferDialog jobOfferDialog);

    void inject(DialogAskKioskMode dialogAskKioskMode);

    void inject(OpenEdgePermissionDialog loginDialog);

    void inject(OpenEdgeNoDeviceDialog dialog);

    void inject(LogOffDialog dialog);

    void inject(PaymentTypeDialog dialog);

}
