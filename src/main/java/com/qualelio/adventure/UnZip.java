/*
 * Extracts a zip archive into a directory. Unzip streams the entries one by one, creating
 * directories and copying file contents in 4096-byte chunks. It skips any entry that
 * isInsideTarget places outside the target directory. A failure in one entry is logged, sets the
 * result to false and moves on to the next entry. A failure opening or reading the archive returns
 * false at once.
 */
package com.qualelio.adventure;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//zip类，包含一个解压缩文件到指定目录的静态方法
public class UnZip
{
	/**
	 * Each entry name is appended to targetDir by plain concatenation, so targetDir needs a
	 * trailing separator; for example "/sdcard/res/" plus "img/a.png".
	 */
	public static Boolean Unzip(String zipFile, String targetDir)
	{
		File package_file = new File(zipFile);
		if (!package_file.exists()) {
			return false;
		}
		
		int BUFFER = 4096;
		String strEntry; // 保存每个zip条目的目标路径
		boolean result = true;

        try {
			BufferedOutputStream dest = null; // 缓冲输出流
			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(
					new BufferedInputStream(fis));
			ZipEntry entry; // 每个zip条目的实例
			
			while ((entry = zis.getNextEntry()) != null) {

				try {
					
					strEntry = targetDir + entry.getName();
					// With targetDir "/sdcard/res/", the entry "../x.so" resolves to
					// "/sdcard/x.so", which is skipped without changing the result.
					if (!isInsideTarget(targetDir, strEntry)) {
						Log.e("adventure", "skip entry outside target dir: " + entry.getName());
						continue;
					}
					Log.i("adventure", "extract" + strEntry);
					if (entry.isDirectory()) {
						// 说明该条目是一个目录
						Log.i("adventure", "Creating dir '" + entry.getName() + "'");
						try {
							File newdir = new File(strEntry);
							if (!newdir.exists() || !newdir.isDirectory()) {
								newdir.mkdirs();
							}
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					} else {
						Log.i("Unzip: ", "=" + entry.getName());
						int count;
						byte data[] = new byte[BUFFER];
						
						try {
							File newdir = new File(strEntry.substring(0, strEntry.lastIndexOf("/")));
							if (!newdir.exists() || !newdir.isDirectory()) {
								newdir.mkdirs();
							}
						} catch (SecurityException e) {
							
						}
						
						File tmp_file = new File(strEntry);
						File tmp_parent = new File(tmp_file.getParent());
						if (!tmp_parent.exists()) {
							tmp_parent.mkdirs();
						}
						FileOutputStream fos = new FileOutputStream(tmp_file);
						dest = new BufferedOutputStream(fos, BUFFER);
						
						// read returns -1 at the end of the current entry, so this copies exactly
						// one entry.
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
						dest.close();
						
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					result = false;
				}
			}
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// False when the archive can't be read or an entry can't be written.
		return result;
	}

	// 判断条目路径是否位于targetDir所指的目录之内
	private static boolean isInsideTarget(String targetDir, String entryPath) throws IOException
	{
		// Appending "a" and taking the parent keeps the path up to targetDir's last separator;
		// "/sdcard/res/" gives "/sdcard/res". The separator-ended prefix stops "/sdcard/resX" from
		// matching.
		String dir = new File(targetDir + "a").getAbsoluteFile().getParent();
		String basePath = new File(dir).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String path = new File(entryPath).getCanonicalPath();
		return path.equals(basePath) || path.startsWith(prefix);
	}
}
