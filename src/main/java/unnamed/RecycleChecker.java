/*
 * Runs the device check list and the setup steps after it on a background thread, and reports
 * progress to the main thread through a Handler. The constructor builds CheckItem instances by
 * reflection from paired resource arrays. start checks each item in order, marks the next one as
 * checking, and posts message 0 after every item. It then scans external storage, waits for a
 * network, caches memory figures in ApiClient, refreshes the server status, and posts 1 or 3. stop
 * only sets a flag that the worker reads between steps.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renralia.recycle.modelreflect.CheckItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecycleChecker {

    private OnItemCheckedListener itemListener;
    private OnFinishListener listener;

    List<CheckItem> checkItems;
    private int currentIndex;

    private Context context;

    /**
     * Read by the worker between steps, so a stop takes effect at the next check and not during an
     * item check already running.
     */
    private boolean stopped;

    /**
     * Tied to the main looper, so listener callbacks run on the UI thread even though start posts
     * from a worker. Message 0 goes to the finish listener; any other what value, here 1 or 3,
     * goes to the item listener as its position argument.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                if (itemListener != null) {
                    itemListener.onItemChecked(msg.what);
                }
            }
        }
    };

    private CheckItem.CheckedFinishedListener resultListener = new CheckItem.CheckedFinishedListener() {
        @Override
        public void onCheckedFinish(CheckItem.CheckResult result) {
            CheckItem item = checkItems.get(currentIndex);

            if (result == null) {
                item.setStatus(CheckItem.STATUS_FALSE);
                item.setValue("error");
            } else {
                item.setStatus(result.getStatus());
                item.setValue(result.getCheckResult());
            }

            if (currentIndex < checkItems.size() - 1) {
                checkItems.get(currentIndex + 1).setStatus(CheckItem.STATUS_CHECKING);
                checkItems.get(currentIndex + 1).setValue(
                        context.getString(R.string.checking));
            }

            handler.sendEmptyMessage(0);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (currentIndex == checkItems.size() - 1) {
                return;
            }

            currentIndex++;

            checkItems.get(currentIndex).check(context);
        }
    };

    public RecycleChecker(Context context) {
        checkItems = new ArrayList<>();
        currentIndex = 0;
        this.context = context;

        loadCheckItems();
    }

    public void setItemListener(OnItemCheckedListener listener) {
        itemListener = listener;
    }

    public void stop() {
        stopped = true;
    }

    /**
     * The name and class arrays are paired by index, and API 21 and later use a separate class
     * list. Each item gets an equal share of 100 percent and the last takes the remainder: with 3
     * classes the shares are 33, 33 and 34. Any failure, such as an unknown class name, is logged,
     * and only the items built so far are kept.
     */
    private void loadCheckItems() {
        try {
            String[] nameArray = context.getResources().getStringArray(R.array.check_list_name);
            String[] classNameArray;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                classNameArray = context.getResources().getStringArray(R.array.check_list_class_api21);
            } else {
                classNameArray = context.getResources().getStringArray(R.array.check_list_class);
            }

            int accumulatedPercent = 0;

            for (int i = 0; i < classNameArray.length; i++) {
                int percent = 100 / classNameArray.length;
                if (i == classNameArray.length - 1) {
                    percent = 100 - accumulatedPercent;
                }

                accumulatedPercent = accumulatedPercent + percent;

                Class<?> itemClass = Class.forName(classNameArray[i]);

                // newInstance requires an accessible no-argument constructor on each listed class.
                CheckItem item = (CheckItem) itemClass.newInstance();
                item.setName(nameArray[i]);
                item.setValue(context.getString(R.string.not_check));
                item.setPercent(percent);

                checkItems.add(item);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    private boolean isStopped() {
        return stopped;
    }

    /**
     * Clears stopped so a checker can run again after stop; each call starts a new worker thread.
     */
    public void start() {
        stopped = false;

        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < checkItems.size(); i++) {
                    if (isStopped()) {
                        return;
                    }

                    // item.check runs synchronously on this worker; a null result is recorded as
                    // STATUS_FALSE with the value "error".
                    CheckItem item = checkItems.get(i);
                    CheckItem.CheckResult result = item.check(context);

                    if (result == null) {
                        item.setStatus(CheckItem.STATUS_FALSE);
                        item.setValue("error");
                    } else {
                        item.setStatus(result.getStatus());
                        item.setValue(result.getCheckResult());
                    }

                    // The next item is marked as checking before the UI refresh, so the list shows
                    // it as in progress before its check starts.
                    if (i < checkItems.size() - 1) {
                        checkItems.get(i + 1).setStatus(CheckItem.STATUS_CHECKING);
                        checkItems.get(i + 1).setValue(
                                context.getString(R.string.checking));
                    }

                    handler.sendEmptyMessage(0);
                }

                if (isStopped()) {
                    return;
                }

                checkExternalStorage();

                if (isStopped()) {
                    return;
                }

                waitForNetwork();

                // cpuCores is empty only if DeviceInfo.init has not run.
                String cpuCores = DeviceInfo.getInstance().getCpuCores();
                if (cpuCores.isEmpty()) {
                    cpuCores = "0";
                }

                // Removing "B" turns "4GB" into "4G" and "512MB" into "512M"; an empty ramSize
                // stays empty.
                String ramSize = DeviceInfo.getInstance().getRamSize().replace("B", "");

                if (isStopped()) {
                    return;
                }

                ApiClient.getInstance().putCache("ram", ramSize);
                ApiClient.getInstance().putCache("mem", cpuCores);
                ApiClient.getInstance().putCache("startup", "ok");

                // The result is ignored here; the call refreshes DeviceInfo's status and the
                // verify result that the next check reads.
                RecycleStatusChecker.isRecycleAllowed();

                if (isStopped()) {
                    return;
                }

                // Message 3 reports that the verify result has no usable option; message 1 reports
                // that the flow may go on.
                if (!ApiClient.getInstance().getVerifyResult().hasValidOption()) {
                    handler.sendEmptyMessage(3);
                    return;
                }

                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    private void sendBroadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Blocks the worker, polling every 300 ms and broadcasting WAIT_NET to this app's own package
     * on each poll until the network type is nonzero, then broadcasts END_NET once. The loop
     * doesn't read the stop flag, so a stopped checker still waits here.
     */
    private void waitForNetwork() {
        while (NetworkTypes.getNetworkType(context) == 0) {
            sendBroadcastAction("com.renralia.recycle.WAIT_NET");

            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
        }

        sendBroadcastAction("com.renralia.recycle.END_NET");
    }

    // Turned off when the external storage root holds more than 7 directories
    private void checkExternalStorage() {
        // Debug mode starts true and is cleared only when the scan finds more than seven
        // directories; a null listing throws inside the try and leaves it true.
        DeviceInfo.getInstance().setDebugMode(true);

        try {
            File[] entries = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).listFiles();
            int count = 0;

            for (File entry : entries) {
                if (entry.isDirectory()) {
                    count++;
                    if (count > 7) {
                        DeviceInfo.getInstance().setDebugMode(false);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public List<CheckItem> getCheckItems() {
        return checkItems;
    }

    public void setFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Calls each item's resetItem; currentIndex and the stopped flag are left as they are.
     */
    public void resetItems() {
        for (CheckItem item : checkItems) {
            item.resetItem();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position);
    }
}
