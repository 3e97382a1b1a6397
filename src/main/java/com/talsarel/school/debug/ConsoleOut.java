/*
 * Static helpers that write a value or formatted text to standard output.
 */
package com.talsarel.school.debug;

public class ConsoleOut {
	public static void println(Object info){
		java.io.PrintStream out=System.out;
		out.println(info);
	}
	public static void printf(String format,Object...objects){
		System.out.printf(format, objects);
	}
}
