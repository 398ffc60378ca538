/*
 * Builds the cache producer for decoded images. It sizes each image by its byte count, wires in
 * the input producer, performance listener, request data and the two flags, and registers the new
 * producer with the shared context before returning it.
 */
package unnamed;

public class ProducerFactory implements ProducerProvider
{
  @Override
  public CacheProducer<CacheKey, CloseableImage> create(
      Producer<ProducerInput> inputProducer,
      ProducerContext globalProducerContext,
      PerformanceMonitor.Listener perfListener,
      boolean isRepeatedProducer,
      boolean isCancellationRequestedOnClose,
      CacheProducer.RequestData<CacheKey> originRequestData)
  {
    // Cache accounting uses getSizeInBytes, so each entry's weight equals the memory size of its
    // image.
    SizeCalculator sizeCalculator =
        new SizeCalculator<CloseableImage>() {
          @Override
          public int getSize(CloseableImage closeableImage) {
            return closeableImage.getSizeInBytes();
          }
        };

    final CloseableReferenceProducer closeableReferenceProducer = new CloseableReferenceProducer
        (
        sizeCalculator,
        perfListener,
        inputProducer,
        originRequestData,
        isRepeatedProducer,
        isCancellationRequestedOnClose
    );

    globalProducerContext.register(closeableReferenceProducer);
    return closeableReferenceProducer;
  }
}
