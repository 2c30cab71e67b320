/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. One callback of several roles, by kind: 7 hands a second-layer form's result to its banner
 * (a); 8 hands an init result to onSuccess (a) or onFailure (b); 11, 12 and 14 hand the value to b.
 */
package unnamed;

import com.usercentrics.sdk.UsercentricsReadyStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultHandler implements Function1<Object, Unit> {
    final int kind;
    final Object a;
    final Object b;

    public ResultHandler(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Unit invoke(Object value) {
        switch (kind) {
            case 7:
                ((CallState) a).deliver((CallResult) value);
                break;
            case 8:
                Object result = ((InitResult) value).value;
                Throwable failure = InitResult.exceptionOrNull(result);
                if (failure == null) {
                    ((Function1<Object, Unit>) a).invoke((UsercentricsReadyStatus) result);
                } else {
                    ((Function1<Object, Unit>) b).invoke(failure instanceof UsercentricsError
                            ? failure : new UsercentricsError(String.valueOf(failure.getMessage())));
                }
                break;
            default:
                ((Function1<Object, Unit>) b).invoke(value);
                break;
        }
        return Unit.INSTANCE;
    }
}
