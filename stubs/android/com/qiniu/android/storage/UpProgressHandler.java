package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu upload SDK (its cloud can't be reached from here): hears an upload's
 * progress, from 0 to 1.
 */
public interface UpProgressHandler {

    void progress(String key, double percent);
}
