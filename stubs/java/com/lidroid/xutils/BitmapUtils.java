// Stand-in for xUtils 2's BitmapUtils: shows the loading image, then fetches the image off the main
// thread (memory cache, then disk cache, then HTTP) and sets it on the view on the main thread.
// A view given another uri meanwhile ignores the older result. pause()/resume() hold the loaders.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private final Context context;
	private final File diskDir;
	private final long diskCacheSize;
	private final LruCache<String, Bitmap> memCache;
	private boolean diskEnabled = true, memEnabled = true, paused;
	private int loadingImage;
	// The uri each view is waiting for; touched on the main thread only.
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent, int diskCacheSize) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskDir = new File(diskCachePath);
		this.diskCacheSize = diskCacheSize;
		memCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * memoryCachePercent)) {
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskEnabled = enabled;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memEnabled = enabled;
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(final View container, final String uri) {
		wanted.put(container, uri);
		Bitmap cached = memEnabled && uri != null ? memCache.get(uri) : null;
		if (cached != null) {
			show(container, cached);
			return;
		}
		if (loadingImage != 0) {
			if (container instanceof ImageView)
				((ImageView) container).setImageResource(loadingImage);
			else
				container.setBackgroundResource(loadingImage);
		}
		if (uri == null)
			return;
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bm = load(uri);
				if (bm == null)
					return;
				main.post(new Runnable() {
					public void run() {
						if (memEnabled)
							memCache.put(uri, bm);
						if (uri.equals(wanted.get(container)))
							show(container, bm);
					}
				});
			}
		});
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	private void show(View v, Bitmap bm) {
		if (v instanceof ImageView)
			((ImageView) v).setImageBitmap(bm);
		else
			v.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bm));
	}

	// Runs on a loader thread: disk cache first, then download (and store) the image.
	private Bitmap load(String uri) {
		try {
			synchronized (this) {
				while (paused)
					wait();
			}
			File file = new File(diskDir, new BigInteger(1, MessageDigest.getInstance("MD5").digest(
					uri.getBytes("UTF-8"))).toString(16));
			if (diskEnabled && file.isFile())
				return BitmapFactory.decodeFile(file.getPath());
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			byte[] data = out.toByteArray();
			// The image is decoded at its full size. xUtils by default samples it down to a
			// maximum bitmap size, which is the screen size unless configured.
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bm != null && diskEnabled)
				store(file, data);
			return bm;
		} catch (Exception e) {
			return null;
		}
	}

	// Writes the file (whole, then renamed, so that no loader reads it half written), then deletes
	// the oldest files while the cache is over its size.
	private synchronized void store(File file, byte[] data) throws Exception {
		// The disk cache is a folder of plain files, trimmed by modification time. xUtils keeps
		// its disk cache in its own journal-based LRU disk cache instead.
		diskDir.mkdirs();
		File part = new File(file.getPath() + ".part");
		FileOutputStream out = new FileOutputStream(part);
		out.write(data);
		out.close();
		part.renameTo(file);
		File[] files = diskDir.listFiles();
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		long total = 0;
		for (File f : files)
			total += f.length();
		for (int i = 0; total > diskCacheSize && i < files.length - 1; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
