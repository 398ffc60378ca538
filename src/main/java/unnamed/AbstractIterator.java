/*
 * Yields values that a subclass produces one at a time from computeNext, which marks the end by
 * calling endOfData. hasNext computes the next value lazily and caches it in nextValue with state
 * READY. next then hands that value out and resets the state to NOT_READY, so each value is
 * computed once.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.UnmodifiableIterator;

import java.util.NoSuchElementException;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class AbstractIterator<T> extends UnmodifiableIterator<T> {
    public State state = State.NOT_READY;
    @NullableDecl
    public T nextValue;

    public abstract T computeNext();

    public final T endOfData() {
        state = State.DONE;
        return null;
    }

    public final boolean hasNext() {
        Preconditions.checkState(state != State.FAILED);
        switch (state) {
            case DONE:
                return false;
            case READY:
                return true;
        }
        return tryToComputeNext();
    }

    public final boolean tryToComputeNext() {
        // FAILED stays set if computeNext throws, so any later hasNext fails its state check
        // instead of retrying.
        state = State.FAILED;
        nextValue = computeNext();
        if (state != State.DONE) {
            state = State.READY;
            return true;
        }
        return false;
    }

    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = State.NOT_READY;
        T result = nextValue;
        nextValue = null;
        return result;
    }

    public enum State {
        READY, NOT_READY, DONE, FAILED,
    }
}
