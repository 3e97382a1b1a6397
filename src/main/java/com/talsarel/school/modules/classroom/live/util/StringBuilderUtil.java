/*
 * Empties a StringBuilder or StringBuffer in place so the same buffer can be reused.
 */
package com.talsarel.school.modules.classroom.live.util;

import androidx.annotation.NonNull;

public class StringBuilderUtil {

    public static void clear(@NonNull StringBuilder builder){
        // delete clamps an end past the length to the length, so length()+1 still removes every
        // character.
        builder.delete(0,builder.length()+1);
    }

    public static void clear(@NonNull StringBuffer buffer) {
        buffer.delete(0,buffer.length()+1);
    }

}
