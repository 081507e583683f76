/*
 * Holds a decoded reply for one template: reply-level status, token and totals, plus a single
 * MessageJsonBean that carries the template's title, text, disease, company and type fields. Its
 * Detail list holds the line items, each described by a DetailBean. Everything is a private field
 * behind a plain getter and setter, so values are stored exactly as set, and none of the nested
 * parts is created until a setter provides it.
 */
package com.peltelix.sangel.entity;

import java.util.List;

public class QRResult {

    private String message;
    /**
     * Holds a single template object rather than a list, so getMessageJson returns null until it
     * is set.
     */
    private MessageJsonBean messageJson;
    private int status;
    private String token;
    /**
     * Total and TotalCoin are ints that default to 0; their setters use a lower-case parameter
     * name, so no this prefix is needed.
     */
    private int Total;
    private int TotalCoin;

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

    public void setTotal(int total) {
        Total = total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        TotalCoin = totalCoin;
    }

    /**
     * One template; its scalar fields describe the template as a whole, and the per-item data
     * lives only in the Detail list.
     */
    public static class MessageJsonBean {

        private String Id;
        private String Title;
        private String TextContent;
        /**
         * ConditionCode appears here and again on every DetailBean; no code ties the two together,
         * so they can differ.
         */
        private String ConditionCode;
        private int Status;
        private String DiseaseId;
        private String DiseaseName;
        private String ProductCompanyId;
        private String ProdcutCompanyName;
        /**
         * IsSpit, Status, TemplateType and Type are ints and read as 0 when never set, so 0 cannot
         * be told apart from a missing value.
         */
        private int IsSpit;
        private String EnterpriseId;
        private int TemplateType;
        private int Type;
        /**
         * The line items are null until setDetail runs, and the getter returns the stored list
         * itself, so edits through it change this object.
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

        public String getTextContent() {
            return TextContent;
        }

        public void setTextContent(String TextContent) {
            this.TextContent = TextContent;
        }

        public String getConditionCode() {
            return ConditionCode;
        }

        public void setConditionCode(String ConditionCode) {
            this.ConditionCode = ConditionCode;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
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

        public String getProductCompanyId() {
            return ProductCompanyId;
        }

        public void setProductCompanyId(String ProductCompanyId) {
            this.ProductCompanyId = ProductCompanyId;
        }

        public String getProdcutCompanyName() {
            return ProdcutCompanyName;
        }

        public void setProdcutCompanyName(String ProdcutCompanyName) {
            this.ProdcutCompanyName = ProdcutCompanyName;
        }

        public int getIsSpit() {
            return IsSpit;
        }

        public void setIsSpit(int IsSpit) {
            this.IsSpit = IsSpit;
        }

        public String getEnterpriseId() {
            return EnterpriseId;
        }

        public void setEnterpriseId(String EnterpriseId) {
            this.EnterpriseId = EnterpriseId;
        }

        public int getTemplateType() {
            return TemplateType;
        }

        public void setTemplateType(int TemplateType) {
            this.TemplateType = TemplateType;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public List<DetailBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<DetailBean> Detail) {
            this.Detail = Detail;
        }

        /**
         * A line item carries both a MedicineId and an InstrumentId field; nothing here requires
         * exactly one of them to be set, so a reader has to check which one holds a value.
         */
        public static class DetailBean {

            private String Id;
            private String ConditionCode;
            private String MedicineId;
            private String InstrumentId;
            private String Name;
            /**
             * IsGroup, GroupCount, SaleCount and Unit are Strings with the same names as in the
             * medicine and instrument upload beans, so their values can be passed to those
             * constructors without conversion.
             */
            private String IsGroup;
            private String GroupCount;
            private String SaleCount;
            private String Unit;
            private String EnterpriseId;
            /**
             * This item has EnterpriseName where the upload beans have CompanyName; the two fields
             * are separate, and nothing maps one to the other here.
             */
            private String EnterpriseName;
            private String CompanyId;
            private String ApprovalNumber;
            /**
             * PrescriptionType is the only int on a line item, so an unset value reads as 0 while
             * every other unset field here reads as null.
             */
            private int PrescriptionType;
            private String GenericName;

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getConditionCode() {
                return ConditionCode;
            }

            public void setConditionCode(String ConditionCode) {
                this.ConditionCode = ConditionCode;
            }

            public String getMedicineId() {
                return MedicineId;
            }

            public void setMedicineId(String MedicineId) {
                this.MedicineId = MedicineId;
            }

            public String getInstrumentId() {
                return InstrumentId;
            }

            public void setInstrumentId(String InstrumentId) {
                this.InstrumentId = InstrumentId;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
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

            public void setSaleCount(String SaleCount) {
                this.SaleCount = SaleCount;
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

            public void setEnterpriseId(String EnterpriseId) {
                this.EnterpriseId = EnterpriseId;
            }

            public String getEnterpriseName() {
                return EnterpriseName;
            }

            public void setEnterpriseName(String EnterpriseName) {
                this.EnterpriseName = EnterpriseName;
            }

            public String getCompanyId() {
                return CompanyId;
            }

            public void setCompanyId(String CompanyId) {
                this.CompanyId = CompanyId;
            }

            public String getApprovalNumber() {
                return ApprovalNumber;
            }

            public void setApprovalNumber(String ApprovalNumber) {
                this.ApprovalNumber = ApprovalNumber;
            }

            public int getPrescriptionType() {
                return PrescriptionType;
            }

            public void setPrescriptionType(int PrescriptionType) {
                this.PrescriptionType = PrescriptionType;
            }

            public String getGenericName() {
                return GenericName;
            }

            public void setGenericName(String GenericName) {
                this.GenericName = GenericName;
            }
        }
    }
}
