/*
 * Gives the app-private skin directory, creating it on each call, and copies a named asset into a
 * target directory byte for byte.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the skins live (files/skin) and how one is copied there from assets/skin.
 */
public class SkinFileUtil {

    public static String getSkinDir(Context context) {
        File dir = new File(context.getFilesDir(), "skin");
        // mkdirs returns false when the folder already exists, so its result is ignored and the
        // path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * An existing file of the same name is overwritten; a missing asset throws before any output
     * file is created.
     */
    public static void copySkinFile(Context context, String skinName, String toDir) throws IOException {
        InputStream in = context.getAssets().open("skin/" + skinName);
        OutputStream out = new FileOutputStream(new File(toDir, skinName));
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
