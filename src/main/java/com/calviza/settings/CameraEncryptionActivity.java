/*
 * Lets the user pick the camera's encryption level with two radio buttons and writes the choice to
 * the camera through the info manager for the "uid" extra. The starting level comes from the
 * Encryption extra. After each reply, encryption holds the level the camera reported as set, and
 * showLevel redraws both buttons from it. A tap from anyone but the owner, or a failed set, puts
 * the buttons back to that level.
 */
package com.calviza.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.TitleView;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

/**
 * The camera's encryption level: original (0, shown for 0 and 1) or custom (2). Only the owner
 * changes it.
 */
public class CameraEncryptionActivity extends BaseActivity implements View.OnClickListener {
    private IXmInfoManager mXmInfoManager;
    private int encryption;
    private String owner;
    private RadioButton rb_encrypt_origin, rb_encrypt_custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_encryption_pw);
        mXmInfoManager = XmSystem.getInstance().xmGetInfoManager(getIntent().getIntExtra("uid", 0));
        encryption = getIntent().getIntExtra("Encryption", 0);
        owner = getIntent().getStringExtra("owner");
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getString(R.string.pw_settings_encrypt));
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                finish();
            }
        });
        rb_encrypt_origin = findViewById(R.id.rb_encrypt_origin);
        rb_encrypt_custom = findViewById(R.id.rb_encrypt_custom);
        rb_encrypt_origin.setOnClickListener(this);
        rb_encrypt_custom.setOnClickListener(this);
        showLevel();
    }

    private void showLevel() {
        // Levels 0 and 1 both show as original, and 2 and above as custom; an extra of 1 checks
        // the origin button.
        rb_encrypt_origin.setChecked(encryption < 2);
        rb_encrypt_custom.setChecked(encryption >= 2);
    }

    @Override
    public void onClick(View v) {
        // Any button other than custom maps to level 0, so choosing original on a camera at level
        // 1 sends 0.
        final int level = v.getId() == R.id.rb_encrypt_custom ? 2 : 0;
        // Compares the logged-in account's user name with the owner extra; a null owner never
        // matches.
        if (!XmSystem.getInstance().xmGetCurAccount().getmUsername().equals(owner)) {
            ToastUtils.showShort(this, getString(R.string.pw_tips_no_permission));
            // The tap has already checked the tapped button, so the refusal path redraws from
            // encryption to undo it.
            showLevel();
            return;
        }
        mXmInfoManager.xmSetEncryption(new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                showResult(R.string.kr_device_set_success, level);
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "CameraEncryptionActivity SetEncryption Error = " + xmErrInfo);
                // Passing the unchanged encryption reverts the buttons to the level the camera
                // still holds.
                showResult(R.string.kr_device_set_failed, encryption);
            }
        }, new XmEncryption(level));
    }

    private void showResult(final int textId, final int level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field and the views change only on the UI thread, whichever thread the SDK
                // replies on.
                encryption = level;
                showLevel();
                ToastUtils.showShort(CameraEncryptionActivity.this, getString(textId));
            }
        });
    }
}
