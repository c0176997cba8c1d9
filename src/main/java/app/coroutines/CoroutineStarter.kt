/*
 * Starts suspend blocks as intercepted, cancellable coroutines, or resumes an existing
 * continuation that way. If anything throws during that start, the exception is both delivered to
 * the completion continuation and rethrown to the caller. All three entry points use the private
 * failure helper to do this.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

@OptIn(InternalCoroutinesApi::class)
object CoroutineStarter {

    /**
     * Starts cancellable coroutine.
     */
    @JvmStatic
    fun <T> startCoroutineCancellable(block: suspend () -> T, completion: Continuation<T>): Unit = try {
        // The coroutine is created without interception, wrapped by its context's interceptor,
        // then resumed with Unit so that its body begins; a throw at any of these steps goes to
        // resumeWithException.
        block.createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit)) // start the coroutine right away
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }

    @JvmStatic
    fun <R, T> startCoroutineWithReceiver(
        block: suspend R.() -> T, receiver: R,
        completion: Continuation<T>, onCancellation: ((Throwable) -> Unit)? = null
        ): Unit = try {
        // onCancellation is passed to resumeCancellableWith unchanged, and may be null.
        block.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation) // start the coroutine right away
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }

    /**
     * Resumes the given continuation cancellably with a unit result.
     * @param cont continuation to resume with value
     * @param completion completion that receives the failure in case resuming fails
     */
    @JvmStatic
    fun resumeUnitCancellable(cont: Continuation<Unit>, completion: Continuation<*>) = try {
        cont.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }

    /**
     * Helper function that handles a failure while starting a coroutine.
     * Resumes [completion] with throwable e and rethrows it.
     * @param [completion] completion in which result will be set
     * @param [e] throwable of co-routine failure.
     */
    private fun resumeWithException(completion: Continuation<*>, e: Throwable) {
        // The completion is resumed first so that it records the failure, then the same throwable
        // propagates out of the start method.
        completion.resumeWith(Result.failure(e))
        throw e
    }
}
