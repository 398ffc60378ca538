/*
 * Plain holder for one stream's counters. Nothing here computes or resets them; the filter that
 * owns it sets each field.
 */
package com.p2p;

/** Per-second flow figures AVFrameFilter keeps while a data filter is attached. */
public class StreamStats {
	/**
	 * A long, so it can hold a clock value at which the current window began.
	 */
	private long startTime;
	private int flow;
	private int minFlow;
	private int maxFlow;
	private int frameRate;
	private int lostFrames;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getFlow() {
		return flow;
	}

	public void setFlow(int flow) {
		this.flow = flow;
	}

	public int getMinFlow() {
		return minFlow;
	}

	public void setMinFlow(int minFlow) {
		this.minFlow = minFlow;
	}

	public int getMaxFlow() {
		return maxFlow;
	}

	public void setMaxFlow(int maxFlow) {
		this.maxFlow = maxFlow;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public int getLostFrames() {
		return lostFrames;
	}

	public void setLostFrames(int lostFrames) {
		this.lostFrames = lostFrames;
	}
}
