/*
 * Copies the body of an HTTP response into a local file and blocks the calling thread until the
 * stream ends. Any IOException is printed and not rethrown, so the method returns normally whether
 * or not the file was written.
 */
package fenvodex.com.efexsurabaya.database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes the body found at an address to a file.
 */
public class FileDownloader {

    public static void downloadFile(String fileUrl, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            // Resources open in order, so when getInputStream throws (for example on an error
            // status) the output file is never opened or truncated.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
