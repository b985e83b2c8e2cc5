/*
 * Immutable name/value header whose toString renders "Name: value" for multipart output. Equality
 * and hash cover both fields and treat null as a value of its own.
 */
package com.fenrano.api;

public class Header2 implements Header {
    private final String mName;
    private final String mValue;

    public Header2(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Null fields print as empty, so name "Accept" with a null value prints "Accept: ".
        buffer.append(mName == null ? "" : mName).append(": ");
        buffer.append(mValue == null ? "" : mValue);
        return buffer.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only Header2 instances can be equal, so another Header implementation with the same name
        // and value is not.
        if (!(obj instanceof Header2)) {
            return false;
        }
        Header2 another = (Header2) obj;
        if (mName != null ? !mName.equals(another.mName) : another.mName != null) {
            return false;
        }
        if (mValue != null ? !mValue.equals(another.mValue) : another.mValue != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        return result;
    }
}
