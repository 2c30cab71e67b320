/*
 * Acts as a one-argument callback in two modes chosen by the constructor. Mode 0 appends one
 * URL-encoded byte to a shared StringBuilder. Mode 1 passes its argument, the stored flag and the
 * stored target to the static vt.a. The builder is only ever appended to, never reset, so one
 * instance can be invoked for each byte of an input in order to build up the encoded text.
 */
package unnamed;

import com.inmobi.ads.InMobiNative;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ByteEscaper implements Function1
{
    public final int mode;
    public final Object target;
    public final boolean flag;
    
    public ByteEscaper(final StringBuilder target, final boolean flag) {
        this.mode = 0;
        this.target = target;
        this.flag = flag;
    }
    
    public ByteEscaper(final boolean flag, final com.inmobi.media.vt target) {
        this.mode = 1;
        this.flag = flag;
        this.target = target;
    }
    
    @Override
    public final Object invoke(final Object o) {
        final int mode = this.mode;
        final Object target = this.target;
        final boolean flag = this.flag;
        switch (mode) {
            default: {
                return com.inmobi.media.vt.a(flag, (com.inmobi.media.vt)target, (InMobiNative)o);
            }
            case 0: {
                // Allowed bytes are copied as they are, a space may become '+', anything else is percent-encoded.
                final StringBuilder sb = (StringBuilder)target;
                final Byte boxed = (Byte)o;
                final byte byteValue = boxed;
                if (!UrlCodec.URL_ALPHABET.contains(boxed) && !UrlCodec.SPECIAL_SYMBOLS.contains(boxed)) {
                    // The flag turns on form-style encoding: byte 32 (a space) becomes '+'.
                    // Without the flag, a space is percent-encoded like every other byte outside
                    // the two sets.
                    if (flag && byteValue == 32) {
                        sb.append('+');
                    }
                    else {
                        sb.append(UrlCodec.percentEncode(byteValue));
                    }
                }
                else {
                    // Casting to char keeps ASCII values as they are; for example, byte 65 appends
                    // 'A'.
                    sb.append((char)byteValue);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
