/*
 * Specializes TypedResponse to responses whose payload is a byte array.
 */
package unnamed;

public interface ByteArrayResponse extends TypedResponse<byte[]> {
}
