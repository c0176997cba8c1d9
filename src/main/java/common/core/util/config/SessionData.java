/*
 * Holds values that live only as long as the process, in one shared instance: setters fill the
 * fields and later readers take them through the getters. Nothing is written to storage, so in a
 * new process every field is null again until its setter runs. isLoggedIn keeps no state of its
 * own and asks AppSettings on each call.
 */
package common.core.util.config;

import com.fenrivel.utils.helpers.AppSettings;

/**
 * Values held for this process only: the keys App reads from the native module at start.
 */
public class SessionData {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock. The class
     * still has the implicit public constructor, and an object made with new shares none of this
     * instance's values.
     */
    private static final SessionData instance = new SessionData();

    /**
     * Every field starts null and no getter supplies a default, so each reader must handle a value
     * that was never set.
     */
    private String deltaDnaCollectionUrl;
    private String deltaDnaEnvKey;
    private String vivoxApi;
    private String vivoxDomain;
    private String vivoxIssuer;
    private String attributionToken;
    private String admobBannerId;
    private String admobInterstitialId;
    private String[] admobRewardedVideoContainerIds;
    private String[] admobRewardedVideoIds;
    private String googleWebClientId;
    private String[] emIds;
    private String sentryId;

    public static SessionData getInstance() {
        return instance;
    }

    /**
     * The start-up chain's last step, the prepared environment, is what lets the splash go on.
     */
    public boolean isLoggedIn() {
        // Nothing is cached here, so the answer changes as soon as AppSettings reports the
        // environment prepared.
        return AppSettings.getInstance().isEnvironmentPrepared();
    }

    public String getDeltaDnaCollectionUrl() { return deltaDnaCollectionUrl; }
    public void setDeltaDnaCollectionUrl(String value) { deltaDnaCollectionUrl = value; }

    public String getDeltaDnaEnvKey() { return deltaDnaEnvKey; }
    public void setDeltaDnaEnvKey(String value) { deltaDnaEnvKey = value; }

    public String getVivoxApi() { return vivoxApi; }
    public void setVivoxApi(String value) { vivoxApi = value; }

    public String getVivoxDomain() { return vivoxDomain; }
    public void setVivoxDomain(String value) { vivoxDomain = value; }

    public String getVivoxIssuer() { return vivoxIssuer; }
    public void setVivoxIssuer(String value) { vivoxIssuer = value; }

    public String getAttributionToken() { return attributionToken; }
    public void setAttributionToken(String value) { attributionToken = value; }

    public String getAdmobBannerId() { return admobBannerId; }
    public void setAdmobBannerId(String value) { admobBannerId = value; }

    public String getAdmobInterstitialId() { return admobInterstitialId; }
    public void setAdmobInterstitialId(String value) { admobInterstitialId = value; }

    /**
     * The array reference is kept and handed out as passed, with no copy. A change to the caller's
     * array, or to one a getter returned, shows in every later read.
     */
    public String[] getAdmobRewardedVideoContainerIds() { return admobRewardedVideoContainerIds; }
    public void setAdmobRewardedVideoContainerIds(String[] value) { admobRewardedVideoContainerIds = value; }

    public String[] getAdmobRewardedVideoIds() { return admobRewardedVideoIds; }
    public void setAdmobRewardedVideoIds(String[] value) { admobRewardedVideoIds = value; }

    public String getGoogleWebClientId() { return googleWebClientId; }
    public void setGoogleWebClientId(String value) { googleWebClientId = value; }

    public String[] getEmIds() { return emIds; }
    public void setEmIds(String[] value) { emIds = value; }

    public String getSentryId() { return sentryId; }
    public void setSentryId(String value) { sentryId = value; }
}
