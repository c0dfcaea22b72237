/*
 * Reads and writes text files, and can pass the content through CryptoUtil on the way in and out.
 * Writes replace the whole file after creating its parent directory, and reads join the lines with
 * CRLF. Errors are printed and turned into return values such as false, null or an empty string.
 */
package g.c.a.a.j.util;

import android.content.Context;
import android.text.TextUtils;

import app.vpn.crypto.CryptoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    public static String getFilePath(Context context, String fileName) {
        return context.getFilesDir().getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Empty or null content writes nothing and leaves any existing file untouched. A path without
     * a separator also writes nothing, because ensureParentDir() then returns false.
     */
    public static void writeFile(String path, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        FileWriter fileWriter = null;
        try {
            if (!ensureParentDir(path)) {
                return;
            }
            fileWriter = new FileWriter(path, false);
            fileWriter.write(content);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeEncodedFile(String path, String content) {
        try {
            writeFile(path, CryptoUtil.encryptSafe(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing path or a read error. Separators are added only once the builder
     * holds text, so leading empty lines vanish: the lines "", "a" and "b" give a, CRLF, b.
     */
    public static StringBuilder readFile(String filePath) {
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        if (!file.isFile()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    return sb;
                }
                if (!sb.toString().equals("")) {
                    sb.append("\r\n");
                }
                sb.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing file gives an empty string and an exception gives null, so callers can tell the
     * two apart.
     */
    public static String readDecodedFile(String filePath) {
        StringBuilder content;
        try {
            content = readFile(filePath);
            if (content == null) {
                return "";
            }
            return CryptoUtil.decryptSafe(content.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean ensureParentDir(String filePath) {
        String parentPath = getParentPath(filePath);
        if (TextUtils.isEmpty(parentPath)) {
            return false;
        }
        File parentFile = new File(parentPath);
        if (parentFile.exists() && parentFile.isDirectory()) {
            return true;
        }
        return parentFile.mkdirs();
    }

    /**
     * Returns everything before the last separator: a/b/c.txt gives a/b, and c.txt gives an empty
     * string. A null or empty path is returned as it is.
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int lastSeparator = path.lastIndexOf(File.separator);
        return lastSeparator == -1 ? "" : path.substring(0, lastSeparator);
    }
}
