package com.ellaza.navigation.zero.bean;

/**
 * The server's answer to a verification code request: its id and how many seconds it stays valid.
 */
public class CheckCodeBean {
    private String id;
    private int age;

    public String getId() {
        return id;
    }

    public int getAge() {
        return age;
    }
}
