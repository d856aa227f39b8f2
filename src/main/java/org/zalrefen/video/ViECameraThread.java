package org.zalrefen.video;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Exchanger;

/**
 * The camera's own looper thread. Once its looper is ready it hands a Handler for it back through
 * the exchanger given at construction, then loops until the looper quits.
 */
public class ViECameraThread extends Thread {
	private final Exchanger<Handler> mHandlerExchanger;

	public ViECameraThread(Exchanger<Handler> handlerExchanger) {
		super("ViECameraThread");
		mHandlerExchanger = handlerExchanger;
	}

	@Override
	public void run() {
		Looper.prepare();
		exchange(mHandlerExchanger, new Handler());
		Looper.loop();
	}

	/**
	 * Exchanger.exchange without the checked exception. A null exchanger means nobody waits:
	 * the value comes straight back.
	 */
	public static <T> T exchange(Exchanger<T> exchanger, T value) {
		if (exchanger == null)
			return value;
		try {
			return exchanger.exchange(value);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
