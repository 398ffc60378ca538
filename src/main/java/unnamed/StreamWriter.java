/*
 * Declares a byte channel with an open check, an available count, writes, offset reads, completion
 * and close. Every method except isOpen may throw TransferException.
 */
package unnamed;

public interface StreamWriter {

    boolean isOpen();

    long available() throws TransferException;

    void write(byte[] bytes, int offset) throws TransferException;

    int read(byte[] bytes, long skip, int length) throws TransferException;

    void complete() throws TransferException;

    void close() throws TransferException;
}
