/*
 * Holds a JSON object as a map from property names to elements, where a missing value is stored as
 * JsonNull rather than as Java null. The typed add methods wrap their argument in a JsonPrimitive
 * and route through add. The typed getters cast whatever is stored, and deep copies recurse
 * through each member's own deepCopy.
 */
package com.fenrano.api;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends JsonElement {
  private final LinkedTreeMap<String, JsonElement> members =
      new LinkedTreeMap<>();
  
  public void add(String property, JsonElement value) {
    // A null value becomes the shared JsonNull, so get on a property added with null returns
    // JsonNull rather than null. Adding the same property again replaces the earlier value.
    if (value == null) {
      value = JsonNull.INSTANCE;
    }
    members.put(property, value);
  }
  
  public void addNumber(String property, Number value) {
	  add(property, wrap(value));
  }
  
  public void addBoolean(String property, Boolean value) {
	  add(property, wrap(value));
  }
  
  public void addCharacter(String property, Character value) {
	  add(property, wrap(value));
  }
  
  /**
   * The same null-to-JsonNull rule applies to the typed adders, so addNumber("n", null) stores
   * JsonNull and no primitive is built around null.
   */
  private JsonElement wrap(Object object) {
	  return (object == null) ? JsonNull.INSTANCE : new JsonPrimitive(object);
  }
  
  /**
   * Each member is copied through its own deepCopy, so nested objects and arrays in the copy are
   * not shared with the original.
   */
  public JsonObject deepCopyObject() {
    JsonObject result = new JsonObject();
    for (Map.Entry<String, JsonElement> entry : members.entrySet()) {
      result.add(entry.getKey(), entry.getValue().deepCopy());
    }
    return result;
  }
  
  @Override
  public JsonElement deepCopy() {
	    return deepCopyObject();
	  }

  public void addString(String property, String value) {
	  add(property, wrap(value));
  }
  
  public JsonElement remove(String property) {
    return members.remove(property);
  }

  /**
   * The map's own entry set is returned, so changes made through it affect this object.
   */
  public Set<Map.Entry<String, JsonElement>> entrySet() {
    return members.entrySet();
  }
  
  public JsonElement get(String memberName) {
    return members.get(memberName);
  }
  
  /**
   * An absent member yields null, because casting null succeeds. A member of another element type
   * throws ClassCastException, and the same holds for the two getters below.
   */
  public JsonPrimitive getAsJsonPrimitive(String memberName) {
    return (JsonPrimitive) members.get(memberName);
  }
  
  public JsonArray getAsJsonArray(String memberName) {
    return (JsonArray) members.get(memberName);
  }
  
  public JsonObject getAsJsonObject(String memberName) {
    return (JsonObject) members.get(memberName);
  }

  public boolean has(String memberName) {
	return members.containsKey(memberName);
  }

  /**
   * Equality is decided by the member maps alone.
   */
  @Override
  public boolean equals(Object o) {
    return (o == this)
        || (o instanceof JsonObject
            && ((JsonObject) o).members.equals(members));
  }

  @Override
  public int hashCode() {
    return members.hashCode();
  }
}
