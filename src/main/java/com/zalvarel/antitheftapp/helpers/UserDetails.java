/*
 * Holds the five user fields that LoginActivity reads from the login reply and that
 * ATMTSharedPreferenceManager stores. getUser rebuilds it with empty strings for fields never
 * stored.
 */
package com.zalvarel.antitheftapp.helpers;

/**
 * The signed-in user as the login reply gives it.
 */
public class UserDetails {
    private String id, name, email, contact, picUrl;

    public UserDetails(String id, String name, String email, String contact, String picUrl) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.contact = contact;
        this.picUrl = picUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
