/*
 * A lazily created singleton that holds at most one OkDownload task and turns its callbacks into
 * MyDownloadListener calls. buildDownloadTask must come before start. It records the size the
 * caller expects, which the trial connection checks against the server's reported total. If they
 * differ too much, the task is cancelled. Byte progress is forwarded as it arrives, and the end of
 * the task reports either the saved file path or a failure.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

public class FileDownloadUtil {

    private static FileDownloadUtil tool;

    private DownloadTask task;

    /**
     * Expected size in bytes, set by buildDownloadTask and read only in connectTrialEnd.
     */
    private long fileSize;

    private MyDownloadListener myDownloadListener;

    private FileDownloadUtil() {}

    public static FileDownloadUtil getInstance() {
        if (null == tool) {
            tool = new FileDownloadUtil();
        }
        return tool;
    }

    public void setMyDownloadListener(MyDownloadListener myDownloadListener) {
        this.myDownloadListener = myDownloadListener;
    }

    /**
     * Replaces the held task. Progress callbacks come at most every 30 ms, and
     * setPassIfAlreadyCompleted(false) downloads a file already fetched again instead of reporting
     * it done at once. Returns this so start can be chained.
     */
    public FileDownloadUtil buildDownloadTask(String url, String dirPath, String fileName, long fileSize) {
        this.fileSize = fileSize;
        task = new DownloadTask.Builder(url, dirPath, fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();

        return this;
    }

    /**
     * Does nothing if no task was built or it was cancelled.
     */
    public void start() {
        if (null != task) {
            task.enqueue(listener);
        }
    }

    public void cancel() {
        if (null != task) {
            task.cancel();
            // Cleared so that start cannot enqueue the cancelled task again until a new one is
            // built.
            task = null;
        }
    }

    private DownloadListener listener = new DownloadListener() {
        @Override
        public void taskStart(@NonNull DownloadTask task) {
        }

        @Override
        public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
        }

        @Override
        public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            try {
                if (responseHeaderFields.containsKey("content-range")) {
                    List<String> range = responseHeaderFields.get("content-range");
                    if (null != range) {
                        for (String s : range) {
                            // The total is read after the last '/' of a header such as "bytes
                            // 0-0/1048576". A total of "*" makes the parse throw, and the catch
                            // below ignores it.
                            long size = Long.valueOf(s.substring(s.lastIndexOf('/') + 1));
                            // Tolerates a gap of up to 5 KB. Expecting 1,000,000 bytes, a total of
                            // 1,004,000 (gap 4000 ≤ 5120) gives onFindFile, while 1,010,000 (gap
                            // 10000) cancels the task and gives onDNSError.
                            if (Math.abs(fileSize - size) > 5 * 1024) {
                                task.cancel();
                                if (null != myDownloadListener) {
                                    myDownloadListener.onDNSError();
                                }
                            }
                            else {
                                if (null != myDownloadListener) {
                                    myDownloadListener.onFindFile(size);
                                }
                            }
                        }

                    }
                }
            }
            catch (Exception ignored) {}

        }

        @Override
        public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
        }

        @Override
        public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        }

        @Override
        public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        }

        @Override
        public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
            // increaseBytes is the amount added since the previous callback, not a running total,
            // so the listener must sum it.
            if (null != myDownloadListener) {
                myDownloadListener.progress(increaseBytes);
            }
        }

        @Override
        public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {

            // Logged before the listener check, so errors are recorded even when nobody is
            // listening.
            if (null != realCause) {
                DebugUtil.d(realCause.toString(), realCause);
            }

            if (null == myDownloadListener) {
                return;
            }

            try {
                // Only COMPLETED with a file present gives onComplete, and every other end cause
                // reports onFail.
                if (cause == EndCause.COMPLETED) {

                    if (null == task.getFile()) {
                        throw new Exception("文件不存在！");
                    }

                    myDownloadListener.onComplete(task.getFile().getAbsolutePath());
                }
                else {
                    myDownloadListener.onFail();
                }
            }
            catch (Exception e) {
                myDownloadListener.onFail();
            }
        }
    };

    public interface MyDownloadListener {
        void onComplete(String filePath);
        void progress(long progress);
        void onFail();
        void onFindFile(long size);
        void onDNSError();
    }
}
