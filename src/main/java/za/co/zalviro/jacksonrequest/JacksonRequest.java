/*
 * Builds loaders that fetch a URL and bind the result to a given class. Each factory packs the
 * URL, the bound class and, optionally, headers into a Bundle under AsyncLoader's keys. It then
 * hands that Bundle to a new loader built with the stored Context. The cache flag set by the
 * three-argument constructor is not read by the shown methods.
 */
package za.co.zalviro.jacksonrequest;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import za.co.zalviro.jacksonrequest.get.GetAsyncLoader;

public class JacksonRequest {

	private boolean mLoadFromCache = false;
	private Context mContext;
	private Class<?> mBindClass;
	
	public JacksonRequest(Context context, Class<?> bindClass){
		this.mContext = context;
		this.mBindClass = bindClass;
	}
	
	public JacksonRequest(Context context, Class<?> bindClass, boolean loadFromCache){
		this.mContext = context;
		this.mBindClass = bindClass;
		this.mLoadFromCache = loadFromCache;
	}

	/**
	 * Builds the same bundle as the header-less GET factory but returns a CacheLoader instead.
	 */
	public CacheLoader loaderCACHE(String url) {
		Bundle bundle = new Bundle();
		bundle.putString(AsyncLoader.URL, url);
		bundle.putSerializable(AsyncLoader.CLASS, this.mBindClass);

		return new CacheLoader(mContext, bundle);
	}

	public GetAsyncLoader loaderGET(String url, ArrayList<BasicNameValuePair> headers){
		
		Bundle bundle = new Bundle();
		bundle.putString(AsyncLoader.URL, url);
		bundle.putSerializable(AsyncLoader.CLASS, this.mBindClass);
		// Headers go into the bundle as a Serializable, which an ArrayList is.
		bundle.putSerializable(AsyncLoader.HEADERS, headers);

		return new GetAsyncLoader(mContext, bundle);
	}
	
	/**
	 * Without headers the HEADERS key is simply absent from the bundle.
	 */
	public GetAsyncLoader loaderGET(String url) {
		Bundle bundle = new Bundle();
		bundle.putString(AsyncLoader.URL, url);
		bundle.putSerializable(AsyncLoader.CLASS, this.mBindClass);

		return new GetAsyncLoader(mContext, bundle);
	}

	
}
