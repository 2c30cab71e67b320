/*
 * A single coroutine body runs one of four jobs. Each constructor packs its arguments into the
 * shared slots subject, detail, payload and number. create rebuilds a fresh instance from those
 * slots. invoke runs that instance's invokeSuspend until it finishes or returns
 * COROUTINE_SUSPENDED. Every suspending call receives this object as its continuation. So before
 * each such call the branch stores a resume label and any locals it needs later, and on re-entry
 * it reads them back instead of starting over.
 */
package unnamed

import android.graphics.Bitmap
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import com.draratix.android.sdk.header.WebTrafficHeaderFragment
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Hand-written coroutine state machine shared by four tasks, selected by [taskId]:
 * 0 fetches a bitmap with retries, 1 collects one flow of a group into a shared channel,
 * 2 opens a web page in the web traffic view, 3 forwards a callback to the base view controller.
 */
class SuspendableTask private constructor(
    @JvmField val taskId: Int,
    @JvmField var subject: Any?,
    @JvmField val detail: Serializable?,
    @JvmField val payload: Any?,
    @JvmField var number: Int,
    completion: Continuation<Any?>?
) : SuspendLambdaBase(2, completion), Function2<Any?, Continuation<Any?>, Any?> {

    // Resume label; task 0 keeps its label in [number] and the remaining attempts here.
    @JvmField
    var pc = 0

    /**
     * Slot layout for task 3: the bridge goes in subject, the method name in detail, the argument
     * in payload and the id in number.
     */
    constructor(
        b: AdCallbackBridge,
        method: String,
        id: Int,
        argument: String,
        completion: Continuation<Any?>
    ) : this(3, b, method, argument, id, completion)

    /**
     * Slot layout for task 2: the controller goes in subject, the user agent in detail, the URL in
     * payload and the page count in number.
     */
    constructor(
        pageCount: Int,
        controller: DraraTixWebTrafficViewController,
        userAgent: String?,
        url: String?,
        completion: Continuation<Any?>
    ) : this(2, controller, userAgent, url, pageCount, completion)

    /**
     * Slot layout for task 1: the flow array goes in subject, the shared counter in detail, the
     * channel in payload and the flow index in number.
     */
    constructor(
        flows: Array<FlowSource>,
        index: Int,
        atomicInteger: AtomicInteger,
        channel: ResultChannel,
        completion: Continuation<Any?>
    ) : this(1, flows, atomicInteger, channel, index, completion)

    /**
     * Slot layout for task 0: the URL goes in detail and the bridge in payload. number starts at
     * 0, the label for a first entry, and subject starts null because it later carries the bitmap
     * across a suspension.
     */
    constructor(
        b: WebViewBridge,
        url: String,
        completion: Continuation<Any?>
    ) : this(0, null, url, b, 0, completion)

    /**
     * The value argument is ignored. The copy gets the given completion and a zero pc, so it
     * starts from the top of its branch whatever state this instance has reached.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (taskId) {
            0 -> SuspendableTask((payload as WebViewBridge), detail as String, completion as Continuation<Any?>)
            1 -> SuspendableTask((subject as Array<FlowSource>), number, (detail as AtomicInteger), (payload as ResultChannel), completion as Continuation<Any?>)
            2 -> SuspendableTask(number, (subject as DraraTixWebTrafficViewController), (detail as String?), (payload as String?), completion as Continuation<Any?>)
            else -> SuspendableTask((subject as AdCallbackBridge), detail as String, number, payload as String, completion as Continuation<Any?>)
        }
    }

    /**
     * Task 0 builds its copy directly, while the other tasks go through create; either way the
     * copy runs, not this instance.
     */
    override fun invoke(scope: Any?, completion: Continuation<Any?>): Any? {
        return when (taskId) {
            0 -> SuspendableTask((payload as WebViewBridge), detail as String, completion).invokeSuspend(Unit)
            else -> (create(scope, completion) as SuspendableTask).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (taskId) {
            0 -> {
                val bridge = payload as WebViewBridge
                val url = detail as String
                val suspended = COROUTINE_SUSPENDED
                var attemptsLeft: Int
                var bitmap: Bitmap?
                var outcome: Any?
                if (number != 0) {
                    if (number != 1) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Restores the attempt count and bitmap that were saved just before the fetch
                    // suspended.
                    attemptsLeft = pc
                    bitmap = subject as Bitmap?
                    ResultChecks.rethrowFailure(result)
                    outcome = result
                } else {
                    ResultChecks.rethrowFailure(result)
                    DraraTixLog.d("ImageCacheManager", "---fetchBitmap($url)")
                    // Three attempts in total, counting this first one.
                    attemptsLeft = 3
                    bitmap = null
                    val connectionFactory = bridge.httpConnectionFactory
                    val reader = BodyReader(2, null, 0)
                    // The state is saved before the fetch because a suspension re-enters
                    // invokeSuspend from the top, and these slots are the only record of progress.
                    subject = bitmap
                    pc = attemptsLeft
                    number = 1
                    val retryPolicy = RetryPolicy(0, 15)
                    val defaultDispatcher = DispatcherDefaults.current
                    // Runs the GET on IoDispatcher with this coroutine as continuation. The
                    // outcome is either an HttpResult or the suspended marker.
                    outcome = ContextSwitcher.switchTo(
                        IoDispatcher.instance,
                        FetchRequest(url, retryPolicy, "GET", connectionFactory, null, reader, null),
                        this
                    )
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                // Each pass judges one response and, if needed, starts another fetch. Trace: a 500
                // leaves bitmap null and drops the attempts from 3 to 2, then retries; a 200 with
                // a body returns the bitmap. Three failures go 3→2→1→0, and the method returns
                // null after the third.
                while (true) {
                    val response = outcome as HttpResult
                    // Only an HttpSuccess with a 2xx status can set the bitmap, and its body may
                    // still be null.
                    if (response is HttpSuccess && response.statusCode in 200..299) {
                        bitmap = response.body as Bitmap?
                    } else {
                        DraraTixLog.e("ImageCacheManager", "error fetching bitmap $url")
                    }
                    // The count is decremented before the test, so the loop returns once attempts
                    // run out or a bitmap arrives, whichever comes first.
                    if (--attemptsLeft <= 0 || bitmap != null) {
                        return bitmap
                    }
                    val connectionFactory = bridge.httpConnectionFactory
                    val reader = BodyReader(2, null, 0)
                    // bitmap is always null here, since a non-null bitmap has already returned.
                    subject = bitmap
                    pc = attemptsLeft
                    number = 1
                    val retryPolicy = RetryPolicy(0, 15)
                    val defaultDispatcher = DispatcherDefaults.current
                    outcome = ContextSwitcher.switchTo(
                        IoDispatcher.instance,
                        FetchRequest(url, retryPolicy, "GET", connectionFactory, null, reader, null),
                        this
                    )
                    if (outcome === suspended) {
                        return suspended
                    }
                }
            }
            1 -> {
                val remaining = detail as AtomicInteger
                val channel = payload as ResultChannel
                val suspended = COROUTINE_SUSPENDED
                var failure: Throwable? = null
                // pc 1 means the flow's collect has resumed. A failure is captured rather than
                // thrown so that the counter below is still decremented.
                if (pc != 0) {
                    if (pc != 1) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        ResultChecks.rethrowFailure(result)
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    ResultChecks.rethrowFailure(result)
                    // Any throw from indexing or collecting is caught for the same reason: this
                    // flow must count itself as finished.
                    try {
                        val flows = subject as Array<FlowSource>
                        val flowIndex = number
                        val flow = flows[flowIndex]
                        // The collector is built from the shared channel and this flow's index.
                        val collector = IndexedCollector(channel, flowIndex)
                        pc = 1
                        if (flow.collect(collector, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // The last flow to finish, normally or not, closes the shared channel.
                if (remaining.decrementAndGet() == 0) {
                    // With a counter starting at 3, only the third completion (2→1→0) closes the
                    // channel, and it closes with null even when this flow failed.
                    channel.close(null)
                }
                // The failure is rethrown only after the counter and channel are handled, so one
                // failing flow cannot leave the channel open.
                if (failure != null) {
                    throw failure
                }
                return Unit
            }
            2 -> {
                val pageCount = number
                val controller = subject as DraraTixWebTrafficViewController
                val suspended = COROUTINE_SUSPENDED
                if (pc != 0) {
                    if (pc != 1) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.rethrowFailure(result)
                } else {
                    ResultChecks.rethrowFailure(result)
                    DraraTixLog.d("DraraTixWebTrafficViewController", "Open Web Page: $pageCount")
                    val presenter = controller.webTrafficHeaderPresenter
                    // The page count is shown in the header, in the configured color, before
                    // navigation is prepared.
                    presenter.header.setPageCountState(pageCount, ColorParser.parse(presenter.config.pageCountColor))
                    // The label is set before the call so that a resume lands after
                    // prepareNavigation instead of repeating the header update.
                    pc = 1
                    if (DraraTixWebTrafficViewController.prepareNavigation(controller, this) === suspended) {
                        return suspended
                    }
                }
                // Steps after navigation is prepared; the user agent is overridden only when one
                // was given.
                val userAgent = detail as String?
                if (userAgent != null) {
                    controller.webView.setUserAgent(userAgent)
                }
                controller.webView.loadUrl(payload as String?)
                val client = controller.webView.client
                // Focus is requested only when the web view has a client whose config asks for it.
                if (client != null && client.config.shouldRequestFocus()) {
                    controller.webView.requestFocus()
                }
                val presenter = controller.webTrafficHeaderPresenter
                val header: WebTrafficHeaderFragment = presenter.header
                // While the page loads, the countdown, finish and next controls are hidden and a
                // spinner is shown.
                header.hideCountDown()
                header.hideFinishButton()
                header.hideNextButton()
                val spinnerColor = presenter.config.spinnerColor
                // A null spinner color shows the default spinner; otherwise the parsed color is
                // used.
                if (spinnerColor == null) {
                    header.showProgressSpinner()
                } else {
                    header.showProgressSpinner(ColorParser.parse(spinnerColor))
                }
                // The footer is hidden only when the presentation options request it; otherwise
                // its visibility is left unchanged.
                if (controller.presentation.options.hideFooter) {
                    controller.footerPresenter.footer.setVisible(false)
                }
                return Unit
            }
            else -> {
                val suspended = COROUTINE_SUSPENDED
                if (pc != 0) {
                    if (pc != 1) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.rethrowFailure(result)
                } else {
                    ResultChecks.rethrowFailure(result)
                    // The controller is reached through a weak reference. If it has been cleared,
                    // nothing is dispatched and the task returns Unit without suspending.
                    val controller = ((subject as AdCallbackBridge).controllerRef as WeakReference<*>)
                        .get() as DraraTixBaseViewController?
                    if (controller != null) {
                        val method = detail as String
                        val id = number
                        val argument = payload as String
                        // The label is set before dispatching so that a suspended callback resumes
                        // into the pc 1 branch and then returns Unit.
                        pc = 1
                        if (controller.dispatchCallback(method, id, argument, this) === suspended) {
                            return suspended
                        }
                    }
                }
                return Unit
            }
        }
    }
}
