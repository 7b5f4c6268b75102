/*
 * Fetches a URL with libGDX's Net as a GET request and hands the response to a ResponseHandler. On
 * a 2xx status, the handler wraps the body stream in CacheStreamWriter, passes it to the
 * FileScanner under the URL, and then asks the scanner to locate the file. Other statuses and
 * transport errors go to failed. Each outcome reaches the DownloadCallback through
 * Gdx.app.postRunnable, so callbacks run on the application thread. Class initialization creates
 * one RemoteFileLoader and stores it in instance.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class RemoteFileLoader {
    private static final String contentLengthHeader = "Content-Length";
    /**
     * Timeout of 10000 ms used for every request; both the static block and the constructor set
     * it.
     */
    private static int timeoutMillis;
    public static RemoteFileLoader instance=null;

    static {
        timeoutMillis = 10000;
        new RemoteFileLoader();
    }

    private RemoteFileLoader() {
        timeoutMillis = 10000;
        instance=this;
    }

    // method, timeout and contentLength are not used: requests always use GET and the default timeout
    public static void download(RemoteFileLoader loader,String url, FileScanner diskCache,
            DownloadCallback callback,String method,int timeout,int contentLength) {
        // url and diskCache must be non-null or this throws immediately. callback may be null, and
        // the handler checks it before each use.
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(diskCache, "diskCache");
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setTimeOut(RemoteFileLoader.timeoutMillis);
        request.setUrl(url);
        Net net = Gdx.net;
        Net.HttpResponseListener listener = new RemoteFileLoader.ResponseHandler(url, diskCache, callback);
        // sendHttpRequest returns at once, and libGDX calls the listener later from its network
        // thread.
        net.sendHttpRequest((Net.HttpRequest)request, listener);
    }

    final static class ResponseHandler implements Net.HttpResponseListener {
        private final String url;
        private final FileScanner diskCache;
        private final DownloadCallback callback;
        /**
         * handleHttpResponse writes this on the network thread, and the posted runnables read it.
         */
        private File file;

        public ResponseHandler(String url, FileScanner diskCache,
                DownloadCallback callback) {
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(diskCache, "diskCache");

            this.url = url;
            this.diskCache = diskCache;
            this.callback = callback;
        }

        public void handleHttpResponse(Net.HttpResponse httpResponse) {
            Intrinsics.checkNotNullParameter(httpResponse, "httpResponse");
            int statusCode = httpResponse.getStatus().getStatusCode();
            // A status such as 404 or 500 reports an IOException with the code. file is still null
            // at that point, so failed deletes nothing.
            if (statusCode < 200 || statusCode >= 300) {
                failed(new IOException("HTTP status " + statusCode));
                return;
            }
            InputStream resultAsStream = httpResponse.getResultAsStream();
            Intrinsics.checkNotNullExpressionValue(resultAsStream, "inputStream");
            InputStream inputStream = resultAsStream;
            CacheStreamWriter writeFun = new CacheStreamWriter(inputStream);
            diskCache.scan(url,writeFun);

            // locate runs only after scan has been given the stream. If it returns null, the
            // callback gets a FileNotFoundException instead of a file.
            this.file = diskCache.locate(url);
            Gdx.app.postRunnable((Runnable) (new Runnable() {
                public final void run() {
                    File file = ResponseHandler.this.file;
                    if (file != null) {
                        DownloadCallback callback = ResponseHandler.this.callback;
                        if (callback != null) {
                            callback.onDownloaded(file);
                            return;
                        }
                    }

                    DownloadCallback callback = ResponseHandler.this.callback;
                    if (callback != null) {
                        callback.onFailed((Throwable)(new FileNotFoundException()));
                    }
                }
            }));
        }

        /**
         * Cancellation posts an empty runnable, so the callback hears of neither success nor
         * failure.
         */
        public final void cancelled() {
            Gdx.app.postRunnable((Runnable) (new Runnable() {
                public final void run() {
                }
            }));
        }

        /**
         * A file located earlier is deleted before t is reported, and this runs on the application
         * thread like the success path.
         */
        public final void failed(final Throwable t) {
            Intrinsics.checkNotNullParameter(t, "t");
            Gdx.app.postRunnable((Runnable) (new Runnable() {
                public final void run() {
                    File file = ResponseHandler.this.file;
                    if (file != null) {
                        file.delete();
                    }

                    DownloadCallback callback = ResponseHandler.this.callback;
                    if (callback != null) {
                        callback.onFailed(t);
                    }

                }
            }));
        }
    }

    public interface DownloadCallback {
        void onDownloaded(File file);

        void onFailed(Throwable t);
    }
    private static final boolean enabled=true;
}
