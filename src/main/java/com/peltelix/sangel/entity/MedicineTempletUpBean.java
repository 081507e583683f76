/*
 * Bundles one medicine line for an outgoing template: its id and names, the grouping and sale
 * counts, the unit, and the owning enterprise and company. It has the same String-only shape as
 * the instrument bean, with MedicineId and MedicineName in place of the instrument fields; values
 * come in through the constructor and can be replaced through setters that do no checks.
 */
package com.peltelix.sangel.entity;

/**
 * There is no no-argument constructor because an explicit one is declared, so an instance can only
 * be made with all ten values passed in.
 */
public class MedicineTempletUpBean {

    private String MedicineId;
    private String MedicineName;
    private String GenericName;
    /**
     * The group flag and the two counts are Strings, so a value such as "3" is stored as text and
     * any comparison or sum must parse it first.
     */
    private String IsGroup;
    private String GroupCount;
    private String SaleCount;
    private String Unit;
    private String EnterpriseId;
    private String CompanyName;
    private String CompanyId;

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    /**
     * Each of the ten parameters has the same String type, so the argument order is the only thing
     * that decides which field gets which value; a mix-up compiles and stores values in the wrong
     * fields. companyId is the last parameter.
     */
    public MedicineTempletUpBean(String medicineId, String medicineName, String genericName, String isGroup, String groupCount, String saleCount, String unit, String enterpriseId, String companyName, String companyId) {
        MedicineId = medicineId;
        MedicineName = medicineName;
        GenericName = genericName;
        IsGroup = isGroup;
        GroupCount = groupCount;
        SaleCount = saleCount;
        Unit = unit;
        EnterpriseId = enterpriseId;
        CompanyName = companyName;
        CompanyId = companyId;
    }

    public String getMedicineId() {
        return MedicineId;
    }

    public void setMedicineId(String MedicineId) {
        this.MedicineId = MedicineId;
    }

    public String getMedicineName() {
        return MedicineName;
    }

    public void setMedicineName(String MedicineName) {
        this.MedicineName = MedicineName;
    }

    public String getGenericName() {
        return GenericName;
    }

    public void setGenericName(String GenericName) {
        this.GenericName = GenericName;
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

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }
}
