package com.moloco.sdk.internal.scheduling

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the SDK runs its work on. */
internal class DispatcherProvider(val io: CoroutineDispatcher)

private val sharedDispatcherProvider = DispatcherProvider(io = Dispatchers.IO)

internal fun dispatcherProvider(): DispatcherProvider = sharedDispatcherProvider
