/*
 * Rasterizes a decoded drawable, passes the bitmap through each transformation in list order, and
 * wraps the last output in a new DrawableResult that keeps the source's sampling flag, data source
 * and disk cache key.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

suspend fun transformBitmap(
    ctx: RequestContext,
    source: DrawableResult,
    params: TransformParams,
    transformations: List<Transformation?>,
    bitmapPool: ResourceLock,
    sizeResolver: ContextHolder
): DrawableResult? {
    val drawable = source.drawable
    val sourceBitmap = if (drawable is BitmapDrawable) {
        val raw = drawable.bitmap
        // A null config counts as ARGB_8888; a bitmap whose config is outside VALID_CONFIGS is
        // redrawn with the requested params instead of being reused.
        val config = raw.config ?: Bitmap.Config.ARGB_8888
        if (ConfigDefaults.VALID_CONFIGS.contains(config)) {
            raw
        } else {
            BitmapLoader.convertToBitmap(drawable, params.config, params.size, params.scale, params.allowInexactSize)
        }
    } else {
        BitmapLoader.convertToBitmap(drawable, params.config, params.size, params.scale, params.allowInexactSize)
    }

    var output = sourceBitmap
    for (i in transformations.indices) {
        // Each transformation takes the previous one's output; a missing one is dereferenced.
        output = transformations[i]!!.transform(output, params.size)
    }

    return DrawableResult(
        BitmapDrawable(sizeResolver.context.resources, output),
        source.isSampled,
        source.dataSource,
        source.diskCacheKey
    )
}
