/*
 * Stores one stream-valued entry per key on top of DiskLruCache, using one value slot per entry.
 * open keeps one wrapper per directory in a static map and reuses it until its DiskLruCache has
 * been closed. Writers get a stream from openStream that commits the edit when closed. Readers
 * call contains, or take an InputStreamEntry, which holds a snapshot until its close is called.
 */
package za.co.zalviro.jacksonrequest;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * A disk cache of one value a key on DiskLruCache; one instance a folder
 */
public class SimpleDiskCache {

	/**
	 * Keyed by File equality, which compares path names, so two different paths to the same folder
	 * get separate instances.
	 */
	private static final HashMap<File, SimpleDiskCache> sCaches = new HashMap<File, SimpleDiskCache>();

	private final DiskLruCache mCache;

	private SimpleDiskCache(DiskLruCache cache) {
		mCache = cache;
	}

	/**
	 * Synchronized so concurrent opens of one folder share a single DiskLruCache; while that cache
	 * is open, a later call's appVersion and maxSize are ignored.
	 */
	public static synchronized SimpleDiskCache open(File dir, int appVersion, long maxSize) throws IOException {
		SimpleDiskCache cache = sCaches.get(dir);
		if (cache == null || cache.mCache.isClosed()) {
			cache = new SimpleDiskCache(DiskLruCache.open(dir, appVersion, 1, maxSize));
			sCaches.put(dir, cache);
		}
		return cache;
	}

	/** The entry is written when the stream is closed */
	public OutputStream openStream(String key) throws IOException {
		// DiskLruCache returns null while another editor is open on the same key, which is turned
		// into an IOException here.
		final DiskLruCache.Editor editor = mCache.edit(key);
		if (editor == null) {
			throw new IOException("Entry " + key + " is being written");
		}
		return new BufferedOutputStream(editor.newOutputStream(0)) {
			@Override
			public void close() throws IOException {
				// The buffer is flushed into the editor's file before the commit, so the entry is
				// published complete; if super.close throws, the commit is skipped.
				super.close();
				editor.commit();
			}
		};
	}

	public boolean contains(String key) throws IOException {
		DiskLruCache.Snapshot snapshot = mCache.get(key);
		// A snapshot holds the entry's files open, so it is closed at once when only its presence
		// is needed.
		if (snapshot == null) {
			return false;
		}
		snapshot.close();
		return true;
	}

	public InputStreamEntry getInputStream(String key) throws IOException {
		DiskLruCache.Snapshot snapshot = mCache.get(key);
		// Null when the key has no entry; otherwise the caller owns the entry and must close it.
		return snapshot == null ? null : new InputStreamEntry(snapshot);
	}

	public static class InputStreamEntry {
		private final DiskLruCache.Snapshot mSnapshot;

		private InputStreamEntry(DiskLruCache.Snapshot snapshot) {
			mSnapshot = snapshot;
		}

		public InputStream getInputStream() {
			return mSnapshot.getInputStream(0);
		}

		public void close() {
			mSnapshot.close();
		}
	}
}
