/*
 * Static helpers that report whether a package is present on the device and start a background
 * download of an app from a URL. If the network is unavailable, a short toast is shown instead.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.cyvidex.cqlzahm.download.DownloadService;

import java.io.File;
import java.util.List;

public class AppInstallHelper {
	
	public static boolean isAppInstalled(Context context, String packageName) {
		// Both checks must pass. The package's data directory must exist, and the package must
		// appear in the package manager's installed list. If the directory is missing, the list is
		// never queried.
		File pkgFile = new File("/data/data/" + packageName);
		boolean result = pkgFile.exists();
		if(result) {
			List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
			for(int i = 0; i < packageInfoList.size(); i++) {
				PackageInfo packageInfo = packageInfoList.get(i);
				if(packageName.equals(packageInfo.packageName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static void downloadApp(Context context, String url) {
		try{
			if (!NetworkUtil.isNetworkAvailable(context)) {
	            Toast.makeText(context,
	                    2131624451,
	                    Toast.LENGTH_SHORT).show();
	            return;
	        }
		 	// The config carries the URL and a fixed set of resource ids to DownloadService. Any
		 	// exception during setup is printed and swallowed, so the caller gets no failure
		 	// signal.
		 	PushConfig config = new PushConfig();
		 	config.url = url;
            config.iconViewId = 2131624164;
            config.titleId = 2131230975;
            config.progressTextId = 2131296559;
            config.layoutId = 2131492992;
            config.iconId = 2131296720;
            config.progressBarId = 2131296723;
	        DownloadService.start(context,config);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
