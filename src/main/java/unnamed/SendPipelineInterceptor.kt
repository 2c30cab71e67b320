/*
 * Runs each event through the client's send pipeline. It cancels the previously returned call
 * first and allows at most 20 sends per interceptor instance.
 */
package unnamed

class SendPipelineInterceptor(@JvmField val client: HttpClient) : SendInterceptor {
    @JvmField
    var sendCount: Int = 0

    @JvmField
    var pendingCall: HttpCall? = null

    override suspend fun send(event: Event): HttpCall? {
        val call = pendingCall
        if (call != null) {
            SerializerKt.cancel(call, null)
        }
        val count = sendCount
        // sendCount is never reset, so when the count is already 20, the 21st send throws.
        if (count >= 20) {
            throw SendLimitException("Max send count " + 20 + " exceeded. Consider increasing the property maxSendCount if more is required.", 5)
        }
        sendCount = count + 1
        val pipeline = client.sendPipeline
        val body = event.body
        val result = pipeline.execute(event, body)
        if (result is HttpCall) {
            pendingCall = result
            return result
        }
        // If fail returns, send gives null, and pendingCall still holds the earlier call.
        GlExceptionLogger.fail(result, "Failed to execute send pipeline. Expected [HttpClientCall], but received ")
        return null
    }
}
