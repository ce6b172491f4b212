/*
 * Reads a cached response from disk rather than the network, parsing the stored JSON for the
 * request URL into the configured class.
 */
package za.co.zalviro.jacksonrequest;

import android.content.Context;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class CacheLoader extends BaseLoader<Object>{

	public CacheLoader(Context context, Bundle b) {
		super(context, b);
	}

	@Override
	public Object loadInBackground() {
		
		Object result = null;
		try{
			// The key and cache settings match the ones AsyncLoader writes with, so results it
			// stored are found here.
			String key = Utils.md5(this.getURL());
			SimpleDiskCache sdc = SimpleDiskCache.open(Utils.getDiskCacheDir(this.getContext(), AsyncLoader.DISK_CACHE_SUBDIR), AsyncLoader.DISK_CACHE_APP_VERSION, AsyncLoader.DISK_CACHE_SIZE);

			if(sdc.contains(key)){
				ObjectMapper mapper = new ObjectMapper();

				SimpleDiskCache.InputStreamEntry ise = sdc.getInputStream(key);
				try {
					result = mapper.readValue(ise.getInputStream(), this.getClassForJackson());
				} finally {
					ise.close();
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}

		// Stays null on a cache miss or an IOException.
		return result;
	}
	
}
