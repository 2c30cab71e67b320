/*
 * Reads and builds the banner table with the FlatBuffers runtime. Accessors look fields up through
 * the vtable and fall back to defaults when a field is absent. The static helpers write a table
 * whose checksum string must already be in the builder.
 */
package com.ellelin.mobile.crosspromo.pojos;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A product's banner in the engine's cross-promo FlatBuffers: id (slot 0) and checksum (slot 1).
 */
@SuppressWarnings("unused")
public final class PojoBanner extends Table {
  public static PojoBanner getRootAsPojoBanner(ByteBuffer _bb) { return getRootAsPojoBanner(_bb, new PojoBanner()); }
  /**
   * The buffer is set to little-endian, and the four bytes at its position hold the offset to the
   * root table; a value of 12 at position 0 puts the table at 12.
   */
  public static PojoBanner getRootAsPojoBanner(ByteBuffer _bb, PojoBanner obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public PojoBanner __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable offset 4 is slot 0 and 6 is slot 1, as offset = 4 + 2 × slot; an absent id reads as 0.
   */
  public int id() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * An absent checksum reads as null.
   */
  public String checksum() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createPojoBanner(FlatBufferBuilder builder, int id, int checksum) {
    builder.startObject(2);
    // The checksum string must be created before startObject.
    PojoBanner.addChecksum(builder, checksum);
    PojoBanner.addId(builder, id);
    return PojoBanner.endPojoBanner(builder);
  }

  /**
   * An id equal to the default 0 is not written unless the builder forces defaults.
   */
  public static void addId(FlatBufferBuilder builder, int id) { builder.addInt(0, id, 0); }
  public static void addChecksum(FlatBufferBuilder builder, int checksumOffset) { builder.addOffset(1, checksumOffset, 0); }
  public static int endPojoBanner(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
