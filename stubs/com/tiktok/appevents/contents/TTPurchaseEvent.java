// Stand-in for the TikTok Business SDK's purchase event: its fields, by name.
package com.tiktok.appevents.contents;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class TTPurchaseEvent {
    private final Map<String, Object> fields;

    private TTPurchaseEvent(Map<String, Object> fields) {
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

        public Builder setContentType(String contentType) {
            fields.put("content_type", contentType);
            return this;
        }

        public Builder setValue(double value) {
            fields.put("value", value);
            return this;
        }

        public Builder setCurrency(TTContentsEventConstants.Currency currency) {
            fields.put("currency", currency);
            return this;
        }

        public Builder setContents(TTContentParams... contents) {
            fields.put("contents", Arrays.asList(contents));
            return this;
        }

        public TTPurchaseEvent build() {
            return new TTPurchaseEvent(fields);
        }
    }
}
