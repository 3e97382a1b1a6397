package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's InitListener (engine start-up result). The stand-in starts no engine
 * and never calls it; RecognizerDialog reports the missing service instead.
 */
public interface InitListener {
	void onInit(int code);
}
