/*
 * Combines two keys into one composite cache key. The disk-cache digest takes the first key and
 * then the second, and equality and hashing also depend on the pair in that order, so (a, b) and
 * (b, a) are different keys.
 */
package unnamed;

import com.bumptech.glide.load.Key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * A class that wraps two {@link CacheKey} instances
 * and generates a key based on both instances.
 */
public final class DataKeyPair implements Key {
    public final Key first;
    public final Key second;

    public DataKeyPair(Key first, Key second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Order matters here: the digest is cumulative, so swapping these two calls gives a
        // different disk key.
        first.updateDiskCacheKey(messageDigest);
        second.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataKeyPair) {
            DataKeyPair other = (DataKeyPair) o;
            return first.equals(other.first) && second.equals(other.second);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{"
                + "sourceKey=" + first
                + ", signature=" + second
                + '}';
    }
}
