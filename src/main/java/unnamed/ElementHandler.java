package unnamed;

import java.io.IOException;

/**
 * Callbacks for parsed elements, each identified by its id.
 */
public interface ElementHandler {


    int typeOf(int id);

    boolean isTopLevel(int id);

    void openContainer(int id, long contentPosition, long contentSize) throws MediaParseException;

    void onText(int id, String value) throws MediaParseException;

    void onInteger(int id, long value) throws MediaParseException;

    void onFloat(int id, double value) throws MediaParseException;

    /**
     * Unlike the other value callbacks, binary content arrives as a length plus an input to read
     * from.
     */
    void onBinary(int id, int length, DataInputSource input) throws IOException;

    void endContainer(int id) throws MediaParseException;
}
