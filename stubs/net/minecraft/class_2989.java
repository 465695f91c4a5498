// Stand-in for Minecraft's ServerAdvancementLoader: the advancements read from data/NS/advancement/PATH.json.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2989 {
    private final Map<class_2960, class_8779> advancements = new LinkedHashMap<>();

    public class_2989(Map<class_2960, JsonObject> files) {
        // Keeps only the parent and criterion names; the game also reads display, rewards and
        // requirements.
        files.forEach((id, json) -> advancements.put(id, new class_8779(id, new class_161(
                Optional.ofNullable(json.get("parent")).map(parent -> class_2960.parse(parent.getAsString())),
                json.getAsJsonObject("criteria").keySet()))));
    }

    public Collection<class_8779> method_12893() {
        return advancements.values();
    }

    public class_8779 method_12896(class_2960 id) {
        return advancements.get(id);
    }
}
