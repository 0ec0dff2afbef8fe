package com.qiniu.android.storage;

import android.os.CancellationSignal;

import java.util.Map;

/**
 * Stand-in for the Qiniu upload SDK (its cloud can't be reached from here): the options of one
 * upload. The stand-in uses the progress handler and the cancellation signal.
 */
public class UploadOptions {

    final Map<String, String> mParams;
    final String mMimeType;
    final boolean mCheckCrc;
    final UpProgressHandler mProgressHandler;
    final CancellationSignal mCancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, CancellationSignal cancellationSignal) {
        mParams = params;
        mMimeType = mimeType;
        mCheckCrc = checkCrc;
        mProgressHandler = progressHandler;
        mCancellationSignal = cancellationSignal;
    }
}
