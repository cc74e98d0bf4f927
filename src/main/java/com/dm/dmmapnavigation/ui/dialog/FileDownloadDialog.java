package com.dm.dmmapnavigation.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import butterknife.BindView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.tool.AppVersionUtil;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;

public class FileDownloadDialog extends AlertDialog {

    @BindView(R.id.update_content)
    TextView textView;
    @BindView(R.id.number_progress_bar)
    NumberProgressBar numberProgressBar;

    private AppVersionUtil versionUtil;

    /**
     * versionUtil is stored as given.
     */
    public FileDownloadDialog(@NonNull Context context, AppVersionUtil versionUtil) {
        super(context);
        this.versionUtil = versionUtil;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 加载布局文件
        setView(getLayoutInflater().inflate(R.layout.dialog_update, null));
        // The positive button only logs; AlertDialog dismisses the dialog after a button listener
        // runs. The layout and the button are set before the base onCreate builds the alert views.
        setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugUtil.d("FileDownloadDialog");
            }
        });
        super.onCreate(savedInstanceState);
    }
}
