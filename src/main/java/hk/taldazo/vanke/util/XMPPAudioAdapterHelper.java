/*
 * Plays the voice messages of a chat through one SpeexPlayer, tracking a single message as the one
 * playing. play stops the current message, then plays a sent message from its stored path and a
 * received one from a local file, or, for an http path, downloads it into an audio folder with
 * FileAsyncTask and plays it there. The playing message sits in an AtomicReference that stop
 * clears and onPlayCompleted compares with the finished file name. The pending download task is
 * kept in a field that stop cancels and the task clears itself from when it ends.
 */
package hk.taldazo.vanke.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.po.XMPPMessagePO;
import hk.pridefen.taldazo.speex.SpeexPlayer;
import hk.pridefen.taldazo.speex.SpeexPlayerCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class XMPPAudioAdapterHelper implements SpeexPlayerCallback {

    private static final String TAG = "AudioAdapterHelper";

    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    private final SpeexPlayer mSpeexPlayer;
    private final Context mContext;
    private FileAsyncTask mFileAsyncTask;

    /**
     * onPlayCompleted matches this message by file path, so the path stored on the message must
     * equal the name the player reports.
     */
    private final AtomicReference<XMPPMessagePO> mMessagePlayingReference = new AtomicReference<XMPPMessagePO>();

    public XMPPAudioAdapterHelper(Context context) {
        mContext = context;
        mSpeexPlayer = new SpeexPlayer(this);
    }

    public XMPPMessagePO getPlaying() {
        return mMessagePlayingReference.get();
    }

    /**
     * Returns true on every path; playback errors are only printed inside playVoice.
     */
    public synchronized boolean play(XMPPMessagePO message, ImageView img, int position,
            SpeexPlayer.RecordPlayListen recordPlayListen) {
        XMPPMessagePO xmppPlaying = mMessagePlayingReference.get();
        if (xmppPlaying != null) {
            stop();
        }
        mMessagePlayingReference.set(message);
        // A sent message is played from its path with no existence check.
        if (message.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT.ordinal()) {
            final String path = message.getFilePath();
            playVoice(path, position, recordPlayListen);
            updateMessagePlayed(message);
        } else {
            boolean handle = false;
            final String path = message.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    playVoice(path, position, recordPlayListen);
                    updateMessagePlayed(message);
                    handle = true;
                }
            }
            // Reached when the path is empty or names no existing file; the same string is then
            // treated as a URL if it starts with "http".
            if (!handle) {
                final String url = message.getFilePath();
                if (url.startsWith("http")) {
                    String sdpath;
                    if (FileTools.isSdCardExist(mContext, false)) {
                        sdpath = mContext.getString(R.id.default_application_sdpath);
                        sdpath = PATH + "/" + sdpath + "/audio/";
                    } else {
                        sdpath = mContext.getFilesDir() + "/audio/";
                    }
                    File f = new File(sdpath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // The name is the current time in yyyyMMddHHmmss form plus ".spx", so the
                    // existence check below only finds a file created within the same second, and
                    // otherwise a download starts.
                    String fileName = getTime() + ".spx";
                    sdpath += fileName;
                    File existAudio = new File(sdpath);
                    final String mAudioFilePath = sdpath;
                    if (existAudio.exists()) {
                        playVoice(mAudioFilePath, position, recordPlayListen);
                        message.setFilePath(mAudioFilePath);
                        updateMessagePlayed(message);
                    } else {
                        mFileAsyncTask = new FileAsyncTask(message, url, mAudioFilePath, position, recordPlayListen);
                        mFileAsyncTask.execute();
                    }
                } else {
                    // A non-http path with no local file is still handed to the player.
                    playVoice(url, position, recordPlayListen);
                    updateMessagePlayed(message);
                }
            }
        }
        return true;
    }

    private String getTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    private void deleteExistFile(String mAudioFilePath) {
        File existAudio = new File(mAudioFilePath);
        if (existAudio.exists()) {
            existAudio.delete();
        }
    }

    /**
     * Any exception from the player is printed and swallowed, so callers cannot tell whether
     * playback started.
     */
    private void playVoice(String mAudioFilePath, int position, SpeexPlayer.RecordPlayListen recordPlayListen) {
        try {
            mSpeexPlayer.startPlay(mAudioFilePath, position, recordPlayListen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no message is playing, so repeated calls, such as from onPlayCompleted and
     * then onPostExecute, have no further effect; cancel(true) interrupts a download still in
     * progress.
     */
    public void stop() {
        XMPPMessagePO xmppPlaying = mMessagePlayingReference.get();
        if (xmppPlaying != null) {
            mMessagePlayingReference.set(null);
            if (mFileAsyncTask != null) {
                mFileAsyncTask.cancel(true);
                mFileAsyncTask = null;
            }
            mSpeexPlayer.stop();
        }
    }

    /**
     * Sets the played flag only the first time; it lives on the message object in memory.
     */
    private void updateMessagePlayed(XMPPMessagePO message) {
        boolean hasConsumed = message.isAudioPlayed();
        if (!hasConsumed) {
            message.setAudioPlayed(true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();
        }
    }

    @Override
    public void onPlayCompleted(String fileName) {
        Log.v(TAG, "onPlayCompleted#fileName=" + fileName);
        XMPPMessagePO playing = mMessagePlayingReference.get();
        if (playing != null) {
            // Only the completion of the current message's file stops playback, so a late callback
            // for an earlier file is ignored.
            if (fileName.equals(playing.getFilePath())) {
                stop();
            }
        }
    }

    private class FileAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private final XMPPMessagePO message;
        private final String url;
        private final String mAudioFilePath;
        private final int playIndex;
        private final SpeexPlayer.RecordPlayListen listen;

        public FileAsyncTask(XMPPMessagePO message, String url, String mAudioFilePath, int position,
                SpeexPlayer.RecordPlayListen recordPlayListen) {
            super();
            this.message = message;
            this.url = url;
            this.mAudioFilePath = mAudioFilePath;
            this.playIndex = position;
            this.listen = recordPlayListen;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File file = new File(mAudioFilePath);
            try {
                // The empty target file is created first; a failure is only printed and the
                // download is still attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            boolean response = NetUtil.downloadFileByUrl(url, mAudioFilePath, null);
            boolean result;
            // Cancellation is checked only after the download returns, so a cancelled task neither
            // plays nor updates the message, but the downloaded file is left on disk.
            if (isCancelled()) {
                result = false;
            } else if (response) {
                result = true;
                // Playback starts on the background thread here, before onPostExecute runs on the
                // main thread.
                playVoice(mAudioFilePath, playIndex, listen);
                message.setFilePath(mAudioFilePath);
                message.setAudioPlayed(true);
            } else {
                result = false;
                // Removes the file created above so that no empty or partial audio remains under
                // that name.
                deleteExistFile(mAudioFilePath);
            }
            return result;
        }

        @Override
        protected void onCancelled(Boolean result) {
            // Clears the shared field only if it still refers to this task, since play may already
            // have started a newer one.
            if (mFileAsyncTask == this) {
                mFileAsyncTask = null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mFileAsyncTask == this) {
                mFileAsyncTask = null;
            }
            // A failed download calls stop, which clears the playing reference and stops the
            // player.
            if (!result) {
                stop();
            }
        }
    }
}
