package unnamed;

import android.annotation.TargetApi;

/**
 * Has no members.
 */
@TargetApi(16)
public final class ViewAnimationCompat {
}
