/*
 * Dismisses the host's progressDialog on every message it receives; the message's what and data
 * are never read.
 */
package com.welsalio;

import android.os.Handler;
import android.os.Message;

final class DismissDialogHandler extends Handler {

    // 참조 Activity
    final BaseActivity host;


    /**
     * 생성자
     */
    DismissDialogHandler(final BaseActivity host) {

        // The no-argument super constructor binds this handler to the Looper of the thread that
        // creates it.
        super();

        this.host = host;
    }


    @Override
    public final void handleMessage(final Message msg) {

        // 메시지 수신시 프로그레스 다이얼로그 닫기
        this.host.progressDialog.dismiss();
    }
}
