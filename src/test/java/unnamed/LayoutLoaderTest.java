/*
 * Loads data/layout/map_model.xml through Lwjgl3Files and looks up models by name. It checks that
 * root is 4000 high with three children and that the lights group is empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutLoaderTest {

    @Test
    public void mapModelGivesTheMapHeightAndTheGroupsTheMapFills() {
        Gdx.files = new Lwjgl3Files();
        LayoutLoader loader = new LayoutLoader("data/layout/map_model.xml");

        // findModel's result is cast to GroupModel, which fails if the name maps to another model
        // type.
        GroupModel root = (GroupModel) loader.findModel("root");
        assertEquals(4000f, root.height, 0f);
        assertEquals(3, root.children.size());
        assertEquals(0, ((GroupModel) loader.findModel("lights")).children.size());
    }
}
