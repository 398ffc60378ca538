/*
 * Reassembles video frames from numbered packets and hands each finished frame to an
 * AVStreamListener. processPacket runs a per-channel state machine. A lastFrameSeq of -1 means
 * idle and waiting for packet 1; otherwise packets with the same frame_seq must carry the next
 * packet number until it reaches the recorded total. A finished frame is read out of dataBuffer
 * and passed raw to onVideoData. It is then decrypted with the static cipher and sent with its
 * header to onVideoDataAVStreamHeader, and updateStats folds it into per-second figures.
 */
package com.p2p;

import com.xm.sdk.interfaces.av.AVDataFilter;
import com.xm.sdk.interfaces.av.AVStreamListener;
import com.xm.sdk.log.XMLog;
import com.xm.sdk.struct.stream.AVStreamHeader;

public class AVFrameFilter {

	/**
	 * lastFrameSeq holds the sequence of the frame being assembled, or -1 when idle; channelBytes,
	 * curPack and totalPack hold the bytes gathered, the last packet number accepted and that
	 * frame's packet count.
	 */
	long[] lastFrameSeq;
	int[] channelBytes;
	int[] curPack;
	int[] totalPack;

	/**
	 * Sizes every per-channel array, so only channel 0 exists; any other index throws, and
	 * processPacket then returns -999.
	 */
	int channelCount = 1;
	AVStreamListener listener;
	/**
	 * Collects the payloads of the frame in progress and is read out in one piece when the last
	 * packet lands.
	 */
	ByteRingBuffer dataBuffer;
	ByteRingBuffer spareBuffer;
	private String tag="Filter_AV";
	AVDataFilter dataFilter;
	private StreamStats stats=new StreamStats();
	//流量统计时使用
	int frameBytes;
	int frameCount;
	long lastSecond;
	int lastFrameNum;
	/**
	 * Count of frame-number gaps seen by updateStats; only reset sets it back to 0.
	 */
	int lostFrames;
	boolean started;
	/**
	 * Static, so one cipher and one encryption flag are shared by every instance.
	 */
	private static AesCipher cipher;
	private static boolean useEncryption;
	
	public AVFrameFilter(AVStreamListener listener) {
		this.initChannels(listener);
	}
	
	/**
	 * Drops any partial frame and clears the buffers and loss counter; the per-second flow figures
	 * and lastFrameNum are kept.
	 */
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
	 * Each buffer holds 1,048,576 bytes; the first call creates them and later calls only clear
	 * them.
	 */
	public int allocBuffers(int channel)
	{
		if (dataBuffer == null)
		{
			dataBuffer = new ByteRingBuffer(1048576);
			spareBuffer = new ByteRingBuffer(1048576);
		}
		else
		{
			dataBuffer.clear();
			spareBuffer.clear();
		}
		
		return 0;
	}
	
	private int initChannels(AVStreamListener listener)
	{
		this.listener = listener;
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
	 */
	public int processPacket(byte[] data, int channel, int frame_len, int frame_type, int keyFrame,
			int width, int height, 
			int stream_type, int total_pack, int cur_pack, long frame_seq,
			int data_len, AVStreamHeader avstreamh) 
	{
		// Returns -1 while idle if the packet is not packet 1, -999 if anything throws, and 0 in
		// every other case, whether the packet was kept, dropped or finished a frame.
		try{
			long lastSeq = lastFrameSeq[channel];
			
			// Idle: only packet 1 may start a frame, which records its sequence and total and
			// empties dataBuffer first; a frame with total_pack 1 finishes at once.
			if (lastSeq == -1L)
			{
				if (cur_pack != 1)
				{
					XMLog.log(tag,"wait first pack, channel= " +channel 
						+ ",headCurpack="+cur_pack+",headTolpack="+total_pack+"frame_num="+avstreamh.m_FrameNum);
					return -1;
				}
				
				lastFrameSeq[channel] = frame_seq;
				totalPack[channel] = total_pack;
				curPack[channel] = cur_pack;
				
				if (dataBuffer == null) {
					dataBuffer = new ByteRingBuffer(1048576);
					spareBuffer = new ByteRingBuffer(1048576);
				}
				dataBuffer.clear();
				dataBuffer.write(data);
				channelBytes[channel] += data_len;
				
				if(curPack[channel]==totalPack[channel])
				{
					// lastFrameSeq returns to -1 before the listeners run, so the next packet is
					// taken as a new frame's start.
					final byte[] recvData = dataBuffer.read(channelBytes[channel]);
					lastFrameSeq[channel] = -1L;
					byte[] actualData = trimPadding(recvData,avstreamh.m_VideoType,keyFrame);
					listener.onVideoData(actualData, channelBytes[channel], keyFrame,width,height,stream_type,channel,frame_seq);
					byte[] t_data=decryptFrame(actualData,avstreamh);
					// Zeroes m_Cmd and m_Sign on the caller's own header object; decryptFrame
					// reads neither, so its position before or after this call does not matter.
					AVStreamHeader t_avstreamh=clearHeaderFlags(avstreamh);
					listener.onVideoDataAVStreamHeader(t_data,channelBytes[channel],t_avstreamh);
					
					//计算当前帧率等信息
					updateStats(t_avstreamh,channelBytes[channel]);
					//计数变量，用于组帧置为初始化状态
					totalPack[channel] = 0;
					curPack[channel] = 0;
					channelBytes[channel] = 0;
					return 0;
				}
			}
			else
			{
				/**
				 * 序号不一致
				 */
				if (frame_seq != lastSeq)
				{
					// A new frame_seq mid-frame abandons the partial frame. Example: at packet 2
					// of 4 for seq 7, a packet 1/3 of seq 8 restarts on seq 8, while a packet 2/3
					// of seq 8 leaves the channel idle.
					XMLog.log(tag,"Frame lost, S["+lastFrameSeq[channel]+"], C["+frame_seq
							+"|"+cur_pack+"|"+total_pack+"]frame_num="+avstreamh.m_FrameNum);
					// 第一次包就丢
					if (cur_pack != 1)
					{
						lastFrameSeq[channel] = -1L;
						totalPack[channel] = 0;
						curPack[channel] = 0;
						channelBytes[channel] = 0;
					}
					else // 是第一个包，继续并记录包号
					{
						lastFrameSeq[channel] = frame_seq;
						totalPack[channel] = total_pack;
						curPack[channel] = cur_pack;
						// Zeroed before adding, since the abandoned frame's byte count is still
						// here.
						channelBytes[channel] = 0;
						dataBuffer.clear();
						dataBuffer.write(data);
						channelBytes[channel] += data_len;
						
						if(curPack[channel]==totalPack[channel])
						{
							final byte[] recvData = dataBuffer.read(channelBytes[channel]);
							lastFrameSeq[channel] = -1L;
							byte[] actual_data = trimPadding(recvData,avstreamh.m_VideoType,keyFrame);
							listener.onVideoData(actual_data, channelBytes[channel], keyFrame,width,height,stream_type,channel,frame_seq);							
							
							AVStreamHeader t_avstreamh=clearHeaderFlags(avstreamh);
							byte[] t_data=decryptFrame(actual_data,t_avstreamh);
							listener.onVideoDataAVStreamHeader(t_data,channelBytes[channel],t_avstreamh);
					
							//计算当前帧率等信息
							updateStats(t_avstreamh,channelBytes[channel]);
							//计数变量，用于组帧置为初始化状态
							totalPack[channel] = 0;
							curPack[channel] = 0;
							channelBytes[channel] = 0;
							
							return 0;
						}
					}
					
					return 0;
				}
				
				// 序号一致
				//如果包序号不一致，丢帧
				if (cur_pack != (curPack[channel] + 1) )
				{
					// Strict order: after packet 2 only packet 3 is accepted; a 4 or a repeated 2
					// drops the whole frame.
					XMLog.log(tag,"Package lost, S["+lastFrameSeq[channel]+"|"+ curPack[channel]+"], C["+frame_seq
						+"|"+cur_pack +"]"+"frame_num="+avstreamh.m_FrameNum);
					// The partial bytes stay in dataBuffer; the next first packet takes the idle
					// path, which clears the buffer before writing.
					lastFrameSeq[channel] = -1L;
					totalPack[channel] = 0;
					curPack[channel] = 0;
					channelBytes[channel] = 0;
					return 0;
				}
				
				//拷贝数据
				dataBuffer.write(data);
				channelBytes[channel] += data_len;
				// 保存当前包号
				curPack[channel] = cur_pack;
				
				// Compares with the total stored from packet 1, so total_pack in later packets is
				// not read.
				if(cur_pack==totalPack[channel])
				{
					final byte[] recvData = dataBuffer.read(channelBytes[channel]);
					lastFrameSeq[channel] = -1L;
					byte[] actual_data = trimPadding(recvData,avstreamh.m_VideoType,keyFrame);
					listener.onVideoData(actual_data, channelBytes[channel], keyFrame,width,height,stream_type,channel,frame_seq);							
					
					AVStreamHeader t_avstreamh=clearHeaderFlags(avstreamh);
					byte[] t_data=decryptFrame(actual_data,t_avstreamh);
					listener.onVideoDataAVStreamHeader(t_data,channelBytes[channel],t_avstreamh);
			
					//计算当前帧率等信息
					updateStats(t_avstreamh,channelBytes[channel]);
					//计数变量，用于组帧置为初始化状态
					totalPack[channel] = 0;
					curPack[channel] = 0;
					channelBytes[channel] = 0;
				}
			}			
		}
		catch (Exception e) {
			XMLog.log(e);
			return -999;
		}
			
		return 0;
	}

	private AVStreamHeader clearHeaderFlags(AVStreamHeader h) {
		h.m_Cmd=0;
		h.m_Sign=0;
		return h;
	}
	public void setDataFilter(AVDataFilter dataFilter) {
		this.dataFilter = dataFilter;
	}
	
	/**
	 * Runs only once a data filter is set. Frames are bucketed by m_TimeStamp/1000; when that
	 * changes, the finished bucket is stored as flow in KiB (integer division), frame rate and
	 * lost frames, and min/max flow widen, a min of 0 counting as unset. Example: three 40000-byte
	 * frames give flow 117, rate 3.
	 */
	private void updateStats(AVStreamHeader avstreamh,int len) {
		if (dataFilter == null ) {
			return;
		}
		
		// Start time is stamped on the first frame with m_FrameType 1 after construction or reset.
		if (!started&& avstreamh.m_FrameType==1) {
			started=true;
			stats.setStartTime(System.currentTimeMillis());
		}
		
		// A timestamp below 1000 also gives 0, so this branch keeps accumulating.
		if(lastSecond==0)
		{
			lastSecond=avstreamh.m_TimeStamp/1000;
			frameBytes+=len;
			frameCount++;
		}
		else if(lastSecond!=avstreamh.m_TimeStamp/1000)
		{
			lastSecond=avstreamh.m_TimeStamp/1000;
			//输出上一秒内流量统计
			stats.setFlow(frameBytes/1024);
			stats.setFrameRate(frameCount);
			stats.setLostFrames(lostFrames);
			if(stats.getMinFlow()==0)
			{
				stats.setMinFlow(stats.getFlow());
				stats.setMaxFlow(stats.getFlow());
			}
			else
			{
				if(stats.getFlow()<stats.getMinFlow())
				{
					stats.setMinFlow(stats.getFlow());
				}
				if(stats.getFlow()>stats.getMaxFlow())
				{
					stats.setMaxFlow(stats.getFlow());
				}
			}
			
			//开始新的统计
			frameBytes=0;
			// The frame that crossed the boundary opens the new bucket, hence its length and a
			// count of 1.
			frameBytes+=len;
			frameCount=1;
		}
		else
		{
			frameBytes+=len;
			frameCount++;
		}
		
		// lastFrameNum is the number expected next; any mismatch adds one loss whatever the gap,
		// so expecting 11 and getting 14 adds 1 and then expects 15.
		if(lastFrameNum==0 )
		{
			lastFrameNum=avstreamh.m_FrameNum+1;
		}
		else if(lastFrameNum!=avstreamh.m_FrameNum)
		{
			lastFrameNum=avstreamh.m_FrameNum+1;
			lostFrames+=1;
		}
		else
		{
			lastFrameNum+=1;
		}
		
		//TODO 将统计信息传输出去
	}

	/**
	 * Builds the shared cipher from the key plus a fixed suffix; null removes it, so later frames
	 * pass through undecrypted.
	 */
	public static void setEncryptKey(String encryptKey) {
		if (encryptKey != null){
			cipher =new AesCipher(encryptKey+"YOUR_KEY_SUFFIX");
		} else {
			cipher = null;
		}
		
	}

	//检查数据域，数据原样返回
	private byte[] trimPadding(byte[] data,int frameType, int keyFrame){
		if(StreamConfig.mode==8){
			int real_data_len=data.length-64;
			byte[] ok_data=new byte[real_data_len];
			System.arraycopy(data, 0, ok_data, 0, real_data_len);
			return data;
		}	
		if(keyFrame==1){
			
			for(int idx=0;idx<data.length-6;idx++){
				if(data[idx]==0 && data[idx+1]==0 && data[idx+2]==0 && data[idx+3]==1 && data[idx+4]==0x6d){
					return data;
				}
			}
		}
		return data;
	}
	
	/**
	 * Decrypts only when m_EnType is 1 and a cipher is set; otherwise, or when decrypt returns
	 * null, the input array comes back. Every call overwrites the static useEncryption flag.
	 */
	public static byte[] decryptFrame(byte[] encyryptData, AVStreamHeader avstreamh) {
		useEncryption=avstreamh.m_EnType==1;
		if (useEncryption && cipher != null) {
			byte decryptedData[] = cipher.decrypt(encyryptData);
			if (decryptedData != null) {
				return decryptedData;
			} else {
				StringBuilder sb=new StringBuilder();
				sb.append("fail frame:").append(avstreamh.m_FrameNum)
				.append(" mode:").append(avstreamh.m_VideoFrameModel);
			}

		}
		return encyryptData;
		
	}
}
