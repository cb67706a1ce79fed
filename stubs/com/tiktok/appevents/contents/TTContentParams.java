// Stand-in for the TikTok Business SDK's content item of an event: its fields, by name.
package com.tiktok.appevents.contents;

import java.util.LinkedHashMap;
import java.util.Map;

public class TTContentParams {
    private final Map<String, Object> fields;

    private TTContentParams(Map<String, Object> fields) {
        this.fields = fields;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class Builder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public Builder setContentId(String contentId) {
            fields.put("content_id", contentId);
            return this;
        }

        public Builder setPrice(float price) {
            fields.put("price", price);
            return this;
        }

        public Builder setContentName(String contentName) {
            fields.put("content_name", contentName);
            return this;
        }

        public TTContentParams build() {
            return new TTContentParams(fields);
        }
    }
}
