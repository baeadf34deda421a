/*
 * Stand-in for material-dialogs' MaterialDialog (com.afollestad.material-dialogs:core 0.9.x), which
 * needs the old com.android.support libraries that no registry here serves. It holds only the
 * members that the app calls and hands on to android.app.AlertDialog, so the buttons really show
 * and call back.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builder settings go to an android.app.AlertDialog.Builder, and each button's click reaches the
 * matching registered callback through onButton; unlike the library's MaterialDialog, which is a
 * Dialog, this class is not, so the object that show() returns cannot dismiss or reshow the
 * window.
 */
public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final AlertDialog.Builder mBuilder;
        private final MaterialDialog mDialog = new MaterialDialog();

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder title(int titleRes) {
            mBuilder.setTitle(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            mBuilder.setMessage(contentRes);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder positiveText(int textRes) {
            mBuilder.setPositiveButton(textRes, (d, w) -> mDialog.onButton(DialogAction.POSITIVE));
            return this;
        }

        public Builder negativeText(int textRes) {
            mBuilder.setNegativeButton(textRes, (d, w) -> mDialog.onButton(DialogAction.NEGATIVE));
            return this;
        }

        public Builder neutralText(int textRes) {
            mBuilder.setNeutralButton(textRes, (d, w) -> mDialog.onButton(DialogAction.NEUTRAL));
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mDialog.mPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            mDialog.mNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            mDialog.mNeutral = callback;
            return this;
        }

        public MaterialDialog show() {
            mBuilder.show();
            return mDialog;
        }
    }

    private SingleButtonCallback mPositive;
    private SingleButtonCallback mNegative;
    private SingleButtonCallback mNeutral;

    private void onButton(DialogAction which) {
        SingleButtonCallback callback = which == DialogAction.POSITIVE ? mPositive
                : which == DialogAction.NEGATIVE ? mNegative : mNeutral;
        if (callback != null) {
            callback.onClick(this, which);
        }
    }
}
