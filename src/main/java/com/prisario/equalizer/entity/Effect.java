package com.prisario.equalizer.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.res.R;

/**
 * An equalizer preset: a name and one level per band, in millibels as android's Equalizer takes
 * them. Type 1 is the custom curve, 0 a preset the user saved, 2 and up the device's own presets.
 * Two effects are equal when id and type match.
 */
public class Effect implements Parcelable {
    private int id;
    private String name;
    private int type;
    private int[] bands = new int[0];

    public Effect() {
    }

    public Effect(int id, String name, int type, int[] bands) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.bands = bands;
    }

    protected Effect(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        bands = in.createIntArray();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * The custom curve is named in the current language.
     */
    public String getName(Context context) {
        return isCustom() ? context.getString(R.string.custom) : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[] getBands() {
        return bands;
    }

    public void setBand(int band, int level) {
        bands[band] = level;
    }

    public int getIconRes() {
        return R.drawable.effect_preset;
    }

    public boolean isCustom() {
        return type == 1;
    }

    public void copyFrom(Effect effect) {
        id = effect.id;
        name = effect.name;
        type = effect.type;
        bands = effect.bands.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Effect)) {
            return false;
        }
        Effect effect = (Effect) o;
        return id == effect.id && type == effect.type;
    }

    @Override
    public int hashCode() {
        return id * 31 + type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeIntArray(bands);
    }

    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
}
