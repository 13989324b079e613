/*
 * Plain value classes used as event types. Subscribers match on the class, so the empty refresh
 * and filter classes carry their meaning by type alone, while login and logout also carry a
 * Success or Fail status.
 */
package com.branoro.common.constans;

import com.branoro.model.MessageInfo;

/**
 * Events posted on the default EventBus.
 */
public class MdEvent {

    public enum Status {
        Success, Fail
    }

    public static class LoginEvent {
        private Status state;

        public LoginEvent(Status state) {
            this.state = state;
        }

        public Status getState() {
            return state;
        }
    }

    public static class LogoutEvent {
        private Status state;

        public LogoutEvent(Status state) {
            this.state = state;
        }

        public Status getState() {
            return state;
        }
    }

    /**
     * A message was received (messageInfo set) or messages were read or deleted (none).
     */
    public static class PushMessageChangeEvent {
        /**
         * Null when the event is built with the no-argument constructor, so subscribers must check
         * it before use.
         */
        private MessageInfo messageInfo;

        public PushMessageChangeEvent() {
        }

        public PushMessageChangeEvent(MessageInfo messageInfo) {
            this.messageInfo = messageInfo;
        }

        public MessageInfo getMessageInfo() {
            return messageInfo;
        }
    }

    /**
     * Has no fields; posting an instance is the whole signal.
     */
    public static class RefreshModuleLoadEvent {
    }

    public static class RefreshModuleChangeEvent {
    }

    public static class FilterModuleServiceEvent {
    }

    public static class RefreshThemeEvent {
    }

    public static class RefreshLanguageEvent {
    }
}
