/*
 * Holds a doctor search result as plain mutable data: a message, an integer status, a token, a
 * total, a coin count and a list of doctor records. Only the doctor records can travel through an
 * Android Parcel, so a single entry can be handed between components; the outer result has no
 * parcel support. A record is written and read field by field in one fixed order. No method here
 * validates, derives or changes a value.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 邀请医生
 */
public class SearchDoctor {


    /**
     * Message : string
     * Status : 0
     * Token : string
     * Total : 1
     * TotalCoin : 0
     * MessageJson : [{"Id":"string","RealName":"string","ProvinceId":"string","CityId":"string","Title":"string","DoctorWork":"string","Field":"string","DepartmentName":"string","Description":"string","HeadImageUrl":"string"}]
     */

    private String message;
    /**
     * Status is stored as given; nothing here interprets it.
     */
    private int status;
    private String token;
    /**
     * Total and TotalCoin are ints, so they read as zero when never set, and zero cannot be told
     * apart from a missing value.
     */
    private int Total;
    private int TotalCoin;
    /**
     * The list reference is stored and returned as is, so callers share the same list, and it is
     * null until set.
     */
    private List<MessageJsonBean> messageJson;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int TotalCoin) {
        this.TotalCoin = TotalCoin;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    /**
     * One doctor entry. Every field is a String, so ids, region ids and the image URL stay as raw
     * text with no parsing or checking.
     */
    public static class MessageJsonBean implements Parcelable {
        /**
         * Id : string
         * RealName : string
         * ProvinceId : string
         * CityId : string
         * Title : string
         * DoctorWork : string
         * Field : string
         * DepartmentName : string
         * Description : string
         * HeadImageUrl : string
         */

        private String Id;
        private String RealName;
        private String ProvinceId;
        private String CityId;
        private String Title;
        private String DoctorWork;
        private String Field;
        private String DepartmentName;
        private String Description;
        private String HeadImageUrl;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getProvinceId() {
            return ProvinceId;
        }

        public void setProvinceId(String ProvinceId) {
            this.ProvinceId = ProvinceId;
        }

        public String getCityId() {
            return CityId;
        }

        public void setCityId(String CityId) {
            this.CityId = CityId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDoctorWork() {
            return DoctorWork;
        }

        public void setDoctorWork(String DoctorWork) {
            this.DoctorWork = DoctorWork;
        }

        public String getField() {
            return Field;
        }

        public void setField(String Field) {
            this.Field = Field;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public void setDepartmentName(String DepartmentName) {
            this.DepartmentName = DepartmentName;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getHeadImageUrl() {
            return HeadImageUrl;
        }

        public void setHeadImageUrl(String HeadImageUrl) {
            this.HeadImageUrl = HeadImageUrl;
        }

        /**
         * Returns 0 because an entry holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all ten strings in declaration order, Id first and HeadImageUrl last. The Parcel
         * constructor reads them back in the same sequence, so adding, removing or reordering a
         * field must be mirrored in both, or values land in the wrong fields. Null strings are
         * allowed and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Id);
            dest.writeString(this.RealName);
            dest.writeString(this.ProvinceId);
            dest.writeString(this.CityId);
            dest.writeString(this.Title);
            dest.writeString(this.DoctorWork);
            dest.writeString(this.Field);
            dest.writeString(this.DepartmentName);
            dest.writeString(this.Description);
            dest.writeString(this.HeadImageUrl);
        }

        /**
         * The no-argument constructor leaves every field null, for building an entry through the
         * setters.
         */
        public MessageJsonBean() {
        }

        /**
         * Rebuilds an entry by reading the ten strings in exactly the order writeToParcel wrote
         * them. For example, the third string read becomes ProvinceId.
         */
        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.RealName = in.readString();
            this.ProvinceId = in.readString();
            this.CityId = in.readString();
            this.Title = in.readString();
            this.DoctorWork = in.readString();
            this.Field = in.readString();
            this.DepartmentName = in.readString();
            this.Description = in.readString();
            this.HeadImageUrl = in.readString();
        }

        /**
         * Android looks up this static CREATOR to recreate entries from a Parcel; it delegates to
         * the Parcel constructor.
         */
        public static final Parcelable.Creator<MessageJsonBean> CREATOR = new Parcelable.Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                // Returns an array of the requested size filled with nulls, which the platform
                // then fills when it reads arrays of entries.
                return new MessageJsonBean[size];
            }
        };
    }
}
