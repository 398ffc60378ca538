package unnamed;

public class NoOpRequestHandler<R> implements RequestHandler<R> {
  public static final RequestHandlerFactory<?> EMPTY_FACTORY = new EmptyFactory<>();

  @SuppressWarnings("unchecked")
  public static <R> RequestHandlerFactory<R> getFactory() {
    return (RequestHandlerFactory<R>) EMPTY_FACTORY;
  }

  public static final NoOpRequestHandler<?> EMPTY = new NoOpRequestHandler<>();

  public static class EmptyFactory<R> implements RequestHandlerFactory<R> {

    @SuppressWarnings("unchecked")
    @Override
    public RequestHandler<R> createRequest(DataOrigin dataSource,
                                              boolean packageExists) {
      return (RequestHandler<R>) EMPTY;
    }
  }

  @Override
  public boolean handleRequest(Object model, RequestHandler.Callback callBack) {
    return false;
  }
}
