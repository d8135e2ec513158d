/*
 * Probes the microphone by recording 16-bit PCM from the mic at 8000 Hz and turning each read into
 * a decibel-style level. check() reads up to CHECK_COUNT times, pausing 50 ms between reads, and
 * passes on the first read whose level exceeds 10. Running out of reads, or any exception, fails
 * the check. Either outcome is cached under "microphone", saved to the database and sent to the
 * finished listener, and the finally block stops and releases the recorder on every path.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import unnamed.Logger;
import unnamed.ApiClient;

public class MicroCheckItem extends CheckItem {

    /**
     * Bounds the number of reads; with the 50 ms pause after each one, a silent microphone is
     * given at least one second before the check fails.
     */
    private static final int CHECK_COUNT = 20;
    static final int SAMPLE_RATE_IN_HZ = 8000;
    /**
     * Monitor used only for a timed wait. Nothing in this class notifies it, so each wait lasts
     * its full 50 ms unless the thread is interrupted.
     */
    private Object mLock = new Object();

    public MicroCheckItem () {
    }

    public MicroCheckItem(String name, String value, int percent) {
        super(name, value, percent);
    }

    @Override
    public CheckResult check (Context context) {
        CheckResult checkResult = new CheckResult();
        AudioRecord audioRecord = null;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
//        存放从 AudioRecord 读取的音频数据
            short[] buffer = new short[bufferSize];
            int num = 0;
            while(num < CHECK_COUNT) {
                //    readSize是实际读取的数据长度
                int readSize = audioRecord.read(buffer, 0, bufferSize);
                long sumOfSquares = 0;
                // 将 buffer 内容取出，进行平方和运算
                for (int i = 0; i < buffer.length; i++) {
                    sumOfSquares += buffer[i] * buffer[i];
                }
//               平方和除以读取长度，得到音量大小。
                double mean = sumOfSquares / (double) readSize;
                // The level is 10·log10 of the mean square. A mean of 100 gives 20 and passes,
                // while a mean of exactly 10 gives 10 and does not, because the test below is
                // strictly greater than.
                double volume = 10 * Math.log10(mean);
                Logger.debug("分贝值:" + volume);
                synchronized (mLock) {
                    try {
                        mLock.wait(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The first read over the threshold ends the loop early; the finally block still
                // stops and releases the recorder before this result reaches the caller.
                if (volume > 10) {
                    checkResult.setStatus(STATUS_TRUE);
                    checkResult.setCheckResult(context.getString(R.string.available));
                    ApiClient.getInstance().putCache("microphone", "ok");
                    saveTestResultToDb(context, CheckResultTableModel.CODE_MICRO, R.string.micro, CheckResultTableModel.STATUS_RESULT_SUCCESS);
                    notifyCheckedFinshedListener(checkResult);
                    return checkResult;
                }
                num++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkResult.setStatus(STATUS_FALSE);
            checkResult.setCheckResult(context.getString(R.string.exception));
            ApiClient.getInstance().putCache("microphone", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_MICRO, R.string.micro, CheckResultTableModel.STATUS_RESULT_FAIL);
            notifyCheckedFinshedListener(checkResult);
            return checkResult;
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after all reads fall below the threshold.
        checkResult.setStatus(STATUS_FALSE);
        checkResult.setCheckResult(context.getString(R.string.exception));
        ApiClient.getInstance().putCache("microphone", "no");
        saveTestResultToDb(context, CheckResultTableModel.CODE_MICRO, R.string.micro, CheckResultTableModel.STATUS_RESULT_FAIL);
        notifyCheckedFinshedListener(checkResult);
        return checkResult;
    }
}
