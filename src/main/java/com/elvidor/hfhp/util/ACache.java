package com.elvidor.hfhp.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * A small file cache in the app's cache folder: one file per key, holding the time it runs out
 * (0 for never) on its first line and the value after it.
 */
public class ACache {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/** Keeps the text for saveTime seconds. */
	public void put(String key, String value, int saveTime) {
		write(key, System.currentTimeMillis() + saveTime * 1000L, value.getBytes(UTF8));
	}

	/** Keeps the object, serialized, with no time limit. */
	public void put(String key, Serializable value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			write(key, 0, bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The text kept under key, or null when there is none or its time has run out. */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
		String text = new String(data, UTF8);
		int line = text.indexOf('\n');
		long deadline = Long.parseLong(text.substring(0, line));
		if (deadline != 0 && System.currentTimeMillis() > deadline) {
			file.delete();
			return null;
		}
		return text.substring(line + 1);
	}

	private void write(String key, long deadline, byte[] value) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			out.write((deadline + "\n").getBytes(UTF8));
			out.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
