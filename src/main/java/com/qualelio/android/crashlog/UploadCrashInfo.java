/*
 * Finds a crash dump under the app's private dump folder and posts it to the crash server as a
 * multipart form, deleting the dump only after a successful post. upload scans the version-named
 * subfolders and takes the first file of the first non-empty one. While scanning, it may also
 * remove one older or empty folder. It then hands the file and form fields to a background thread,
 * which calls doUploadFile, which in turn copies the file bytes through write.
 */
package com.qualelio.android.crashlog;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UploadCrashInfo {
	// The crash server; the system property crashlog.server (host:port) points it elsewhere (runs and tests).
	private final String severUrl = "http://" + System.getProperty("crashlog.server", "10.1.1.101:8964") + "/iapAdServer/crashit/trunk/index.php";
	/**
	 * Instance fields, so a later upload call on the same object still sees the file and version
	 * found by an earlier one.
	 */
	private File uploadfile;
	private String versionNumber;
	/**
	 * Once set, no further folder cleanup happens for the life of this object, since nothing
	 * resets it.
	 */
	private boolean deleteFlag = false;

	/**
	 * Every exception ends in the outer catch and is dropped, including a null listing when the
	 * folder cannot be read, so callers get no sign of failure.
	 */
	public void upload(Context context, String gameName) {
		try {
			String packageName = context.getPackageName();
			File file = new File("/data/data/" + packageName + "/dump");
			// 判断dump文件夹是否存在
			if (file.exists()) {
				// 获取dump文件夹下的子文件夹
				File[] files = file.listFiles();
				int filesLength = files.length;
				// 获取子文件夹的名字
				String[] filesString = file.list();
				// 遍历子文件夹
				for (int i = 0; i < filesLength; i++) {
					if (files[i].exists()) {
						// 获取子文件夹下的文件
						String[] dumpfilerray = files[i].list();
						// 判断是否有文件
						if (dumpfilerray.length > 0) {
							// 记录下该文件，防止出现多个子文件夹，多个crash.dmp
							uploadfile = new File(files[i], dumpfilerray[0]);
							// 记录下该文件夹名，作为版本号
							versionNumber = files[i].getName();

							// Only the first non-empty subfolder in listing order is used; any
							// others wait for a later call.
							break;
						} else {
							// 删除较旧的或空的版本号文件夹
							if (filesLength > 1 && !deleteFlag) {
								// 判断是否有多余的子版本号
								if (filesString.length > 1) {
									// Numeric names compare by value, so "9" against "10" tries to
									// remove "9". If either name is not a number, the catch
									// compares them as strings instead, where "9" sorts after
									// "10".
									try {
										// 比较前两个版本号，保留大的那个
										int ver1 = Integer
												.parseInt(filesString[0]);
										int ver2 = Integer
												.parseInt(filesString[1]);
										try {
											if (ver1 < ver2) {
												// 删除旧版本号文件夹

												files[0].delete();
												deleteFlag = true;
											}
											// The second folder is removed only if it holds no
											// files, whatever its version.
											if (files[1].list().length == 0) {
												files[1].delete();
												deleteFlag = true;

											}
										} catch (Exception e) {
										}
									} catch (Exception e) {
										// 判断两个版本号哪个较大
										if ((filesString[0])
												.compareTo(filesString[1]) < 0) {
											// 删除旧版本号文件夹
											files[0].delete();
											deleteFlag = true;
										} else {
											if (files[1].list().length == 0) {
												files[1].delete();
												deleteFlag = true;
											}
										}
									}
								}
							}
						}
					}
				}

				// 后台线程上传找到的dump文件，成功后删除

				if ((uploadfile != null) && uploadfile.exists()) {
					// These four fields become form-data parts ahead of the file part; HashMap
					// gives them no fixed order.
					Map<String, String> params = new HashMap<String, String>();
					params.put("c", "app");
					params.put("a", "upload_dumpfile");
					params.put("app", gameName);
					params.put("version", versionNumber);
					// The network call runs off the caller's thread; the dump is deleted only when
					// doUploadFile returns without throwing, so a failed upload keeps it for the
					// next try. The thread keeps the dump found by this call.
					final File dump = uploadfile;
					new Thread() {
						public void run() {
							try {
								doUploadFile(params, dump);
								dump.delete();

							} catch (Exception e) {
							}
						};
					}.start();
				}

			}
		} catch (Exception e) {
		}

	}

	// Post请求方式，用HttpUrlConnection以multipart/form-data上传文件
	private String doUploadFile(Map<String, String> params, File uploadfile)
			throws Exception {
		// Builds the whole request body in memory before sending, so memory use grows with the
		// dump size; the response is read fully and returned as UTF-8 text, which upload does not
		// use.
		HttpURLConnection conn = (HttpURLConnection) new URL(severUrl)
				.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// 24 seconds to connect; no read timeout is set here.
		conn.setConnectTimeout(24000);
		// The server splits the body on this boundary, so the text must not appear inside the
		// field values or dump bytes.
		String boundary = "0xKhTmLbOuNdArYcC";
		conn.addRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ boundary);
		ByteArrayOutputStream bao = new ByteArrayOutputStream(1024);

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append("--");
			sb.append(boundary);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n");
			sb.append(entry.getValue());
			sb.append("\r\n");
		}

		bao.write(sb.toString().getBytes("UTF-8"));

		// The file part is always named "file" with filename crash.dmp, whatever the dump's real
		// name is.
		String startEntry = "--" + boundary + "\r\n";
		startEntry += "Content-Disposition: form-data; " + "name=\"" + "file"
				+ "\"; filename=\"" + "crash.dmp" + "\"\r\n";
		startEntry += "Content-Type: " + "application/octet-stream" + "\r\n\r\n";
		bao.write(startEntry.getBytes("UTF-8"));

		write(uploadfile, bao);

		// The trailing "--" after the boundary marks the last part of the body.
		String endEntry = "\r\n--" + boundary + "--\r\n";
		bao.write(endEntry.getBytes("UTF-8"));
		bao.writeTo(conn.getOutputStream());

		byte[] buf = new byte[1024];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// HttpURLConnection throws here on an error status such as 404 or 500, which skips the
		// caller's delete and keeps the dump on disk.
		InputStream in = conn.getInputStream();
		int read = 0;
		while ((read = in.read(buf)) > 0) {
			out.write(buf, 0, read);
		}
		in.close();
		conn.disconnect();

		return out.toString("UTF-8");

	}

	/**
	 * Copies the file to the stream in 1024-byte chunks and returns without writing when either
	 * argument is null; the loop ends when read returns -1 at end of file.
	 */
	private void write(File file, OutputStream out) throws Exception {
		if ((file == null) || (out == null)) {
			return;
		}
		FileInputStream in = new FileInputStream(file);
		byte[] buf = new byte[1024];
		int read = 0;
		while ((read = in.read(buf)) > 0) {
			out.write(buf, 0, read);
		}
		in.close();
	}

}
