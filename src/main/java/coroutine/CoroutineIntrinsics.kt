/*
 * Creates an unstarted coroutine from a suspending function with a receiver; the caller starts it
 * by resuming it with Unit. The file-level suppression gives access to the internal continuation
 * classes. A suspend lambda that is already a BaseContinuationImpl builds its own continuation
 * through create. Any other function is wrapped in a two-step state machine, using
 * RestrictedContinuationImpl when the context is empty and ContinuationImpl otherwise.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

public fun <R, T> (suspend R.() -> T).createCoroutine(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val probeCompletion = probeCoroutineCreated(completion)
    if (this is BaseContinuationImpl) {
        return create(receiver, probeCompletion)
    }
    val block = this
    val context = probeCompletion.context
    // The returned continuation runs the block on its first resume
    @Suppress("UNCHECKED_CAST")
    val continuation = if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
            /**
             * 0 before the block runs, 1 while it is suspended, 2 once done; any further resume
             * hits the error branch.
             */
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    // A failure passed to the first resume is rethrown before the block runs; the
                    // block's result, or COROUTINE_SUSPENDED, is returned.
                    0 -> {
                        label = 1
                        result.getOrThrow()
                        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                    }
                    // The suspended block resumes here with its final result, which completes the
                    // coroutine.
                    1 -> {
                        label = 2
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    } else {
        object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow()
                        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                    }
                    1 -> {
                        label = 2
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    }
    @Suppress("UNCHECKED_CAST")
    return continuation as Continuation<Unit>
}
