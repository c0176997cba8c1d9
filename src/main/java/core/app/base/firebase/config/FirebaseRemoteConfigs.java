package core.app.base.firebase.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the Remote Config instance that the start-up chain set up, for the steps that read it later.
 */
public final class FirebaseRemoteConfigs {

    private static final FirebaseRemoteConfigs instance = new FirebaseRemoteConfigs();

    private FirebaseRemoteConfig remoteConfig;

    private FirebaseRemoteConfigs() {
    }

    public static FirebaseRemoteConfigs getInstance() {
        return instance;
    }

    public void setFirebaseConfig(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    /**
     * Null until setFirebaseConfig has run.
     */
    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
