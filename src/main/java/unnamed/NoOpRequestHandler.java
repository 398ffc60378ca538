/*
 * Supplies a Transition that does nothing, plus a factory that always hands out that same shared
 * instance. getFactory casts the single raw factory to the type the caller asks for. This works
 * because neither class uses R at all.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class NoOpRequestHandler<R> implements Transition<R> {
  /**
   * One shared factory for every resource type. It is typed with a wildcard, so getFactory casts
   * it instead of allocating a new one.
   */
  public static final TransitionFactory<?> EMPTY_FACTORY = new EmptyFactory<>();

  @SuppressWarnings("unchecked")
  public static <R> TransitionFactory<R> getFactory() {
    return (TransitionFactory<R>) EMPTY_FACTORY;
  }

  public static final NoOpRequestHandler<?> EMPTY = new NoOpRequestHandler<>();

  public static class EmptyFactory<R> implements TransitionFactory<R> {

    @SuppressWarnings("unchecked")
    @Override
    public Transition<R> build(DataSource dataSource,
                                              boolean packageExists) {
      // Ignores both the data source and the flag, and returns the single EMPTY instance cast to
      // the requested type.
      return (Transition<R>) EMPTY;
    }
  }

  @Override
  public boolean transition(Object model, Transition.ViewAdapter callBack) {
    // Returning false tells Glide the transition did not apply the resource, so the target sets it
    // directly.
    return false;
  }
}
