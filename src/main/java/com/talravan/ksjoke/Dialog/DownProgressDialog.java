/*
 * Downloads a group's packages one by one to the SD card on a low-priority thread, behind a
 * horizontal progress dialog. ShowDialog stores the group, count and direction, then starts run.
 * run walks package numbers upward from 1 or downward from count, skipping any whose file already
 * reads back non-null and fetching the rest from the server. Outcomes reach myHandler as message
 * codes and are handled on the thread that created this object; the handler closes the dialog and
 * shows a toast on failure.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.T;
import com.talravan.ksjoke.util.KeyDefine;
import com.talravan.ksjoke.util.DataType;

public class DownProgressDialog implements Runnable {
    private Activity m_context;
    private ProgressDialog mProgressDialog;
    private int count = 0;
    private int groupid = 0;
    private boolean order = true;
    private int mProgress;

    public void ShowDialog(Activity context, int groupid, int count, boolean order) {
        // Without an SD card nothing is shown or started beyond a toast.
        if (T.checkSDCard()) {
            this.count = count;
            this.order = order;
            this.groupid = groupid;
            m_context = context;
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle("下载全部内容");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(count);
            mProgressDialog.setButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel makes mProgress negative, which fails the loop's > 0 test. One more
                    // step gives -99 or -101, which still stops the loop, and the normal
                    // completion message follows.
                    mProgress = -100;
                }
            });
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
            mProgressDialog.setProgress(1);
            Thread thread = new Thread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } else {
            String message = "没有找存储卡，无法完成下载";
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void run() {
        try {
            if (order) {
                mProgress = 1;
            } else {
                mProgress = count;
            }
            // For example, count 3 fetches packages 1, 2, 3 in order, or 3, 2, 1 in reverse.
            while (mProgress <= count && mProgress > 0) {
                String szFileName = "A" + groupid + "_" + mProgress;
                String Buffer = SDFile.ReadSDFile(szFileName);
                if (Buffer == null) {
                    // With group 4 and package 2, the value field ends in |4|2|.
                    String param = "code=1&uid=0&key=" + KeyDefine.ItemData + "&value=" + DataType.Item + "|" + groupid + "|";
                    param += mProgress + "|";
                    String buffer = KCommand.GZipStreamToString(KHttpPost.doPost(NetConst.WebSide(), param), 0);
                    if ((buffer == null) || (buffer.length() <= 0)) {
                        Message msg = new Message();
                        msg.what = 101;
                        msg.arg1 = mProgress;
                        msg.arg2 = 0;
                        myHandler.sendMessage(msg);
                        // Returning here skips the completion message, so the 101 handler
                        // dismisses the dialog itself.
                        return;
                    } else {
                        if (mProgress != count) {
                            SDFile.WriteSDFile(buffer, szFileName);
                        } else {
                            // The package numbered count is saved with _ing appended, so the check
                            // above, which uses the plain name, does not find this copy.
                            SDFile.WriteSDFile(buffer, szFileName + "_ing");
                        }
                    }
                }
                if (order) {
                    mProgress++;
                } else {
                    mProgress--;
                }
                mProgressDialog.incrementProgressBy(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After this error message, execution continues to the completion message below.
            Message msg = new Message();
            msg.what = 103;
            msg.obj = e.getMessage();
            myHandler.sendMessage(msg);
        }
        Message msg = new Message();
        msg.what = 100;
        myHandler.sendMessage(msg);
    }

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                mProgressDialog.dismiss();
            } else if (msg.what == 101) {
                int status = 0;
                if (order) {
                    status = msg.arg1;
                } else {
                    // In reverse order the number is shown counted from the end. For example, with
                    // count 10 a failure at package 7 shows 4.
                    status = count - msg.arg1 + 1;
                }
                String message = "下载第" + status + "包失败";
                Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            } else if (msg.what == 103) {
                String message = "错误:" + (String) msg.obj;
                Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        }
    };
}
