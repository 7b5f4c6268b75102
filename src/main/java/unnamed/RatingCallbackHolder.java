/*
 * Holds an interface that extends the support library's API 18 media session callback with an
 * onSetRating method.
 */
package unnamed;

import android.annotation.TargetApi;
import android.support.v4.media.session.MediaSessionCompatApi18;

@TargetApi(19)
public final class RatingCallbackHolder {
    public interface RatingCallback extends MediaSessionCompatApi18.Callback {
        void onSetRating(Object rating);
    }
}
