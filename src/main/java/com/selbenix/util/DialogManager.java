package com.selbenix.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hichip.R;
import com.selbenix.sdk.entity.WD3CallPhone;
import com.selbenix.sdk.util.ui.DialogUtils;

/**
 * Dialogs shared by the alarm device screens.
 */
public class DialogManager {

	/**
	 * Edits one alarm number and how it is told: call, text message or both. OK hands
	 * "number_mode" to didConfirm (mode 1 call, 2 text, 3 both, 0 neither); for an existing
	 * number (phone not null) Delete calls didError. A new number starts with call checked.
	 */
	public static Dialog genAlarmNumDialog(Context context, String title, final WD3CallPhone phone,
			final DialogUtils.Did did) {
		View view = View.inflate(context, R.layout.dialog_alarm_num, null);
		final EditText et_num = (EditText) view.findViewById(R.id.et_alarm_num);
		final CheckBox cb_call = (CheckBox) view.findViewById(R.id.cb_alarm_call);
		final CheckBox cb_sms = (CheckBox) view.findViewById(R.id.cb_alarm_sms);
		int mode = phone == null ? 1 : phone.getIsCall();
		if (phone != null) {
			et_num.setText(phone.getPhone());
		}
		cb_call.setChecked((mode & 1) != 0);
		cb_sms.setChecked((mode & 2) != 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int mode = (cb_call.isChecked() ? 1 : 0) | (cb_sms.isChecked() ? 2 : 0);
						did.didConfirm(et_num.getText().toString().trim() + "_" + mode);
					}
				});
		if (phone != null) {
			builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					did.didError(phone.getPhone());
				}
			});
		}
		return builder.create();
	}
}
