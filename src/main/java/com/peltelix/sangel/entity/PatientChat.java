/*
 * Chat entry holding text or an image reference, who sent it, and an int userphoto; the from and
 * type codes decide the side and the content as the class comment describes.
 */
package com.peltelix.sangel.entity;

/**
 * 患者聊天消息：from 0 自己（右侧），其他为对方；type 0 文字，其他为图片
 */
public class PatientChat {

    private int from;
    private String message;
    private String img;
    private int type;
    private int userphoto;

    /**
     * The parameter order is type, message, img, from, userphoto, which differs from the field
     * order; swapping type and from still compiles because both are int.
     */
    public PatientChat(int type, String message, String img, int from, int userphoto) {
        this.from = from;
        this.message = message;
        this.img = img;
        this.type = type;
        this.userphoto = userphoto;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(int userphoto) {
        this.userphoto = userphoto;
    }
}
