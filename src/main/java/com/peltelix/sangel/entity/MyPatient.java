/*
 * Patient row that can travel between Android components as a Parcel. The public constructor fills
 * all seven fields and the setters change them afterwards. writeToParcel, the Parcel constructor
 * and CREATOR round-trip the fields in one fixed order.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的患者
 */
public class MyPatient implements Parcelable {

    /**
     * An int rather than a path or URL; it is written and read with writeInt and readInt.
     */
    private int pic;
    private String name;
    private String time;
    private String type;
    private String sex;
    private String age;
    private String detail;

    public MyPatient(int pic, String name, String time, String type, String sex, String age, String detail) {
        this.pic = pic;
        this.name = name;
        this.time = time;
        this.type = type;
        this.sex = sex;
        this.age = age;
        this.detail = detail;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is pic, name, time, type, sex, age, detail, and the Parcel constructor
        // must read in exactly this order; otherwise values shift into other fields, so name, for
        // example, would land in time.
        dest.writeInt(this.pic);
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.type);
        dest.writeString(this.sex);
        dest.writeString(this.age);
        dest.writeString(this.detail);
    }

    /**
     * Used only by CREATOR to rebuild an instance from a Parcel written by writeToParcel.
     */
    protected MyPatient(Parcel in) {
        this.pic = in.readInt();
        this.name = in.readString();
        this.time = in.readString();
        this.type = in.readString();
        this.sex = in.readString();
        this.age = in.readString();
        this.detail = in.readString();
    }

    /**
     * Parcelable requires this static field: createFromParcel rebuilds single objects, and
     * newArray makes typed arrays.
     */
    public static final Creator<MyPatient> CREATOR = new Creator<MyPatient>() {
        @Override
        public MyPatient createFromParcel(Parcel source) {
            return new MyPatient(source);
        }

        @Override
        public MyPatient[] newArray(int size) {
            return new MyPatient[size];
        }
    };
}
