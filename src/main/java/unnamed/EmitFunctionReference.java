/*
 * Wraps FlowCollector.emit as a three-argument function. invoke casts the first argument to the
 * collector and the third to the Continuation, and returns what emit returns. A wrong argument
 * type throws ClassCastException.
 */
package unnamed;

public final class EmitFunctionReference extends FunctionReferenceBase implements Function3 {
   
   public static final EmitFunctionReference EMIT_REFERENCE = new EmitFunctionReference(3, FlowCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
   
   public EmitFunctionReference(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }
   
   @Override
   public final Object invoke(Object p0, Object p1, Object p2) {
      return ((FlowCollector) p0).emit(p1, (Continuation) p2);
   }
   
}
