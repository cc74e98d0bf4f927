/*
 * Collects free-text feedback and posts it, with app and device details, as a form to a feedback
 * server through OkHttp. The submit button posts to showOkDialog, which asks for confirmation;
 * confirming runs submit, which validates the text and enqueues the request. OkHttp's callbacks
 * report back through handler on the main looper, which shows either a success dialog that
 * finishes the screen or an error toast. Pressing back with text entered asks before discarding
 * it.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.tool.AppVersionUtil;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedbackActivity extends AppCompatActivity {
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * These values for msg.what are read only by handler. msg.obj carries the error text for
     * RESULT_ERROR.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_ERROR = 1;
    /**
     * Holds the most recently built dialog. Each builder call replaces it.
     */
    private AlertDialog alertDialog;

    /**
     * Handles any message the same way, whatever its content, by showing the submit confirmation.
     * Only the confirm button leads to submit.
     */
    private Handler showOkDialog = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            alertDialog = DialogUtil.okCancelDialogBuilder(FeedbackActivity.this, "", "确定要提交吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submit();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }
    };

    /**
     * Bound to the main looper so the OkHttp callback thread can trigger dialogs and toasts
     * through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_SUCCESS:
                    // A screen left before the answer came has no window for the dialog.
                    if (isFinishing() || isDestroyed()) {
                        break;
                    }
                    alertDialog = DialogUtil.singleButtonDialogBuilder(FeedbackActivity.this, "", "提交成功！您的意见将成为我们改进产品、提升服务的重要依据，感谢您对点明出行的关注与支持！", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissing the success dialog also closes the screen, since the
                            // feedback has been sent.
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.show();
                    break;
                case RESULT_ERROR:
                    // The text is either the fixed network error text or the server's "result"
                    // string.
                    ToastUtil.showToast(FeedbackActivity.this, (String) msg.obj);
                    break;
                default:
                    ToastUtil.showToast(FeedbackActivity.this, "未知错误!");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_feedback);
        ButterKnife.bind(this);
        setTitle("问题或建议反馈界面");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOkDialog.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only non-empty input asks for confirmation. Empty input leaves at once through the
        // default back handling.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            alertDialog = DialogUtil.okCancelDialogBuilder(FeedbackActivity.this, "", "您已输入内容，确定放弃吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Validation runs in order: empty text first, then length over 500, where String.length counts
     * UTF-16 units. For example, 501 characters shows a toast and nothing is sent.
     */
    private void submit() {
        //获得输入的文字
        String feedback = editText.getText().toString();
        if (TextUtils.isEmpty(feedback)) {
            ToastUtil.showToast(FeedbackActivity.this, "您还没有输入反馈内容！");
        } else if (feedback.length() > 500) {
            ToastUtil.showToast(FeedbackActivity.this, "内容最多500字");
        } else {
            //获取手机的Imei
            String imei = "";
            // Any exception or a null result leaves imei as an empty string, so the imei form
            // field is always sent.
            try {
                imei = AppVersionUtil.getImei(this);
            } catch (Exception e) { }
            if (imei == null) imei = "";
            FormBody.Builder builder = new FormBody.Builder();
            FormBody requestBody = builder
                    .add("feedback", feedback)
                    .add("pm", "com.dm.dmmapnavigation")
                    .add("name", getString(R.string.app_name))
                    .add("vc", "" + AppVersionUtil.getVersionCode())
                    .add("api", "" + Build.VERSION.SDK_INT)
                    .add("model", AppVersionUtil.getSystemModel())
                    .add("vendor", AppVersionUtil.getDeviceBrand())
                    .add("imei", imei)
                    .build();
            Request request = new Request.Builder()
                    .url("http://feedback.example/api/feedback.do")
                    .post(requestBody)
                    .build();
            //建立联系 创建OkHttpClient对象
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Call call = mOkHttpClient.newCall(request);
            //加入队列 发送请求
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Message msg = new Message();
                    msg.what = RESULT_ERROR;
                    msg.obj = "网络异常！请稍候再试!";
                    handler.sendMessage(msg);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        // The body is expected to be JSON with an integer "code". 200 means
                        // success; any other code shows the server's "result" text. A missing
                        // body, unparsable JSON, or absent code (fastjson getInteger returns null,
                        // and unboxing it throws) lands in the catch and shows the network error
                        // text.
                        String str = response.body().string();
                        JSONObject object = JSONObject.parseObject(str);
                        int code = object.getInteger("code");
                        if (code == 200) {
                            handler.sendEmptyMessage(RESULT_SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = RESULT_ERROR;
                            msg.obj = object.getString("result");
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = RESULT_ERROR;
                        msg.obj = "网络异常！请稍候再试!";
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }
}
