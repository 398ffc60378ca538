/*
 * Receiver for parsed elements keyed by integer id. A parser can ask an id's type and whether it
 * is top-level. It then reports container starts and ends, plus text, integer, float or binary
 * values.
 */
package unnamed;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

public interface ElementHandler {


    int typeOf(int id);

    boolean isTopLevel(int id);

    void openContainer(int id, long contentPosition, long contentSize) throws ParserException;

    void onText(int id, String value) throws ParserException;

    void onInteger(int id, long value) throws ParserException;

    void onFloat(int id, double value) throws ParserException;

    void onBinary(int id, int length, ExtractorInput input) throws IOException;

    void endContainer(int id) throws ParserException;
}
