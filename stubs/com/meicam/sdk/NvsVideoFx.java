/*
 * The intensity is stored unclamped and changes no picture.
 */
package com.meicam.sdk;

/** Stand-in for the Meishe SDK's video effect (see NvsStreamingContext): a built-in filter's name and strength. */
public class NvsVideoFx {
    private final String name;
    private float intensity = 1f;

    NvsVideoFx(String name) {
        this.name = name;
    }

    public String getBuiltinVideoFxName() {
        return name;
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getFilterIntensity() {
        return intensity;
    }
}
