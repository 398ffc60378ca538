/*
 * A serializable filter description used both as a list row and as the applied choice. id, name
 * and imgPath come from the constructor and have no setters. selected, filterId, filterType and
 * intensity are set later as the user picks.
 */
package unnamed;

import java.io.Serializable;

/**
 * A filter: as a list entry (id = the video SDK's built-in filter name, shown name, thumbnail,
 * selected) and as the choice applied to the timeline (filterId, filterType, intensity 0..1).
 */
public class FilterInfo implements Serializable {
    /**
     * The values filterType takes; a new object starts as TYPE_ITEM.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_OTHER = 2;

    private String id;
    private String name;
    private String imgPath;
    private boolean selected;
    private String filterId;
    private int filterType = TYPE_ITEM;
    /**
     * Starts at half strength. FilterApplier passes this value to the SDK's setFilterIntensity
     * unchanged.
     */
    private float intensity = 0.5f;

    public FilterInfo() {
    }

    public FilterInfo(String id, String name, String imgPath) {
        this.id = id;
        this.name = name;
        this.imgPath = imgPath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
