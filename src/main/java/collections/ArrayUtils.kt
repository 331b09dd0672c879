/*
 * arrayOfNulls makes an array with the reference's runtime component type; checkBounds throws when
 * toIndex exceeds length.
 */
package collections

fun <T> arrayOfNulls(reference: Array<T>, size: Int): Array<T> =
    java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>

fun checkBounds(toIndex: Int, length: Int) {
    if (toIndex > length)
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($length).")
}
