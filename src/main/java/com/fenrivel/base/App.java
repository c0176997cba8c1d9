/*
 * Runs once when the application process starts and sets up every process-wide service in a fixed
 * order. onCreate publishes the instance, prepares logging and AppConfig from resource values, and
 * copies identifiers and endpoints from the native library into the SessionData singleton. It then
 * starts push messaging, attribution, the support SDK, social login, notification channels,
 * analytics and ads, and logs two startup events. On Lollipop and newer the Retrofit base URL is
 * set directly. Older releases set it only when the asynchronous security-provider install reports
 * back.
 */
package com.fenrivel.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.multidex.MultiDexApplication;

import com.fenrivel.BuildConfig;
import com.fenrivel.R;

import ads.AdsSetup;

import com.fenrivel.base.attribution.Attribution;
import com.fenrivel.base.requests.api.RetrofitClient;
import com.fenrivel.base.analytics.Analytics;
import com.fenrivel.base.tracking.services.core.BaseInitializer;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import common.core.util.config.AppConfig;
import common.core.util.config.SessionData;
import common.core.util.device.CarrierInfo;
import logging.LogReader;

public class App extends MultiDexApplication implements LifecycleObserver {

    /**
     * Assigned in onCreate right after super.onCreate(), so it holds null until the application
     * object has been created.
     */
    public static App instance;

    static {
        // Runs when the class is first loaded, before any native method below can be called; if
        // the library cannot be found, loading throws UnsatisfiedLinkError and the class fails to
        // initialize.
        System.loadLibrary("flavourmodule");
    }

    /**
     * Each native getter is implemented in the library loaded above, and onCreate reads every one
     * of them once, either copying the value into SessionData or passing it straight to an SDK.
     */
    public native String getVivoxApi();

    public native String getVivoxDomain();

    public native String getVivoxIssuer();

    public native String getAdmobBannerId();

    public native String getAdmobInterstitialId();

    public native String[] getAdmobRewardedVideoContainerIds();

    public native String[] getAdmobRewardedVideoIds();

    public native String getSentryId();

    public native String getAttributionAppToken();

    public native String getTwitterConsumerKey();

    public native String getTwitterConsumerKeySecret();

    public native String getGoogleWebClientId();

    public native String getHelpshiftApiKey();

    public native String getHelpshiftDomain();

    public native String getHelpshiftAppId();

    public native String getDeltaDnaCollectionUrl();

    public native String getDeltaDnaEnvKey();

    public native String[] getEMIds();

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // LogReader is initialized first because the Firebase catch block and
        // installSecurityProvider report failures through LogReader.logException.
        LogReader.init(this);

        // init receives the application context before the four setters copy the load, API and
        // socket endpoints and the port from resources.
        AppConfig.instance.init(getApplicationContext());
        AppConfig.instance.setLoadUrl(getResources().getString(R.string.LOAD_URL));
        AppConfig.instance.setPort(getResources().getInteger(R.integer.PORT));
        AppConfig.instance.setApiUrl(getResources().getString(R.string.API_URL));
        AppConfig.instance.setSocketUrl(getResources().getString(R.string.SOCKET_URL));

        // Below Lollipop, the Retrofit base URL is set by installSecurityProvider once the provider
        // install has succeeded or failed, not here.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            RetrofitClient.INSTANCE.setBaseUrl(getResources().getString(R.string.API_URL));
        } else {
            installSecurityProvider();
        }

        // These values are copied only once, here, so code reading SessionData sees them only
        // after onCreate has run.
        SessionData.getInstance().setDeltaDnaCollectionUrl(getDeltaDnaCollectionUrl());
        SessionData.getInstance().setDeltaDnaEnvKey(getDeltaDnaEnvKey());
        SessionData.getInstance().setVivoxApi(getVivoxApi());
        SessionData.getInstance().setVivoxDomain(getVivoxDomain());
        SessionData.getInstance().setVivoxIssuer(getVivoxIssuer());
        SessionData.getInstance().setAttributionToken(getAttributionAppToken());

        SessionData.getInstance().setAdmobBannerId(getAdmobBannerId());
        SessionData.getInstance().setAdmobInterstitialId(getAdmobInterstitialId());
        SessionData.getInstance().setAdmobRewardedVideoContainerIds(getAdmobRewardedVideoContainerIds());
        SessionData.getInstance().setAdmobRewardedVideoIds(getAdmobRewardedVideoIds());
        SessionData.getInstance().setGoogleWebClientId(getGoogleWebClientId());
        SessionData.getInstance().setEmIds(getEMIds());

        SessionData.getInstance().setSentryId(getSentryId());

        // Firebase initialization and the token request share one try, so a failure in either is
        // logged and the rest of startup still runs.
        try {
            FirebaseApp.initializeApp(this);

            // The listener runs asynchronously after onCreate returns; if the request fails, the
            // stored push token is left unchanged.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    return;
                }

                // Store the FCM registration token
                AppConfig.instance.setPushToken(task.getResult());
            });
        } catch (Exception e) {
            LogReader.logException(this, e, false);
        }

        BaseInitializer.initialize(this);

        Attribution.Companion.getInstance().init(this);

        initHelpshift();
        initTwitter();
        createNotificationChannels();

        Analytics.init(this);
        AdsSetup.start(this);
        // Logged only after Analytics.init and AdsSetup.start, with the build's VERSION_CODE as
        // its single parameter.
        final Bundle params = new Bundle();
        params.putInt("version_code", BuildConfig.VERSION_CODE);
        Analytics.logEvent("app", params);

        // The same carrier name is sent under both the "value" and "name" keys.
        final CarrierInfo carrierInfo = new CarrierInfo(this);
        final Bundle carrierParams = new Bundle();
        carrierParams.putString("value", carrierInfo.getName());
        carrierParams.putString("name", carrierInfo.getName());
        Analytics.logEvent("carrier", carrierParams);
    }

    /**
     * Core.init with the Support instance must come before Core.install. Bad credentials throw
     * InstallException, which is logged here, and startup continues without support installed.
     */
    private void initHelpshift() {
        final InstallConfig supportConfig = new InstallConfig.Builder().build();
        Core.init(Support.getInstance());

        try {
            // Install Support
            Core.install(this, getHelpshiftApiKey(), getHelpshiftDomain(), getHelpshiftAppId(), supportConfig);
        } catch (InstallException e) {
            Log.e("Application", "invalid install credentials : ", e);
        }
    }

    /**
     * The consumer key and secret come from the native getters. The builder turns on debug mode
     * with a DEBUG-level logger before the config is passed to Twitter.initialize.
     */
    private void initTwitter() {
        final TwitterConfig.Builder config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getTwitterConsumerKey(),
                        getTwitterConsumerKeySecret()))
                .debug(true);
        Twitter.initialize(config.build());
    }

    /**
     * Channels pair ids and names by index. For example, two ids create two channels, each named
     * by the entry at the same position. NOTIFICATION_CHANNEL_NAMES must therefore be at least as
     * long as NOTIFICATION_CHANNEL_IDS, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void createNotificationChannels() {
        // Create channel to show notifications.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }

        final NotificationManager notificationManager = getSystemService(NotificationManager.class);

        final String[] channelIds = getResources().getStringArray(R.array.NOTIFICATION_CHANNEL_IDS);
        final String[] channelNames = getResources().getStringArray(R.array.NOTIFICATION_CHANNEL_NAMES);

        for (int i = 0; i < channelIds.length; i++) {
            final String id = channelIds[i];
            // Every channel uses low importance with sound, lights and vibration turned off.
            NotificationChannel channel = new NotificationChannel(id, channelNames[i], NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);
            // If the system returns no NotificationManager, the channels are built but never
            // registered.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Called only below Lollipop. The success and failure callbacks set the same base URL, and so
     * does the catch block if the call itself throws, so the URL is set on every outcome, though
     * only after the asynchronous result arrives.
     */
    private void installSecurityProvider() {
        try {
            // Try to install an updated security provider
            ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    Log.e("Application", "New security provider installed.");
                    RetrofitClient.INSTANCE.setBaseUrl(getResources().getString(R.string.API_URL));
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent intent) {
                    Log.e("Application", "New security provider install failed.");
                    RetrofitClient.INSTANCE.setBaseUrl(getResources().getString(R.string.API_URL));
                }
            });
        } catch (Exception e) {
            LogReader.logException(this, e, false);
            RetrofitClient.INSTANCE.setBaseUrl(getResources().getString(R.string.API_URL));
        }
    }

}
