// Stands in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push): the activity a tapped
// system notice opens, which hands the notice in its intent to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    /**
     * A notice's intent carries "title" and "summary"; its other string extras are the extras map.
     * An intent without a "summary" is no notice and calls nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("summary") != null) {
            onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    MessageReceiver.extraMap(intent));
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
