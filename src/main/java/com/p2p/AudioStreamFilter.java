/*
 * Reassembles audio frames that arrive split into numbered packets and hands each complete frame
 * to an AVStreamListener. For each channel, processPacket tracks the frame id being collected, its
 * packet total, the last packet number and the summed byte count. It appends payloads to one
 * PacketBuffer that all channels share. A gap in numbering or a packet from a different frame
 * drops the partial frame. Each complete frame goes through the static encryptFrame, which reads
 * the header's m_EnType to decide whether to apply the static AesCipher set by setKey; that
 * class-wide flag then also governs decrypt.
 */
package com.p2p;

import com.xm.sdk.interfaces.av.AVDataFilter;
import com.xm.sdk.interfaces.av.AVStreamListener;
import com.xm.sdk.log.XMLog;
import com.xm.sdk.struct.stream.AVStreamHeader;

   public class AudioStreamFilter {
      /**
       * Class-wide flag that every encryptFrame call overwrites from the frame header, so it
       * reflects the last frame seen by any instance; decrypt and isEnabled read it.
       */
      private static boolean enabled = false;
      /**
       * Shared by all instances and replaced or cleared by setKey; while null, encryptFrame and
       * decrypt return their input unchanged.
       */
      private static AesCipher cipher;
      /**
       * Sizes the per-channel arrays in initChannels; with 1, only channel 0 is valid, and any
       * other index throws ArrayIndexOutOfBoundsException, which processPacket turns into -999.
       */
      int channelCount = 1;
      /**
       * Frame id being assembled per channel; -1 means no frame is in progress, so the next packet
       * is accepted only if it is packet 1.
       */
      long[] frameIds;
      int[] totalPackets;
      int[] packetIndex;
      int[] accumulated;
      /**
       * One buffer shared by every channel that holds the payloads of the frame in progress; it is
       * reset whenever a new frame starts.
       */
      PacketBuffer buffer;
      PacketBuffer backupBuffer;
      AVStreamListener listener;
      AVDataFilter dataFilter;
      int pendingCount;
      boolean reset;
      private FilterState syncLock = new FilterState();
   
      public AudioStreamFilter(AVStreamListener listener) {
         this.initChannels(listener);
      }
   
      /**
       * Drops any partial frame on this channel and empties both shared buffers, which also
       * discards data collected for other channels.
       */
      public int resetChannel(int channel) {
         this.accumulated[channel] = 0;
         this.packetIndex[channel] = 0;
         this.totalPackets[channel] = 0;
         this.frameIds[channel] = -1L;
         this.buffer.reset();
         this.backupBuffer.reset();
         this.pendingCount = 0;
         this.reset = false;
         return 0;
      }
   
      /**
       * Creates both buffers on the first call and only resets them on later calls, so the same
       * objects are kept.
       */
      public int initBuffers(int channel) {
         if (this.buffer == null) {
            this.buffer = new PacketBuffer(8192);
            this.backupBuffer = new PacketBuffer(8192);
         } else {
            this.buffer.reset();
            this.backupBuffer.reset();
         }
   
         return 0;
      }
   
      private int initChannels(AVStreamListener listener) {
         this.listener = listener;
         this.frameIds = new long[this.channelCount];
         this.totalPackets = new int[this.channelCount];
         this.packetIndex = new int[this.channelCount];
         this.accumulated = new int[this.channelCount];
   
         // Java already zero-fills new arrays, so this loop changes only frameIds, whose idle
         // value is -1.
         for(int i = 0; i < this.channelCount; ++i) {
            this.accumulated[i] = 0;
            this.packetIndex[i] = 0;
            this.totalPackets[i] = 0;
            this.frameIds[i] = -1L;
         }
   
         this.initBuffers(0);
         return 0;
      }
   
      // Collects the packets of one audio frame; once the last packet arrives the frame is decrypted and delivered.
      public int processPacket(byte[] data, int channel, int packetCount, int packetNum, long frameId, int size, AVStreamHeader header) {
         // Any exception, including a bad channel index or one thrown by a listener callback, is
         // logged and returned as -999; state changed before the throw stays changed.
         try {
            // No frame in progress: a packet other than number 1 returns -1, so after a loss every
            // remaining packet of that frame is refused until the next frame's first packet
            // arrives.
            if (this.frameIds[channel] == -1L) {
               if (packetNum != 1) {
                  XMLog.log("AVAudioFilter", "wait first pack, channel= " + channel + ",headCurpack=" + packetNum + ",headTolpack=" + packetCount + "frame_num=" + header.m_FrameNum);
                  return -1;
               }
   
               this.frameIds[channel] = frameId;
               this.totalPackets[channel] = packetCount;
               this.packetIndex[channel] = packetNum;
               if (this.buffer == null) {
                  this.buffer = new PacketBuffer(8192);
                  this.backupBuffer = new PacketBuffer(8192);
               }
   
               this.buffer.reset();
               this.buffer.write(data);
               // Adds to a count that was zeroed when the previous frame finished or was dropped;
               // it is not cleared here.
               this.accumulated[channel] += size;
               if (this.packetIndex[channel] != this.totalPackets[channel]) {
                  return 0;
               }

               int dstLen=this.accumulated[channel];
               // Reads exactly the summed payload sizes; for example, packets of 500, 500 and 200
               // bytes give a 1200-byte frame.
               byte[] frame = this.buffer.read(dstLen);
               frame = encryptFrame(frame, header);


               // Cleared before the callbacks run, so the channel is idle again even if a callback
               // throws.
               this.frameIds[channel] = -1L;
               // The length passed is the summed packet size taken before encryptFrame, not
               // frame.length.
               this.listener.onAudioData(frame, this.accumulated[channel], header.m_TimeStamp);
               AVStreamHeader resetHeader = this.resetHeader(header);
               // The second callback gets the same header object with m_Cmd and m_Sign zeroed in
               // place, so the caller's header changes too.
               this.listener.onAudioDataAVStreamHeader(frame, this.accumulated[channel], resetHeader);
            } else {
               if (frameId != this.frameIds[channel]) {
                  XMLog.log("AVAudioFilter", "Frame lost, S[" + this.frameIds[channel] + "], C[" + frameId + "|" + packetNum + "|" + packetCount + "]frame_num=" + header.m_FrameNum);
                  // Not a frame start: go idle and wait for the next packet 1; the buffer is left
                  // alone because starting a frame resets it.
                  if (packetNum != 1) {
                     this.frameIds[channel] = -1L;
                     this.totalPackets[channel] = 0;
                     this.packetIndex[channel] = 0;
                     this.accumulated[channel] = 0;
                     return 0;
                  }
   
                  // Packet 1 of the new frame restarts collection at once instead of waiting; here
                  // the byte count is zeroed explicitly.
                  this.frameIds[channel] = frameId;
                  this.totalPackets[channel] = packetCount;
                  this.packetIndex[channel] = packetNum;
                  this.accumulated[channel] = 0;
                  this.buffer.reset();
                  this.buffer.write(data);
                  this.accumulated[channel] += size;
                  if (this.packetIndex[channel] != this.totalPackets[channel]) {
                     return 0;
                  }
   
                  int dstLen=this.accumulated[channel];
                  byte[] frame = this.buffer.read(dstLen);
                  frame = encryptFrame(frame, header);
                  this.frameIds[channel] = -1L;
                  this.listener.onAudioData(frame, this.accumulated[channel], header.m_TimeStamp);
                  AVStreamHeader resetHeader = this.resetHeader(header);
                  this.listener.onAudioDataAVStreamHeader(frame, this.accumulated[channel], resetHeader);
               } else {
                  // Packets must arrive strictly in order. For example, with packet 2 of 4 held,
                  // an arriving packet 4 drops the frame, and the rest of it then waits for a new
                  // packet 1.
                  if (packetNum != this.packetIndex[channel] + 1) {
                     XMLog.log("AVAudioFilter", "Package lost, S[" + this.frameIds[channel] + "|" + this.packetIndex[channel] + "], C[" + frameId + "|" + packetNum + "]frame_num=" + header.m_FrameNum);
                     this.buffer.reset();
                     this.frameIds[channel] = -1L;
                     this.totalPackets[channel] = 0;
                     this.packetIndex[channel] = 0;
                     this.accumulated[channel] = 0;
                     return 0;
                  }
   
                  this.buffer.write(data);
                  int[] accumulatedSizes = this.accumulated;
                  accumulatedSizes[channel] += size;
                  this.packetIndex[channel] = packetNum;
                  if (packetNum != this.totalPackets[channel]) {
                     return 0;
                  }
                  int dstLen=this.accumulated[channel];
                  byte[] frame = this.buffer.read(dstLen);
                  frame = encryptFrame(frame, header);
                  this.frameIds[channel] = -1L;
                  this.listener.onAudioData(frame, this.accumulated[channel], header.m_TimeStamp);
                  AVStreamHeader resetHeader = this.resetHeader(header);
                  this.listener.onAudioDataAVStreamHeader(frame, this.accumulated[channel], resetHeader);
               }
            }
   
            // Reached after every delivered frame, leaving all counters zero for the next one.
            this.totalPackets[channel] = 0;
            this.packetIndex[channel] = 0;
            this.accumulated[channel] = 0;
            return 0;
         } catch (Exception e) {
            XMLog.log(e);
            return -999;
         }
      }
   
      private AVStreamHeader resetHeader(AVStreamHeader header) {
         header.m_Cmd = 0;
         header.m_Sign = 0;
         return header;
      }
   
      public void setDataFilter(AVDataFilter dataFilter) {
         this.dataFilter = dataFilter;
      }
   
      public static void setKey(String key) {
         if (key != null) {
            cipher = new AesCipher(key + "KEY_SALT_PLACEHOLDER");
         } else {
            cipher = null;
         }
      }
   
      public static boolean isEnabled() {
         return enabled;
      }
   
      /**
       * Runs cipher.encrypt when the last encryptFrame call set the flag and a key exists; a null
       * result falls back to the input, so a non-null input always returns non-null.
       */
      public static byte[] decrypt(byte[] decryptData) {
         synchronized(AudioStreamFilter.class) {
            if (!enabled || cipher == null) {
               return decryptData;
            }
            byte[] encryptData = cipher.encrypt(decryptData);
            return encryptData != null ? encryptData : decryptData;
         }
      }
   
      /**
       * Holds the class lock so the flag update and cipher use stay together across instances; an
       * unencrypted frame clears the flag, which turns decrypt into a pass-through until an
       * encrypted frame arrives.
       */
      public static byte[] encryptFrame(byte[] frameData, AVStreamHeader frameHeader) {
         synchronized(AudioStreamFilter.class) {
            enabled = (frameHeader.m_EnType == 1);
            if (!enabled || cipher == null) {
               return frameData;
            }
            // When cipher.decrypt returns null, the original bytes are returned unchanged.
            byte[] result = cipher.decrypt(frameData);
            if (result != null) {
               return result;
            }
            StringBuilder message = new StringBuilder();
            message.append("fail frame:").append(frameHeader.m_FrameNum).append(" mode:");
            message.append(frameHeader.m_VideoFrameModel);
            return frameData;
         }
      }
   }
