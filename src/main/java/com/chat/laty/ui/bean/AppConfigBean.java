/*
 * Plain holder of one config entry's name, title and value, exposed as public fields.
 */
package com.chat.laty.ui.bean;

public class AppConfigBean {

    public String name;
    public String title;
    public String value;
}
