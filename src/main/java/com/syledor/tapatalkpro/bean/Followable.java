/*
 * Implementers give a stable order key and a rank that can be changed, so the order store can save
 * and restore list positions.
 */
package com.syledor.tapatalkpro.bean;

/**
 * Something the user follows and can put in order on the home list (a forum, a chat room): the
 * order store keys each item's rank by its order key.
 */
public interface Followable {

    String getOrderKey();

    int getListOrder();

    void setListOrder(int listOrder);
}
