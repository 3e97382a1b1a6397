/*
 * Rewrites the "serPointFs" array inside a JSON-like string between two point notations: quoted
 * strings such as "{x, y}" and objects such as {"floatX":x,"floatY":y}. replaceDecode turns
 * strings into objects and replaceCoding turns them back. Both split the text into prefix, array
 * body and suffix with the same regex, rebuild only the array from the points they match, and
 * return the input unchanged when no such array is found.
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrajectoryCodec {
    public static void main(String[] args) {
        // Decodes a sample payload, then encodes the result again, printing both steps.
        String out = replaceDecode("{\"STATUS\":\"0\",\"INFO\":{\"serBitmap\":\"\",\"action\":5,\"trajectory\":{\"trajectoryWidth\":2,\"serPointFs\":[\"{275, 194.5}\",\"{283.5, 192}\",\"{296, 192}\",\"{318.5, 197}\",\"{343.5, 205.5}\",\"{370.5, 218}\",\"{395.5, 232}\",\"{419.5, 248}\",\"{441.5, 266}\",\"{458.5, 284}\",\"{470, 301}\",\"{474, 315.5}\",\"{474.5, 327}\",\"{472, 338}\",\"{458, 347.5}\",\"{434, 353}\",\"{402, 353}\",\"{364, 351}\",\"{327, 347}\",\"{296, 344}\",\"{276, 342.5}\",\"{261.5, 341}\",\"{252.5, 340.5}\",\"{248.5, 340.5}\",\"{248, 340.5}\",\"{256, 342.5}\",\"{284, 353}\",\"{320.5, 368.5}\",\"{363.5, 385.5}\",\"{408.5, 404}\",\"{452, 421.5}\",\"{492.5, 438}\",\"{526.5, 453.5}\",\"{550, 464.5}\",\"{573.5, 478}\",\"{575.5, 479.5}\"],\"colorHex\":0,\"lineMode\":\"default_line\"}},\"GID\":\"1369\",\"SUBJECT\":{\"lable\":\"2\"},\"FLAG\":\"1\"}abcdefghijklmnopqrstuvwxyz");
        System.out.println(out);
        String code = replaceCoding(out);
        System.out.println(code);
    }
    public static String replaceCoding(String str) {
        StringBuffer result = new StringBuffer("");
        // Group 1 is greedy, so it runs to the last "serPointFs":[ in the text; group 2 is lazy
        // and stops at the first ] after it, and group 3 keeps the rest.
        Matcher headmatcher = Pattern.compile("(.*)\"serPointFs\":\\[(.+?)\\](.*)").matcher(str);
        if (headmatcher.find()) {
            // Each number allows any one character between digit runs, so both 275 and 194.5
            // match; entries in any other shape are dropped from the rebuilt array.
            Matcher matcher = Pattern.compile("\\{\"floatX\":([0-9]*.[0-9]*),\\s*\"floatY\":([0-9]*.[0-9]*)\\}").matcher(headmatcher.group(2));
            result.append(headmatcher.group(1));
            result.append("\"serPointFs\":[");
            // Starts true so that only the first point is written without a leading comma.
            boolean flag = true;
            while (matcher.find()) {
                if (flag) {
                    // For example {"floatX":275,"floatY":194.5} is written back as "{275, 194.5}".
                    result.append("\"{" + matcher.group(1) + ", " + matcher.group(2) + "}\"");
                    flag = false;
                } else {
                    result.append(",\"{" + matcher.group(1) + ", " + matcher.group(2) + "}\"");
                }
            }
            result.append("]").append(headmatcher.group(3));
            str = result.toString();
        }
        return str;
    }

    public static String replaceDecode(String str) {
        StringBuffer result = new StringBuffer("");
        Matcher headmatcher = Pattern.compile("(.*)\"serPointFs\":\\[(.+?)\\](.*)").matcher(str);
        if (headmatcher.find()) {
            // Matches quoted points such as "{275, 194.5}", allowing whitespace after the comma.
            Matcher matcher = Pattern.compile("\"\\{([0-9]*.[0-9]*),\\s*([0-9]*.[0-9]*)\\}\"").matcher(headmatcher.group(2));
            result.append(headmatcher.group(1));
            result.append("\"serPointFs\":[");
            boolean flag = true;
            while (matcher.find()) {
                if (flag) {
                    // The point "{275, 194.5}" becomes {"floatX":275,"floatY":194.5}.
                    result.append("{\"floatX\":" + matcher.group(1) + ",\"floatY\":" + matcher.group(2) + "}");
                    flag = false;
                } else {
                    result.append(",{\"floatX\":" + matcher.group(1) + ",\"floatY\":" + matcher.group(2) + "}");
                }
            }
            result.append("]").append(headmatcher.group(3));
            str = result.toString();
        }
        return str;
    }

}
