/*
 * Holds one saved login row (id, username and password) as built by UserDao from a database
 * cursor. toString prints all three fields, the password included, as plain text.
 */
package com.eldevex.jdsdk.model;

public class UserAccount {
    /**
     * Set only by the constructor and read only by toString; no getter exposes it.
     */
    private String _id;
    private String username;
    private String password;

    public UserAccount(String _id, String username, String password) {
        this._id = _id;
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "User{" +
                "_id='" + _id + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
