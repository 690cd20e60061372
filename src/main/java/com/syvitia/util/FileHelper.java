/*
 * Small file helpers. One reads a whole stream into a string. Others create a directory or a file.
 * writeSDFromInput calls both creators and then copies a stream into the new file in 4096-byte
 * chunks.
 */
package com.syvitia.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileHelper {

	/**
	 * 从流中读取数据
	 * @param inputStream
	 * @return	读取结果
	 */
	public static String readStream(InputStream inputStream) {
		String result = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped: lines a and b give ab. The stream is decoded with the
				// platform default charset.
				result += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					// Closing the reader also closes the stream the caller passed in.
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**创建根目录
     * @param  dirName 目录名
     */
     public static File createSDDir(String dirName){
          File dir = new File(dirName);
          // mkdir makes only the last level, so the parent must already exist. The File is
          // returned whether or not it was created.
          if (!dir.exists() && !dir.isDirectory()) {
              dir.mkdir();
          }
          return dir;
     }
     /**创建文件
     * @param path 文件目录
     * @param fileName 文件名
     */
     public static File createSDFile(String path,String fileName) throws IOException{
          // path and fileName are joined with no separator, so path needs a trailing slash: dir/
          // with a.txt gives dir/a.txt, but dir with a.txt gives dira.txt. createNewFile leaves an
          // existing file in place, and the FileOutputStream then truncates it.
          File file = new File(path+fileName);
          file.createNewFile();
          return file;
     }
     
     /**写入数据到sd卡
     * @param path  目录
     * @param fileName 文件
     */
     public static File writeSDFromInput(String path, String fileName, InputStream inputStream) {
          File file = null;
          OutputStream outputStream = null;
          try {
               createSDDir(path);
               file = createSDFile(path, fileName);
               //接着写入文件
               outputStream = new FileOutputStream(file);
              byte buffer[] = new byte[4096];
              int temp = 0;
              // read returns -1 at end of stream, which ends the loop.
              while ((temp = inputStream.read(buffer)) > 0) {
                  outputStream.write(buffer, 0, temp);
              }
              outputStream.flush();
          } catch (Exception e) {
               Log.e("writeSDFromInput", e.getMessage());
               // Any failure returns null rather than the File, though a partly written file stays
               // on disk. The input stream is left open for the caller to close.
               file = null;
          } finally {
              if (outputStream != null) {
                  try {
                      outputStream.close();
                  } catch (IOException e) {
                      Log.e("writeSDFromInput", e.getMessage());
                  }
              }
          }
          return file;
     }
}
