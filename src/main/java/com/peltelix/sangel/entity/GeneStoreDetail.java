/*
 * Holds a reply whose single MessageJsonBean payload has eleven string fields and can be written
 * to and rebuilt from an Android Parcel. writeToParcel writes the eleven fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. CREATOR calls that constructor so
 * the platform can rebuild beans from a Parcel. The outer class is not Parcelable itself and keeps
 * the usual message, status, token and two-count fields.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GeneStoreDetail {

    private String message;
    private MessageJsonBean messageJson;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;

    public String getMessage() {
        return message;
    }

    public void setMessage(String Message) {
        this.message = Message;
    }

    public MessageJsonBean getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(MessageJsonBean MessageJson) {
        this.messageJson = MessageJson;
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

    public static class MessageJsonBean implements Parcelable {

        private String Id;
        private String Name;
        private String Detail;
        private String SampleTypeId;
        private String CompanyName;
        private String ProductCode;
        /**
         * Status and UpStatus are strings here, unlike the int fields of the same names in the
         * DrugDetail and GeneStore beans, so comparisons must use equals rather than ==.
         */
        private String Status;
        private String UpStatus;
        private String RetailPrice;
        private String CreationTime;
        private String Remark;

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

        public String getDetail() {
            return Detail;
        }

        public void setDetail(String Detail) {
            this.Detail = Detail;
        }

        public String getSampleTypeId() {
            return SampleTypeId;
        }

        public void setSampleTypeId(String SampleTypeId) {
            this.SampleTypeId = SampleTypeId;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String ProductCode) {
            this.ProductCode = ProductCode;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getUpStatus() {
            return UpStatus;
        }

        public void setUpStatus(String UpStatus) {
            this.UpStatus = UpStatus;
        }

        public String getRetailPrice() {
            return RetailPrice;
        }

        public void setRetailPrice(String RetailPrice) {
            this.RetailPrice = RetailPrice;
        }

        public String getCreationTime() {
            return CreationTime;
        }

        public void setCreationTime(String CreationTime) {
            this.CreationTime = CreationTime;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that the flattened form holds no file descriptors, which fits
            // because only strings are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Id);
            dest.writeString(this.Name);
            dest.writeString(this.Detail);
            dest.writeString(this.SampleTypeId);
            dest.writeString(this.CompanyName);
            dest.writeString(this.ProductCode);
            dest.writeString(this.Status);
            dest.writeString(this.UpStatus);
            dest.writeString(this.RetailPrice);
            dest.writeString(this.CreationTime);
            dest.writeString(this.Remark);
        }

        /**
         * This explicit no-argument constructor is needed because declaring the Parcel constructor
         * removes the implicit default one; code that builds beans with new MessageJsonBean()
         * relies on it.
         */
        public MessageJsonBean() {
        }

        /**
         * Protected, so it is reachable from this package and from subclasses. It assumes the
         * Parcel's read position is at Id as written by writeToParcel.
         */
        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.Name = in.readString();
            this.Detail = in.readString();
            this.SampleTypeId = in.readString();
            this.CompanyName = in.readString();
            this.ProductCode = in.readString();
            this.Status = in.readString();
            this.UpStatus = in.readString();
            this.RetailPrice = in.readString();
            this.CreationTime = in.readString();
            this.Remark = in.readString();
        }

        /**
         * Android looks up a public static final field with exactly this name to unmarshal
         * Parcelable objects, so renaming it breaks rebuilding.
         */
        public static final Creator<MessageJsonBean> CREATOR = new Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                return new MessageJsonBean[size];
            }
        };
    }
}
