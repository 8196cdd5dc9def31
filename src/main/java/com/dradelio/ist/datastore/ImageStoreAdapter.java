/*
 * Backs the AsyncImageLoader cache with ImageEntity rows in the current user's UserStore, keyed by
 * URL. A hit returns the stored bitmap at once and also starts a conditional request carrying the
 * saved ETag or Last-Modified value. setImageForUrl stores a bitmap together with those response
 * headers, and evict deletes the row. All three methods are synchronized on the adapter and do
 * nothing when no store is available.
 */
package com.dradelio.ist.datastore;

import android.graphics.Bitmap;

import com.dradelio.ist.datastore.user.UserStore;
import com.dradelio.ist.datastore.user.UserStoreHolder;
import com.dradelio.ist.model.datastore.ImageEntity;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.tools.StringUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class ImageStoreAdapter implements AsyncImageLoader.Store {

  @Override
  public synchronized Bitmap getImageForUrl(String url) {
    UserStore userStore = UserStoreHolder.getUserStore();
    if (userStore != null) {
      ImageEntity entity = userStore.ImageEntity.get(url);
      if (entity != null) {
        HashMap<String, String> properties = new HashMap<String, String>();
        // ETag wins; Last-Modified is sent only when there is no ETag, and with neither the
        // request goes out with no condition headers.
        if (!StringUtils.isEmpty(entity.getEtag()))
          properties.put("If-None-Match", entity.getEtag());
        else if (!StringUtils.isEmpty(entity.getLastModified()))
          properties.put("If-Modified-Since", entity.getLastModified());
        // The request is started before returning, so the caller gets the cached bitmap without
        // waiting for the network.
        AsyncImageLoader.request(url, properties);
        return entity.getImage();
      }
    }
    return null;
  }

  @Override
  public synchronized void setImageForUrl(String url, Bitmap image,
      HttpURLConnection response) {
    UserStore userStore = UserStoreHolder.getUserStore();
    if (userStore != null) {
      ImageEntity entity = new ImageEntity();
      entity.setUrl(url);
      entity.setImage(image);
      // Without a response the entity is saved with no validators, so a later hit requests the URL
      // unconditionally.
      if (response != null) {
        entity.setEtag(response.getHeaderField("ETag"));
        entity.setLastModified(response.getHeaderField("Last-Modified"));
      }
      userStore.ImageEntity.save(entity);
    }
  }

  @Override
  public synchronized void evict(String url) {
    UserStore userStore = UserStoreHolder.getUserStore();
    if (userStore != null)
      userStore.ImageEntity.remove(url);
  }
}
