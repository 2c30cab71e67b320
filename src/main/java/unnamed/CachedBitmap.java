/*
 * Holds a bitmap together with a metadata map and an integer version, all in final fields set once
 * by the constructor.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

public final class CachedBitmap
{
    public final Bitmap bitmap;
    public final Map metadata;
    public final int version;
    
    public CachedBitmap(final Bitmap bitmap, final Map metadata, final int version) {
        this.bitmap = bitmap;
        this.metadata = metadata;
        this.version = version;
    }
}
