/*
 * Wraps a list response with the same envelope as ShareInstrument: a message, an integer status, a
 * token, two integer totals and a list of MessageJsonBean rows. Its row type has the same five
 * string fields and the same Parcel layout as ShareInstrument's. Yet the two are distinct classes,
 * so a row of one cannot be assigned to the other, and converting between them means copying
 * fields one by one.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareOfficina {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Null until set; the getter hands back the stored list itself, not a copy.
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
     * Each row keeps its ID, names, manufacturer and UPStatus as text, with no checks on any of
     * them.
     */
    public static class MessageJsonBean implements Parcelable{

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
         * The field order here must match the reads in the Parcel constructor; flags is ignored.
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
         * Required public static field through which Android rebuilds rows from a Parcel; newArray
         * only allocates an array of nulls.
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
         * Leaves every field null so a row can be built through the setters.
         */
        public MessageJsonBean() {

        }
        protected MessageJsonBean(Parcel in) {
            Id=in.readString();
            GenericName=in.readString();
            Name=in.readString();
            Manufacturer=in.readString();
            UPStatus=in.readString();
        }
    }
}
