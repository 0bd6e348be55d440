/*
 * Preference that confirms a full reset and carries it out. showDialog displays a CommonDialog
 * with the reset message and OK and Cancel texts, giving the same listener to both buttons.
 * onDialogClosed runs when the preference's own built-in dialog closes: it clears the SQLite
 * database and the provider data, records a statistics event, and tells ExLightManager to refresh
 * its state and end the cooler demo. CommonDialog is a reusable DialogFragment built from string
 * resource ids.
 */
package com.mivarex.bslightapp.settings.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.BsLightStatistics;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.BsLightSQLiteOpenHelper;
import com.mivarex.exlight.ExLightManager;

import java.util.HashMap;
import java.util.Map;

import miui.app.AlertDialog;

public class BsLightDialogPreference extends DialogPreference {
    private Context mContext;
    /**
     * Holds the last dialog shown; each showDialog call replaces it.
     */
    private CommonDialog mCommonDialog;

    public BsLightDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    /**
     * The caller's listener receives clicks from both buttons and must tell them apart by the
     * which argument.
     */
    public void showDialog(FragmentManager fragmentManager, DialogInterface.OnClickListener listener) {
         mCommonDialog = new CommonDialog(R.string.bslightapp_reset_all_dialog_text,
                R.string.bslightapp_common_dialog_ok, R.string.bslightapp_common_dialog_cancel, listener, listener);
        mCommonDialog.show(fragmentManager, "commonDialog");
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Nothing happens unless the positive button closed the dialog.
        if (positiveResult) {
            // Local data is cleared first, the database and then the provider data, before
            // anything is reported.
            BsLightSQLiteOpenHelper.instance().database().reset();
            new BsLightProviderHelper().reset();
            BsLightStatistics.instance().pushTypeEvent(getContext(), 4);
            // Two separate events follow, in this order: refresh_state, then
            // back_demo_cooler_ended.
            Map<String, String> map = new HashMap<>();
            map.put("name", "refresh_state");
            ExLightManager.notifyEvent(map);
            HashMap hashMap1 = new HashMap();
            hashMap1.put("name", "back_demo_cooler_ended");
            ExLightManager.notifyEvent(hashMap1);
        }
    }

    /**
     * Takes its message and button texts as string resource ids, plus one click listener for each
     * button. Recreated by the system (rotation, process restore), it keeps the texts; the
     * listeners are gone, so either button just closes it.
     */
    @SuppressLint("ValidFragment")
    public static class CommonDialog extends DialogFragment {
        private int messageResId;
        private int okBtnResId;
        private int cancelBtnResId;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * Used when the system recreates the fragment; the fields are then filled from the saved
         * bundle in onCreate.
         */
        public CommonDialog() {
        }

        public CommonDialog(int message, int okBtn, int cancelBtn,
                            DialogInterface.OnClickListener positive,
                            DialogInterface.OnClickListener negative) {
            messageResId = message;
            okBtnResId = okBtn;
            cancelBtnResId = cancelBtn;
            positiveListener = positive;
            negativeListener = negative;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Saved values override the constructor's; on first creation there is no bundle and
            // the constructor values stand.
            if (savedInstanceState != null) {
                messageResId = savedInstanceState.getInt("messageResId");
                okBtnResId = savedInstanceState.getInt("okBtnResId");
                cancelBtnResId = savedInstanceState.getInt("cancelBtnResId");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("messageResId", messageResId);
            outState.putInt("okBtnResId", okBtnResId);
            outState.putInt("cancelBtnResId", cancelBtnResId);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // 使用Builder类来创建AlertDialog
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity());
            // 设置AlertDialog要显示的内容
            builder.setMessage(messageResId);
            // 设置肯定按钮的显示文字，以及设置监听器
            builder.setPositiveButton(okBtnResId, positiveListener);
            // 设置否定按钮的显示文字，以及设置监听器
            builder.setNegativeButton(cancelBtnResId, negativeListener);
            // 创建AlertDialog，并将它返回
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Stretches the dialog window to full width and lets its height follow the content.
            Window dialogWindow = getDialog().getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 获取对话框当前的参数值
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(p);

        }
    }
}
