/*
 * Stand-in for the material-dialogs library (no served version has this Builder API): a small
 * working dialog over android.app.AlertDialog with only the members this app calls.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A plain wrapper holding an AlertDialog, unlike the library's MaterialDialog, which is itself a
 * Dialog subclass.
 */
public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    final AlertDialog dialog;

    MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private Integer positiveColor;
        private SingleButtonCallback onPositive;
        private MaterialDialog result;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder cancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder title(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder content(CharSequence content) {
            builder.setMessage(content);
            return this;
        }

        public Builder positiveText(CharSequence text) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (onPositive != null) {
                        onPositive.onClick(result, DialogAction.POSITIVE);
                    }
                }
            });
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public MaterialDialog show() {
            result = new MaterialDialog(builder.show());
            if (positiveColor != null) {
                result.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
            }
            return result;
        }
    }
}
