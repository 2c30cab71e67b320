/*
 * A function reference to SelectBuilder.onAwaitInternalRegFunc, invoked with a SelectBuilder and a
 * SelectResult to set up an await clause. It re-reads the builder's state in a loop. While the
 * state is Incomplete and processState accepts it, it stores a callback registration in the
 * result. Once the state is no longer Incomplete, it writes the final value into the result
 * instead.
 */
package unnamed;

import kotlin.Unit;

public final class AwaitInternalRegReference extends FunctionReferenceBase implements Function3 {
    public static final AwaitInternalRegReference ON_AWAIT_INTERNAL_REG_FUNC = new AwaitInternalRegReference(3, SelectBuilder.class, "onAwaitInternalRegFunc", "onAwaitInternalRegFunc(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0);

    public AwaitInternalRegReference(int i, Class<?> cls, String str, String str2, int i5) {
        super(i, cls, str, str2, i5);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Object state;
        SelectBuilder selectBuilder = (SelectBuilder) obj;
        SelectResult selectResult = (SelectResult) obj2;
        int i = SelectBuilder.FLAGS;
        loop0: while (true) {
            while (true) {
                state = selectBuilder.getState();
                if (!(state instanceof Incomplete)) {
                    break loop0;
                }
                // A negative result restarts the loop with a freshly read state. A non-negative
                // one registers an AwaitRegistrationCallback, passing true, and returns at once.
                if (selectBuilder.processState(state) >= 0) {
                    selectResult.registration = ByteUtils.registerCallback(selectBuilder, true, new AwaitRegistrationCallback(selectBuilder, selectResult));
                    return Unit.INSTANCE;
                }
            }
        }
        // An exceptional completion is stored as it is. Any other final state is first passed
        // through JsonUtils.unwrap, so callers can tell failures apart by type.
        if (!(state instanceof CompletedExceptionally)) {
            state = JsonUtils.unwrap(state);
        }
        selectResult.value = state;
        return Unit.INSTANCE;
    }
}
