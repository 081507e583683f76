/*
 * A Parcelable pair of an int pic and a name, for home-screen function entries. writeToParcel
 * writes pic and then name, and the Parcel constructor reads them in the same order. Changing one
 * side without the other would misread the data.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页功能：图标和名称
 */
public class Function implements Parcelable {

    private int pic;
    private String name;

    public Function(int pic, String name) {
        this.pic = pic;
        this.name = name;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pic);
        dest.writeString(this.name);
    }

    protected Function(Parcel in) {
        this.pic = in.readInt();
        this.name = in.readString();
    }

    /**
     * The static CREATOR field through which instances are rebuilt from a Parcel.
     */
    public static final Creator<Function> CREATOR = new Creator<Function>() {
        @Override
        public Function createFromParcel(Parcel source) {
            return new Function(source);
        }

        @Override
        public Function[] newArray(int size) {
            // Returns an array of nulls of the given size, used when unparcelling arrays.
            return new Function[size];
        }
    };
}
