/*
 * Speaks each message through SpeakerManager at WARNING level. When NO_TOAST is false, it also
 * shows a short Toast, cancelling the previous one so toasts do not queue up.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.content.Context;
import android.widget.Toast;

import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.tts.TtsLevel;

public class ToastUtil {

    private static Toast curToast;

    /**
     * Toast显示开关
     */
    public static boolean NO_TOAST = true;

    /**
     * 语音播报内容，并在开关允许时显示Toast
     */
    public static void showToast(Context context, String content) {
        SpeakerManager.getInstance().speak(TtsLevel.WARNING, content);

        // NO_TOAST starts as true, so by default messages are only spoken.
        if (NO_TOAST){
            return;
        }

        // Speech was already requested above, so a Toast that throws does not stop the message
        // from being spoken.
        try {
            if (null != curToast) {
                curToast.cancel();
            }

            curToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            curToast.show();
        }
        catch (Exception ignored){}
    }

}
