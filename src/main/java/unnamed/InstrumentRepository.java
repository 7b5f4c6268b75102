/*
 * Lazily built singleton that, when first requested, reads the "instruments" array of an internal
 * JSON asset into ItemInfo entries in file order.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class InstrumentRepository {

    private static volatile InstrumentRepository instance;

    private InstrumentRepository() {
        load();
    }

    public static InstrumentRepository getInstance() {
        if (instance == null) {
            synchronized (InstrumentRepository.class) {
                if (instance == null) {
                    instance = new InstrumentRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Filled once by the constructor and read directly by callers.
     */
    public Array<ItemInfo> instruments;

    private void load() {
        instruments = new Array<ItemInfo>();

        JsonReader reader = new JsonReader();
        JsonValue instrumentsJson = reader.parse(Gdx.files.internal("data/instruments.json"));
        JsonValue value = instrumentsJson.get("instruments");
        for (int i = 0; i < value.size; ++i) {
            JsonValue instrument = value.get(i);
            ItemInfo item = new ItemInfo();
            // JSON fields map to other names: name becomes subtitle, preset becomes count and
            // region becomes title, so a caller reading title gets the region.
            item.subtitle = instrument.getString("name");
            item.count = instrument.getInt("preset");
            item.title = instrument.getString("region");

            instruments.add(item);
        }
    }
}
