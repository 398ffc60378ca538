package unnamed;

import androidx.core.util.Predicate;

/**
 * Matches an input against one fixed value; the combinators return new predicates built from this
 * one.
 */
public final class ValuePredicate implements Predicate {
    public final Object value;

    public ValuePredicate(Object data) {
        value = data;
    }

    @Override
    public final boolean test(Object that) {
        // Equality is delegated to PredicateSupport, so null handling follows that helper.
        return PredicateSupport.testEqual(value, that);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateSupport.or(this, predicate);
    }

    @Override
    public Predicate negate() {
        return PredicateSupport.negate(this);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return PredicateSupport.and(this, predicate);
    }
}
