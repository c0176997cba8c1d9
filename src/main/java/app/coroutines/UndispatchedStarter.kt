/*
 * Runs suspend blocks undispatched: the body executes at once on the calling thread instead of
 * being queued through an interceptor. The two start methods install the completion's thread
 * context for the synchronous part. They deliver an immediate result or a thrown failure to the
 * completion themselves, and leave suspended cases for the block to finish. The two
 * withUndispatched methods run a block as the body of a ScopeCoroutine. They turn its outcome into
 * a plain return value, COROUTINE_SUSPENDED or a thrown exception, which a suspend caller can
 * return as its own result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

object UndispatchedStarter {

    /**
     * Utility function to start the coroutine undispatched
     */
    @JvmStatic
    fun <T> startCoroutineUndispatched(
        block: suspend () -> T,
        completion: Continuation<T>
    ) {

        // The probed completion, not the raw one, is handed to the block and receives every
        // outcome, so all resume paths go through the same object.
        val undispatchedCompletion = probeCoroutineCreated(completion)
        val result: Any? = try {
            val context = completion.context
            // The completion's thread context elements are installed only for the synchronous
            // stretch of the block; the finally restores the previous values even when the block
            // throws.
            val oldValue = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(undispatchedCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // A throw during the synchronous part becomes a failed result on the completion and
            // does not escape to the caller.
            undispatchedCompletion.resumeWith(Result.failure(e))
            return
        }

        // COROUTINE_SUSPENDED means the block will resume the completion later on its own; any
        // other value is the finished result and is delivered here.
        if (result !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            undispatchedCompletion.resumeWith(Result.success(result as T))
        }
    }

    /**
     * Utility function to start the coroutine undispatched
     */
    @JvmStatic
    fun <R, T> startCoroutineUndispatchedWithReceiver(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {

        val undispatchedCompletion = probeCoroutineCreated(completion)
        val result: Any? = try {
            val context = completion.context
            val oldValue = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, undispatchedCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            undispatchedCompletion.resumeWith(Result.failure(e))
            return
        }

        if (result !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            undispatchedCompletion.resumeWith(Result.success(result as T))
        }
    }

    /**
     * Utility function to start the function block undispatched.
     */
    @JvmStatic
    fun <T, R>withUndispatchedResult(
        coroutine: ScopeCoroutine<T>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        val result = try {
            // No thread context is switched here, and the scope coroutine itself serves as the
            // block's continuation.
            block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
        } catch (e: Throwable) {
            // Complete the coroutine with the failure
            CompletedExceptionally(e)
        }

        return if (result === COROUTINE_SUSPENDED) {
            COROUTINE_SUSPENDED
        } else {
            // makeCompletingOnce reports COMPLETING_WAITING_CHILDREN while children are still
            // running, and this is returned as suspension. A failed final state is thrown, and any
            // other state is unboxed to the plain value.
            val state = coroutine.makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED else when (state) {
                is CompletedExceptionally -> throw state.cause
                else -> state.unboxState()
            }
        }
    }

    /**
     * Utility function to start the function block undispatched.
     */
    @JvmStatic
    fun <T, R>withUndispatchedTimeoutResult(
        coroutine: ScopeCoroutine<T>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        val result = try {
            block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
        } catch (e: Throwable) {
            // Complete the coroutine with the failure
            CompletedExceptionally(e)
        }

        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        } else {
            val state = coroutine.makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) {
                return COROUTINE_SUSPENDED
            } else {
                when (state) {
                    is CompletedExceptionally -> {
                        val cause = state.cause
                        // the coroutine's own timeout is not rethrown, only a failure of the block itself
                        if (cause is TimeoutCancellationException && cause.coroutine === coroutine) {
                            // The cause is rethrown only when the block itself failed. If the
                            // block returned normally but the scope's own timeout marked the state
                            // failed, nothing is thrown and the block's raw result falls through
                            // to the final return.
                            if (result is CompletedExceptionally) {
                                throw result.cause
                            }
                        } else {
                            throw cause
                        }
                    }
                    else -> return state.unboxState()
                }
            }
        }
        return result
    }
}
