/*
 * Provides two static helpers: choosing a cache directory path and hashing a string to a lowercase
 * hex MD5.
 */
package za.co.zalviro.jacksonrequest;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	public static File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		// Use the internal cache when removable external storage isn't mounted or has no cache dir
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && 
				Environment.isExternalStorageRemovable() || context.getExternalCacheDir() == null) {
			cachePath = context.getCacheDir().getPath();
		} else {
			cachePath = context.getExternalCacheDir().getPath();
		}
		// The returned File is only a path; the directory is not created here.
		return new File(cachePath + File.separator + uniqueName);
	}

	public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			// getBytes uses the platform default charset, so the hash of non-ASCII input depends
			// on it.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i=0; i<messageDigest.length; i++) {
				// Masking with 0xFF maps the signed byte into 0..255, so byte -1 becomes "ff",
				// while 10 becomes "a" and is padded to "0a". The 16 digest bytes therefore give
				// 32 hex characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// If MD5 is unavailable, the stack trace is printed and an empty string is returned.
		return "";
	}
	
}
