/*
 * Builds a MoreAppsFeature from JSON and a repository over it, then checks the list its presenter
 * gives. The queue holds four apps: drums, installed through the Robolectric package manager;
 * banjo, marked inactive; piano, marked new; and harp, with no flags. Each test varies one part of
 * the config: the cap, hiding or moving installed apps, or no feature at all.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.dradario.core.env.AppConfig;
import com.dradario.moreapps.model.entity.MoreAppsFeature;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreAppsListTest {

    // The config's feature JSON, read by the names its @FieldValue annotations give.
    private static MoreAppsFeature feature(String config) {
        // Fields carrying @FieldValue are read under the annotation's name; all others are read
        // under the Java field name.
        FieldNamingStrategy byAnnotation = f -> f.getAnnotation(FieldValue.class) != null
                ? f.getAnnotation(FieldValue.class).value() : f.getName();
        Gson gson = new GsonBuilder().setFieldNamingStrategy(byAnnotation).create();
        return gson.fromJson("{\"screen_title\":\"Our apps\",\"more_apps_config\":{" + config + ",\"queue\":["
                + "{\"appName\":\"drums\",\"appId\":\"com.example.drums\",\"title\":\"Drums\"},"
                + "{\"appName\":\"banjo\",\"appId\":\"com.example.banjo\",\"active\":false},"
                + "{\"appName\":\"piano\",\"appId\":\"com.example.piano\",\"new\":true},"
                + "{\"appName\":\"harp\",\"appId\":\"com.example.harp\"}]}}", MoreAppsFeature.class);
    }

    private static MoreAppsRepository repository(MoreAppsFeature feature) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.drums";
        // Registering the package makes drums count as installed for the repository.
        shadowOf(app.getPackageManager()).installPackage(installed);
        AppConfig.Builder builder = new AppConfig.Builder();
        builder.market = AppConfig.Market.GOOGLE_PLAY;
        // The empty body makes an anonymous subclass that overrides nothing, so the behaviour
        // under test is MoreAppsBase's own.
        return new MoreAppsBase(app, builder.build(), feature, "tales") {
        };
    }

    private static List<String> names(List<AppModel> apps) {
        List<String> names = new ArrayList<>();
        for (AppModel app : apps) {
            names.add(app.name);
        }
        return names;
    }

    @Test
    public void listLeavesOutInactiveAndInstalledAppsUpToTheCap() {
        MoreAppsModel.MoreAppsPresenter presenter = repository(feature("\"maxAppShown\":1")).getPresenter();

        assertEquals("Our apps", presenter.getTitle());
        List<AppModel> apps = presenter.getApps();
        // Drums is left out as installed and banjo as inactive; piano comes before harp in the
        // queue, so a cap of 1 keeps piano.
        assertEquals(List.of("piano"), names(apps));
        AppModel piano = apps.get(0);
        assertEquals("market://details?id=", piano.market.getUrlPrefix());
        assertTrue(piano.hasNewMark && piano.isDefault && piano.hasFreeMark && !piano.isInstalled);
    }

    @Test
    public void installedAppsMoveLastWhenNotHidden() {
        MoreAppsRepository repository = repository(feature("\"hideInstalledApps\":false,\"moveInstalledApps\":true"));

        // With nothing hidden, drums moves behind piano and harp; banjo stays out, and this config
        // gives no cap.
        assertEquals(List.of("piano", "harp", "drums"), names(repository.getPresenter().getApps()));
    }

    @Test
    public void withoutFeatureTheListIsEmptyUnderTheDefaultTitle() {
        MoreAppsModel.MoreAppsPresenter presenter = repository(null).getPresenter();

        assertEquals("More Apps", presenter.getTitle());
        assertTrue(presenter.getApps().isEmpty());
    }
}
