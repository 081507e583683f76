/*
 * Search response for drugs and devices: the shared message, status and token fields, two int
 * totals and a list of entries. Each entry holds an id, name, generic name, product code,
 * prescription type, unit and company and enterprise fields. Only the entries are Parcelable, so
 * one result can be put into an Intent or Bundle while the outer response cannot. An entry is
 * written to a Parcel as nine fields in a fixed order, eight strings with one int in fifth place.
 * The Parcel constructor has to read them back in exactly that order.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 药品/器械搜索结果
 */
public class Dosage {

    private String message;
    private int status;
    private String token;
    /**
     * Total and TotalCoin default to 0 and are not checked against the list length.
     */
    private int Total;
    private int TotalCoin;
    /**
     * Null until set, not an empty list, so callers must check it before iterating.
     */
    private List<MessageJsonBean> messageJson;

    public String getMessage() {
        return message;
    }

    public void setMessage(String Message) {
        this.message = Message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int Status) {
        this.status = Status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String Token) {
        this.token = Token;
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

    public void setMessageJson(List<MessageJsonBean> MessageJson) {
        this.messageJson = MessageJson;
    }

    /**
     * Both constructors are needed: the public no-arg one builds an entry field by field, and the
     * protected one rebuilds it from a Parcel through CREATOR.
     */
    public static class MessageJsonBean implements Parcelable {

        private String Id;
        private String Name;
        private String GenericName;
        private String ProductCode;
        /**
         * An int code that stays 0 until set; its values are not interpreted anywhere in this
         * class.
         */
        private int PrescriptionType;
        /**
         * Unit is kept as a plain string with no fixed set of values.
         */
        private String Unit;
        /**
         * CompanyId, CompanyName and EnterpriseId are separate strings; nothing here keeps them
         * consistent with one another.
         */
        private String CompanyId;
        private String CompanyName;
        private String EnterpriseId;

        public MessageJsonBean() {
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getGenericName() {
            return GenericName;
        }

        public void setGenericName(String GenericName) {
            this.GenericName = GenericName;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String ProductCode) {
            this.ProductCode = ProductCode;
        }

        public int getPrescriptionType() {
            return PrescriptionType;
        }

        public void setPrescriptionType(int PrescriptionType) {
            this.PrescriptionType = PrescriptionType;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public String getCompanyId() {
            return CompanyId;
        }

        public void setCompanyId(String CompanyId) {
            this.CompanyId = CompanyId;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getEnterpriseId() {
            return EnterpriseId;
        }

        public void setEnterpriseId(String EnterpriseId) {
            this.EnterpriseId = EnterpriseId;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is Id, Name, GenericName, ProductCode, PrescriptionType, Unit,
            // CompanyId, CompanyName, EnterpriseId, and it must match the reads one for one.
            dest.writeString(this.Id);
            dest.writeString(this.Name);
            dest.writeString(this.GenericName);
            dest.writeString(this.ProductCode);
            // The only int, written between ProductCode and Unit; the reader must call readInt at
            // the same position, or the string fields around it come back wrong.
            dest.writeInt(this.PrescriptionType);
            dest.writeString(this.Unit);
            dest.writeString(this.CompanyId);
            dest.writeString(this.CompanyName);
            dest.writeString(this.EnterpriseId);
        }

        protected MessageJsonBean(Parcel in) {
            // Reads each field in the same order writeToParcel wrote it; a null string written
            // comes back as null.
            this.Id = in.readString();
            this.Name = in.readString();
            this.GenericName = in.readString();
            this.ProductCode = in.readString();
            // readInt in fifth place, matching the writeInt used for PrescriptionType.
            this.PrescriptionType = in.readInt();
            this.Unit = in.readString();
            this.CompanyId = in.readString();
            this.CompanyName = in.readString();
            this.EnterpriseId = in.readString();
        }

        /**
         * The static CREATOR field through which the Parcelable mechanism rebuilds entries.
         */
        public static final Creator<MessageJsonBean> CREATOR = new Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                // Returns an array of nulls of the given size, used when unparcelling arrays.
                return new MessageJsonBean[size];
            }
        };
    }
}
