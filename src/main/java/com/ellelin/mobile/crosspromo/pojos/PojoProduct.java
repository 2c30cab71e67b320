/*
 * Reads and writes the FlatBuffers product table that holds a banner vector, bundle id, numeric
 * id, minimum OS version, name and platform id. Reader methods locate a field through the table's
 * vtable and return null or 0 when it is absent. The static builder methods must be called with
 * every string and vector already created, then one start, the add calls, and one end inside an
 * object.
 */
package com.ellelin.mobile.crosspromo.pojos;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class PojoProduct extends Table {
  public static PojoProduct getRootAsPojoProduct(ByteBuffer _bb) { return getRootAsPojoProduct(_bb, new PojoProduct()); }
  /**
   * Sets the buffer to little-endian, then adds the root offset stored at the current position to
   * that position; with position 0 and a stored 12, the table starts at byte 12.
   */
  public static PojoProduct getRootAsPojoProduct(ByteBuffer _bb, PojoProduct obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public PojoProduct __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public PojoBanner banners(int j) { return banners(new PojoBanner(), j); }
  /**
   * Each vector element is a 4-byte relative offset that __indirect follows to the banner table; j
   * is not checked, so callers must keep it below bannersLength().
   */
  public PojoBanner banners(PojoBanner obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int bannersLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Vtable offsets 4, 6, 8, 10, 12, 14 correspond to field slots 0 to 5 as passed to the add
   * methods.
   */
  public String bundleId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer bundleIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * addInt with default 0 stores nothing for 0, so an id of 0 and a missing id read back the same.
   */
  public int id() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String minOsVersion() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer minOsVersionAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String name() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public int platformId() { int o = __offset(14); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  /**
   * All offsets passed in must come from the same builder and be created before this call, since
   * it opens the table with startObject.
   */
  public static int createPojoProduct(FlatBufferBuilder builder,
                                      int banners,
                                      int bundle_id,
                                      int id,
                                      int min_os_version,
                                      int name,
                                      int platform_id) {
    builder.startObject(6);
    PojoProduct.addPlatformId(builder, platform_id);
    PojoProduct.addName(builder, name);
    PojoProduct.addMinOsVersion(builder, min_os_version);
    PojoProduct.addId(builder, id);
    PojoProduct.addBundleId(builder, bundle_id);
    PojoProduct.addBanners(builder, banners);
    return PojoProduct.endPojoProduct(builder);
  }

  public static void startPojoProduct(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addBanners(FlatBufferBuilder builder, int bannersOffset) { builder.addOffset(0, bannersOffset, 0); }
  /**
   * Elements are added from last to first because the builder writes backwards, which leaves
   * data[0] at index 0 when read.
   */
  public static int createBannersVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startBannersVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addBundleId(FlatBufferBuilder builder, int bundleIdOffset) { builder.addOffset(1, bundleIdOffset, 0); }
  public static void addId(FlatBufferBuilder builder, int id) { builder.addInt(2, id, 0); }
  public static void addMinOsVersion(FlatBufferBuilder builder, int minOsVersionOffset) { builder.addOffset(3, minOsVersionOffset, 0); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(4, nameOffset, 0); }
  public static void addPlatformId(FlatBufferBuilder builder, int platformId) { builder.addInt(5, platformId, 0); }
  public static int endPojoProduct(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
