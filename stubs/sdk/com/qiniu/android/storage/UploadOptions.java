// Stand-in for Qiniu's UploadOptions (com.qiniu.android.storage.UploadOptions): the app passes none.
package com.qiniu.android.storage;

/**
 * Empty here; Qiniu's carries params and callbacks.
 */
public class UploadOptions {
}
