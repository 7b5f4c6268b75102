package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Message bag passed through PlatformApp.handleMessage: one string, one int value, and named
 * values (a boolean answer is kept under "key_bool").
 */
public class NotificationBuilder {

    public final Map<String, Object> data = new HashMap<>();

    private String string;

    private int value;

    public NotificationBuilder withString(String string) {
        this.string = string;
        return this;
    }

    public String getString() {
        return string;
    }

    public NotificationBuilder withValue(int value) {
        this.value = value;
        return this;
    }

    public int getValue() {
        return value;
    }

    public NotificationBuilder put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public int getInt(String key) {
        return ((Number) data.get(key)).intValue();
    }

    public NotificationBuilder withBoolean(boolean value) {
        return put("key_bool", value);
    }
}
