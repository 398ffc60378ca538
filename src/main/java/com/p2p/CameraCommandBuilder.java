/*
 * Serializes camera commands as JSON text encoded to bytes, with one static builder per command
 * shape. Nearly every builder starts from buildBaseRequest, which seeds a fresh JSONObject with
 * the serial held in the static cameraSn field, then adds its own keys and returns
 * toString().getBytes() in the platform default charset. setCameraSn, and setDeviceModel where the
 * volume key matters, must run before building, because both fields are static and are read at
 * each build rather than captured. Most builders print the stack trace and return null on a
 * JSONException, but the area, PTZ and URL builders return a partial or base-only payload instead,
 * so callers should be ready for either.
 */
package com.p2p;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, and the two static fields are shared by every
 * payload built in the process.
 */
public class CameraCommandBuilder {
    /**
     * Serial copied into camera_sn by buildBaseRequest at each build; while it is null, org.json's
     * put removes the key, so payloads carry no camera_sn until setCameraSn runs.
     */
    private static String cameraSn;
    /**
     * Read only by buildChannelVolumeRequest to pick its volume key; a null value falls through to
     * the default key.
     */
    private static String deviceModel;

    /**
     * Delegates to buildChannelRequest, so its bytes are identical to that method's: for channel 2
     * the payload holds camera_sn and channel 2. The other lettered buildChannelQuery methods
     * delegate the same way.
     */
    public static byte[] buildChannelQueryA(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryB(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryC(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryD(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryE(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryF(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryG(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryH(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryI(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryJ(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryK(int channel) {
        return buildChannelRequest(channel);
    }

    /**
     * Builds the same two keys as buildChannelRequest inline rather than by delegation, so a
     * change to one does not reach the other.
     */
    public static byte[] buildChannelIdRequest(int channel) {
        try {
            // buildBaseRequest handles its own exception, so only the channel put can reach the
            // catch below.
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            // getBytes() with no argument encodes in the platform default charset, so non-ASCII
            // values depend on the runtime's default.
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers receive null rather than an exception and must check before sending.
            return null;
        }
    }

    public static byte[] buildChannelQueryM(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryN(int channel) {
        return buildChannelRequest(channel);
    }

    /**
     * Same payload as buildChannelIdRequest; each of these lettered id variants keeps its own copy
     * of the code.
     */
    public static byte[] buildChannelIdRequestO(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildChannelIdRequestP(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildChannelIdRequestQ(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The language value is passed through as given; no range check is made here.
     */
    public static byte[] buildLanguageRequest(int language) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("language", language);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one all-week recording schedule for a channel, nesting a JSONArray of day entries
     * inside a single record inside VideoRecordList.
     */
    public static byte[] buildVideoRecordScheduleRequest(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            JSONObject record = new JSONObject();
            JSONArray recordList = new JSONArray();
            JSONArray armTimes = new JSONArray();
            // ChannelOpen takes the channel argument itself, not a separate on/off flag.
            record.put("ChannelOpen", channel);
            // StreamLvl and IsAllTheTime are fixed at 0; callers cannot set them.
            record.put("StreamLvl", 0);
            record.put("IsAllTheTime", 0);
            // Seven day entries in order from Sun to Sat, each with IsEnable 1 and a window from
            // "000000" to "235959". Each comes from buildWeekScheduleItem and so also carries
            // camera_sn.
            armTimes.put(buildWeekScheduleItem("Sun", 1, "000000", "235959"));
            armTimes.put(buildWeekScheduleItem("Mon", 1, "000000", "235959"));
            armTimes.put(buildWeekScheduleItem("Tue", 1, "000000", "235959"));
            armTimes.put(buildWeekScheduleItem("Wed", 1, "000000", "235959"));
            armTimes.put(buildWeekScheduleItem("Thu", 1, "000000", "235959"));
            armTimes.put(buildWeekScheduleItem("Fri", 1, "000000", "235959"));
            armTimes.put(buildWeekScheduleItem("Sat", 1, "000000", "235959"));
            record.put("ArmTime", armTimes);
            // VideoRecordList always holds exactly this one record.
            recordList.put(record);
            request.put("VideoRecordList", recordList);
            // VideoRecClose is fixed at 0 on every schedule request.
            request.put("VideoRecClose", 0);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts status under its own key; buildSensitivityStatusRequest adds the same key next to
     * channel and sensitivity.
     */
    public static byte[] buildStatusRequest(int status) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("status", status);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a new JSONObject on each call, so builders can add keys without affecting other
     * payloads. A JSONException from put is printed and the object is still returned, which may
     * then be empty.
     */
    public static JSONObject buildBaseRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("camera_sn", cameraSn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Changes the serial for every later build across the class; byte arrays already produced keep
     * the old value.
     */
    public static void setCameraSn(String sn) {
        cameraSn = sn;
    }

    /**
     * Setting the model only affects buildChannelVolumeRequest calls made afterwards.
     */
    public static void setDeviceModel(String model) {
        deviceModel = model;
    }

    /**
     * Goes through buildBaseRequestBytesAlt, so the payload holds only camera_sn, or is the empty
     * object "{}" while cameraSn is null.
     */
    public static byte[] buildBaseRequestBytes() {
        return buildBaseRequestBytesAlt();
    }

    /**
     * Another delegate of buildChannelRequest; its output matches buildChannelQueryA for the same
     * channel.
     */
    public static byte[] buildChannelQueryE2Placeholder(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryF2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryG2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryH2(int channel) {
        return buildChannelRequest(channel);
    }

    /**
     * The brightness value is written under the camelCase key screenBrightness, unlike the
     * lowercase keys most builders use.
     */
    public static byte[] buildScreenBrightnessRequest(int brightness) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("screenBrightness", brightness);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildChannelQueryJ2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryK2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryL2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryM2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryN2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryO2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelIdRequestP2(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildChannelQueryQ2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryR2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelIdRequestS2(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildChannelQueryT2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelIdRequestU2(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildChannelQueryV2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryW2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryX2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryY2(int channel) {
        return buildChannelRequest(channel);
    }

    public static byte[] buildChannelQueryZ2(int channel) {
        return buildChannelRequest(channel);
    }

    /**
     * Puts mode before channel; buildModeChannelRequestB produces the same keys and values from
     * the same two arguments.
     */
    public static byte[] buildModeChannelRequest(int mode, int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("mode", mode);
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildModeChannelRequestB(int mode, int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("mode", mode);
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Emits the same keys as buildChannelResRequest, namely channel and res, for the same
     * arguments.
     */
    public static byte[] buildChannelResolutionRequest(int channel, int resolution) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("res", resolution);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike buildBaseRequest, uses the given serial and ignores cameraSn; a null sn leaves the
     * object with no keys.
     */
    public static JSONObject buildBaseRequestWithSn(String sn) {
        JSONObject request = new JSONObject();
        try {
            request.put("camera_sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Never returns null: buildBaseRequest catches its own exception, so this always yields at
     * least "{}".
     */
    public static byte[] buildBaseRequestBytesAlt() {
        return buildBaseRequest().toString().getBytes();
    }

    /**
     * Delegates, so it always yields the same bytes as buildBaseRequestBytesAlt.
     */
    public static byte[] buildBaseRequestBytesAlt2() {
        return buildBaseRequestBytesAlt();
    }

    /**
     * domain is put as a String; a null domain removes the key, leaving only camera_sn.
     */
    public static byte[] buildDomainRequest(String domain) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("domain", domain);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shared target of the lettered buildChannelQuery delegates: for channel 3 it yields camera_sn
     * plus channel 3, or null on a JSONException.
     */
    public static byte[] buildChannelRequest(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Carries only the ctrl value, with no channel; buildCtrlRequestWithSn sends the same key with
     * an explicit serial.
     */
    public static byte[] buildCtrlRequest(int ctrl) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("ctrl", ctrl);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same keys as buildChannelIdRequestSimple, which takes ctrlcmd first; both arguments are int,
     * so swapped arguments go unnoticed.
     */
    public static byte[] buildCtrlCmdChannelRequest(int channel, int ctrlcmd) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("ctrlcmd", ctrlcmd);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes type first, the reverse of buildChannelTypeRequest, yet both emit channel and type;
     * since both are int, a swapped call silently swaps the values.
     */
    public static byte[] buildTypeChannelRequest(int type, int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("type", type);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildChannelCtrlRequest(int channel, int ctrl) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("ctrl", ctrl);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildChannelTypeRequest(int channel, int type) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("type", type);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The puts sit inside the try and serialization comes after it, so a failed put yields a
     * partial payload rather than null.
     */
    public static byte[] buildChannelAreaRequest(int channel, int area) {
        JSONObject request = buildBaseRequest();
        try {
            request.put("channel", channel);
            request.put("area", area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString().getBytes();
    }

    /**
     * alarmtime is sent as a plain int with no unit conversion here.
     */
    public static byte[] buildChannelAlarmTimeRequest(int channel, int alarmtime) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("alarmtime", alarmtime);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The volume key is chosen from the static deviceModel at call time: a model starting with the
     * checked prefix gets "vol", and any other model, or null, gets "volume".
     */
    public static byte[] buildChannelVolumeRequest(int channel, int volume) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            // Devices of this model family expect the shorter "vol" key
            request.put(deviceModel != null && deviceModel.startsWith("YANTECH-") ? "vol" : "volume", volume);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * bitrate is passed through unchanged, with no clamping here.
     */
    public static byte[] buildChannelBitrateRequest(int channel, int bitrate) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("bitrate", bitrate);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same keys and order as buildChannelToneRequestN; either can be called for channel plus
     * toneid.
     */
    public static byte[] buildChannelToneRequest(int channel, int toneid) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("toneid", toneid);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * circflag is sent as an int, not a JSON boolean.
     */
    public static byte[] buildChannelCircFlagRequest(int channel, int circflag) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("circflag", circflag);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] buildChannelToneRequestN(int channel, int toneid) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("toneid", toneid);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike buildChannelVolumeRequest, always uses the "volume" key whatever deviceModel holds,
     * and puts volume before channel.
     */
    public static byte[] buildVolumeChannelRequest(int channel, int volume) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("volume", volume);
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The key osd_logo keeps its underscore, matching the parameter name.
     */
    public static byte[] buildChannelOsdLogoRequest(int channel, int osd_logo) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("osd_logo", osd_logo);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends only the mode; buildChannelIrModeTimeRequest adds a start and end time to the same
     * keys.
     */
    public static byte[] buildChannelIrModeRequest(int channel, int irmode) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("irmode", irmode);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Identical payload to buildChannelCtrlRequest for the same arguments.
     */
    public static byte[] buildChannelCtrlRequestR(int channel, int ctrl) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("ctrl", ctrl);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * mirror_mode is sent as an int under an underscored key.
     */
    public static byte[] buildChannelMirrorModeRequest(int channel, int mirror_mode) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("mirror_mode", mirror_mode);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Also identical to buildChannelCtrlRequest; the lettered copies each keep their own
     * try/catch.
     */
    public static byte[] buildChannelCtrlRequestT(int channel, int ctrl) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("ctrl", ctrl);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only sensitivity is set; buildSensitivityStatusRequest adds a status key as well.
     */
    public static byte[] buildChannelSensitivityRequest(int channel, int sensitivity) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("sensitivity", sensitivity);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * recaiflag is an int flag, not a JSON boolean.
     */
    public static byte[] buildChannelRecAiFlagRequest(int channel, int recaiflag) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("recaiflag", recaiflag);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * recordtime is sent as given, with no unit conversion here.
     */
    public static byte[] buildChannelRecordTimeRequest(int channel, int recordtime) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("recordtime", recordtime);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mode only; buildChannelRecModeTimeRequest adds starttime and endtime.
     */
    public static byte[] buildChannelRecModeRequest(int channel, int recmode) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("recmode", recmode);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same output as buildChannelResolutionRequest for the same channel and res.
     */
    public static byte[] buildChannelResRequest(int channel, int res) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("res", res);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * sadthr is passed through with no range check in this method.
     */
    public static byte[] buildChannelSadThrRequest(int channel, int sadthr) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("sadthr", sadthr);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Private helper for the weekly schedule. Because it starts from buildBaseRequest, each day
     * entry also holds camera_sn besides its four schedule keys, and a failed put still returns
     * the partly filled object.
     */
    private static JSONObject buildWeekScheduleItem(String weekday, int isEnable, String startTime, String endTime) {
        JSONObject request = buildBaseRequest();
        try {
            request.put("weekday", weekday);
            request.put("IsEnable", isEnable);
            request.put("StartTime", startTime);
            request.put("EndTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Takes channel, type and ctrl in that order and puts them in the same order.
     */
    public static byte[] buildTypeCtrlChannelRequest(int channel, int type, int ctrl) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("type", type);
            request.put("ctrl", ctrl);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The arguments arrive as channel, status, sensitivity, but sensitivity is put before status;
     * the order of put calls does not change which value lands under which key.
     */
    public static byte[] buildSensitivityStatusRequest(int channel, int status, int sensitivity) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("sensitivity", sensitivity);
            request.put("status", status);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Three record-mode values travel together with no channel key.
     */
    public static byte[] buildRecordModesRequest(int alltimerecord, int alarmrecord, int manualrecord) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("alltimerecord", alltimerecord);
            request.put("alarmrecord", alarmrecord);
            request.put("manualrecord", manualrecord);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Another inline copy of the channel-only payload.
     */
    public static byte[] buildChannelIdRequestD(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ctrlcmd comes first in the signature but is put after channel; the output matches
     * buildCtrlCmdChannelRequest(channel, ctrlcmd).
     */
    public static byte[] buildChannelIdRequestSimple(int ctrlcmd, int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("ctrlcmd", ctrlcmd);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * enable is an int, so callers pass a number rather than a boolean.
     */
    public static byte[] buildChannelEnableRequest(int channel, int enable) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("enable", enable);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds mode and a single time value; buildChannelModeStartEndRequest takes a start and end
     * instead.
     */
    public static byte[] buildChannelModeTimeRequest(int channel, int mode, int time) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("mode", mode);
            request.put("time", time);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same payload as buildChannelCtrlRequest for the same arguments.
     */
    public static byte[] buildChannelCtrlRequestA(int channel, int ctrl) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("ctrl", ctrl);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * token is an int here and is put before ctrlcmd and channel.
     */
    public static byte[] buildTokenCtrlCmdChannelRequest(int token, int ctrlcmd, int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("token", token);
            request.put("ctrlcmd", ctrlcmd);
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * channel is the first parameter but is put last; only the keys matter, so the payload is
     * unaffected.
     */
    public static byte[] buildTokenOffsetChannelRequest(int channel, int token, int offsettime) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("token", token);
            request.put("offsettime", offsettime);
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * alarmno joins ctrl; buildChannelCtrlAlarmPlayRequest adds play_time to these same keys.
     */
    public static byte[] buildChannelCtrlAlarmNoRequest(int channel, int ctrl, int alarmno) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("ctrl", ctrl);
            request.put("alarmno", alarmno);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * starttime and endtime are plain ints; no check that the start comes before the end.
     */
    public static byte[] buildChannelRecModeTimeRequest(int channel, int recmode, int starttime, int endtime) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("recmode", recmode);
            request.put("starttime", starttime);
            request.put("endtime", endtime);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same shape as buildChannelRecModeTimeRequest, with irmode in place of recmode.
     */
    public static byte[] buildChannelIrModeTimeRequest(int channel, int irmode, int starttime, int endtime) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("irmode", irmode);
            request.put("starttime", starttime);
            request.put("endtime", endtime);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same shape again, with a generic mode key.
     */
    public static byte[] buildChannelModeStartEndRequest(int channel, int mode, int starttime, int endtime) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("mode", mode);
            request.put("starttime", starttime);
            request.put("endtime", endtime);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extends the alarm-number payload with play_time, keeping the underscore in the key.
     */
    public static byte[] buildChannelCtrlAlarmPlayRequest(int channel, int ctrl, int alarmno, int play_time) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("ctrl", ctrl);
            request.put("alarmno", alarmno);
            request.put("play_time", play_time);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The four color values are sent as given under their abbreviated keys, with no range checks
     * here.
     */
    public static byte[] buildColorAdjustRequest(int channel, int contrval, int hueval, int lumaval, int satuval) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("contrval", contrval);
            request.put("hueval", hueval);
            request.put("lumaval", lumaval);
            request.put("satuval", satuval);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like buildChannelAreaRequest, serializes after the try, so a failed put returns partial
     * bytes rather than null.
     */
    public static byte[] buildPtzRequest(int channel, int area, int horizontal, int vertical, int zoom, int step) {
        JSONObject request = buildBaseRequest();
        try {
            request.put("channel", channel);
            request.put("area", area);
            request.put("horizontal", horizontal);
            request.put("vertical", vertical);
            request.put("zoom", zoom);
            request.put("step", step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString().getBytes();
    }

    /**
     * The key is spelled "hight", matching the parameter; changing the spelling changes what the
     * payload carries.
     */
    public static byte[] buildMotionAreaRequest(int channel, int width, int hight, int startx, int starty, int endx, int endy, int sensitivity, int enable) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("width", width);
            request.put("hight", hight);
            request.put("startx", startx);
            request.put("starty", starty);
            request.put("endx", endx);
            request.put("endy", endy);
            request.put("sensitivity", sensitivity);
            request.put("enable", enable);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * interval is a long sent under intervalTime, so values beyond the int range are kept.
     */
    public static byte[] buildSnapshotRequest(int channel, int photonum, int quality, long interval, int width, int height) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("photonum", photonum);
            request.put("quality", quality);
            request.put("intervalTime", interval);
            request.put("width", width);
            request.put("height", height);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The given JSONArray is embedded as is; a null arminglist removes that key.
     */
    public static byte[] buildArmingListRequest(int channel, int type, JSONArray arminglist) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("type", type);
            request.put("arminglist", arminglist);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Channel-only payload, built inline like the lettered id variants.
     */
    public static byte[] buildChannelOnlyRequest(int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * date is a String passed through unparsed; a null date leaves the key out.
     */
    public static byte[] buildDateTypeRequest(int channel, String date, int type) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("date", date);
            request.put("type", type);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The camera_sn put below replaces the serial that buildBaseRequest added, so this payload
     * carries the argument instead of cameraSn; a null argument removes the key.
     */
    public static byte[] buildMotionAxisRequest(int channel, String camera_sn, int enable, int sensitivity, JSONArray axis) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("camera_sn", camera_sn);
            request.put("sensitivity", sensitivity);
            request.put("enable", enable);
            // axis must not be null: axis.length() would throw a NullPointerException, which the
            // JSONException catch does not handle. For a four-entry array, axis_size is 4.
            request.put("axis_size", axis.length());
            request.put("axis", axis);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Names a file by directory and name together with a channel.
     */
    public static byte[] buildFileRequest(int channel, String dirname, String filename) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("dirname", dirname);
            request.put("filename", filename);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds a type to the dirname and filename payload of buildFileRequest.
     */
    public static byte[] buildFileTypeRequest(int channel, String dirname, String filename, int type) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("dirname", dirname);
            request.put("filename", filename);
            request.put("type", type);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * scan is a Java boolean, so it serializes as JSON true or false rather than 1 or 0.
     */
    public static byte[] buildScanRequest(int channel, boolean scan) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("channel", channel);
            request.put("scan", scan);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * sec is a long so that large values fit; usec, zone and istwelve are ints.
     */
    public static byte[] buildTimeZoneRequest(long sec, int usec, int zone, int istwelve) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("sec", sec);
            request.put("usec", usec);
            request.put("zone", zone);
            request.put("istwelve", istwelve);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * countries is a single String and is not split or checked here.
     */
    public static byte[] buildTimeCountryRequest(long sec, int zone, String countries, int time_format) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("sec", sec);
            request.put("countries", countries);
            request.put("zone", zone);
            request.put("time_format", time_format);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses buildBaseRequestWithSn, so the explicit serial wins and the static cameraSn is ignored.
     */
    public static byte[] buildCtrlRequestWithSn(String camera_sn, int ctrl) {
        try {
            JSONObject request = buildBaseRequestWithSn(camera_sn);
            request.put("ctrl", ctrl);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On a JSONException it falls back to the base-only payload instead of null, so callers always
     * get bytes but may lose url, type and channel.
     */
    public static byte[] buildUrlTypeChannelRequest(String url, int type, int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("url", url);
            request.put("type", type);
            request.put("channel", channel);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return buildBaseRequestBytesAlt();
        }
    }

    /**
     * No channel key; only directory and file name are added to the base object.
     */
    public static byte[] buildDirFileRequest(String dirname, String filename) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("dirname", dirname);
            request.put("filename", filename);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * auto_connect is always 1 and cannot be set by callers. The password string goes into the
     * payload unchanged.
     */
    public static byte[] buildWifiConfigRequest(String ssid, String passwd, int authType, int channel) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("ssid", ssid);
            request.put("passwd", passwd);
            request.put("authType", authType);
            request.put("channel", channel);
            request.put("auto_connect", 1);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All four values are Strings put as given; a null one drops its key.
     */
    public static byte[] buildAccountAuthRequest(String username, String random, String auth, String newpass) {
        try {
            JSONObject request = buildBaseRequest();
            request.put("username", username);
            request.put("random", random);
            request.put("auth", auth);
            request.put("newpass", newpass);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * files must not be null, since the loop would throw; an empty list yields an empty files
     * array. Entries are added in list order, so for ["a", "b"] files is ["a","b"].
     */
    public static byte[] buildFileListRequest(String dirname, List<String> files) {
        try {
            JSONArray fileArray = new JSONArray();
            JSONObject request = buildBaseRequest();
            request.put("dirname", dirname);
            for (String file : files) {
                fileArray.put(file);
            }
            request.put("files", fileArray);
            return request.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
