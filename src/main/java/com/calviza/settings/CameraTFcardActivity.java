/*
 * Shows the total and free space of the camera's TF card, fetched once from the info manager for
 * the "uid" extra. Only the first card in the reply is shown. An empty list gives a no-memory-card
 * toast and leaves both fields as laid out. Errors are only logged.
 */
package com.calviza.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.TitleView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.OnXmListener;

import java.util.List;

/**
 * The size and free space of the camera's TF card.
 */
public class CameraTFcardActivity extends BaseActivity {
    private TextView tv_tf_total, tv_tf_free;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_tfcard_pw);
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getString(R.string.pw_settings_tfcard));
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                finish();
            }
        });
        tv_tf_total = findViewById(R.id.tv_tf_total);
        tv_tf_free = findViewById(R.id.tv_tf_free);
        XmSystem.getInstance().xmGetInfoManager(getIntent().getIntExtra("uid", 0)).xmGetTFCard(new OnXmListener<List<XmTFCard>>() {
            @Override
            public void onSuc(final List<XmTFCard> xmTFCards) {
                // Posted to the UI thread because the views may only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked before get(0), which would throw on an empty list.
                        if (xmTFCards.isEmpty()) {
                            ToastUtils.showShort(CameraTFcardActivity.this, getString(R.string.n65_no_memory_card));
                            return;
                        }
                        // The values go into the format strings as the camera reports them, in MB.
                        tv_tf_total.setText(getString(R.string.pw_settings_tf_total, xmTFCards.get(0).getTotalMb()));
                        tv_tf_free.setText(getString(R.string.pw_settings_tf_free, xmTFCards.get(0).getFreeMb()));
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "CameraTFcardActivity GetTFCard Error = " + xmErrInfo);
            }
        });
    }
}
