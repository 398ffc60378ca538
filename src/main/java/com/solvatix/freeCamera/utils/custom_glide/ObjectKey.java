/*
 * Wraps any non-null object as a Glide cache key. Equality and hash delegate to the object, while
 * the disk cache key is the bytes of its string form.
 */
package com.solvatix.freeCamera.utils.custom_glide;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements Key {

    private final Object object;

    public ObjectKey(Object object) {
        // Null is rejected up front, since equals, hashCode and the disk key all dereference the
        // object.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two objects with equal strings get the same disk key.
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }
}
