@file:JvmName("a_2")

package c.d

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Returns the Java [Class] instance corresponding to the given [KClass] instance,
 * with primitive types replaced by their wrapper classes.
 */
@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public fun <T : Any> KClass<T>.a(): Class<T> {
	// Relies on the KClass being a ClassBasedDeclarationContainer to get its Java class.
	val thisJClass = (this as ClassBasedDeclarationContainer).jClass
	if (!thisJClass.isPrimitive) return thisJClass as Class<T>

	// Primitive classes are named by keyword, so Int::class maps from "int" to java.lang.Integer.
	return when (thisJClass.name) {
		"double" -> java.lang.Double::class.java
		"int" -> java.lang.Integer::class.java
		"byte" -> java.lang.Byte::class.java
		"char" -> java.lang.Character::class.java
		"long" -> java.lang.Long::class.java
		"void" -> java.lang.Void::class.java
		"boolean" -> java.lang.Boolean::class.java
		"float" -> java.lang.Float::class.java
		"short" -> java.lang.Short::class.java
		else -> thisJClass
	} as Class<T>
}
