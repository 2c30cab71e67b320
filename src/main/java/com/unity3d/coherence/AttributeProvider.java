/*
 * Fetches common attributes as a byte array from CoherenceBridge, passing the owner's native
 * handle, a fixed source value and the options' params.
 */
package com.unity3d.coherence;

import unnamed.AttributeOptions;

public final class AttributeProvider {
  public final CoherenceHandle core;

  public AttributeProvider(CoherenceHandle handle) {
    this.core = handle;
  }

  public final byte[] fetchCommonAttributes(AttributeOptions opts) {
    final int source = 2;
    return CoherenceBridge.getCommonAttributes(core.handle, source, opts.params);
  }
}
