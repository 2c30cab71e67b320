/*
 * An abstract description of one track inside a TrackGroup for a given renderer, which stores that
 * track's Format at construction. Subclasses supply the track type and the test for whether two
 * options refer to the same track.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public abstract class TrackOption {
    public final Format format;
    public final int rendererIndex;
    public final TrackGroup trackGroup;
    public final int trackIndex;

    public TrackOption(TrackGroup trackGroup, int i, int i5) {
        this.rendererIndex = i;
        this.trackGroup = trackGroup;
        this.trackIndex = i5;
        // The Format is read once here, so an out-of-range trackIndex fails at construction rather
        // than on later use.
        this.format = trackGroup.getFormat(i5);
    }

    public abstract int getTrackType();

    public abstract boolean isSameTrackAs(TrackOption trackOption);
}
