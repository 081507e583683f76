/*
 * Holds one template detail result: a message, a status, a token, a total and a coin count wrapped
 * around a single template record rather than a list. The template record and its nested line
 * items both implement Parcelable, so a whole template, items included, can be flattened into a
 * Parcel and rebuilt. The template writes five strings, then three ints, then its item list, and
 * each item writes thirteen strings. Every reader must consume values in exactly that order.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Describe:模板详情
 */

public class TempletDetail {

    /**
     * The envelope fields are only stored and returned. Status and the two counts default to zero
     * when never set.
     */
    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * A single object here, unlike the lists in the search and title results. It is null until
     * set.
     */
    private MessageJsonBean messageJson;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MessageJsonBean getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(MessageJsonBean messageJson) {
        this.messageJson = messageJson;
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

    /**
     * Template record. Its status, split flag and type are ints, so an absent value reads as zero
     * and cannot be told apart from an explicit zero.
     */
    public static class MessageJsonBean implements Parcelable {

        private String Id;//模板Id
        private String Title;//模板标题
        private String TemplateCode;//模板编码
        private String DiseaseId;//疾病Id
        private String DiseaseName;//疾病名称
        private int Status;//模板状态
        private int IsSpit;//是否拆分
        private int TemplateType;//模板类型
        /**
         * Line items of the template. The list reference is shared with callers and may be null.
         */
        private List<DetailBean> Detail;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getTemplateCode() {
            return TemplateCode;
        }

        public void setTemplateCode(String TemplateCode) {
            this.TemplateCode = TemplateCode;
        }

        public String getDiseaseId() {
            return DiseaseId;
        }

        public void setDiseaseId(String DiseaseId) {
            this.DiseaseId = DiseaseId;
        }

        public String getDiseaseName() {
            return DiseaseName;
        }

        public void setDiseaseName(String DiseaseName) {
            this.DiseaseName = DiseaseName;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getIsSpit() {
            return IsSpit;
        }

        public void setIsSpit(int IsSpit) {
            this.IsSpit = IsSpit;
        }

        public int getTemplateType() {
            return TemplateType;
        }

        public void setTemplateType(int TemplateType) {
            this.TemplateType = TemplateType;
        }

        public List<DetailBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<DetailBean> Detail) {
            this.Detail = Detail;
        }

        /**
         * Leaves the strings and Detail null and the three ints zero, for filling through the
         * setters.
         */
        public MessageJsonBean() {
        }

        /**
         * Returns 0 because nothing written holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order matters: five strings, then Status, IsSpit and TemplateType as ints, then the item
         * list. writeTypedList writes each item through that item's own writeToParcel, and a null
         * list is written as a marker that reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Id);
            dest.writeString(this.Title);
            dest.writeString(this.TemplateCode);
            dest.writeString(this.DiseaseId);
            dest.writeString(this.DiseaseName);
            dest.writeInt(this.Status);
            dest.writeInt(this.IsSpit);
            dest.writeInt(this.TemplateType);
            dest.writeTypedList(this.Detail);
        }

        /**
         * Mirrors writeToParcel step by step. createTypedArrayList uses DetailBean.CREATOR to
         * rebuild each item into a new ArrayList. Reading an int where a string was written, or
         * the reverse, would shift every later value, so the sequence here must stay in step with
         * the writer.
         */
        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.Title = in.readString();
            this.TemplateCode = in.readString();
            this.DiseaseId = in.readString();
            this.DiseaseName = in.readString();
            this.Status = in.readInt();
            this.IsSpit = in.readInt();
            this.TemplateType = in.readInt();
            this.Detail = in.createTypedArrayList(DetailBean.CREATOR);
        }

        /**
         * Static factory the platform uses to rebuild a template from a Parcel or to create an
         * array of them. It delegates to the Parcel constructor.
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

        /**
         * One template line item. All thirteen fields are strings, including IsGroup, GroupCount
         * and SaleCount, so any comparison or arithmetic on them needs the caller to parse them
         * first.
         */
        public static class DetailBean implements Parcelable {

            private String Id;
            private String IsGroup;
            private String GroupCount;
            private String SaleCount;
            private String Unit;
            private String EnterpriseId;
            private String CompanyName;
            private String GenericName;
            private String CompanyId;
            private String MedicineId;
            private String MedicineName;
            private String InstrumentId;
            private String InstrumentName;


            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getIsGroup() {
                return IsGroup;
            }

            public void setIsGroup(String IsGroup) {
                this.IsGroup = IsGroup;
            }

            public String getGroupCount() {
                return GroupCount;
            }

            public void setGroupCount(String GroupCount) {
                this.GroupCount = GroupCount;
            }

            public String getSaleCount() {
                return SaleCount;
            }

            public void setSaleCount(String saleCount) {
                SaleCount = saleCount;
            }

            public String getUnit() {
                return Unit;
            }

            public void setUnit(String Unit) {
                this.Unit = Unit;
            }

            public String getEnterpriseId() {
                return EnterpriseId;
            }

            public void setEnterpriseId(String enterpriseId) {
                EnterpriseId = enterpriseId;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setCompanyName(String companyName) {
                CompanyName = companyName;
            }

            public String getMedicineId() {
                return MedicineId;
            }

            public void setMedicineId(String medicineId) {
                MedicineId = medicineId;
            }

            public String getMedicineName() {
                return MedicineName;
            }

            public void setMedicineName(String medicineName) {
                MedicineName = medicineName;
            }

            public String getInstrumentId() {
                return InstrumentId;
            }

            public void setInstrumentId(String instrumentId) {
                InstrumentId = instrumentId;
            }

            public String getInstrumentName() {
                return InstrumentName;
            }

            public void setInstrumentName(String instrumentName) {
                InstrumentName = instrumentName;
            }

            public String getGenericName() {
                return GenericName;
            }

            public void setGenericName(String genericName) {
                GenericName = genericName;
            }

            public String getCompanyId() {
                return CompanyId;
            }

            public void setCompanyId(String companyId) {
                CompanyId = companyId;
            }

            /**
             * Returns 0 because an item holds only strings.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the thirteen strings in declaration order, which is not the getter order:
             * GenericName and CompanyId follow CompanyName here but come last among the getters.
             * The Parcel constructor must follow this write order, not the getter order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.Id);
                dest.writeString(this.IsGroup);
                dest.writeString(this.GroupCount);
                dest.writeString(this.SaleCount);
                dest.writeString(this.Unit);
                dest.writeString(this.EnterpriseId);
                dest.writeString(this.CompanyName);
                dest.writeString(this.GenericName);
                dest.writeString(this.CompanyId);
                dest.writeString(this.MedicineId);
                dest.writeString(this.MedicineName);
                dest.writeString(this.InstrumentId);
                dest.writeString(this.InstrumentName);
            }

            /**
             * The empty constructor leaves every field null, for building an item through the
             * setters.
             */
            public DetailBean() {
            }

            /**
             * Reads the thirteen strings back in the write order, Id first and InstrumentName
             * last. For example, the eighth string read becomes GenericName.
             */
            protected DetailBean(Parcel in) {
                this.Id = in.readString();
                this.IsGroup = in.readString();
                this.GroupCount = in.readString();
                this.SaleCount = in.readString();
                this.Unit = in.readString();
                this.EnterpriseId = in.readString();
                this.CompanyName = in.readString();
                this.GenericName = in.readString();
                this.CompanyId = in.readString();
                this.MedicineId = in.readString();
                this.MedicineName = in.readString();
                this.InstrumentId = in.readString();
                this.InstrumentName = in.readString();
            }

            /**
             * Factory used by the platform, and by createTypedArrayList in the template, to
             * rebuild items. newArray returns an array of nulls of the requested size.
             */
            public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
                @Override
                public DetailBean createFromParcel(Parcel source) {
                    return new DetailBean(source);
                }

                @Override
                public DetailBean[] newArray(int size) {
                    return new DetailBean[size];
                }
            };
        }
    }
}
