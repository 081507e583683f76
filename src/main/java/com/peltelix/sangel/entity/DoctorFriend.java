/*
 * A Parcelable value for a doctor contact: an int pic and six strings for name, time, gender,
 * honor, keshi and goodat. Instances are made either by the constructor that takes every field or
 * rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor must list the
 * fields in the same order, one int first and then the six strings. The setters change fields in
 * place, so a rebuilt copy only holds the values present when it was written.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医生好友
 */
public class DoctorFriend implements Parcelable {

    /**
     * pic is an int and goes through writeInt and readInt, not as a string.
     */
    private int pic;
    private String name;
    /**
     * time and gender are free text; no date or value checking happens here.
     */
    private String time;
    private String gender;
    private String honor;
    private String keshi;
    private String goodat;

    public DoctorFriend(int pic, String name, String time, String gender, String honor, String keshi, String goodat) {
        this.pic = pic;
        this.name = name;
        this.time = time;
        this.gender = gender;
        this.honor = honor;
        this.keshi = keshi;
        this.goodat = goodat;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getKeshi() {
        return keshi;
    }

    public void setKeshi(String keshi) {
        this.keshi = keshi;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is pic, name, time, gender, honor, keshi, goodat. A new field must go in
        // the same position in the Parcel constructor, or every later field reads a shifted value.
        dest.writeInt(this.pic);
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.gender);
        dest.writeString(this.honor);
        dest.writeString(this.keshi);
        dest.writeString(this.goodat);
    }

    /**
     * Mirrors writeToParcel exactly: readInt for pic, then six readString calls in the same order.
     */
    protected DoctorFriend(Parcel in) {
        this.pic = in.readInt();
        this.name = in.readString();
        this.time = in.readString();
        this.gender = in.readString();
        this.honor = in.readString();
        this.keshi = in.readString();
        this.goodat = in.readString();
    }

    /**
     * CREATOR is the static hook used to rebuild a DoctorFriend from a Parcel.
     */
    public static final Creator<DoctorFriend> CREATOR = new Creator<DoctorFriend>() {
        @Override
        public DoctorFriend createFromParcel(Parcel source) {
            return new DoctorFriend(source);
        }

        @Override
        public DoctorFriend[] newArray(int size) {
            // Returns an array of nulls of the given size, used when unparcelling arrays.
            return new DoctorFriend[size];
        }
    };
}
