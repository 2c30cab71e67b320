/*
 * Tracks network requests by caller-supplied ID: request launches a NetworkRequestTask on the
 * controller's scope with the IO dispatcher and stores the returned job under that ID, and
 * abortRequest cancels the stored job. The constructor registers the instance with the
 * ScriptBridge under a fixed interface name, so it is reachable through the bridge as soon as it
 * is built.
 */
package unnamed;

import com.draratix.android.sdk.annotation.RetainMethodSignature;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NativeNetworkController {
    public final SourceHolder config;
    public final ScriptBridge bridge;
    public final ControllerScope scope;
    public final IoDispatcher dispatcher;
    /**
     * Maps request IDs to launched jobs in insertion order; an aborted ID stays as a key with a
     * null value.
     */
    public final LinkedHashMap pendingRequests;

    public NativeNetworkController(SourceHolder sourceHolder, ScriptBridge scriptBridge, ControllerScope controllerScope) {
        SharedDispatcher sharedDispatcher = DefaultDispatchers.shared;
        IoDispatcher dispatcher = IoDispatcher.instance;
        this.config = sourceHolder;
        this.bridge = scriptBridge;
        this.scope = controllerScope;
        this.dispatcher = dispatcher;
        this.pendingRequests = new LinkedHashMap();
        scriptBridge.registerInterface("HYPRNativeNetworkController", this);
    }

    @RetainMethodSignature
    public void abortRequest(@NotNull String requestID) {
        LinkedHashMap linkedHashMap = this.pendingRequests;
        RequestJob request = (RequestJob) linkedHashMap.get(requestID);
        if (request != null) {
            request.cancel(null);
        }
        // Runs even when nothing was found, so aborting an unknown ID adds it with a null value,
        // and a second abort finds nothing to cancel.
        linkedHashMap.put(requestID, null);
    }

    @RetainMethodSignature
    public void request(@NotNull String requestID, @NotNull String url, @Nullable String payload, @NotNull String method, @NotNull String headers, @NotNull String timeout) {
        // Every argument except payload must be non-null; a null payload is passed through to the
        // task.
        CollectionUtils.checkAllNotNull(requestID, url, method, headers, timeout);
        NetworkRequestTask action = new NetworkRequestTask(requestID, url, method, this, payload, headers, timeout, null);
        LaunchedJob store = ContextSwitcher.launch(this.scope, this.dispatcher, null, action, 2);
        LinkedHashMap linkedHashMap = this.pendingRequests;
        // A reused ID overwrites the earlier job reference without cancelling that job.
        linkedHashMap.put(requestID, store);
    }
}
