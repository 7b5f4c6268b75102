// Stand-in for the support library's AppCompatCallback: the activity side of an AppCompatDelegate.
package android.support.v7.app;

public interface AppCompatCallback {
}
