/*
 * Shows the logged-in user's profile and lets them change the nickname, sex, signature and head
 * portrait. onCreate takes the PeopleInfoVO from the app's user info and fills the labels from it.
 * onClick sends each tap to its edit path. Nickname and sex are edited in dialogs: the label
 * changes at once, and the change is pushed with netService.editInfo on the loading-task executor.
 * Portrait and signature edits start other activities, and onActivityResult applies what they
 * return. Every edit path reads and writes the shared peopleinfo field and does nothing while it
 * is null.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.user.PeopleInfoVO;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.StringUtil;
import hk.taldazo.vanke.view.NicknameEditeDialog;
import hk.taldazo.vanke.view.SelectSexDialog;

import java.util.ArrayList;

public class PersonalUpdateActivity extends BaseActivity implements View.OnClickListener{
	TextView tv_nick_name,tv_signature,tv_sex,tv_name,tv_account,tv_telnumber,tv_classes,tv_house_number,tv_forum_status;
	ImageView mg_head_portrait;
	View rl_select_img;
	View ly_head_portrait;
	/**
	 * Stays null when user info is missing; every click handler checks it before opening an
	 * editor.
	 */
	PeopleInfoVO peopleinfo=null;
	/**
	 * Request codes that onActivityResult uses to tell a signature result from a portrait result;
	 * camera and album picks share SELECT_HEAD_PORTRAIT.
	 */
	public static final int EDITE_SIGNATURE=1;
	private final int SELECT_HEAD_PORTRAIT=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_update);
		// When checkLogin fails, no view is looked up and no listener is set.
		if(app.checkLogin(this)){
			if(app.getUserInfo()!=null){
				peopleinfo=app.getUserInfo().getPeopleInfo();
			}	
			findViewById(R.id.back_but).setOnClickListener(this);		
			mg_head_portrait=(ImageView)findViewById(R.id.img_head_portrait);
			tv_nick_name=(TextView)findViewById(R.id.tv_nick_name);
			tv_sex=(TextView)findViewById(R.id.tv_sex);
			tv_signature=(TextView)findViewById(R.id.tv_signature);
			tv_name=(TextView)findViewById(R.id.tv_name);
			tv_account=(TextView)findViewById(R.id.tv_account);
			tv_telnumber=(TextView)findViewById(R.id.tv_telnumber);
			tv_classes=(TextView)findViewById(R.id.tv_classes);
			tv_house_number=(TextView)findViewById(R.id.tv_house_number);
			tv_forum_status=(TextView)findViewById(R.id.tv_forum_status);
			rl_select_img=findViewById(R.id.rl_select_img);
			ly_head_portrait=findViewById(R.id.ly_head_portrait);
			findViewById(R.id.btn_personal_camera).setOnClickListener(this);
			findViewById(R.id.btn_personal_photo).setOnClickListener(this);
			findViewById(R.id.ll_nick_name).setOnClickListener(this);
			findViewById(R.id.ll_sex).setOnClickListener(this);
			findViewById(R.id.ll_signature).setOnClickListener(this);
			mg_head_portrait.setOnClickListener(this);
			ly_head_portrait.setOnClickListener(this);
			rl_select_img.setOnClickListener(this);
			if(peopleinfo!=null){
				// The icon is loaded only when it is not null, not the literal text "null" and not
				// empty; otherwise the view keeps its layout image.
				if(peopleinfo.getIcon()!=null&&!peopleinfo.getIcon().equals("null")&&!peopleinfo.getIcon().equals("")){
					ImageLoaderUtils.displayImage(peopleinfo.getIcon(), mg_head_portrait,R.drawable.user_contact_icon);
				}
				tv_nick_name.setText(peopleinfo.getNick_name());
				// Sex 0 shows 男生 and 1 shows 女生; any other value leaves the label untouched.
				if(peopleinfo.getSex()==0||peopleinfo.getSex()==1){
					tv_sex.setText(peopleinfo.getSex()==0?"男生":"女生");
				}
				tv_signature.setText(peopleinfo.getSignature());
				tv_name.setText(peopleinfo.getName());
				// The account comes from the system preferences, not from peopleinfo, with "" as
				// the default.
				tv_account.setText(app.systemSP.getAccount(""));
				tv_telnumber.setText(peopleinfo.getTelnumber());
				tv_classes.setText(peopleinfo.getClasses());
				// The address falls back to 校外. The house number is appended with no separator and
				// only when there is a building, so building "A栋" and house "301" give "A栋301".
				String address="校外";
				if(peopleinfo.getBuilding()!=null&&!peopleinfo.getBuilding().equals("null")&&!peopleinfo.getBuilding().equals("")){
					address=peopleinfo.getBuilding();
					if(peopleinfo.getHouse_number()!=null&&!peopleinfo.getHouse_number().equals("null")&&!peopleinfo.getHouse_number().equals("")){
						address+=peopleinfo.getHouse_number();
					}					
				}
				tv_house_number.setText(address);
				// Only status 0 counts as 正常; any other value shows 禁言 in red.
				if(peopleinfo.getStatus()!=0){
					tv_forum_status.setTextColor(Color.RED);
				}
				tv_forum_status. setText(peopleinfo.getStatus()==0 ?"正常":"禁言");
			}else{
				app.showToastMsg("获取个人信息失败!");
			}
		}
	}
	/**
	 * 处理返回键：选择图片面板可见时先将其隐藏
	 */
	@Override
	public void onBackPressed() {
		if (rl_select_img.getVisibility() == View.VISIBLE) {
			rl_select_img.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.back_but){
			// Going through onBackPressed means an open picture picker is closed first instead of
			// leaving the screen.
			onBackPressed();
		}else if(id==R.id.rl_select_img){
			rl_select_img.setVisibility(View.GONE);
		}else if(id==R.id.ly_head_portrait){
			if(peopleinfo!=null){
				rl_select_img.setVisibility(View.VISIBLE);
			}		
		}else if(id==R.id.btn_personal_photo){
			// The picker overlay is hidden before launching, so it is not still showing when the
			// result comes back.
			rl_select_img.setVisibility(View.GONE);
			if(peopleinfo!=null){
				Intent inPhoto = new Intent(this, SelectPicActivity.class);
				inPhoto.putExtra("type", "photo"); // 启动相册
				// Both launches use the same extras and request code and differ only in "type".
				inPhoto.putExtra("SET_PORTRAIT", "SET_PORTRAIT"); // 设置头像
		    	startActivityForResult(inPhoto, SELECT_HEAD_PORTRAIT);
			}		
		}else if(id==R.id.btn_personal_camera){
			rl_select_img.setVisibility(View.GONE);
			if(peopleinfo!=null){
				Intent inCamera = new Intent(this, SelectPicActivity.class);
				inCamera.putExtra("type", "camera"); // 启动照相
				inCamera.putExtra("SET_PORTRAIT", "SET_PORTRAIT"); // 设置头像
		    	startActivityForResult(inCamera, SELECT_HEAD_PORTRAIT);
			}
			
		}else if(id==R.id.ll_nick_name){
			if(peopleinfo!=null){
				NicknameEditeDialog nick_name=new NicknameEditeDialog(PersonalUpdateActivity.this,"修改昵称", peopleinfo.getNick_name(),
						"取消","保存", new NicknameEditeDialog.ConfirmListen() {							
							@Override
							public void confirm(final String contentStr) {
								// An invalid nickname only shows a toast. A valid one updates the
								// label on the UI thread, then sets the model field and calls the
								// server on the executor.
								if(!StringUtil.isNickname(contentStr)){
									app.showToastMsg(R.string.msg_nickname_err);
								}else{
									tv_nick_name.setText(contentStr);
									app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
										@Override
										public void run() {
											peopleinfo.setNick_name(contentStr);
											// editInfo always sends nickname, sex and signature
											// together, so each edit resends the current values of
											// the other two.
											netService.editInfo(app.systemSP.getAccount(""), peopleinfo.getNick_name(), peopleinfo.getSex(), peopleinfo.getSignature());
										}
									});
								}
							}
				});
				nick_name.show();
			}						
		}else if(id==R.id.ll_sex){
			if(peopleinfo!=null){
				SelectSexDialog selectSexDialog=new SelectSexDialog(PersonalUpdateActivity.this, new SelectSexDialog.SelectListen() {				
					@Override
					public void selected(final String sexStr) {
						tv_sex.setText(sexStr);
						app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
							@Override
							public void run() {
								// Mapped back from the dialog text: "男生" becomes 0 and any other
								// text becomes 1.
								peopleinfo.setSex(sexStr.equals("男生")?0:1);
								netService.editInfo(app.systemSP.getAccount(""), peopleinfo.getNick_name(), peopleinfo.getSex(), peopleinfo.getSignature());
							}
						});
					}
				});
				selectSexDialog.show();
			}						
		}else if(id==R.id.ll_signature){
			if(peopleinfo!=null){
				Intent intent=new Intent(PersonalUpdateActivity.this, SetSignatureActivity.class);
				intent.putExtra("signature", peopleinfo.getSignature());
				startActivityForResult(intent, EDITE_SIGNATURE);
			}
						
		}else if(id==R.id.img_head_portrait){
			// The preview opens only when both icon URLs exist. It gets one-entry thumbnail and
			// original lists, opened at position 0.
			if(peopleinfo!=null&&peopleinfo.getLarge_icon()!=null&&peopleinfo.getIcon()!=null){
				ArrayList<String> file_url = new ArrayList<String>();
				file_url.add(peopleinfo.getIcon());
				ArrayList<String> originalfile_url = new ArrayList<String>();
				originalfile_url.add(peopleinfo.getLarge_icon());
		    	Intent intent = new Intent(getApplicationContext(), ImageSelectActivity.class);
		    	intent.putExtra("position", 0); // 默认定位到第一张
		    	intent.putStringArrayListExtra("file_url", file_url); // 缩略图路径
		    	intent.putStringArrayListExtra("originalfile_url", originalfile_url); // 原图路径
		    	startActivity(intent);
			}
			
		}
	}
	/**
	 * 选择头像或编辑签名返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == SELECT_HEAD_PORTRAIT) {
			if(peopleinfo==null)return;
			// A missing or empty PORTRAIT_FILE_PATH leaves the portrait and the model as they
			// were.
			final String portrait_file_path = data.getStringExtra("PORTRAIT_FILE_PATH");
			if(portrait_file_path!=null&&!portrait_file_path.equals("")){
				// The new portrait is shown from the local file before the upload task runs.
				ImageLoaderUtils.displayImage(portrait_file_path, mg_head_portrait,R.drawable.user_contact_icon);
				app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
					@Override
					public void run() {
						// The stored icon and large icon become the local file path that was just uploaded.
						peopleinfo.setIcon(portrait_file_path);
						peopleinfo.setLarge_icon(portrait_file_path);
						netService.uploadIcon(app.systemSP.getAccount(""), portrait_file_path, null);
					}
				});	
			}
		}else if(resultCode==RESULT_OK&&requestCode==EDITE_SIGNATURE){
			String content=data.getStringExtra("content");
			// The label and peopleinfo's signature both take the saved text.
			peopleinfo.setSignature(content);
			tv_signature.setText(content);
		}
		// super is called for every result, including cancelled and unknown ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
