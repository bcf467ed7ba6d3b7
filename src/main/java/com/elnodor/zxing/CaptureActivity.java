package com.elnodor.zxing;

import com.selbenix.BaseActivity;

/**
 * The add menu's scan entry. The menu is never shown while the title button opens Wi-Fi
 * configuration, so the screen stays as plain as its registration.
 */
public class CaptureActivity extends BaseActivity {
}
