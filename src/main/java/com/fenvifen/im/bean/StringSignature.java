/*
 * Glide cache key wrapping one string. The string feeds both the disk-cache digest and
 * equals/hashCode, so two signatures match exactly when their strings are equal.
 */
package com.fenvifen.im.bean;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A Glide signature made of a string: images loaded under another string are loaded afresh.
 */
public class StringSignature implements Key {
    private final String signature;

    public StringSignature(String signature) {
        // Null becomes the empty string, so the later methods never dereference null.
        this.signature = signature == null ? "" : signature;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // CHARSET is Key's UTF-8 constant, so equal strings give equal digest bytes.
        messageDigest.update(signature.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringSignature && signature.equals(((StringSignature) o).signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public String toString() {
        return "StringSignature{" + signature + "}";
    }
}
