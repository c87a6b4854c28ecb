/*
 * Plays Speex voice messages one at a time through a single SpeexPlayer, with this object as its
 * completion callback. play stops whatever is current, stores the new message in an atomic
 * reference, and then does one of two things: it plays a local file at once, or it downloads a
 * remote one into a cache folder on a background task that plays it when done. stop clears the
 * reference, cancels any pending download and halts the player. onPlayCompleted calls stop only
 * when the finished file belongs to the message still held as playing.
 */
package hk.taldazo.vanke.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.po.MessagePO;
import hk.pridefen.taldazo.speex.SpeexPlayer;
import hk.pridefen.taldazo.speex.SpeexPlayerCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/* *
 * 录音播放
 */
public class AudioAdapterHelper implements SpeexPlayerCallback {
    private static final String TAG = "AudioAdapterHelper";
    private final Context mContext;
    /**
     * Root of external storage, read once at class load; cached audio goes under it when FileTools
     * reports a card.
     */
    private static final String PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    /**
     * The download in flight, if any. stop cancels it, and the task clears it when it ends, but
     * only while this field still points at that task.
     */
    private FileAsyncTask mFileAsyncTask;
    /**
     * Holds the message being played or fetched, or null when idle; getPlaying and onPlayCompleted
     * read it to tell which message is current.
     */
    private final AtomicReference<MessagePO> mMessagePlayingReference = new AtomicReference<>();
    private final SpeexPlayer mSpeexPlayer;

    public AudioAdapterHelper(Context context) {
        mContext = context;
        mSpeexPlayer = new SpeexPlayer(this);
    }

    public MessagePO getPlaying() {
        return mMessagePlayingReference.get();
    }

    /**
     * Always returns true. Outgoing messages play their stored path directly. Incoming ones play
     * an existing local file; failing that, an http path is cached and played, and any other path
     * goes to the player as it is.
     */
    public synchronized boolean play(MessagePO message,
                                     ImageView imageTalkBubbleLeftPlay) {
        final MessagePO playing = mMessagePlayingReference.get();
        if (playing != null) {
            // 如果已有录音播放，先停止
            stop();
        }

        // Set before any playback starts, so the completion callback and the download task compare
        // against the new message.
        mMessagePlayingReference.set(message);

        if (message.getOrientation() == MessagePO.MessageOrientationEnum.OUT) {
            // 播放发送语音
            playVoice(message.getFilePath());
            updateMessagePlayed(message);
        } else {
            // Becomes true once an existing local file has been handed to the player, which skips
            // the download branch below.
            final boolean isPlayingLocal;
            String mAudioFilePath = "";
            String filePath = message.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                final File file = new File(filePath);
                if (file.exists()) {
                    // 录音文件已经存在，直接播放
                    playVoice(filePath);
                    updateMessagePlayed(message);
                    isPlayingLocal = true;
                } else {
                    isPlayingLocal = false;
                }
            } else {
                isPlayingLocal = false;
            }

            if (!isPlayingLocal) {
                // 下载录音
                filePath = message.getFilePath();
                // 对http做缓存
                if (filePath.startsWith("http")) {
                    // 本地无文件,而且有录音URL，缓存到手机中
                    if (FileTools.isSdCardExist(mContext, false)) {
                        String sdPath = mContext.getString(R.id.default_application_sdpath);
                        // The cache folder is the storage root plus a name from resources plus
                        // "/audio/", or the app's internal files folder plus "/audio/" when no
                        // card is reported.
                        mAudioFilePath = new StringBuilder(PATH).append("/")
                                .append(sdPath)
                                .append("/audio/").toString();
                    } else {
                        mAudioFilePath = mContext.getFilesDir() + "/audio/";
                    }
                    final File file = new File(mAudioFilePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // The file name is the current time in yyyyMMddHHmmss form with ".spx" added,
                    // so two downloads started within the same second share one name.
                    String privatePath = new StringBuilder(getTime()).append(
                            ".spx").toString();
                    mAudioFilePath = new StringBuilder(mAudioFilePath).append(
                            privatePath).toString();

                    final File existFile = new File(mAudioFilePath);
                    // A file of that name that is already there is played in place and becomes the
                    // message's path.
                    if (existFile.exists()) { // 文件已存在
                        playVoice(mAudioFilePath);
                        message.setFilePath(mAudioFilePath);
                        updateMessagePlayed(message);
                    } else {// 文件不存在
                        // The original URL goes to the task as the source and the cache path as
                        // the target.
                        mFileAsyncTask = new FileAsyncTask(message, filePath, mAudioFilePath);
                        mFileAsyncTask.execute();
                    }
                } else {
                    // file:
                    playVoice(filePath);
                    updateMessagePlayed(message);
                }
            }
        }

        return true;
    }

    private String getTime() {
        final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    private void deleteExistFile(String mAudioFilePath) {
        // 文件异常，删除文件
        final File file = new File(mAudioFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Starts playback from offset 0; any exception from the player is printed and swallowed, so
     * play still returns true.
     */
    private void playVoice(final String filePath) {
        try {
            mSpeexPlayer.startPlay(filePath, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no message is held. The reference is cleared first, so a completion
     * callback arriving after this finds nothing to match.
     */
    public void stop() {
        final MessagePO playing = mMessagePlayingReference.get();
        if (playing != null) {
            mMessagePlayingReference.set(null);
            if (mFileAsyncTask != null) {
                // cancel(true) may interrupt the background thread; the task also checks
                // isCancelled after the download returns.
                mFileAsyncTask.cancel(true);
                mFileAsyncTask = null;
            }
            mSpeexPlayer.stop();
        }
    }

    /**
     * Sets only the in-memory flag on the message; a message already marked is left alone.
     */
    private void updateMessagePlayed(MessagePO message) {
        if (message.isAudioPlayed()) {
            return;
        }

        message.setAudioPlayed(true);

    }

    /**
     * 下载录音并播放
     *
     */
    private class FileAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private final MessagePO message;
        private final String url;
        private final String mAudioFilePath;

        public FileAsyncTask(MessagePO message, String url, String mAudioFilePath) {
            this.message = message;
            this.url = url;
            this.mAudioFilePath = mAudioFilePath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The empty target file is created before the download; a failure here is printed and
            // the download still runs.
            final File file = new File(mAudioFilePath);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            final boolean response = NetUtil.downloadFileByUrl(url, mAudioFilePath, null);

            // A cancel during the download is only seen here, after it returns; the fetched file
            // is then neither played nor assigned to the message.
            if (isCancelled()) {
                return false;
            }

            if (response) {
                // On success the cached copy plays and becomes the message's path, which lets
                // onPlayCompleted match the player's file name against it.
                playVoice(mAudioFilePath);
                message.setFilePath(mAudioFilePath);
                message.setAudioPlayed(true);
                update();
                return true;
            } else {
                // A failed download deletes the target file; a missing file is ignored.
                deleteExistFile(mAudioFilePath);
                return false;
            }
        }

        private void update() {

        }

        /**
         * Runs instead of onPostExecute when the task was cancelled. The identity check leaves a
         * newer task stored by a later play untouched.
         */
        @Override
        protected void onCancelled(Boolean result) {
            if (mFileAsyncTask == this) {
                mFileAsyncTask = null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mFileAsyncTask == this) {
                mFileAsyncTask = null;
            }

            // A failed download clears the playing state through stop, so the message is no longer
            // reported as current.
            if (!result) {
                stop();
            }
        }
    }

    @Override
    public void onPlayCompleted(String fileName) {
        Log.v(TAG, "onPlayCompleted#fileName=" + fileName);
        MessagePO playing = mMessagePlayingReference.get();
        // A completion for any file other than the current message's path is ignored, so a late
        // callback from an earlier clip cannot stop a newer one.
        if (playing != null && fileName.equals(playing.getFilePath())) {
            stop();
        }


    }

}
