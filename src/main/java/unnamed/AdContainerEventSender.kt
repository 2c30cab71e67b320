/*
 * Forwards ad container, dialog and container callbacks to a WebViewBridge as named events, and
 * reads ad state back from the bridge's properties. Each callback sends exactly one event, with
 * either a null payload or a small map. Size and visibility can be sent as floats, ints or
 * booleans. The kind value decides how getName and dispatchEvent behave, while destroy reaches the
 * bridge for every kind.
 */
package unnamed

import org.json.JSONObject

/**
 * The bridge is the target of every event and every property read here. kind is read only by
 * imageCaptured, getName, dispatchEvent and destroy.
 */
class AdContainerEventSender(private val bridge: WebViewBridge, private val kind: Int) : AdContainerListener, AdDialogListener, ContainerEventListener {

    /**
     * Returns null when the bridge holds no thankYouUrl. A value that is not a String fails the
     * cast.
     */
    override fun getThankYouUrl(): String? = bridge.getProperty("thankYouUrl") as String?

    override fun isPayoutComplete(): Boolean = (bridge.getProperty("payoutComplete") as? Boolean) == true

    /**
     * isPayoutComplete yields false for a missing or non-Boolean property. This method instead
     * throws if adCompleted is absent (!!) or is not a Boolean, and isClosable below follows the
     * same rule.
     */
    override fun isAdCompleted(): Boolean = bridge.getProperty("adCompleted")!! as Boolean

    override fun isClosable(): Boolean = bridge.getProperty("closable")!! as Boolean

    override fun onBackButtonPressed() {
        bridge.sendEvent("onBackButtonPressed", null)
    }

    override fun onNativeClosePressed() {
        bridge.sendEvent("nativeClosePressed", null)
    }

    override fun onClose() {
        bridge.sendEvent("onClose", null)
    }

    override fun onRestoreState() {
        bridge.sendEvent("restoreState", null)
    }

    override fun onInternetLossDetected() {
        bridge.sendEvent("internetLossDetected", null)
    }

    override fun onDidTapClose() {
        bridge.sendEvent("didTapClose", null)
    }

    override fun onDidTapNext() {
        bridge.sendEvent("didTapNext", null)
    }

    override fun onDidTapFinish() {
        bridge.sendEvent("didTapFinish", null)
    }

    override fun onWebTrafficPageMinTimeComplete() {
        bridge.sendEvent("webTrafficPageMinTimeComplete", null)
    }

    /**
     * For every kind, a null reason is sent as an empty string under the url key.
     */
    override fun imageCaptured(reason: String?) {
        when (kind) {
            0 -> {
                bridge.sendEvent("imageCaptured", mapOf("url" to (reason ?: "")))
            }
            else -> {
                bridge.sendEvent("imageCaptured", mapOf("url" to (reason ?: "")))
            }
        }
    }

    override fun onCancelDialogExitPressed() {
        bridge.sendEvent("cancelDialogExitPressed", null)
    }

    override fun onErrorDialogOkPressed() {
        bridge.sendEvent("onErrorDialogOKPressed", null)
    }

    override fun onClearBrowserRequest() {
        bridge.sendEvent("clearBrowserRequest", null)
    }

    override fun onWindowOpenAttempt(url: String) {
        bridge.sendEvent("windowOpenAttempt", mapOf("url" to url))
    }

    /**
     * Each PermissionResult becomes a JSONObject. For example, ("camera", true) is sent as
     * {"permission":"camera","granted":true} inside the permissions list, alongside the
     * permissionId.
     */
    override fun onPermissionResponse(permissionId: Int, result: ArrayList<PermissionResult>) {
        val result = result.map {
            JSONObject()
                .put("permission", it.permission)
                .put("granted", it.granted)
        }
        bridge.sendEvent("permissionResponse", mapOf("permissions" to result, "permissionId" to permissionId))
    }

    fun sendParentViewChange(hasWindow: Boolean) {
        bridge.sendEvent("onParentViewChangeEvent", mapOf("parentView" to hasWindow))
    }

    /**
     * Only visibility 0 is reported as visible true. Any other value, such as 8, sends false on
     * the same event that sendContainerShown uses.
     */
    fun sendContainerVisibleChange(visibility: Int) {
        bridge.sendEvent("containerVisibleChange", mapOf("visible" to (visibility == 0)))
    }

    /**
     * Sends the same containerVisibleChange event as sendContainerVisibleChange, fixed at visible
     * true.
     */
    override fun sendContainerShown(hasWindow: Boolean) {
        bridge.sendEvent("containerVisibleChange", mapOf("visible" to true))
    }

    /**
     * The Float and Int variants share the containerSizeChange event, so the receiver sees the
     * numbers in whichever type the caller passed.
     */
    fun sendContainerSize(width: Float, height: Float) {
        bridge.sendEvent("containerSizeChange", mapOf("width" to width, "height" to height))
    }

    override fun onContainerSizeChange(width: Int, height: Int) {
        bridge.sendEvent("containerSizeChange", mapOf("width" to width, "height" to height))
    }

    /**
     * The button id is sent under the key index.
     */
    override fun onNavBarButtonTapped(buttonId: Int) {
        bridge.sendEvent("onNavBarButtonTapped", mapOf("index" to buttonId))
    }

    /**
     * Only kind 0 yields a name, by casting bridge.name to String. Every other kind throws
     * NullPointerException.
     */
    override fun getName(): String {
        return when (kind) {
            0 -> bridge.name as String
            1 -> throw NullPointerException()
            else -> throw NullPointerException()
        }
    }

    /**
     * Only kind 0 passes the event to the bridge, and the event must be a BridgeEvent or the cast
     * throws. Every other kind throws NullPointerException.
     */
    override fun dispatchEvent(event: Any) {
        when (kind) {
            0 -> bridge.dispatch(event as BridgeEvent)
            1 -> throw NullPointerException()
            else -> throw NullPointerException()
        }
    }

    /**
     * Every kind ends in bridge.destroy().
     */
    override fun destroy() {
        when (kind) {
            0 -> bridge.destroy()
            1 -> bridge.destroy()
            else -> bridge.destroy()
        }
    }
}
