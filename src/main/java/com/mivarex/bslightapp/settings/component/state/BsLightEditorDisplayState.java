/*
 * Holds the values an editor screen shows for one light animation and tells a single registered
 * listener when one of the animation fields changes. The setters for type name, colour type,
 * colour value, velocity, palette base, rainbow direction and rainbow duration store the value and
 * then call notifyStateChange, while setId and setmAnimCustomName store silently. toString lists
 * every field for logging.
 */
package com.mivarex.bslightapp.settings.component.state;

public class BsLightEditorDisplayState {
    private int id;
    private String mAnimCustomName;
    private String mAnimTypeName;
    private String mAnimColorType;
    private String mAnimColorValue;
    private int mAnimationVelocity;
    private String palletBase;
    private int rainbowDirection;
    private int rainbowDuration;

    /**
     * Only the first non-null listener passed to setOnDisplayStateChangeListener is kept; the
     * notifying setters skip the call while it is null.
     */
    private OnDisplayStateChangeListener listener;

    /**
     * Called synchronously from inside a setter after the new value is stored, so the listener can
     * already read it back through the getters.
     */
    public interface OnDisplayStateChangeListener {
        public void notifyStateChange();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmAnimCustomName() {
        return mAnimCustomName;
    }

    /**
     * Stores the name without notifying the listener, the same as setId.
     */
    public void setmAnimCustomName(String mAnimCustomName) {
        this.mAnimCustomName = mAnimCustomName;
    }

    public String getmAnimTypeName() {
        return mAnimTypeName;
    }

    public void setmAnimTypeName(String mAnimTypeName) {
        this.mAnimTypeName = mAnimTypeName;
        // The null check lets the state be filled before a listener is attached; no notice is
        // queued for a listener set later.
        if (listener != null)
            listener.notifyStateChange();
    }

    public String getmAnimColorType() {
        return mAnimColorType;
    }

    public void setmAnimColorType(String mAnimColorType) {
        this.mAnimColorType = mAnimColorType;
        if (listener != null)
            listener.notifyStateChange();
    }

    public String getmAnimColorValue() {
        return mAnimColorValue;
    }

    public void setmAnimColorValue(String mAnimColorValue) {
        this.mAnimColorValue = mAnimColorValue;
        if (listener != null)
            listener.notifyStateChange();
    }

    public int getmAnimationVelocity() {
        return mAnimationVelocity;
    }

    public void setmAnimationVelocity(int mAnimationVelocity) {
        this.mAnimationVelocity = mAnimationVelocity;
        // Fires on every call, even when the new value equals the old one.
        if (listener != null)
            listener.notifyStateChange();
    }

    public String getPalletBase() {
        return palletBase;
    }

    public void setPalletBase(String palletBase) {
        this.palletBase = palletBase;
        if (listener != null)
            listener.notifyStateChange();
    }

    public int getRainbowDirection() {
        return rainbowDirection;
    }

    public void setRainbowDirection(int rainbowDirection) {
        this.rainbowDirection = rainbowDirection;
        if (listener != null)
            listener.notifyStateChange();
    }

    public int getRainbowDuration() {
        return rainbowDuration;
    }

    public void setRainbowDuration(int rainbowDuration) {
        this.rainbowDuration = rainbowDuration;
        if (listener != null)
            listener.notifyStateChange();
    }

    public void setOnDisplayStateChangeListener(OnDisplayStateChangeListener listener) {
        // Once a listener is set, later calls are ignored, so it can't be replaced or removed
        // here; passing null while none is set leaves it unset.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    @Override
    public String toString() {
        return "BsLightEditorDisplayState{" +
                "id=" + id +
                ", mAnimCustomName='" + mAnimCustomName + '\'' +
                ", mAnimTypeName='" + mAnimTypeName + '\'' +
                ", mAnimColorType='" + mAnimColorType + '\'' +
                ", mAnimColorValue='" + mAnimColorValue + '\'' +
                ", mAnimationVelocity=" + mAnimationVelocity +
                ", palletBase='" + palletBase + '\'' +
                ", rainbowDirection=" + rainbowDirection +
                ", rainbowDuration=" + rainbowDuration +
                '}';
    }
}
