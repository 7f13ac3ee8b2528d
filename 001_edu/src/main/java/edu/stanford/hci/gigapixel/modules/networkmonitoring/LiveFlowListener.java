/*
 * Callback that LiveFlowClient invokes on its reading thread for each parsed flow line.
 */
package edu.stanford.hci.gigapixel.modules.networkmonitoring;

public interface LiveFlowListener {
	public void liveFlowEvent(LiveFlowEvent lfe);
}
