package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.ui.unit.Dp
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.scheduling.dispatchers
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdViewConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdContentView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdRenderModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdRenderModel.RenderState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.ComposeAdView
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventService.UserInteraction.ClickEvent
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AdOverlayConfig
import unnamed.ByteUtils
import unnamed.JsonUtils
import unnamed.ViewFactory

/**
 * A container view that shows the base ad content and swaps in the rendered ad view
 * (HTML or Compose) as the render state of [adRenderModel] changes, using a crossfade.
 *
 * @param context The view context.
 * @param adRenderModel Model whose render state drives the displayed content.
 * @param webView The [WebView] used for HTML content.
 * @param hasClickDisabled Value passed to the view factory; zero enables closing from the start.
 * @param clickListener Callback for click events.
 * @param onCloseRequest Callback invoked when closing is requested and allowed.
 * @param viewFactory Factory creating the view for HTML content.
 * @param viewConfig Optional view configuration passed to the view factory.
 * @param firstConfig First overlay configuration passed to the base ad view.
 * @param secondConfig Second overlay configuration passed to the base ad view.
 * @param onSkipShown Callback invoked when the skip button is shown.
 */
@SuppressLint("ViewConstructor")
internal class MraidAdContainerView(
    context: Context,
    private val adRenderModel: AdRenderModel,
    private val webView: WebView,
    private val hasClickDisabled: Int,
    private val clickListener: (ClickEvent) -> Unit,
    private val onCloseRequest: () -> Unit,
    private val viewFactory: ViewFactory,
    private val viewConfig: AdViewConfig?,
    firstConfig: AdOverlayConfig?,
    secondConfig: AdOverlayConfig?,
    private val onSkipShown: () -> Unit
) : FrameLayout(context) {

    private var scope: CoroutineScope? = null

    // Main-thread dispatcher used for collecting the render state
    private val mainDispatcher = dispatchers().mainImmediate

    // Currently displayed ad view
    private var activeView: View? = null

    // Tracks the current render state to avoid unnecessary UI updates
    private var appliedState: RenderState? = null

    // Whether closing the ad is allowed
    private val isSkipEnabled = JsonUtils.stateFlowOf(hasClickDisabled == 0)

    private val adContentView: AdContentView

    init {
        // Set black background for the container
        setBackgroundColor(Color.BLACK)
        // The same constant serves as both description and tag, so the container can be found by
        // either.
        contentDescription = CONTENT_TAG
        tag = CONTENT_TAG

        // Initialize and attach the base ad view
        adContentView = AdContentView(context, adRenderModel, firstConfig, secondConfig)
        addView(adContentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Updates the currently displayed view based on render [newState].
     * Handles HTML, Compose, and loading states with crossfade transitions.
     */
    private fun updateRenderState(newState: RenderState?) {
        // Re-emitting the same state would otherwise rebuild the view and replay the crossfade.
        if (appliedState == newState) return

        // Inflate or construct the view corresponding to the given state
        val renderedView: View? = when (newState) {
            is RenderState.HtmlState -> {
                // Every HTML state builds a new view around the same webView instance passed to
                // this container.
                viewFactory.createView(
                    context,
                    webView,
                    hasClickDisabled,
                    isSkipEnabled,
                    clickListener,
                    { dismissIfSkippable() },
                    {
                        MolocoLogger.info("AdWebViewRenderer", "Skip button shown callback triggered in MraidAdContainerView")
                        onSkipShown()
                    },
                    viewConfig,
                    Dp(defaultButtonSize()),
                    true
                )
            }

            is RenderState.ComposeState -> {
                ComposeAdView(context, newState.content(), null, null)
            }

            is RenderState.LoadingState, is RenderState.ErrorState -> null
            // A null state is handled like loading: any rendered view is removed.
            null -> null
        }

        // Commit state change
        appliedState = newState
        // The rendered view is always freshly built or null, so this returns only when both are
        // null: a loading, error or null state with nothing shown needs no transition.
        if (activeView == renderedView) return

        // Animate transition with crossfade
        val crossfadeDurationMs = resources
            .getInteger(com.moloco.sdk.R.integer.moloco_vast_renderer_crossfade_duration_ms)
            .toLong()

        val crossfadeTransition: Transition = Fade().apply {
            duration = crossfadeDurationMs
        }

        // This must run before the removal and insertion below so that both changes are captured
        // and animated as one crossfade.
        TransitionManager.beginDelayedTransition(this, crossfadeTransition)

        // Remove previous view
        activeView?.let {
            removeView(it)
        }

        // Cleared even when no new view follows, so loading and error states leave only the base
        // view.
        activeView = null

        // Add new view below the base ad view
        renderedView?.let { newView ->
            addView(
                newView,
                indexOfChild(adContentView),
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            )
            activeView = newView
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Start observing the render state when the view is attached
        scope = CoroutineScope(ByteUtils.newJob() + mainDispatcher)
        scope?.launch {
            adRenderModel.renderStateFlow().collect { state ->
                updateRenderState(state)
            }
        }
    }

    /**
     * Cancelling stops render-state collection so no view changes happen while detached.
     */
    override fun onDetachedFromWindow() {
        // Stop coroutine when the view is detached
        scope?.cancel()
        // Nulling the scope makes a repeated detach a no-op.
        scope = null
        super.onDetachedFromWindow()
    }

    /**
     * Dismisses the ad if skipping is enabled.
     */
    private fun dismissIfSkippable() {
        // Closing depends on the flag's value at the moment of the request; when it is false the
        // request is ignored.
        if (isSkipEnabled.value) {
            onCloseRequest()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The touch is reported before normal dispatch and does not change its result.
        DetectTouchUtils.viewOnTouch("com.moloco", this, event)
        return super.dispatchTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Zero-size measuring is switched off; the regular measure pass always runs
        val skipViewportOptimization = true
        if (skipViewportOptimization) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        setMeasuredDimension(0, 0)
    }

    companion object {
        /**
         * Tag used for identification of the MRAID container view.
         */
        const val CONTENT_TAG = "MraidAdContainerScreen"
    }
}
