/*
 * Holds one user entry for a board item: an account, the long ids zID and bId, and a head image
 * reference. Plain getters and setters only, with no checks and Java's zero and null as defaults.
 */
package com.selretra.dangqi.dto;

public class BoardZanUserDTO {

    private String account;

    private long zID;

    private long bId;

    private String headImg;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getzID() {
        return zID;
    }

    public void setzID(long zID) {
        this.zID = zID;
    }

    public long getbId() {
        return bId;
    }

    public void setbId(long bId) {
        this.bId = bId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
