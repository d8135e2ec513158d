/*
 * Converts between strings and gzip bytes in memory, and can also open a gzip stream over a byte
 * array. Null or empty input short-circuits to null or "" instead of producing gzip output for
 * nothing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	
	public static byte[] compress(String str) throws IOException {
        if (str == null || str.length() <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing writes the gzip trailer; reading the buffer before close would give incomplete
        // gzip data.
        gzip.close();
        return out.toByteArray();
    }
	
	public static String decompress(byte[] compressed) throws IOException {
        if (compressed == null || compressed.length <= 0) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // read returns -1 at the end of the data; the 256-byte buffer only bounds each copy.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        // toString decodes with the platform default charset, matching the getBytes call in
        // compress.
        return out.toString();
    }

    public static GZIPInputStream openGzipStream(byte[] compressed) throws IOException {
        if (compressed == null || compressed.length <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        // The returned stream inflates from the in-memory array only as the caller reads it.
        return new GZIPInputStream(in);
    }
}
