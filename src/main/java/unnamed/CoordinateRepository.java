/*
 * Lazily creates one shared instance whose constructor reads the "level_coordinates" array of an
 * internal JSON asset into a list of vectors, one per entry and in file order. Callers reach it
 * through getInstance and read the public coordinates list directly.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class CoordinateRepository {

    /**
     * Volatile, so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile CoordinateRepository instance;

    private CoordinateRepository() {
        load();
    }

    public static CoordinateRepository getInstance() {
        if (instance == null) {
            synchronized (CoordinateRepository.class) {
                if (instance == null) {
                    instance = new CoordinateRepository();
                }
            }
        }
        return instance;
    }

    public Array<Vector2> coordinates;

    private void load() {
        // Replaced on each load, and only the constructor calls load, so the list is built once
        // per instance.
        coordinates = new Array<Vector2>();

        JsonReader reader = new JsonReader();
        JsonValue nodesJson = reader.parse(Gdx.files.internal("data/level_coordinates.json"));
        JsonValue value = nodesJson.get("level_coordinates");
        for (int i = 0; i < value.size; ++i) {
            JsonValue node = value.get(i);
            Vector2 coordinate = new Vector2();
            // x and y are read as integers and stored in the vector's float fields.
            coordinate.x = node.getInt("x");
            coordinate.y = node.getInt("y");

            coordinates.add(coordinate);
        }
    }
}
