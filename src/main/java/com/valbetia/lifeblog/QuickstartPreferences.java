/*
 * Defines two public string constants that other classes can use as keys.
 */
package com.valbetia.lifeblog;

/**
 * Constants for storing preferences.
 */
public class QuickstartPreferences {

    public static final String NEW_POST_MESSAGE = "newPostMessage";
    public static final String NEW_NO_OF_CATEGORIES = "newNoOfCategories";
}
