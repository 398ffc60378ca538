/*
 * Reassembles audio frames from numbered packets with the same per-channel state machine as
 * AVFrameFilter, but returns the finished bytes instead of calling a listener and does no
 * statistics or decryption. A lastFrameSeq of -1 marks the channel idle; packet 1 starts a frame,
 * later packets need the same frameSeq and the next packet number, and the frame is returned when
 * that number reaches the total recorded from packet 1.
 */
package com.p2p;

import com.xm.sdk.log.XMLog;

public class AudioFilter {

	/**
	 * Only channel 0 exists because channelCount is 1; another channel throws inside processPacket
	 * and yields null.
	 */
	long[] lastFrameSeq;
	int[] channelBytes;
	int[] curPack;
	int[] totalPack;

	int channelCount =1;
	ByteRingBuffer dataBuffer;
	ByteRingBuffer spareBuffer;

	//流量统计时使用
	int lostFrames;
	boolean started;

	public AudioFilter() {
		this.initChannels();
	}


	public int reset(int channel)
	{
		channelBytes[channel] = 0;
		curPack[channel]     = 0;
		totalPack[channel]   = 0;
		lastFrameSeq[channel]= -1L;

		dataBuffer.clear();
		spareBuffer.clear();

		lostFrames=0;
		started=false;
		return 0;
	}

	/**
	 * Each buffer holds 10,240 bytes; the first call creates them and later calls only clear them.
	 */
	public int allocBuffers(int channel)
	{
		if (dataBuffer == null)
		{
			dataBuffer = new ByteRingBuffer(10240);
			spareBuffer = new ByteRingBuffer(10240);
		}
		else
		{
			dataBuffer.clear();
			spareBuffer.clear();
		}

		return 0;
	}

	private int initChannels()
	{
		channelBytes = new int[channelCount];
		curPack = new int[channelCount];
		totalPack = new int[channelCount];
		lastFrameSeq = new long[channelCount];

		for (int i = 0; i < channelCount; i++)
		{
			channelBytes[i] = 0;
			curPack[i]     = 0;
			totalPack[i]   = 0;
			lastFrameSeq[i]= -1L;
		}

		this.allocBuffers(0);
		return 0;
	}

	/**
	 * 验证数据包
	 * @param data 数据包
	 * @param channel 通道号
	 * @param totalPacket 每帧一共拥有的音频包数量  (每包之间拆脱关系)
	 * @param curPacket 每帧当前音频包 (每包之间拆脱关系)
	 * @param data_len 当前音频包的长度
	 */
	public byte[] processPacket(byte[] data, int channel, int totalPacket, int curPacket, long frameSeq,int data_len) {
		// Returns the whole frame when its last packet lands, and null otherwise: waiting for
		// packet 1, a packet stored mid-frame, a dropped frame or an exception.
		try {
			long lastSeq = lastFrameSeq[channel];

			if (lastSeq == -1L)
			{
				if (curPacket != 1)
				{
					XMLog.log("AVAudioFilter","wait first pack, channel= " +channel
							+ ",headCurpack="+curPacket+",headTolpack="+totalPacket);
					return null;
				}

				lastFrameSeq[channel] = frameSeq;
				totalPack[channel] = totalPacket;
				curPack[channel] = curPacket;

				if (dataBuffer == null) {
					dataBuffer = new ByteRingBuffer(8192);
					spareBuffer = new ByteRingBuffer(8192);
				}
				dataBuffer.clear();
				dataBuffer.write(data);
				channelBytes[channel] += data_len;

				if(curPack[channel]==totalPack[channel])
				{
					final byte[] recvData = dataBuffer.read(channelBytes[channel]);
					lastFrameSeq[channel] = -1L;

					//计数变量，用于组帧置为初始化状态
					totalPack[channel] = 0;
					curPack[channel] = 0;
					channelBytes[channel] = 0;
					return recvData;
				}
			}
			else
			{
				/**
				 * 序号不一致
				 */
				if (frameSeq != lastSeq)
				{
					// A new frameSeq abandons the partial frame; if this is packet 1 it starts the
					// new frame, returned at once when totalPacket is 1.
					XMLog.log("AVAudioFilter","Frame lost, S["+lastFrameSeq[channel]+"], C["+frameSeq
							+"|"+curPacket+"|"+totalPacket+"]");
					// 第一次包就丢
					if (curPacket != 1)
					{
						lastFrameSeq[channel] = -1L;
						totalPack[channel] = 0;
						curPack[channel] = 0;
						channelBytes[channel] = 0;
					}
					else // 是第一个包，继续并记录包号
					{
						lastFrameSeq[channel] = frameSeq;
						totalPack[channel] = totalPacket;
						curPack[channel] = curPacket;
						channelBytes[channel] = 0;
						dataBuffer.clear();
						dataBuffer.write(data);
						channelBytes[channel] += data_len;

						if(curPack[channel]==totalPack[channel])
						{
							final byte[] recvData = dataBuffer.read(channelBytes[channel]);
							lastFrameSeq[channel] = -1L;

							//计数变量，用于组帧置为初始化状态
							totalPack[channel] = 0;
							curPack[channel] = 0;
							channelBytes[channel] = 0;
							return recvData;
						}
					}

					return null;
				}

				// 序号一致
				//如果包序号不一致，丢帧
				if (curPacket != (curPack[channel] + 1) )
				{
					// After packet n only n+1 is accepted; anything else drops the frame and
					// leaves the channel idle until the next packet 1.
					XMLog.log("AVAudioFilter","Package lost, S["+lastFrameSeq[channel]+"|"+ curPack[channel]+"], C["+frameSeq
							+"|"+curPacket +"]"+"frame_num="+"");
					lastFrameSeq[channel] = -1L;
					totalPack[channel] = 0;
					curPack[channel] = 0;
					channelBytes[channel] = 0;
					return null;
				}

				//拷贝数据
				dataBuffer.write(data);
				channelBytes[channel] += data_len;
				// 保存当前包号
				curPack[channel] = curPacket;

				if(curPacket==totalPack[channel])
				{
					final byte[] recvData = dataBuffer.read(channelBytes[channel]);
					lastFrameSeq[channel] = -1L;

					//计数变量，用于组帧置为初始化状态
					totalPack[channel] = 0;
					curPack[channel] = 0;
					channelBytes[channel] = 0;
					return recvData;
				}
			}
		}catch (Exception e) {
			XMLog.log(e);
		}
		return null;
	}
}
