/*
 * Read-only holder for one feedback's details: an id, a resolution, image strings, and
 * ChangelogsBean entries that each give a status, a created time and a message as strings.
 */
package com.ellaza.navigation.zero.functionModule.feedback.bean;

import java.util.List;

/**
 * The details of one feedback: its images and the log of status changes, oldest first.
 */
public class FeedbackItemDetailsBean {
    private String id;
    private String resolution;
    private List<String> images;
    /**
     * No constructor or setter assigns these fields, so each getter returns null until the object
     * is filled from outside.
     */
    private List<ChangelogsBean> changelogs;

    public String getId() {
        return id;
    }

    public String getResolution() {
        return resolution;
    }

    public List<String> getImages() {
        return images;
    }

    public List<ChangelogsBean> getChangelogs() {
        return changelogs;
    }

    public static class ChangelogsBean {
        private String status;
        /**
         * The time is kept as a string, and nothing here parses or orders it.
         */
        private String createdTime;
        private String message;

        public String getStatus() {
            return status;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getMessage() {
            return message;
        }
    }
}
