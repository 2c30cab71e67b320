/*
 * Queues callbacks, each stamped with a generation number that rises by one. Each registration
 * returns a Commit holding its own stamp. Running a Commit removes every queued callback with a
 * stamp up to and including its own and runs them in order. For example, after A(1), B(2) and
 * C(3), B's commit runs A and B and leaves C; A's commit, run later, finds nothing.
 */
package com.ellelin.mobile.android;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SurfaceRedrawNeededAsyncWorkaround {

  @GuardedBy("mFinishDrawingBuffer")
  private final List<StampedRunnable> mFinishDrawingBuffer = new ArrayList<>();

  @GuardedBy("mFinishDrawingBuffer")
  private long mGeneration = 0;

  public SurfaceRedrawNeededAsyncWorkaround() {
  }

  @AnyThread
  @NonNull
  public Runnable register(@NonNull Runnable callback) {
    final long stampAfterRegistration;
    synchronized (mFinishDrawingBuffer) {
      // Incrementing and appending under the same lock keeps the list in ascending stamp order,
      // which lets Commit stop at the first newer entry.
      stampAfterRegistration = ++mGeneration;
      mFinishDrawingBuffer.add(new StampedRunnable(callback, stampAfterRegistration));
    }
    return new Commit(stampAfterRegistration);
  }

  public static final class StampedRunnable implements Runnable {

    @NonNull
    private final Runnable mWrapped;
    public final long stamp;

    public StampedRunnable(@NonNull Runnable wrapped, long stamp) {
      mWrapped = wrapped;
      this.stamp = stamp;
    }

    @WorkerThread
    public void run() {
      mWrapped.run();
    }
  }

  public final class Commit implements Runnable {

    private final long mGeneration;

    public Commit(long mGeneration) {
      this.mGeneration = mGeneration;
    }

    @WorkerThread
    public void run() {
      // Callbacks are collected under the lock but run after it is released, so a callback that
      // calls register cannot deadlock on this monitor.
      final List<Runnable> callbacks = new ArrayList<>();
      synchronized (mFinishDrawingBuffer) {
        for (Iterator<StampedRunnable> it = mFinishDrawingBuffer.iterator(); it.hasNext(); ) {
          final StampedRunnable entry = it.next();
          if (entry.stamp > mGeneration) {
            // registered after, skip
            break;
          }
          callbacks.add(entry);
          it.remove();
        }
      }
      for (Runnable callback : callbacks) {
        callback.run();
      }
    }
  }
}
