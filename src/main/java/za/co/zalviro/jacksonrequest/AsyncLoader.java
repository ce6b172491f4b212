package za.co.zalviro.jacksonrequest;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

abstract public class AsyncLoader<D> extends AsyncTaskLoader<D> {

	/**
	 * Shared with CacheLoader, which must open the cache with the same subdirectory, version and
	 * size.
	 */
	public static final String DISK_CACHE_SUBDIR = "json";
	public static final int DISK_CACHE_APP_VERSION = 1;
	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes of disk cache.
	 */
	public static final long DISK_CACHE_SIZE = 1024 * 1024 * 10;

	private D data;
	/**
	 * When false, onStartLoading never starts a load and only redelivers data already held.
	 */
	private boolean mForceload = true;
	private String mURL;
	private Class<?> mClass;
	private Headers mHeaders;
	private ArrayList<BasicNameValuePair> mPostParams;
	private String mRawPostData;

	public static final String FORCE_DOWNLOAD = "FORCE_DOWNLOAD";
	public static final String URL = "URL";
	public static final String CLASS = "CLASS";
	public static final String HEADERS = "HEADERS";
	public static final String POST_PARAMS = "POST_PARAMS";
	public static final String RAW_POST_DATA = "RAW_POST_DATA";


	public AsyncLoader(Context context, Bundle b) {
		super(context);

		if (b != null) {
			if (b.containsKey(FORCE_DOWNLOAD)) {
				mForceload = b.getBoolean(FORCE_DOWNLOAD, mForceload);
			}
			if (b.containsKey(URL)) {
				mURL = b.getString(URL, mURL);
			}
			if (b.containsKey(CLASS)) {
				mClass = (Class<?>) b.getSerializable(CLASS);
			}
			// A null header list is skipped, so getHeaders returns null unless headers were
			// supplied.
			if (b.containsKey(HEADERS) && b.getSerializable(HEADERS) != null) {
				mHeaders = new Headers();
				mHeaders.addAll((ArrayList<BasicNameValuePair>) b.getSerializable(HEADERS));
			}
			if (b.containsKey(POST_PARAMS)) {
				mPostParams = (ArrayList<BasicNameValuePair>) b.getSerializable(POST_PARAMS);
			}
			if (b.containsKey(RAW_POST_DATA)) {
				mRawPostData = b.getString(RAW_POST_DATA);
			}
		}
	}


	public AsyncLoader(Context context, boolean forceload) {
		super(context);
		mForceload = forceload;
	}

	public abstract D doInBackground();

	/* Runs on the UI thread */
	@Override
	public void deliverResult(D d) {
		// Results arriving after reset are dropped so data stays null.
		if (isReset()) {
			// An async query came in while the loader is reset
			return;
		}

		this.data = d;
		super.deliverResult(d);
	}

	/**
	 * Starts an asynchronous load of the data. When the result
	 * is ready the callbacks will be called on the UI thread. If a previous
	 * load has been completed the result is passed to
	 * the callbacks immediately.
	 *
	 * Must be called from the UI thread
	 */
	@Override
	protected void onStartLoading() {
		if (data != null) {
			deliverResult(data);
		}

		// Load when content changed or nothing has been delivered yet.
		if (takeContentChanged() || data == null) {
			if(mForceload){
				forceLoad();
			}
		}
	}

	/**
	 * Must be called from the UI thread
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	public D loadInBackground() {
		D result = doInBackground();

		if (result != null) {
			try {
				// Results are stored as JSON keyed by the MD5 of the URL, which is the key
				// CacheLoader reads.
				SimpleDiskCache sdc = SimpleDiskCache.open(Utils.getDiskCacheDir(this.getContext(), DISK_CACHE_SUBDIR), DISK_CACHE_APP_VERSION, DISK_CACHE_SIZE);
				
				ObjectMapper mapper = new ObjectMapper();
				OutputStream os = sdc.openStream(Utils.md5(this.getURL()));
				mapper.writeValue(os, result);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// Cleared so the next start triggers a fresh load.
		data = null;
	}

	public String getURL(){
		return mURL;
	}

	public String getRawPostData(){
		return mRawPostData;
	}

	public Headers getHeaders(){
		return this.mHeaders;
	}

	public ArrayList<BasicNameValuePair> getPostParams(){
		return this.mPostParams;
	}

	public Class<?> getClassForJackson(){
		return mClass;
	}
}
