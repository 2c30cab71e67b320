/*
 * Writes the root campaign table. The products vector is built first with createProductsVector,
 * and its offset is then passed to createPojoCampaign.
 */
package com.ellelin.mobile.crosspromo.pojos;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Root of the engine's cross-promo FlatBuffers: the vector of products (slot 0).
 */
@SuppressWarnings("unused")
public final class PojoCampaign extends Table {
  public static int createPojoCampaign(FlatBufferBuilder builder, int products) {
    builder.startObject(1);
    builder.addOffset(0, products, 0);
    return builder.endObject();
  }

  /**
   * Offsets are added from last to first because the builder writes backwards, so the vector reads
   * in array order; each element is a 4-byte offset aligned to 4.
   */
  public static int createProductsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
}
