package unnamed;

import com.google.gson.Gson;

/**
 * JSON through Gson; transient fields are left out.
 */
public final class EventSerializer {
    private final Gson gson = new Gson();

    public String serialize(Object object) {
        return gson.toJson(object);
    }

    public <T> T deserialize(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
