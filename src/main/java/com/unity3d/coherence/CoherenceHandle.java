/*
 * Creates a Coherence backend over private shared preferences and passes it to
 * CoherenceBridge.init. The nonzero result becomes the handle that AttributeProvider and
 * GenericWrapper then work through. A daemon thread then runs a warm-up task with that handle.
 */
package com.unity3d.coherence;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.DebugLog;
import unnamed.GenericWrapper;

public final class CoherenceHandle {
  public static volatile CoherenceHandle instance;

  public final long handle;
  public final AttributeProvider attributes;
  public final GenericWrapper scheduler;

  public CoherenceHandle(Context context) {
    SharedPreferences sp = context.getSharedPreferences("com.unity3d.coherence.prefs", Context.MODE_PRIVATE);
    Coherence backend = new Coherence(context, sp);
    final int source = 2;
    long resolved = CoherenceBridge.init(backend, context, "0.2.0", source);
    // Zero means init failed; the failure is reported and throw null raises a
    // NullPointerException, so no object with a zero handle is returned.
    if (resolved == 0) { DebugLog.report("native initialization returned null (source=" + source + ")"); throw null; }
    handle = resolved;
    attributes = new AttributeProvider(this);
    scheduler = new GenericWrapper(this, 25);
    // A failure to start the warm-up thread is swallowed, so construction still succeeds.
    try {
      Thread w = new Thread(new WarmupRunnable(handle), "udl-warm");
      w.setDaemon(true);
      w.start();
    } catch (Throwable ignored) {
    }
  }
}
