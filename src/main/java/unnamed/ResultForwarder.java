/*
 * Passes dispatched results straight to an optional listener, and on request returns the
 * listener's results filtered by validation. With no listener, dispatch does nothing and queries
 * return an empty list.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A result source that forwards results directly to the listener.
 */
public class ResultForwarder implements ResultSource {

  @Nullable
  public ResultListener listener = null;

  @Override
  public void dispatch(QueryRequest request,
    List<ResultItem> results) {
    // The field is read once into a local, so a clearListener between the null check and the call
    // cannot cause a NullPointerException.
    ResultListener listener = this.listener;
    if (listener != null) {
      listener.onResults(request, results);
    }
  }

  @Override
  public void clearListener() {
    this.listener = null;
  }

  @Override
  public void setListener(ResultListener listener) {
    this.listener = listener;
  }

  /**
   * Returns the listener's results whose key and value pass validation.
   */
  @Override
  public List<ResultItem> getValidResults(QueryRequest request) {
    ResultListener listener = this.listener;
    if (listener != null) {
      List<ResultItem> resultItems = listener.getResults(request);
      List<ResultItem> validItems = new ArrayList<>();
      for (ResultItem ri : resultItems) {
        try {
          // Items whose key or value fail validation with IllegalArgumentException are skipped;
          // any other exception ends the call.
          new Validator.ValidatorBuilder().validate(ri.getKey(), ri.getValue());
          validItems.add(ri);
        } catch (IllegalArgumentException e) {
          // just don't add it
        }
      }
      return validItems;
    }
    return Collections.emptyList();
  }
}
