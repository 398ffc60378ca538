package unnamed

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KType
import kotlin.reflect.KVisibility

/**
 * Describes a member that can be invoked for a result of type R. call takes arguments by position,
 * and callBy takes them as a map.
 */
interface CallableMember<out R> : KAnnotatedElement {
    /**
     * The return type of this function.
     */
    val returnType: KType

    /**
     * The formal type parameters of this function.
     */
    val typeParameters: List<Any>

    /**
     * The value parameters of this function.
     */
    val parameters: List<Any>

    /**
     * The visibility of this function.
     */
    val visibility: KVisibility?

    /**
     * `true` if this function is *final*.
     */
    val isFinal: Boolean

    /**
     * `true` if this function is *open*.
     */
    val isOpen: Boolean

    /**
     * `true` if this function is *abstract*.
     */
    val isAbstract: Boolean

    /**
     * `true` if this function is a `suspend` function.
     */
    val isSuspend: Boolean

    /**
     * Calls this function with the specified list of arguments and returns the result.
     */
    fun call(vararg args: Any?): R

    /**
     * Calls this function with the specified map of arguments and returns the result.
     */
    fun callBy(args: Map<Any, Any?>): R
}
