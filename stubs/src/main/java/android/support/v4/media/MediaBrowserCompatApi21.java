// Stand-in for the support library's MediaBrowserCompatApi21: passes framework MediaBrowser subscription callbacks on.
package android.support.v4.media;

import android.media.browse.MediaBrowser;

import java.util.List;

/**
 * The proxy holds one callback, fixed at construction, and hands it each parent id and children
 * list as received.
 */
public final class MediaBrowserCompatApi21 {
    private MediaBrowserCompatApi21() {
    }

    public interface SubscriptionCallback {
        void onChildrenLoaded(String parentId, List<?> children);

        void onError(String parentId);
    }

    public static class SubscriptionCallbackProxy<T extends SubscriptionCallback> extends MediaBrowser.SubscriptionCallback {
        protected final T mSubscriptionCallback;

        public SubscriptionCallbackProxy(T callback) {
            mSubscriptionCallback = callback;
        }

        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children) {
            mSubscriptionCallback.onChildrenLoaded(parentId, children);
        }

        @Override
        public void onError(String parentId) {
            mSubscriptionCallback.onError(parentId);
        }
    }
}
