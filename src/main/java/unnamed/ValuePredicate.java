/*
 * Tests objects against one fixed value through Predicates.isEqual, and builds or, and, and
 * negation by passing itself to Predicates helpers.
 */
package unnamed;

import androidx.core.util.Predicate;

public final class ValuePredicate implements Predicate {
    /**
     * Fixed at construction and may be any object, including null.
     */
    public final Object value;

    public ValuePredicate(Object data) {
        value = data;
    }

    @Override
    public final boolean test(Object that) {
        return Predicates.isEqual(value, that);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicates.or(this, predicate);
    }

    @Override
    public Predicate negate() {
        return Predicates.wrap(this);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return Predicates.and(this, predicate);
    }
}
