/*
 * Builds and parses the binary packets used by the stream code, in two header layouts chosen by
 * the static useDdmpp flag that setDdmppMode sets from an id. The default layout is a 24-byte
 * header that starts with one of two sign values; parseHeader reads it into an AVStreamHeader, and
 * the request and frame builders write it. In DDMPP mode those methods switch to shorter headers
 * instead. A second family of builders writes a 16-byte header made of a magic word, a command, a
 * length and a zero word, followed by the body. Every multi-byte field goes through BitUtils, so
 * byte order is whatever BitUtils uses.
 */
package com.p2p;

import com.xm.sdk.log.XMLog;
import com.xm.sdk.struct.stream.AVStreamHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketUtil {
   /**
    * Process-wide mode switch read by parseHeader and the build methods; setDdmppMode is the only
    * writer.
    */
   private static boolean useDdmpp = false;

   /**
    * Masks each byte to 0..255 and pads it to two digits, so {0x0A, -1} gives "0AFF"; a null array
    * throws.
    */
   public static final String toHex(byte[] bytes) {
      if (bytes == null) {
         throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
      } else {
         String hex = "";

         for(int i = 0; i < bytes.length; ++i) {
            String part = Integer.toHexString(bytes[i] & 255);
            if (part.length() == 1) {
               part = "0" + part;
            }

            hex = hex + part;
         }

         return hex.toUpperCase();
      }
   }

   /**
    * Needs at least 24 bytes or arraycopy throws; returns null and logs a hex dump when the first
    * four bytes match neither accepted sign value.
    */
   public static AVStreamHeader parseHeader(byte[] data) {
      if (useDdmpp) {
         return parseDdmppHeader(data);
      } else {
         AVStreamHeader header = new AVStreamHeader();
         byte[] signBytes = new byte[4];
         System.arraycopy(data, 0, signBytes, 0, 4);
         header.m_Sign = BitUtils.bytesToInt(signBytes);
         if (header.m_Sign != 1437226410 && header.m_Sign != 1438340539) {
            XMLog.log(toHex(data));
            XMLog.log(5, "get info error-->Parsing error");
            return null;
         } else {
            // Byte 4 packs two 4-bit fields: the version in the high half and, in the low half,
            // the encryption type that AudioStreamFilter.encryptFrame compares with 1.
            byte[] part = new byte[1];
            System.arraycopy(data, 4, part, 0, 1);
            header.m_Ver = BitUtils.highNibble(part[0]);
            header.m_EnType = BitUtils.lowNibble(part[0]);
            part = new byte[1];
            System.arraycopy(data, 5, part, 0, 1);
            header.m_VideoFrameModel = part[0];
            header.m_VideoFrameModel &= 255;
            byte[] chunk = new byte[2];
            System.arraycopy(data, 6, chunk, 0, 2);
            header.m_FrameNum = BitUtils.bytesToShort(chunk);
            header.m_FrameNum &= '\uffff';
            part = new byte[1];
            System.arraycopy(data, 15, part, 0, 1);
            // The frame rate is the low five bits of byte 15; part still holds byte 15, so its bit
            // 7 becomes m_VideoType below.
            header.m_AVFrameRate = BitUtils.lowFiveBits(part[0]);
            chunk = new byte[8];
            System.arraycopy(data, 16, chunk, 0, 8);
            header.m_TimeStamp = BitUtils.bytesToLong(chunk);
            // Only frame models 1 and 2 read frame type and resolution from byte 14; other models
            // leave those fields as the header had them.
            if (header.m_VideoFrameModel == 1 || header.m_VideoFrameModel == 2) {
               chunk = new byte[1];
               System.arraycopy(data, 14, chunk, 0, 1);
               header.m_FrameType = BitUtils.highNibble(chunk[0]);
               header.setResolution(BitUtils.lowNibble(chunk[0]));
            }

            header.m_VideoType = BitUtils.getBit(part[0], 7);
            chunk = new byte[2];
            System.arraycopy(data, 14, chunk, 0, 2);
            // m_Cmd re-reads bytes 14 and 15 as one 16-bit value, overlapping the fields just
            // parsed; buildRequest writes its command there.
            header.m_Cmd = BitUtils.bytesToShort(chunk);
            part = new byte[2];
            System.arraycopy(data, 8, part, 0, 2);
            header.m_PacketCnt = BitUtils.bytesToShort(part);
            part = new byte[2];
            System.arraycopy(data, 10, part, 0, 2);
            header.m_CurPacketNum = BitUtils.bytesToShort(part);
            part = new byte[2];
            System.arraycopy(data, 12, part, 0, 2);
            header.m_PacketDataSize = BitUtils.bytesToShort(part);
            header.m_PacketDataSize &= '\uffff';
            return header;
         }
      }
   }

   /**
    * Reads the 8-byte header that wrapDdmppFrame writes: a 2-byte magic, a 2-byte payload size and
    * a 4-byte timestamp. A size of zero or less returns null, and a length above 32767 turns
    * negative when stored as a short; for example, (short) 40000 is -25536.
    */
   public static AVStreamHeader parseSimpleHeader(byte[] data) {
      AVStreamHeader header = new AVStreamHeader();
      byte[] magicBytes = new byte[2];
      System.arraycopy(data, 0, magicBytes, 0, 2);
      int magic = BitUtils.bytesToShort(magicBytes);
      if (magic != 23205) {
         XMLog.log(5, "get info error-->Parsing error");
         return null;
      } else {
         byte[] chunk = new byte[2];
         System.arraycopy(data, 2, chunk, 0, 2);
         short size = BitUtils.bytesToShort(chunk);
         if (size <= 0) {
            return null;
         } else {
            header.m_PacketDataSize = size;
            chunk = new byte[4];
            System.arraycopy(data, 4, chunk, 0, 4);
            header.m_TimeStamp = BitUtils.bytesToInt(chunk);
            return header;
         }
      }
   }

   /**
    * DDMPP layout of at least 22 bytes; it accepts only the first of the two sign values
    * parseHeader allows, and it sets no version, encryption type or frame number.
    */
   public static AVStreamHeader parseDdmppHeader(byte[] data) {
      AVStreamHeader header = new AVStreamHeader();
      byte[] chunk = new byte[4];
      System.arraycopy(data, 0, chunk, 0, 4);
      if (BitUtils.bytesToInt(chunk) != 1437226410) {
         return null;
      } else {
         byte[] part = new byte[1];
         System.arraycopy(data, 5, part, 0, 1);
         header.m_VideoFrameModel = part[0];
         part = new byte[1];
         System.arraycopy(data, 6, part, 0, 1);
         header.m_FrameType = part[0];
         part = new byte[1];
         System.arraycopy(data, 7, part, 0, 1);
         header.m_AVFrameRate = part[0];
         chunk = new byte[2];
         System.arraycopy(data, 8, chunk, 0, 2);
         // Indexes m_VideoResolution directly, so the header must already hold an array of at
         // least two elements.
         header.m_VideoResolution[0] = BitUtils.bytesToShort(chunk);
         chunk = new byte[2];
         System.arraycopy(data, 10, chunk, 0, 2);
         header.m_VideoResolution[1] = BitUtils.bytesToShort(chunk);
         chunk = new byte[2];
         System.arraycopy(data, 12, chunk, 0, 2);
         header.m_PacketCnt = BitUtils.bytesToShort(chunk);
         chunk = new byte[2];
         System.arraycopy(data, 14, chunk, 0, 2);
         header.m_CurPacketNum = BitUtils.bytesToShort(chunk);
         chunk = new byte[4];
         System.arraycopy(data, 16, chunk, 0, 4);
         header.m_TimeStamp = BitUtils.bytesToInt(chunk);
         chunk = new byte[2];
         System.arraycopy(data, 20, chunk, 0, 2);
         header.m_PacketDataSize = BitUtils.bytesToShort(chunk);
         return header;
      }
   }

   /**
    * Prepends a 12-byte header: the magic at 0, the payload length as a short at 2, a zero
    * timestamp at 4, type 1 at 8 and three zero bytes. For example, a 100-byte payload yields a
    * 112-byte packet.
    */
   public static byte[] wrapDdmppFrame(byte[] payload) {
      byte[] packet = new byte[payload.length + 12];
      byte[] magic = BitUtils.shortToBytes((short)23205);
      byte[] length = BitUtils.shortToBytes((short)payload.length);
      byte[] timestamp = new byte[4];
      byte[] type = new byte[]{(byte)1};
      byte[] reserved = new byte[3];
      System.arraycopy(magic, 0, packet, 0, magic.length);
      System.arraycopy(length, 0, packet, 2, length.length);
      System.arraycopy(timestamp, 0, packet, 4, 4);
      System.arraycopy(type, 0, packet, 8, 1);
      System.arraycopy(reserved, 0, packet, 9, 3);
      System.arraycopy(payload, 0, packet, 12, payload.length);
      return packet;
   }

   /**
    * Command 512 with the length word fixed at 16 whatever the id's length; the id bytes use the
    * platform default charset, and a null id yields a bare 16-byte header.
    */
   public static byte[] buildHandshake(String id) {
      if (id == null) {
         id = "";
      }

      byte[] idBytes = id.getBytes();
      byte[] packet = new byte[idBytes.length + 16];
      byte[] magic = BitUtils.intToBytes(296362683);
      byte[] command = BitUtils.intToBytes(512);
      byte[] length = BitUtils.intToBytes(16);
      byte[] reserved = BitUtils.intToBytes(0);
      System.arraycopy(magic, 0, packet, 0, magic.length);
      System.arraycopy(command, 0, packet, 4, command.length);
      System.arraycopy(length, 0, packet, 8, length.length);
      System.arraycopy(reserved, 0, packet, 12, reserved.length);
      System.arraycopy(idBytes, 0, packet, 16, idBytes.length);
      return packet;
   }

   /**
    * Signs the id plus a fixed suffix with Md5Hex and sends {"sign": hex} under command 278, with
    * the length word set to the JSON byte count.
    */
   public static byte[] buildSignedRequest(String id) {
      if (id == null) {
         id = "";
      }

      String signSource = id + "SIGN_SALT_PLACEHOLDER";
      JSONObject json = new JSONObject();
      String sign = Md5Hex.md5Hex(signSource);

      try {
         json.put("sign", sign);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      byte[] body = json.toString().getBytes();
      byte[] packet = new byte[body.length + 16];
      byte[] magic = BitUtils.intToBytes(296362683);
      byte[] command = BitUtils.intToBytes(278);
      byte[] length = BitUtils.intToBytes(body.length);
      byte[] reserved = BitUtils.intToBytes(0);
      System.arraycopy(magic, 0, packet, 0, magic.length);
      System.arraycopy(command, 0, packet, 4, command.length);
      System.arraycopy(length, 0, packet, 8, length.length);
      System.arraycopy(reserved, 0, packet, 12, reserved.length);
      System.arraycopy(body, 0, packet, 16, body.length);
      return packet;
   }

   /**
    * An id starting with DDMPP switches every later parse and build call in the process to the
    * DDMPP layouts; any other id, or null, switches back.
    */
   public static void setDdmppMode(String id) {
      useDdmpp = id != null && id.startsWith("DDMPP");
   }

   /**
    * Fixed 36-byte packet: a 16-byte header declaring 20 body bytes, the id in a 16-byte slot at
    * 16 (zero-padded when shorter) and the value at 32. An id of 17 to 20 bytes is partly
    * overwritten by the value, and a longer id makes arraycopy throw.
    */
   public static byte[] buildCommand(String id, int value) {
      if (id == null) {
         id = "";
      }

      byte[] idBytes = id.getBytes();
      byte[] valueBytes = BitUtils.intToBytes(value);
      byte[] packet = new byte[36];
      byte[] magic = BitUtils.intToBytes(296362683);
      byte[] command = BitUtils.intToBytes(512);
      byte[] length = BitUtils.intToBytes(20);
      byte[] reserved = BitUtils.intToBytes(0);
      System.arraycopy(magic, 0, packet, 0, magic.length);
      System.arraycopy(command, 0, packet, 4, command.length);
      System.arraycopy(length, 0, packet, 8, length.length);
      System.arraycopy(reserved, 0, packet, 12, reserved.length);
      System.arraycopy(idBytes, 0, packet, 16, idBytes.length);
      System.arraycopy(valueBytes, 0, packet, 32, valueBytes.length);
      return packet;
   }

   /**
    * 16-byte DDMPP request: the sign at 0, cmd at 4-5, zeros at 6-11 and a zero length word at 12.
    */
   public static byte[] buildShortPacket(short cmd) {
      byte[] magic = BitUtils.intToBytes(1437226410);
      byte[] cmdBytes = BitUtils.shortToBytes(cmd);
      byte[] reserved = new byte[6];
      byte[] length = BitUtils.intToBytes(0);
      byte[] packet = new byte[16];
      System.arraycopy(magic, 0, packet, 0, magic.length);
      System.arraycopy(cmdBytes, 0, packet, 4, cmdBytes.length);
      System.arraycopy(reserved, 0, packet, 6, 6);
      System.arraycopy(length, 0, packet, 12, length.length);
      return packet;
   }

   /**
    * Fixed 100-byte packet whose length word of 84 covers everything after the 16-byte header: the
    * id slot at 16-31, the value at 32-35 and the body from 36, with room for 64 bytes. A longer
    * body makes arraycopy throw, and a null body throws NullPointerException.
    */
   public static byte[] buildCommandWithBody(String id, int value, String body) {
      if (id == null) {
         id = "";
      }

      byte[] idBytes = id.getBytes();
      byte[] valueBytes = BitUtils.intToBytes(value);
      byte[] bodyBytes = body.getBytes();
      byte[] packet = new byte[100];
      byte[] magic = BitUtils.intToBytes(296362683);
      byte[] command = BitUtils.intToBytes(512);
      byte[] length = BitUtils.intToBytes(84);
      byte[] reserved = BitUtils.intToBytes(0);
      System.arraycopy(magic, 0, packet, 0, magic.length);
      System.arraycopy(command, 0, packet, 4, command.length);
      System.arraycopy(length, 0, packet, 8, length.length);
      System.arraycopy(reserved, 0, packet, 12, reserved.length);
      System.arraycopy(idBytes, 0, packet, 16, idBytes.length);
      System.arraycopy(valueBytes, 0, packet, 32, valueBytes.length);
      System.arraycopy(bodyBytes, 0, packet, 36, bodyBytes.length);
      return packet;
   }

   /**
    * DDMPP request with a body: the same header as buildShortPacket, but with the body length at
    * 12 and the body from offset 16.
    */
   public static byte[] buildStructPacket(short cmd, byte[] body) {
      String text = new String(body);
      XMLog.log("getStructJsonByte1--->" + text);
      byte[] magic = BitUtils.intToBytes(1437226410);
      byte[] cmdBytes = BitUtils.shortToBytes(cmd);
      byte[] reserved = new byte[6];
      byte[] length = BitUtils.intToBytes(body.length);
      byte[] packet = new byte[body.length + 16];
      System.arraycopy(magic, 0, packet, 0, magic.length);
      System.arraycopy(cmdBytes, 0, packet, 4, cmdBytes.length);
      System.arraycopy(reserved, 0, packet, 6, 6);
      System.arraycopy(length, 0, packet, 12, length.length);
      System.arraycopy(body, 0, packet, 16, body.length);
      return packet;
   }

   /**
    * 24-byte request in the parseHeader layout: version byte 16, model 224, packet 1 of 1, zero
    * payload size, and cmd at 14-15 where parseHeader reads m_Cmd; frame number and timestamp stay
    * zero.
    */
   public static byte[] buildRequest(short cmd) {
      if (useDdmpp) {
         return buildShortPacket(cmd);
      }
      byte[] magic = BitUtils.intToBytes(1437226410);
      byte[] version = new byte[]{(byte)16};
      byte[] model = new byte[]{(byte)224};
      byte[] packetCount = BitUtils.shortToBytes((short)1);
      byte[] packetNum = BitUtils.shortToBytes((short)1);
      byte[] length = BitUtils.shortToBytes((short)0);
      byte[] cmdBytes = BitUtils.shortToBytes(cmd);
      byte[] packet = new byte[24];
      System.arraycopy(magic, 0, packet, 0, magic.length);
      System.arraycopy(version, 0, packet, 4, 1);
      System.arraycopy(model, 0, packet, 5, 1);
      System.arraycopy(packetCount, 0, packet, 8, packetCount.length);
      System.arraycopy(packetNum, 0, packet, 10, packetNum.length);
      System.arraycopy(length, 0, packet, 12, length.length);
      System.arraycopy(cmdBytes, 0, packet, 14, cmdBytes.length);
      XMLog.log(cmd + "send------>" + toHex(packet));
      return packet;
   }

   /**
    * Same as buildRequest but with the body length in the 2-byte size field and the body from
    * offset 24; a body over 32767 bytes stores a wrapped size.
    */
   public static byte[] buildRequestWithBody(short cmd, byte[] body) {
      if (useDdmpp) {
         return buildStructPacket(cmd, body);
      }
      byte[] magic = BitUtils.intToBytes(1437226410);
      byte[] version = new byte[]{(byte)16};
      byte[] model = new byte[]{(byte)224};
      byte[] packetCount = BitUtils.shortToBytes((short)1);
      byte[] packetNum = BitUtils.shortToBytes((short)1);
      byte[] length = BitUtils.shortToBytes((short)body.length);
      byte[] cmdBytes = BitUtils.shortToBytes(cmd);
      byte[] packet = new byte[body.length + 24];
      System.arraycopy(magic, 0, packet, 0, magic.length);
      System.arraycopy(version, 0, packet, 4, 1);
      System.arraycopy(model, 0, packet, 5, 1);
      System.arraycopy(packetCount, 0, packet, 8, packetCount.length);
      System.arraycopy(packetNum, 0, packet, 10, packetNum.length);
      System.arraycopy(length, 0, packet, 12, length.length);
      System.arraycopy(cmdBytes, 0, packet, 14, cmdBytes.length);
      System.arraycopy(body, 0, packet, 24, body.length);
      XMLog.log(cmd + "send------>" + toHex(packet));
      return packet;
   }

   /**
    * Single-packet frame in the parseHeader layout, with frameNum cut to 16 bits and bytes 14-23
    * left zero. The version byte is 17 when encrypted and 16 otherwise; they differ only in bit 0,
    * which lies in the low half that parseHeader reads into m_EnType. The payload is copied
    * exactly as given. In DDMPP mode, frameModel, frameNum and encrypted are ignored.
    */
   public static byte[] buildFrame(byte[] payload, int frameModel, int frameNum, boolean encrypted) {
      if (useDdmpp) {
         return wrapDdmppFrame(payload);
      } else {
         byte[] magic = BitUtils.intToBytes(1437226410);
         byte[] version = new byte[]{(byte)(encrypted ? 17 : 16)};
         byte[] model = new byte[]{(byte)frameModel};
         byte[] frameNumBytes = BitUtils.shortToBytes((short)frameNum);
         byte[] packetCount = BitUtils.shortToBytes((short)1);
         byte[] packetNum = BitUtils.shortToBytes((short)1);
         byte[] length = BitUtils.shortToBytes((short)payload.length);
         byte[] packet = new byte[payload.length + 24];
         System.arraycopy(magic, 0, packet, 0, magic.length);
         System.arraycopy(version, 0, packet, 4, 1);
         System.arraycopy(model, 0, packet, 5, 1);
         System.arraycopy(frameNumBytes, 0, packet, 6, frameNumBytes.length);
         System.arraycopy(packetCount, 0, packet, 8, packetCount.length);
         System.arraycopy(packetNum, 0, packet, 10, packetNum.length);
         System.arraycopy(length, 0, packet, 12, length.length);
         System.arraycopy(payload, 0, packet, 24, payload.length);
         return packet;
      }
   }
}
