/*
 * Tests this package's map helpers and the coroutine package's createCoroutine. The map tests
 * cover building maps, lookups of keys whose value is null, typed array creation and a bounds
 * check. The coroutine test starts a suspend lambda by hand and drives it through Completion,
 * which only records the result it is given, so each outcome can be checked after resuming.
 */
package collections

import coroutine.createCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A suspend function with no suspension point, used to build coroutines from a function reference.
 */
private suspend fun String.shout(): String = uppercase()

class CollectionsTest {
    @Test
    fun mapBuildersKeepOrderSizeAndLastValue() {
        assertTrue(emptyMap<String, Int>().isEmpty())
        // The duplicate key a keeps its first position but takes the last value, 3.
        val many = listOf("a" to 1, "b" to 2, "a" to 3).toMapOf()
        assertEquals(listOf("a", "b"), many.keys.toList())
        assertEquals(3, many["a"])
        assertEquals(mapOf("x" to 1), listOf("x" to 1).toMapOf())
        assertEquals(emptyMap<String, Int>(), sequenceOf<Pair<String, Int>>().asIterable().toMapOf())
        assertEquals(mapOf("y" to 2), sequenceOf("y" to 2).asIterable().toMapOf())
        val big = mutableMapOf(1 to 1, 2 to 2)
        // A map with more than one entry comes back as the same instance. A one-entry map only has
        // to equal mapOf(1 to 1).
        assertSame(big, big.optimizeReadOnlyMap())
        assertEquals(mapOf(1 to 1), mutableMapOf(1 to 1).optimizeReadOnlyMap())
        // toMapDestination adds the pairs into the given map and returns that map.
        assertSame(big, listOf(3 to 3).toMapDestination(big))
        assertEquals(3, big[3])
    }

    @Test
    fun getOrImplicitDefaultFindsNullValuesAndRejectsMissingKeys() {
        val map = mapOf("k" to null, "v" to 1)
        // A key that is present with a null value yields null, while a missing key throws
        // NoSuchElementException.
        assertEquals(null, map.getOrImplicitDefault("k"))
        assertEquals(1, map.getOrImplicitDefault("v"))
        val missing = runCatching { map.getOrImplicitDefault("z") }.exceptionOrNull()
        assertTrue(missing is NoSuchElementException)
    }

    @Test
    fun arrayHelpersMakeTypedArraysAndCheckTheEnd() {
        // The new array takes its component type from the sample array, String here, and starts
        // filled with nulls.
        val array = arrayOfNulls(arrayOf("s"), 2)
        assertEquals(String::class.java, array.javaClass.componentType)
        assertEquals(listOf(null, null), array.toList())
        // Equal arguments pass; a first argument one larger than the second throws
        // IndexOutOfBoundsException.
        checkBounds(3, 3)
        assertTrue(runCatching { checkBounds(4, 3) }.exceptionOrNull() is IndexOutOfBoundsException)
    }

    private class Completion<T>(override val context: CoroutineContext) : Continuation<T> {
        var result: Result<T>? = null
        /**
         * Stores the result instead of acting on it, so the test can inspect it after resuming.
         */
        override fun resumeWith(result: Result<T>) { this.result = result }
    }

    // A context element used only to check that a non-empty context gives the same results.
    private object Named : CoroutineContext.Element {
        override val key = object : CoroutineContext.Key<Named> {}
    }

    @Test
    fun createCoroutineRunsTheBlockOnFirstResumeWithItsResult() {
        var ran = false
        val lambda: suspend String.() -> Int = { ran = true; length }
        val done = Completion<Int>(EmptyCoroutineContext)
        val start = lambda.createCoroutine("four", done)
        // Creating the coroutine runs nothing; the block starts only on the first resume.
        assertTrue(!ran && done.result == null)
        start.resume(Unit)
        // The receiver "four" has length 4, which becomes the completion's result.
        assertEquals(4, done.result!!.getOrThrow())
        for (context in listOf(EmptyCoroutineContext, Named)) {
            val wrapped = Completion<String>(context)
            (String::shout as suspend String.() -> String).createCoroutine("hi", wrapped).resume(Unit)
            assertEquals("HI", wrapped.result!!.getOrThrow())
            val failed = Completion<String>(context)
            (String::shout as suspend String.() -> String).createCoroutine("x", failed).resumeWith(Result.failure(IllegalStateException("stop")))
            assertTrue(failed.result!!.exceptionOrNull() is IllegalStateException)
        }
    }
}
