/*
 * Shared store for video frames: producers add frames and record the stream's frame rate, and
 * consumers read and drop the element at index 0. getInstance lazily builds one shared instance
 * with double-checked locking on the volatile field, although the public constructor still allows
 * separate instances. clean, getLastH264Frame and removeLast lock on the queue object.
 */
package com.jalvivia.sdk.video;

import com.privotia.audio.FrameQueue;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.log.LogCodec;

/**
 * 用来存储视频流数据
 *
 */
public class VideoFrameCodec {
	private static volatile VideoFrameCodec instance;
	FrameQueue<VideoFrame> frames;
	// 视频帧率，动态获取
	private int rate;

	public VideoFrameCodec()
	{
		frames = new FrameQueue<VideoFrame>();
	}

	public static VideoFrameCodec getInstance()
	{
		if (instance == null) {
			synchronized (VideoFrameCodec.class) {
				if (instance == null) {
					instance = new VideoFrameCodec();
				}
			}
		}
		return instance;
	}

	public void add(VideoFrame frame)
	{
		// A null frame is still passed to the queue; only non-null frames update rate and are
		// logged.
		frames.add(frame);
		if (frame != null) {
			// rate holds the frame rate of the most recently added non-null frame and stays 0
			// until one arrives.
			rate = frame.getFrameRate();
			LogCodec.log("Adding video Frames:" + frame.getFrameNumber()
					+ " TimeStamp:" + frame.getFrameTimeStamp() + " 帧类型:" + frame.getFrameModel());
		}
	}

	public void clean()
	{
		synchronized (frames) {
			frames.clear();
		}
	}

	public VideoFrame getLastH264Frame()
	{
		synchronized (frames) {
			VideoFrame value = null;
			try {
				// Any exception from get is turned into a null result, the same as a stored null.
				value = frames.get(0);
			} catch (Exception e) {
				return null;
			}
			return value;
		}
	}

	public int getRate()
	{
		return rate;
	}

	public int getSize()
	{
		return frames.size();
	}

	public void removeLast()
	{
		synchronized (frames) {
			try {
				// If remove throws, the exception is swallowed and the queue is left as it was.
				frames.remove(0);
			} catch (Exception e) {
			}
		}
	}
}
