/*
 * Adapts the platform MediaBrowserService item-loading callback to a compat proxy. createService
 * builds an adaptor extending the API 21 adaptor, whose onLoadItem forwards to the proxy after
 * wrapping the platform Result in the API 21 ResultWrapper. ServiceCompatProxy adds that
 * item-loading hook to the API 21 proxy contract.
 */
package androidx.media;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Parcel;
import android.service.media.MediaBrowserService;

class MediaBrowserServiceCompatApi23 {
	public static Object createService(Context context, ServiceCompatProxy serviceProxy) {
		return new MediaBrowserServiceAdaptor(context, serviceProxy);
	}

	private MediaBrowserServiceCompatApi23() {
	}

	static class MediaBrowserServiceAdaptor extends MediaBrowserServiceCompatApi21.MediaBrowserServiceAdaptor {
		MediaBrowserServiceAdaptor(Context context, ServiceCompatProxy serviceWrapper) {
			super(context, serviceWrapper);
		}

		/**
		 * mServiceProxy comes from the superclass, and this cast succeeds only when the proxy
		 * given at construction implements this file's ServiceCompatProxy.
		 */
		@Override
		public void onLoadItem(String itemId, MediaBrowserService.Result<MediaBrowser.MediaItem> result) {
			((ServiceCompatProxy) mServiceProxy).onLoadItem(itemId, new MediaBrowserServiceCompatApi21.ResultWrapper<>(result));
		}
	}

	public interface ServiceCompatProxy extends MediaBrowserServiceCompatApi21.ServiceCompatProxy {
		void onLoadItem(String itemId, MediaBrowserServiceCompatApi21.ResultWrapper<Parcel> resultWrapper);
	}
}
