package unnamed;

/**
 * The view a PreviewPresenter reports to (camera preview screens and the home screen).
 */
public interface PreviewView {
}
