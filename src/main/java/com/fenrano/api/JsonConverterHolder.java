/*
 * Builds a Gson instance that can write and read org.json JSONObject and JSONArray values by going
 * through their text form. Serializing prints the org.json value and reparses it into a Gson tree
 * with the shared parser. Deserializing prints the Gson tree and passes the text to the org.json
 * constructor, rethrowing JSONException as JsonParseException. Each holder creates its own Gson
 * and parser.
 */
package com.fenrano.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverterHolder {

    private final Gson jsonMapper;
    /**
     * Used by the adapters' serialize methods, which are inner classes so they can reach this
     * field.
     */
    private final JsonParser elementFactory;

    public JsonConverterHolder() {
        GsonBuilder factory = new GsonBuilder();
        // Adapters must be registered before create(), because the built Gson cannot be changed
        // afterward.
        factory.registerTypeAdapter(JSONObject.class, new JsonObjectAdapter());
        factory.registerTypeAdapter(JSONArray.class, new JsonArrayAdapter());
        jsonMapper = factory.create();
        elementFactory = new JsonParser();
    }

    public Gson getJsonMapper() {
        return jsonMapper;
    }

    /**
     * It implements raw JsonDeserializer, so deserialize returns Object, and Gson casts the result
     * to the requested type.
     */
    public final class JsonObjectAdapter implements JsonSerializer<JSONObject>, JsonDeserializer {

        private JsonObjectAdapter() {
            // hide empty constructor
        }

        public JSONObject deserializeObject(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Parse failures surface as JsonParseException, keeping the org.json message
                // and cause.
                return new JSONObject(jsonElement.toString());
            } catch (JSONException e) {
                throw new JsonParseException(e.getMessage(), e);
            }
        }

        public JsonElement serialize(JSONObject source, Type type, JsonSerializationContext context) {
            // This is a text round trip: a JSONObject holding a=1 prints as {"a":1} and parses
            // into a JsonObject with primitive 1.
            return elementFactory.parse(source.toString());
        }

        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Delegates to the typed method; the type and context arguments are not used.
            return deserializeObject(jsonElement, type, context);
        }

    }

    /**
     * Mirrors JsonObjectAdapter for arrays; a non-array element makes the JSONArray constructor
     * throw, which surfaces as JsonParseException.
     */
    public final class JsonArrayAdapter implements JsonSerializer<JSONArray>, JsonDeserializer {

        private JsonArrayAdapter() {
            // hide empty constructor
        }

        public JSONArray deserializeArray(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                return new JSONArray(jsonElement.toString());
            } catch (JSONException e) {
                // Wraps the error the same way as the object adapter, keeping the org.json message
                // and cause.
                throw new JsonParseException(e.getMessage(), e);
            }
        }

        public JsonElement serialize(JSONArray source, Type type, JsonSerializationContext context) {
            return elementFactory.parse(source.toString());
        }

        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            return deserializeArray(jsonElement, type, context);
        }

    }
}
