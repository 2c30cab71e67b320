/*
 * Walks the segments of an HLS media playlist as ExoPlayer media chunks, from index 0 to size
 * minus 1. Each segment gives absolute start and end times and a DataSpec. Times add the
 * playlist-wide offset to the segment's relative start, and segment URLs are resolved against the
 * base URL. Every getter calls checkInBounds first, so the iterator must be positioned on a valid
 * index.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.source.chunk.BaseMediaChunkIterator;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.UriUtil;

import java.util.List;

public final class HlsSegmentIterator extends BaseMediaChunkIterator
{
    public final String baseUrl;
    public final List<HlsMediaPlaylist.SegmentBase> segments;
    public final long timeOffsetUs;
    
    public HlsSegmentIterator(final String baseUrl, final long timeOffsetUs, final List<HlsMediaPlaylist.SegmentBase> segments) {
        // Bounds are inclusive, so an empty list gives the range 0 to -1 and there is no valid
        // chunk.
        super(0L, segments.size() - 1L);
        this.baseUrl = baseUrl;
        this.timeOffsetUs = timeOffsetUs;
        this.segments = segments;
    }
    
    @Override
    public final long getChunkEndTimeUs() {
        this.checkInBounds();
        final List<HlsMediaPlaylist.SegmentBase> segments = this.segments;
        final HlsMediaPlaylist.SegmentBase segmentBase = segments.get((int)this.getCurrentIndex());
        // For example, an offset of 10,000,000, a relative start of 4,000,000 and a duration of
        // 6,000,000 give an end of 20,000,000 microseconds.
        return this.timeOffsetUs + segmentBase.relativeStartTimeUs + segmentBase.durationUs;
    }
    
    @Override
    public final long getChunkStartTimeUs() {
        this.checkInBounds();
        return this.timeOffsetUs + this.segments.get((int)this.getCurrentIndex()).relativeStartTimeUs;
    }
    
    @Override
    public final DataSpec getDataSpec() {
        this.checkInBounds();
        final HlsMediaPlaylist.SegmentBase segmentBase = this.segments.get((int)this.getCurrentIndex());
        final Uri uri = UriUtil.resolveToUri(this.baseUrl, segmentBase.url);
        // The segment's byte-range offset and length are passed through, so a segment stored
        // inside a larger file is read from its own slice.
        return new DataSpec(uri, segmentBase.byteRangeOffset, segmentBase.byteRangeLength);
    }
}
