package com.fenrivel.base.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.fenrivel.R;

import com.fenrivel.base.actions.DeviceInfoAction;
import com.fenrivel.base.actions.EventLogger;
import com.fenrivel.base.actions.LoginAction;
import com.fenrivel.base.actions.NativeInviteAction;
import com.fenrivel.base.actions.RateAction;
import com.fenrivel.base.actions.TwitterAction;
import com.fenrivel.base.activities.DebugViewActivity;
import com.fenrivel.base.activities.InitialActivity;
import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.analytics.Analytics;
import com.fenrivel.base.social.GoogleAuth;
import com.fenrivel.base.social.PlayGames;
import com.fenrivel.base.store.StoreAction;
import com.fenrivel.base.userdata.ExperienceStore;
import com.fenrivel.base.userdata.LevelStore;
import com.fenrivel.utils.notifications.LocalNotificationScheduler;

import app.common.utils.helpers.DateHelper;
import core.app.base.deeplink.DeepLinkStore;
import logging.LogReader;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/** Cordova plugin that dispatches the client messages to their native handlers. */
public class Messages extends CordovaPlugin
{
    /**
     * Executes the request.
     * <p>
     *
     * @param action the action to execute.
     * @param args JSONArray of arguments for the plugin.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @return true if the action is known, false otherwise.
     * @throws JSONException trows in case of parsing the parameters.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // Logged before dispatch, so unknown actions are logged as well.
        LogReader.log(cordova.getActivity(), "Client message execute with action -> " + action, false);

        switch (action)
        {
            case "user":
                user(args, callbackContext);
                break;

            case "twitter":
                twitter(args, callbackContext);
                break;

            case "google":
                google(args, callbackContext);
                break;

            case "facebook":
                facebook(args, callbackContext);
                break;

            case "event":
                event(args, callbackContext);
                break;

            case "nativeInvite":
                nativeInvite(args, callbackContext);
                break;

            case "splashScreen":
                splashScreen(args, callbackContext);
                break;

            case "store":
                store(args, callbackContext);
                break;

            case "gameCenter":
                gameCenter(args, callbackContext);
                break;

            case "admob":
                admob(args, callbackContext);
                break;

            // The "vivox" message is handled by voiceChat.
            case "vivox":
                voiceChat(args, callbackContext);
                break;

            case "helpShift":
                helpShift(args, callbackContext);
                break;

            case "consumeParameter":
                consumeParameter(args, callbackContext);
                break;

            case "actionPoint":
                actionPoint(args, callbackContext);
                break;

            // The "voiceRecorder" message is handled by record.
            case "voiceRecorder":
                record(args, callbackContext);
                break;

            case "userExperienceUpdate":
                userExperienceUpdate(args, callbackContext);
                break;

            case "orientation":
                orientation(args, callbackContext);
                break;

            case "devLog":
                devLog(args, callbackContext);
                break;

            case "rate":
                rate(args, callbackContext);
                break;

            case "getDeviceInfo":
                getDeviceInfo(args, callbackContext);
                break;

            case "localNotification":
                localNotification(args, callbackContext);
                break;

            // The "guest" message is handled by login.
            case "guest":
                login(args, callbackContext);
                break;

            case "openExternalUrl":
                openExternalUrl(args, callbackContext);
                break;

            case "logout":
                logout(args, callbackContext);
                break;

            case "cordovaLoaded":
                cordovaLoaded(args, callbackContext);
                break;

            case "quit":
                quit(args, callbackContext);
                break;

            case "restart":
                restart(args, callbackContext);
                break;

            default:
                LogReader.log(cordova.getActivity(), "Unknown message!", false);
                // Returning false makes Cordova report an invalid action back to the js side.
                return false;
        }

        // Every known action returns true, even when its handler answers the callback later or not
        // at all.
        return true;
    }

    /**
     * Initializes the plugin with the {@link CordovaInterface} and the {@link CordovaWebView}.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView)
    {
        super.initialize(cordova, webView);
    }

    /**
     * Logs a custom event.
     *
     * @param args           JSONArray describing the event.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void event(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // EventLogger does its work in the constructor, and the instance is not kept.
        new EventLogger(cordova.getActivity().getApplicationContext(), args);
    }

    /**
     * Initiates the action of rating.
     *
     * @param args           JSONArray with the rating parameters.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void rate(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // Receives both the activity and the application context, plus the callback that it
        // answers itself.
        RateAction rater = new RateAction(cordova.getActivity(), cordova.getActivity().getApplicationContext(),
                                          callbackContext, args);
        rater.start();

        // Logged right after start, whether or not the user goes on to rate.
        Analytics.logEvent("user_about_to_rate", null);
    }

    /**
     * Forwards the orientation request to the UI activity.
     *
     * @param args           JSONArray with the orientation parameters.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void orientation(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        ((UIActivity)cordova.getActivity()).handleOrientation(args, callbackContext);
    }

    /**
     * Handles a store request.
     *
     * @param args           JSONArray with the store parameters.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void store(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // StoreAction does its work in the constructor and answers the callback itself. The
        // instance is not kept.
        new StoreAction(args, callbackContext, this.cordova.getActivity().getApplicationContext(),
                        this.cordova.getActivity());
    }

    /**
     * Clears a launch parameter once it has been consumed.
     *
     * @param args           JSONArray with the name of the consumed parameter.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void consumeParameter(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // args[0] is the parameter name. It is matched case-sensitively, except for the two
        // forwardTo spellings below.
        String parameterToBeConsumed = args.getString(0);

        switch (parameterToBeConsumed)
        {
            case "forwardto":
            case "forwardTo":
                // Consuming resets the value to an empty string, not null, so readers must check
                // for empty.
                DeepLinkStore.forwardTo = "";
                break;

            case "affiliateid":
                DeepLinkStore.affiliateId = "";
                break;

            case "data":
                DeepLinkStore.data = "";
                break;

            default:
                // Unknown names are only logged. No error reaches the callback.
                LogReader.log(cordova.getActivity(), "Unknown consumed launch parameter!", false);
        }
    }

    /**
     * Initiates a local notification with the mentioned parameters.
     *
     * @param args           JSONArray with an id, a fire date, a title, a forward target and data.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void localNotification(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // Expected order: id, fire date, title, forward target, data. A missing or mistyped entry
        // throws JSONException.
        long id = args.getLong(0);
        String fireDate = args.getString(1);
        fireDate = DateHelper.format(fireDate);

        // The formatted date with its slashes removed becomes the channel, so "a/b/c" gives "abc".
        fireDate = fireDate.replace("/", "");
        String title = args.getString(2);

        String forwardTo = args.getString(3);
        String data = args.getString(4);

        String channel = fireDate;

        Bundle notificationData = new Bundle();
        notificationData.putString("title", title);
        notificationData.putString("forwardTo", forwardTo);
        notificationData.putString("data", data);

        LocalNotificationScheduler scheduler = new LocalNotificationScheduler(cordova.getActivity()
                                                                                     .getApplicationContext());
        // The first argument narrows id to int while the third keeps the long. For example,
        // 4294967297 becomes 1 in the first argument only.
        scheduler.schedule((int)id, channel, id, notificationData);
    }

    /**
     * Starts a native invite.
     *
     * @param args           JSONArray with the invite parameters.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void nativeInvite(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // NativeInviteAction does its work in the constructor and is not kept.
        new NativeInviteAction(cordova.getActivity().getApplicationContext(), cordova.getActivity(),
                               callbackContext, args);
    }

    /**
     * Finishes the activity, logs the event and notifies the UI activity.
     *
     * @param args           JSONArray is nothing.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void quit(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // finish only schedules destruction, so the callback, the event and onQuit below still run
        // on a live activity.
        cordova.getActivity().finish();
        callbackContext.success();
        Analytics.logEvent("closed_the_application", null);

        ((UIActivity)cordova.getActivity()).onQuit();
    }

    /**
     * Restart the activity by calling it form the android native side.
     *
     * @param args           JSONArray is nothing.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void restart(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // The new InitialActivity is started before this one finishes, so the app keeps a screen
        // in between.
        Intent mStartActivity = new Intent(cordova.getActivity(), InitialActivity.class);

        cordova.getActivity().startActivity(mStartActivity);
        cordova.getActivity().finish();
        callbackContext.success();
    }

    /**
     * Open external link in a custom tab.
     *
     * @param args           JSONArray with a string of the target external url.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void openExternalUrl(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // args[0] is passed to Uri.parse as is. Nothing here checks its scheme or format.
        final String url = args.getString(0);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this.cordova.getActivity(), Uri.parse(url));

        callbackContext.success();

        Analytics.logEvent("opened_external_url", null);
    }

    /**
     * Sends the device information back to js.
     *
     * @param args           JSONArray is nothing.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void getDeviceInfo(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        new DeviceInfoAction(callbackContext).run();
    }

    /**
     * Forwards the voice recorder request to the UI activity.
     *
     * @param args           JSONArray of parameters.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void record(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        ((UIActivity)cordova.getActivity()).handleVoiceRecorder(args, callbackContext);
    }

    /**
     * User update, when user's experience or level update. Stores them and submits the
     * experience and the level to Play Games.
     *
     * @param args           JSONArray has a single JSONObject with a key-pairs of experience and level.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void userExperienceUpdate(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // Values are read with getString, which also returns a JSON number in string form. A value
        // that is not numeric throws NumberFormatException, not JSONException.
        ExperienceStore.experience = Long.parseLong(args.getJSONObject(0).getString("experience"));
        LevelStore.level = Integer.parseInt(args.getJSONObject(0).getString("level"));

        // The leaderboard score is the experience. The level is passed to showAchievements under
        // the "level" key.
        PlayGames.Companion.getInstance()
                  .submitScore(cordova.getActivity().getResources().getString(R.string.ScoreLeaderboard),
                               ExperienceStore.experience);
        PlayGames.Companion.getInstance()
                           .showAchievements(cordova.getActivity(), "level", LevelStore.level);

        Analytics.logEvent("user_experience_updated", null);
    }

    /**
     * Logs known action points to analytics.
     *
     * @param args           JSONArray has single JSONObject with the passed point.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void actionPoint(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        String point = args.getJSONObject(0).getString("point");

        // Only "myProfile" is logged. Other points are logged as unknown and dropped.
        switch (point)
        {
            case "myProfile":
                Analytics.logEvent("opened_my_profile", null);
                break;

            default:
                LogReader.log(cordova.getActivity(), "Received unknown action point", false);
        }
    }

    /**
     * Forwards the helpshift request to the UI activity.
     *
     * @param args           JSONArray with required data.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void helpShift(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        ((UIActivity)cordova.getActivity()).handleHelpShift(args, callbackContext);
    }

    /**
     * Logs in the user as guest.
     *
     * @param args           JSONArray of the different required parameters for user login.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void login(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        Context context = cordova.getActivity().getApplicationContext();
        // LoginAction does its work in the constructor with the application context and is not
        // kept.
        new LoginAction(context, callbackContext, args);
    }

    /**
     * Logs out the player.
     *
     * @param args           JSONArray of the different required parameters for user logout.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void logout(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // Logged before the UI activity handles the logout.
        Analytics.logEvent("user_log_out", null);

        ((UIActivity)cordova.getActivity()).handleLogout(args, callbackContext);
    }

    /**
     * Executes the ui activity logic related to the user data.
     *
     * @param args           JSONArray with all of the required parameters.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void user(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // "user_log_in" is logged on every "user" message, before the UI activity handles it.
        Analytics.logEvent("user_log_in", null);

        ((UIActivity)cordova.getActivity()).handleUser(args, callbackContext);
    }

    /**
     * Executes the ui activity logic related to the voice chat.
     *
     * @param args           JSONArray with all the required parameters.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void voiceChat(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        ((UIActivity)cordova.getActivity()).handleVoiceChat(args, callbackContext);
    }

    /**
     * Forwards the admob request to the UI activity.
     *
     * @param args           JSONArray with all required params to update the admob.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void admob(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        ((UIActivity)cordova.getActivity()).handleAdmob(args, callbackContext);
    }

    /**
     * Forwards the game center action to the UI activity.
     *
     * @param args           JSONArray with a JSONObject holding the `action`.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void gameCenter(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // args[0] must be an object with an "action" string. Only that string is passed on, not
        // the callback.
        String actionType = args.getJSONObject(0).getString("action");
        ((UIActivity)cordova.getActivity()).handleGameCenter(actionType);
    }

    /**
     * Executes logic related to the splashscreen either displaying or hiding it.
     *
     * @param args           JsonArray with a JSONObject holding the `action`.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void splashScreen(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // Same shape as gameCenter: only the "action" string reaches the UI activity.
        String actionType = args.getJSONObject(0).getString("action");
        ((UIActivity)cordova.getActivity()).handleSplashScreen(actionType);
    }

    /**
     * Called when cordova is loaded; nothing to do here.
     *
     * @param args JSONArray equal to nothing.
     * @param callbackContext the callback id used when calling back into JavaScript.
     */
    public void cordovaLoaded(JSONArray args, CallbackContext callbackContext)
    {
    }

    /**
     * Forwards the facebook request to the UI activity.
     *
     * @param args           JSONArray of the different required parameters.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void facebook(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        ((UIActivity)cordova.getActivity()).handleFacebook(args, callbackContext);
    }

    /**
     * Handles a google sign-in action.
     *
     * @param args           JSONArray with a JSONObject holding the `action`.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void google(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        String actionType = args.getJSONObject(0).getString("action");
        // GoogleAuth receives the callback and answers it.
        GoogleAuth.Companion.handleAction(actionType, callbackContext);

        // Logged after the hand-off, whatever the outcome of the sign-in.
        Analytics.logEvent("user_google_log_in", null);
    }

    /**
     * Starts the twitter action.
     *
     * @param args           JSONArray of the different required parameters for user login.
     * @param callbackContext the callback id used when calling back into JavaScript.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void twitter(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // The flag is set before TwitterAction is created, so it is already true while the action
        // runs.
        UIActivity.twitterLoginPending = true;
        new TwitterAction(cordova.getActivity().getApplicationContext(), cordova.getActivity(),
                          callbackContext, args);
    }

    /**
     * Shows a native developer logger view.
     *
     * @param args A JSONObject.
     * @param callbackContext A CallbackContext.
     * @throws JSONException trows in case of parsing the parameters.
     */
    public void devLog(JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        // Opens the native debug log view on top of the current activity, then answers right away.
        Intent devLogActivity = new Intent(cordova.getActivity(), DebugViewActivity.class);
        cordova.getActivity().startActivity(devLogActivity);
        callbackContext.success();
    }
}
