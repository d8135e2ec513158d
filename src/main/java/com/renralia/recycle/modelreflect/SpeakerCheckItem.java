/*
 * Prepares the loudspeaker path: switches audio to normal mode, turns on speakerphone with the
 * voice-call stream at maximum volume if it was off, then waits TEST_TIME. The result is a success
 * whenever none of these calls throws, and a failure otherwise. It is cached under "speaker",
 * saved and sent to the finished listener.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.Context;
import android.media.AudioManager;

import unnamed.Logger;
import unnamed.ApiClient;

public class SpeakerCheckItem extends CheckItem{
    private static final long TEST_TIME = 1500;

    @Override
    public CheckItem.CheckResult check(Context context) {

        CheckItem.CheckResult checkResult = new CheckItem.CheckResult();
        try {
            AudioManager audioManager = (AudioManager)context.getSystemService(context.AUDIO_SERVICE);

            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Volume is raised only when speakerphone was off, so a speakerphone that is already
            // on keeps its current call volume; flag 0 shows no volume UI.
            if (!audioManager.isSpeakerphoneOn()){
                //打开免提并将通话音量调到最大
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }

            //恢复模式为普通模式
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

            // Holds the speaker state for 1.5 seconds before reporting.
            Thread.sleep(TEST_TIME);

            checkResult.setStatus(STATUS_TRUE);
            checkResult.setCheckResult(context.getString(R.string.available));
            ApiClient.getInstance().putCache("speaker", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_LOUD, R.string.speaker, CheckResultTableModel.STATUS_RESULT_SUCCESS);
        } catch (Exception e) {
            Logger.error(e.toString());
            checkResult.setStatus(STATUS_FALSE);
            checkResult.setCheckResult(context.getString(R.string.exception));
            ApiClient.getInstance().putCache("speaker", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_LOUD, R.string.speaker, CheckResultTableModel.STATUS_RESULT_FAIL);
        }
        notifyCheckedFinshedListener(checkResult);
        return checkResult;
    }
}
