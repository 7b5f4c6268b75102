package unnamed;

/**
 * One step of a level's speed ramp (the config's speed_model): the speed added at each
 * correction interval, up to limit (-1 for no limit). stage is the star band it belongs to.
 */
public class SpeedModel {
    @FieldValue("increment") public float increment;
    @FieldValue("limit") public float limit = -1;
    public int stage;

    @Override
    public String toString() {
        return "SpeedModel{" +
                "increment=" + increment +
                ", limit=" + limit +
                ", stage=" + stage +
                '}';
    }
}
