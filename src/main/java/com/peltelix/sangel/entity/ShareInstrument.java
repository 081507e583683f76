/*
 * Wraps a list response: an envelope with a message, an integer status, a token and two integer
 * totals, and a list of MessageJsonBean rows. Each row holds an ID, a generic name, a name, a
 * manufacturer and UPStatus as strings. Rows are Parcelable, so single rows can move between
 * Android components while the envelope cannot. The list is stored and returned by reference, so
 * changes made through the getter's result are seen by this object.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareInstrument {

    private String message;
    private int status;
    private String token;
    /**
     * Total is an int independent of the list size; nothing keeps it equal to the length of
     * messageJson.
     */
    private int Total;
    private int TotalCoin;
    /**
     * May be null if never set, so an empty list and a missing list are different states for
     * callers.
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

    public static class MessageJsonBean implements Parcelable {
        /**
         * 仪器列表返回实体类
         */

        private String Id;
        private String GenericName;
        private String Name;
        private String Manufacturer;
        private String UPStatus;



        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getGenericName() {
            return GenericName;
        }

        public void setGenericName(String GenericName) {
            this.GenericName = GenericName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getManufacturer() {
            return Manufacturer;
        }

        public void setManufacturer(String Manufacturer) {
            this.Manufacturer = Manufacturer;
        }

        public String getUPStatus() {
            return UPStatus;
        }

        public void setUPStatus(String UPStatus) {
            this.UPStatus = UPStatus;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the five strings in declaration order. The Parcel constructor reads them in the
         * same order, and reordering either side shifts values into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(Id);
            parcel.writeString(GenericName);
            parcel.writeString(Name);
            parcel.writeString(Manufacturer);
            parcel.writeString(UPStatus);
        }
        /**
         * Android rebuilds rows from a Parcel through this public static field; newArray only
         * allocates an array of nulls.
         */
        public static final Creator<MessageJsonBean> CREATOR = new Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel in) {
                return new MessageJsonBean(in);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                return new MessageJsonBean[size];
            }
        };

        /**
         * Leaves all fields null so a row can be filled through the setters.
         */
        public MessageJsonBean() {

        }
        /**
         * Protected, so instances are made from a Parcel only through CREATOR.
         */
        protected MessageJsonBean(Parcel in) {
            Id=in.readString();
            GenericName=in.readString();
            Name=in.readString();
            Manufacturer=in.readString();
            UPStatus=in.readString();
        }



    }


}
