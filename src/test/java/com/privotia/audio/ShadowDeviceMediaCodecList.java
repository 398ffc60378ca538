/*
 * Supplies MediaCodecList with one H.264 and one H.265 video decoder the first time the codec
 * count is read while Robolectric's list is empty, so code that asks for decoders finds them. The
 * count method fills the list through the inherited addCodec and then returns the parent's count.
 * decoder builds each entry with one profile and level pair and the flexible YUV 4:2:0 colour
 * format.
 */
package com.privotia.audio;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The host's part: a device lists its video decoders (H.264 and H.265), where Robolectric's codec
 * list is empty. The stream manager reads the H.265 decoder's sizes when the SDK starts.
 * Registered in robolectric.properties.
 */
@Implements(MediaCodecList.class)
public class ShadowDeviceMediaCodecList extends ShadowMediaCodecList {

    @Implementation
    protected static int native_getCodecCount() {
        // The empty check makes the adding happen once: later calls see two codecs and add
        // nothing, so the list never holds the decoders twice.
        if (ShadowMediaCodecList.native_getCodecCount() == 0) {
            addCodec(decoder("c2.device.avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC,
                    CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel51));
            addCodec(decoder("c2.device.hevc.decoder", MediaFormat.MIMETYPE_VIDEO_HEVC,
                    CodecProfileLevel.HEVCProfileMain, CodecProfileLevel.HEVCMainTierLevel51));
        }
        // The count is read back from the parent, so it is the list's real size: 2 right after
        // this method filled it.
        return ShadowMediaCodecList.native_getCodecCount();
    }

    /**
     * Builds a decoder-only entry, with isEncoder false on both the info and its capabilities,
     * whose MediaFormat carries only the MIME type; the decoder reports exactly the one profile
     * and level it is given.
     */
    private static MediaCodecInfo decoder(String name, String mime, int profile, int level) {
        CodecProfileLevel profileLevel = new CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false)
                        .setProfileLevels(new CodecProfileLevel[]{profileLevel})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build()).build();
    }
}
