/*
 * Builds a new Array holding, in their original order, the elements for which the predicate
 * returns true.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

public final class ArrayFilters {
    public static <T> Array<T> filter(Array<T> from, Predicate<T, Boolean> predicate) {
        Array<T> array = new Array<T>();

        for (T object : from){
            if (predicate.evaluate(object)){
                array.add(object);
            }
        }
        return array;

    }
}
