// Stand-in for Minecraft's English language table.
package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {

    private static final Map<String, String> STRINGS = new HashMap<>();

    /**
     * Loads one mod's English file; Minecraft merges every namespace's.
     */
    public static void load(String modId) throws IOException {
        try (Reader reader = new InputStreamReader(Language.class.getResourceAsStream(
                "/assets/" + modId + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
            STRINGS.putAll(new Gson().fromJson(reader, Map.class));
        }
    }

    public static String get(String key) {
        return STRINGS.getOrDefault(key, key);
    }
}
