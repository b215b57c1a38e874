package com.lorsaria.qudian.bean;

/**
 * The getuserinfo answer: the same user record as the login answer.
 */
public class User_info extends Login_list {
}
