package com.tallemex.tranair.config;

import android.content.Context;
import android.os.Build;

import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the report a unit sends to ask for its config: which unit and install it is, the config
 * it wants, and the app and device it runs on.
 */
public class ReportBuilder {
    private final Context mContext;
    private final AppSettings mSettings;

    public ReportBuilder(Context context, AppSettings settings) {
        mContext = context;
        mSettings = settings;
    }

    public String buildReport() {
        try {
            JSONObject report = new JSONObject();
            report.put("unitId", mSettings.getUnitId());
            report.put("installUuid", mSettings.getInstallUuid());
            report.put("configName", mSettings.getConfigName());
            report.put("package", mContext.getPackageName());
            report.put("version", BuildConfig.VERSION_NAME);
            report.put("versionCode", BuildConfig.VERSION_CODE);
            report.put("manufacturer", Build.MANUFACTURER);
            report.put("model", Build.MODEL);
            report.put("sdk", Build.VERSION.SDK_INT);
            report.put("release", Build.VERSION.RELEASE);
            return report.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
