// Stand-in for the support library's MediaSessionCompatApi18: the API 18 media session callback.
package android.support.v4.media.session;

public final class MediaSessionCompatApi18 {
    private MediaSessionCompatApi18() {
    }

    public interface Callback {
    }
}
