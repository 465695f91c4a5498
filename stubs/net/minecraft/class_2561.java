// Stand-in for Minecraft's Text: a literal, or a translation key looked up in assets/NS/lang/en_us.json,
// NS being the key's second part (chat.NS.name).
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class class_2561 {
    private final String text;
    private final boolean translatable;

    private class_2561(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static class_2561 literal(String text) {
        return new class_2561(text, false);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, true);
    }

    /** The literal, or the key's value in its namespace's en_us.json, or the key itself where there is none. */
    public String getString() {
        String[] parts = text.split("\\.");
        if (!translatable || parts.length < 2) return text;
        try (InputStream in = class_2561.class.getResourceAsStream("/assets/" + parts[1] + "/lang/en_us.json")) {
            if (in == null) return text;
            JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return lang.has(text) ? lang.get(text).getAsString() : text;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
