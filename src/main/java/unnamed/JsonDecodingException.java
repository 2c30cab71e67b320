/*
 * An exception type that carries only a message, passed on to BaseSerializationException.
 */
package unnamed;

public final class JsonDecodingException extends BaseSerializationException {
    public JsonDecodingException(String str) {
        super(str);
    }
}
