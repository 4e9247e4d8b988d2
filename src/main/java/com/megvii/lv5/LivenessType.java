package com.megvii.lv5;

/**
 * Liveness types of the private flow, with the number the server knows each by.
 */
public enum LivenessType {
    /**
     * The numbers match the LivenessLiveType ordinals of the same names.
     */
    Meglive(2), Flash(3), Initiative_Flash(5), Distance_Flash(7);

    private final int index;

    LivenessType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** The type the server number stands for, null for a number that is none of them. */
    public static LivenessType valueOf(int index) {
        // This overloads Enum.valueOf(String), which still looks constants up by name.
        for (LivenessType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return null;
    }
}
