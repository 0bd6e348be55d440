/*
 * A Parcelable value holder for one lighting animation record. Its fields mirror the columns that
 * LightAnimData_v1.readFromDB reads, except that the stored color position is split into two
 * strings. Instances are filled through the setters, sent between Android components by
 * writeToParcel and rebuilt by CREATOR through the private Parcel constructor. That constructor
 * must read the fields in exactly the order writeToParcel writes them.
 */
package com.mivarex.bslightapp.settings.database.v1.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LightAnimBean implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild a bean from a parcel and newArray to allocate
     * typed arrays when arrays are parcelled; the Parcelable contract requires this public static
     * field under exactly this name.
     */
    public static final Creator<LightAnimBean> CREATOR = new Creator<LightAnimBean>() {
        @Override
        public LightAnimBean createFromParcel(Parcel in) {
            return new LightAnimBean(in);
        }

        @Override
        public LightAnimBean[] newArray(int size) {
            return new LightAnimBean[size];
        }
    };
    private int id;
    private String anim_custom_name;
    private String anim_type_name;
    private int loop;
    private String color_type;
    private String color_val;
    /**
     * Taken from the positionOne member of the JSON held in the color_position column, and kept as
     * text rather than parsed to a number.
     */
    private String positionOne;
    /**
     * Taken from the positionTwo member of that same color_position JSON.
     */
    private String positionTwo;
    private int velocity;
    private String palletBase;
    private int rainbowDirection;
    private int rainbowDuration;
    private String lightType;

    public LightAnimBean() {

    }

    /**
     * Reads values by position: each readInt or readString consumes the next slot written by
     * writeToParcel. Adding, removing or reordering a field here without the identical change
     * there assigns every later field the wrong value.
     */
    private LightAnimBean(Parcel in) {
        id = in.readInt();
        anim_custom_name = in.readString();
        anim_type_name = in.readString();
        loop = in.readInt();
        color_type = in.readString();
        color_val = in.readString();
        positionOne = in.readString();
        positionTwo = in.readString();
        velocity = in.readInt();
        palletBase = in.readString();
        rainbowDirection = in.readInt();
        rainbowDuration = in.readInt();
        lightType = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnim_custom_name() {
        return anim_custom_name;
    }

    public void setAnim_custom_name(String anim_custom_name) {
        this.anim_custom_name = anim_custom_name;
    }

    public String getAnim_type_name() {
        return anim_type_name;
    }

    public void setAnim_type_name(String anim_type_name) {
        this.anim_type_name = anim_type_name;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public String getColor_type() {
        return color_type;
    }

    public void setColor_type(String color_type) {
        this.color_type = color_type;
    }

    public String getColor_val() {
        return color_val;
    }

    public void setColor_val(String color_val) {
        this.color_val = color_val;
    }

    public String getPositionOne() {
        return positionOne;
    }

    public void setPositionOne(String positionOne) {
        this.positionOne = positionOne;
    }

    public String getPositionTwo() {
        return positionTwo;
    }

    public void setPositionTwo(String positionTwo) {
        this.positionTwo = positionTwo;
    }

    public int getVelocity() {
        return velocity;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    public String getPalletBase() {
        return palletBase;
    }

    public void setPalletBase(String palletBase) {
        this.palletBase = palletBase;
    }

    public int getRainbowDirection() {
        return rainbowDirection;
    }

    public void setRainbowDirection(int rainbowDirection) {
        this.rainbowDirection = rainbowDirection;
    }

    public int getRainbowDuration() {
        return rainbowDuration;
    }

    public void setRainbowDuration(int rainbowDuration) {
        this.rainbowDuration = rainbowDuration;
    }

    public String getLightType() {
        return lightType;
    }

    public void setLightType(String lightType) {
        this.lightType = lightType;
    }

    /**
     * Zero declares that the parcelled fields hold no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all thirteen fields in the order the Parcel constructor reads them back; flags is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(anim_custom_name);
        dest.writeString(anim_type_name);
        dest.writeInt(loop);
        dest.writeString(color_type);
        dest.writeString(color_val);
        dest.writeString(positionOne);
        dest.writeString(positionTwo);
        dest.writeInt(velocity);
        dest.writeString(palletBase);
        dest.writeInt(rainbowDirection);
        dest.writeInt(rainbowDuration);
        dest.writeString(lightType);
    }

    /**
     * Builds text for logs: every string field is wrapped in single quotes except positionOne and
     * positionTwo, and a null string prints as null.
     */
    @Override
    public String toString() {
        return "LightAnimBean{" +
                "id=" + id +
                ", anim_custom_name='" + anim_custom_name + '\'' +
                ", anim_type_name='" + anim_type_name + '\'' +
                ", loop=" + loop +
                ", color_type='" + color_type + '\'' +
                ", color_val='" + color_val + '\'' +
                ", positionOne=" + positionOne +
                ", positionTwo=" + positionTwo +
                ", velocity=" + velocity +
                ", palletBase='" + palletBase + '\'' +
                ", rainbowDirection=" + rainbowDirection +
                ", rainbowDuration=" + rainbowDuration +
                ", lightType='" + lightType + '\'' +
                '}';
    }
}
