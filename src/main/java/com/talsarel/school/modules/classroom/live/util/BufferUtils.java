/*
 * Empties a StringBuilder or StringBuffer in place by deleting all of its characters.
 */
package com.talsarel.school.modules.classroom.live.util;

public class BufferUtils
{
    public static void clear(StringBuilder builder)
    {
        builder.delete(0, builder.length() + 1);
    }

    public static void clear(StringBuffer buffer)
    {
        buffer.delete(0, buffer.length() + 1);
    }
}
