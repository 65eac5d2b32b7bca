/*
 * Runs messages on the main thread, whichever thread builds the handler, and passes each one to
 * the IHandler only while something else still holds that IHandler strongly. Once it has been
 * collected, messages are dropped silently.
 */
package com.dorrovik.craft;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler on the main looper that holds its IHandler weakly and hands each message to it while
 * it lives.
 */
public class WeakHandler extends Handler {

	public interface IHandler {
		void handleMsg(Message msg);
	}

	private final WeakReference<IHandler> mHandler;

	public WeakHandler(IHandler handler) {
		super(Looper.getMainLooper());
		mHandler = new WeakReference<IHandler>(handler);
	}

	@Override
	public void handleMessage(Message msg) {
		// The referent is read once into a local so it cannot be cleared between the null check
		// and the call.
		IHandler handler = mHandler.get();
		if (handler != null) {
			handler.handleMsg(msg);
		}
	}
}
