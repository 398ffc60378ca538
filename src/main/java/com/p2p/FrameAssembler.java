/*
 * Joins the packets of a frame into a 1 MiB scratch buffer and counts arrivals, so packet numbers
 * must run 1, 2, 3 in order; it returns a copy of the frame when the last packet arrives.
 */
package com.p2p;

public class FrameAssembler {
	private int lastChannel;
	private int expectedPacks;
	private int receivedPacks;
	private int writeOffset;
	private byte[] buffer = new byte[1024*1024];

	/**
	 * 按包序号组帧，收齐最后一包时返回整帧数据，否则返回null
	 */
	public byte[] assemble(byte[] data,int streamType, int channel, int totalPacks, int curPack) {
		//如果从未或新的通道过来组帧
		if(lastChannel==-1 || lastChannel!=channel) {
			lastChannel=channel;
			expectedPacks = totalPacks;
			receivedPacks = 0;
			writeOffset=0;
		}
				
		receivedPacks++;	
		//如果包序号不一致，丢包
		if (receivedPacks != curPack ) {
			// receivedPacks includes this packet, so the first must be 1; a gap drops the frame,
			// and -1 forces a fresh start on the next call.
			writeOffset=0;
			lastChannel=-1;
			return null;
		}
		
		//超出组帧缓冲区容量则丢弃当前帧
		if(curPack<=totalPacks && data.length>buffer.length-writeOffset) {
			writeOffset=0;
			lastChannel=-1;
			return null;
		}
		
		//收到最后一包则输出整帧，未收完则追加到写指针之后
		if(curPack==totalPacks) {
			System.arraycopy(data, 0, buffer, writeOffset,data.length);
			writeOffset+=data.length;
			byte[] out=new byte[writeOffset];
			System.arraycopy(buffer,0,out,0,writeOffset);
			
			lastChannel=-1;
			return out;
		} else if(curPack<totalPacks) {
			System.arraycopy(data, 0, buffer, writeOffset,data.length);
			writeOffset+=data.length;
		} else {//error
			writeOffset=0;
		}

		return null;
	}
}
