/*
 * Wraps an update manager behind InAppUpdatesApi-style calls and turns its callbacks into events
 * for the registered listeners. A caller first calls requestAppUpdateInfo, which caches the
 * result; startUpdate then checks the cached info and launches a flexible or immediate flow. The
 * result of that flow returns through the activity's onActivityResult and is routed to the
 * user-action listeners through glThreadExecutor. The chosen update type is kept in
 * SharedPreferences, so install-state mapping and the resume check on activity creation still see
 * it after the process restarts.
 */
package com.ellelin.mobile.api.inappupdates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.install.InstallState;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadExecutor;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import l4.a_2;
import l4.b_2;
import l4.c_2;

public final class AndroidInAppUpdatesSdk implements InAppUpdatesProtocolApi {

    /**
     * Request codes tag the launched flows so handleOnActivityResult can claim only its own
     * results and tell flexible from immediate.
     */
    private static final int REQUEST_CODE_FLEXIBLE_UPDATE = 900002;
    private static final int REQUEST_CODE_IMMEDIATE_UPDATE = 900003;
    /**
     * The preferences file holds one int under KEY_APP_UPDATE_TYPE: 0 after a flexible start, 1
     * after an immediate one.
     */
    private static final String SHARED_PREFS_NAME = "in_app_updates_fw";
    private static final String KEY_APP_UPDATE_TYPE = "app_update_type";

    @NonNull
    private final BaseActivity activity;
    @NonNull
    private final Mapper mapper = new Mapper();
    @NonNull
    private final b_2 appUpdateManager;
    @NonNull
    private final SharedPreferences sharedPreferences;
    /**
     * Set only by a successful requestAppUpdateInfo and cleared after every FLEXIBLE or IMMEDIATE
     * attempt in startUpdate, so each update needs a fresh request.
     */
    @Nullable
    private a_2 appUpdateInfo = null;
    /**
     * HashSet: a listener registered twice is notified once, and notification order is
     * unspecified.
     */
    @NonNull
    private final Set<UserActionsListener> userActionsListeners = new HashSet<>();
    @NonNull
    private final Set<InstallStateListener> installStateListeners = new HashSet<>();
    @NonNull
    private final RenderingThreadExecutor glThreadExecutor = new RenderingThreadExecutor();
    /**
     * User-action events are queued here until the first registerUserActionsListener call. Caching
     * is then turned off for good, so a later event with no listener registered reaches nobody.
     */
    private final LinkedList<Runnable> cachedUserActions = new LinkedList<>();
    private boolean cacheUserActions = true;

    private final UserActionsListener internalUserActionsListener = new UserActionsListener() {

        // Either queues the event or fires it now. A queued runnable walks userActionsListeners
        // when it runs, not when it was queued.
        private void handleCall(@NonNull Runnable call) {
            if (cacheUserActions)
                cachedUserActions.add(call);
            else
                call.run();
        }

        public void onFailureFlexibleUpdate() {
            handleCall(() -> {
                for (UserActionsListener userActionsListener : userActionsListeners)
                    userActionsListener.onFailureFlexibleUpdate();
            });
        }

        public void onFailureImmediateUpdate() {
            handleCall(() -> {
                for (UserActionsListener userActionsListener : userActionsListeners)
                    userActionsListener.onFailureImmediateUpdate();
            });
        }

        public void onUserAcceptedToInstallFlexibleUpdate() {
            handleCall(() -> {
                for (UserActionsListener userActionsListener : userActionsListeners)
                    userActionsListener.onUserAcceptedToInstallFlexibleUpdate();
            });
        }

        public void onUserAcceptedToInstallImmediateUpdate() {
            handleCall(() -> {
                for (UserActionsListener userActionsListener : userActionsListeners)
                    userActionsListener.onUserAcceptedToInstallImmediateUpdate();
            });
        }

        public void onUserDeclinedToInstallFlexibleUpdate() {
            handleCall(() -> {
                for (UserActionsListener userActionsListener : userActionsListeners)
                    userActionsListener.onUserDeclinedToInstallFlexibleUpdate();
            });
        }

        public void onUserDeclinedToInstallImmediateUpdate() {
            handleCall(() -> {
                for (UserActionsListener userActionsListener : userActionsListeners)
                    userActionsListener.onUserDeclinedToInstallImmediateUpdate();
            });
        }
    };

    /**
     * Preferences are opened before any callback is attached, because both the install-state
     * callback and the activity callbacks read the stored type.
     */
    AndroidInAppUpdatesSdk(@NonNull BaseActivity activity) {
        this.activity = activity;
        this.sharedPreferences = activity.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        appUpdateManager = c_2.a(activity);
        appUpdateManager.b(new o4.b_2() {
            @Override
            public void onStateUpdate(@NonNull InstallState installState) {
                // The stored type is read on every state update, so events follow the most recent
                // startUpdate, including one from an earlier process.
                final PlayInstallState playInstallState = mapper.map(installState, getAppUpdateTypeFromStorage());
                for (InstallStateListener installStateListener : installStateListeners)
                    installStateListener.onStateUpdated(playInstallState);
            }
        });
        activity.addListener(new ActivityLifecycleListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // Returns true only for this class's two request codes and leaves every other
                // result unclaimed.
                return handleOnActivityResult(requestCode, resultCode);
            }

            @Override
            public void onCreate() {
                // Runs on each activity creation to check whether an immediate update has to be
                // relaunched.
                handleOnActivityCreated();
            }
        });
    }

    public void installFlexibleUpdate() {
        // Delegates straight to the manager without checking appUpdateInfo or the stored type.
        appUpdateManager.c();
    }

    public void registerInstallStateListener(InstallStateListener listener) {
        installStateListeners.add(listener);
    }

    public void registerUserActionsListener(final UserActionsListener listener) {
        // The listener is added before the queue is drained, so replayed events reach it, in the
        // order they were queued.
        userActionsListeners.add(listener);
        if (cacheUserActions) {
            Runnable call = cachedUserActions.poll();
            while (call != null) {
                call.run();
                call = cachedUserActions.poll();
            }
            // Replay happens once; any listener that registers later only gets new events.
            cacheUserActions = false;
        }
    }

    public void requestAppUpdateInfo(final RequestAppUpdateInfoListener listener) {
        OnSuccessListener<a_2> appUpdateInfoTaskOnSuccessListener = info -> {
            // Kept for a later startUpdate.
            appUpdateInfo = info;
            // 3: developer-triggered update in progress; stored type 0: flexible
            final PlayUpdateType playUpdateType = info.h() == 3 ?
                    getAppUpdateTypeFromStorage() == 0 ? PlayUpdateType.FLEXIBLE :
                    PlayUpdateType.IMMEDIATE : PlayUpdateType.UNKNOWN;
            // Example: h() == 3 with stored 0 gives FLEXIBLE, with stored 1 or the default -1
            // gives IMMEDIATE, and any other h() gives UNKNOWN.
            listener.onSuccess(mapper.map(info, playUpdateType));
        };
        // Unlike the success path, this failure callback is not routed through glThreadExecutor.
        OnFailureListener onFailureListener = e -> listener.onFailure(e.getMessage());
        appUpdateManager.d()
                .addOnFailureListener(onFailureListener)
                .addOnSuccessListener(glThreadExecutor, appUpdateInfoTaskOnSuccessListener);
    }

    public void startUpdate(final PlayUpdateType playUpdateType, StartUpdateListener listener) {
        // Precondition: requestAppUpdateInfo must have succeeded since the last attempt, otherwise
        // the caller is asked to request it.
        if (appUpdateInfo == null) {
            listener.onNeedToRequestAppUpdateInfo(playUpdateType);
            return;
        }
        // We always checking if update is allowed before start new update
        if (playUpdateType == PlayUpdateType.FLEXIBLE && !appUpdateInfo.e(0)) {
            listener.onPlayUpdateTypeIsNotAllowed(playUpdateType);
            return;
        }
        if (playUpdateType == PlayUpdateType.IMMEDIATE && !appUpdateInfo.e(1)) {
            listener.onPlayUpdateTypeIsNotAllowed(playUpdateType);
            return;
        }
        // The type is saved before the launch and stays saved even if the launch throws, so later
        // install-state events and the resume check use it.
        if (playUpdateType == PlayUpdateType.FLEXIBLE) {
            saveAppUpdateTypeToStorage(0);
            try {
                appUpdateManager.a(appUpdateInfo,
                        0, activity, REQUEST_CODE_FLEXIBLE_UPDATE);
                // Only means the launch did not throw; whether the user accepted arrives later
                // through onActivityResult.
                listener.onSuccess(playUpdateType);
            } catch (IntentSender.SendIntentException exception) {
                listener.onFailed(playUpdateType);
            }
            // Cleared on success and on failure, so a second startUpdate without a new request
            // gets onNeedToRequestAppUpdateInfo.
            appUpdateInfo = null;
        }
        else if (playUpdateType == PlayUpdateType.IMMEDIATE) {
            saveAppUpdateTypeToStorage(1);
            try {
                appUpdateManager.a(appUpdateInfo,
                        1, activity, REQUEST_CODE_IMMEDIATE_UPDATE);
                listener.onSuccess(playUpdateType);
            } catch (IntentSender.SendIntentException exception) {
                listener.onFailed(playUpdateType);
            }
            appUpdateInfo = null;
        }
        else {
            // UNKNOWN or null lands here, and appUpdateInfo is kept.
            listener.onPlayUpdateTypeIsNotAllowed(playUpdateType);
        }
    }

    public void unregisterInstallStateListener(InstallStateListener listener) {
        installStateListeners.remove(listener);
    }

    public void unregisterUserActionsListener(UserActionsListener listener) {
        // Removing the last listener does not turn caching back on.
        userActionsListeners.remove(listener);
    }

    private boolean handleOnActivityResult(final int requestCode, final int resultCode) {
        // The check runs on the calling thread so the return value is known at once, while the
        // listener work is handed to glThreadExecutor.
        final boolean handled = requestCode == REQUEST_CODE_FLEXIBLE_UPDATE ||
                requestCode == REQUEST_CODE_IMMEDIATE_UPDATE;
        if (handled) {
            glThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    handleUserActions(requestCode, resultCode);
                }
            });
        }
        return handled;
    }

    private void handleOnActivityCreated() {
        // The lambda parameter shadows the field, so this info is never cached for startUpdate.
        OnSuccessListener<a_2> appUpdateInfoTaskOnSuccessListener = appUpdateInfo -> {
            // Resume an immediate update that is still in progress
            if (appUpdateInfo.h() == 3 &&
                    getAppUpdateTypeFromStorage() != 0) {
                try {
                    appUpdateManager.a(appUpdateInfo,
                            1, activity, REQUEST_CODE_IMMEDIATE_UPDATE);
                } catch (IntentSender.SendIntentException exception) {
                    AndroidLog.forClass(AndroidInAppUpdatesSdk.class)
                            .debug("Failed to start Immediate update after Activity creation");
                }
            }
        };
        // No failure listener is attached, so a failed check here is dropped silently.
        appUpdateManager.d().addOnSuccessListener(appUpdateInfoTaskOnSuccessListener);
    }

    private void handleUserActions(final int requestCode, int resultCode) {
        // The result checks are independent and at most one matches. A code other than RESULT_OK,
        // RESULT_CANCELED or 1 produces no event.
        if (requestCode == REQUEST_CODE_FLEXIBLE_UPDATE) {
            // Update accepted.
            if (resultCode == Activity.RESULT_OK) {
                internalUserActionsListener.onUserAcceptedToInstallFlexibleUpdate();
            }
            // Update canceled by user.
            if (resultCode == Activity.RESULT_CANCELED) {
                internalUserActionsListener.onUserDeclinedToInstallFlexibleUpdate();
            }
            // Update flow failed.
            if (resultCode == 1) {
                internalUserActionsListener.onFailureFlexibleUpdate();
            }
        }
        if (requestCode == REQUEST_CODE_IMMEDIATE_UPDATE) {
            // Update accepted.
            if (resultCode == Activity.RESULT_OK) {
                internalUserActionsListener.onUserAcceptedToInstallImmediateUpdate();
            }
            // Update canceled by user.
            if (resultCode == Activity.RESULT_CANCELED) {
                internalUserActionsListener.onUserDeclinedToInstallImmediateUpdate();
            }
            // Update flow failed.
            if (resultCode == 1) {
                internalUserActionsListener.onFailureImmediateUpdate();
            }
        }
    }

    private void saveAppUpdateTypeToStorage(int appUpdateType) {
        // apply() updates the in-memory value at once and writes to disk in the background, so the
        // getter right after sees the new type.
        sharedPreferences.edit().putInt(KEY_APP_UPDATE_TYPE, appUpdateType).apply();
    }

    private int getAppUpdateTypeFromStorage() {
        // -1 means no update has been started since the preferences were created.
        return sharedPreferences.getInt(KEY_APP_UPDATE_TYPE, -1);
    }
}
