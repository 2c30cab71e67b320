/*
 * A callback-based promise: each then variant returns a new promise that is resolved immediately
 * when this one is already fulfilled, or later from a queued callback when resolve is called.
 * thenResolve and thenResolveVoid flatten a promise returned by the step into the next one, and a
 * null return resolves the next promise at once. The nested Void class repeats the same scheme for
 * completion without a value, taking LazyEval and Callback steps instead of value functions. There
 * is no rejection path; an exception thrown by a step propagates to whoever called resolve or
 * then.
 */
package com.ellelin.mobile.sucre;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Promise<DataT> {

    /**
     * Steps registered while unfulfilled; resolve runs them in registration order and then empties
     * the list, so each runs once per resolution.
     */
    private final List<Callback> onFulfilledCallbacks = new ArrayList<>();
    private DataT dataValue;
    /**
     * Once true, then calls run their step synchronously instead of queueing it.
     */
    private boolean fulfilled = false;

    public Promise() {
    }

    /**
     * Queued form of then(Consumer): the Void handed back to the caller completes only after the
     * consumer has seen the value.
     */
    private void consumeResolved(Consumer<DataT> consumer, Promise.Void callbackBoxed) {
        consumer.accept(dataValue);
        callbackBoxed.resolve();
    }

    /**
     * Example: p.then(x -> x + 1) on an unfulfilled Promise<Integer> queues this; p.resolve(2)
     * then resolves the returned promise with 3.
     */
    private <NextDataT> void applyResolved(Function<DataT, NextDataT> function, Promise<NextDataT> nextPromiseBoxed) {
        final NextDataT modifiedValue = function.apply(dataValue);
        nextPromiseBoxed.resolve(modifiedValue);
    }

    private <NextDataT> void resolveNestedVoid(Function<DataT, Promise.Void> promiseProducingFunction, Promise.Void nextPromiseBoxed) {
        // The next promise completes when the nested one does, not when this step returns; a null
        // nested promise completes it right away.
        final Promise.Void nestedPromise = promiseProducingFunction.apply(dataValue);
        if (nestedPromise != null) {
            nestedPromise.then(nextPromiseBoxed::resolve);
        } else {
            // for chaining
            nextPromiseBoxed.resolve();
        }
    }

    private <NextDataT> void resolveNested(Function<DataT, Promise<NextDataT>> promiseProducingFunction, Promise<NextDataT> nextPromiseBoxed) {
        final Promise<NextDataT> nestedPromise = promiseProducingFunction.apply(dataValue);
        if (nestedPromise != null) {
            nestedPromise.then(nextPromiseBoxed::resolve);
        } else {
            // for chaining
            nextPromiseBoxed.resolve(null);
        }
    }

    /**
     * Drops the value and any pending steps; promises returned by earlier then calls that were
     * still waiting are no longer resolved through this one.
     */
    public void reset() {
        dataValue = null;
        fulfilled = false;
        onFulfilledCallbacks.clear();
    }

    public void resolve(DataT value) {
        this.dataValue = value;
        // fulfilled is set before the loop so a then called from inside a callback runs at once
        // rather than adding to the list being iterated.
        fulfilled = true;

        for (Callback callback : onFulfilledCallbacks) {
            callback.call();
        }
        // A second resolve stores the new value but finds no earlier steps left to rerun; only
        // later then calls see it.
        onFulfilledCallbacks.clear();
    }

    public <NextDataT> Promise<NextDataT> then(Function<DataT, NextDataT> modifyingFunction) {
        final Promise<NextDataT> nextPromiseBoxed = new Promise<>();

        // Already fulfilled: the function runs now on the caller's stack, and the returned promise
        // is fulfilled before then returns.
        if (fulfilled) {
            final NextDataT nextValue = modifyingFunction.apply(dataValue);
            nextPromiseBoxed.resolve(nextValue);
            return nextPromiseBoxed;
        }

        Callback modifyingCallback = () -> applyResolved(modifyingFunction, nextPromiseBoxed);
        onFulfilledCallbacks.add(modifyingCallback);

        return nextPromiseBoxed;
    }

    public Void then(Consumer<DataT> consumer) {
        final Promise.Void callbackBoxed = new Promise.Void();

        if (fulfilled) {
            consumer.accept(dataValue);
            callbackBoxed.resolve();
            return callbackBoxed;
        }

        Callback consumerCallback = () -> consumeResolved(consumer, callbackBoxed);
        onFulfilledCallbacks.add(consumerCallback);

        return callbackBoxed;
    }

    public <NextDataT> Promise<NextDataT> thenResolve(Function<DataT, Promise<NextDataT>> promiseProducingFunction) {
        final Promise<NextDataT> nextPromiseBoxed = new Promise<>();

        if (fulfilled) {
            final Promise<NextDataT> producedPromise = promiseProducingFunction.apply(dataValue);
            if (producedPromise != null) {
                // If producedPromise is already fulfilled, nextPromiseBoxed resolves before this
                // method returns; otherwise it waits for producedPromise.
                producedPromise.then(nextPromiseBoxed::resolve);
            } else {
                // chaining
                nextPromiseBoxed.resolve(null);
            }
            return nextPromiseBoxed;
        }

        Callback resolving = () -> resolveNested(promiseProducingFunction, nextPromiseBoxed);
        onFulfilledCallbacks.add(resolving);
        return nextPromiseBoxed;
    }

    public Promise.Void thenResolveVoid(Function<DataT, Promise.Void> promiseProducingFunction) {
        final Promise.Void nextPromiseBoxed = new Promise.Void();

        if (fulfilled) {
            final Promise.Void producedPromise = promiseProducingFunction.apply(dataValue);
            if (producedPromise != null) {
                producedPromise.then(nextPromiseBoxed::resolve);
            } else {
                // chaining
                nextPromiseBoxed.resolve();
            }
            return nextPromiseBoxed;
        }

        Callback resolving = () -> resolveNestedVoid(promiseProducingFunction, nextPromiseBoxed);
        onFulfilledCallbacks.add(resolving);
        return nextPromiseBoxed;
    }

    /**
     * Value-less counterpart of Promise with the same queue-then-flush rules; its then overloads
     * take a LazyEval producing the next value or a plain Callback.
     */
    public static class Void {

        private final List<Callback> onFulfilledCallbacks = new ArrayList<>();
        private boolean fulfilled = false;

        public Void() {
        }

        private static void callAndResolve(Callback callback, Promise.Void callbackBoxed) {
            callback.call();
            callbackBoxed.resolve();
        }

        private static void evalAndResolve(LazyEval<?> lazyEval, Promise<?> nextPromiseBoxed) {
            // The wildcard types are cast to Promise<Object> so the evaluated value can be passed
            // to resolve; then(LazyEval) pairs them with matching types.
            Object nextValue = lazyEval.eval();
            ((Promise<Object>) nextPromiseBoxed).resolve(nextValue);
        }

        private static <NextDataT> void evalResolveNested(LazyEval<Promise<NextDataT>> promiseProducingLazyEval, Promise<NextDataT> nextPromiseBoxed) {
            Promise<NextDataT> nestedPromise = promiseProducingLazyEval.eval();
            if (nestedPromise != null) {
                nestedPromise.then(nextPromiseBoxed::resolve);
            } else {
                // chaining
                nextPromiseBoxed.resolve(null);
            }
        }

        private static void evalResolveNestedVoid(LazyEval<Promise.Void> promiseProducingLazyEval,
                                                  Promise.Void nextPromiseBoxed) {
            Promise.Void nestedPromise = promiseProducingLazyEval.eval();
            if (nestedPromise != null) {
                nestedPromise.then(nextPromiseBoxed::resolve);
            } else {
                // chaining
                nextPromiseBoxed.resolve();
            }
        }

        /**
         * Unlike Promise.reset there is no value to clear, only the flag and queued callbacks.
         */
        public void reset() {
            fulfilled = false;
            onFulfilledCallbacks.clear();
        }

        public void resolve() {
            fulfilled = true;

            for (Callback callback : onFulfilledCallbacks) {
                callback.call();
            }
            onFulfilledCallbacks.clear();
        }

        public <NextDataT> Promise<NextDataT> then(LazyEval<NextDataT> nextValueDeferredCall) {
            final Promise<NextDataT> nextPromiseBoxed = new Promise<>();

            if (fulfilled) {
                // Already fulfilled: the LazyEval is evaluated now and the returned promise
                // already holds its result when then returns.
                final NextDataT nextValue = nextValueDeferredCall.eval();
                nextPromiseBoxed.resolve(nextValue);
                return nextPromiseBoxed;
            }

            Callback deferredCallback = () -> evalAndResolve(nextValueDeferredCall, nextPromiseBoxed);
            onFulfilledCallbacks.add(deferredCallback);
            return nextPromiseBoxed;
        }

        public Promise.Void then(Callback callback) {
            final Promise.Void callbackBoxed = new Promise.Void();

            if (fulfilled) {
                // The callback runs before callbackBoxed resolves, so steps chained on the result
                // always observe it as finished.
                callback.call();
                callbackBoxed.resolve();
                return callbackBoxed;
            }

            Callback regularCallback = () -> callAndResolve(callback, callbackBoxed);
            onFulfilledCallbacks.add(regularCallback);

            return callbackBoxed;
        }

        public <NextDataT> Promise<NextDataT> thenResolve(LazyEval<Promise<NextDataT>> promiseProducingLazyEval) {
            final Promise<NextDataT> nextPromiseBoxed = new Promise<>();

            if (fulfilled) {
                final Promise<NextDataT> nestedPromise = promiseProducingLazyEval.eval();
                // A null from the LazyEval resolves the next promise with null instead of leaving
                // it pending.
                if (nestedPromise != null) {
                    nestedPromise.then(nextPromiseBoxed::resolve);
                } else {
                    // for chaining
                    nextPromiseBoxed.resolve(null);
                }
                return nextPromiseBoxed;
            }

            Callback resolving = () -> evalResolveNested(promiseProducingLazyEval, nextPromiseBoxed);
            onFulfilledCallbacks.add(resolving);
            return nextPromiseBoxed;
        }

        public Promise.Void thenResolveVoid(LazyEval<Promise.Void> promiseProducingLazyEval) {
            final Promise.Void nextPromiseBoxed = new Promise.Void();

            if (fulfilled) {
                final Promise.Void nestedPromise = promiseProducingLazyEval.eval();
                if (nestedPromise != null) {
                    nestedPromise.then(nextPromiseBoxed::resolve);
                } else {
                    // for chaining
                    nextPromiseBoxed.resolve();
                }
                return nextPromiseBoxed;
            }

            Callback resolving = () -> evalResolveNestedVoid(promiseProducingLazyEval, nextPromiseBoxed);
            onFulfilledCallbacks.add(resolving);
            return nextPromiseBoxed;
        }

    }
}
