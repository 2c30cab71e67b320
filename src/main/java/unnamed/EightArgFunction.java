/*
 * A function type that takes eight arbitrary objects and returns one object.
 */
package unnamed;

public interface EightArgFunction extends FunctionMarker {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8);
}
