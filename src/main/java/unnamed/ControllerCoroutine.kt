/*
 * Runs one controller action as a resumable coroutine step, chosen by caseIndex. invoke and create
 * build a fresh instance that carries the same controllerRef and case. invoke then starts that
 * instance by calling invokeSuspend with Unit. invokeSuspend reads the controller from a weak
 * reference, and if the reference has been cleared it does nothing and returns Unit. Otherwise it
 * sets coroutineState to 1 before the call, so a resume after suspension only checks the result
 * and returns Unit.
 */
package unnamed

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import java.lang.ref.WeakReference
import kotlin.Unit
import kotlin.coroutines.Continuation

/**
 * The 2 passed to the base class matches the two parameters of invoke. caseIndex never changes
 * after construction, so each instance always takes the same branch.
 */
class ControllerCoroutine(
    @JvmField val controllerRef: AdCallbackBridge,
    completion: Continuation<Any?>?,
    @JvmField val caseIndex: Int,
) : SuspendLambdaBase(2, completion), Function2<CoroutineScope?, Continuation<Any?>?, Any?> {
    /**
     * A value of 0 means the action has not started. A value of 1 means the action was started and
     * the next resume carries its outcome. Any other value leads to the failure branch.
     */
    @JvmField
    var coroutineState: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        val suspended: Any? = CoroutineSingletons.COROUTINE_SUSPENDED
        // Indices 0 to 4 and 6 run ControllerAction on the main dispatcher. Index 7 calls onShow,
        // 5 calls onLoad, 8 calls onDismiss, and every other index calls onClose.
        when (this.caseIndex) {
            0, 1, 2, 3, 4, 6 -> {
                // Case 6 runs the controller action with index 5
                val actual = if (caseIndex == 6) 5 else caseIndex
                when (this.coroutineState) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        // If reference is not a WeakReference, the cast throws. If the reference
                        // has been cleared, the step is skipped and the method returns Unit.
                        val activity = (controllerRef.reference as WeakReference<*>).get() as DraraTixBaseViewController?
                        if (activity != null) {
                            // The state is set before the call. If the call suspends, the later
                            // resume then lands in branch 1 and does not run the action a second
                            // time.
                            this.coroutineState = 1

                            when {
                                // If the suspension marker comes back, it is passed up unchanged.
                                // Any other return value is dropped, and the method falls through
                                // to return Unit.
                                withContext<Unit>(
                                    Dispatchers.Main,
                                    ControllerAction(activity, null, actual),
                                    this,
                                ) === suspended -> return suspended
                            }
                        }
                    }

                    // This is the resume after suspension. A failure carried in result is rethrown
                    // here. On success the method returns Unit.
                    1 -> ResultKt.throwOnFailure(result)

                    else -> {
                        // Reached only when coroutineState is neither 0 nor 1, and the method
                        // returns null after the call.
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            7 -> {
                when (this.coroutineState) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val activity = (controllerRef.reference as WeakReference<*>).get() as DraraTixBaseViewController?
                        if (activity != null) {
                            this.coroutineState = 1

                            when {
                                // This instance is passed as the continuation, so a suspending
                                // onShow resumes this method in state 1.
                                activity.onShow(this) === suspended -> return suspended
                            }
                        }
                    }

                    1 -> ResultKt.throwOnFailure(result)

                    else -> {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            5 -> {
                when (this.coroutineState) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val activity = (controllerRef.reference as WeakReference<*>).get() as DraraTixBaseViewController?
                        if (activity != null) {
                            this.coroutineState = 1

                            when {
                                activity.onLoad(this) === suspended -> return suspended
                            }
                        }
                    }

                    1 -> ResultKt.throwOnFailure(result)

                    else -> {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            8 -> {
                when (this.coroutineState) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val activity = (controllerRef.reference as WeakReference<*>).get() as DraraTixBaseViewController?
                        if (activity != null) {
                            this.coroutineState = 1

                            when {
                                activity.onDismiss(this) === suspended -> return suspended
                            }
                        }
                    }

                    1 -> ResultKt.throwOnFailure(result)

                    else -> {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            else -> {
                // Catches 9 and any index outside 0 to 8, such as 12 or -1.
                when (this.coroutineState) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val activity = (controllerRef.reference as WeakReference<*>).get() as DraraTixBaseViewController?
                        if (activity != null) {
                            this.coroutineState = 1

                            when {
                                activity.onClose(this) === suspended -> return suspended
                            }
                        }
                    }

                    1 -> ResultKt.throwOnFailure(result)

                    else -> {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }
        }

        // Returned when the controller is gone, when the action finished without suspending, and
        // after a successful resume.
        return Unit
    }

    /**
     * value is ignored. Indices outside 0 to 8 are copied as 9. For example, caseIndex 12 becomes
     * 9, and both values reach the onClose branch, so the copy behaves the same.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        return when (caseIndex) {
            0 -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 0)
            1 -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 1)
            2 -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 2)
            3 -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 3)
            4 -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 4)
            5 -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 5)
            6 -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 6)
            7 -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 7)
            8 -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 8)
            else -> ControllerCoroutine(controllerRef, completion as Continuation<Any?>, 9)
        }
    }

    /**
     * The scope p1 is unused. The new instance, with p2 as its completion, starts in state 0 and
     * runs at once, so this instance's coroutineState is left untouched. The result is the
     * suspension marker or Unit.
     */
    override fun invoke(p1: CoroutineScope?, p2: Continuation<Any?>?): Any? {
        return when (caseIndex) {
            0 -> ControllerCoroutine(controllerRef, p2, 0).invokeSuspend(
                Unit,
            )

            1 -> ControllerCoroutine(controllerRef, p2, 1).invokeSuspend(
                Unit,
            )

            2 -> ControllerCoroutine(controllerRef, p2, 2).invokeSuspend(
                Unit,
            )

            3 -> ControllerCoroutine(controllerRef, p2, 3).invokeSuspend(
                Unit,
            )

            4 -> ControllerCoroutine(controllerRef, p2, 4).invokeSuspend(
                Unit,
            )

            5 -> ControllerCoroutine(controllerRef, p2, 5).invokeSuspend(
                Unit,
            )

            6 -> ControllerCoroutine(controllerRef, p2, 6).invokeSuspend(
                Unit,
            )

            7 -> ControllerCoroutine(controllerRef, p2, 7).invokeSuspend(
                Unit,
            )

            8 -> ControllerCoroutine(controllerRef, p2, 8).invokeSuspend(
                Unit,
            )

            else -> ControllerCoroutine(controllerRef, p2, 9).invokeSuspend(
                Unit,
            )
        }
    }
}
