/*
 * Bridges HelpShiftProtocol calls onto the Helpshift Android SDK. User properties, issue fields,
 * tags and the privacy flag only build up in instance state. They reach the SDK when a FAQ or
 * conversation screen is opened, because getApiConfig then packs them into the screen's config map
 * on the UI thread. Instance setup installs the SDK with an events listener. That listener
 * forwards SDK events to the single registered delegate, tracks whether a conversation is open,
 * and answers the pending unread-count request. The static push entry points install the SDK
 * without a listener if it is not installed yet.
 */
package com.ellelin.mobile.api.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;
import com.helpshift.UnsupportedOSVersionException;
import com.helpshift.core.HSContext;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;
import com.ellelin.mobile.sucre.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HelpShiftSDK implements HelpShiftProtocol {

  private static final Log LOG = AndroidLog.forClass(HelpShiftSDK.class);
  private static final String KEY_TYPE = "type";
  private static final String KEY_VALUE = "value";
  /**
   * Holds user properties by key, and a later add with the same key replaces the earlier value.
   * The whole map is sent as customMetadata each time a screen opens and is emptied only by
   * clearProperties.
   */
  private final Map<String, Object> metadata = new HashMap<>();
  /**
   * Each entry maps a field name to a map holding KEY_TYPE and KEY_VALUE. logCustomIssueFields
   * casts entries to that shape.
   */
  private final Map<String, Object> customIssueFields = new HashMap<>();
  private final List<String> userTags = new ArrayList<>();
  private final Activity activity;
  /**
   * Only one pending request is held. A second request before the count event arrives overwrites
   * the first handler, which then never gets an answer.
   */
  private HelpShiftNotificationHandler notificationHandler = null;
  /**
   * Stays false until the first conversationStatus event arrives.
   */
  private boolean isConversationOpen = false;
  private boolean isFullPrivacy = false;
  /**
   * Only one delegate is kept, and each addDelegate replaces the previous one.
   */
  private HelpShiftDelegate externalDelegate = null;
  private final HelpshiftEventsListener helpshiftEventsListener = new HelpshiftEventsListener() {

    @Override
    public void onEventOccurred(@NonNull String eventName, Map<String, Object> eventData) {
      switch (eventName) {
        case "helpshiftSessionStarted":
          if (externalDelegate != null) {
            externalDelegate.sessionBegan();
          }
          break;
        case "helpshiftSessionEnded":
          if (externalDelegate != null) {
            externalDelegate.sessionEnded();
          }
          break;
        // Tracks whether a conversation is currently open
        case "conversationStatus":
          // A missing "open" entry or a non-Boolean value counts as closed.
          isConversationOpen = Boolean.TRUE.equals(eventData.get("open"));
          break;
        // The message published by the user is stored under the key "message"
        case "conversationStart":
          if (externalDelegate != null) {
            Object msg = eventData.get("message");
            // A missing or non-string message is passed on as an empty string.
            String message = msg instanceof String ? (String)msg : "";
            externalDelegate.newConversationStarted(message);
          }
          break;
        case "conversationEnd":
          if (externalDelegate != null) {
            externalDelegate.conversationEnded();
          }
          break;
        case "csatSubmit":
          Object r = eventData.get("rating");
          Object f = eventData.get("additionalFeedback");
          // A missing rating is reported as 0, and a missing or non-string feedback value as "".
          int rating = r != null ? (int)r : 0;
          String feedback = f instanceof String ? (String)f : "";
          if (externalDelegate != null) {
            externalDelegate.userCompletedCustomerSatisfactionSurvey(rating, feedback);
          }
          break;
        // Dispatched after message is added to the conversation
        case "messageAdd":
          Object msg = eventData.get("body");
          String type = (String)eventData.get("type");
          // A string body is used as is. With no body and type "attachment" the delegate gets
          // "attachment", and with no body and any other type it gets "".
          String body =
              msg instanceof String ? (String)msg : type != null && type.equals("attachment")
                  ? "attachment"
                  : "";
          if (externalDelegate != null) {
            externalDelegate.userRepliedToConversation(body);
          }
          break;
        // Dispatched when we get the count of unread messages.
        // The associated data contains a map where the unread message count is represented with key count.
        case "receivedUnreadMessageCount":
          if (notificationHandler != null) {
            Object c = eventData.get("count");
            if (c != null) {
              notificationHandler.handleNotificationCountUpdate((int)c);
            } else {
              notificationHandler.handleNotificationError();
            }
          }
          // The handler is cleared after every count event, so each request gets at most one
          // answer. A count event that has no "count" entry is reported as an error.
          notificationHandler = null;
          break;
      }
    }

    @Override
    public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason) {
      LOG.error("Install", "Invalid credentials: {}", reason.toString());
      // The failure is logged even when no delegate is registered.
      if (externalDelegate == null) return;
      switch (reason) {
        case REASON_INVALID_AUTH_TOKEN:
          externalDelegate.didReceiveError(HelpshiftError.AUTH_FAILED_INVALID_TOKEN,
              "Authentication Failed For User With Reason: REASON_INVALID_AUTH_TOKEN");
          break;
        case REASON_AUTH_TOKEN_NOT_PROVIDED:
          externalDelegate.didReceiveError(HelpshiftError.AUTH_FAILED_TOKEN_NOT_PROVIDED,
              "Authentication Failed For User With Reason: REASON_AUTH_TOKEN_NOT_PROVIDED");
          break;
        // Any reason other than the two listed ones is reported as an unknown auth failure.
        default:
          externalDelegate.didReceiveError(HelpshiftError.AUTH_FAILED_UNKNOWN,
              "Authentication Failed For User With Reason: UNKNOWN");
      }
    }
  };
  /**
   * These are manifest meta-data keys that config reads the notification icon resource ids from.
   */
  private static final String LARGE_ICON_KEY =
      "com.ellelin.mobile.android.ICON_RESOURCE_ID_LARGE";
  private static final String SMALL_ICON_KEY =
      "com.ellelin.mobile.android.ICON_RESOURCE_ID_SMALL";

  public HelpShiftSDK(BaseActivity activity) {
    this.activity = activity;
  }

  /**
   * If the package lookup fails, the map comes back empty and install goes ahead without
   * notification icons. A key that is absent from the meta-data yields 0 from Bundle.getInt.
   */
  private static Map<String, Object> config(Context context) {
    Map<String, Object> config = new HashMap<>();
    try {
      ApplicationInfo appInfo =
          context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
      Bundle metaData = appInfo.metaData;
      config.put("notificationLargeIcon", metaData.getInt(LARGE_ICON_KEY));
      config.put("notificationIcon", metaData.getInt(SMALL_ICON_KEY));
    } catch (PackageManager.NameNotFoundException e) {
      LOG.error("An error occurred while building a configuration: {}", e.getMessage());
    }
    return config;
  }

  @NonNull
  private Map<String, Object> getApiConfig() {
    // Current state is logged before packing. The config is rebuilt on every screen open, so it
    // reflects every add, clear and set call made before that point.
    logUserMeta();
    logCustomIssueFields();
    Map<String, Object> apiConfig = new HashMap<>();
    apiConfig.put("customMetadata", metadata);
    apiConfig.put("tags", userTags.toArray(new String[0]));
    apiConfig.put("cifs", customIssueFields);
    apiConfig.put("fullPrivacy", isFullPrivacy);
    return apiConfig;
  }

  public static void handlePush(Context context, Map<String, String> data) {
    // The SDK must be installed before it handles a push. verifyInstall keeps an existing install
    // from being repeated.
    setupHelpshiftIfNeeded(context);
    Helpshift.handlePush(data);
  }

  private void logCustomIssueFields() {
    StringBuilder fieldsStringBuilder = new StringBuilder();
    {
      Set<String> keys = customIssueFields.keySet();
      for (String key : keys) {
        // Example: fields a and b give "a=[type=T, value=1], b=[type=T, value=x]", with a
        // separator only between entries.
        if (fieldsStringBuilder.length() > 0 && keys.size() > 1) {
          fieldsStringBuilder.append(", ");
        }
        // This unchecked cast holds because both add methods store a map built with KEY_TYPE and
        // KEY_VALUE.
        Map<String, Object> value = (Map<String, Object>)customIssueFields.get(key);
        fieldsStringBuilder.append(key);
        fieldsStringBuilder.append("=[").append(KEY_TYPE).append('=').append(value.get(KEY_TYPE));
        fieldsStringBuilder.append(", ").append(KEY_VALUE).append('=').append(value.get(KEY_VALUE));
        fieldsStringBuilder.append("]");
      }
    }
    LOG.info("meta", "Custom issue fields: {}", fieldsStringBuilder.toString());
  }

  private void logUserMeta() {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<String, Object> entry : metadata.entrySet()) {
      if (builder.length() > 0) {
        builder.append(", ");
      }
      builder.append(entry.getKey()).append('=').append(entry.getValue());
    }
    LOG.info("meta",
        "User meta: {}, tags: [{}]",
        builder.toString(),
        Strings.join(", ", userTags));
  }

  public static void registerPushToken(final Context context, String token) {
    // As with handlePush, the SDK is installed first if needed, and here that install has no
    // events listener.
    setupHelpshiftIfNeeded(context);
    Helpshift.registerPushToken(token);
  }

  private static void setupHelpshiftIfNeeded(final Context context) {
    if (!HSContext.verifyInstall()) {
      setup(context);
    }
  }

  @Override
  public void addDelegate(HelpShiftDelegate delegate) {
    externalDelegate = delegate;
  }

  @Override
  public void addLongIssueField(String fieldName, String type, long value) {
    Map<String, Object> customField = new HashMap<>();
    customField.put(KEY_TYPE, type);
    customField.put(KEY_VALUE, value);
    customIssueFields.put(fieldName, customField);
  }

  @Override
  public void addStringIssueField(String fieldName, String type, String value) {
    Map<String, Object> customField = new HashMap<>();
    customField.put(KEY_TYPE, type);
    customField.put(KEY_VALUE, value);
    customIssueFields.put(fieldName, customField);
  }

  @Override
  public void addUserBooleanProperty(String key, boolean value) {
    metadata.put(key, value);
  }

  @Override
  public void addUserDateProperty(String key, String value) {
    metadata.put(key, value);
  }

  @Override
  public void addUserIntProperty(String key, int value) {
    metadata.put(key, value);
  }

  @Override
  public void addUserStringProperty(String key, String value) {
    metadata.put(key, value);
  }

  @Override
  public void checkIfConversationActive(HelpShiftConversationHandler handler) {
    handler.handleConversationUpdate(isConversationOpen);
  }

  @Override
  public void clearIssueFields() {
    customIssueFields.clear();
  }

  @Override
  public void clearProperties() {
    metadata.clear();
  }

  @Override
  public void removeDelegate(HelpShiftDelegate delegate) {
    // The delegate is cleared only if the given one is the current one, so removing a stale
    // delegate does not detach a newer one.
    if (Objects.equals(externalDelegate, delegate)) {
      externalDelegate = null;
    }
  }

  @Override
  public void requestUnreadMessagesCount(HelpShiftNotificationHandler handler) {
    notificationHandler = handler;
    // The count arrives later through the receivedUnreadMessageCount event. That event reaches the
    // handler only if the listener was set by the instance setup.
    Helpshift.requestUnreadMessageCount(true);
  }

  @Override
  public void setEnableContactUs(ContactUsPolicy policy) {
  }

  @Override
  public void setFullPrivacy(boolean fullPrivacy) {
    isFullPrivacy = fullPrivacy;
  }

  @Override
  public void setLanguage(String language) {
    // Portuguese is always mapped to the pt_BR localization
    String lang = "pt".equals(language) ? "pt_BR" : language;
    Helpshift.setLanguage(lang);
  }

  @Override
  public void setTags(String[] tags) {
    // The existing tags are replaced, not added to. For example, setTags(["a"]) after
    // setTags(["b","c"]) leaves just ["a"].
    userTags.clear();
    userTags.addAll(Arrays.asList(tags));
  }

  @Override
  public void setUserIdentifier(String userId, String name, String email) {
    // Null parts are left out of the login map, so passing all nulls logs in with an empty map.
    Map<String, String> userX = new HashMap<>();
    if (userId != null) {
      userX.put("userId", userId);
    }
    if (email != null) {
      userX.put("userEmail", email);
    }
    if (name != null) {
      userX.put("userName", name);
    }
    Helpshift.login(userX);
  }

  @Override
  public void setup(String platformId, String domain, String iosAppId) {
    // Installs with the held activity and this instance's events listener, unlike the static setup
    // used by the push paths.
    setup(activity, helpshiftEventsListener);
  }

  @Override
  public void showFAQ() {
    // The screen opens on the UI thread, and getApiConfig runs inside the runnable. State changes
    // made before the runnable executes are therefore included.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Helpshift.showFAQs(activity, getApiConfig());
      }
    });
  }

  @Override
  public void showSingleFAQ(final String questionId) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Helpshift.showSingleFAQ(activity, questionId, getApiConfig());
      }
    });
  }

  @Override
  public void showSupportConversation() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Helpshift.showConversation(activity, getApiConfig());
      }
    });
  }

  /**
   * Installs without an events listener, so delegate callbacks and unread counts are not delivered
   * through an install made here.
   */
  static void setup(Context context) {
    setup(context, null);
  }

  @Override
  public void showFAQ(final String sectionId) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Helpshift.showFAQSection(activity, sectionId, getApiConfig());
      }
    });
  }

  /**
   * If the OS version is unsupported, the exception is swallowed. Nothing is installed and the
   * listener is not set, so the call returns without any sign of failure.
   */
  private static void setup(Context context, HelpshiftEventsListener listener) {
    try {
      Helpshift.install((Application)context.getApplicationContext(),
          "YOUR_HELPSHIFT_PLATFORM_ID",
          "helpdesk.example",
          config(context));
      if (listener != null) {
        Helpshift.setHelpshiftEventsListener(listener);
      }
    } catch (UnsupportedOSVersionException e) {
      // ignore
    }
  }
}
