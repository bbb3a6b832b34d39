/*
 * Holds the single Gson instance used for request and response bodies, builds the bearer
 * Authorization header from the platform's current access token, and encodes text for use in URLs.
 */
package com.quavolia.marbles.api;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.quavolia.marbles.ui.Game;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;

/**
 * JSON and HTTP helpers shared by the client's calls to the game's server.
 */
public class Utils {

    /**
     * Instants travel as ISO-8601 text. The reader stays lenient, as MultiplayerService parses the
     * toString() of fetched maps.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Instant.class, new TypeAdapter<Instant>() {
        // A null Instant is written as JSON null, and any other Instant as its toString() text,
        // which Instant.parse in read() accepts back.
        @Override
        public void write(JsonWriter out, Instant value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.toString());
            }
        }

        @Override
        public Instant read(JsonReader in) throws IOException {
            // The JSON null has to be consumed with nextNull() so the reader moves past it. Text
            // that is not an ISO-8601 instant makes Instant.parse throw.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return Instant.parse(in.nextString());
        }
    }).create();

    public static Gson getGson() {
        return GSON;
    }

    public static Map<String, String> getHttpAuthHeaders(Game game) {
        // Reads the token on every call rather than keeping it, so the header follows the current
        // sign-in. The returned map cannot be modified.
        return ImmutableMap.of("Authorization", "Bearer " + game.getPlatformUtils().getAccessToken());
    }

    public static String encodeValue(String value) {
        // Encodes a query or form value. Spaces become '+', and other reserved characters become
        // %XX of their UTF-8 bytes, so "a b&c" gives "a+b%26c".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
