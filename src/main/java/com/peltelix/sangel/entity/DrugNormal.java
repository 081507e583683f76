/*
 * A Parcelable common-drug item: an int pic, four strings for name, price, type and spec, and an
 * int count. The constructor sets everything except count, which starts at 0 and changes only
 * through setCount. count is still parcelled, so a selection made before passing an instance is
 * kept in the rebuilt copy.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 常用药：图片、名称、价格、科室、规格，count 为选中数量
 */
public class DrugNormal implements Parcelable {

    private int pic;
    private String name;
    /**
     * price is a string, so it is shown as given and must be parsed before doing any arithmetic.
     */
    private String price;
    private String type;
    private String spec;
    /**
     * Not a constructor argument; new items start at 0 and nothing here limits the value to
     * non-negative numbers.
     */
    private int count;

    public DrugNormal(int pic, String name, String price, String type, String spec) {
        this.pic = pic;
        this.name = name;
        this.price = price;
        this.type = type;
        this.spec = spec;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is pic, name, price, type, spec, count, with ints at both ends; the
        // Parcel constructor reads them in the same order.
        dest.writeInt(this.pic);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.type);
        dest.writeString(this.spec);
        dest.writeInt(this.count);
    }

    protected DrugNormal(Parcel in) {
        // Mirrors writeToParcel: readInt, four readString calls, then readInt for count.
        this.pic = in.readInt();
        this.name = in.readString();
        this.price = in.readString();
        this.type = in.readString();
        this.spec = in.readString();
        this.count = in.readInt();
    }

    /**
     * The static CREATOR field through which instances are rebuilt from a Parcel.
     */
    public static final Creator<DrugNormal> CREATOR = new Creator<DrugNormal>() {
        @Override
        public DrugNormal createFromParcel(Parcel source) {
            return new DrugNormal(source);
        }

        @Override
        public DrugNormal[] newArray(int size) {
            return new DrugNormal[size];
        }
    };
}
