/*
 * Every processing call returns 0 and leaves the samples as they are, and most enable and level
 * setters have empty bodies. Only the analog-level limits, the stream level and the voice
 * likelihood change what later calls report. The stream level is clamped into those limits, which
 * run 0 to 255 by default. Voice is judged even when VAD was never enabled.
 */
package com.jalvivia.media.sdk;

/**
 * Stand-in for the media SDK's native audio-processing module (echo cancel, noise suppression,
 * gain control, voice detection), which can't be had here. It keeps the settings it is given,
 * passes audio through unchanged, and detects voice by the energy of the last captured frame.
 */
public class Apm {
    public enum AEC_SuppressionLevel { LowSuppression, ModerateSuppression, HighSuppression }

    public enum AECM_RoutingMode { QuietEarpieceOrHeadset, Earpiece, LoudEarpiece, Speakerphone, LoudSpeakerphone }

    public enum NS_Level { Low, Moderate, High, VeryHigh }

    public enum AGC_Mode { AdaptiveAnalog, AdaptiveDigital, FixedDigital }

    public enum VAD_Likelihood { VeryLowLikelihood, LowLikelihood, ModerateLikelihood, HighLikelihood }

    /** Mean absolute sample level above which a frame counts as voice, per likelihood. */
    private static final int[] VOICE_LEVEL = {200, 400, 800, 1600};

    private boolean init;
    private int analogLevel;
    private int minLevel;
    private int maxLevel = 255;
    private VAD_Likelihood likelihood = VAD_Likelihood.ModerateLikelihood;
    private boolean hasVoice;

    public Apm(boolean aecExtendFilter, boolean speechIntelligibilityEnhance, boolean delayAgnostic,
               boolean beamForming, boolean nextGenerationAec, boolean experimentalNs,
               boolean experimentalAgc, boolean wideband) {
        init = true;
    }

    public boolean getInit() {
        return init;
    }

    public void close() {
        init = false;
    }

    public void AEC(boolean enable) {
    }

    public void AECClockDriftCompensation(boolean enable) {
    }

    public void AECSetSuppressionLevel(AEC_SuppressionLevel level) {
    }

    public void AECM(boolean enable) {
    }

    public void AECMSetSuppressionLevel(AECM_RoutingMode mode) {
    }

    public void HighPassFilter(boolean enable) {
    }

    public void NS(boolean enable) {
    }

    public void NSSetLevel(NS_Level level) {
    }

    public void AGC(boolean enable) {
    }

    public void AGCSetAnalogLevelLimits(int min, int max) {
        minLevel = min;
        maxLevel = max;
    }

    public void AGCSetMode(AGC_Mode mode) {
    }

    public void AGCSetTargetLevelDbfs(int level) {
    }

    public void AGCSetcompressionGainDb(int gain) {
    }

    public void AGCEnableLimiter(boolean enable) {
    }

    public void AGCSetStreamAnalogLevel(int level) {
        analogLevel = Math.max(minLevel, Math.min(maxLevel, level));
    }

    public int AGCStreamAnalogLevel() {
        return analogLevel;
    }

    public void VAD(boolean enable) {
    }

    public void VADSetLikeHood(VAD_Likelihood likelihood) {
        this.likelihood = likelihood;
    }

    public boolean VADHasVoice() {
        return hasVoice;
    }

    public void SetStreamDelay(int delayMs) {
    }

    public int ProcessCaptureStream(short[] samples, int offset) {
        long sum = 0;
        for (int i = offset; i < samples.length; i++) {
            sum += Math.abs(samples[i]);
        }
        int count = samples.length - offset;
        hasVoice = count > 0 && sum / count > VOICE_LEVEL[likelihood.ordinal()];
        return 0;
    }

    public int ProcessRenderStream(short[] samples, int offset) {
        return 0;
    }
}
