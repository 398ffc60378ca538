/*
 * Static factories for androidx Predicates: an equality test that matches only null when the
 * target is null, negation, or/and combinators, and a negating wrapper. The combinators are
 * lambdas that call the public test helpers. Those helpers short-circuit, so the second predicate
 * is tested only when the first does not already decide the result.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class Predicates<T> {

    @SuppressLint("MissingNullability")
    public static <T> androidx.core.util.Predicate<T> equalTo(
            @SuppressLint("MissingNullability")
            Object value) {

        // With a null target, only null is accepted. Otherwise value.equals(t) decides, so a null
        // t gives false rather than throwing.
        return (value == null) ? t -> isNull(t)
                : t -> isEqual(value, t);
    }

    @SuppressLint("MissingNullability")
    public static <T> androidx.core.util.Predicate<T> not(@SuppressLint("MissingNullability") androidx.core.util.Predicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        // Delegates to Predicate.negate; the cast only changes the generic type.
        return (Predicate<T>) predicate.negate();
    }


    @SuppressLint("MissingNullability")
    public static Predicate or(Predicate first, @SuppressLint("MissingNullability") Predicate second) {
        // Only the second predicate is null-checked up front; a null first predicate fails later,
        // when the combined predicate is tested.
        Objects.requireNonNull(second);
        return o -> testOr(first, second, o);
    }

    @SuppressLint("MissingNullability")
    public static Predicate and(Predicate first, @SuppressLint("MissingNullability") Predicate second) {
        Objects.requireNonNull(second);
        return o -> testAnd(first, second, o);
    }

    @SuppressLint("MissingNullability")
    public static Predicate wrap(Predicate predicate) {
        // Negates like not, but with no null check, so a null predicate fails only when tested.
        return o -> testNot(predicate, o);
    }

    public static boolean testAnd(Predicate first, Predicate second, Object o) {
        return first.test(o) && second.test(o);
    }

    public static boolean testNot(Predicate predicate, Object o) {
        return !predicate.test(o);
    }

    public static boolean testOr(Predicate first, Predicate second, Object o) {
        return first.test(o) || second.test(o);
    }

    public static boolean isNull(Object o) {
        return Objects.isNull(o);
    }

    public static boolean isEqual(Object value, Object o) {
        return value.equals(o);
    }
}
