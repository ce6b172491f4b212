/*
 * Initialises the shared ImageLoader singleton with its default configuration when the application
 * starts, before any activity can ask it for an image.
 */
package za.co.zalviro.trafficalert;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TrafficApplication extends Application {

	public static String gcmRegId;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
