/*
 * Adapts an in-app update library to InAppUpdatesProtocol for one activity. The constructor takes
 * the update manager from a lazily built process-wide component and registers an install-state
 * listener that maps each event and fans it out. It also hooks the activity's results.
 * requestAppUpdateInfo caches the fetched info, which startUpdate needs and clears after each
 * launch. startUpdate records the chosen type in private SharedPreferences, so later install-state
 * mapping and resume-on-start can tell flexible from immediate, even after a restart.
 */
package com.ellelin.mobile.api.inappupdates;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadExecutor;

import java.util.HashSet;
import java.util.Set;

import unnamed.bk3;
import unnamed.dj3;
import unnamed.ik3;
import unnamed.j73;
import unnamed.jj3;
import unnamed.mb;
import unnamed.nb;
import unnamed.o41;
import unnamed.oj3;
import unnamed.pj3;
import unnamed.th3;
import unnamed.ts1;

public final class AndroidInAppUpdatesApi implements InAppUpdatesProtocol {

    /**
     * handleOnActivityResult claims any activity result carrying this code or
     * REQUEST_CODE_IMMEDIATE_UPDATE, so neither may be reused elsewhere in the activity.
     */
    private static final int REQUEST_CODE_FLEXIBLE_UPDATE = 900002;

    private static final int REQUEST_CODE_IMMEDIATE_UPDATE = 900003;

    private static final String SHARED_PREFS_NAME = "in_app_updates_fw";

    /**
     * Holds the last AppUpdateType passed to startUpdate; it persists across process restarts so
     * resumeImmediateUpdateOnAppStart can still read it.
     */
    private static final String KEY_APP_UPDATE_TYPE = "app_update_type";

    @NonNull
    private final SharedPreferences sharedPreferences;

    @NonNull
    private final BaseActivity activity;

    @NonNull
    private final Mapper mapper = new Mapper();

    @NonNull
    private final nb appUpdateManager;

    /**
     * Filled only by requestAppUpdateInfo's success callback and reset to null after every launch
     * attempt in startUpdate, so each update start needs a fresh request.
     */
    @Nullable
    private mb appUpdateInfo = null;

    /**
     * A set, so registering the same listener twice still notifies it once per event.
     */
    @NonNull
    private final Set<UserActionsListener> userActionsListeners = new HashSet<>();

    @NonNull
    private final Set<InstallStateListener> installStateListeners = new HashSet<>();

    @NonNull
    private final RenderingThreadExecutor glThreadExecutor = new RenderingThreadExecutor();

    public AndroidInAppUpdatesApi(@NonNull BaseActivity activity) {
        this.activity = activity;
        this.sharedPreferences = activity.getSharedPreferences(SHARED_PREFS_NAME, android.content.Context.MODE_PRIVATE);

        // Lazily create the shared update component and take the update manager from it
        jj3 component;
        // Locking the class means concurrent constructions build the component only once, and
        // every later instance reuses the same component and manager.
        synchronized (th3.class) {
            component = th3.a;
            if (component == null) {
                Context applicationContext = activity.getApplicationContext();
                // Falls back to the activity itself only when getApplicationContext returns null.
                j73 contextModule = new j73(applicationContext == null ? activity : applicationContext, (byte) 0);
                component = th3.a = new jj3(contextModule);
            }
        }
        this.appUpdateManager = (nb) component.a.zza();

        // The stored type is read at the time of each event, so the type saved by startUpdate
        // decides how every later install state is reported.
        InstallStateUpdatedListener installStateUpdatedListener = installState -> {
            PlayInstallState playInstallState = mapper.map(installState, getAppUpdateTypeFromStorage());
            for (InstallStateListener listener : AndroidInAppUpdatesApi.this.installStateListeners) {
                listener.onStateUpdated(playInstallState);
            }
        };

        dj3 appUpdateManagerImpl = (dj3) this.appUpdateManager;
        synchronized (appUpdateManagerImpl) {
            oj3 listenerRegistry = appUpdateManagerImpl.b;
            synchronized (listenerRegistry) {
                listenerRegistry.a.c("registerListener");
                listenerRegistry.d.add(installStateUpdatedListener);
                listenerRegistry.a();
            }
        }

        // Only results delivered to this activity reach the handler, and returning true marks the
        // two update request codes as consumed.
        activity.addListener(new ActivityLifecycleListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return handleOnActivityResult(requestCode, resultCode);
            }
        });
    }

    /**
     * The caller gets no result from this method, and any outcome that reaches it comes only
     * through the registered install-state listeners.
     */
    @Override
    public void installFlexibleUpdate() {
        // Posts a completeUpdate call for this package to the connection's handler. If there is no
        // connection, error ERROR_PLAY_STORE_NOT_FOUND is logged and nothing is posted.
        dj3 appUpdateManagerImpl = (dj3) this.appUpdateManager;
        bk3 updateService = appUpdateManagerImpl.a;
        String packageName = appUpdateManagerImpl.c.getPackageName();
        ik3 serviceConnection = updateService.a;
        if (serviceConnection == null) {
            ts1 logger = bk3.e;
            Object[] args = {InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND};
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e("PlayCore", ts1.d(logger.a, "onError(%d)", args));
            }
            Tasks.forException(new o41(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND));
            return;
        }
        bk3.e.c("completeUpdate(%s)", packageName);
        TaskCompletionSource source = new TaskCompletionSource<>();
        pj3 completeUpdateTask = new pj3(updateService, source, source, packageName, 1);
        pj3 postedTask = new pj3(serviceConnection, source, source, completeUpdateTask, 2);
        serviceConnection.a().post(postedTask);
        source.getTask();
    }

    @Override
    public void registerInstallStateListener(InstallStateListener listener) {
        installStateListeners.add(listener);
    }

    @Override
    public void unregisterInstallStateListener(InstallStateListener listener) {
        installStateListeners.remove(listener);
    }

    @Override
    public void registerUserActionsListener(UserActionsListener listener) {
        userActionsListeners.add(listener);
    }

    @Override
    public void unregisterUserActionsListener(UserActionsListener listener) {
        userActionsListeners.remove(listener);
    }

    /**
     * Successful fetches are cached and mapped on the rendering-thread executor. Failures are
     * passed on as the exception's message, using the task library's default thread because no
     * executor is given.
     */
    @Override
    public void requestAppUpdateInfo(RequestAppUpdateInfoListener listener) {
        // When b is DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, a stored 0 gives FLEXIBLE, while a
        // stored 1 or -1 (nothing stored) gives IMMEDIATE. Any other b gives UNKNOWN.
        OnSuccessListener<mb> onSuccessListener = appUpdateInfo -> {
            // Cached before the listener runs, so a startUpdate call made from inside onSuccess
            // already finds the info.
            this.appUpdateInfo = appUpdateInfo;

            PlayUpdateType availableUpdateType;
            if (appUpdateInfo.b == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && getAppUpdateTypeFromStorage() == AppUpdateType.FLEXIBLE) {
                availableUpdateType = PlayUpdateType.FLEXIBLE;
            } else if (appUpdateInfo.b == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                availableUpdateType = PlayUpdateType.IMMEDIATE;
            } else {
                availableUpdateType = PlayUpdateType.UNKNOWN;
            }

            listener.onSuccess(mapper.map(appUpdateInfo, availableUpdateType));
        };

        OnFailureListener onFailureListener = e -> listener.onFailure(e.getMessage());

        ((dj3) appUpdateManager).a()
                .addOnFailureListener(onFailureListener)
                .addOnSuccessListener(glThreadExecutor, onSuccessListener);
    }

    @Override
    public void resumeImmediateUpdateOnAppStart(ResumeImmediateUpdateOnAppStartCallback callback) {
        // The immediate flow is relaunched only when b is DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS and
        // the stored type is not 0, so -1 also relaunches. Every path ends in exactly one callback
        // result.
        OnSuccessListener<mb> onSuccessListener = appUpdateInfo -> {
            // Stored type 0 is a flexible update, 1 an immediate one
            if (appUpdateInfo.b == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                    && getAppUpdateTypeFromStorage() != AppUpdateType.FLEXIBLE) {
                try {
                    // The boolean returned by b is passed on unchanged as the callback result.
                    callback.onResult(((dj3) appUpdateManager).b(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE_IMMEDIATE_UPDATE));
                } catch (IntentSender.SendIntentException e) {
                    AndroidLog.forClass(AndroidInAppUpdatesApi.class).debug("Failed to start Immediate update on app start");
                    callback.onResult(false);
                }
            } else {
                callback.onResult(false);
            }
        };

        OnFailureListener onFailureListener = e -> callback.onResult(false);

        ((dj3) appUpdateManager).a()
                .addOnSuccessListener(glThreadExecutor, onSuccessListener)
                .addOnFailureListener(glThreadExecutor, onFailureListener);
    }

    /**
     * Example: if IMMEDIATE is requested while h is null, onPlayUpdateTypeIsNotAllowed fires and
     * the cached info is kept. UNKNOWN passes both pending-intent checks and reaches the final
     * branch, which also keeps the info. Only a launch attempt, successful or not, clears it.
     */
    @Override
    public void startUpdate(PlayUpdateType updateType, StartUpdateListener listener) {
        if (appUpdateInfo == null) {
            listener.onNeedToRequestAppUpdateInfo(updateType);
            return;
        }

        if (updateType == PlayUpdateType.FLEXIBLE) {
            // A null i means the fetched info offers no flexible flow. h plays the same role for
            // the immediate flow just below.
            PendingIntent pendingIntent = appUpdateInfo.i;
            if (pendingIntent == null) {
                listener.onPlayUpdateTypeIsNotAllowed(updateType);
                return;
            }
        }

        if (updateType == PlayUpdateType.IMMEDIATE) {
            PendingIntent pendingIntent = appUpdateInfo.h;
            if (pendingIntent == null) {
                listener.onPlayUpdateTypeIsNotAllowed(updateType);
                return;
            }
        }

        if (updateType == PlayUpdateType.FLEXIBLE) {
            // The type is saved before b runs, so install states emitted while the flow is running
            // are already mapped with FLEXIBLE. It stays saved even if the launch throws.
            saveAppUpdateTypeToStorage(AppUpdateType.FLEXIBLE);
            try {
                ((dj3) appUpdateManager).b(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, REQUEST_CODE_FLEXIBLE_UPDATE);
                listener.onSuccess(updateType);
            } catch (IntentSender.SendIntentException e) {
                listener.onFailed(updateType);
            }
            // Cleared after the attempt, so an immediate second startUpdate gets
            // onNeedToRequestAppUpdateInfo instead of reusing stale info.
            appUpdateInfo = null;
        } else if (updateType == PlayUpdateType.IMMEDIATE) {
            saveAppUpdateTypeToStorage(AppUpdateType.IMMEDIATE);
            try {
                ((dj3) appUpdateManager).b(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE_IMMEDIATE_UPDATE);
                listener.onSuccess(updateType);
            } catch (IntentSender.SendIntentException e) {
                listener.onFailed(updateType);
            }
            appUpdateInfo = null;
        } else {
            listener.onPlayUpdateTypeIsNotAllowed(updateType);
        }
    }

    private int getAppUpdateTypeFromStorage() {
        // The default of -1 matches neither stored type, so a fresh install behaves like an
        // immediate one in both requestAppUpdateInfo and resume.
        return sharedPreferences.getInt(KEY_APP_UPDATE_TYPE, -1);
    }

    private void saveAppUpdateTypeToStorage(final int appUpdateType) {
        // apply writes to disk asynchronously, but the new value is visible at once to later
        // getInt calls in this process.
        sharedPreferences.edit().putInt(KEY_APP_UPDATE_TYPE, appUpdateType).apply();
    }

    private boolean handleOnActivityResult(final int requestCode, final int resultCode) {
        // This is computed synchronously so the activity learns at once whether the result was
        // consumed, while the listener fan-out is deferred to the rendering-thread executor.
        boolean handled = requestCode == REQUEST_CODE_FLEXIBLE_UPDATE || requestCode == REQUEST_CODE_IMMEDIATE_UPDATE;
        if (handled) {
            glThreadExecutor.execute(() -> handleUserActions(requestCode, resultCode));
        }
        return handled;
    }

    /**
     * Example: REQUEST_CODE_FLEXIBLE_UPDATE with RESULT_CANCELED (0) notifies only the declined
     * listeners. A result code other than RESULT_OK, RESULT_CANCELED or 1 notifies no one.
     */
    private void handleUserActions(final int requestCode, final int resultCode) {
        // Result code 1 means the in-app update failed
        if (requestCode == REQUEST_CODE_FLEXIBLE_UPDATE) {
            if (resultCode == Activity.RESULT_OK) {
                for (UserActionsListener listener : userActionsListeners) {
                    listener.onUserAcceptedToInstallFlexibleUpdate();
                }
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                for (UserActionsListener listener : userActionsListeners) {
                    listener.onUserDeclinedToInstallFlexibleUpdate();
                }
            }

            if (resultCode == 1) {
                for (UserActionsListener listener : userActionsListeners) {
                    listener.onFailureFlexibleUpdate();
                }
            }
        }

        if (requestCode == REQUEST_CODE_IMMEDIATE_UPDATE) {
            if (resultCode == Activity.RESULT_OK) {
                for (UserActionsListener listener : userActionsListeners) {
                    listener.onUserAcceptedToInstallImmediateUpdate();
                }
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                for (UserActionsListener listener : userActionsListeners) {
                    listener.onUserDeclinedToInstallImmediateUpdate();
                }
            }

            if (resultCode == 1) {
                for (UserActionsListener listener : userActionsListeners) {
                    listener.onFailureImmediateUpdate();
                }
            }
        }
    }
}
