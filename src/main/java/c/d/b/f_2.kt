/*
 * Copies a collection's elements into arrays the way Collection.toArray does, without trusting
 * collection.size to match what the iterator really yields. Both overloads start from an array
 * sized by collection.size and copy element by element. If more elements turn up, the array grows
 * by about half through newSize. If fewer turn up, the result is trimmed, or a null is written
 * right after the last element.
 */
@file:JvmName("f_2")

package c.d.b

private val EMPTY_ARRAY = arrayOf<Any?>()

private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 2

private fun Array<Any?>.rangeCopyOf(size: Int): Array<Any?> = this.copyOf(size)

/**
 *  Implementation of [java.util.Collection.toArray].
 */
fun a(collection: Collection<*>): Array<Any?> {
	val size = collection.size
	if (size == 0) return EMPTY_ARRAY
	val it = collection.iterator()
	if (!it.hasNext()) return EMPTY_ARRAY
	var result = arrayOfNulls<Any>(size)
	var i = 0
	while (true) {
		result[i] = it.next()
		// A full array with elements still left is regrown; e.g. 4 filled slots become (4*3+1)
		// ushr 1 = 6.
		if (++i >= result.size) {
			if (!it.hasNext()) {
				return result
			}
			result = result.rangeCopyOf(newSize(i))
		} else if (!it.hasNext()) {
			return result.rangeCopyOf(i)
		}
	}
}

/**
 *  Implementation of [java.util.Collection.toArray] with a target array.
 */
fun a(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
	if (array == null) throw NullPointerException()
	var result: Array<Any?> = array
	val size = collection.size
	if (size == 0) {
		if (result.isNotEmpty()) {
			result[0] = null
		}
		return array
	}
	val it = collection.iterator()
	if (!it.hasNext()) {
		if (result.isNotEmpty()) {
			result[0] = null
		}
		return array
	}
	// A target that is too small is swapped for a new array of the same component type, so callers
	// still get their typed array back.
	if (size > result.size) {
		@Suppress("UNCHECKED_CAST")
		result = java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
	}
	var i = 0
	while (true) {
		result[i] = it.next()
		if (++i >= result.size) {
			if (!it.hasNext()) {
				return result
			}
			result = result.rangeCopyOf(newSize(i))
		} else if (!it.hasNext()) {
			// When the caller's own array is returned, the null after the last element marks where
			// the data ends; a grown copy is trimmed to i instead.
			return if (result === array) {
				result[i] = null
				array
			} else {
				result.rangeCopyOf(i)
			}
		}
	}
}

private fun newSize(oldSize: Int): Int {
	var newSize = (oldSize * 3 + 1) ushr 1 // oldSize * 3/2, rounded up
	// If the growth did not increase the size, the size is capped at MAX_ARRAY_SIZE, or
	// OutOfMemoryError is thrown once that cap is already reached.
	if (newSize <= oldSize) {
		if (oldSize >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
		newSize = MAX_ARRAY_SIZE
	}

	return newSize
}
