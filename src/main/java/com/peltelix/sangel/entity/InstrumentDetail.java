/*
 * Holds one decoded server reply that carries a single product record: top-level reply fields plus
 * one nested MessageJsonBean with the record's own fields. Every field is private, has a matching
 * getter and setter, and is read and written only through them. Nothing is checked or converted on
 * the way in, so a value goes in as given and comes back out the same. Reference fields stay null
 * and int fields stay 0 until their setter is called.
 */
package com.peltelix.sangel.entity;

/**
 * No constructor is declared, so only the implicit no-argument one exists and an instance starts
 * empty; callers fill it through the setters in any order.
 */
public class InstrumentDetail {

    private String message;
    private MessageJsonBean messageJson;
    /**
     * An int cannot be null, so a status that was never set reads back as 0 and looks the same as
     * a status that really was 0.
     */
    private int status;
    private String token;
    /**
     * Total and TotalCoin begin with a capital while their setter parameters are lower-case, which
     * is why the setters can assign without this; renaming a parameter to Total would make the
     * line assign the parameter to itself and leave the field unchanged.
     */
    private int Total;
    private int TotalCoin;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned bean show up in this
     * reply object too.
     */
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
     * Static nested, so a record can be built on its own without an InstrumentDetail around it; it
     * holds exactly one record, not a list.
     */
    public static class MessageJsonBean {

        private String Id;
        private String GenericName;
        private String Name;
        /**
         * PrescriptionType, Status and UpStatus are ints and default to 0, so an unset value reads
         * the same as an explicit 0.
         */
        private int PrescriptionType;
        private String ApprovalNumber;
        private String Brand;
        private String Specifications;
        /**
         * Weight is kept as text, and so is RetailPrice further down; a caller that needs a number
         * must parse it, and a parser such as Double.parseDouble throws NumberFormatException on
         * non-numeric text.
         */
        private String Weight;
        private String MainMaterial;
        private String Scopeofapplication;
        private String Guidelines;
        private String Unit;
        private String ProductCompany;
        private String ProductCode;
        /**
         * The four image addresses are separate fields rather than a list, so a fifth image would
         * need a new field plus its own getter and setter.
         */
        private String SmallImg1Url;
        private String SmallImg2Url;
        private String BigImg1Url;
        private String BigImg2Url;
        private int Status;
        private int UpStatus;
        private String RetailPrice;
        /**
         * CreationTime is stored as a plain String with no parsing or format check, so any text,
         * including null, is accepted.
         */
        private String CreationTime;
        /**
         * CompanyId, EnterpriseId and CompanyName are independent fields; nothing here keeps them
         * consistent with each other or with ProductCompany.
         */
        private String CompanyId;
        private String EnterpriseId;
        private String CompanyName;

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

        public int getPrescriptionType() {
            return PrescriptionType;
        }

        public void setPrescriptionType(int PrescriptionType) {
            this.PrescriptionType = PrescriptionType;
        }

        public String getApprovalNumber() {
            return ApprovalNumber;
        }

        public void setApprovalNumber(String ApprovalNumber) {
            this.ApprovalNumber = ApprovalNumber;
        }

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String Brand) {
            this.Brand = Brand;
        }

        public String getSpecifications() {
            return Specifications;
        }

        public void setSpecifications(String Specifications) {
            this.Specifications = Specifications;
        }

        public String getWeight() {
            return Weight;
        }

        public void setWeight(String Weight) {
            this.Weight = Weight;
        }

        public String getMainMaterial() {
            return MainMaterial;
        }

        public void setMainMaterial(String MainMaterial) {
            this.MainMaterial = MainMaterial;
        }

        public String getScopeofapplication() {
            return Scopeofapplication;
        }

        public void setScopeofapplication(String Scopeofapplication) {
            this.Scopeofapplication = Scopeofapplication;
        }

        public String getGuidelines() {
            return Guidelines;
        }

        public void setGuidelines(String Guidelines) {
            this.Guidelines = Guidelines;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public String getProductCompany() {
            return ProductCompany;
        }

        public void setProductCompany(String ProductCompany) {
            this.ProductCompany = ProductCompany;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String ProductCode) {
            this.ProductCode = ProductCode;
        }

        public String getSmallImg1Url() {
            return SmallImg1Url;
        }

        public void setSmallImg1Url(String SmallImg1Url) {
            this.SmallImg1Url = SmallImg1Url;
        }

        public String getSmallImg2Url() {
            return SmallImg2Url;
        }

        public void setSmallImg2Url(String SmallImg2Url) {
            this.SmallImg2Url = SmallImg2Url;
        }

        public String getBigImg1Url() {
            return BigImg1Url;
        }

        public void setBigImg1Url(String BigImg1Url) {
            this.BigImg1Url = BigImg1Url;
        }

        public String getBigImg2Url() {
            return BigImg2Url;
        }

        public void setBigImg2Url(String BigImg2Url) {
            this.BigImg2Url = BigImg2Url;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getUpStatus() {
            return UpStatus;
        }

        public void setUpStatus(int UpStatus) {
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

        public String getCompanyId() {
            return CompanyId;
        }

        public void setCompanyId(String CompanyId) {
            this.CompanyId = CompanyId;
        }

        public String getEnterpriseId() {
            return EnterpriseId;
        }

        public void setEnterpriseId(String EnterpriseId) {
            this.EnterpriseId = EnterpriseId;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }
    }

}
