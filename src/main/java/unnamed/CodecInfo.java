/*
 * Reads a profile and level from a header and builds a codec string, with a prefix chosen by
 * profile; unlisted profiles give null.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

import androidx.annotation.Nullable;

public final class CodecInfo {

  public final int profile;
  public final int level;
  public final String codecs;

  public CodecInfo(int profile, int level, String codecs) {
    this.profile = profile;
    this.level = level;
    this.codecs = codecs;
  }

  @Nullable
  public static CodecInfo parse(ParsableByteArray headerSection) {
    headerSection.skipBytes(2);
    int profileByte = headerSection.readUnsignedByte();
    // Profile is the top seven bits; the low bit becomes level bit 5, above the next byte's top
    // five bits.
    int profile = profileByte >> 1;
    int level = (profileByte << 5) & 0x20;
    level |= (headerSection.readUnsignedByte() >> 3) & 0x1F;

    String prefix;
    switch (profile) {
      case 4:
      case 5:
      case 7:
        prefix = "dvhe";
        break;
      case 8:
        prefix = "hev1";
        break;
      case 9:
        prefix = "avc3";
        break;
      default:
        return null;
    }
    // E.g. bytes 0x10, 0x30 give profile 8, level 6, codecs "hev1.08.06".
    String codecs = prefix + ".0" + profile + (level < 10 ? ".0" : ".") + level;
    return new CodecInfo(profile, level, codecs);
  }
}
