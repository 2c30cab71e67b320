/*
 * Adapts a cancellable continuation into a waiter on a lock. Most calls pass straight through to
 * the continuation. tryResume and resumeUndispatched also set the lock's owner to null through
 * LockState's atomic updater, and they attach a callback object built from the lock and this
 * waiter.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

public final class ChannelResumer implements Resumable, WaitingHandle {
    public final LockState channel;
    public final CancellableHandle continuation;

    public ChannelResumer(LockState channel, CancellableHandle cancellableContinuation) {
        this.channel = channel;
        this.continuation = cancellableContinuation;
    }

    @Override
    public final boolean tryCancel(Throwable cause) {
        return this.continuation.tryCancel(cause);
    }

    @Override
    public final void onCancellation(SegmentNode cause, int mode) {
        this.continuation.onCancellation(cause, mode);
    }

    @Override
    public final ResumeToken tryResume(Object value, CancellationCallback onCancellation) {
        Unit unit = (Unit) value;
        LockState lockState = this.channel;
        CancelReleaseCallback releaseCallback = new CancelReleaseCallback(lockState, this);
        ResumeToken token = this.continuation.tryResumeWith(unit, releaseCallback);
        // The owner is cleared only when the continuation accepts the resume and returns a token.
        // A null token leaves the owner untouched and is passed back to the caller.
        if (token != null) {
            LockState.ownerUpdater.set(lockState, null);
        }
        return token;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.continuation.context;
    }

    @Override
    public final boolean isActive() {
        // The waiter counts as active only while the continuation's state object is an
        // ActiveState.
        return this.continuation.getState() instanceof ActiveState;
    }

    @Override
    public final void completeResume(Object token) {
        this.continuation.completeResume(token);
    }

    @Override
    public final void resumeUndispatched(Object value, CancellationCallback onCancellation) {
        Unit unit = (Unit) value;
        // Here the owner is cleared before the resume, whereas tryResume clears it only after a
        // token comes back.
        LockState.ownerUpdater.set(this.channel, null);
        this.continuation.resumeUndispatchedWith(new ReleaseCallback(this.channel, this), unit);
    }

    @Override
    public final void resumeWith(Object value) {
        this.continuation.resumeWith(value);
    }
}
