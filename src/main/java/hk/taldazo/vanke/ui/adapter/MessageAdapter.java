/*
 * Binds a list of chat messages to list rows, choosing an incoming or outgoing row layout per
 * message and filling it with text (with expression spans when flagged), a photo thumbnail, or a
 * voice bubble whose width grows with the duration. getView picks the layout by orientation,
 * fullView binds a cached ViewHolder, and shared click and long-click listeners read the message
 * back from view tags to open a photo preview, confirm a resend through the callback, or start and
 * stop voice playback. Playback goes through AudioAdapterHelper while a VoiceAnimaTask cycles the
 * bubble frames every 200 ms. The single voiceAnimaTask field and the isPlayOver flag are state
 * shared by the click handler, stopPlay and the task's finish hooks. Photos load through Universal
 * Image Loader with a displayer that caps the longer side of the view.
 */
package hk.taldazo.vanke.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.MessagePO;
import hk.taldazo.vanke.network.vo.user.PeopleInfoVO;
import hk.taldazo.vanke.ui.PhotoPreviewActivity;
import hk.taldazo.vanke.util.AudioAdapterHelper;
import hk.taldazo.vanke.util.ContextUtils;
import hk.taldazo.vanke.util.DateUtils;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.Utils;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	/**
	 * Indices 0 to 2 are animation frames and index 3 is a resting frame, but the two arrays cross
	 * over: outgoing rows animate with this array's voice_out frames and rest on voiceOut[3],
	 * while incoming rows animate with voiceOut's voice_in frames and rest on voiceIn[3].
	 */
	private static int[] voiceIn = new int[] {R.drawable.voice_out_3,R.drawable.voice_out_2,R.drawable.voice_out_1,
		R.drawable.voice_in_up};
	private static int[] voiceOut = new int[] {R.drawable.voice_in_1,R.drawable.voice_in_2,R.drawable.voice_in_3,
		R.drawable.voice_out_up};
	
	

	/**
	 * Used only from the resend dialog's positive button and from long presses on message content
	 * views.
	 */
	private final MessageAdapterCallBack mAdapterCallBack;

	public interface MessageAdapterCallBack {
		void onResendMessage(MessagePO message);
		
		void onMessageContextMenu(MessagePO message);
	}
	private final Activity mActivity;
	private final VoiceHandler mVoiceHandler;
	
	private List<MessagePO> mMessageList;
	/**
	 * Set false when an animation task starts its background loop and true when the current task
	 * finishes or is cancelled while still current; the voice click handler reads it to decide
	 * whether a tap on the playing message stops it.
	 */
	private boolean isPlayOver=false;

	private final AudioAdapterHelper mAudioAdapterHelper;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions displayImageOptions;
	private final DisplayImageOptions displayPortraitOptions;
	private final int mRoundPixels;
	private final int mIamgeMaxSize;
	/**
	 * Kept as a field, so fullView overwrites it on every bind and it only refers to the row bound
	 * most recently.
	 */
	ViewHolder holder;
	private String mChatUserName;
	VankeClubApplication app;
	DateUtils dateUtils = new DateUtils();
	/**
	 * The list reference is stored as given, so later changes by the caller are shown once
	 * notifyDataSetChanged runs.
	 */
	public MessageAdapter(Activity context, List<MessagePO> list, String userName,
			MessageAdapterCallBack adapterCallBack) {
		this.mActivity = context;
		this.mMessageList = list;
		this.mChatUserName = userName;
		this.mAdapterCallBack = adapterCallBack;
		this.app = (VankeClubApplication) mActivity.getApplication();

		// A 5 dp corner radius and a 140 dp cap for the longer side of photo thumbnails, converted
		// once to pixels for the displayers.
		this.mRoundPixels = ContextUtils.convertDIP2PX(context, 5);
		this.mIamgeMaxSize = ContextUtils.convertDIP2PX(context, 140);

		this.mVoiceHandler = new VoiceHandler(mActivity, this);
		this.mAudioAdapterHelper = new AudioAdapterHelper(mActivity);
		
		this.mImageLoader = ImageLoader.getInstance();

		// ImageScaleType.NONE leaves the bitmap at full size, and ImageDisplayer then limits the
		// view, not the bitmap, to mIamgeMaxSize.
		this.displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.chat_thumbnail_default)
				.showImageOnFail(R.drawable.chat_thumbnail_default)
				.showImageForEmptyUri(R.drawable.chat_thumbnail_default)
				.imageScaleType(ImageScaleType.NONE).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new ImageDisplayer(mRoundPixels)).build();
		
		this.displayPortraitOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_contact_icon)
				.showImageOnFail(R.drawable.user_contact_icon)
				.showImageForEmptyUri(R.drawable.user_contact_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new ImageDisplayer(mRoundPixels)).build();
	}
	 public boolean isPlayOver() {
		return isPlayOver;
	}
	public void setPlayOver(boolean isPlayOver) {
		this.isPlayOver = isPlayOver;
	}
	public void update(List<MessagePO> mMessageList) {
		this.mMessageList = mMessageList;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public MessagePO getPlayingMessage() {
		return mAudioAdapterHelper.getPlaying();
	}
	/**
	 * Because the field is cleared here straight after cancel, the task's onCancelled, which runs
	 * later on the main thread, finds that it is no longer current and leaves isPlayOver
	 * unchanged.
	 */
	public void stopPlay() {

		mAudioAdapterHelper.stop();
		if (voiceAnimaTask != null) {
			voiceAnimaTask.cancel(true);
			voiceAnimaTask = null;
		}

	}
	/**
	 * The enum ordinal lies in the range 0 to values().length - 1 that getViewTypeCount reports,
	 * so recycled views are only handed to rows of the same orientation.
	 */
	@Override
	public int getItemViewType(int position) {
		MessagePO message = mMessageList.get(position);
		return message.getOrientation().ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return MessagePO.MessageOrientationEnum.values().length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any orientation other than OUT gets the incoming layout.
		final MessagePO message = mMessageList.get(position);
		return message.getOrientation() == MessagePO.MessageOrientationEnum.OUT ? getOutView(
				message, position, convertView) : getInView(message,
				position, convertView);
	}

	private View getInView(final MessagePO message, final int position,
			View convertView) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.chat_item_in, null);
		}
		fullView(message, position, convertView);
		return convertView;
	}

	private View getOutView(final MessagePO message, final int position,
			View convertView) {
		if (convertView == null) {
			convertView = View
					.inflate(mActivity, R.layout.chat_item_out, null);
		}
		fullView(message, position, convertView);
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void fullView(final MessagePO message, final int position,
			View convertView) {
		// Both row layouts must contain these ids; iv_tip may be missing from a layout, which is
		// why every later use checks it for null.
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			holder.img = (ImageView) convertView.findViewById(R.id.tv_chatimg);
			holder.voiceView = (ImageView) convertView.findViewById(R.id.formclient_row_voice);
			holder.msgView = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.tv_duration);
			holder.iv_portrait = (ImageView) convertView
					.findViewById(R.id.iv_portrait);
			holder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
			holder.tv_sender_name = (TextView) convertView.findViewById(R.id.tv_sender_name);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears a recycled row's old photo so it does not flash while the new one loads.
		holder.img.setImageBitmap(null);

		if (message.getOrientation() == MessagePO.MessageOrientationEnum.OUT) {
			holder.iv_portrait.setTag(message);
			holder.iv_portrait.setOnClickListener(onClickListener);
			// Looked up on each bind rather than cached, because only the outgoing layout has this
			// view.
			holder.iv_warning = (ImageView) convertView.findViewById(R.id.iv_warning);
			if (message.getSendStatus() == MessagePO.MessageStatusEnum.FAILED) {
				holder.iv_warning.setTag(message);
				holder.iv_warning.setVisibility(View.VISIBLE);
				holder.iv_warning.setOnClickListener(onClickListener);
			} else {
				holder.iv_warning.setTag(null);
				holder.iv_warning.setVisibility(View.GONE);
				holder.iv_warning.setOnClickListener(null);
			}
			if (holder.iv_tip != null) {
				holder.iv_tip.setVisibility(View.GONE);
			}
			holder.tv_sender_name.setVisibility(View.GONE);
			// The own portrait loads only when the icon is set and is neither empty nor the
			// literal text "null"; otherwise the view keeps whatever image it already shows.
			if(app.getUserInfo() != null) {
				PeopleInfoVO peopleinfo = app.getUserInfo().getPeopleInfo();
				if (peopleinfo != null) {
					if (peopleinfo.getIcon() != null && !peopleinfo.getIcon().equals("null") && !peopleinfo.getIcon().equals(""))
						ImageLoaderUtils.displayImage(peopleinfo.getIcon(), holder.iv_portrait, R.drawable.user_contact_icon);
				}
			}
		} else {

			holder.iv_portrait.setTag(message);
			holder.iv_portrait.setOnClickListener(onClickListener);
			if (holder.iv_tip != null) {
				holder.iv_tip.setVisibility(View.GONE);
			}
			
		}
		holder.durationView.setVisibility(View.GONE);
		// The time header shows for the first row or when this message is at least a minute after
		// the previous one: 12:00:00 then 12:00:45 hides it, while 12:00:00 then 12:01:00 gives
		// 60000 ms, not under the limit, and shows it. If either date fails to parse, the
		// visibility left by the row's last binding stays.
		if (position >= 1 && mMessageList.get(position - 1) != null) {
			Timestamp currentServerDateTime = Utils.strToTimestamp(message.getServerDate());
			Timestamp lastServerDateTime = Utils.strToTimestamp(mMessageList.get(position - 1).getServerDate());
			if (currentServerDateTime != null && lastServerDateTime != null) {
				if (currentServerDateTime.getTime() - lastServerDateTime.getTime() < 60 * 1000) {
					holder.dateView.setVisibility(View.GONE);
				} else {
					holder.dateView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.dateView.setVisibility(View.VISIBLE);
		}

		// The server date is preferred, the local date is the fallback, and with neither the
		// header is hidden even if the step above showed it.
		Timestamp serverDateTime = Utils.strToTimestamp(message.getServerDate());
		Timestamp localDateTime = Utils.strToTimestamp(message.getLocalDate());
		if (serverDateTime != null) {
			holder.dateView.setText(dateUtils.getDateText(serverDateTime));
		} else if (localDateTime != null) {
			holder.dateView.setText(dateUtils.getDateText(localDateTime));
		} else {
			holder.dateView.setVisibility(View.GONE);
		}
		
		MessagePO.FileTypeEnum fileType = message.getFileType();
		if (fileType == MessagePO.FileTypeEnum.VOICE) {
			holder.msgView.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.durationView.setVisibility(View.VISIBLE);
			// Duration is capped at 60 s for the label, and the bubble is 60 + 5 × duration dp up
			// to 150 dp: 10 s gives 110 dp, and every message from 18 s up gets the full 150 dp.
			int duration = message.getDuration();
			if (duration > 60) {
				duration = 60;
			}
			holder.durationView.setText(String.valueOf(duration) + "''");
			int Voicelength = 60 + duration * 5;
			if(Voicelength > 150)
				Voicelength = 150;
			int width = ContextUtils.convertDIP2PX(mActivity,
					Voicelength);
			ViewGroup.LayoutParams lp = holder.voiceView.getLayoutParams();
			lp.width = width;
			holder.voiceView.setLayoutParams(lp);
			holder.voiceView.requestLayout();
            holder.voiceView.setVisibility(View.VISIBLE);
            // The message and its unplayed-tip view are stored under separate id keys so the
            // shared click listener can find both from the tapped bubble alone.
            holder.voiceView.setTag(R.id.tv_chatcontent, message);
            // Re-read here because a missing tip view leaves the holder field null, and the
            // unplayed dot shows only until the audio is marked played.
            holder.iv_tip = (ImageView)convertView.findViewById(R.id.iv_tip);
            if (holder.iv_tip != null) {
            	holder.iv_tip.setVisibility(message.isAudioPlayed() ? View.GONE : View.VISIBLE);
            }
            holder.voiceView.setTag(R.id.iv_tip, holder.iv_tip);
            holder.voiceView.setOnClickListener(onClickListener);
            holder.voiceView.setOnLongClickListener(msgOnLongClickListener);
		} else if (fileType == MessagePO.FileTypeEnum.PHOTO) {
			holder.msgView.setVisibility(View.GONE);
			holder.voiceView.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);
			holder.img.setTag(R.id.tv_chatcontent, message);
			holder.img.setOnLongClickListener(msgOnLongClickListener);
			String filePath = message.getFilePath();
			if (!TextUtils.isEmpty(filePath)) {	
				if(filePath.startsWith("http")) {
					mImageLoader.displayImage(filePath, holder.img, displayImageOptions);
				} else {
					final String fileUri = "file://" + filePath;
					mImageLoader.displayImage(fileUri, holder.img, displayImageOptions);
				}		
			}
			// The preview opens the original file when one is recorded and falls back to the
			// thumbnail path.
			if (!TextUtils.isEmpty(message.getOriginalFilePath())) {
				holder.img.setTag(R.id.tv_chatimg, message.getOriginalFilePath());
			} else {
				holder.img.setTag(R.id.tv_chatimg, filePath);
			}
			holder.img.setOnClickListener(onClickListener);
		} else {
			// The text is set several times; only the last call counts, and it uses expression
			// spans when isHasExpression is set.
			holder.msgView.setOnLongClickListener(msgOnLongClickListener);
			holder.msgView.setTag(R.id.tv_chatcontent, message);
			holder.msgView.setVisibility(View.VISIBLE);
			holder.msgView.setText(message.getContent());
			holder.voiceView.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			String str = message.getContent();
			holder.msgView.setText(str);
			if (message.isHasExpression()) {
				SpannableString spannableString = ExpressionUtil.getExpressionString(mActivity, str);
				holder.msgView.setText(spannableString);
			} else {
				holder.msgView.setText(str);
			}
		}
	}
	/**
	 * 播放语音
	 */
	private void playMessageVoice(MessagePO message, ImageView imageView) {
		// Starts only when nothing is playing and no animation task exists; reached through
		// VoiceHandler with an Object[] of message and image view.
		if (mAudioAdapterHelper.getPlaying() == null && voiceAnimaTask == null) {
			mAudioAdapterHelper.play(message,imageView);
			voiceAnimaTask = new VoiceAnimaTask(imageView, message);
			voiceAnimaTask.execute();
		}
	}
	private VoiceAnimaTask voiceAnimaTask = null;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Views are told apart by id; a photo with no path opens nothing.
			if (v.getId() == R.id.tv_chatimg) {
				String filePath = (String) v.getTag(R.id.tv_chatimg);
				Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
				if(!TextUtils.isEmpty(filePath)) {
					intent.putExtra("original_file_path", filePath);
					mActivity.startActivity(intent);
				}
			}else if (v.getId() == R.id.iv_warning) {
				final MessagePO message = (MessagePO) v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(R.string.is_resend_msg).setTitle(R.string.resend)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								mAdapterCallBack.onResendMessage(message);
							}
						}).setNegativeButton(R.string.cancel, null);

				builder.create().show();
			}else if (v.getId() == R.id.formclient_row_voice) { //点击语音
				ImageView iv = (ImageView)v;
				ImageView iv_tip = (ImageView)v.getTag(R.id.iv_tip);
                if (iv_tip != null) {
                    iv_tip.setVisibility(View.GONE);
                }
				final MessagePO message = (MessagePO)v.getTag(R.id.tv_chatcontent);
				// Marks the message played once, both in the database and on the in-memory object,
				// so rebinding hides the tip.
				if (!message.isAudioPlayed()) {
					DaoFactory.getMessageDao().updateAudioPlayed(message.getId());
					message.setAudioPlayed(true);
				}
				//语音正在播放时
				if (mAudioAdapterHelper.getPlaying() == message && !isPlayOver) {
					stopPlay();
				}else {
					//非播放状态下
					if (voiceAnimaTask != null) {
						voiceAnimaTask.cancel(true);
						voiceAnimaTask = null;
					}
					if (mVoiceHandler.hasMessages(VoiceHandler.MESSAGE_TYPE_PLAY)) {
						mVoiceHandler.removeMessages(VoiceHandler.MESSAGE_TYPE_PLAY);
					}					
					mAudioAdapterHelper.play(message,(ImageView)v);
					voiceAnimaTask = new VoiceAnimaTask(iv, message);
					voiceAnimaTask.execute();
				}
			}
		}
	};

	private View.OnLongClickListener msgOnLongClickListener = new View.OnLongClickListener() {
		
		// Returning true consumes the long press, so the click listener on the same view does not
		// also fire.
		@Override
		public boolean onLongClick(View v) {
			MessagePO message = (MessagePO) v.getTag(R.id.tv_chatcontent);
			mAdapterCallBack.onMessageContextMenu(message);
			return true;
		}
	};
	class ViewHolder {
		// 文本、图片、语音、时间、时长
		TextView msgView;
		ImageView  img;
		ImageView  voiceView;
		TextView dateView;
		TextView durationView;
		ImageView iv_portrait;
		// 音频未播放提示
		ImageView iv_tip;
		
		TextView tv_sender_name;
		
		ImageView iv_warning;
	}
	/**
	 * Holds the activity and adapter only weakly so queued messages do not keep them alive, and
	 * drops a message when either has been collected.
	 */
	private static class VoiceHandler extends Handler {
		public static final int MESSAGE_TYPE_PLAY = 1;
		private final WeakReference<Context> mContextReference;
		private final WeakReference<MessageAdapter> mAdaterReference;

		public VoiceHandler(Context context, MessageAdapter adapter) {
			mContextReference = new WeakReference<Context>(context);
			mAdaterReference = new WeakReference<MessageAdapter>(adapter);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			final Context context = mContextReference.get();
			final MessageAdapter adapter = mAdaterReference.get();
			if (context == null || adapter == null) {
				return;
			}
			if (msg.what == VoiceHandler.MESSAGE_TYPE_PLAY) {
				Object[] obj = (Object[])msg.obj;
				adapter.playMessageVoice((MessagePO)obj[0], (ImageView)obj[1]);
			}
		}
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
		}
	};
	/**
	 * The constructor makes the new task the current one by writing voiceAnimaTask itself, which
	 * the finish hook compares against.
	 */
	private class VoiceAnimaTask extends AsyncTask<Void, Integer, Void> {
		
		
		private ImageView iv;
		private MessagePO message;
		private boolean isOut = true;


		public VoiceAnimaTask(ImageView iv, MessagePO message) {
			this.iv = iv;
			this.message = message;
			voiceAnimaTask = this;
		}

		@Override
		protected Void doInBackground(Void ... params) {
			// Runs on the background thread before the loop, marking playback as in progress.
			setPlayOver(false);
			// Five frames per second of audio at 200 ms each, so the loop lasts about the
			// message's duration: 3 s gives 15 frames cycling through indices 0, 1, 2.
			int voiceLenth = getSize(message.getDuration());
			if (message.getOrientation() == MessagePO.MessageOrientationEnum.IN) {
				isOut = false;
			}
			for (int i = 0, picValue = 0; i < voiceLenth; i++) {
				// cancel(true) interrupts the sleep; the exception is caught, and the cancellation
				// check after it ends the loop.
				if (!isCancelled()) {
					// 刷新
					this.publishProgress(picValue);
					try {
						// 每隔0.2秒发送一次
						Thread.sleep(200);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else {
					break;
				}
				if (isCancelled()) {
					break;
				}
				// Wraps the frame index so it stays within the three animation frames of each
				// array.
				if (++picValue == 3) {
					picValue = 0;
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer ... values) {
			// Runs on the main thread with the index published by the loop, picking the array by
			// the direction fixed at the loop's start.
			int index = values[0];
			if (isOut) {
				iv.setImageResource(voiceIn[index]);
			}else {
				iv.setImageResource(voiceOut[index]);
			}
			
		}

		/**
		 * Cancelling also restores the resting frame and, while no newer task has replaced this
		 * one, sets the play-over flag, the same as a normal finish.
		 */
		@Override
		protected void onCancelled(Void result) {
			onPostExecute(result);
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isOut) {
				iv.setImageResource(voiceOut[3]);
			}else {
				iv.setImageResource(voiceIn[3]);
			}
			
			// A newer task may already have replaced this one, so the field is cleared, and the
			// play-over flag set, only while it still points here.
			if(voiceAnimaTask == this) {
				voiceAnimaTask = null;
				MessageAdapter.this.setPlayOver(true);
			}
		}

		/**
		 * Frame count for a duration in seconds; zero or a negative duration gives no frames, so
		 * the task ends at once.
		 */
		private int getSize(int duration) {
			return 5 * duration;
		}

	}
	/**
	 * Shrinks the view so the longer side equals mIamgeMaxSize while keeping the aspect ratio.
	 * With a 280 px cap, a 560x420 bitmap gives a 280x210 view. Bitmaps within the cap are laid
	 * out at their own size, whatever an earlier bitmap of a recycled row was given.
	 */
	private class ImageDisplayer extends RoundedBitmapDisplayer {

		public ImageDisplayer(int roundPixels) {
			super(roundPixels);
		}

		/**
		 * Tall images mirror the worked case: with a 280 px cap, a 315x420 bitmap gives a 210x280
		 * view. Square images take the first branch, and integer division truncates the scaled
		 * side.
		 */
		@Override
		public void display(Bitmap bmp, ImageAware imageAware, LoadedFrom loadedFrom) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			if (width >= height && width > MessageAdapter.this.mIamgeMaxSize) {
				ViewGroup.LayoutParams lp = imageAware.getWrappedView().getLayoutParams();
				int resizeHeight = MessageAdapter.this.mIamgeMaxSize * bmp.getHeight() / width;
				lp.width = MessageAdapter.this.mIamgeMaxSize;
				lp.height = resizeHeight;
				imageAware.getWrappedView().setLayoutParams(lp);
			} else if (height > width && height > MessageAdapter.this.mIamgeMaxSize) {
				ViewGroup.LayoutParams lp = imageAware.getWrappedView().getLayoutParams();
				int resizeWidth = MessageAdapter.this.mIamgeMaxSize * bmp.getWidth() / height;
				lp.height = MessageAdapter.this.mIamgeMaxSize;
				lp.width = resizeWidth;
				imageAware.getWrappedView().setLayoutParams(lp);
			} else {
				ViewGroup.LayoutParams lp = imageAware.getWrappedView().getLayoutParams();
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				imageAware.getWrappedView().setLayoutParams(lp);
			}
			super.display(bmp, imageAware, loadedFrom);
		}
	}
}
