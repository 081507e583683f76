/*
 * A plain holder for a gene test item: an int pic, a name, and the current and former prices. Both
 * prices are strings, so any comparison or discount display has to parse them first.
 */
package com.peltelix.sangel.entity;

/**
 * 基因检测项目
 */
public class Gene {

    private int pic;
    private String name;
    private String price;
    /**
     * oldprice is independent of price; nothing checks that it is the higher one.
     */
    private String oldprice;

    public Gene(int pic, String name, String price, String oldprice) {
        this.pic = pic;
        this.name = name;
        this.price = price;
        this.oldprice = oldprice;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }
}
