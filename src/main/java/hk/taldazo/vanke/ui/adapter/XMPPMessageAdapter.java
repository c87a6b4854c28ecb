/*
 * Feeds a chat message list into a ListView, inflating one of two row layouts by each message's
 * orientation and filling it through fullView as text, photo or voice. Photos load through
 * Universal Image Loader with a rounded displayer that also caps the view size; clicks open a
 * photo preview, offer a resend dialog for failed outgoing messages, or start and stop voice
 * playback. Playback goes through XMPPAudioAdapterHelper while a VoiceAnimaTask cycles the
 * bubble's frames; the shared voiceAnimaTask field and isPlayOver flag let a second click on the
 * playing message stop it instead of restarting it. Long clicks and confirmed resends are handed
 * to the MessageAdapterCallBack.
 */
package hk.taldazo.vanke.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.lormelix.xmpp.XMPPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.XMPPMessagePO;
import hk.taldazo.vanke.ui.PhotoPreviewActivity;
import hk.taldazo.vanke.util.ContextUtils;
import hk.taldazo.vanke.util.DateUtils;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.util.XMPPAudioAdapterHelper;
import hk.pridefen.taldazo.speex.SpeexPlayer;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

public class XMPPMessageAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final SpeexPlayer.RecordPlayListen recordPlayListen;
	private List<XMPPMessagePO> mMessageList;
    private final XMPPAudioAdapterHelper mAudioAdapterHelper;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions displayImageOptions;
	private final DisplayImageOptions displayPortraitOptions;
	/**
	 * Corner radius in pixels for both image displayers, 5 dp converted for the device density.
	 */
	private final int mRoundPixels;
	/**
	 * Longest side, in pixels (140 dp), that ImageDisplayer lets a chat photo be laid out at.
	 */
	private final int mIamgeMaxSize;
	
	
    /**
     * Indexes 0 to 2 of each array are the frames VoiceAnimaTask cycles through and index 3 is the
     * resting frame shown when it ends; onProgressUpdate and onPostExecute choose between the two
     * arrays by message direction.
     */
    private static int[] voiceIn = { R.drawable.voice_out_3,
		R.drawable.voice_out_2, R.drawable.voice_out_1, R.drawable.voice_in_up};
	private static int[] voiceOut = { R.drawable.voice_in_1,
		R.drawable.voice_in_2, R.drawable.voice_in_3, R.drawable.voice_out_up};
	
	/**
	 * Animation of the voice message now playing, or null; a new task stores itself here, and
	 * stopPlay and voice clicks cancel it before another starts.
	 */
	private VoiceAnimaTask voiceAnimaTask=null;
	private String mChatUserName;
	/**
	 * Set false when an animation starts and true when the current one finishes; a click on the
	 * playing message only stops playback while this is false.
	 */
	private boolean isPlayOver=false;
	
	DateUtils dateUtils = new DateUtils();
	
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Hooks for actions the adapter leaves to its host: resending a failed message once the user
	 * confirms, and showing a menu on long click.
	 */
	public interface MessageAdapterCallBack {
		public void onResendMessage(XMPPMessagePO message);

		public void onMessageContextMenu(XMPPMessagePO message);
	}
	private final MessageAdapterCallBack mAdapterCallBack;
	
	/**
	 * Keyed by row position; fullView puts null for each position it binds, and update replaces
	 * the whole map.
	 */
	public HashMap<Integer, ImageView> voiceViewMap;
	/**
	 * Keeps the caller's list reference, so getCount and getView read that list until update swaps
	 * in another.
	 */
	public XMPPMessageAdapter(Activity context, List<XMPPMessagePO> list, String chatUserName,
			MessageAdapterCallBack adapterCallBack,SpeexPlayer.RecordPlayListen recordPlayListen) {
		mActivity = context;
		mMessageList = list;
		mChatUserName = chatUserName;
		mAdapterCallBack = adapterCallBack;
		mRoundPixels = ContextUtils.convertDIP2PX(context, 5);
		this.recordPlayListen=recordPlayListen;
		mIamgeMaxSize = ContextUtils.convertDIP2PX(context, 140);
		
	
		mAudioAdapterHelper = new XMPPAudioAdapterHelper(mActivity);
		mImageLoader = ImageLoader.getInstance();
		// No scaling by the loader, so ImageDisplayer sizes the view from the decoded bitmap's own
		// dimensions; the default thumbnail covers loading, failure and empty paths.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.chat_thumbnail_default) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.chat_thumbnail_default) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageForEmptyUri(R.drawable.chat_thumbnail_default) // 设置图片Uri为空或是错误的时候显示的图片
				.imageScaleType(ImageScaleType.NONE)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new ImageDisplayer(mRoundPixels))
				.build();
	
		// Uses the same rounded displayer, so any image shown with these options is also capped at
		// mIamgeMaxSize.
		this.displayPortraitOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_contact_icon) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.user_contact_icon) // 设置图片加载或解码过程中发生错误显示的图片
		.showImageForEmptyUri(R.drawable.user_contact_icon) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.displayer(new ImageDisplayer(mRoundPixels))
		.build();
		this.voiceViewMap=new HashMap<Integer, ImageView>();
	}
	
	public boolean isPlayOver() {
		return isPlayOver;
	}

	public void setPlayOver(boolean isPlayOver) {
		this.isPlayOver = isPlayOver;
	}
	
    /**
     * 更新消息列表并刷新
     * @param mMessageList
     */
    public void update( List<XMPPMessagePO> mMessageList)
    {
    	// The map is replaced before notifyDataSetChanged so no entry tied to the old list's
    	// positions survives the rebind.
    	this.mMessageList=mMessageList;
    	voiceViewMap=new HashMap<Integer, ImageView>();
    	notifyDataSetChanged();
    }
	 
	@Override
	public int getCount() {
		
		return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		
  	  ImageView img= voiceViewMap.get(position);
  	  if(img!=null)
  	  {
       ((Integer) img.getTag(R.id.formclient_row_voice)).intValue();
  	  }
		// Returns the entry stored for this position in voiceViewMap, not the message; since
		// fullView stores null for each position it binds, rebound positions yield null.
		return voiceViewMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public XMPPMessagePO  getPlayingMessage()
	{
		return mAudioAdapterHelper.getPlaying();
	}
	public void stopPlay()
	{
		// Cancelling only requests it; the task's onCancelled later restores the resting frame,
		// and because the field is already null by then it leaves isPlayOver unchanged.
		mAudioAdapterHelper.stop();
		if(voiceAnimaTask!=null)
		{
			voiceAnimaTask.cancel(true);
			voiceAnimaTask=null;
		}
		
	}
	
	@Override
	public int getItemViewType(int position) {
		// The orientation ordinal serves as the view type; getViewTypeCount counts that enum, so
		// each ordinal is in range and recycled rows never move between the in and out layouts.
		XMPPMessagePO message = mMessageList.get(position);
		return message.getOrientation();
	}

	@Override
	public int getViewTypeCount() {
		return XMPPUtils.MessageOrientationEnum.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XMPPMessagePO message = mMessageList.get(position);

		// Any orientation other than OUT gets the incoming layout.
		return  message.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT.ordinal() ? getOutView(
				message, position, convertView) : getInView(message, position,
				convertView);
	}

	private View getInView(XMPPMessagePO message, int position,
			View convertView) {
		// A recycled view is reused as is; the view-type contract means it came from this same
		// layout.
		if (convertView == null)
			convertView = View.inflate(mActivity, R.layout.chat_item_in, null);
		fullView(message, position, convertView);
		return convertView;
	}

	private View getOutView(XMPPMessagePO message, int position,
			View convertView) {
		if (convertView == null)
			convertView = View.inflate(mActivity, R.layout.chat_item_out, null);
		fullView(message, position, convertView);
 
		return convertView;
	}
	
	/**
	 * One holder field shared by all fullView calls; it only points at the tag of the row
	 * currently being bound.
	 */
	ViewHolder holder;
	private void fullView(XMPPMessagePO message, int position, View convertView) {
		// The first bind of a freshly inflated row caches its child views in the tag; later binds
		// of the recycled row reuse them.
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			
			holder.dateView = ((TextView) convertView.findViewById(R.id.tv_sendtime));
			holder.img = ((ImageView) convertView.findViewById(R.id.tv_chatimg));
			holder.voiceView = ((ImageView) convertView.findViewById(R.id.formclient_row_voice));
			holder.msgView = ((TextView) convertView.findViewById(R.id.tv_chatcontent));
			holder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
			holder.tv_sender_name = (TextView) convertView.findViewById(R.id.tv_sender_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still shows the previous message's images, so photo and portrait are
		// reset before new ones load.
		holder.img.setImageBitmap(null);
		holder.iv_portrait.setImageResource(R.drawable.user_contact_icon);
		// if（out），显示messageStatus，隐藏tv_sender_name
		if (message.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT.ordinal()) {
 			
			// message status
			holder.iv_portrait.setTag(message);
			holder.iv_portrait.setOnClickListener(onClickListener);
			// Looked up on each bind rather than cached; only failed messages show it with a
			// listener, and other statuses clear tag and listener so a recycled row cannot resend
			// an earlier message.
			holder.iv_warning = (ImageView) convertView.findViewById(R.id.iv_warning);
			if (message.getSendStatus() == XMPPUtils.MessageStatusEnum.FAILED.ordinal()) {
				holder.iv_warning.setTag(message);
				holder.iv_warning.setVisibility(View.VISIBLE);
				holder.iv_warning.setOnClickListener(onClickListener);
			} else {
				holder.iv_warning.setTag(null);
				holder.iv_warning.setVisibility(View.GONE);
				holder.iv_warning.setOnClickListener(null);
			}
			// audio tip
			
			if(holder.iv_tip!=null)
			holder.iv_tip.setVisibility(View.GONE);

			holder.tv_sender_name.setVisibility(View.GONE);
		} else {
			holder.iv_portrait.setTag(message);
			holder.iv_portrait.setOnClickListener(onClickListener);
			// audio tip
			if(holder.iv_tip!=null)
				holder.iv_tip.setVisibility(View.GONE);

		}
		// date
		holder.durationView.setVisibility(View.GONE);
		// The header is hidden when this message's server time is under a minute after the
		// previous one's, e.g. 30 s apart gives 30000 ms and stays hidden; row 0 is set visible,
		// and if either server date fails to parse the visibility from the row's earlier bind is
		// left as it was.
		if(position>=1&&(mMessageList.get(position-1))!=null)
		{
			Timestamp currentServerDateTime = Utils.strToTimestamp(message.getServerDate());
	        Timestamp lastServerDateTime=Utils.strToTimestamp(mMessageList.get(position-1).getServerDate());
	        if(currentServerDateTime!=null&&lastServerDateTime!=null)
	        {
	          long time=currentServerDateTime.getTime()-lastServerDateTime.getTime();
	          if(time<1000*60)
	          {
	        	  //相隔一分钟不显示
	        	  holder.dateView.setVisibility(View.GONE);
	          }
	          else
	          {
	        	  holder.dateView.setVisibility(View.VISIBLE);
	          }
	        }
			
			
		}
		else
		{
			holder.dateView.setVisibility(View.VISIBLE);
		}

        // The text prefers server time and falls back to the local time; with neither parsable the
        // header is hidden whatever the check above decided.
        Timestamp serverDateTime = Utils.strToTimestamp(message.getServerDate());
        Timestamp localDateTime= Utils.strToTimestamp(message.getDate());
        if (serverDateTime != null) {
            holder.dateView.setText(dateUtils.getDateText(serverDateTime));
        } else if (localDateTime != null) {
            holder.dateView.setText(dateUtils.getDateText(localDateTime));
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
        
    	voiceViewMap.put(position, null);
 
		// Any type other than VOICE or PHOTO is shown as text.
		XMPPUtils.FileTypeEnum fileType = XMPPUtils.FileTypeEnum.valueOf(message.getFileType());
	
		// audio/photo/text
		if (fileType == XMPPUtils.FileTypeEnum.VOICE) {
			holder.msgView.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.durationView.setVisibility(View.VISIBLE);

			// Bubble width grows with duration: shown seconds are capped at 60 and the width is 60
			// dp plus 5 dp per second, capped at 150 dp, so 10 s gives 110 dp and 18 s or more
			// gives 150 dp.
			int duration = message.getDuration();
			if (duration > 60) duration = 60;

			holder.durationView.setText(new StringBuilder(duration+"").append("''").toString());
			
			int Voicelength = 60 + duration * 5;
	        if (Voicelength >= 150) Voicelength =  150;
			int width = ContextUtils.convertDIP2PX(mActivity, Voicelength);

			ViewGroup.LayoutParams lp = holder.voiceView.getLayoutParams();
			lp.width = width;
			holder.voiceView.setLayoutParams(lp);
			holder.voiceView.requestLayout();

			holder.voiceView.setVisibility(View.VISIBLE);
			// The click handler reads message, position and tip view back from these keyed tags,
			// so all three must be set on each bind of a voice row.
			holder.voiceView.setTag(R.id.tv_chatcontent,message);
			holder.voiceView.setTag(R.id.formclient_row_voice,position);
			
			// The unplayed marker shows only until the message is marked played.
			holder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
			// audio played
			if(holder.iv_tip!=null)
				holder.iv_tip.setVisibility(message.isAudioPlayed() ? View.GONE : View.VISIBLE);
		        
		    holder.voiceView.setTag(R.id.iv_tip,holder.iv_tip);
			
			holder.voiceView.setOnClickListener(onClickListener);
			holder.voiceView.setOnLongClickListener(msgOnLongClickListener);
			

		} else if (fileType == XMPPUtils.FileTypeEnum.PHOTO) {
			holder.msgView.setVisibility(View.GONE);
			holder.voiceView.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);

			holder.img.setTag(R.id.tv_chatcontent,message);
			holder.img.setOnLongClickListener(msgOnLongClickListener);

			String filePath = message.getFilePath();
			if (!TextUtils.isEmpty(filePath)) {
				// need set a thumbnail height and width
				if (filePath.startsWith("http")) {
					mImageLoader.displayImage(filePath, holder.img,displayImageOptions); // 显示图片
				} else {
					String fileUri = new StringBuilder("file://").append(
							filePath).toString();
					mImageLoader.displayImage(fileUri, holder.img,
							displayImageOptions); // 显示图片
				}

			}
			
			// The preview opens the original file when one is recorded, otherwise the thumbnail's
			// path.
			if (!TextUtils.isEmpty(message.getOriginalFilePath())) {
				holder.img.setTag(R.id.tv_chatimg, message.getOriginalFilePath());
			} else {
				holder.img.setTag(R.id.tv_chatimg, filePath);
			}
			holder.img.setOnClickListener(onClickListener);

		} else {
			// Text is set plain, then replaced by a spannable with expression images when the
			// message is flagged as containing them.
			holder.msgView.setOnLongClickListener(msgOnLongClickListener);
			holder.msgView.setTag(R.id.tv_chatcontent, message);
			holder.msgView.setVisibility(View.VISIBLE);
			holder.msgView.setText(message.getContent());
			holder.voiceView.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			String str = message.getContent();

			holder.msgView.setText(str);
			if (message.isHasExpression()) {
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(mActivity, str);
				holder.msgView.setText(spannableString);
			} else {
				holder.msgView.setText(str);
			}
		}
	}

	/**
	 * Sizes the target view from the bitmap before handing it to the rounded-corner display.
	 */
	private class ImageDisplayer extends RoundedBitmapDisplayer {
		
		
		public ImageDisplayer(int roundPixels) {
			super(roundPixels);
		}

		@Override
		public void display(Bitmap bmp, ImageAware imageAware,
				LoadedFrom loadedFrom) {
			// The longer side is scaled down to mIamgeMaxSize and the other side keeps the ratio;
			// with a 280 px max, a 560 x 420 bitmap is laid out at 280 x 210. Bitmaps within the
			// limit are laid out at their own size, whatever a recycled row's earlier bitmap got.
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// if width>=height&&width>max,width=max;
			// else if width<height&&height>max,height=max;
			// else own size;
			if (width >= height && width > mIamgeMaxSize) {
				ViewGroup.LayoutParams lp = imageAware.getWrappedView()
						.getLayoutParams();
				// Integer division truncates, e.g. 280 * 300 / 561 gives 149.
				int resizeHeight = mIamgeMaxSize * bmp.getHeight() / width;
				lp.width = mIamgeMaxSize;
				lp.height = resizeHeight;
				imageAware.getWrappedView().setLayoutParams(lp);
			} else if (height > width && height > mIamgeMaxSize) {
				ViewGroup.LayoutParams lp = imageAware.getWrappedView()
						.getLayoutParams();
				int resizeWidth = mIamgeMaxSize * bmp.getWidth() / height;
				lp.height = mIamgeMaxSize;
				lp.width = resizeWidth;
				imageAware.getWrappedView().setLayoutParams(lp);
			} else {
				ViewGroup.LayoutParams lp = imageAware.getWrappedView()
						.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				imageAware.getWrappedView().setLayoutParams(lp);
			}
			super.display(bmp, imageAware, loadedFrom);
		}

	}

	private View.OnClickListener onClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// Branches on the clicked view's id, so each view given this listener must also carry
			// the tags its branch reads.
			if (v.getId() == R.id.tv_chatimg) {
				String filePath = (String)v.getTag(R.id.tv_chatimg);
				Intent intent = new Intent(mActivity,PhotoPreviewActivity.class);
				// Without a path no preview is started.
				if (!TextUtils.isEmpty(filePath)) {
					intent.putExtra("original_file_path", filePath);
					mActivity.startActivity(intent);
				}
			} else if (v.getId() == R.id.iv_warning) {
				final XMPPMessagePO message =(XMPPMessagePO)v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				// The resend itself is left to the callback and happens only after the user
				// confirms; cancel just closes the dialog.
				builder.setMessage(R.string.is_resend_msg)
					   .setTitle(R.string.resend)
					   .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mAdapterCallBack.onResendMessage(message);
						}
					})
					.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			} else if (v.getId() == R.id.formclient_row_voice) {
				
				ImageView iv = (ImageView) v;
				ImageView iv_Tip=(ImageView) v.getTag(R.id.iv_tip);
				if(iv_Tip!=null)
					iv_Tip.setVisibility(View.GONE);
				
				XMPPMessagePO message = (XMPPMessagePO) v.getTag(R.id.tv_chatcontent);
				int position = (Integer)v.getTag(R.id.formclient_row_voice);
				System.out.println("点击========"+position);
				// tip
				if (!message.isAudioPlayed()) {
					// Persists the played state by message id; the tip was already hidden above
					// for immediate feedback.
					DaoFactory.getXmppMessageDao().updateAudioPlayed(message.getId());
				}
				// not play, start new one
				// play, stat new one
				// last play, stat new one
				// the audio is playing, cancel it
				if (mAudioAdapterHelper.getPlaying() == message && !isPlayOver) {
					// A click on the message still playing stops it; any other click, including
					// one on the same message after its animation finished, cancels the current
					// animation before starting this message.
					stopPlay();
				} else {
					if(voiceAnimaTask!=null)
					{
						voiceAnimaTask.cancel(true);
						voiceAnimaTask=null;
					}
					//播放的时候强行传一个Imageviw，用作更新动画
					mAudioAdapterHelper.play(message,iv ,position,recordPlayListen);
					//动画 
				    voiceAnimaTask=new VoiceAnimaTask(iv,message);
				    voiceAnimaTask.execute();
				}
			}
			
		}
	};
	private View.OnLongClickListener msgOnLongClickListener =new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			
			// Text, photo and voice views each carry their message under this key before this
			// listener is attached.
			XMPPMessagePO message =(XMPPMessagePO)v.getTag(R.id.tv_chatcontent);
			mAdapterCallBack.onMessageContextMenu(message);
			return true;
		}
	};
	
	 /**
	  * Child views looked up once per row; iv_tip may be null, so it is checked before each use.
	  */
	 public  class ViewHolder {
		TextView dateView;
		TextView msgView;
		ImageView img;
		public ImageView voiceView;
		TextView durationView;
		TextView tv_sender_name;
		ImageView iv_portrait;
		ImageView iv_warning;
		ImageView iv_tip;
	}
	 
	 
	 
	//按语音时长循环播放三帧语音动画
	private class VoiceAnimaTask extends AsyncTask<Void, Integer, Void> {
	
		private ImageView iv;
		/**
		 * Defaults to outgoing; doInBackground sets it false for IN messages before the first
		 * frame is published.
		 */
		private boolean isOut = true;
		private XMPPMessagePO message;

		/**
		 * Registers itself as the adapter's current task at once, so the identity check in
		 * onPostExecute can tell whether a later click replaced it.
		 */
		public VoiceAnimaTask(ImageView iv,XMPPMessagePO message) {
			this.iv = iv;
			this.message = message;
			voiceAnimaTask=this;

		}

		@Override
		protected Void doInBackground(Void... params) {
			
		    setPlayOver(false);
			// Runs duration * 5 frames, so a 4 s message shows 20 frames cycling 0, 1, 2, 0 and so
			// on over about 4 s.
			int voiceLenth = getSize(message.getDuration());
			if (message.getOrientation() == XMPPUtils.MessageOrientationEnum.IN
					.ordinal()) {
				isOut = false;
			}

			int picValue = 0;
			for (int i = 0; i < voiceLenth && !isCancelled(); i++)
			{
				publishProgress(picValue);
				try {
					// An interrupt from cancel(true) ends the sleep early, and the check below
					// then leaves the loop.
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				if(isCancelled())//中断检测
				{
					break;
				}
				picValue++;
				// Wraps at 3 so only the cycling frames are published, never the resting frame at
				// index 3.
				if (picValue == 3)
					picValue = 0;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread, so the frame can be set on the view directly.
			int index = values[0];
			if (isOut) {
				iv.setImageResource(voiceIn[index]);
			} else {
				iv.setImageResource(voiceOut[index]);
			}
		}
        @Override
		protected void onCancelled(Void result) 
        {
        	// Cancelling must also restore the resting frame and, while no newer task has replaced
        	// this one, mark playback over, so it ends the same way as a normal finish.
        	onPostExecute(result);
		}
		@Override
		protected void onPostExecute(Void result) {
			if (isOut) {
				iv.setImageResource(voiceOut[3]);
			} else {
				iv.setImageResource(voiceIn[3]);
			}
			// A later click may already have stored a newer task; only clear the field, and mark
			// playback over, if it still points at this one.
			if(voiceAnimaTask==this)
			{
				voiceAnimaTask=null;
				setPlayOver(true);
			}
		}
		private int getSize(int duration)
		{
			return duration*5;//每200毫秒一帧
		}
	}
	
}
