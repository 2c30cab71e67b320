/*
 * Passes JSON reading and writing through to a delegate adapter that is assigned after
 * construction rather than passed in.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class DelegatingTypeAdapter extends ValueAdapter {
    public ValueAdapter delegate;
    
    @Override
    public final Object read(final JsonReader jsonReader) {
        final ValueAdapter delegate = this.delegate;
        if (delegate != null) {
            return delegate.read(jsonReader);
        }
        // No delegate has been set yet.
        ErrorReporter.fail();
        return null;
    }
    
    @Override
    public final void write(final JsonWriter jsonWriter, final Object o) {
        // Both methods read the field at call time, so the delegate may be assigned at any point
        // before first use. Without it, ErrorReporter.fail is called, and read returns null if
        // that call returns.
        final ValueAdapter delegate = this.delegate;
        if (delegate != null) {
            delegate.write(jsonWriter, o);
        }
        else {
            ErrorReporter.fail();
        }
    }
}
