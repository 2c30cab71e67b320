/*
 * An ExoPlayer Extractor that accepts any input, declares a single track and throws away every
 * byte it reads. init sets up track 0 of type 3 with an unseekable seek map. It also relabels the
 * format as text/x-unknown while keeping the original sample MIME type in codecs. read then skips
 * input until the end of the stream.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;

import java.io.IOException;

public final class EmptyTextExtractor implements Extractor {
    public final Format format;

    public EmptyTextExtractor(Format format) {
        this.format = format;
    }

    @Override
    public final void init(ExtractorOutput extractorOutput) {
        TrackOutput track = extractorOutput.track(0, 3);
        extractorOutput.seekMap(new SeekMap.Unseekable(-9223372036854775807L));
        extractorOutput.endTracks();
        // Example: a source with sampleMimeType text/vtt ends up with MIME type text/x-unknown and
        // codecs text/vtt, so the original type is kept.
        track.format(this.format.buildUpon().setSampleMimeType("text/x-unknown").setCodecs(this.format.sampleMimeType).build());
    }

    @Override
    public final int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws IOException {
        // Skips up to Integer.MAX_VALUE bytes per call and writes no samples. A -1 from skip means
        // the end of input and is returned as the end-of-input result; otherwise 0 asks the caller
        // to call read again.
        if (extractorInput.skip(Integer.MAX_VALUE) == -1) {
            return -1;
        }
        return 0;
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean sniff(ExtractorInput extractorInput) {
        // Returns true without reading anything, so this extractor matches any stream it is
        // offered.
        return true;
    }

    @Override
    public final void seek(long j6, long j7) {
    }
}
