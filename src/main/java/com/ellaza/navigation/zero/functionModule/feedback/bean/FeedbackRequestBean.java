/*
 * Read-only holder for a list of FeedbacksBean entries, each giving one feedback's id, title,
 * description, creation time, status, resolution and phone as strings.
 */
package com.ellaza.navigation.zero.functionModule.feedback.bean;

import java.util.List;

/**
 * One page of the user's feedback list as the feedback server returns it.
 */
public class FeedbackRequestBean {
    private List<FeedbacksBean> feedbacks;

    public List<FeedbacksBean> getFeedbacks() {
        return feedbacks;
    }

    public static class FeedbacksBean {
        private String id;
        private String title;
        private String description;
        private String createdTime;
        private String status;
        private String resolution;
        private String userPhone;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * This is the only setter in the file, so status is the one field that can change after
         * the object is built, and a list entry can be updated in place.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getResolution() {
            return resolution;
        }

        public String getUserPhone() {
            return userPhone;
        }
    }
}
