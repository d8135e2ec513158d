/*
 * Reads small text files from a path as one long, one string or a list of lines, returning a
 * caller default or an empty result when the file is absent or reading fails. Each reader first
 * checks existence with fileExists. It then layers FileInputStream, InputStreamReader and
 * BufferedReader and reads line by line. Its finally block releases the streams through
 * closeStreams, and errors other than a missing file are logged at debug level instead of thrown.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class FileTextReader {
    private static final String TAG = FileTextReader.class.getSimpleName();

    /**
     * Any exception while building or probing the File, such as a null path, counts as not
     * existing.
     */
    public static boolean fileExists(String path) {
        boolean bExists = false;

        try {
            File f = new File(path);
            bExists = f.exists();
        } catch (Exception e) {
            bExists = false;
        }

        return bExists;
    }

    /**
     * Each line is trimmed and parsed as a long, so the result is the value on the last line: a
     * file "5\n 7 " returns 7, and an empty file returns defValue.
     */
    public static long readFileAsLong(String path, long defValue) {
        if (!fileExists(path)) {
            return defValue;
        }

        FileInputStream fis = null;
        InputStreamReader isReader = null;
        BufferedReader br = null;
        // keeps the last successfully parsed value, also when a later line fails
        long ret_value = defValue;
        try {
            fis = new FileInputStream(path);
            isReader = new InputStreamReader(fis);
            br = new BufferedReader(isReader);

            String temp = "";

            while ((temp = br.readLine()) != null) {
                temp = temp.trim();
                ret_value = Long.parseLong(temp);
            }

            return ret_value;
        } catch (FileNotFoundException e1) {
        } catch (Exception e) {
            Log.d(TAG, "readFileAsLong ", e);
        } finally {
            // The first call closes the file stream and its reader, the second the buffered
            // reader; null arguments are skipped, so a failure before a stream was opened is
            // tolerated.
            closeStreams(fis, null, isReader);
            closeStreams(null, null, br);
        }

        return ret_value;
    }

    /**
     * readLine drops line terminators, so without bAddNewLine the lines are joined directly: a
     * file "a\nb" gives "ab", and with the flag it gives "a\nb\n".
     */
    public static String readFileAsString(String path, boolean bAddNewLine) {
        StringBuilder sb = new StringBuilder();

        if (!fileExists(path)) {
            return sb.toString();
        }
        FileInputStream fis = null;
        InputStreamReader isReader = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(path);
            isReader = new InputStreamReader(fis);
            br = new BufferedReader(isReader);
            String temp = "";
            while ((temp = br.readLine()) != null) {
                if (bAddNewLine) {
                    temp += "\n";
                }
                sb.append(temp);
            }

            return sb.toString();
        } catch (FileNotFoundException e1) {
        } catch (Exception e) {
            Log.d(TAG, "readFileAsStringList ", e);
        } finally {
            closeStreams(fis, null, isReader);
            closeStreams(null, null, br);
        }

        return sb.toString();
    }

    /**
     * Lines come back without terminators in file order; a read error returns the lines gathered
     * so far, possibly none.
     */
    public static List<String> readFileAsStringList(String path) {
        List<String> strList = new ArrayList<String>();
        if (!fileExists(path)) {
            return strList;
        }

        FileInputStream fis = null;
        InputStreamReader isReader = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(path);
            isReader = new InputStreamReader(fis);
            br = new BufferedReader(isReader);
            String temp = "";
            while ((temp = br.readLine()) != null) {
                strList.add(temp);
            }
            return strList;
        } catch (FileNotFoundException e1) {
        } catch (Exception e) {
            Log.d(TAG, "readFileAsStringList ", e);
        } finally {
            closeStreams(fis, null, isReader);
            closeStreams(null, null, br);
        }

        return strList;
    }

    /**
     * Flushes and closes the output, then closes the input and the reader; any argument may be
     * null, and the first exception is logged and ends the sequence.
     */
    public static void closeStreams(InputStream is, OutputStream os, Reader reader) {
        try {
            if (os != null) {
                os.flush();
                os.close();
            }
            if (is != null) {
                is.close();
            }

            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "close Stream ", e);
        }
    }
}
