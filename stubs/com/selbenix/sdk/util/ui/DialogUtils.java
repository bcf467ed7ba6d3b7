// Stand-in for the cloud SDK's dialog helper (com.selbenix.sdk, not served by any registry):
// plain platform AlertDialogs that report through Did.
package com.selbenix.sdk.util.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.LinearLayout;

public class DialogUtils {

    /** Answers of a dialog; each caller overrides the ones it needs. */
    public static class Did {
        public void didConfirm(String value) {
        }

        public void didConfirm(String value, int position) {
        }

        public void didError(String value) {
        }

        public void didCancel() {
        }

        public void didScrolling(String value) {
        }
    }

    public static AlertDialog getNormalDialog(Context context, String title, String message, DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    public static AlertDialog getTipsDialog(Context context, String title, String message) {
        return getTipsDialog(context, title, message, null);
    }

    public static AlertDialog getTipsDialog(Context context, String title, String message, DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm).create();
    }

    public static AlertDialog getStringDialog(Context context, String title, String hint, String text, Did did, int maxLength) {
        return getStringDialog(context, title, hint, text, null, did, maxLength);
    }

    /** A one-line text input; digits, when given, limits the characters that can be typed. */
    public static AlertDialog getStringDialog(Context context, String title, String hint, String text, String digits, final Did did, int maxLength) {
        final EditText input = editText(context, hint, text, maxLength);
        if (digits != null) {
            input.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
        return new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        did.didConfirm(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    /** An empty numeric input, e.g. a new device password. */
    public static AlertDialog getEditDialog(Context context, String title, String hint, Did did, int maxLength) {
        return getStringDialog(context, title, hint, null, did, maxLength);
    }

    /** Asks for the device password: a match with pwd confirms, anything else is an error. */
    public static AlertDialog getCheckPwdDialog(Context context, String title, String hint, final String pwd, final Did did, int maxLength) {
        final EditText input = editText(context, hint, null, maxLength);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        if (value.equals(pwd)) {
                            did.didConfirm(value);
                        } else {
                            did.didError(value);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    /** A single-choice list: each change of choice is reported by didScrolling, OK by both didConfirm forms. */
    public static AlertDialog getStringPickerDialog(Context context, String title, final String[] items, int selected, final Did did) {
        final int[] choice = {Math.max(0, Math.min(selected, items.length - 1))};
        return new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(items, choice[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice[0] = which;
                        did.didScrolling(items[which]);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        did.didConfirm(items[choice[0]]);
                        did.didConfirm(items[choice[0]], choice[0]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        did.didCancel();
                    }
                }).create();
    }

    /** Server address and port; confirms "ip:port". */
    public static AlertDialog getIPAndPortStringDialog(Context context, String ip, String port, final Did did) {
        final EditText ipInput = editText(context, "IP", ip, 64);
        final EditText portInput = editText(context, "Port", port, 5);
        portInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ipInput);
        layout.addView(portInput);
        return new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ipInput.length() > 0 && portInput.length() > 0) {
                            did.didConfirm(ipInput.getText() + ":" + portInput.getText());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    public static void showDialog(Context context, Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public static void dismissDialog(Dialog... dialogs) {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static EditText editText(Context context, String hint, String text, int maxLength) {
        EditText input = new EditText(context);
        input.setSingleLine();
        input.setHint(hint);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (text != null) {
            input.setText(text);
        }
        return input;
    }
}
