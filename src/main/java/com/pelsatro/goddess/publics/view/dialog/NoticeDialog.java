/*
 * A dialog built by chaining. The constructor sets the layout, the init and button methods fill
 * its views and return the dialog, and showMed shows it at half the screen size. The layout must
 * contain each view id that a called method looks up.
 */
package com.pelsatro.goddess.publics.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import res.StyleIds;
import res.ViewIds;

/**
 * A notice with a cancel and a confirm button, on the given layout.
 */
public class NoticeDialog extends Dialog {

    public interface DialogListener {
        void onClick(View v, Dialog dialog);
    }

    public NoticeDialog(Context context, int layoutId) {
        super(context, StyleIds.dialog_style);
        setContentView(layoutId);
    }

    public NoticeDialog initViewTextExitApp(String account, String password, String expiry) {
        ((TextView) findViewById(ViewIds.tv_account)).setText(account);
        ((TextView) findViewById(ViewIds.tv_password)).setText(password);
        ((TextView) findViewById(ViewIds.tv_expiry)).setText(expiry);
        return this;
    }

    public NoticeDialog setNegativeButton(int text) {
        TextView button = findViewById(ViewIds.btn_cancel);
        button.setText(text);
        // The cancel button only dismisses the dialog.
        button.setOnClickListener(v -> dismiss());
        return this;
    }

    public NoticeDialog setPositiveButton(int text, DialogListener listener) {
        TextView button = findViewById(ViewIds.btn_confirm);
        button.setText(text);
        // The confirm click doesn't dismiss the dialog; the listener gets the dialog and decides.
        button.setOnClickListener(v -> listener.onClick(v, this));
        return this;
    }

    /** Shows the dialog at half the screen's width and height. */
    public void showMed() {
        show();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The size is set after show(), on the window's attributes, so a 1920×1080 screen gives a
        // 960×540 dialog.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels / 2;
        params.height = dm.heightPixels / 2;
        getWindow().setAttributes(params);
    }
}
