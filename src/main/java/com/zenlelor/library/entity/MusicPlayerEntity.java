/*
 * An immutable value passed between components as a Parcelable; the parcel holds packageName
 * followed by name.
 */
package com.zenlelor.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music player app offered in the player chooser: its package and its label.
 */
public class MusicPlayerEntity implements Parcelable {
    private final String packageName;
    private final String name;

    public MusicPlayerEntity(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other swaps or
     * garbles the fields.
     */
    protected MusicPlayerEntity(Parcel in) {
        packageName = in.readString();
        name = in.readString();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(name);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * parcel.
     */
    public static final Creator<MusicPlayerEntity> CREATOR = new Creator<MusicPlayerEntity>() {
        @Override
        public MusicPlayerEntity createFromParcel(Parcel in) {
            return new MusicPlayerEntity(in);
        }

        @Override
        public MusicPlayerEntity[] newArray(int size) {
            return new MusicPlayerEntity[size];
        }
    };
}
