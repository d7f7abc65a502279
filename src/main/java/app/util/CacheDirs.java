/*
 * Builds File paths inside a subdirectory of the application's cache directory and cleans up file
 * names. getCacheFile calls getCachePath, which calls ensureDirectory to create the subdirectory,
 * so every lookup makes sure the directory is present. The file name is made from the caller's
 * name, a fixed separator, the caller's suffix and the shared fileSuffix.
 */
package app.util;

import android.content.Context;

import com.ralrivia.cctool.app.App;

import app.build.StringDecoder;

import java.io.File;

public class CacheDirs {
	/**
	 * Appended to every name that getCacheFile builds, after the caller's own suffix.
	 */
	public static  final String fileSuffix = StringDecoder.decode(new byte[]{}
			,new byte[]{});
	/**
	 * Runs ensureDirectory on each call, so a subdirectory deleted between calls is created again.
	 */
	public static String getCachePath() {
		return ensureDirectory(App.getAppInstance(), StringDecoder.decode(new byte[]{}
				,new byte[]{})).getAbsolutePath();
	}

	public static File getCacheFile(String fileName,String sufix) {
		String base = getCachePath();
		// Name layout is fileName, separator, sufix, then fileSuffix; fileName is not passed
		// through sanitizeName here, so callers do that themselves if needed.
		String nameWithSufix = fileName + StringDecoder.decode(new byte[]{}
				,new byte[]{}) + sufix;
		return new File(base, nameWithSufix + fileSuffix);
	}

	/**
	 * 创建文件夹，若同名文件存在则先删除
	 */
	private static File ensureDirectory(Context context, String path) {
		File baseDirectory = context.getCacheDir();
		File dir = new File(baseDirectory, path);
		// If a plain file has the directory's name, it is deleted first, because mkdirs cannot
		// create a directory over an existing file.
		if (!dir.exists()) {
			dir.mkdirs();
		} else if (dir.isFile()) {
			dir.delete();
			dir.mkdirs();
		}

		return dir;
	}

	/**
	 * The replacements run in chain order, so each one works on the output of the ones before it,
	 * and spaces are replaced last; a null name throws NullPointerException.
	 */
	public static String sanitizeName(String name) {
		return name.replace(StringDecoder.decode(new byte[]{}
				,new byte[]{}), StringDecoder.decode(new byte[]{}
				,new byte[]{}))
				.replace(StringDecoder.decode(new byte[]{}
						,new byte[]{}), StringDecoder.decode(new byte[]{}
						,new byte[]{}))
				.replace(StringDecoder.decode(new byte[]{}
						,new byte[]{}), StringDecoder.decode(new byte[]{}
						,new byte[]{}))
				.replace(StringDecoder.decode(new byte[]{}
						,new byte[]{}), StringDecoder.decode(new byte[]{}
						,new byte[]{}))
				.replace(StringDecoder.decode(new byte[]{}
						,new byte[]{}), StringDecoder.decode(new byte[]{}
						,new byte[]{}))
				.replace(StringDecoder.decode(new byte[]{}
						,new byte[]{}), StringDecoder.decode(new byte[]{}
						,new byte[]{}))
				.replace(StringDecoder.decode(new byte[]{}
						,new byte[]{}), StringDecoder.decode(new byte[]{}
						,new byte[]{}))
				.replace(StringDecoder.decode(new byte[]{}
						,new byte[]{}), StringDecoder.decode(new byte[]{}
						,new byte[]{}))
				.replace(StringDecoder.decode(new byte[]{}
						,new byte[]{}), StringDecoder.decode(new byte[]{}
						,new byte[]{}))
				.replace(" ", StringDecoder.decode(new byte[]{}
						,new byte[]{}));
	}
}
