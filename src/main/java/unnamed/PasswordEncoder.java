/*
 * Hashes the salt and the password, joined in that order, with SHA-256 and returns the digest as
 * lowercase hex. The salt is fixed when the encoder is built. The caller must handle
 * NoSuchAlgorithmException.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes an account password before it is sent (sign-up, sign-in, reset): the SHA-256 hex digest
 * of the salt (none when null) followed by the password, so the plain password never leaves the
 * phone and the same password always gives the same text.
 */
public class PasswordEncoder {
    public final String salt;

    public PasswordEncoder(String salt) {
        this.salt = salt == null ? "" : salt;
    }

    public String encode(String password) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // "%02x" keeps leading zeros, so each byte becomes exactly two digits and the result
            // is always 64 characters long; for example, byte 0x0a gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
