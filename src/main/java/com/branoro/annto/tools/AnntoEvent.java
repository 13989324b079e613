package com.branoro.annto.tools;

/**
 * The app's EventBus events.
 */
public class AnntoEvent {

    /**
     * Posted by AnntoReceiver on each alarm of AnntoService.
     */
    public static class AlarmEvent {
    }

    /**
     * Asks the banner to show its next page.
     */
    public static class ADEvent {
    }
}
