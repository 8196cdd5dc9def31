package com.dradelio.libdroid.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.dradelio.libdroid.R;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.tools.StringUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures by URL into ImageViews: first from the memory cache, then from the store, then
 * from the network. Downloads go into both. A view shows only the result of its latest load.
 */
public class AsyncImageLoader {
    
    /**
     * Persistent pictures by URL.
     */
    public interface Store {
        Bitmap getImageForUrl(String url);
        
        void setImageForUrl(String url, Bitmap image, HttpURLConnection response);
        
        void evict(String url);
    }
    
    /**
     * visit gets the loaded picture (null when loading failed) and returns the one to show; null
     * leaves the view unchanged. postVisit runs after it.
     */
    public interface Visitor {
        Bitmap visit(Bitmap bitmap);
        
        void postVisit();
    }
    
    
    // -------------------------------------------------------------------------------------------
    // properties
    private static final String TAG = AsyncImageLoader.class.getSimpleName();
    
    private static TimedImageCache cache;
    private static Store store;
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    public static void setCache(TimedImageCache cache) {
        AsyncImageLoader.cache = cache;
    }
    
    public static void setStore(Store store) {
        AsyncImageLoader.store = store;
    }
    
    public static void load(String url, ImageView view) {
        load(url, view, null);
    }
    
    /**
     * Call on the main thread. A cached picture, or null for an empty URL, is shown at once;
     * otherwise it is shown once loaded.
     */
    public static void load(String url, ImageView view, Visitor visitor) {
        Bitmap image = (StringUtils.isEmpty(url) ? null : cache.get(url));
        if (image != null || StringUtils.isEmpty(url)) {
            view.setTag(R.id.asyncImageLoaderTask, null);
            show(view, image, visitor);
            return;
        }
        LoadTask task = new LoadTask(url, view, visitor);
        view.setTag(R.id.asyncImageLoaderTask, task);
        new Thread(task, TAG).start();
    }
    
    /**
     * Fetches the URL in the background with the given request headers. A new picture goes into
     * the store and the cache; a 404 or 410 evicts the URL.
     */
    public static void request(final String url, final HashMap<String,String> headers) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, headers);
            }
        }, TAG).start();
    }
    
    /**
     * Puts a copy of the picture under the URL, so it shows without downloading it.
     */
    public static void update(String url, Bitmap image) {
        Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, false);
        cache.put(url, copy);
        store.setImageForUrl(url, copy, null);
    }
    
    /**
     * The visitor gets a copy, since visitors may recycle what they are given.
     */
    private static void show(ImageView view, Bitmap image, Visitor visitor) {
        Bitmap shown = image;
        if (visitor != null) {
            shown = visitor.visit(image == null ? null : image.copy(Bitmap.Config.ARGB_8888, false));
        }
        if (shown != null) {
            view.setImageBitmap(shown);
        }
        if (visitor != null) {
            visitor.postVisit();
        }
    }
    
    private static Bitmap download(String url, Map<String,String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(AppContextHolder.getAppContext().getResources().getInteger(R.integer.network_readTimeout));
            if (headers != null) {
                for (Map.Entry<String,String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_GONE) {
                cache.remove(url);
                store.evict(url);
                return null;
            }
            if (status < 200 || status >= 300) {
                return null;
            }
            Bitmap image = BitmapFactory.decodeStream(connection.getInputStream());
            if (image != null) {
                store.setImageForUrl(url, image, connection);
                cache.put(url, image);
            }
            return image;
        } catch (Exception e) {
            Log.d(TAG, "Loading failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    
    
    // -------------------------------------------------------------------------------------------
    // nested classes
    
    private static final class LoadTask implements Runnable {
        private final String url;
        private final ImageView view;
        private final Visitor visitor;
        private final Handler handler = new Handler(Looper.getMainLooper());
        
        LoadTask(String url, ImageView view, Visitor visitor) {
            this.url = url;
            this.view = view;
            this.visitor = visitor;
        }
        
        @Override
        public void run() {
            Bitmap image = store.getImageForUrl(url);
            if (image != null) {
                cache.put(url, image);
            } else {
                image = download(url, null);
            }
            final Bitmap result = image;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A later load of the same view replaced this task.
                    if (view.getTag(R.id.asyncImageLoaderTask) == LoadTask.this) {
                        view.setTag(R.id.asyncImageLoaderTask, null);
                        show(view, result, visitor);
                    }
                }
            });
        }
    }
}
