// Stand-in for com.uxcam.UXCam (the UXCam session-recording SDK), which is not served on Maven
// Central.
package com.uxcam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what the app hands to the session recorder: the app key it was started with, the screens
 * and the user name it was told, and the tags with their properties, in order.
 */
public class UXCam {

    /** One tag: its name and a copy of its properties. */
    public static final class Tag {
        public final String name;
        public final Map<String, Object> properties;

        Tag(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static String appKey;
    private static String userName;
    private static final List<String> screenNames = new ArrayList<>();
    private static final List<Tag> tags = new ArrayList<>();

    public static synchronized void startWithKey(String key) {
        appKey = key;
    }

    public static synchronized void tagScreenName(String screenName) {
        screenNames.add(screenName);
    }

    public static synchronized void tagUsersName(String name) {
        userName = name;
    }

    public static synchronized void addTagWithProperties(String tag, Map<String, ?> properties) {
        tags.add(new Tag(tag, properties == null ? new HashMap<String, Object>()
                : new HashMap<String, Object>(properties)));
    }

    /** The key of the last start, or null before any, for tests. */
    public static synchronized String getAppKey() {
        return appKey;
    }

    /** The user name last told, for tests. */
    public static synchronized String getUserName() {
        return userName;
    }

    /** The screen names told so far, oldest first, for tests. */
    public static synchronized List<String> getScreenNames() {
        return new ArrayList<>(screenNames);
    }

    /** The tags added so far, oldest first, for tests. */
    public static synchronized List<Tag> getTags() {
        return new ArrayList<>(tags);
    }
}
