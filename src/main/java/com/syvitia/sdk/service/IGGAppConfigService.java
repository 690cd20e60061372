/*
 * Fetches a named app config over HTTP, first from the static CDN address. If that request reports
 * an error, it tries once more from the dynamic address. A successful body becomes the raw string
 * of an IGGAppConfig whose id, source and update time come from response headers. A failed dynamic
 * request hands the listener its error with a null config.
 */
package com.syvitia.sdk.service;

import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;

import org.apache.http.Header;

public class IGGAppConfigService extends IGGService {

	/**
	 * Load an App Config
	 */
	public void load(final String name,
			final IGGSDKConstant.IGGAppConfigContentFormat format,
			final AppConfigListener listener) {
		super.getRequest(
				IGGURLHelper.getAppConfigURL(name, format,
						IGGSDKConstant.CDNType.STATIC_ADDRESS),
				null,
				new HeadersRequestListener() {

					@Override
					public void onHeadersRequestFinished(IGGError _error,
							Header[] _headers, String _responseString) {
						if (_error.isNone()) {
							setAppConfigLoadFinished(_error, _headers,
									_responseString, listener);
						} else {
							// This is the only fallback: dynamicLoad reports its own failure
							// instead of calling back into load.
							dynamicLoad(name, format, listener);
						}
					}
				});
	}

	/**
	 * Load an App Config (DynamicAddress)
	 */
	public void dynamicLoad(final String name,
			final IGGSDKConstant.IGGAppConfigContentFormat format,
			final AppConfigListener listener) {
		getRequest(
				IGGURLHelper.getAppConfigURL(name, format,
						IGGSDKConstant.CDNType.DYNAMIC_ADDRESS),
				null,
				new HeadersRequestListener() {

					@Override
					public void onHeadersRequestFinished(IGGError _error,
							Header[] _headers, String _responseString) {
						if (_error.isNone()) {
							setAppConfigLoadFinished(_error, _headers,
									_responseString, listener);
						} else {
							// The config is null here, so listeners must check the error before
							// using it.
							listener.onAppConfigLoadFinished(_error, null);
						}
					}
				});

	}

	private void setAppConfigLoadFinished(IGGError _error, Header[] _headers,
			String _responseString, AppConfigListener listener) {
		final IGGAppConfig appconfig = new IGGAppConfig();
		appconfig.setRawString(_responseString);
		// Header names are matched exactly and case-sensitively. A repeated header overwrites the
		// value set by an earlier one.
		for (Header header : _headers) {
			if (header.getName().equals("X-IGG-Id")) {
				// A non-numeric "X-IGG-Id" value makes parseInt throw NumberFormatException, which
				// is not caught in this method.
				int id = Integer.parseInt(header.getValue());
				appconfig.setId(id);
			}

			if (header.getName().equals("X-IGG-Source")) {
				String val = header.getValue();

				// Any value other than these three leaves the source unset.
				if (val.equals("remote")) {
					appconfig.setSource(IGGSDKConstant.IGGAppSource.REMOTE);
				} else if (val.equals("local")) {
					appconfig.setSource(IGGSDKConstant.IGGAppSource.LOCAL);
				} else if (val.equals("rescue")) {
					appconfig.setSource(IGGSDKConstant.IGGAppSource.RESCUE);
				}
			}
			if (header.getName().equals("X-IGG-Updated-At")) {
				appconfig.setUpdateAt(header.getValue());
			}
			Log.i("headers", "Key : " + header.getName() + " ,Value : "
					+ header.getValue());
		}
		// Both callers reach this only when _error.isNone() is true, so the listener always
		// receives the no-error value alongside the config.
		listener.onAppConfigLoadFinished(_error, appconfig);

	}

	public interface AppConfigListener {

		/**
		 * Callback with the app config object upon loading finished
		 * 
		 * @param _error
		 * @param _appconfig
		 *            The app config object, which contains id, source, raw
		 *            string content and updateAt value.
		 */
		public void onAppConfigLoadFinished(IGGError _error,
				IGGAppConfig _appconfig);
	}
}
