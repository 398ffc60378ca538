/*
 * Holds the settings of one caption (text, font and style flags, colors as float lists, placement
 * transforms, timing values and animation identifiers) and carries them across Android Parcels.
 * Callers fill it through the no-argument constructor and the setters, or rebuild it through
 * CREATOR, which calls the Parcel constructor. writeToParcel and the Parcel constructor share one
 * fixed sequence: strings, longs, floats, ints and byte-encoded booleans in matching order, with
 * the three color lists last. Getters and setters only read and store fields; nothing checks
 * ranges or nulls.
 */
package com.solvatix.editvideo.template.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CaptionArr implements Parcelable {
    private float backgroundAngle;
    private List<Float> backgroundColor;
    /**
     * Starts true while italic, outline and shadow start false, so a caption built with the
     * no-argument constructor is bold until setBold(false) is called.
     */
    private boolean bold = true;
    private String bubbleUuid;
    private int combinationAnimationDuration;
    private String combinationAnimationUuid;
    private long duration;
    private String font;
    private String fontFileName;
    private int inPoint;
    private int index;
    private boolean italic = false;
    private int letterSpacing = -1;
    private int lineSpacing;
    private int marchInAnimationDuration;
    private String marchInAnimationUuid;
    private int marchOutAnimationDuration;
    private String marchOutAnimationUuid;
    private int outPoint;
    private boolean outline;
    private List<Float> outlineColor;
    private float outlineWidth = 8.0f;
    private String packageId;
    private String richWordUuid;
    private float rotation = 0.0f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private boolean shadow;
    private long showTime;
    private String styleId;
    private String subType;
    private String text;
    private int textAlign;
    private List<Float> textColor;
    private float translationX = 0.0f;
    private float translationY = 0.0f;
    private int zValue;

    /**
     * Leaves every field at its initializer: bold true, letterSpacing -1, outlineWidth 8.0f,
     * scaleX and scaleY 1.0f, rotation and translations 0, strings and lists null, and the
     * remaining numbers 0 or false.
     */
    public CaptionArr() {
    }

    public float getBackgroundAngle() {
        return this.backgroundAngle;
    }

    /**
     * Returns the stored list object itself, so a caller that edits it changes this caption's
     * color too; the same holds for the outline and text color getters.
     */
    public List<Float> getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getBubbleUuid() {
        return this.bubbleUuid;
    }

    public int getCombinationAnimationDuration() {
        return this.combinationAnimationDuration;
    }

    public String getCombinationAnimationUuid() {
        return this.combinationAnimationUuid;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getFont() {
        return this.font;
    }

    public String getFontFileName() {
        return this.fontFileName;
    }

    public int getInPoint() {
        return this.inPoint;
    }

    public int getIndex() {
        return this.index;
    }

    public int getLetterSpacing() {
        return this.letterSpacing;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public int getMarchInAnimationDuration() {
        return this.marchInAnimationDuration;
    }

    public String getMarchInAnimationUuid() {
        return this.marchInAnimationUuid;
    }

    public int getMarchOutAnimationDuration() {
        return this.marchOutAnimationDuration;
    }

    public String getMarchOutAnimationUuid() {
        return this.marchOutAnimationUuid;
    }

    public int getOutPoint() {
        return this.outPoint;
    }

    public List<Float> getOutlineColor() {
        return this.outlineColor;
    }

    public float getOutlineWidth() {
        return this.outlineWidth;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public String getRichWordUuid() {
        return this.richWordUuid;
    }

    public float getRotation() {
        return this.rotation;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public long getShowTime() {
        return this.showTime;
    }

    public String getStyleId() {
        return this.styleId;
    }

    public String getSubType() {
        return this.subType;
    }

    public String getText() {
        return this.text;
    }

    public int getTextAlign() {
        return this.textAlign;
    }

    public List<Float> getTextColor() {
        return this.textColor;
    }

    public float getTranslationX() {
        return this.translationX;
    }

    public float getTranslationY() {
        return this.translationY;
    }

    public int getZValue() {
        return this.zValue;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public boolean isOutline() {
        return this.outline;
    }

    public boolean isShadow() {
        return this.shadow;
    }

    public void setBackgroundAngle(float backgroundAngle) {
        this.backgroundAngle = backgroundAngle;
    }

    /**
     * Stores the caller's list reference as given, so later edits to that list by the caller also
     * show up here and are written out by writeToParcel.
     */
    public void setBackgroundColor(List<Float> backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBubbleUuid(String bubbleUuid) {
        this.bubbleUuid = bubbleUuid;
    }

    public void setCombinationAnimationDuration(int combinationAnimationDuration) {
        this.combinationAnimationDuration = combinationAnimationDuration;
    }

    public void setCombinationAnimationUuid(String combinationAnimationUuid) {
        this.combinationAnimationUuid = combinationAnimationUuid;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public void setInPoint(int inPoint) {
        this.inPoint = inPoint;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setMarchInAnimationDuration(int marchInAnimationDuration) {
        this.marchInAnimationDuration = marchInAnimationDuration;
    }

    public void setMarchInAnimationUuid(String marchInAnimationUuid) {
        this.marchInAnimationUuid = marchInAnimationUuid;
    }

    public void setMarchOutAnimationDuration(int marchOutAnimationDuration) {
        this.marchOutAnimationDuration = marchOutAnimationDuration;
    }

    public void setMarchOutAnimationUuid(String marchOutAnimationUuid) {
        this.marchOutAnimationUuid = marchOutAnimationUuid;
    }

    public void setOutPoint(int outPoint) {
        this.outPoint = outPoint;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
    }

    public void setOutlineColor(List<Float> outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setRichWordUuid(String richWordUuid) {
        this.richWordUuid = richWordUuid;
    }

    /**
     * Takes an int and widens it into the float field, so this setter can only store whole-number
     * rotations; the Parcel constructor is the path that restores fractional values.
     */
    public void setRotation(int rotation) {
        this.rotation = (float) rotation;
    }

    /**
     * Same int-to-float widening as setRotation: passing 2 stores 2.0f, while a value such as 1.5f
     * can only arrive through the Parcel constructor; setScaleY and both translation setters
     * behave the same way.
     */
    public void setScaleX(int scaleX) {
        this.scaleX = (float) scaleX;
    }

    public void setScaleY(int scaleY) {
        this.scaleY = (float) scaleY;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextColor(List<Float> textColor) {
        this.textColor = textColor;
    }

    public void setTranslationX(int translationX) {
        this.translationX = (float) translationX;
    }

    public void setTranslationY(int translationY) {
        this.translationY = (float) translationY;
    }

    public void setZValue(int zValue) {
        this.zValue = zValue;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit stays
     * clear.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the same change there shifts every later read
     * onto the wrong bytes, for example reading a float where an int was written.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.text);
        parcel.writeString(this.packageId);
        parcel.writeLong(this.duration);
        parcel.writeLong(this.showTime);
        parcel.writeFloat(this.backgroundAngle);
        // Booleans go out as one byte, 1 for true and 0 for false, because Parcel is written here
        // with writeByte rather than a boolean call.
        parcel.writeByte(this.bold ? (byte) 1 : 0);
        parcel.writeString(this.bubbleUuid);
        parcel.writeInt(this.combinationAnimationDuration);
        parcel.writeString(this.combinationAnimationUuid);
        parcel.writeString(this.font);
        parcel.writeString(this.fontFileName);
        parcel.writeByte(this.italic ? (byte) 1 : 0);
        parcel.writeInt(this.letterSpacing);
        parcel.writeInt(this.lineSpacing);
        parcel.writeInt(this.marchInAnimationDuration);
        parcel.writeString(this.marchInAnimationUuid);
        parcel.writeInt(this.marchOutAnimationDuration);
        parcel.writeString(this.marchOutAnimationUuid);
        parcel.writeByte(this.outline ? (byte) 1 : 0);
        parcel.writeFloat(this.outlineWidth);
        parcel.writeString(this.richWordUuid);
        parcel.writeFloat(this.rotation);
        parcel.writeFloat(this.scaleX);
        parcel.writeFloat(this.scaleY);
        parcel.writeByte(this.shadow ? (byte) 1 : 0);
        parcel.writeString(this.styleId);
        parcel.writeString(this.subType);
        parcel.writeInt(this.textAlign);
        parcel.writeFloat(this.translationX);
        parcel.writeFloat(this.translationY);
        parcel.writeInt(this.zValue);
        parcel.writeInt(this.inPoint);
        parcel.writeInt(this.index);
        parcel.writeInt(this.outPoint);
        // The three color lists come last; writeList records each element with its type, so
        // readList can rebuild them as Float values.
        parcel.writeList(this.backgroundColor);
        parcel.writeList(this.outlineColor);
        parcel.writeList(this.textColor);
    }

    /**
     * Rebuilds a caption by reading values in exactly the order writeToParcel wrote them. Field
     * initializers run first, but every field is then overwritten from the parcel, so defaults
     * such as bold = true or letterSpacing = -1 do not survive unless they were the written
     * values.
     */
    public CaptionArr(Parcel in) {
        this.text = in.readString();
        this.packageId = in.readString();
        this.duration = in.readLong();
        this.showTime = in.readLong();
        this.backgroundAngle = in.readFloat();
        // Any non-zero byte counts as true, matching the 1 or 0 written by writeToParcel.
        this.bold = in.readByte() != (byte) 0;
        this.bubbleUuid = in.readString();
        this.combinationAnimationDuration = in.readInt();
        this.combinationAnimationUuid = in.readString();
        this.font = in.readString();
        this.fontFileName = in.readString();
        this.italic = in.readByte() != (byte) 0;
        this.letterSpacing = in.readInt();
        this.lineSpacing = in.readInt();
        this.marchInAnimationDuration = in.readInt();
        this.marchInAnimationUuid = in.readString();
        this.marchOutAnimationDuration = in.readInt();
        this.marchOutAnimationUuid = in.readString();
        this.outline = in.readByte() != (byte) 0;
        this.outlineWidth = in.readFloat();
        this.richWordUuid = in.readString();
        this.rotation = in.readFloat();
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
        this.shadow = in.readByte() != (byte) 0;
        this.styleId = in.readString();
        this.subType = in.readString();
        this.textAlign = in.readInt();
        this.translationX = in.readFloat();
        this.translationY = in.readFloat();
        this.zValue = in.readInt();
        this.inPoint = in.readInt();
        this.index = in.readInt();
        this.outPoint = in.readInt();
        // Each list is created fresh before readList fills it, so the restored object never shares
        // lists with the writer and its three color fields are non-null; the Float class loader is
        // passed for reading the boxed elements.
        this.backgroundColor = new ArrayList();
        in.readList(this.backgroundColor, Float.class.getClassLoader());
        this.outlineColor = new ArrayList();
        in.readList(this.outlineColor, Float.class.getClassLoader());
        this.textColor = new ArrayList();
        in.readList(this.textColor, Float.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR to unparcel the type. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of the requested size whose slots are all
     * null.
     */
    public static final Creator<CaptionArr> CREATOR = new Creator<CaptionArr>() {
        public CaptionArr createFromParcel(Parcel source) {
            return new CaptionArr(source);
        }

        public CaptionArr[] newArray(int size) {
            return new CaptionArr[size];
        }
    };
}
