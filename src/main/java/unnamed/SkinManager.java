package unnamed;

import android.content.Context;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Skins of the recycle screens. A skin file (a properties file in the skin folder) names the app
 * colours it replaces, one "color.name=#AARRGGBB" line each; colours it does not name keep the
 * app's value.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    private Context context;
    private String[] skins = new String[0];
    private final Map<String, Integer> colors = new HashMap<String, Integer>();
    private boolean loaded;

    public static SkinManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Before init the app's own resources answer, through the context xUtils was given.
     */
    public Context getContext() {
        return context != null ? context : org.xutils.x.app();
    }

    /**
     * Lists the skins present in the skin folder.
     */
    public void reloadSkins() {
        String[] names = new File(SkinFileUtil.getSkinDir(context)).list();
        // list gives null when the folder cannot be read, so an empty array takes its place.
        skins = names == null ? new String[0] : names;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadSkin(String skinName, SkinCallback callback) {
        try {
            if (context == null) {
                // Returning inside the try still runs the finally, so onFinish follows this
                // onError.
                callback.onError("skin manager is not initialized, call RecycleSdk.init first");
                return;
            }
            File skinFile = new File(SkinFileUtil.getSkinDir(context), skinName);
            if (!skinFile.exists()) {
                callback.onError("can't find skin file " + skinName);
                return;
            }
            Properties properties = new Properties();
            InputStream in = new FileInputStream(skinFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            // The previous skin's colours are dropped first, so two skins never mix. A bad colour
            // line stops the load, and the colours read before it stay in the map.
            colors.clear();
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith("color.")) {
                    // For example, color.title_bg=#FF336699 is stored under title_bg. parseColor
                    // throws IllegalArgumentException on text it cannot read, which is caught
                    // below.
                    colors.put(key.substring("color.".length()), Color.parseColor(properties.getProperty(key).trim()));
                }
            }
            // Set only after every line has parsed.
            loaded = true;
            callback.onSuccess();
        } catch (IOException | IllegalArgumentException e) {
            callback.onError(e.toString());
        } finally {
            callback.onFinish();
        }
    }

    public int getColor(int colorId) {
        // Colours are looked up by the resource's entry name: R.color.title_bg is found as
        // title_bg.
        Integer color = loaded ? colors.get(context.getResources().getResourceEntryName(colorId)) : null;
        // A colour the skin does not name, or any colour before a skin has loaded, comes from the
        // app's resources.
        return color != null ? color : getContext().getResources().getColor(colorId);
    }
}
