package com.altevan.fhtrtc.config;

/**
 * Who is on which view of the room: this user, and the remote users on the main, third and
 * fourth views (RTC user ids; "" when free).
 */
public final class RoomMemberRegistry {
    private static RoomMemberRegistry instance;

    /**
     * An empty string, not null, marks a free view, so compare with equals or isEmpty.
     */
    public String localUid = "";
    public String mainUid = "";
    public String thirdUid = "";
    public String fourthUid = "";

    public static RoomMemberRegistry getInstance() {
        if (instance == null) {
            instance = new RoomMemberRegistry();
        }
        return instance;
    }
}
