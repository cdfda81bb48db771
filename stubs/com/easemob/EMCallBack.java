package com.easemob;

/**
 * A small replacement for the Easemob chat library's callback (the library is served by no
 * registry): told when a chat call (login, send) succeeds or fails. The in-memory replacement
 * calls it on the calling thread.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
