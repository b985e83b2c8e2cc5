/*
 * Represents JSON null as a stateless element: any two JsonNull objects are equal and share one
 * hash code, so a deep copy just hands back the shared INSTANCE.
 */
package com.fenrano.api;

public final class JsonNull extends JsonElement {
  public static final JsonNull INSTANCE = new JsonNull();

  @Deprecated public JsonNull() {
  }

  @Override public JsonElement deepCopy() {
    return deepCopyNull();
  }

  public JsonNull deepCopyNull() {
    return INSTANCE;
  }

  @Override public boolean equals(Object obj) {
    return (obj == this) || (obj instanceof JsonNull);
  }

  @Override public int hashCode() {
    return JsonNull.class.hashCode();
  }
}
