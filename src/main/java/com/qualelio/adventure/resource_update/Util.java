/*
 * Low-level helpers for the update flow. They make a text HTTP GET for the file list, download a
 * file with retries and per-file progress, hash local files with SHA-1, and read, write, delete
 * and rename files under the storage folder. getFileSha1, downloadFile, deleteFile and renameFile
 * first use isInsideFolder to refuse names that resolve outside the given folder. The network
 * helpers catch their exceptions and report failure through return values.
 */
package com.qualelio.adventure.resource_update;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;

public class Util {

    /**
     * Function： 执行http下载
     *
     * @return String
     */
    public static String executeHttpGet(String urlString, int timeout,
            int connectTimes) {

        Log.e("urlString", urlString);

        URL url = null;
        HttpURLConnection connection = null;
        int status = 0;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        String result = "";
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // getResponseCode sends the request, so the status is known for the error text below;
            // it stays 0 if the request itself throws.
            status = connection.getResponseCode();

            byte[] buffer = new byte[2014];
            int len = 0;
            // Retries only on SocketTimeoutException while opening the body stream. With
            // connectTimes of 0 or less the loop never runs, in stays null and the read throws,
            // which produces the other-exception text.
            for (int i = 0; i < connectTimes; i++) {
                try {
                    in = connection.getInputStream();
                    break;
                } catch (SocketTimeoutException e) {
                    if (i == connectTimes - 1) {
                        return "netError:SocketTimeoutException";
                    }
                }
            }
            out = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Decoded with the platform default charset.
            result = out.toString();
        } catch (FileNotFoundException e) {
            // Errors come back as text, such as netError:FileNotFoundException404, so callers must
            // tell error text from a real body. HttpURLConnection raises FileNotFoundException for
            // 404 and 410 responses.
            result = "netError:FileNotFoundException" + String.valueOf(status);
        } catch (Exception e) {
            result = "netError:other Exception" + String.valueOf(status);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 将内容写入sd卡
     *
     * @param filePath
     * @param fileName
     * @param fileString
     */
    public static void writeSdcard(String filePath, String fileName,
            String fileString) {
        // Creates the folder if needed and overwrites the file. Failures are only printed, so
        // callers are not told when the write fails.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File resUpdateFile = new File(filePath, fileName);

            FileOutputStream fos = new FileOutputStream(resUpdateFile);
            try {
                fos.write(fileString.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取sd卡文件
     *
     * @param filePath
     * @param fileName
     * @return
     */
    public static String readFile(String filePath, String fileName)
            throws Exception {
        // Returns null when the file is absent, which the manager uses to detect a missing local
        // list. Lines are joined without their line breaks.
        File resInfoFile = new File(filePath, fileName);
        if (resInfoFile.exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(
                    resInfoFile));
            try {
                String tempString = null;
                StringBuffer fileString = new StringBuffer();
                while ((tempString = reader.readLine()) != null) {
                    fileString.append(tempString);
                }
                return fileString.toString();
            } finally {
                reader.close();
            }
        } else {
            return null;
        }
    }

    /**
     * 获得文件SHA1
     *
     * @param filePath
     * @param fileName
     * @return SHA1值
     * @throws Exception
     */
    public static String getFileSha1(String filePath, String fileName)
            throws Exception {
        // A name outside the folder, or a missing file, throws FileNotFoundException. A failure
        // after the file is opened returns null instead.
        if (!isInsideFolder(filePath, fileName)) {
            throw new FileNotFoundException(fileName);
        }
        FileInputStream in = new FileInputStream(new File(filePath, fileName));
        String result = "";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[10 * 1024 * 1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, len);
            }
            // The 20-byte digest becomes 40 lowercase hex characters, so hashes in data.json must
            // use the same form to match.
            result = byte2hex(messagedigest.digest());
        } catch (Exception e) {
            result = null;
        } finally {
            in.close();
        }
        return result;
    }

    /**
     * 将二进制转换成16进制
     *
     * @param bArray
     * @return
     */
    public static final String byte2hex(byte[] bArray) {
        // Each byte is masked with 0xFF so negative bytes are not sign-extended, and single-digit
        // values get a leading 0. Example: bytes 0x0A and -1 become 0a and ff, giving 0aff.
        StringBuffer sb = new StringBuffer(bArray.length);
        for (int i = 0; i < bArray.length; i++) {
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp);
        }
        return sb.toString();
    }

    /**
     * 文件下载
     *
     * @param netFileName       网络文件名
     * @param localFileName     要保存的本地文件名
     * @param savaPath          要保存的本地路径
     * @return int 0:下载成功；-1：下载失败
     */
    public static int downloadFile(String urlString, String netFileName,
            String localFileName, String savaPath, int timeout,
            int connectTimes,
            ResourceUpdateCallBack.UpdateCallBack mResourceUpdateCallBack) {
        // Returns 0 on success. It returns -1 for a path outside the folder, for a timeout on
        // every attempt, or for any other exception caught below.
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            if (!isInsideFolder(savaPath, localFileName)) {
                return -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        File file = new File(savaPath, localFileName);
        File fileParent = file.getParentFile();

        Log.e("downloadFile", file.getAbsolutePath());

        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }

        try {
            // The remote file is addressed by appending its name, which is the hash in the update
            // flow, to the server base URL.
            URL url = new URL(urlString + netFileName);
            int connectStatus = 0;
            // Each attempt opens a new connection, and only SocketTimeoutException leads to
            // another attempt. With connectTimes of 0 or less, is stays null, the read throws and
            // -1 is returned.
            for (int i = 0; i < connectTimes; i++) {
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(timeout);
                    urlConnection.setReadTimeout(timeout);
                    is = urlConnection.getInputStream();
                    break;
                } catch (SocketTimeoutException e) {
                    if (i == connectTimes - 1) {
                        connectStatus = -1;
                    }
                }
            }
            if (connectStatus == -1) {
                return -1;
            }
            os = new FileOutputStream(file);
            byte[] buf = new byte[2048];
            int len = 0;
            long curLen = 0;
            int progress;
            // getContentLength is -1 when the server sends no length, and the total > 0 test then
            // suppresses progress.
            long total = urlConnection.getContentLength();
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
                curLen += len;
                // Percentage of the current file only, so it restarts at 0 for each file. Example:
                // with a total of 4096 bytes, progress is 50 after 2048 bytes and 100 after 4096.
                progress = (int) (((float) curLen / (float) total) * 100);
                if (mResourceUpdateCallBack != null && total > 0) {
                    mResourceUpdateCallBack.setCurProgress(progress);
                }
            }
            os.flush();

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件
     *
     * @param filePath  路径
     * @param fileName  文件名
     */
    public static void deleteFile(String filePath, String fileName) {
        // Does nothing for a name outside the folder, a failed path check or a missing file.
        try {
            if (!isInsideFolder(filePath, fileName)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File file = new File(filePath, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 将文件重命名
     *
     * @param filePath      路径
     * @param fileName      原始文件名
     * @param newFileName   重命名后
     */
    public static void renameFile(String filePath, String fileName,
            String newFileName) {
        try {
            // Both names are checked, so neither the source nor the destination can resolve
            // outside the folder.
            if (!isInsideFolder(filePath, fileName)
                    || !isInsideFolder(filePath, newFileName)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File file = new File(filePath, fileName);
        File newFile = new File(filePath, newFileName);
        if (file.exists()) {
            file.renameTo(newFile);
        }
    }

    /**
     * 判断文件是否位于指定目录之内
     *
     * @param filePath  路径
     * @param fileName  文件名
     * @return 是否位于目录内
     */
    private static boolean isInsideFolder(String filePath, String fileName)
            throws IOException {
        // Canonical paths resolve .. and symbolic links, and the trailing separator stops a
        // sibling folder with the same prefix from matching. Example: with folder /sd/res, the
        // name ../res2/a resolves to /sd/res2/a, which does not start with /sd/res/, so the result
        // is false. The name . resolves to /sd/res and is also rejected.
        String base = new File(filePath, ".").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = new File(filePath, fileName).getCanonicalPath();
        return target.startsWith(base);
    }

}
