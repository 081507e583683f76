/*
 * Models a version-check result: an ok flag plus a list of version rows. Each row holds a version
 * name, a code, a force flag and a download URL, all as strings. Only the inner EditionBean is
 * Parcelable, so a single row can be passed between Android components while the outer wrapper
 * cannot.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Edition {
    private boolean ok;
    /**
     * May be null when never set, so callers reading rows should check it before iterating.
     */
    private List<EditionBean> Table;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public List<EditionBean> getTable() {
        return Table;
    }

    public void setTable(List<EditionBean> Table) {
        this.Table = Table;
    }

    public static class EditionBean implements Parcelable{

        private String Android_VersionName;
        private String Android_VersionCode;
        /**
         * Held as a string, not a boolean; how its value is interpreted is left to callers.
         */
        private String Adroid_Isforce;
        private String Android_Url;

        public String getAndroid_VersionName() {
            return Android_VersionName;
        }

        public void setAndroid_VersionName(String Android_VersionName) {
            this.Android_VersionName = Android_VersionName;
        }

        public String getAndroid_VersionCode() {
            return Android_VersionCode;
        }

        public void setAndroid_VersionCode(String Android_VersionCode) {
            this.Android_VersionCode = Android_VersionCode;
        }

        public String getAdroid_Isforce() {
            return Adroid_Isforce;
        }

        public void setAdroid_Isforce(String Adroid_Isforce) {
            this.Adroid_Isforce = Adroid_Isforce;
        }

        public String getAndroid_Url() {
            return Android_Url;
        }

        public void setAndroid_Url(String Android_Url) {
            this.Android_Url = Android_Url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the four strings in declaration order, which the Parcel constructor must read
         * back in the same order.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(Android_VersionName);
            parcel.writeString(Android_VersionCode);
            parcel.writeString(Adroid_Isforce);
            parcel.writeString(Android_Url);
        }
        public static final Creator<EditionBean> CREATOR = new Creator<EditionBean>() {
            @Override
            public EditionBean createFromParcel(Parcel in) {
                return new EditionBean(in);
            }

            @Override
            public EditionBean[] newArray(int size) {
                return new EditionBean[size];
            }
        };
        /**
         * This public no-argument constructor leaves every field null so an empty row can be
         * filled through the setters. The Parcel constructor is protected and reached only through
         * CREATOR.
         */
        public EditionBean() {

        }
        protected EditionBean(Parcel in) {
            Android_VersionName=in.readString();
            Android_VersionCode=in.readString();
            Adroid_Isforce=in.readString();
            Android_Url=in.readString();
        }
    }
}
