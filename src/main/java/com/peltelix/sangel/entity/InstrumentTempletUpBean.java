/*
 * Bundles one instrument line for an outgoing template: its id and names, the grouping and sale
 * counts, the unit, and the owning enterprise and company. Every value is a String, is set through
 * the ten-argument constructor, and can be changed later through plain setters that store whatever
 * they are given.
 */
package com.peltelix.sangel.entity;

/**
 * Declaring the ten-argument constructor removes Java's implicit no-argument one, so every
 * instance is created with all ten values supplied at once.
 */
public class InstrumentTempletUpBean {

    private String InstrumentId;
    private String InstrumentName;
    private String GenericName;
    /**
     * IsGroup, GroupCount and SaleCount are kept as text rather than a boolean and numbers, so
     * they pass through unchanged and any numeric use needs parsing by the caller.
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
     * All ten parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order; for example, swapping groupCount and saleCount still compiles and silently stores
     * each value in the other's field. companyId comes last here even though its accessors are
     * declared first.
     */
    public InstrumentTempletUpBean(String instrumentId, String instrumentName, String genericName, String isGroup, String groupCount, String saleCount, String unit, String enterpriseId, String companyName, String companyId) {
        InstrumentId = instrumentId;
        InstrumentName = instrumentName;
        GenericName = genericName;
        IsGroup = isGroup;
        GroupCount = groupCount;
        SaleCount = saleCount;
        Unit = unit;
        EnterpriseId = enterpriseId;
        CompanyName = companyName;
        CompanyId = companyId;
    }

    public String getInstrumentId() {
        return InstrumentId;
    }

    public void setInstrumentId(String InstrumentId) {
        this.InstrumentId = InstrumentId;
    }

    public String getInstrumentName() {
        return InstrumentName;
    }

    public void setInstrumentName(String InstrumentName) {
        this.InstrumentName = InstrumentName;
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
