/*
 * Declares one callback that receives a url once playback has completed.
 */
package hk.pridefen.taldazo.speex;

public interface SpeexPlayerCallback {
	public void onPlayCompleted(String url);
}
