/*
 * Copies a session payload into SessionState.instance and AppConfig. The constructor runs the
 * whole parse, so creating the object is the only call needed. parse reads api, token and userData
 * from the first element of args. parseUserData then fills each section inside its own try block,
 * so a missing or mistyped key ends only that section and later sections still run. Sections write
 * into the existing UserData objects instead of replacing them, so any field whose key fails keeps
 * its earlier value. Failures are only logged at debug level and never reported to the caller.
 */
package com.fenrivel.base.userdata;

import java.util.ArrayList;
import java.util.List;

import com.fenrivel.base.tracking.services.core.BaseInitializer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import common.core.util.config.AppConfig;
import logging.LogReader;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserDataParser {
    public UserDataParser(JSONArray args, CallbackContext callback) {
        parse(args);
    }

    private void parseUserData(JSONObject userData) {
        // The id is stored first, so if username or a later key is missing, the id is already
        // updated while Crashlytics and BaseInitializer.identifyUser are skipped.
        try {
            JSONObject profileObj = userData.getJSONObject("profile");
            SessionState.instance.userData.profile.id = profileObj.getString("id");
            LogReader.debug(this,  "profile id: " + SessionState.instance.userData.profile.id);
            String id = profileObj.getString("id");
            String username = profileObj.getString("username");
            // AppConfig receives id and username before the remaining profile fields are read, so
            // an error on, say, isVip still leaves both recorded there.
            AppConfig.instance.setUserId(id);
            AppConfig.instance.setUsername(username);
            SessionState.instance.userData.profile.username = profileObj.getString("username");
            SessionState.instance.userData.profile.isVip = profileObj.getBoolean("isVip");
            SessionState.instance.userData.profile.level = profileObj.getInt("level");
            SessionState.instance.userData.profile.device = profileObj.getString("device");
            SessionState.instance.userData.profile.avatar = profileObj.getString("avatar");
            SessionState.instance.userData.profile.membershipLevel = profileObj.getInt("membershipLevel");
            SessionState.instance.userData.profile.online = profileObj.getBoolean("online");

            // Crash-report and tracking identification run only when every profile key above
            // parsed.
            FirebaseCrashlytics.getInstance().setUserId(SessionState.instance.userData.profile.id);
            BaseInitializer.identifyUser(id, username);
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            SessionState.instance.userData.createdAt = userData.getLong("createdAt");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            JSONObject walletObj = userData.getJSONObject("wallet");
            // If gems is missing, chips has already been updated, so the wallet can hold a new
            // chip count next to an older gem count.
            SessionState.instance.userData.wallet.chips = walletObj.getLong("chips");
            SessionState.instance.userData.wallet.gems = walletObj.getLong("gems");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            SessionState.instance.userData.verified = userData.getBoolean("verified");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            SessionState.instance.userData.affiliateId = userData.getString("affiliateId");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            // The JSON key carries an "is" prefix that the field name drops, and isReady below
            // does the same.
            SessionState.instance.userData.globalFeedMuted = userData.getBoolean("isGlobalFeedMuted");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            JSONArray rolesArray = userData.getJSONArray("roles");
            // The list is built separately and assigned only after every entry parses. If the
            // second of three entries lacks "name", the previous roles list stays as it was
            // instead of being left partly filled.
            List<Role> rolesList = new ArrayList<>();
            for(int i=0;i<rolesArray.length();i++) {
                JSONObject roleObj = rolesArray.getJSONObject(i);
                Role role = new Role();
                role.name = roleObj.getString("name");
                rolesList.add(role);
            }

            SessionState.instance.userData.roles = rolesList;
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            JSONObject dailyBonusObj = userData.getJSONObject("dailyBonus");
            SessionState.instance.userData.dailyBonus.ready = dailyBonusObj.getBoolean("isReady");
            SessionState.instance.userData.dailyBonus.currency = dailyBonusObj.getLong("currency");

            // Requirements are read after ready and currency are stored, so a missing requirements
            // object still updates those two fields.
            JSONObject requirementsObj = dailyBonusObj.getJSONObject("requirements");
            SessionState.instance.userData.dailyBonus.requirements.timeToNextBonus = requirementsObj.getLong("timeToNextBonus");
            SessionState.instance.userData.dailyBonus.requirements.playedGame = requirementsObj.getBoolean("playedGame");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            JSONObject statsObj = userData.getJSONObject("stats");
            // Fields are assigned in order, so a failure stops at that key. If gamesWon is
            // missing, gamesWon, chipsEarned, elo, gamesPlayed and playTime all keep their earlier
            // values.
            SessionState.instance.userData.stats.likes = statsObj.getLong("likes");
            SessionState.instance.userData.stats.experience = statsObj.getLong("experience");
            SessionState.instance.userData.stats.previousLevelAt = statsObj.getLong("previousLevelAt");
            SessionState.instance.userData.stats.nextLevelAt = statsObj.getLong("nextLevelAt");
            SessionState.instance.userData.stats.gamesWon = statsObj.getLong("gamesWon");
            SessionState.instance.userData.stats.chipsEarned = statsObj.getLong("chipsEarned");
            SessionState.instance.userData.stats.elo = statsObj.getString("elo");
            SessionState.instance.userData.stats.gamesPlayed = statsObj.getLong("gamesPlayed");
            SessionState.instance.userData.stats.playTime = statsObj.getLong("playTime");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            JSONObject membershipObj = userData.getJSONObject("membership");

            // The vip object sits one level down. If membership or vip is missing, none of the
            // three subscription fields change.
            JSONObject vipMembership = membershipObj.getJSONObject("vip");
            SessionState.instance.userData.membership.vip.remainingTime = vipMembership.getLong("remainingTime");
            SessionState.instance.userData.membership.vip.purchasedAt = vipMembership.getLong("purchasedAt");
            SessionState.instance.userData.membership.vip.activeSubscription = vipMembership.getBoolean("activeSubscription");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            JSONObject analyticsObj = userData.getJSONObject("analytics");
            SessionState.instance.userData.analytics.userId = analyticsObj.getString("userId");
            LogReader.debug(this,  "user id: " + SessionState.instance.userData.analytics.userId);
            // sessionId is read after userId is stored and logged, so a missing sessionId still
            // updates userId.
            SessionState.instance.userData.analytics.sessionId = analyticsObj.getString("sessionId");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            JSONObject settingsObj = userData.getJSONObject("settings");
            SessionState.instance.userData.settings.lang = settingsObj.getString("lang");
            // A missing pushNotifications key still leaves the new lang in place.
            SessionState.instance.userData.settings.pushNotifications = settingsObj.getBoolean("pushNotifications");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            SessionState.instance.userData.notifications = userData.getLong("notifications");
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }

        try {
            // The private ids come from the "unreadedPrivateConversations" key. The private list
            // is assigned before the global array is read, so a missing globalConversations key
            // still updates the private list.
            JSONObject chatObj = userData.getJSONObject("chat");
            List<String> privateConversations = new ArrayList<>();
            JSONArray privateConversationsArray = chatObj.getJSONArray("unreadedPrivateConversations");
            for(int i=0;i<privateConversationsArray.length();i++) {
                privateConversations.add(privateConversationsArray.getString(i));
            }

            SessionState.instance.userData.chat.privateConversations = privateConversations;

            List<String> globalConversations = new ArrayList<>();
            JSONArray globalConversationsArray = chatObj.getJSONArray("globalConversations");
            for(int i=0;i<globalConversationsArray.length();i++) {
                globalConversations.add(globalConversationsArray.getString(i));
            }

            SessionState.instance.userData.chat.globalConversations = globalConversations;
        } catch (Exception e) {
            LogReader.debug(this,"Exception " + e.getLocalizedMessage());
        }
    }

    private void parse(JSONArray args) {
        try {
            // A missing api or token throws here, before userData is read, so no user field
            // changes and only the generic message below is logged.
            SessionState.instance.api = args.getJSONObject(0).getString("api");
            SessionState.instance.token = args.getJSONObject(0).getString("token");
            // The token is mirrored into AppConfig, which is where SessionStarter later checks for
            // it.
            AppConfig.instance.setAuthToken(SessionState.instance.token);

            // If userData is absent, api and token are already stored but every user field keeps
            // its earlier value.
            JSONObject userData = args.getJSONObject(0).getJSONObject("userData");
            parseUserData(userData);
        } catch (Exception e) {
            LogReader.debug(this,"Some or all of the arguments failed to process properly!");
        }
    }
}
