/*
 * Lets the user pick one of up to four camera mounting angles (90, 270, 0 or 180 degrees) and
 * sends the chosen angle to the device. onCreate reads the camera id and current angle from the
 * intent and gets the info manager for that id. initView then binds the views, and initData hides
 * buttons by device type, may remap the side angles, checks the matching button and only then
 * starts listening for changes. A checked change sends that button's angle through
 * xmSetInstallState, and the SDK callback posts a message so the handler shows a success or
 * failure toast.
 */
package com.calviza.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hichip.R;
import com.calviza.util.MyUtil;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.TitleView;
import com.elnodor.bean.HiDataValue;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

/**
 * 手动设置摄像机视角方向
 */
public class CameraViewActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Per-camera manager obtained in onCreate before any request; every install-state write goes
	 * through it.
	 */
	private IXmInfoManager mXmInfoManager;
	
	private int cameraId;
	private RadioButton rb_top,rb_bottom,cb_side_pos,cb_side_nag;
	private RadioGroup rg_view;
	private View v_top_line,v_bottom_line,v_side_pos_line,v_side_nag_line;
	/**
	 * Current angle in degrees, read from the "View" extra (0 when absent) and updated only on a
	 * successful write; setChecked compares it against the four angle fields.
	 */
	private int angle;
	/**
	 * Angle sent for each button. initData overwrites sidePos and sideNag for device type 2, so
	 * these are not constants.
	 */
	private int top=90;//上
	private int bottom=270;//下
	private int sidePos=0;//侧-顺
	private int sideNag=180;//侧-逆

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_view_pw);
		Intent intent = getIntent();
		if (intent!=null) {
			cameraId = intent.getIntExtra("uid", 0);
			angle = intent.getIntExtra("View", 0);
		}else {
			finish();
		}
		// cameraId falls back to 0 when the "uid" extra is missing.
		mXmInfoManager = XmSystem.getInstance().xmGetInfoManager(cameraId);
		initView();
		initData();
	}

	private void initView() {
		TitleView titleView = findViewById(R.id.title_top);
		titleView.setTitle(getString(R.string.pw_settings_view));
		titleView.setButton(0);
		titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
			
			@Override
			public void OnNavigationButtonClick(int which) {
				finish();
			}
		});
		
		rg_view = findViewById(R.id.rg_view);
		rb_top = findViewById(R.id.cb_top);
		rb_bottom = findViewById(R.id.cb_bottom);
		cb_side_pos = findViewById(R.id.cb_side_pos);
		cb_side_nag = findViewById(R.id.cb_side_nag);
		v_top_line = findViewById(R.id.v_top_line);
		v_bottom_line = findViewById(R.id.v_bottom_line);
		v_side_pos_line = findViewById(R.id.v_side_pos_line);
		v_side_nag_line = findViewById(R.id.v_side_nag_line);
		
	}
	
	private void initData() {
		// Must run before setChecked(), which compares angle against sidePos and sideNag as set
		// here.
		int cameraDevType = MyUtil.getCameraDevType(cameraId,HiDataValue.CameraList);
		// Types -1 and 1, and any unlisted value, keep all four buttons and the default angles.
		// Type 0 hides only the side-nag button; types 2 and 3 hide top and bottom.
		switch (cameraDevType) {
		case -1:
			break;
		case 0:
			cb_side_nag.setVisibility(View.GONE);
			v_side_nag_line.setVisibility(View.GONE);
			break;
		case 1:
			break;
		case 2:
			rb_top.setVisibility(View.GONE);
			rb_bottom.setVisibility(View.GONE);
			v_top_line.setVisibility(View.GONE);
			v_bottom_line.setVisibility(View.GONE);
			// Under type 2 the side buttons take the vertical angles: side-pos sends 270 and
			// side-nag sends 90, the same values as bottom and top.
			sidePos = 270;
			sideNag = 90;
			break;
		case 3:
			rb_top.setVisibility(View.GONE);
			rb_bottom.setVisibility(View.GONE);
			v_top_line.setVisibility(View.GONE);
			v_bottom_line.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		setChecked();
		// Registered after setChecked so that checking the initial button does not send a write to
		// the device.
		rg_view.setOnCheckedChangeListener(this);
	}
	
	/**
	 * An angle that matches none of the fields, such as 45, leaves every button unchecked, and
	 * nothing is sent.
	 */
	private void setChecked(){
		// The side buttons are set after top/bottom. If angles overlap (type 2), a checked side
		// button then replaces the hidden top/bottom one in the RadioGroup. Example: angle 90
		// checks rb_top, then cb_side_nag wins.
		rb_top.setChecked(angle==top);
		rb_bottom.setChecked(angle==bottom);
		cb_side_pos.setChecked(angle==sidePos);
		cb_side_nag.setChecked(angle==sideNag);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case sends that button's angle field as initData left it, so under type 2 the
		// side-nag button sends 90.
		switch (checkedId) {
		case R.id.cb_top://上
			xmSetInstallState(top);
			break;
		case R.id.cb_bottom://下
			xmSetInstallState(bottom);
			break;
		case R.id.cb_side_pos://侧顺
			xmSetInstallState(sidePos);
			break;
		case R.id.cb_side_nag://侧逆
			xmSetInstallState(sideNag);
			break;

		default:
			break;
		}
	}
	
	private void xmSetInstallState(final int ang){
		// The request is asynchronous; its result arrives later in onSuc or onErr.
		mXmInfoManager.xmSetInstallState(new OnXmSimpleListener() {
			
			@Override
			public void onSuc() {
				LogUtils.i("PW_SDK", "SettingsActivity SetInstallState Success");
				// Results go through the handler, so the toast is shown from the handler's thread
				// whatever thread the SDK calls back on.
				Message.obtain(handler, Handler_key.SET_SUCC.ordinal()).sendToTarget();
				// angle changes only when the device accepts the value. The error path leaves it
				// and the checked button as they are.
				angle = ang;
			}
			
			@Override
			public void onErr(XmErrInfo info) {
				LogUtils.w("PW_SDK", "SettingsActivity SetInstallState Error = " + info);
				// The error is turned into a string here and shown in brackets after the failure
				// text.
				Message.obtain(handler, Handler_key.SET_FAIL.ordinal(),info.toString()).sendToTarget();				
			}
		},new XmInstallState(ang));
	}
	
	/**
	 * Each constant's ordinal is used as Message.what and mapped back with values() in
	 * handleMessage.
	 */
	private enum Handler_key{
		SET_SUCC,
		SET_FAIL
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// A what value outside the enum's ordinals would throw ArrayIndexOutOfBoundsException,
			// so only Handler_key ordinals may be posted to this handler.
			Handler_key key = Handler_key.values()[msg.what];
			switch (key) {
			case SET_SUCC:
				ToastUtils.showShort(CameraViewActivity.this, getString(R.string.kr_device_set_success));
				break;
			case SET_FAIL:
				ToastUtils.showShort(CameraViewActivity.this, getString(R.string.kr_device_set_failed)+"("+msg.obj+")");
				break;
			}
		};
	};

}
