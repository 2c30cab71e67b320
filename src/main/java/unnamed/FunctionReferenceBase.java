package unnamed;

/**
 * Base of a bound function reference: holds the receiver the referenced function is called on.
 * The owner class, name, JVM signature, arity and flags describe the reference and are not kept.
 */
public abstract class FunctionReferenceBase {
    public final Object receiver;

    public FunctionReferenceBase(int arity, Object receiver, Class<?> owner, String name, String signature, int flags) {
        this.receiver = receiver;
    }
}
