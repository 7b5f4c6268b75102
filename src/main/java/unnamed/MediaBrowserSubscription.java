/*
 * Adapts the support library's API-21 subscription proxy to a listener that also receives the
 * options Bundle. CallbackProxy overrides the framework callbacks and forwards each call, with its
 * parent id, children and options, to the listener held by the proxy.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompatApi21;

import java.util.List;

@TargetApi(24)
public final class MediaBrowserSubscription {

    /**
     * Items arrive as an untyped list, so listeners cast them to MediaBrowser.MediaItem
     * themselves.
     */
    public interface SubscriptionListener extends MediaBrowserCompatApi21.SubscriptionCallback {

        void onChildrenLoaded(String id, List<?> children, Bundle options);

        void onError(String id, Bundle options);

    }

    public static final class CallbackProxy<T extends SubscriptionListener> extends MediaBrowserCompatApi21.SubscriptionCallbackProxy<T> {

        public CallbackProxy(T l) {
            super(l);
        }

        @Override
        public final void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children, Bundle options) {
            ((SubscriptionListener) mSubscriptionCallback).onChildrenLoaded(parentId, children, options);
        }

        @Override
        public final void onError(String parentId, Bundle options) {
            ((SubscriptionListener) mSubscriptionCallback).onError(parentId, options);
        }

    }

}
