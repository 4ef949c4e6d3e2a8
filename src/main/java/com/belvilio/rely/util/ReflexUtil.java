package com.belvilio.rely.util;

public class ReflexUtil {
    /**
     * Reads a static int field by reflection; throws when the class or the field is absent.
     */
    public static int getInt(String className, String fieldName) throws Exception {
        return Class.forName(className).getField(fieldName).getInt(null);
    }
}
